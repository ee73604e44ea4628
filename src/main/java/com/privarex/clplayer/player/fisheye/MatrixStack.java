/*
 * Holds process-wide static projection, view and model matrices, all built through
 * android.opengl.Matrix. Callers set the frustum and look-at, reset the model matrix, then rotate
 * it with push and pop around nested changes. getMvpMatrix combines the three for a draw call.
 * Because every field is static, every user of the class shares one set of matrices.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.Matrix;

import java.util.Stack;

public class MatrixStack {
	private static float[] projectionMatrix = new float[16];
	private static float[] viewMatrix = new float[16];
	private static float[] modelMatrix;
	public static float[] origin = new float[3];
	public static Stack<float[]> matrixStack = new Stack<>();

	public static void resetModel() {
		// This must run before any rotate, push or get of the model matrix, since modelMatrix
		// starts out null. A zero-angle rotation yields the identity matrix.
		modelMatrix = new float[16];
		Matrix.setRotateM(modelMatrix, 0, 0.0F, 1.0F, 0.0F, 0.0F);
	}

	public static void pushModel() {
		// A copy is pushed, so later rotations leave the saved matrix unchanged.
		matrixStack.push(modelMatrix.clone());
	}

	public static void popModel() {
		// Stack.pop throws EmptyStackException when no matching push came first.
		modelMatrix = matrixStack.pop();
	}

	public static void rotateModel(float angle, float x, float y, float z) {
		Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
	}

	public static void translateView(float x, float y, float z) {
		Matrix.translateM(viewMatrix, 0, x, y, z);
	}

	public static void rotateView(float angle, float x, float y, float z) {
		Matrix.rotateM(viewMatrix, 0, angle, x, y, z);
	}

	public static void setLookAt(float eyeX, float eyeY, float eyeZ,
			float lookX, float lookY, float lookZ, float upX, float upY,
			float upZ) {
		Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY,
				lookZ, upX, upY, upZ);
	}

	public static void setFrustum(float left, float right, float bottom,
			float top, float near, float far) {
		Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
	}

	public static float[] getMvpMatrix() {
		float[] mtrx = new float[16];
		float[] viewModel = new float[16];
		Matrix.multiplyMM(viewModel, 0, viewMatrix, 0, modelMatrix, 0);
		// The product is projection times (view times model), so vertices get the model transform
		// first and the projection last.
		Matrix.multiplyMM(mtrx, 0, projectionMatrix, 0, viewModel, 0);
		return mtrx;
	}

	public static float[] getModelMatrix() {
		// The live array is returned, so writes by the caller change the model matrix itself.
		return modelMatrix;
	}
}
