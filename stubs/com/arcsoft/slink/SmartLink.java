/*
 * Stand-in for the maker's native Wi-Fi provisioning library com.arcsoft.slink.SmartLink (a JNI
 * library that cannot be had). The real one broadcasts the Wi-Fi name, password and a message so
 * a camera can join the network; there is no camera here, so nothing is sent.
 */
package com.arcsoft.slink;

public class SmartLink {
    private static final SmartLink INSTANCE = new SmartLink();

    private SmartLink() {
    }

    public static SmartLink getInstance() {
        return INSTANCE;
    }

    public void open() {
    }

    public void setRouteInfo(byte[] password, byte[] ssid, int routeMode) {
    }

    public void setTransportMode(int transportMode, int interval) {
    }

    public void setContent(byte[] content) {
    }

    public void start() {
    }

    public void stop() {
    }
}
