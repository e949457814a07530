/*
 * Sends one brightness value to the shader's "brightness" uniform: onInit looks up its location
 * once the program exists, and onInitialized replays the stored value, so a value set before
 * initialisation still reaches the shader.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER;

/**
 * Adds "brightness", from -1.0 to 1.0 with 0.0 as the normal level, to each channel.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private int mBrightnessLocation;
    private float mBrightness = 0.0f;

    public GPUImageBrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, BRIGHTNESS_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Needs the program built by super.onInit; until this runs the location field is 0.
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(mBrightness);
    }

    public void setBrightness(final float brightness) {
        mBrightness = brightness;
        setFloat(mBrightnessLocation, mBrightness);
    }
}
