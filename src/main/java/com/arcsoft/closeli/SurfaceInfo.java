/*
 * Holds a surface view with its width and height as plain fields.
 */
package com.arcsoft.closeli;

import android.view.View;

class SurfaceInfo {
	View surface;
	int width;
	int height;
}
