/*
 * Builds a list of filters for one zone in a fixed order: a screen blend with the cool_grain
 * drawable, a tone curve shared by all three channels, then saturation, brightness and hue stages.
 * Each of those last three is added only when its local amount is non-zero. Every added filter
 * gets the same zone. With the amounts as set, saturation and hue are added and brightness is left
 * out, so the list holds four filters.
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
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class FilterL13 {

    public static List<GPUImageFilter> getFilters(Context context,  int zone ) {

        List<GPUImageFilter> list = new LinkedList<GPUImageFilter>();

        GPUImageScreenBlendFilter screenFilter = (GPUImageScreenBlendFilter) GPUImageFilterTools.createFilterForType(context,GPUImageFilterTools.FilterType.SCREEN);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cool_grain);
        screenFilter.setBitmap(bitmap);
        screenFilter.setZone(zone);
        list.add(screenFilter);

        // All three channels use the same curve, so it changes contrast without tinting. It is an
        // S shape: 0.243 falls to 0.098 and 0.710 rises to 0.831.
        GPUImageToneCurveFilter curveFilter = (GPUImageToneCurveFilter) GPUImageFilterTools.createFilterForType(context,GPUImageFilterTools.FilterType.CURVES);
        PointF[] red = { new PointF(0.0f, 0.0f), new PointF(0.24313726f, 0.09803922f), new PointF(0.70980394f, 0.83137256f),
                new PointF(1.0f, 1.0f) };
        curveFilter.setRedControlPoints(red);
        PointF[] green = { new PointF(0.0f, 0.0f), new PointF(0.24313726f, 0.09803922f), new PointF(0.70980394f, 0.83137256f),
                new PointF(1.0f, 1.0f) };
        curveFilter.setGreenControlPoints(green);

        PointF[] blue = { new PointF(0.0f, 0.0f), new PointF(0.24313726f, 0.09803922f), new PointF(0.70980394f, 0.83137256f),
                new PointF(1.0f, 1.0f) };
        curveFilter.setBlueControlPoints(blue);

        curveFilter.setZone(zone);
        list.add(curveFilter);

        // The amounts below are converted by dividing by 255 or shifting into degrees. A zero
        // amount means that stage is left out of the list.
        int hue = 2;
        int saturation = 25;
        int brightness = 0;
        // Offsets the neutral level 1.0 by saturation/255: 25 gives 280/255, about 1.098, a small
        // boost.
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
            filterSat.setZone(zone);
            list.add(filterSat);
        }


        // Brightness is 0 here, so this block is skipped; a value of 20 would give 20/255, about
        // 0.078.
        if (brightness != 0) {
            /**
             * Brightness ranges from -1.0 to 1.0, with 0.0 as the normal level
             */
            filterBright.setBrightness(brightness / 255.0f);
            filterBright.setZone(zone);
            list.add(filterBright);
        }

        if (hue != 0) {
            // Positive amounts are shifted by 90 degrees, so hue 2 becomes a rotation of 92.
            if (hue > 0)
                hue += 90;
            else
                hue = 360 - hue;
            /**
             * The hue filter takes a hue rotation angle in degrees;
             */
            filterHue.setHue(hue);
            filterHue.setZone(zone);
            list.add(filterHue);
        }

        return list;
    }

}
