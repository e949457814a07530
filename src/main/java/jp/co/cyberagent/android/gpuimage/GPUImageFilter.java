package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The served filter with a zone: zone 0 is the whole output, zones 1 to 9 are the cells of a
 * 3 x 3 grid over it, counted from the first row. Outside its zone the filter hands its input on
 * unchanged.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    /**
     * Draws the input unchanged under the zone.
     */
    private final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter mCopyFilter =
            new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter();
    private int mZone;

    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setZone(final int zone) {
        mZone = zone;
    }

    @Override
    public void onInit() {
        super.onInit();
        mCopyFilter.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mCopyFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDestroy() {
        mCopyFilter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        if (mZone == 0) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            return;
        }
        mCopyFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        int width = getOutputWidth() / 3;
        int height = getOutputHeight() / 3;
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor((mZone - 1) % 3 * width, (mZone - 1) / 3 * height, width, height);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
