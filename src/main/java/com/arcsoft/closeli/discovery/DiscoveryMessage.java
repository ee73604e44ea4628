package com.arcsoft.closeli.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Messages a camera reports while it is being set up or changes network. WifiInfo is one network
 * from the camera's Wi-Fi scan (broadcast "com.loosafe17see.ali.GetWifiInfoCompleted", extra
 * "com.loosafe17see.ali.WifiInfoList").
 */
public class DiscoveryMessage {
    private DiscoveryMessage() {
    }

    public static class WifiInfo implements Parcelable {
        public String bssid;
        public String ssid;
        /** 0 (not in range) to 5. */
        public int signal;
        public String encryption;
        /** 1 when the camera is connected to this network. */
        public int connected;

        public WifiInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bssid);
            dest.writeString(ssid);
            dest.writeInt(signal);
            dest.writeString(encryption);
            dest.writeInt(connected);
        }

        public static final Creator<WifiInfo> CREATOR = new Creator<WifiInfo>() {
            @Override
            public WifiInfo createFromParcel(Parcel in) {
                WifiInfo info = new WifiInfo();
                info.bssid = in.readString();
                info.ssid = in.readString();
                info.signal = in.readInt();
                info.encryption = in.readString();
                info.connected = in.readInt();
                return info;
            }

            @Override
            public WifiInfo[] newArray(int size) {
                return new WifiInfo[size];
            }
        };
    }
}
