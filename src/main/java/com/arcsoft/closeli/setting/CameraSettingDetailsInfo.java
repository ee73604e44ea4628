/*
 * Holds one camera's settings in six strings, an int and six flags, and carries them between
 * components as a Parcelable. writeToParcel and CREATOR must keep the same order: six strings, the
 * int, then a five-element boolean array. visible is not written, so it comes back false after
 * parcelling. The second group of accessors reuses the same fields under other names, so a setter
 * from one group changes what a getter from the other returns.
 */
package com.arcsoft.closeli.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraSettingDetailsInfo implements Parcelable {
    /**
     * Android looks up this field by the name CREATOR to rebuild objects; both callbacks delegate
     * to helpers defined in the same anonymous class.
     */
    public static final Creator<CameraSettingDetailsInfo> CREATOR = new Creator() {
        public CameraSettingDetailsInfo createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        public CameraSettingDetailsInfo[] newArray(int size) {
            return createArray(size);
        }

        // Reads the fields back in exactly the order writeToParcel wrote them, so a change on one
        // side must be mirrored on the other.
        public CameraSettingDetailsInfo parseFromParcel(Parcel dest) {
            CameraSettingDetailsInfo info = new CameraSettingDetailsInfo();
            info.id = dest.readString();
            info.name = dest.readString();
            info.type = dest.readString();
            info.value = dest.readString();
            info.url = dest.readString();
            info.description = dest.readString();
            info.count = dest.readInt();
            // The array must have the length that was written, five, because readBooleanArray
            // fills it in place and rejects a mismatch. Index order matches writeToParcel:
            // enabled, recording, alarmOn, muted, locked.
            boolean[] states = new boolean[5];
            dest.readBooleanArray(states);
            info.enabled = states[0];
            info.recording = states[1];
            info.alarmOn = states[2];
            info.muted = states[3];
            info.locked = states[4];
            return info;
        }

        public CameraSettingDetailsInfo[] createArray(int size) {
            return new CameraSettingDetailsInfo[size];
        }
    };
    String id;
    String name;
    String type;
    String value;
    String url;
    String description;
    int count;
    boolean enabled;
    /**
     * Not parcelled; only setVisible and setSupportWifiNetwork write it.
     */
    private boolean visible;
    boolean recording;
    boolean alarmOn;
    boolean muted;
    boolean locked;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    public boolean getAlarmOn() {
        return this.alarmOn;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean getMuted() {
        return this.muted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getLocked() {
        return this.locked;
    }

    /*
     * The camera-details screens use this holder under these names: id is the time zone, name the
     * Wi-Fi network, type the device id, value the MAC address, count the anti-flicker frequency;
     * the five parcelled flags say which rows the camera supports, and visible (not parcelled)
     * whether it reports its Wi-Fi network.
     */
    public void setTimezone(String timeZone) {
        // Overwrites id, so getId returns the time zone afterwards.
        this.id = timeZone;
    }

    public String getTimezone() {
        return this.id;
    }

    public void setWifiNetwork(String wifiNetwork) {
        this.name = wifiNetwork;
    }

    public String getWifiNetwork() {
        return this.name;
    }

    public void setDeviceId(String deviceId) {
        this.type = deviceId;
    }

    public String getDeviceId() {
        return this.type;
    }

    public void setMacAddress(String macAddress) {
        this.value = macAddress;
    }

    public String getMacAddress() {
        return this.value;
    }

    public void setAntiFlicker(int antiFlicker) {
        this.count = antiFlicker;
    }

    public int getAntiFlicker() {
        return this.count;
    }

    /**
     * Shares enabled with setEnabled and getEnabled, and travels in the first slot of the
     * parcelled flag array.
     */
    public void setSupportAntiFlicker(boolean support) {
        this.enabled = support;
    }

    public boolean isAntiFlickerSupported() {
        return this.enabled;
    }

    public void setSupportDeviceId(boolean support) {
        this.recording = support;
    }

    public boolean isDeviceIdSupported() {
        return this.recording;
    }

    public void setSupportTimeZone(boolean support) {
        this.alarmOn = support;
    }

    public boolean isTimezoneSupported() {
        return this.alarmOn;
    }

    public void setSupportMacAddress(boolean support) {
        this.muted = support;
    }

    public boolean isMacAddressSupported() {
        return this.muted;
    }

    public void setSupportTitle(boolean support) {
        this.locked = support;
    }

    public boolean isDeviceNameSupported() {
        return this.locked;
    }

    public void setSupportWifiNetwork(boolean support) {
        // Writes the same field as setVisible, so getVisible reads this support flag, and the flag
        // is lost when the object is parcelled.
        this.visible = support;
    }

    /**
     * Zero declares that the parcelled data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeInt(this.count);
        // The flags go as one array in a fixed order that parseFromParcel reads by index; adding a
        // flag means changing both sides and the array length used there.
        dest.writeBooleanArray(new boolean[]{this.enabled, this.recording, this.alarmOn, this.muted, this.locked});
    }
}
