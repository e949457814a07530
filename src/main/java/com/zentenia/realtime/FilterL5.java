/*
 * Builds one grouped filter rather than a list: saturation, brightness and hue adjustments, then a
 * tone curve and a multiply blend with the proc_sepia04 drawable, wrapped in a GPUImageFilterGroup
 * in that order. Unlike the zone-based builders, it sets no zone on any stage. Each call creates
 * new filters and decodes the bitmap again.
 */
package com.zentenia.realtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.quatalia.realtimehdcamera.R;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Adjust photo
 */
public class FilterL5 {

    public static GPUImageFilter getFilter(Context context) {
        List<GPUImageFilter> list = new LinkedList<GPUImageFilter>();
        // All three amounts are non-zero, so every adjustment stage below is added and the group
        // holds five filters.
        int hue = 23;
        int saturation = 13;
        int brightness = 20;
        // 13 gives (13 + 255) / 255 = 268/255, about 1.051, a slight boost over the neutral 1.0.
        float saturationLevel = (saturation + 255) / 255.0f;


        GPUImageBrightnessFilter filterBright = (GPUImageBrightnessFilter) GPUImageFilterTools.createFilterForType(context,
                GPUImageFilterTools.FilterType.BRIGHTNESS);
        GPUImageSaturationFilter filterSat = (GPUImageSaturationFilter) GPUImageFilterTools.createFilterForType(context,
                GPUImageFilterTools.FilterType.SATURATION);
        GPUImageHueFilter filterHue = (GPUImageHueFilter) GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.HUE);

        if (saturation != 0) {
            /**
             * Saturation ranges from 0.0 to 2.0, with 1.0 as the normal level
             */
            filterSat.setSaturation(saturationLevel);

            list.add(filterSat);
        }

        // 20 becomes 20/255, about 0.078, a small lift from the neutral 0.0.
        if (brightness != 0) {
            /**
             * Brightness ranges from -1.0 to 1.0, with 0.0 as the normal level
             */
            filterBright.setBrightness(brightness / 255.0f);

            list.add(filterBright);
        }

        if (hue != 0) {
            // Positive amounts gain 90 degrees, so 23 becomes a rotation of 113.
            if (hue > 0)
                hue += 90;
            else
                hue = 360 - hue;
            /**
             * The hue filter takes a hue rotation angle in degrees;
             */
            filterHue.setHue(hue);

            list.add(filterHue);
        }
        GPUImageToneCurveFilter toneCurveFilter = (GPUImageToneCurveFilter) GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.CURVES);
        PointF[] red = { new PointF(0.0f, 0.0f), new PointF(0.827451f, 1.0f), new PointF(0.39215687f, 0.47058824f), new PointF(1.0f, 1.0f) };
        toneCurveFilter.setRedControlPoints(red);
        // Green and blue reach full output at input 0.827, so anything brighter than that clips to
        // white in those channels.
        PointF[] green = { new PointF(0.0f, 0.0f), new PointF(0.827451f, 1.0f), new PointF(1.0f, 1.0f) };
        toneCurveFilter.setGreenControlPoints(green);
        PointF[] blue = { new PointF(0.0f, 0.0f), new PointF(0.827451f, 1.0f),  new PointF(1.0f, 1.0f) };
        toneCurveFilter.setBlueControlPoints(blue);

        list.add(toneCurveFilter);


        GPUImageMultiplyBlendFilter multiplyFilter = (GPUImageMultiplyBlendFilter) GPUImageFilterTools.createFilterForType(context,
                GPUImageFilterTools.FilterType.MULTIPLY);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.proc_sepia04);
        multiplyFilter.setBitmap(bitmap);

        list.add(multiplyFilter);

        // The group applies its filters in list order, so changing the order of the adds above
        // changes the order of the effects.
        return new GPUImageFilterGroup(list);
    }

}
