/*
 * Stand-in for the maker's native Wi-Fi provisioning library com.arcsoft.slink.SmartLink (a JNI
 * library that cannot be had). The real one broadcasts the Wi-Fi name, password and a message so
 * a camera can join the network; here start() hands the message to the cloud stand-in's camera
 * being set up (standin.AddDeviceApi), which joins the account the message names.
 */
package com.arcsoft.slink;

import java.nio.charset.StandardCharsets;

import standin.AddDeviceApi;

public class SmartLink {
    private static final SmartLink INSTANCE = new SmartLink();

    private byte[] content;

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
        this.content = content;
    }

    public void start() {
        try {
            AddDeviceApi.cameraJoins(new String(content, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A message the camera cannot read leaves it unbound.
        }
    }

    public void stop() {
    }
}
