/*
 * Turns each channel's control points into 256 samples with createSplineCurve and packs the three
 * channels into one texture on unit 3. onInit creates the texture, onInitialized does the first
 * upload, each setter queues a fresh upload through runOnDraw once the filter is initialised, and
 * onDrawArraysPre binds the texture before every draw; setters called earlier only store their
 * points.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

import static jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter.TONE_CURVE_FRAGMENT_SHADER;

/**
 * Maps each channel through its own curve: the natural cubic spline through its control points
 * (0..1, in order of x), flat beyond the first and last point and clamped to 0..1. The curves are
 * sampled at 256 inputs into a 256 x 1 RGBA texture, "toneCurveTexture".
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    /**
     * A straight line through (0,0) and (1,1), so an unset channel maps each byte to itself, e.g.
     * 100 to 100.
     */
    private static final PointF[] IDENTITY = {new PointF(0.0f, 0.0f), new PointF(1.0f, 1.0f)};

    private final int[] mToneCurveTexture = {OpenGlUtils.NO_TEXTURE};
    private int mToneCurveTextureUniformLocation;
    private PointF[] mRedControlPoints = IDENTITY;
    private PointF[] mGreenControlPoints = IDENTITY;
    private PointF[] mBlueControlPoints = IDENTITY;

    public GPUImageToneCurveFilter() {
        super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mToneCurveTextureUniformLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        // Unit 3 must match the unit activated in onDrawArraysPre and the value passed to
        // glUniform1i.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glGenTextures(1, mToneCurveTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        updateToneCurveTexture();
    }

    @Override
    public void onDestroy() {
        GLES20.glDeleteTextures(1, mToneCurveTexture, 0);
        mToneCurveTexture[0] = OpenGlUtils.NO_TEXTURE;
        super.onDestroy();
    }

    @Override
    protected void onDrawArraysPre() {
        // Rebinding on every draw is needed because GPUImageTwoInputFilter also binds its second
        // image on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
        GLES20.glUniform1i(mToneCurveTextureUniformLocation, 3);
    }

    public void setRedControlPoints(final PointF[] points) {
        mRedControlPoints = points;
        updateToneCurveTexture();
    }

    public void setGreenControlPoints(final PointF[] points) {
        mGreenControlPoints = points;
        updateToneCurveTexture();
    }

    public void setBlueControlPoints(final PointF[] points) {
        mBlueControlPoints = points;
        updateToneCurveTexture();
    }

    private void updateToneCurveTexture() {
        if (!isInitialized()) {
            return; // onInitialized uploads the curves set until then, once
        }
        // The upload runs later on the draw path, and the lambda reads the control-point fields
        // only when it runs, so it uses the latest points.
        runOnDraw(() -> {
            float[][] curves = {createSplineCurve(mRedControlPoints), createSplineCurve(mGreenControlPoints),
                    createSplineCurve(mBlueControlPoints)};
            // 256 texels of 4 bytes; a sample of 0.5 becomes Math.round(127.5) = 128, stored as a
            // negative Java byte but read by GL as unsigned 128.
            ByteBuffer pixels = ByteBuffer.allocateDirect(256 * 4);
            for (int i = 0; i < 256; i++) {
                for (float[] curve : curves) {
                    pixels.put((byte) Math.round(curve[i] * 255));
                }
                pixels.put((byte) 255);
            }
            pixels.position(0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, pixels);
        });
    }

    /**
     * Samples the natural cubic spline through the points (second derivative 0 at both ends) at
     * 256 inputs from 0 to 1.
     */
    private static float[] createSplineCurve(final PointF[] controlPoints) {
        // Sorted on a clone so the caller's array keeps its order; at least two points are needed,
        // since with one the lookup of p[i + 1] throws.
        PointF[] p = controlPoints.clone();
        Arrays.sort(p, (a, b) -> Float.compare(a.x, b.x));
        int n = p.length;
        // Second derivatives at the points, solved by one sweep of the tridiagonal system.
        double[] m = new double[n];
        double[] c = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double h0 = p[i].x - p[i - 1].x;
            double h1 = p[i + 1].x - p[i].x;
            // Forward sweep: c holds each row's scaled upper coefficient and m its reduced right
            // side, while m[0] and m[n - 1] stay 0 for the natural ends; with two points the loop
            // is skipped and the curve is a straight line.
            double pivot = 2 * (h0 + h1) - h0 * c[i - 1];
            c[i] = h1 / pivot;
            m[i] = (6 * ((p[i + 1].y - p[i].y) / h1 - (p[i].y - p[i - 1].y) / h0) - h0 * m[i - 1]) / pivot;
        }
        for (int i = n - 2; i > 0; i--) {
            m[i] -= c[i] * m[i + 1];
        }
        float[] curve = new float[256];
        for (int k = 0, i = 0; k < 256; k++) {
            // Clamping x to the outermost points makes the curve flat beyond them: with a first
            // point at x = 0.2, every k below 51 samples x = 0.2 and gives that point's y.
            double x = Math.min(Math.max(k / 255.0, p[0].x), p[n - 1].x);
            while (i < n - 2 && x > p[i + 1].x) {
                i++;
            }
            double h = p[i + 1].x - p[i].x;
            double a = (p[i + 1].x - x) / h;
            double b = 1 - a;
            double y = a * p[i].y + b * p[i + 1].y + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6;
            // The spline can overshoot: through (0,0), (0.5,1), (1,1) the middle second derivative
            // is -6, which gives about 1.094 at x = 0.75, clamped here to 1.
            curve[k] = (float) Math.min(Math.max(y, 0.0), 1.0);
        }
        return curve;
    }
}
