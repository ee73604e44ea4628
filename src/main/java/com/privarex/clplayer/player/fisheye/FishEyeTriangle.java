/*
 * Builds and draws a textured grid mesh for fisheye video with OpenGL ES 2.0. buildMesh lays out a
 * grid of cells with two triangles each. In modes 100 and 101 each corner's z is lifted onto a
 * sphere cap. In mode 103 the grid is flat and a per-vertex sphere offset is stored separately.
 * updateZoom copies the base mesh into depthVertices, blending in the stored offsets in mode 103
 * by one animation step per call, and reuploads the vertex and texture-coordinate buffers. draw
 * sets the camera and model rotations from tilt, pan and a height tier, binds three textures and
 * draws the buffers as GL_TRIANGLES.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FishEyeTriangle {

	private static String TAG = "Triangle";
	
	/**
	 * GL program id and its attribute and uniform locations; none are assigned in this class, so
	 * they must hold valid values before draw runs.
	 */
	int program;
	
	int projectionMatrixHandle;
	int modelViewMatrixHandle;
	
	int positionHandle;	
	int texCoordHandle;
	
	int scaleHandle;
	
	String vertexShaderCode;
	
	String fragmentShaderCode;
	
	FloatBuffer vertexBuffer;
	
	FloatBuffer texCoordBuffer;
	
	/**
	 * Base mesh positions as x,y,z triples, vertexCount*3 floats; updateZoom only reads them.
	 */
	float[] vertices;
	
	// vertices with the current depth offsets applied
	float[] depthVertices;
	
	// per-vertex depth offset of the sphere mesh
	float[] origVertices;
	
	/**
	 * Every buildMesh call sets these to 0.88 and -3; originThreshold is the zoom value at or
	 * below which mode 103 bends the mesh.
	 */
	float originDistance = 0;
	
	float originThreshold = 0;
	
	int textureSamplerHandle0 = -1;
	int textureSamplerHandle1 = -1;
	int textureSamplerHandle2 = -1;
	
	int vertexCount = 0;

	/**
	 * Camera angles in degrees, read by draw and not written in this class.
	 */
	float tilt_angle = 0;
	
	float pan_angle = 0;
	
	float rotate_angle = 0;
	
	float UpZ = 0;
	float UpY = 0;
	
	float eyeOffsetY = 0;
	
	float eyePosZ = 0;
	
	/**
	 * Field initializers run in order, so rows and cols both start at 50.
	 */
	int m_zoom_rows = 50;
	int m_fisheye_rows = m_zoom_rows;
	int m_fisheye_cols = m_zoom_rows;
	
	float m_origDistance = 0;
	
	float m_screenHeight = 0;
	
	/**
	 * Eye z used by draw for modes 100 and 103; only the mode 103 mesh sets it, to originDistance,
	 * otherwise it stays 0.
	 */
	float baseEyeZ = 0;
	
	int m_alphaSamplerHandle = -1;
	
	float z_offset = 0;
	
	float bend_height = 0;
	
	int m_mode = 1;
	
	/**
	 * m_animationAngle counts bend steps from 0 up to 50 in updateZoom; m_animationAngle2 is the
	 * divisor that turns it into a 0..1 fraction.
	 */
	int m_animationAngle2 = 50;
	int m_animationAngle = 0;

	public FishEyeTriangle(FishEyeView parent, float screenHeight, int type) {
	
		// screenHeight becomes buildMesh's angle, which widens the mode 100/101 radius and is
		// stored in m_screenHeight; near 0 gives no bend.
		buildMesh(screenHeight, 0, type);
		
	}
	
	public void buildMesh(float angle, int near, int type) {
		// Mode 103 uses a 16:9 grid, every other mode keeps 50 by 50. Example: 50*16/9 in integer
		// arithmetic gives 88 columns.
		if (type == 103) {
			m_fisheye_cols = m_zoom_rows*16/9;
			originDistance = 0.88f;
			originThreshold = -3.0f;
			baseEyeZ = originDistance;
		}
		else {
			originDistance = 0.88f;
			originThreshold = -3.0f;
		}
		// Six vertices per cell: 50*50*6 = 15000 for the square grid, 88*50*6 = 26400 for mode
		// 103. For a mode other than 100, 101 or 103 the arrays are allocated but the buffers
		// below are not rebuilt.
		vertexCount = m_fisheye_cols * m_fisheye_rows * (2*3);
		vertices = new float[vertexCount*3];
		depthVertices = new float[vertexCount*3];
		origVertices = new float[vertexCount];
		
		m_mode = type;
        if (type == 101 || type == 100) {
    		// The grid spans 10.67 units, about 0.2133 per cell; the radius is half that span plus
    		// 1 plus a share of angle. Example: angle 720 gives 5.333 + 0.4 + 1 = 6.733.
    		double unit = 10.666666984558105/(float)m_fisheye_rows;
    		double radius = m_fisheye_rows * unit / 2.0 + (float) (0.4 * angle / 720.0) + 1.0;     //radius half of the image diamond
    		double radius2 = radius*radius;
    		Log.i(TAG, "UNIT_SIZE = " + unit + ", radius2 = " + radius + ", radius = " + radius2 + ", rows= " + m_fisheye_rows + ", cols = " + m_fisheye_cols);
    		
            int idx= 0;
    		m_screenHeight = angle;
    		// Lowers the whole mesh by 4*sin(|near| degrees); near 0 gives 0, near 30 gives -2.
    		bend_height = -(float) (4.0*Math.sin(Math.toRadians(Math.abs(near))));
            double x,y,cx,cy;
            double depth = 0;
            double depth2 = 0;
            double depth3 = 0;
            double depth4 = 0;
            for (int row = 0; row < m_fisheye_rows; row++) {
            
    			for (int col = 0; col < m_fisheye_cols; col++) 
	            {
	                depth = depth2 = depth3 = depth4 = 0;
	                // The grid is centred on the origin: x starts at -5.333 and steps by unit, so
	                // the far edge x+unit of the last column reaches +5.333.
	                cx = -unit * m_fisheye_cols/2.0;
	                cy = -unit* m_fisheye_rows/2.0;
	                
	                x = cx+col*unit;
	                y = cy+row*unit;
	                double dist = Math.sqrt((0 - Math.abs(x))*(0 - Math.abs(x))
	                        + (0 - Math.abs(y))*(0 - Math.abs(y)));
					// Only when the cell's (x,y) corner lies inside the radius are the four depths
					// taken from sqrt(r² - d²); otherwise the cell stays flat with all depths 0.
					// The abs inside the roots keeps the value real for neighbour corners just
					// past the radius.
					if(dist <= radius) {		//image diamond
		                depth2 = Math.sqrt(radius2-dist*dist);
		      
		                dist = Math.sqrt((0 - Math.abs((x+unit)))*(0 - Math.abs((x+unit)))
		                            + (0 - Math.abs(y+unit))*(0 - Math.abs(y+unit)));
		                depth = Math.sqrt(Math.abs(radius2-dist*dist));
			        
		                dist = Math.sqrt((0 - Math.abs((x+unit)))*(0 - Math.abs((x+unit)))
		                            + (0 - Math.abs(y))*(0 - Math.abs(y)));
		                depth3 = Math.sqrt(Math.abs(radius2-dist*dist));
	
		                dist = Math.sqrt((0 - Math.abs(x))*(0 - Math.abs(x))
		                        	+ (0 - Math.abs(y+unit))*(0 - Math.abs(y+unit)));
		                depth4 = Math.sqrt(Math.abs(radius2-dist*dist));
	                }
					
					// two triangles per grid cell
					vertices[idx++] = (float) (x+unit);
					vertices[idx++] = (float) (y+unit);
					vertices[idx++] = (float) (bend_height+depth);
					
					vertices[idx++] = (float) (x+unit);
					vertices[idx++] = (float) y;
					vertices[idx++] = (float) (bend_height+depth3);
					
					vertices[idx++] = (float) x;
					vertices[idx++] = (float) y;
					vertices[idx++] = (float) (bend_height+depth2);
				
					// The second triangle repeats corners (x,y) and (x+unit,y+unit). The corner
					// order matches buildTexCoords vertex for vertex.
					vertices[idx++] = (float) x;
					vertices[idx++] = (float) y;
					vertices[idx++] = (float) (bend_height+depth2);
					
					vertices[idx++] = (float) x;
					vertices[idx++] = (float) (y+unit);
					vertices[idx++] = (float) (bend_height+depth4);
					
					vertices[idx++] = (float) (x+unit);
					vertices[idx++] = (float) (y+unit);
					vertices[idx++] = (float) (bend_height+depth);
					
	            }
                }
            	
				// Client-side arrays given to glVertexAttribPointer must be direct and in native
				// byte order, at 4 bytes per float. The position is rewound so GL reads from the
				// first vertex.
				ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
				vbb.order(ByteOrder.nativeOrder());
				vertexBuffer = vbb.asFloatBuffer();
				vertexBuffer.put(vertices);
				((Buffer) vertexBuffer).position(0);
				
				float[] texBuf = buildTexCoords(m_fisheye_cols, m_fisheye_rows);
				
				ByteBuffer tbb = ByteBuffer.allocateDirect(texBuf.length * 4);
				tbb.order(ByteOrder.nativeOrder());
				texCoordBuffer = tbb.asFloatBuffer();
				texCoordBuffer.put(texBuf);
				((Buffer) texCoordBuffer).position(0);
	
		} else if (type == 103) {
			// The mode 103 grid spans 18.96 by 10.67 units with separate column and row steps of
			// about 0.2155 and 0.2133. Its radius, 0.6 of the width or about 11.38, exceeds the
			// corner distance of about 10.88, so every corner gets a sphere depth.
			double unit = 18.962963104248047/(float)m_fisheye_cols;
			double unit2 = 10.666666984558105/(float)m_fisheye_rows;
			double radius = m_fisheye_cols * unit * 0.6f;       //radius of the image sphere
			double radius2 = radius*radius;
            double x,y,cx,cy;
            int idx = 0;
            int midx = 0;
            m_screenHeight = angle;
            for (int row = 0; row < m_fisheye_rows; row++) {
            
    			for (int col = 0; col < m_fisheye_cols; col++) 
	            {
    	            double depth = 0;
    	            double depth2 = 0;
    	            double depth3 = 0;
    	            double depth4 = 0;
	                cx = -unit * m_fisheye_cols/2.0;
	                cy = -unit2* m_fisheye_rows/2.0;
	                
	                x = cx+col*unit;
	                y = cy+row*unit2;
	                double dist = Math.sqrt((0 - Math.abs(x))*(0 - Math.abs(x))
	                        + (0 - Math.abs(y))*(0 - Math.abs(y)));
					if(dist <= radius) {
		                depth2 = Math.sqrt(radius2-dist*dist);
		      
		                dist = Math.sqrt((0 - Math.abs((x+unit)))*(0 - Math.abs((x+unit)))
		                            + (0 - Math.abs(y+unit2))*(0 - Math.abs(y+unit2)));
		                depth = Math.sqrt(Math.abs(radius2-dist*dist));
			        
		                dist = Math.sqrt((0 - Math.abs((x+unit)))*(0 - Math.abs((x+unit)))
		                            + (0 - Math.abs(y))*(0 - Math.abs(y)));
		                depth3 = Math.sqrt(Math.abs(radius2-dist*dist));
	
		                dist = Math.sqrt((0 - Math.abs(x))*(0 - Math.abs(x))
		                        	+ (0 - Math.abs(y+unit2))*(0 - Math.abs(y+unit2)));
		                depth4 = Math.sqrt(Math.abs(radius2-dist*dist));
	                }
				
					// flat mesh at z = 9, the depth offsets are applied when zooming
					vertices[idx++] = (float) (x+unit);
					vertices[idx++] = (float) (y+unit2);
					vertices[idx++] = 9.0f;
					// Stored as depth - 11 so updateZoom can add it to z = 9, one entry per
					// vertex. The centre offset is about 11.38 - 11 = 0.38, and a grid corner's is
					// about 3.33 - 11 = -7.67.
					origVertices[midx++] = (float) (-2.0f + depth - 9.0f);
					
					vertices[idx++] = (float) (x+unit);
					vertices[idx++] = (float) y;
					vertices[idx++] = 9.0f;
					origVertices[midx++] = (float) (depth3 + -2.0f - 9.0f);
					
					vertices[idx++] = (float) x;
					vertices[idx++] = (float) y;
					vertices[idx++] = 9.0f;
					origVertices[midx++] = (float) (-2.0f + depth2 - 9.0f);
				
					vertices[idx++] = (float) x;
					vertices[idx++] = (float) y;
					vertices[idx++] = 9.0f;
					origVertices[midx++] = (float) (depth2 + -2.0f - 9.0f);
					
					vertices[idx++] = (float) x;
					vertices[idx++] = (float) (y+unit2);
					vertices[idx++] = 9.0f;
					origVertices[midx++] = (float) (depth4 + -2.0f - 9.0f);
					
					vertices[idx++] = (float) (x+unit);
					vertices[idx++] = (float) (y+unit2);
					vertices[idx++] = 9.0f;
					origVertices[midx++] = (float) (depth + -2.0f - 9.0f);
	            }
                }
            	
				ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
				vbb.order(ByteOrder.nativeOrder());
				vertexBuffer = vbb.asFloatBuffer();
				vertexBuffer.put(vertices);
				((Buffer) vertexBuffer).position(0);

				float[] texBuf = buildTexCoords(m_fisheye_cols, m_fisheye_rows);
				
				ByteBuffer tbb = ByteBuffer.allocateDirect(texBuf.length * 4);
				tbb.order(ByteOrder.nativeOrder());
				texCoordBuffer = tbb.asFloatBuffer();
				texCoordBuffer.put(texBuf);
				((Buffer) texCoordBuffer).position(0);
        }
	}
	
	public void updateZoom(float screenHeight, int near) {
		// The mesh is rebuilt only while m_screenHeight is still 0, for example after construction
		// with screenHeight 0, and this time it uses the given near bend.
		if (m_screenHeight == 0) {
			buildMesh(screenHeight, near, m_mode);
		}
		m_screenHeight = screenHeight;
        
        // Modes 100 and 101 already carry their depth in vertices, so the mesh is copied
        // unchanged.
        if (m_mode == 101 || m_mode == 100) {
        	int idx = 0;
        	for (int row = 0; row < m_fisheye_rows; row++) {
        		for (int col = 0; col < m_fisheye_cols; col++) {
        			for (int k = 0; k < 6; k++) {
        				depthVertices[idx] = vertices[idx];
        				idx++;
        				depthVertices[idx] = vertices[idx];
        				idx++;
        				depthVertices[idx] = vertices[idx];
        				idx++;
        			}
        		}
        	}
        } else if (m_mode == 103) {
        	// The cast makes this a float division; scale runs from 0 to 1.5 and uses the step
        	// count from before this call's change. Example: step 25 gives 25/50*1.5 = 0.75.
        	float scale = (float) m_animationAngle / m_animationAngle2 * 1.5f;
        	// At or below -3 the offsets are applied and the step count climbs toward 50, one step
        	// per call. Above it the count falls back toward 0 while the offsets shrink, and only
        	// at 0 is the flat mesh copied.
        	if (screenHeight <= originThreshold) {
        		int idx = 0;
        		int depthIdx = 0;
        		for (int row = 0; row < m_fisheye_rows; row++) {
        			for (int col = 0; col < m_fisheye_cols; col++) {
        				for (int k = 0; k < 6; k++) {
        					depthVertices[idx] = vertices[idx];
        					idx++;
        					depthVertices[idx] = vertices[idx];
        					idx++;
        					// Only z is shifted; depthIdx advances once per vertex, that is once
        					// per three floats of idx.
        					depthVertices[idx] = vertices[idx] + origVertices[depthIdx++] * scale;
        					idx++;
        				}
        			}
        		}
        		// animate the sphere bending in
        		if (m_animationAngle < 50) {
        			m_animationAngle++;
        		}
        	} else if (m_animationAngle > 0) {
        		int idx = 0;
        		int depthIdx = 0;
        		for (int row = 0; row < m_fisheye_rows; row++) {
        			for (int col = 0; col < m_fisheye_cols; col++) {
        				for (int k = 0; k < 6; k++) {
        					depthVertices[idx] = vertices[idx];
        					idx++;
        					depthVertices[idx] = vertices[idx];
        					idx++;
        					depthVertices[idx] = vertices[idx] + origVertices[depthIdx++] * scale;
        					idx++;
        				}
        			}
        		}
        		// animate the sphere flattening out
        		if (m_animationAngle > 0) {
        			m_animationAngle--;
        		}
        	} else {
        		int idx = 0;
        		for (int row = 0; row < m_fisheye_rows; row++) {
        			for (int col = 0; col < m_fisheye_cols; col++) {
        				for (int k = 0; k < 6 * 3; k++) {
        					depthVertices[idx] = vertices[idx];
        					idx++;
        				}
        			}
        		}
        	}
        }
			
		// Each call builds a new direct buffer from depthVertices to replace the one draw reads.
		// Texture coordinates are rebuilt too, although they depend only on the grid size.
		ByteBuffer vbb = ByteBuffer.allocateDirect(
						depthVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		
		vertexBuffer.put(depthVertices);
		((Buffer) vertexBuffer).position(0);

		float[] texBuf = buildTexCoords(m_fisheye_cols, m_fisheye_rows);
		ByteBuffer tbb = ByteBuffer.allocateDirect(
				texBuf.length * 4); // 每个 float 占 4 字节
		tbb.order(ByteOrder.nativeOrder());
			// 设置字节顺序，必须是 native order
		texCoordBuffer = tbb.asFloatBuffer();
		
		texCoordBuffer.put(texBuf);
		((Buffer) texCoordBuffer).position(0);
		
	}
	
	/**
	 * 构造纹理坐标
	 * 
	 * @param cols
	 *            列
	 * @param rows
	 *            行
	 * @return 纹理坐标数组
	 */
	public float[] buildTexCoords(int cols, int rows) {
		float[] buffer = new float[cols * rows * 6 * 2]; // 每格两个三角形，每点 (s,t)
		
		// Each cell covers 1/cols by 1/rows of the texture, so the grid spans the full 0..1 range.
		// Example: 50 columns gives w = 0.02, and column 10 covers s from 0.2 to 0.22.
		float w = 1.0f / cols;
		float h = 1.0f / rows;

		int idx = 0;
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < cols; x++)
			{
				// The corner order mirrors buildMesh: (x+1,y+1), (x+1,y), (x,y), then (x,y),
				// (x,y+1), (x+1,y+1), so texture entry i pairs with vertex i.
				buffer[idx++] = x * w + w;
				buffer[idx++] = y * h + h;

				buffer[idx++] = x * w + w;
				buffer[idx++] = y * h;

				buffer[idx++] = x * w;
				buffer[idx++] = y * h;

				buffer[idx++] = x * w;
				buffer[idx++] = y * h;

				buffer[idx++] = x * w;
				buffer[idx++] = y * h + h;

				buffer[idx++] = x * w + w;
				buffer[idx++] = y * h + h;
			}

		return buffer;
	}
	  
	/**
	 * type picks the camera setup and is separate from m_mode, which only picks the scale uniform.
	 * height selects a tier: above 720, 481 to 720, or 480 and below.
	 */
	public void draw(int texture_handle_background0, int texture_handle_background1, int texture_handle_background2, int type, int height, int eye, boolean clicking) {
		GLES20.glUseProgram(program);
		
		// resetModel and pushModel here pair with the popModel after the draw call.
		MatrixStack.resetModel();
		MatrixStack.pushModel();	
		
		// Any eye value other than 1 or 2 is treated as 1.
		if(eye !=1 && eye != 2) {
			eye = 1;
		}
		
		if(height > 720) {
			// The eye offset is k*sin(tilt) upward and d*cos(tilt) back, with larger k and d for
			// smaller heights. Example: height 1080 and tilt 30 degrees give 0.0735 and 0.693.
			eyeOffsetY = (float) (0.147*Math.sin(Math.toRadians(tilt_angle)));
			if (m_mode == 103) {
				GLES20.glUniform1f(scaleHandle,8.799999f);
			} else {
				GLES20.glUniform1f(scaleHandle,5.25f);
			}
			eyePosZ = (float) (0.8000000715255737*Math.cos(Math.toRadians(tilt_angle)));
		} else if(height <= 720 && height > 480) {
			eyeOffsetY = (float) (0.185*Math.sin(Math.toRadians(tilt_angle)));
			if (m_mode == 103) {
				GLES20.glUniform1f(scaleHandle,8.799999f);
			} else {
				GLES20.glUniform1f(scaleHandle,5.25f);
			}
			eyePosZ = (float) (1.1f*Math.cos(Math.toRadians(tilt_angle)));
		} else {
			eyeOffsetY = (float) (0.235*Math.sin(Math.toRadians(tilt_angle)));
			if (m_mode == 103) {
				GLES20.glUniform1f(scaleHandle,8.799999f);
			} else {
				GLES20.glUniform1f(scaleHandle,5.245f);
			}
			eyePosZ = (float) (1.3066667f*Math.cos(Math.toRadians(tilt_angle)));
		}

		// The up vector is passed as (0, UpZ, UpY), that is (0, cos, -sin) of tilt, so it tilts
		// with the eye.
		UpZ = (float)Math.cos(Math.toRadians(tilt_angle));
		UpY = -(float)Math.sin(Math.toRadians(tilt_angle));

		  if(101 == type) {
			  // For eye 1 while clicking, the eye sits three times as far out along z.
			  if (eye == 1 && clicking) {
				  MatrixStack.setLookAt(0, eyeOffsetY, eyePosZ*3, 
						  0, 0, 0, 
						  0, UpZ, UpY);
			  }
			  else {
				  MatrixStack.setLookAt(0, eyeOffsetY, eyePosZ, 
						  0, 0, 0, 
						  0, UpZ, UpY);
			  }
			 
			  // The model turns by 180 + rotate_angle about z, then by 180 about y.
			  MatrixStack.rotateModel(180 + rotate_angle, 0, 0, 1);
			  MatrixStack.rotateModel(180, 0, 1, 0);
			  GLES20.glUniform1f(m_alphaSamplerHandle, 0f);
		  } else if(100 == type || 103 == type) {
			  double tiltRadians = Math.toRadians(tilt_angle);
			  double panRadians = Math.toRadians(pan_angle);
			  float panSin = (float) Math.sin(Math.toRadians(pan_angle));
			  UpZ = (float)Math.cos(Math.toRadians(pan_angle));
			  UpY = -(float)Math.sin(Math.toRadians(pan_angle));
			  float camX = (float) (40.0 * Math.cos(tiltRadians) * Math.sin(panRadians));
			  float camY = (float) (30.0 * Math.sin(tiltRadians));
			  float camZ = (float) (Math.cos(tiltRadians) * Math.cos(panRadians));
			  // Eye 2 in mode 103 sits 2.0 units further down z than the other view in the same
			  // tier, so it is nearer the target (0,0,-5.2).
			  if (eye == 2 && 103 == type) {
				  if (height > 720) {
					  MatrixStack.setLookAt(0, 0, baseEyeZ-2.0f, 
							  0, 0, -5.2f, 
							  0, 1, 0);
				  } else if(height <= 720 && height > 480) {
					  MatrixStack.setLookAt(0, 0, baseEyeZ-1.8f, 
							  0, 0, -5.2f, 
							  0, 1, 0);
				  } else {
					  MatrixStack.setLookAt(0, 0, baseEyeZ-1.6f, 
							  0, 0, -5.2f, 
							  0, 1, 0);				
				  }
			  } else if (height > 720) {
				  MatrixStack.setLookAt(0, 0, baseEyeZ, 
						  0, 0, -5.2f, 
						  0, 1, 0);
			  } else if(height <= 720 && height > 480) {
				  MatrixStack.setLookAt(0, 0, baseEyeZ + 0.2f, 
						  0, 0, -5.2f, 
						  0, 1, 0);
			  } else {
				  MatrixStack.setLookAt(0, 0, baseEyeZ + 0.4f, 
						  0, 0, -5.2f, 
						  0, 1, 0);				
			  }
			  // This exact float comparison holds only after the mode 103 mesh has set baseEyeZ to
			  // originDistance, since both come from the same literal. Otherwise the alpha uniform
			  // keeps its last value in the program.
			  if(originDistance == baseEyeZ) {
				  if (103 == type) {
					  GLES20.glUniform1f(m_alphaSamplerHandle, -0.0f);
				  }
				  else
					  GLES20.glUniform1f(m_alphaSamplerHandle, 0.8f);
			  }
				  
			  // Pan turns the model about y by half its angle, then tilt is applied about x.
			  MatrixStack.rotateModel(180 - pan_angle/2, 0, 1, 0);
			  MatrixStack.rotateModel(-tilt_angle, 1, 0, 0);
			  MatrixStack.rotateModel(180, 0, 0, 1);
		  } 

		GLES20.glUniformMatrix4fv(projectionMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
		GLES20.glUniformMatrix4fv(modelViewMatrixHandle, 1, false, MatrixStack.getModelMatrix(), 0);
		
		// Both attributes read client memory with stride 0: three floats per position and two per
		// texture coordinate.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);


		GLES20.glEnableVertexAttribArray(positionHandle);		
		GLES20.glEnableVertexAttribArray(texCoordHandle);		
		
		// Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle_background0);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(textureSamplerHandle0, 0);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle_background1);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        GLES20.glUniform1i(textureSamplerHandle1, 1);
        
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle_background2);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 2.
        GLES20.glUniform1i(textureSamplerHandle2, 2);

		// vertexCount matches the six vertices per cell held in both buffers.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
		MatrixStack.popModel();

	
	}
}
