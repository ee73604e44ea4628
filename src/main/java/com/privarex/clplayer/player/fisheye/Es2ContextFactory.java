/*
 * Supplies GLSurfaceView with EGL contexts: createContext builds one from a three-entry attribute
 * list, logging EGL errors before and after the call, and destroyContext releases it on the given
 * display.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class Es2ContextFactory implements GLSurfaceView.EGLContextFactory {
	final FishEyeView view;
	private int contextClientVersion;

	Es2ContextFactory(FishEyeView fishEyeView) {
		this.view = fishEyeView;
		this.contextClientVersion = 12440;
	}

	@Override
	public EGLContext createContext(EGL10 paramEGL10, EGLDisplay paramEGLDisplay, 
			EGLConfig paramEGLConfig) {
		Log.w(FishEyeView.logTag, "creating OpenGL ES 2.0 context");
		FishEyeView.logEglError("Before eglCreateContext", paramEGL10);
		// EGL attribute lists are key/value pairs followed by one closing entry, so this holds the
		// stored key, the value 2 and that closing entry.
		int[] arrayOfInt = new int[3];
		arrayOfInt[0] = this.contextClientVersion;
		arrayOfInt[1] = 2;
		arrayOfInt[2] = 12344;
		// Passing no share context means no other context's textures or buffers are visible here.
		// The result is returned as EGL gives it, and errors are only reported through
		// logEglError.
		EGLContext localEGLContext = paramEGL10.eglCreateContext(
				paramEGLDisplay, paramEGLConfig, EGL10.EGL_NO_CONTEXT, arrayOfInt);
		FishEyeView.logEglError("After eglCreateContext", paramEGL10);
		return localEGLContext;
	}

	@Override
	public void destroyContext(EGL10 paramEGL10, EGLDisplay paramEGLDisplay,
			EGLContext paramEGLContext) {
		Log.w(FishEyeView.logTag, "after destroyContext ES 2.0 context");
		paramEGL10.eglDestroyContext(paramEGLDisplay, paramEGLContext);
	}
}
