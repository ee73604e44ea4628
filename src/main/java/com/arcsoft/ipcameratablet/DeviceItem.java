/*
 * Abstract base for a device entry that carries a status code and pushes removed, changed and
 * refreshed events to the observers stored as keys of a map. Removal events go out only while
 * removed is false, and change events only while dirty is true.
 */
package com.arcsoft.ipcameratablet;

import java.util.HashMap;

import com.arcsoft.closeli.data.CameraDevice;

public abstract class DeviceItem {

	public int status = -2;

	private HashMap<DeviceItemObserver, Object> observers = new HashMap<DeviceItemObserver, Object>();

	private boolean removed = false;

	/**
	 * notifyChanged sends nothing unless dirty is true, and it does not reset the flag itself.
	 */
	protected boolean dirty = false, active;

	private boolean locked = false;

	public final void notifyRemoved() {
		if (!removed) {
			for (DeviceItemObserver ob : observers.keySet()) {
				ob.onRemoved(this);
			}
		}
	}

	public final void notifyChanged() {
		if (dirty) {
			for (DeviceItemObserver ob : observers.keySet()) {
				ob.onChanged(this);
			}
		}
	}

	public final void notifyRefreshed() {
		for (DeviceItemObserver ob : observers.keySet()) {
			ob.onRefreshed(this);
		}
	}

	public abstract String getTitle();

	public abstract String getId();

	public abstract CameraDevice getDetail();
}
