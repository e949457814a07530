package jp.co.cyberagent.android.gpuimage;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter.SCREEN_BLEND_FRAGMENT_SHADER;

/**
 * Screen blend of the second image over the input.
 */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageScreenBlendFilter() {
        super(SCREEN_BLEND_FRAGMENT_SHADER);
    }
}
