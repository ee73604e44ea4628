/*
 * Picks an EGL framebuffer configuration in two steps. chooseConfig asks EGL for the configs
 * matching the fixed configSpec, first counting them and then filling an array of that size.
 * chooseMatchingConfig then returns the first config whose depth and stencil sizes reach the
 * constructor's values and whose red, green, blue and alpha sizes equal them exactly.
 */
package com.privarex.clplayer.player.fisheye;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class RgbaConfigChooser implements GLSurfaceView.EGLConfigChooser {
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
	private static int rendererType = 4;

	private static int[] configSpec = { 12324, 4, 12323, 4, 12322, 4, 12325, 4,
			12352, rendererType, 12338, 1, 12337, 2, 12344 };
	/**
	 * One-element out-parameter reused by every readConfigAttrib call.
	 */
	private int[] attribValue;

	public RgbaConfigChooser(int redSize, int greenSize, int blueSize,
			int alphaSize, int depthSize, int stencilSize) {
		this.attribValue = new int[1];
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];

		// This first call passes a null array only to learn how many configs match.
		egl.eglChooseConfig(display, configSpec, null, 0, num_config);
		int numConfigs = num_config[0];
		// Zero matches throws here, while configs that match but have no exact colour fit make
		// chooseMatchingConfig return null.
		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(display, configSpec, configs, numConfigs,
				num_config);
		return chooseMatchingConfig(egl, display, configs);
	}

	public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = readConfigAttrib(egl, display, config, 12325, 0);
			int s = readConfigAttrib(egl, display, config, 12326, 0);
			// Depth and stencil are lower bounds, e.g. a request for 16 depth bits accepts a
			// 24-bit config, while the colour sizes below must match exactly.
			if ((d < this.depthSize) || (s < this.stencilSize)) {
				continue;
			}
			int r = readConfigAttrib(egl, display, config, 12324, 0);
			int g = readConfigAttrib(egl, display, config, 12323, 0);
			int b = readConfigAttrib(egl, display, config, 12322, 0);
			int a = readConfigAttrib(egl, display, config, 12321, 0);
			if ((r == this.redSize) && (g == this.greenSize) && (b == this.blueSize) && (a == this.alphaSize)) {
				return config;
			}
		}
		return null;
	}

	private int readConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {
		// A failed query yields defaultValue, which is 0 at every call site here, so an unreadable
		// depth counts as zero.
		return egl.eglGetConfigAttrib(display, config, attribute,
				this.attribValue) ? this.attribValue[0] : defaultValue;
	}
}
