/*
 * Builds and draws a dome mesh textured from three textures. buildMesh fills a rows by cols grid
 * of cells, each split into two triangles of six vertices, lifts every vertex by a spherical
 * height, and stores positions and matching texture coordinates in native-order direct buffers.
 * draw() uses the program and the locations held in the fields, which must be set first. It takes
 * the MVP and model matrices from MatrixStack, binds the three textures and draws every vertex in
 * one call.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SphereMesh {
	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	int mvpLocation;
	int modelLocation;
	int positionLocation;
	int texCoordLocation;
	/**
	 * These stay -1 until assigned, and GL ignores uniform calls at location -1, so draw() still
	 * runs but that sampler is left unassigned.
	 */
	int yTexLocation = -1;
	int uTexLocation = -1;
	int vTexLocation = -1;
	int radiusLocation;
	int vertexCount = 0;
	int gridSize = 50;
	/**
	 * rows and cols copy gridSize during field initialization, which runs top to bottom, so
	 * gridSize must stay declared above them.
	 */
	int rows = this.gridSize;
	int cols = this.gridSize;
	float zOffset = 0.0F;
	int program;
	String vertexShader;
	String fragmentShader;
	float[] vertices;
	float[] displacedVertices;
	float[] offsets;
	float[] pitches;
	float[] angles;
	boolean[] enabled;
	boolean ready;
	boolean[] done;

	public SphereMesh(FishEyeView paramFishEyeView) {
		// vertexCount counts vertices, not floats: 50 by 50 cells, 2 triangles each, 3 vertices
		// each gives 15000, so each position array holds 45000 floats.
		this.vertexCount = (this.cols * this.rows * 2 * 3);
		this.vertices = new float[this.vertexCount * 3];
		this.displacedVertices = new float[this.vertexCount * 3];
		// The arrays must exist before buildMesh() fills them; the four-slot arrays set below are
		// not read by it.
		buildMesh();
		this.offsets = new float[4];
		this.pitches = new float[4];
		// Four slots with angles spaced 90 apart, equal starting offsets, all enabled and none
		// done.
		this.angles = new float[4];
		this.angles[0] = 0.0F;
		this.angles[1] = 90.0F;
		this.angles[2] = 180.0F;
		this.angles[3] = 270.0F;
		this.offsets[0] = -22.89F;
		this.offsets[1] = -22.89F;
		this.offsets[2] = -22.89F;
		this.offsets[3] = -22.89F;
		this.enabled = new boolean[4];
		this.enabled[0] = true;
		this.enabled[1] = true;
		this.enabled[2] = true;
		this.enabled[3] = true;

		this.ready = false;

		this.done = new boolean[4];
		this.done[0] = false;
		this.done[1] = false;
		this.done[2] = false;
		this.done[3] = false;
	}

	// Builds a grid of triangles bulged into a dome, plus the matching texture coordinates.
	public void buildMesh() {
		// The cell size is about 16 / 50 = 0.32, so the grid spans -8 to 8 on each axis, and the
		// radius is 50 * 0.32 / 2 + 1 = 9, one unit past the half-width.
		double gridUnit = 16.0F / this.rows;
		double radius = this.rows * gridUnit / 2.0D + 1.0D;
		double currentZ = 0.0D;
		// These hold the heights of the other three cell corners: c2 at (fx+step, fy+step), c3 at
		// (fx+step, fy) and c4 at (fx, fy+step).
		double c2 = 0.0D;
		double c3 = 0.0D;
		double c4 = 0.0D;
		int i = 0;
		for (int y = 0; y < this.rows; y++) {
			for (int x = 0; x < this.cols; x++) {
				double fx = -gridUnit * this.cols / 2.0D + x * gridUnit;
				double fy = -gridUnit * this.rows / 2.0D + y * gridUnit;

				// Negating the absolute values leaves the distance unchanged, because only the
				// squares are used.
				double xVal = 0.0D - Math.abs(fx);
				double yVal = 0.0D - Math.abs(fy);
				double distanceFromCenter = Math.sqrt(xVal * xVal + yVal * yVal);
				// A cell whose first corner lies beyond the radius gets its heights from the else
				// branch below, using the same formula.
				if (distanceFromCenter <= radius) {
					// The abs keeps the root real for corners outside the radius: at (8, 8), d
					// squared is 128 and r squared is 81, giving sqrt(47), about 6.86, instead of
					// NaN.
					currentZ = Math.sqrt(Math.abs(radius * radius - distanceFromCenter * distanceFromCenter));
					xVal = 0.0D - Math.abs(fx + gridUnit);
					yVal = 0.0D - Math.abs(fy + gridUnit);
					distanceFromCenter = Math.sqrt(xVal * xVal + yVal * yVal);
					c2 = Math.sqrt(Math.abs(radius * radius - distanceFromCenter * distanceFromCenter));
					xVal = 0.0D - Math.abs(fx + gridUnit);
					yVal = 0.0D - Math.abs(fy);
					distanceFromCenter = Math.sqrt(xVal * xVal + yVal * yVal);
					c3 = Math.sqrt(Math.abs(radius * radius - distanceFromCenter * distanceFromCenter));
					xVal = 0.0D - Math.abs(fx);
					yVal = 0.0D - Math.abs(fy + gridUnit);
					distanceFromCenter = Math.sqrt(xVal * xVal + yVal * yVal);
					c4 = Math.sqrt(Math.abs(radius * radius - distanceFromCenter * distanceFromCenter));
				} else {
					currentZ = heightAt(fx, fy, radius);
					c2 = heightAt(fx + gridUnit, fy + gridUnit, radius);
					c3 = heightAt(fx + gridUnit, fy, radius);
					c4 = heightAt(fx, fy + gridUnit, radius);
				}
				// Each cell writes two triangles, (c2, c3, first corner) and (first corner, c4,
				// c2), which share the diagonal. The -4 shifts every height down, so the centre,
				// at height 9, sits at z = 5.
				this.vertices[(i++)] = ((float) (fx + gridUnit));
				this.vertices[(i++)] = ((float) (fy + gridUnit));
				this.vertices[(i++)] = ((float) (-4.0D + c2));

				this.vertices[(i++)] = ((float) (fx + gridUnit));
				this.vertices[(i++)] = ((float) fy);
				this.vertices[(i++)] = ((float) (-4.0D + c3));

				this.vertices[(i++)] = ((float) fx);
				this.vertices[(i++)] = ((float) fy);
				this.vertices[(i++)] = ((float) (-4.0D + currentZ));

				this.vertices[(i++)] = ((float) fx);
				this.vertices[(i++)] = ((float) fy);
				this.vertices[(i++)] = ((float) (-4.0D + currentZ));

				this.vertices[(i++)] = ((float) fx);
				this.vertices[(i++)] = ((float) (fy + gridUnit));
				this.vertices[(i++)] = ((float) (-4.0D + c4));

				this.vertices[(i++)] = ((float) (fx + gridUnit));
				this.vertices[(i++)] = ((float) (fy + gridUnit));
				this.vertices[(i++)] = ((float) (-4.0D + c2));
			}
		}
		// Four bytes per float in native order; the position is reset to 0 afterwards so GL reads
		// from the start of the buffer.
		ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(this.vertices);
		((Buffer) this.vertexBuffer).position(0);
		// The texture grid uses the same rows and columns, so each cell's coordinates line up with
		// its six vertices.
		float[] texCoords = buildTexCoords(this.cols, this.rows);
		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = tbb.asFloatBuffer();
		this.texCoordBuffer.put(texCoords);
		((Buffer) this.texCoordBuffer).position(0);
	}

	/**
	 * Gives the same spherical height as the inline branch, e.g. point (3, 4) with radius 9 gives
	 * sqrt(81 - 25), about 7.48.
	 */
	private static double heightAt(double px, double py, double radius) {
		double d = Math.sqrt(px * px + py * py);
		return Math.sqrt(Math.abs(radius * radius - d * d));
	}

	/**
	 * Needs a current GL context on the calling thread; ty, tu and tv are texture names bound in
	 * that order.
	 */
	public void draw(int ty, int tu, int tv) {
		GLES20.glUseProgram(this.program);
		GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, MatrixStack.getMvpMatrix(), 0);
		GLES20.glUniformMatrix4fv(this.modelLocation, 1, false, MatrixStack.getModelMatrix(), 0);
		// The radius uniform is fixed at 8, equal to the grid's half-width.
		GLES20.glUniform1f(this.radiusLocation, 8.0F);
		// Three position floats and two texture floats per vertex, tightly packed with stride 0,
		// read from the buffers built in buildMesh.
		GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 0, this.vertexBuffer);
		GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
		GLES20.glEnableVertexAttribArray(this.positionLocation);
		GLES20.glEnableVertexAttribArray(this.texCoordLocation);

		// The textures go to three consecutive units, and each sampler uniform is given the
		// matching unit index 0, 1 or 2.
		GLES20.glActiveTexture(33984);
		GLES20.glBindTexture(3553, ty);
		GLES20.glUniform1i(this.yTexLocation, 0);

		GLES20.glActiveTexture(33985);
		GLES20.glBindTexture(3553, tu);
		GLES20.glUniform1i(this.uTexLocation, 1);

		GLES20.glActiveTexture(33986);
		GLES20.glBindTexture(3553, tv);
		GLES20.glUniform1i(this.vTexLocation, 2);

		// A single call covers every triangle of every cell.
		GLES20.glDrawArrays(4, 0, this.vertexCount);
	}

	/**
	 * Maps each cell to its share of the unit square, two floats per vertex in the same corner
	 * order as buildMesh, so the image covers the mesh exactly once.
	 */
	public float[] buildTexCoords(int cols, int rows) {
		float[] result = new float[cols * rows * 6 * 2];
		float stepX = 1.0F / cols;
		float stepY = 1.0F / rows;
		int i = 0;

		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				float iX = x * stepX;
				float iY = y * stepY;
				float left = iX;
				float top = iY;
				float right = iX + stepX;
				float bottom = iY + stepY;

				// With 50 columns the step is 0.02, so cell x = 1, y = 0 spans u 0.02 to 0.04 and
				// v 0 to 0.02. The order (right, bottom), (right, top), (left, top) matches the
				// mesh's first triangle, so v grows with mesh y.
				result[(i++)] = right;
				result[(i++)] = bottom;
				result[(i++)] = right;
				result[(i++)] = top;
				result[(i++)] = left;
				result[(i++)] = top;

				result[(i++)] = left;
				result[(i++)] = top;
				result[(i++)] = left;
				result[(i++)] = bottom;
				result[(i++)] = right;
				result[(i++)] = bottom;
			}
		}
		return result;
	}
}
