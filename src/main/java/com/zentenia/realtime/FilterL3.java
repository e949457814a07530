/*
 * Builds a two-filter list for one zone: a per-channel tone curve, then a screen blend with the
 * proc_nashville01 drawable, both set to the same zone. Each call makes new filters and decodes
 * the bitmap anew.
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
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class FilterL3 {

    public static List<GPUImageFilter> getFilters(Context context, int zone) {
        List<GPUImageFilter> list = new LinkedList<GPUImageFilter>();
        GPUImageToneCurveFilter toneCurveFilter = (GPUImageToneCurveFilter) GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.CURVES);
        // Red and green get S-shaped curves that deepen shadows and lift the upper mids; for red,
        // 0.271 maps to 0.098 and 0.647 to 0.792.
        PointF[] red = { new PointF(0.0f, 0.0f), new PointF(0.27058825f, 0.09803922f), new PointF(0.39215687f, 0.47058824f),
                new PointF(0.64705884f, 0.7921569f), new PointF(1.0f, 1.0f) };
        toneCurveFilter.setRedControlPoints(red);
        PointF[] green = { new PointF(0.0f, 0.0f), new PointF(0.09803922f, 0.02745098f), new PointF(0.36078432f, 0.44705883f),
                new PointF(0.76862746f, 0.8117647f), new PointF(1.0f, 1.0f) };
        toneCurveFilter.setGreenControlPoints(green);
        // Blue has only its two end points, so it is a straight line from 0.263 to 0.812. Blacks
        // take a blue cast and blue highlights are cut back.
        PointF[] blue = { new PointF(0.0f, 0.2627451f), new PointF(1.0f, 0.8117647f) };
        toneCurveFilter.setBlueControlPoints(blue);
        toneCurveFilter.setZone(zone);
        list.add(toneCurveFilter);
        GPUImageScreenBlendFilter screenFilter = (GPUImageScreenBlendFilter) GPUImageFilterTools.createFilterForType(context,
                GPUImageFilterTools.FilterType.SCREEN);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.proc_nashville01);
        screenFilter.setBitmap(bitmap);
        screenFilter.setZone(zone);
        list.add(screenFilter);
        return list;
    }

}
