/*
 * Adds a second image to a filter: setBitmap stores the bitmap and queues deletion of any texture
 * already uploaded. On each draw, onDrawArraysPre uploads the bitmap if no texture exists, binds
 * it on texture unit 3 for "inputImageTexture2" and feeds the fixed coordinates to
 * "inputTextureCoordinate2".
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A filter on two images: the input at "textureCoordinate" and the bitmap given to setBitmap as
 * "inputImageTexture2" at "textureCoordinate2", uploaded on draw.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * Passes both coordinate sets through unchanged; its attribute names must match those looked
     * up in onInit.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n \n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "}";

    /**
     * 32 bytes hold 8 floats, four corner pairs; the put leaves the position at the end, which is
     * why onDrawArraysPre rewinds it.
     */
    private final FloatBuffer mTexture2CoordinatesBuffer = ByteBuffer.allocateDirect(32)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private int mFilterSecondTextureCoordinateAttribute;
    private int mFilterInputTextureUniform2;
    private int mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private Bitmap mBitmap;

    public GPUImageTwoInputFilter(final String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    /**
     * The bitmap replaces the second image at the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        mBitmap = bitmap;
        // The GL delete is deferred to the draw path; once the field is back to NO_TEXTURE, the
        // next onDrawArraysPre uploads the new bitmap.
        runOnDraw(this::deleteTexture2);
    }

    @Override
    public void onDestroy() {
        deleteTexture2();
        super.onDestroy();
    }

    private void deleteTexture2() {
        if (mFilterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
            mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // While a texture exists it is reused, so each bitmap is uploaded once; with no bitmap
        // set, NO_TEXTURE is bound.
        if (mFilterSourceTexture2 == OpenGlUtils.NO_TEXTURE && mBitmap != null) {
            mFilterSourceTexture2 = OpenGlUtils.loadTexture(mBitmap, OpenGlUtils.NO_TEXTURE, false);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        // The sampler reads unit 3, the unit activated above.
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer);
    }
}
