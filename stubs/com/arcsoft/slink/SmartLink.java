/*
 * Stand-in for the maker's native Wi-Fi provisioning library com.arcsoft.slink.SmartLink (a JNI
 * library that cannot be had). The real one broadcasts the Wi-Fi name, password and a message so
 * a camera can join the network; here start() hands the message with the Wi-Fi name and password
 * to the cloud stand-in's camera being set up (standin.AddDeviceApi), which joins that network
 * when it can and the account the message names.
 */
package com.arcsoft.slink;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import standin.AddDeviceApi;

public class SmartLink {
    private static final SmartLink INSTANCE = new SmartLink();

    private byte[] content;
    private byte[] ssid;
    private byte[] password;

    private SmartLink() {
    }

    public static SmartLink getInstance() {
        return INSTANCE;
    }

    public void open() {
    }

    public void setRouteInfo(byte[] password, byte[] ssid, int routeMode) {
        this.password = password;
        this.ssid = ssid;
    }

    public void setTransportMode(int transportMode, int interval) {
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void start() {
        try {
            // The camera joins the Wi-Fi network the route info names (none without it).
            JSONObject message = new JSONObject(new String(content, StandardCharsets.UTF_8))
                    .put("ssid", ssid == null ? "" : new String(ssid, StandardCharsets.UTF_8))
                    .put("password", password == null ? "" : new String(password, StandardCharsets.UTF_8));
            AddDeviceApi.cameraJoins(message.toString());
        } catch (Exception e) {
            // A message the camera cannot read leaves it unbound.
        }
    }

    public void stop() {
        ssid = null;
        password = null;
    }
}
