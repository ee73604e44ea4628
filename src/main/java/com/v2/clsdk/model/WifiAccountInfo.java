/*
 * Describes one Wi-Fi network, either as credentials to connect with or as a scan result with
 * signal strength and connection state.
 */
package com.v2.clsdk.model;

public class WifiAccountInfo {
    private String bssid;
    private String ssid;
    private int signal;
    private String encryption;
    private String password;
    private int bConnected;

    /**
     * Credentials form: signal and bConnected are left at 0.
     */
    public WifiAccountInfo(String bssid, String ssid, String encryption, String password) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.encryption = encryption;
        this.password = password;
    }

    /**
     * Scan-result form: password is left null, so getPassword returns null for these objects.
     */
    public WifiAccountInfo(String bssid, String ssid, int signal, String encryption, int bConnected) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.signal = signal;
        this.encryption = encryption;
        this.bConnected = bConnected;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getPassword() {
        return password;
    }

    public int getSignal() {
        return signal;
    }

    public int getConnected() {
        return bConnected;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The password field is never read here; asterisks are printed in its place.
        stringBuilder.append("[")
                .append(String.format("bssid: %s, ", bssid))
                .append(String.format("ssid: %s, ", ssid))
                .append(String.format("encryption: %s, ", encryption))
                .append(String.format("password: %s, ", "******"))
                .append(String.format("signal: %d, ", signal))
                .append(String.format("connected: %d", bConnected))
                .append("]");
        return stringBuilder.toString();
    }
}
