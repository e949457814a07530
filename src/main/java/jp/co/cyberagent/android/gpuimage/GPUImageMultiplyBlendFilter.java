package jp.co.cyberagent.android.gpuimage;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter.MULTIPLY_BLEND_FRAGMENT_SHADER;

/**
 * Multiply blend of the second image over the input.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageMultiplyBlendFilter() {
        super(MULTIPLY_BLEND_FRAGMENT_SHADER);
    }
}
