/*
 * Plain record for one notification row, read field by field by NotificationListAdapter.
 */
package com.arcsoft.closeli;

class NotificationItem {
	String cameraSrcId;
	String message;
	String time;
	int type;
	final MainPhonePage owner;
	NotificationItem(MainPhonePage mainPhonePage) {
		this.owner = mainPhonePage;
	}
}
