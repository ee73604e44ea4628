package com.arcsoft.closeli.data;

/**
 * One camera of a device group as the server lists it: the camera's id and its place in the
 * group's order.
 */
public class CameraRef {
    private final String deviceId;
    private final String orders;

    public CameraRef(String deviceId, String orders) {
        this.deviceId = deviceId;
        this.orders = orders;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The camera's id as the app's camera list knows it. */
    public String getSrcId() {
        return deviceId;
    }

    public String getOrders() {
        return orders;
    }
}
