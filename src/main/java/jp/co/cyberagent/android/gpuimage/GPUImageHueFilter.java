package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter.HUE_FRAGMENT_SHADER;

/**
 * Rotates the hue by an angle in degrees; the shader takes it in radians as "hueAdjust".
 */
public class GPUImageHueFilter extends GPUImageFilter {
    private int mHueLocation;
    private float mHue = 0.0f;

    public GPUImageHueFilter() {
        super(NO_FILTER_VERTEX_SHADER, HUE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mHueLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHue(mHue);
    }

    public void setHue(final float hue) {
        mHue = hue;
        setFloat(mHueLocation, (float) Math.toRadians(mHue));
    }
}
