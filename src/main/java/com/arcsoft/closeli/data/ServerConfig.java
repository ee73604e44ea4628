package com.arcsoft.closeli.data;

/**
 * Plain holder for a server's title, address, port, user and token. Title and port have setters
 * only; the package-private fields stay readable inside this package.
 */
public class ServerConfig {
    String title;
    String address;
    String port;
    String user;
    String token;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
