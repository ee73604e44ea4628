/*
 * Builds and draws the textured mesh that dewarps a circular fisheye image. The mesh is a band of
 * triangles around the vertical axis: cylindrical in mode 0, narrowing like a dome in mode 1. Its
 * texture coordinates sample the image in polar form around the image center. The constructor sets
 * mode-specific shape and pitch limits, fills vertices and texCoords into direct buffers through
 * buildGeometry, and sets an initial look-at. At install position 101, draw runs applyRotation,
 * which calls updateView to turn yaw, pitchInput and zoomOffset into camera distance, tilt and
 * rotation angles. draw uses the program, attribute and uniform handle fields as they stand; this
 * class sets none of them apart from the -1 texture defaults.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CylinderSphere{
	private static String TAG = "CylinderSphere";
    FloatBuffer         vertexBuffer; // buffer holding the vertices
    FloatBuffer         texCoordBuffer; // buffer holding the texture coordinates
    /**
     * GL ignores glUniform1i at location -1, so a sampler left at -1 is simply not set.
     */
    int					texture0Handle = -1;
    int					texture1Handle = -1;
    int					texture2Handle = -1;
    int					mvpMatrixHandle;
    int					positionHandle;
    int					texCoordHandle;
    int					programHandle;

    int 				vertexCount = 0;
    int					mode = 0;				// 0:Half	1:Full
    
    /**
     * updateView wraps pitchInput into ±360 and clamps it to [pitchMin, pitchMax]; yaw is wrapped
     * the same way but not clamped.
     */
    float				pitchInput = 0.0f;
    float 				spareOffset = 0.0f;
    float				yaw = 0.0f;
    float				roll = 0.0f;
    float				spin = 0.0f;
    
    float				zoomOffset = 0.0f;
    float				zoomScale =	1.0f;	
    float				cameraDistance = 0.0f;// controls how much of the sphere we see    
    float				tiltY = 0.0f; 

    /**
     * Both are recomputed by every updateView, which replaces any value written here.
     */
    float				yawRotation = 0.0f;
    float				pitchRotation = 0.0f;
    
    float				baseDistance = 4.2f;
    float				pitchOffset = -90.0f;
    float				yawOffset = 0.0f;
    float				yawBias = 0.0f;

    /**
     * Set by the constructor from pitchOffset; the per-mode numbers are worked out there.
     */
    float				pitchMax = 0.0f;
    float				pitchMin = 0.0f;
    
    /**
     * yCenter shifts the sin(pitch) height term and verticalScale stretches it before it is scaled
     * by -sphereRadius. polarFlatten sets the texture radius that the top ring shrinks to.
     */
    double				yCenter = -0.5D;
    float				verticalScale = 1.030f;
    float				polarFlatten = 0.2f;
    
    float				maxZoom = 0.5f;
    
    /////////////////////
    ////texture clip/////
    float				uOffset = 0.0f;

    /**
     * u becomes uOffset + uScale × u: 0 and 1 leave u as it is, while 1 and -1 mirror it to 1 - u.
     */
    float				uScale = 1.0f;

    /**
     * The constructor replaces rows and columns with counts derived from angleStep.
     */
    int segmentCount = 50, columns = segmentCount, rows = segmentCount;
    /**
     * angleStep = 0.015π ≈ 0.04712 rad, the mesh spacing in both yaw and pitch.
     */
    float pi = 3.14159F, angleStep = 0.015F * pi;
    float sphereRadius = 6.0F;
    
    /////////////////////
    ////texture map/////
    float[] vertices;
    float[] texCoords;
    /**
     * Texture-space radius at pitch 0; being negative, it turns each sampled point 180° about the
     * image center.
     */
    float radius;
    float blend;
    float spareScale;

    public CylinderSphere( int mode ) {
    	
        this.mode = mode;
        
        // With angleStep ≈ 0.04712, 2π/step ≈ 133.3 gives 134 rows and π/(2·step) ≈ 33.3 gives 34
        // columns. These match the 134 yaw and 34 pitch passes of buildGeometry. Six vertices per
        // cell make 27,336, so vertices holds 82,008 floats and texCoords 54,672.
        this.rows = ((int)Math.floor(2.0F * this.pi / this.angleStep) + 1);
        this.columns = ((int)Math.floor(this.pi / (this.angleStep * 2.0F)) + 1);
        this.vertexCount = (this.rows * this.columns * 2 * 3);
        
        this.vertices = new float[this.vertexCount * 3];
        this.texCoords = new float[this.vertexCount * 2];
        
        //////////////////////////////////////////////
        radius		= -0.985f;

        blend		= 0.5f;
        spareScale	= 0.5f;
        
        if(1 == mode) {//full
        	blend = 0.4f;
        	
        	// 4.2 - 0.8 = 3.4 brings the camera closer: 9.4 instead of 10.2 at zoomScale 1.
        	baseDistance -= 0.80f;

        	yawBias	  	= 0.0f;

        	yCenter		= -0.35;
        	verticalScale  	= 1.1f;
        	
        	pitchOffset 	= -126.06f;
        	yawOffset   	= 0.0f;
        	
        	// pitchMin = 126.06 - 130 = -3.94 and pitchMax = 126.06 - 74.5 = 51.56.
        	pitchMin	 		= -pitchOffset - 130.0f;
        	pitchMax	 		= -pitchOffset - 74.50f;
        	
        	polarFlatten	= 0.0f;
        	
        	///////////////////////////////
        	////texture mapping clip///////
        	uOffset		= 1.0f;
        	// u becomes 1 - u, mirroring the image horizontally.
        	uScale		= -1.0f;
        	/////////////////////////////////
        } else {
        	blend = 0.6f;
        	
        	uOffset		= 0.0f;
        	uScale		= 1.0f;
        	
        	yawOffset   	= 0.0f;
        	yawBias	  	= 0.0f;

        	yCenter		= -0.50;
        	verticalScale  	= 1.05f;
        	
        	pitchOffset 	= -118.307f;
        	
        	// pitchMin = 118.307 - 123.35 ≈ -5.04 and pitchMax = 118.307 - 52 = 66.307.
        	pitchMin	 	= -pitchOffset - 123.35f;
        	pitchMax	 	= -pitchOffset - 52.0f;
        	
        	polarFlatten	= 0.14f;
        	// verticalScale ends as 1.05 × 0.86 = 0.903.
        	verticalScale = verticalScale * (1.0f - polarFlatten );
        	
        }

        // Must run after the mode fields are set, because it reads radius, blend, yCenter,
        // verticalScale, polarFlatten, uOffset and uScale.
        buildGeometry();
        
        // sphereRadius 6 at zoomScale 1 plus baseDistance gives 10.2 in mode 0 and 9.4 in mode 1.
        cameraDistance	= sphereRadius / zoomScale + baseDistance;
        MatrixStack.setLookAt(0.0f, 0.0f, cameraDistance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    public void updateView(){
    	// zoomOffset is clamped in place to ±maxZoom (0.5), so zoom moves the camera at most 0.5
    	// either way.
    	if(zoomOffset > maxZoom){
    		zoomOffset = maxZoom;
    	}else if(zoomOffset < -maxZoom){
    		zoomOffset	= -maxZoom;
    	}
    	cameraDistance	= sphereRadius / zoomScale + baseDistance + zoomOffset;
    	
        ///////////////////////////////////////////////////////////////////////
      	int nRotZCnt = (int) yaw / 360;
      	yaw -= nRotZCnt*360.0f;
      	yawRotation = yaw + yawBias;
      	
      	int nRotXCnt = (int) pitchInput / 360;
      	pitchInput -= nRotXCnt*360.0f;
      	// Clamping comes after wrapping, so pitchInput 400 first wraps to 40 and is then clamped.
      	if(pitchInput < pitchMin) {
      		pitchInput = pitchMin;
      	}
      	if(pitchInput > pitchMax) {
      		pitchInput = pitchMax;
      	}
      	
      	pitchRotation = pitchInput + pitchOffset;
      	// tiltY maps pitchInput linearly to a vertical shift. pitchInput 0 gives 1; in mode 0,
      	// pitchMax 66.307 over a range of 71.35 gives about -0.86.
      	tiltY   = (-2f*pitchInput/(pitchMax - pitchMin) + 1.0f);
    	Log.e(TAG, "WWWWW--fCz:"+cameraDistance+",fRX"+pitchRotation+",fRZ"+yawRotation+",Ty"+tiltY+",angle "+pitchInput);
    }

    public void buildGeometry() {
        // d1 = -sphereRadius negates x, y and z, just as the negative radius negates the texture
        // offset.
        float d1 = -this.sphereRadius;
        int nVert = 0;
        int nUV = 0;
        double yFact=1.0D;
        // The local yaw and pitch shadow the fields of the same names, which stay untouched here.
        // Each cell spans [yaw, yaw+step] × [pitch, pitch+step] and emits two triangles: corners
        // (0,0), (1,0), (0,1), then (0,1), (1,0), (1,1).
        for (double yaw = 0.0D; yaw < 2.0F * this.pi; yaw +=  this.angleStep) {
          for (double pitch = 0.0D; pitch < this.pi / 2.0F; pitch += this.angleStep) {
        	  double d2 = 0;
              double d6 = 0;
              
              float blend1, blend2, blend3, blend4;
              float blendRadius1, blendRadius2, blendRadius3, blendRadius4;
        	
              //0,0
              if(1 == mode) {
  	        	yFact = Math.cos(pitch);
              }
  			  // The texture radius mixes a sine profile and a linear one by blend. Both equal
  			  // radius at pitch 0 and radius × polarFlatten at π/2. So the top edge maps about
  			  // 0.138 from the center in mode 0, and to the center itself in mode 1.
  			  blendRadius1 = this.radius*(1.0f - (float)Math.sin(pitch)*(1.0f-polarFlatten));
  			  blend1 = this.radius*(1.0f + (2.0f*(polarFlatten - 1.0f)/pi*(float)pitch));
  			  blendRadius1 = blendRadius1*blend + blend1*(1-blend);
  			  
  	          d2 = Math.sin(yaw);
  	          d6 = Math.cos(yaw);
  		      d2 *= yFact;
  		      d6 *= yFact;
  	          this.vertices[(nVert++)] = ((float)d2 * d1);
  	          this.vertices[(nVert++)] = ((float)d6 * d1);
  	          // Height depends only on pitch: (sin(pitch) + yCenter) × -6 × verticalScale. At
  	          // pitch 0 in mode 0 that is -0.5 × -6 × 0.903 ≈ 2.71.
  	          this.vertices[(nVert++)] = ((float)(Math.sin(pitch)+ yCenter) * d1 * verticalScale);
	
              // The polar point maps into [0,1] as (sin(yaw) × r + 1)/2 and (cos(yaw) × r + 1)/2;
              // u is then mirrored by uOffset and uScale.
              this.texCoords[(nUV++)] = (uOffset + uScale*((float)Math.sin(yaw) * blendRadius1 + 1.0f) / 2.0f);
              this.texCoords[(nUV++)] = (((float)Math.cos(yaw) * blendRadius1 + 1.0f) / 2.0f);
              
              //1,0
              d2 = Math.sin(yaw + this.angleStep);
              d6 = Math.cos(yaw + this.angleStep);
              d2 *= yFact;
              d6 *= yFact;
              
              this.vertices[(nVert++)] = ((float)d2 * d1);
              this.vertices[(nVert++)] = ((float)d6 * d1);
              this.vertices[(nVert++)] = ((float)(Math.sin(pitch)+ yCenter) * d1 * verticalScale);
      	      
              this.texCoords[(nUV++)] = (uOffset + uScale*((float)Math.sin(yaw + this.angleStep) * blendRadius1 + 1.0f) / 2.0f);
              this.texCoords[(nUV++)] = (((float)Math.cos(yaw + this.angleStep) * blendRadius1 + 1.0f) / 2.0f);
              
              //0,1
            if(1 == mode) {
    	        yFact = Math.cos(pitch+ this.angleStep);
            }
            // Upper corners use pitch + step for both height and texture radius.
            blendRadius2 = this.radius*(1.0f - (float)Math.sin(pitch + this.angleStep)*(1.0f-polarFlatten));
            blend2 = this.radius*(1.0f + (2.0f*(polarFlatten - 1.0f)/pi*(float)(pitch + this.angleStep)));
            blendRadius2 = blendRadius2*blend + blend2*(1.0f - blend);
            
            d2 = Math.sin(yaw);
            d6 = Math.cos(yaw);
            d2 *= yFact;
            d6 *= yFact;
            
            this.vertices[(nVert++)] = ((float)d2 * d1);
            this.vertices[(nVert++)] = ((float)d6 * d1);
            this.vertices[(nVert++)] = ((float)(Math.sin(pitch + this.angleStep)+ yCenter) * d1 * verticalScale);

              this.texCoords[(nUV++)] = (uOffset + uScale*((float)Math.sin(yaw) * blendRadius2 + 1.0f) / 2.0f);
              this.texCoords[(nUV++)] = (((float)Math.cos(yaw) * blendRadius2 + 1.0f) / 2.0f);
              
              //0,1
              d2 = Math.sin(yaw);
              d6 = Math.cos(yaw);
              d2 *= yFact;
              d6 *= yFact;

	          this.vertices[(nVert++)] = ((float)d2 * d1);
	          this.vertices[(nVert++)] = ((float)d6 * d1);
	          this.vertices[(nVert++)] = ((float)(Math.sin(pitch + this.angleStep) + yCenter) * d1 * verticalScale);
      	      
	          this.texCoords[(nUV++)] = (uOffset + uScale*((float)Math.sin(yaw) * blendRadius2 + 1.0f) / 2.0f);
	          this.texCoords[(nUV++)] = (((float)Math.cos(yaw)* blendRadius2 + 1.0f) / 2.0f);
              //1,0
              if(1 == mode) {
  	        	yFact = Math.cos(pitch);
              }
              
	          blendRadius3 = this.radius*(1.0f - (float)Math.sin(pitch)*(1.0f-polarFlatten));
	          blend3 = this.radius*(1.0f +(2.0f*(polarFlatten - 1.0f)/pi*(float)pitch));
	          blendRadius3 = blendRadius3*blend + blend3*(1.0f - blend);
	          
	          d2 = Math.sin(yaw + this.angleStep);
	          d6 = Math.cos(yaw + this.angleStep);
	          d2 *= yFact;
	          d6 *= yFact;

	          this.vertices[(nVert++)] = ((float)d2 * d1);
	          this.vertices[(nVert++)] = ((float)d6 * d1);
	          this.vertices[(nVert++)] = ((float)(Math.sin(pitch)+ yCenter) * d1 * verticalScale);
      	      
	          this.texCoords[(nUV++)] = (uOffset + uScale*((float)Math.sin(yaw + this.angleStep) * blendRadius3 + 1.0f) / 2.0f);
	          this.texCoords[(nUV++)] = (((float)Math.cos(yaw + this.angleStep) * blendRadius3 + 1.0f) / 2.0f);
              //1,1
	          if(1 == mode) {
	  	        	yFact = Math.cos(pitch + this.angleStep);
	              }
	          blendRadius4 = this.radius*(1.0f -(float)Math.sin(pitch + this.angleStep)*(1.0f-polarFlatten));
	          blend4 = this.radius*(1.0f + (2.0f*(polarFlatten - 1.0f)/pi*(float)(pitch + this.angleStep)));
	          blendRadius4 = blendRadius4*blend + blend4*(1.0f - blend);
	          
	          d2 = Math.sin(yaw + this.angleStep);
	          d6 = Math.cos(yaw + this.angleStep);
            d2 *= yFact;
            d6 *= yFact;

            this.vertices[(nVert++)] = ((float)d2 * d1);
            this.vertices[(nVert++)] = ((float)d6 * d1);
            this.vertices[(nVert++)] = ((float)(Math.sin(pitch + this.angleStep)+ yCenter) * d1 * verticalScale);
		      
            this.texCoords[(nUV++)] = (uOffset + uScale*((float)Math.sin(yaw + this.angleStep) * blendRadius4 + 1.0f) / 2.0f);
            this.texCoords[(nUV++)] = (((float)Math.cos(yaw + this.angleStep) * blendRadius4 + 1.0f) / 2.0f);
          }
        }
      
      // Recomputed from the vertices actually written.
      this.vertexCount = (nVert / 3);
      // glVertexAttribPointer reads client arrays from direct, native-order buffers. position(0)
      // rewinds after put so GL starts at the first float.
      ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      this.vertexBuffer = vbb.asFloatBuffer();
      this.vertexBuffer.put(this.vertices);
      this.vertexBuffer.position(0);

      ByteBuffer byteBuf = ByteBuffer.allocateDirect(this.texCoords.length * 4);
      byteBuf.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = byteBuf.asFloatBuffer();
      this.texCoordBuffer.put(this.texCoords);
      this.texCoordBuffer.position(0);
    }
    
	public void applyRotation() {
    	// updateView runs first, so the look-at, translate and rotations all use values clamped in
    	// this same call.
    	updateView();
		MatrixStack.setLookAt(0.0f, 0.0f, cameraDistance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		
        MatrixStack.translateView(0.0f, tiltY, 0.0f);
        // Each rotation adds 180 to the negated angle, so a pitchRotation or yawRotation of 180
        // leaves that axis unrotated.
        MatrixStack.rotateView(-pitchRotation	+180, 1f, 0, 0);
        MatrixStack.rotateView(-yawRotation +180, 0, 0, 1f);
	}
	
	public void draw(int h0, int h1,int h2, int installPos, int type, int wall) 
    {
		GLES20.glUseProgram( programHandle );
    	MatrixStack.resetModel();
    	MatrixStack.pushModel();
    	
    	// Only install position 101 refreshes the view from yaw, pitch and zoom; at other
    	// positions none of this object's angles reach the matrix here.
    	if(101 == installPos){
    		applyRotation();
    	}
    	
		// The MVP matrix is read after any rotation, inside the model push/pop pair.
		GLES20.glUniformMatrix4fv( mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0 );
    	        
        GLES20.glEnableVertexAttribArray( positionHandle );
        GLES20.glVertexAttribPointer( positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        
        GLES20.glEnableVertexAttribArray( texCoordHandle );
        GLES20.glVertexAttribPointer( texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        
        // Texture units 0 to 2 receive h0, h1 and h2, and each sampler uniform is given its unit
        // index.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, h0);
        GLES20.glUniform1i(texture0Handle, 0);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, h1);
        GLES20.glUniform1i(texture1Handle, 1);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, h2);
        GLES20.glUniform1i(texture2Handle, 2);
        
        // Draws every vertex from buildGeometry as separate triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount );
        
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        
        MatrixStack.popModel();
    }
}
