/*
 * Builds a fresh filter for each FilterType, left at its default settings, so every caller
 * configures its own instance.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/**
 * Makes the filters that the looks are built from.
 */
public class GPUImageFilterTools {

    public enum FilterType { CURVES, MULTIPLY, SCREEN, BRIGHTNESS, SATURATION, HUE }

    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        // The switch expression must cover every constant, so a new FilterType without a case here
        // fails to compile.
        return switch (type) {
            case CURVES -> new GPUImageToneCurveFilter();
            case MULTIPLY -> new GPUImageMultiplyBlendFilter();
            case SCREEN -> new GPUImageScreenBlendFilter();
            case BRIGHTNESS -> new GPUImageBrightnessFilter();
            case SATURATION -> new GPUImageSaturationFilter();
            case HUE -> new GPUImageHueFilter();
        };
    }
}
