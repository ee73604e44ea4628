/*
 * Receives MorePopupMenu choices: the hdsd switch state and four item clicks.
 */
package com.arcsoft.closeli;

public interface PopupMenuListener {
	void onHdsdChanged(boolean isOn);

	void onSettingsClick();

	void onDetailClick();

	void onAddNewDeviceClick();

	void onRecordedVideosClick();
}
