/*
 * Sends one saturation value to the shader's "saturation" uniform; onInit finds the uniform once
 * the program is built and onInitialized sends the stored value, so a value set earlier is not
 * lost.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter.SATURATION_FRAGMENT_SHADER;

/**
 * Mixes the input with its grey by "saturation", from 0.0 to 2.0 with 1.0 as the normal level.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private int mSaturationLocation;
    /**
     * Starting at 1.0, a filter whose value is never set still sends 1.0 on initialisation.
     */
    private float mSaturation = 1.0f;

    public GPUImageSaturationFilter() {
        super(NO_FILTER_VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(mSaturation);
    }

    public void setSaturation(final float saturation) {
        mSaturation = saturation;
        setFloat(mSaturationLocation, mSaturation);
    }
}
