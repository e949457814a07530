/*
 * Wraps the library's filter group so a list of this package's filters draws as one filter,
 * forwarding each lifecycle call after this wrapper's own setup and before its own teardown.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws its filters in list order, each on the output of the one before; the served group does
 * the framebuffer work.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup mGroup;

    public GPUImageFilterGroup(final List<GPUImageFilter> filters) {
        // The list is copied, so later changes to the caller's list do not change the group.
        mGroup = new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup(new ArrayList<>(filters));
    }

    @Override
    public void onInit() {
        super.onInit();
        mGroup.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mGroup.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDestroy() {
        mGroup.destroy();
        super.onDestroy();
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Drawing goes only through the group and never reaches GPUImageFilter.onDraw, so a zone
        // set on this wrapper has no effect.
        mGroup.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
