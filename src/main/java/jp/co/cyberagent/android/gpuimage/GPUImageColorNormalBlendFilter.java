/*
 * Blends the second input texture over the first with a normal blend whose strength is set by
 * alpha. It can also swap the top layer's color for a flat r, g, b while keeping its coverage.
 * Uniform locations are looked up in onInit once the program exists, and update pushes the four
 * stored values. The setters store their values and then call update, and onInitialized calls it
 * so that earlier settings reach the shader. The shader always writes an opaque pixel.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageColorNormalBlendFilter extends GPUImageTwoInputFilter {
    /**
     * c2 is the base image and c1 the overlay. Only r is tested, so a negative r selects the
     * overlay's own color whatever g and b hold, and alpha 1.0 versus any other value picks the
     * branch. Example: alpha 0.5, an opaque overlay (1,0,0) and base (0,0,1) give (0.5,0,0.5).
     */
    public static final String NORMAL_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n \n"
            + " uniform mediump float alpha;\n"
            + " uniform mediump float r;\n"
            + " uniform mediump float g;\n"
            + " uniform mediump float b;\n"
            + " void main()\n"
            + " {\n"
            +"     lowp vec4 c2 = texture2D(inputImageTexture, textureCoordinate);\n"
            +"\t lowp vec4 c1 = texture2D(inputImageTexture2, textureCoordinate2);\n"
            +"     lowp vec4 outputColor;\n"
            +"     if ((r < 0.0) && (alpha != 1.0)) {\n"
            +"       c1 = vec4(c1.r, c1.g, c1.b, c1.a * alpha);\n"
            +"       outputColor.r = c2.r * (1.0 - c1.a) + c1.r * alpha;\n"
            +"       outputColor.g = c2.g * (1.0 - c1.a) + c1.g * alpha;\n"
            +"       outputColor.b = c2.b * (1.0 - c1.a) + c1.b * alpha;\n"
            +"       outputColor.a = 1.0;\n"
            +"     } else if ((r >= 0.0) && (alpha != 1.0)) {\n"
            +"       c1 = vec4(r, g, b, c1.a * alpha);\n"
            +"       outputColor.r = c2.r * (1.0 - c1.a) + c1.r * c1.a;\n"
            +"       outputColor.g = c2.g * (1.0 - c1.a) + c1.g * c1.a;\n"
            +"       outputColor.b = c2.b * (1.0 - c1.a) + c1.b * c1.a;\n"
            +"       outputColor.a = 1.0;\n"
            +"     } else if ((r >= 0.0)) {\n"
            +"       c1 = vec4(r, g, b, c1.a);\n"
            +"       outputColor.r = c2.r * (1.0 - c1.a) + c1.r * c1.a;\n"
            +"       outputColor.g = c2.g * (1.0 - c1.a) + c1.g * c1.a;\n"
            +"       outputColor.b = c2.b * (1.0 - c1.a) + c1.b * c1.a;\n"
            +"       outputColor.a = 1.0;\n"
            +"     } else {"
            +"       outputColor.r = c2.r * (1.0 - c1.a) + c1.r * alpha;\n"
            +"       outputColor.g = c2.g * (1.0 - c1.a) + c1.g * alpha;\n"
            +"       outputColor.b = c2.b * (1.0 - c1.a) + c1.b * alpha;\n"
            +"       outputColor.a = 1.0;\n"
            +"     }     \n"
            +"     gl_FragColor = outputColor;\n"
            + " }";

    private int mAlphaLocation;
    private int mRedColorLocation;
    private int mGreenColorLocation;
    private int mBlueColorLocation;

    private float mAlpha = 1.0f;
    /**
     * -1 marks no replacement color, so by default the shader takes its last branch and keeps the
     * overlay's colors.
     */
    private float mRedColor = -1.0f;
    private float mGreenColor = -1.0f;
    private float mBlueColor = -1.0f;

    /**
     * Normal blend of the second texture over the first, scaled by "alpha". A non-negative
     * "color" replaces the color of the top layer while keeping its alpha.
     */
    public GPUImageColorNormalBlendFilter() {
        super(NORMAL_BLEND_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mAlphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
        mRedColorLocation = GLES20.glGetUniformLocation(getProgram(), "r");
        mGreenColorLocation = GLES20.glGetUniformLocation(getProgram(), "g");
        mBlueColorLocation = GLES20.glGetUniformLocation(getProgram(), "b");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        update();
    }

    public void update() {
        setFloat(mAlphaLocation, getAlpha());

        setFloat(mRedColorLocation, mRedColor);
        setFloat(mGreenColorLocation, mGreenColor);
        setFloat(mBlueColorLocation, mBlueColor);

    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(final float alpha) {
        this.mAlpha = alpha;
        update();
    }

    /**
     * Any r of zero or more turns on the flat color. For example, (1,1,1) with alpha 1, overlay
     * coverage 0.25 and base 0.4 gives 0.4 × 0.75 + 0.25 = 0.55. Pass a negative r to go back to
     * the overlay's colors.
     */
    public void setColor(final float r, final float g, final float b) {
        this.mRedColor = r;
        this.mGreenColor = g;
        this.mBlueColor = b;
        update();
    }
}
