/*
 * Builds a fresh two-stage look on each call: a per-channel tone curve, then a multiply blend with
 * the vin2 drawable, both tagged with the caller's zone. The list keeps that order, with the curve
 * first. Each call creates new filter objects and decodes the bitmap again, so callers own what
 * they get back.
 */
package com.zentenia.realtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.quatalia.realtimehdcamera.R;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class FilterL1 {

    public static List<GPUImageFilter> getFilters(Context context, int zone) {

        List<GPUImageFilter> list = new LinkedList<GPUImageFilter>();
        // The cast holds only while the CURVES type maps to a tone curve filter; any other class
        // throws ClassCastException here.
        GPUImageToneCurveFilter toneCurveFilter = (GPUImageToneCurveFilter) GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.CURVES);
        // Red lifts shadows and trims highlights: 0.169 maps to 0.231 and 0.843 to 0.773, so
        // contrast drops. Green does the reverse, mapping 0.169 to 0.129 and 0.843 to 0.882.
        PointF[] red = { new PointF(0.0f, 0.0f), new PointF(0.16862746f, 0.23137255f), new PointF(0.84313726f, 0.77254903f),
                new PointF(1.0f, 1.0f) };
        toneCurveFilter.setRedControlPoints(red);
        PointF[] green = { new PointF(0.0f, 0.0f), new PointF(0.16862746f, 0.12941177f), new PointF(0.84313726f, 0.88235295f),
                new PointF(1.0f, 1.0f) };
        toneCurveFilter.setGreenControlPoints(green);
        PointF[] blue = { new PointF(0.0f, 0.0f), new PointF(0.06666667f, 0.08235294f), new PointF(0.16862746f, 0.23137255f),
                new PointF(0.84313726f, 0.77254903f), new PointF(1.0f, 1.0f) };
        toneCurveFilter.setBlueControlPoints(blue);
        toneCurveFilter.setZone(zone);
        list.add(toneCurveFilter);

        GPUImageMultiplyBlendFilter multiplyFilter = (GPUImageMultiplyBlendFilter) GPUImageFilterTools.createFilterForType(context,
                GPUImageFilterTools.FilterType.MULTIPLY);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vin2);
        multiplyFilter.setBitmap(bitmap);
        multiplyFilter.setZone(zone);
        list.add(multiplyFilter);

        return list;
    }

}
