/*
 * Builds a hemispherical triangle mesh whose texture coordinates are angles, and draws it with
 * OpenGL ES 2.0 in two passes. Each pass takes three textures, a mode index and optional
 * distortion coefficients. The constructor sizes and fills the mesh, sets the camera limits and
 * the resting pose of mode 0, and creates the SpringbackController, which later moves that pose
 * from its own thread. drawFrontView builds the camera from the per-mode camZ, camRotZ, camTranZ
 * and camTranY arrays plus a roll angle, and keeps the matrix in viewMatrix. drawBackView passes
 * that stored matrix to the shader for mode 1, so it expects drawFrontView to have run first.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MultiViewMapRenderer {

   static String LOG_TAG = "MultiViewMap";
   // OpenGL
   int blendAlphaHandle;
   int viewMatrixHandle;
   float[] viewMatrix;
   int programHandle;
   int positionHandle;
   int texCoordHandle;
   int sampler0Handle = -1;
   int sampler1Handle = -1;
   int sampler2Handle = -1;
   int mvpMatrixHandle;
   int coefficientHandle0;
   int coefficientHandle1;
   int coefficientHandle2;
   int coefficientHandle3;
   int coefficientHandle4;
   int coefficientHandle5;
   int modeHandle;
   String fragmentShaderCode;
   String vertexShaderCode;
   FloatBuffer vertexBuffer;
   FloatBuffer texCoordBuffer;
   /**
    * Serves both as the index into the two-entry per-mode camera arrays and as the value written
    * to the shader's mode uniform, 0 in drawFrontView and 1 for mode 1 in drawBackView.
    */
   int modeOff=0;
   int modeOn=1;
   float blendAlpha;
   float maxBlendAlpha;
   float edgeScale;
   int edgeScaleHandle;
   int  textureHandle;
   boolean invertedView;

   int vertexCount = 0;

   float[] vertexPositions;
   float[] texCoords;
   int[] frameIndices = new int[]{0, 0};
   // model parameters
   float[] viewAngles = new float[]{0,0};
   boolean animating = false;
   boolean paused = false;
   float angleDelta = 0;
   // map model mesh grid size 地图网格
   int defaultGridSize = 50;
   int gridRows=defaultGridSize,gridColumns=defaultGridSize;
   float baseOffset =0.0f;
   float piValue = 3.14159f;
   // angular step of the mesh; determines how many cells the model has
   float stepAngle = piValue * 0.015f;
   //--- rendered model
   float radius = 6.0f;

   /**
    * Resting pose that camRotZ, camTranZ and camTranY of mode 0 return to; the springback thread
    * compares against these exact values with ==.
    */
   float homeRotZ=-44.560596f;
   float homeTranX=1.3989465f,homeTranY=-1.8790853f;

   /**
    * Lower clamps for the springback thread while camZ is above camZMin; the home values act as
    * the upper clamps.
    */
   float minRotZ=-65.44962f;
   float minTranX=1.0271955f,minTranY=-2.2089248f ;
   float limitY=-5.6747556f,limitZ=0.17815469f,limitX=-0.23929998f;

   float viewSize = 160.0f;
   // User Control Parameters
   float[] scaleOffsets = new float[]{0, 0};

   float scaleFactor = 1.0f;
   double eyeDistance = radius/scaleFactor; // eye z = radius / scaleFactor
   float[] camZ = new float[]{0, 0};          // camera z position
   float[] camRotZ = new float[]{0, 0};   // camera rotation angle
   float[] camTranZ = new float[]{0, 0};  // camera translation along z
   float[] camTranY = new float[]{0, 0};  // camera translation along y
   // model view roll angle
   float[] viewRotation = new float[]{0, 0};
   float[] spinAngle = new float[]{0, 0};
   float[] spinOffset = new float[]{0, 0};
   // gesture & touch control - 手势
   float zoomStep = 0.1f;
   float zoomScale = 1.0f;
   float zoomLimit = 2.0f;
   boolean enabled = true;
   float[] viewCenters = new float[]{viewSize, viewSize};
   int[] viewWidths = new int[]{0, 0};
   int[] viewHeights = new int[]{0, 0};
   int activeView = 0;
   boolean[] viewActive = new boolean[]{false, false};
   int textureIds[] = new int[] {0, 0};
   /**
    * camZMin and camZMax bound the blendAlpha ramp in both draw methods, and camZCeil caps camZ
    * during springback.
    */
   float camZMax = 0.0f,camZMin = 0.0f,camZCeil = 0.0f;
   float springbackEase = 0.0f;
   float prevCamZ = 0.0f,prevTranZ = 0.0f,prevRotZ = 0.0f,prevTranY = 0.0f;
   float snapCamZ = 0.0f,snapRotZ = 0.0f, snapTranZ = 0.0f,snapTranY = 0.0f,snapAngle = 0.0f, snapOffset = 0.0f,snapScale = 0.0f,snapWeight = 0.0f;
   float cameraInset = radius * 0.9f;

   // flags
   boolean ready;
   boolean inertia = false; // gesture & touch control



   // gesture & touch control
  int dragStateA = 0;
   int dragStateB = 0;
   int dragStateC = 0;
   int dragStateD = 0;
   float touchX = 0.0f;
   float touchY = 0.0f;
   float velocityX = 0.0f;
   float velocityY = 0.0f;
   float dragDistance = 0.0f; // 拖动距离
   float[] targetAngles = new float[]{0, 0};
   float[] startAngles = new float[]{0, 0};
   float[] lastAngles = new float[]{0, 0};
   boolean[] viewDirty = new boolean[]{false, false};

   SpringbackController springbackController;

   public MultiViewMapRenderer(FishEyeView view){
       maxBlendAlpha=0.5f;
       viewMatrix = new float[16]; // 4x4
      // With a step of about 0.0471, 2π/step ≈ 133.3 gives 134 columns and π/(2·step) ≈ 33.3 gives
      // 34 rows, matching the iteration counts of generateMesh's loops, so the arrays hold 134 ×
      // 34 × 6 = 27336 vertices.
      gridColumns = (int) Math.floor((piValue * 2.0f) / stepAngle) + 1;
      gridRows = (int) Math.floor(piValue / (stepAngle * 2.0f)) + 1;
      //--- build the model mesh with the current parameters
      vertexCount = gridColumns * gridRows * 2 * 3; // six points per grid cell (two triangles)
      vertexPositions = new float[vertexCount * 3]; // x, y, z count
      texCoords = new float[vertexCount * 2]; // u, v count
      generateMesh();

      MatrixStack.setLookAt(
         0.0f, 0.0f,(float) eyeDistance,
         0.0f, 0.0f, -4.0f,
         0.0f, 4.0f, -4.0f);
      // With radius 6, scaleFactor 1 and zoomScale 1 this is 6 + 3 − 1 − 0.9 = 7.1, the camZ at
      // which blendAlpha reaches its maximum.
      this.camZMax =( radius / scaleFactor ) + (radius * 1.0f) / 2.0f - this.zoomScale - 0.9f;
      this.camZMin = ( radius / scaleFactor ) - this.cameraInset;
      // The final camZMin is 2.0, the floor that springback returns camZ to.
      this.camZMin = 2.0f;
     this.camZCeil = 2.463985f;

      this.springbackEase = 0.25469837f;
      // Mode 1 starts at the far limit 7.1, and mode 0 starts at 2.0 in the home pose, the same
      // state the springback thread stops at.
      this.camZ[this.modeOn] = this.camZMax; // camera z
      this.camZ[this.modeOff] = this.camZMin;
      this.camRotZ[this.modeOff] = this.homeRotZ;
      this.camTranZ[this.modeOff]= this.homeTranX;
      this.camTranY[this.modeOff] = this.homeTranY;
       this.prevCamZ = 0.0f ;
       this.prevTranZ = this.homeTranX;
       this.prevRotZ = 0.0f;
       this.prevTranY = this.homeTranY;
      this.snapCamZ = 0.0f;
      this.snapRotZ = 0.0f;
      this.snapTranZ = 0.0f;
       this.snapTranY = this.homeRotZ;
      this.snapAngle = 0.0f;
      this.snapOffset = 0.0f;
      this.snapScale = 0.0f;
      this.snapWeight =  0.0f;
      this.edgeScale = 0.9846f;
      // Starts at the maximum, 0.5; each draw call recomputes it from camZ.
      this.blendAlpha = this.maxBlendAlpha;
      this.ready = true;
      this.animating = false;
      if ( this.springbackController == null ) {
          this.springbackController = new SpringbackController(this);
      }
   }
   // three-dimensional mesh creation
    public void generateMesh() {
       // phi walks the full circle and theta runs from the rim toward the pole in stepAngle
       // increments. Each pass writes two triangles, (φ,θ),(φ+s,θ),(φ,θ+s) and
       // (φ,θ+s),(φ+s,θ),(φ+s,θ+s), so the arrays need room for six vertices per pass.
       double minPhi = 0.0, maxPhi = 2 * piValue, minTheta = 0.0, maxTheta = piValue / 2;
       double theta,  phi;
       int vi,ti;   // position, texCoords 偏移量
       vi = ti = 0;
       // A vertex is (−6·cosθ·sinφ, −6·cosθ·cosφ, −6·sinθ), so the rim lies in z = 0 and the pole
       // lies near z = −6. For example, φ = 0, θ = 0 gives (0, −6, 0).
       float r = -radius;
       for(phi = minPhi; phi < maxPhi; phi += stepAngle ) {
           for(theta = minTheta; theta < maxTheta ; theta += stepAngle) {
               vertexPositions[vi++ ] = (r * ((float)  (Math.cos(theta)*Math.sin(phi))));
               vertexPositions[vi++] = (r * ((float)  (Math.cos(theta)*Math.cos(phi))));
               vertexPositions[vi++]=  (r * ((float)   Math.sin(theta)));

               // Texture coordinates are the raw angles in radians, not scaled to 0..1: u reaches
               // about 6.31 and v about 1.60 on the last cell.
               texCoords[ti++] = (float) phi;
               texCoords[ti++] = (float) theta;

               vertexPositions[vi++ ]= (r * ((float)  (Math.cos(theta)*Math.sin(phi + stepAngle))));
               vertexPositions[vi++] = (r * ((float)  (Math.cos(theta)*Math.cos(phi + stepAngle))));
               vertexPositions[vi++]=  (r * ((float)   Math.sin(theta)));

               texCoords[ti++] = (float) (phi + stepAngle);
               texCoords[ti++] = (float) theta;

               vertexPositions[vi++ ]=(r * ((float)  (Math.cos(theta  + stepAngle)*Math.sin(phi))));
               vertexPositions[vi++] =(r * ((float)  (Math.cos(theta + stepAngle)*Math.cos(phi))));
               vertexPositions[vi++]= (r * ((float)   Math.sin(theta  + stepAngle)));

               texCoords[ti++] = (float) (phi);
               texCoords[ti++] = (float)(theta + stepAngle);

               vertexPositions[vi++ ]=(r * ((float)  (Math.cos(theta  + stepAngle)*Math.sin(phi))));
               vertexPositions[vi++] =(r * ((float)  (Math.cos(theta + stepAngle)*Math.cos(phi))));
               vertexPositions[vi++]= (r * ((float)   Math.sin(theta  + stepAngle)));

               texCoords[ti++] = (float) (phi);
               texCoords[ti++] = (float)(theta + stepAngle);

               vertexPositions[vi++ ]= (r * ((float)  (Math.cos(theta)*Math.sin(phi + stepAngle))));
               vertexPositions[vi++] = (r * ((float)  (Math.cos(theta)*Math.cos(phi + stepAngle))));
               vertexPositions[vi++]=  (r * ((float)  Math.sin(theta)));

               texCoords[ti++] = (float) (phi + stepAngle);
               texCoords[ti++] = (float) theta;

               vertexPositions[vi++ ]=  (r * ((float)  (Math.cos(theta  + stepAngle)*Math.sin(phi +stepAngle))));
               vertexPositions[vi++] =  (r * ((float)  (Math.cos(theta + stepAngle)*Math.cos( phi + stepAngle))));
               vertexPositions[vi++]= (r * ((float) Math.sin(theta  + stepAngle)));

               texCoords[ti++] = (float) (phi  + stepAngle);
               texCoords[ti++] = (float)(theta + stepAngle);


           }
       }
       // Taken from the floats actually written, so the draw count matches what the loops produced
       // (27336 with the default step).
       this.vertexCount = vi / 3;
       // Allocate a direct byte buffer - memory allocation
       ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(( vertexPositions.length * 4));
       vertexByteBuffer.order(ByteOrder.nativeOrder());
       vertexBuffer  = vertexByteBuffer.asFloatBuffer();
       // put advances the position, and the attribute pointer reads from the current position,
       // which is why it is reset to 0 afterwards.
       vertexBuffer.put(vertexPositions);
       // do a seek on the buffer to reset it
       vertexBuffer.position(0);

       ByteBuffer texCoordByteBuffer  = ByteBuffer.allocateDirect(texCoords.length * 4);
       texCoordByteBuffer.order(ByteOrder.nativeOrder());
       texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
       texCoordBuffer.put(texCoords);
       texCoordBuffer.position(0);
   }

    /**
     * Draws the whole mesh from the camera of textureMode, which must be 0 or 1. The camera sits
     * on the z axis at camZ, is tilted about x by camRotZ degrees, shifted by camTranZ and
     * camTranY, and then rolled about z by viewAngles plus 180°. The matrix is also kept in
     * viewMatrix for drawBackView, and the mode uniform is set to 0.
     */
    public void drawFrontView(int texture0, int texture1, int texture2, int textureMode, float[] curvature){
      GLES20.glUseProgram(this.programHandle);
      //--- setup camera to render the model
      MatrixStack.resetModel();
      MatrixStack.pushModel();
      // 坐标系转换
      MatrixStack.setLookAt(
         0.0f, 0.0f,   this.camZ[textureMode],
         0.0f, 0.0f, -4.0f,
         0.0f, 4.0f, -4.0f);

      MatrixStack.rotateView(this.camRotZ[textureMode], 1.0f, 0.0f, 0.0f);
      MatrixStack.translateView(0.0f, 0.0f, this.camTranZ[textureMode] );
      MatrixStack.translateView(0.0f, this.camTranY[textureMode], 0.0f);

      //Rotate the view
      this.viewRotation[textureMode] = this.viewAngles[textureMode];
      // Removes whole turns using integer division, which truncates toward zero: 725.5 becomes
      // 5.5, and −400 becomes −40 with its sign kept.
      int div = ((int) this.viewRotation[textureMode])/ 360;
      this.viewRotation[textureMode] = this.viewRotation[textureMode] - (div * 360);
      MatrixStack.rotateView(this.viewRotation[textureMode] + 180.0f, 0, 0, 1);

      GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);

      //--- setup vertex buffer
      GLES20.glEnableVertexAttribArray(this.positionHandle);
      GLES20.glVertexAttribPointer(this.positionHandle,3, android.opengl.GLES20.GL_FLOAT, false,
         0, this.vertexBuffer);

      //--- setup texCoord buffer
      GLES20.glEnableVertexAttribArray(this.texCoordHandle);
      GLES20.glVertexAttribPointer(this.texCoordHandle,2, android.opengl.GLES20.GL_FLOAT, false,
         0, this.texCoordBuffer);

       //--- setup texture 1
       GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0);
       GLES20.glUniform1i(this.sampler0Handle, 0);

       //--- setup texture 2
       GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
       GLES20.glUniform1i(this.sampler1Handle, 1);

       //--- setup texture 3
       GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
       GLES20.glUniform1i(this.sampler2Handle, 2);
       // Ramps linearly from 0 at camZMin to maxBlendAlpha at camZMax and clamps outside that
       // range. For example, camZ 4.55 gives 0.5 × (4.55 − 2.0) / (7.1 − 2.0) = 0.25.
       if (camZ[textureMode] >= camZMin && camZ[textureMode] <= camZMax) {
           blendAlpha = maxBlendAlpha*(camZ[textureMode] - camZMin)/(camZMax - camZMin);
       } else if (camZ[textureMode] < camZMin) {
           blendAlpha = 0.0f;
       } else {
           blendAlpha = maxBlendAlpha;
       }
       // Kept so that drawBackView can give the shader this same matrix for mode 1.
       viewMatrix = MatrixStack.getMvpMatrix();
       GLES20.glUniformMatrix4fv(this.viewMatrixHandle, 1, false,viewMatrix, 0);

      GLES20.glUniform1f(this.modeHandle, this.modeOff);
      //---------------------------------------------------- update distortion math parameters if not null
      if ( curvature != null) {
         GLES20.glUniform1f(this.coefficientHandle0, curvature[0]);
         GLES20.glUniform1f(this.coefficientHandle1, curvature[1]);
         GLES20.glUniform1f(this.coefficientHandle2, curvature[2]);
         GLES20.glUniform1f(this.coefficientHandle3, curvature[3]);
         GLES20.glUniform1f(this.coefficientHandle4, curvature[4]);
         GLES20.glUniform1f(this.coefficientHandle5, curvature[5]);
      };
      GLES20.glUniform1f(this.edgeScaleHandle, this.edgeScale);
      GLES20.glUniform1f(this.blendAlphaHandle, this.blendAlpha);
      // draw now
      GLES20.glDrawArrays(android.opengl.GLES20.GL_TRIANGLES, 0, this.vertexCount);      // Draw the model vertices as triangles
      // disable shape vertex array
      GLES20.glDisableVertexAttribArray(this.positionHandle);
      GLES20.glDisableVertexAttribArray(this.texCoordHandle);
      // pop stack
      MatrixStack.popModel();
   }
    /**
     * Draws the same mesh from one unit closer than camZ of textureMode, with only a 180° roll and
     * none of the tilt, translations or viewAngles. Only for mode 1 does it upload viewMatrix, as
     * stored by the last drawFrontView, and set the mode uniform to 1. For mode 0 both uniforms
     * keep their earlier values, and no coefficients are uploaded.
     */
    public void drawBackView(int texture0, int texture1, int texture2, int textureMode, float[] curvature){
      GLES20.glUseProgram(this.programHandle);
      //--- edit view matrix
      MatrixStack.resetModel();
      MatrixStack.pushModel();
       MatrixStack.setLookAt(
         0.0f, 0.0f,   this.camZ[textureMode]-1.0f,
         0.0f, 0.0f, -4.0f,
         0.0f, 4.0f, -4.0f);
      MatrixStack.rotateView(180.0f, 0, 0, 1);
      GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
      //--- setup vertex buffer
      GLES20.glEnableVertexAttribArray(this.positionHandle);
      GLES20.glVertexAttribPointer(this.positionHandle,3, android.opengl.GLES20.GL_FLOAT, false,
         0, this.vertexBuffer);
      //--- setup textCoord buffer
      GLES20.glEnableVertexAttribArray(this.texCoordHandle);
      GLES20.glVertexAttribPointer(this.texCoordHandle,2, android.opengl.GLES20.GL_FLOAT, false,
         0, this.texCoordBuffer);
       // setup texture 1
       GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0);
       GLES20.glUniform1i(this.sampler0Handle, 0);
       // setup texture 2
       GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
       GLES20.glUniform1i(this.sampler1Handle, 1);

       // setup texture 3
       GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
       GLES20.glUniform1i(this.sampler2Handle, 2);
       // Same camZ ramp as drawFrontView, so both passes get one blend factor for a given camZ.
       if (camZ[textureMode] >= camZMin && camZ[textureMode] <= camZMax) {
           blendAlpha = maxBlendAlpha*(camZ[textureMode] - camZMin)/(camZMax - camZMin);
       } else if (camZ[textureMode] < camZMin) {
           blendAlpha = 0.0f;
       } else {
           blendAlpha = maxBlendAlpha;
       }
      if ( textureMode == 1) {
           GLES20.glUniformMatrix4fv(this.viewMatrixHandle, 1, false,viewMatrix, 0);
           GLES20.glUniform1f(this.modeHandle, this.modeOn);
      }

      GLES20.glUniform1f(this.edgeScaleHandle, this.edgeScale);
      GLES20.glUniform1f(this.blendAlphaHandle, this.blendAlpha);
      GLES20.glDrawArrays(android.opengl.GLES20.GL_TRIANGLES, 0, this.vertexCount);
      // disable shape vertex array
      GLES20.glDisableVertexAttribArray(this.positionHandle);
      GLES20.glDisableVertexAttribArray(this.texCoordHandle);
      // pop stack
      MatrixStack.popModel();
   }
}
