/*
 * Runs the filters under Robolectric with GLES20 and GLUtils replaced by recording shadows, which
 * log uniform values, draws tagged with any scissor box, curve uploads and bitmap uploads. The
 * draw helper initialises a filter, sizes it to 300 x 300, draws once and collapses adjacent
 * repeats. The tests check zone cells, curve bytes, uniform values and bitmap colours for the
 * filters from FilterL1, FilterL3, FilterL13 and FilterL5, plus tone curve and colour-normal blend
 * details.
 */
package com.zentenia.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FiltersTest.RecordingGL.class, FiltersTest.RecordingGLUtils.class})
public class FiltersTest {

    /** Records what reaches GL: uniforms by name, scissored draws, the curve texture, uploaded bitmaps. */
    @Implements(GLES20.class)
    public static class RecordingGL extends ShadowGLES20 {
        /**
         * Static because the shadow methods are static; draw clears log and bitmaps, while names,
         * curve and box keep their values across draws and tests.
         */
        static final List<String> log = new ArrayList<>();
        static final List<String> names = new ArrayList<>();
        static final List<Bitmap> bitmaps = new ArrayList<>();
        static byte[] curve;
        static String box;
        static boolean scissor;

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            if (!names.contains(name)) names.add(name);
            // Returns the name's position plus one, so every looked-up location is 1 or more and a
            // name keeps the same location for the whole run.
            return names.indexOf(name) + 1;
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            // A location of 0, as held by a filter field before onInit looks it up, is not logged.
            if (location > 0) log.add(names.get(location - 1) + "=" + x);
        }

        @Implementation
        protected static void glEnable(int cap) {
            scissor |= cap == GLES20.GL_SCISSOR_TEST;
        }

        @Implementation
        protected static void glDisable(int cap) {
            scissor &= cap != GLES20.GL_SCISSOR_TEST;
        }

        @Implementation
        protected static void glScissor(int x, int y, int width, int height) {
            box = x + "," + y + "," + width + "," + height;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // While scissoring is on, each draw is tagged with the most recent glScissor box.
            log.add(scissor ? "draw in " + box : "draw");
        }

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
                int border, int format, int type, Buffer pixels) {
            // Texture allocations that pass no pixels leave the recorded curve as it was.
            if (pixels == null) return;
            // For the 256 x 1 curve texture this copies 1024 bytes; duplicate leaves the buffer's
            // position untouched.
            curve = new byte[width * height * 4];
            ((ByteBuffer) pixels).duplicate().get(curve);
            log.add("curve");
        }
    }

    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            RecordingGL.bitmaps.add(bitmap);
            RecordingGL.log.add("bitmap");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Draws the filter at 300 x 300 and returns what reached GL, without repeats. */
    private static List<String> draw(GPUImageFilter filter) {
        RecordingGL.log.clear();
        RecordingGL.bitmaps.clear();
        filter.ifNeedInit();
        // At 300 x 300 each zone cell is 100 x 100.
        filter.onOutputSizeChanged(300, 300);
        FloatBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        filter.onDraw(1, buffer, buffer);
        List<String> seen = new ArrayList<>();
        // Adjacent equal entries collapse into one, e.g. two plain draws in a row leave a single
        // "draw"; entries separated by others are kept.
        for (String entry : RecordingGL.log) {
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(entry)) seen.add(entry);
        }
        return seen;
    }

    /** The curve's output byte for input i in channel 0 (red), 1 (green) or 2 (blue). */
    private static int curve(int channel, int i) {
        // Texel i holds red, green, blue and alpha from i * 4 onward; & 0xff turns a stored byte
        // of -128 back into 128.
        return RecordingGL.curve[i * 4 + channel] & 0xff;
    }

    /** The filter hands its input on, then draws itself in the zone's cell. */
    private static void assertDrawsIn(String box, List<String> seen) {
        assertEquals("draw", seen.get(0));
        assertEquals("draw in " + box, seen.get(seen.size() - 1));
    }

    private static int colour(int at) {
        return RecordingGL.bitmaps.get(at).getPixel(0, 0);
    }

    @Test
    public void filterL1CurvesThenMultipliesVin2InItsZone() {
        List<GPUImageFilter> filters = FilterL1.getFilters(context, 1);
        assertEquals(2, filters.size());
        // Zone 1 is cell (0 % 3 * 100, 0 / 3 * 100) = (0, 0).
        assertDrawsIn("0,0,100,100", draw(filters.get(0)));
        assertEquals(59, curve(0, 43));
        assertEquals(33, curve(1, 43));
        assertEquals(21, curve(2, 17));
        assertTrue(filters.get(1) instanceof GPUImageMultiplyBlendFilter);
        assertDrawsIn("0,0,100,100", draw(filters.get(1)));
        assertEquals(Color.rgb(128, 128, 128), colour(0));
    }

    @Test
    public void filterL3CurvesThenScreensNashvilleInItsZone() {
        List<GPUImageFilter> filters = FilterL3.getFilters(context, 5);
        assertEquals(2, filters.size());
        // Zone 5 gives (4 % 3 * 100, 4 / 3 * 100) = (100, 100), the middle cell.
        assertDrawsIn("100,100,100,100", draw(filters.get(0)));
        assertEquals(25, curve(0, 69));
        assertEquals(67, curve(2, 0));
        assertEquals(137, curve(2, 128));
        assertEquals(207, curve(2, 255));
        assertTrue(filters.get(1) instanceof GPUImageScreenBlendFilter);
        assertDrawsIn("100,100,100,100", draw(filters.get(1)));
        assertEquals(Color.rgb(240, 170, 190), colour(0));
    }

    @Test
    public void filterL13ScreensCoolGrainThenCurvesSaturationAndHue() {
        List<GPUImageFilter> filters = FilterL13.getFilters(context, 3);
        assertEquals(4, filters.size());
        assertTrue(filters.get(0) instanceof GPUImageScreenBlendFilter);
        // Zone 3 gives (2 * 100, 0), the third cell of the first row.
        assertDrawsIn("200,0,100,100", draw(filters.get(0)));
        assertEquals(Color.rgb(40, 80, 160), colour(0));
        assertTrue(filters.get(1) instanceof GPUImageToneCurveFilter);
        assertDrawsIn("200,0,100,100", draw(filters.get(1)));
        assertEquals(25, curve(1, 62));
        assertTrue(filters.get(2) instanceof GPUImageSaturationFilter);
        // The uniform comes between the copy draw and the zoned draw, so it is sent on the draw
        // path; 280 / 255 is about 1.098.
        assertEquals(List.of("draw", "saturation=" + 280 / 255f, "draw in 200,0,100,100"), draw(filters.get(2)));
        assertTrue(filters.get(3) instanceof GPUImageHueFilter);
        assertEquals(List.of("draw", "hueAdjust=" + (float) Math.toRadians(92), "draw in 200,0,100,100"),
                draw(filters.get(3)));
    }

    @Test
    public void filterL5GroupRunsItsFiltersInOrderWithNoZone() {
        GPUImageFilter group = FilterL5.getFilter(context);
        assertTrue(group instanceof GPUImageFilterGroup);
        // No "draw in" entries appear because the group draws without a zone; each uniform
        // precedes its filter's draw, and the curve and bitmap uploads precede the last two draws.
        assertEquals(List.of("saturation=" + 268 / 255f, "draw", "brightness=" + 20 / 255f, "draw",
                "hueAdjust=" + (float) Math.toRadians(113), "draw", "curve", "draw", "bitmap", "draw"), draw(group));
        // Read after the group's draw, so these bytes come from its tone curve member.
        assertEquals(120, curve(0, 100));
        assertEquals(Color.rgb(160, 120, 70), colour(0));
    }

    @Test
    public void toneCurveSortsByXHoldsItsEndsClampsAndKeepsUnsetChannels() {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // The points are given out of x order: after sorting, x = 51/255 comes first and x =
        // 204/255 last.
        filter.setRedControlPoints(new PointF[] {new PointF(204 / 255f, 150 / 255f), new PointF(51 / 255f, 60 / 255f),
                new PointF(102 / 255f, 240 / 255f)});
        filter.setGreenControlPoints(new PointF[] {new PointF(0, 0), new PointF(0.5f, 1), new PointF(1, 1)});
        draw(filter);
        // Below the first point the curve is flat at that point's y, 60; above the last it holds
        // 150.
        assertEquals(60, curve(0, 0));
        assertEquals(60, curve(0, 51));
        assertEquals(240, curve(0, 102));
        assertEquals(150, curve(0, 255));
        // Green overshoots to about 1.094 near x = 0.75 and is clamped to 255.
        assertEquals(255, curve(1, 191));
        assertEquals(100, curve(2, 100));
    }

    @Test
    public void colorNormalBlendSendsItsBitmapColourAndAlpha() {
        GPUImageColorNormalBlendFilter filter = new GPUImageColorNormalBlendFilter();
        Bitmap top = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        filter.setBitmap(top);
        filter.setColor(1, 0, 0.5f);
        filter.setAlpha(0.5f);
        List<String> seen = draw(filter);
        // Only the last six entries are compared, since setup may log earlier ones.
        assertEquals(List.of("alpha=0.5", "r=1.0", "g=0.0", "b=0.5", "bitmap", "draw"), seen.subList(seen.size() - 6, seen.size()));
        assertSame(top, RecordingGL.bitmaps.get(0));
    }
}
