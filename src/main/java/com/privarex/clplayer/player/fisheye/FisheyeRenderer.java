/*
 * Draws one quad that samples three separate textures through a shader program, viewed by a camera
 * whose distance depends on the vertical pan. The constructor fixes the uniform values and builds
 * the quad and texture-coordinate buffers through initGeometry; draw then resets the static
 * MatrixStack model, places the camera, binds the three textures to units 0 to 2, uploads the
 * scalar uniforms and the MVP matrix from MatrixStack, and issues a four-vertex triangle strip.
 * draw reads the program id and every attribute and uniform location from the fields, so those
 * must hold valid values before it runs.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FisheyeRenderer {
    int programId;
    int mvpHandle;
    int positionHandle;
    int texCoordHandle;
    int textureYHandle;
    int textureUHandle;
    int textureVHandle;
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    int frameIndex;
    /**
     * Only read in draw, which overwrites zoom with its negative each frame, so the zoom uniform
     * is -2.035 as long as zoomMax keeps this value.
     */
    float zoomMax;
    float panX;
    float panY;
    float zoom;
    float tiltOffset;
    float contrast;
    float saturation;
    float exposure;
    int zoomHandle;
    int tiltHandle;
    int contrastHandle;
    int saturationHandle;
    int exposureHandle;
    int vertexStride;
    float aspectRatio;
    float scale;
    int rotation;
    String vertexShaderSource;
    String fragmentShaderSource;

    public FisheyeRenderer(FishEyeView fishEyeView, float width, float aspectRatio, float depth, int rotation) {
        this.frameIndex = 0;
        this.vertexStride = 8;
        this.zoomMax = 2.035f;
        this.panX = 0.0f;
        this.panY = 0.0f;
        this.zoom = 1.035f;
        this.tiltOffset = 0.0f;
        this.contrast = 1.0f;
        this.saturation = 0.0f;
        this.exposure = 1.0f;
        this.zoomHandle = 0;
        this.tiltHandle = 0;
        this.contrastHandle = 0;
        this.saturationHandle = 0;
        this.exposureHandle = 0;
        // -1 is the location GL ignores in glUniform calls, so the sampler assignments in draw
        // have no effect until these hold real locations.
        this.textureYHandle = -1;
        this.textureUHandle = -1;
        this.textureVHandle = -1;
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
        initGeometry(width, aspectRatio, depth, rotation);
        this.scale = 1.0f;
    }

    public void initGeometry(float width, float aspectRatio, float depth, int rotation) {
        // The quad spans x from -6 to 6 and y from -1.15 to 1.15 at z 0, listed bottom-left,
        // bottom-right, top-left, top-right so a triangle strip covers it with two triangles.
        float[] fArr = {-6.0f * 1.0f, -1.15f * 1.0f, 0.0f, 6.0f * 1.0f, -1.15f * 1.0f, 0.0f, -6.0f * 1.0f, 1.15f * 1.0f, 0.0f, 6.0f * 1.0f, 1.15f * 1.0f, 0.0f};
        // Texture v is 1 at the bottom vertices and 0 at the top, so texture row 0 appears along
        // the top edge of the quad.
        float[] fArr2 = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        // GL reads vertex data from native memory, so the floats go into a direct buffer in native
        // byte order at 4 bytes each, and position is reset to 0 so reading starts at the first
        // vertex.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(fArr.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        this.vertexBuffer = allocateDirect.asFloatBuffer();
        this.vertexBuffer.put(fArr);
        ((Buffer) this.vertexBuffer).position(0);
        ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(fArr2.length * 4);
        allocateDirect2.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = allocateDirect2.asFloatBuffer();
        this.texCoordBuffer.put(fArr2);
        ((Buffer) this.texCoordBuffer).position(0);
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, 4354);
    }

    public void draw(int textureY, int textureU, int textureV, int frameWidth, int frameHeight) {
        boolean clampToZero = true;
        MatrixStack.resetModel();
        MatrixStack.pushModel();
        // panY / 52.94 is clamped to at least -0.85, and only a negative result moves the eye
        // closer than z 2: panY -26.47 gives eye z 1.5, panY -100 clamps to give 1.15, and any
        // positive panY leaves it at 2.
        float panOffset = this.panY / 52.94f;
        if (panOffset < -0.85f) {
            panOffset = -0.85f;
        }
        if (panOffset <= 0.0f) {
            clampToZero = false;
        }
        MatrixStack.setLookAt(0.0f, 0.0f, (clampToZero ? 0.0f : panOffset) + 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        this.zoom = -this.zoomMax;
        GLES20.glUseProgram(this.programId);
        GlUtil.checkError("wfrec error0");
        // The three textures go to units 0, 1 and 2, matching the sampler values 0, 1 and 2
        // uploaded for the three handles.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureY);
        GLES20.glUniform1i(this.textureYHandle, 0);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureU);
        GLES20.glUniform1i(this.textureUHandle, 1);
        GLES20.glActiveTexture(33986);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureV);
        GLES20.glUniform1i(this.textureVHandle, 2);
        GlUtil.checkError("wfrec error1");
        GlUtil.checkError("wfrec error2");
        Log.i("Rec", String.format("Zoom %d,%f:\n", Integer.valueOf(this.zoomHandle), Float.valueOf(this.zoom)));
        GLES20.glUniform1f(this.zoomHandle, this.zoom);
        GLES20.glUniform1f(this.tiltHandle, this.tiltOffset);
        GLES20.glUniform1f(this.contrastHandle, this.contrast);
        GLES20.glUniform1f(this.saturationHandle, this.saturation);
        GLES20.glUniform1f(this.exposureHandle, this.exposure);
        GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
        // Positions are three floats per vertex and texture coordinates two, both tightly packed
        // with stride 0 and read straight from the client-side buffers.
        GLES20.glVertexAttribPointer(this.positionHandle, 3, 5126, false, 0, this.vertexBuffer);
        GlUtil.checkError("wfrec error4");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GlUtil.checkError("wfrec error5");
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Pops the model matrix pushed at the start of draw so the stack depth is the same after
        // each call.
        MatrixStack.popModel();
    }
}
