/*
 * Declares no methods; DeviceManageFragment.onDeviceChanged accepts one as its parameter.
 */
package com.arcsoft.closeli.fragment;

public interface DeviceChangeListener {
}
