/*
 * Mutable holder for one device connection's settings: host, port, path, channel, token and title.
 * Each is set and read on its own with no validation, so unset fields read as null or 0. Title can
 * be set but has no getter in this class.
 */
package com.arcsoft.closeli.data;

public class DeviceSettings {
    private int channel;
    private String host;
    private String path;
    private int port;
    private String title;
    private String token;

    public int getChannel() {
        return this.channel;
    }

    public void setChannel(int i) {
        this.channel = i;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String str) {
        this.host = str;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int i) {
        this.port = i;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String str) {
        this.token = str;
    }
}
