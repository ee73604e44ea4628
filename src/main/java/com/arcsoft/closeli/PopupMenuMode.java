/*
 * Picks which items MorePopupMenu shows and how wide it is.
 */
package com.arcsoft.closeli;

public enum PopupMenuMode {
	CameraList, LivePreview, RecordedVideo
}
