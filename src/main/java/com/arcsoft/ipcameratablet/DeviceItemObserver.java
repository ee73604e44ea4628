package com.arcsoft.ipcameratablet;

/**
 * Told about a DeviceItem: removed, changed or refreshed.
 */
interface DeviceItemObserver {
    void onRemoved(DeviceItem item);

    void onChanged(DeviceItem item);

    void onRefreshed(DeviceItem item);
}
