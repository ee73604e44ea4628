package com.arcsoft.closeli;

import android.view.SurfaceView;

/**
 * Plain holder for a surface view and its size. Fields are set directly, with no checks.
 */
class SurfaceInfo {
	SurfaceView surface;
	int width;
	int height;
}
