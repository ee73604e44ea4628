package com.v2.clsdk.p2p;

public interface P2pListener {

    /**
     * 事件回调
     */
    void onEvent(P2pEventType eventType, Object result);

    /**
     * @param baseId 设备ID
     */
    void onDeviceStatus(String baseId);

    /**
     * @param baseId 设备ID
     */
    void onDeviceLost(String baseId);
}
