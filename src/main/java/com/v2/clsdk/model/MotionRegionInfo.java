/*
 * Rectangular motion-detection region with an id, four edges, a sensitivity and an int enable
 * flag. It converts to and from the native SETTING_MotionRegionInfo and can pass through Android
 * Parcels. parse and toRegionInfo translate between the native boolean enable and the int flag
 * here. writeToParcel and CREATOR must agree on field order. IsValid checks that the rectangle has
 * positive size.
 */
package com.v2.clsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.esd.SETTING_MotionRegionInfo;

public class MotionRegionInfo implements Parcelable {

    private int id = 0;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int sensitivity = 0;
    /**
     * 1 means enabled, and toRegionInfo treats any other value as disabled.
     */
    private int enable = 0;

    public MotionRegionInfo(int id, int left, int top, int right, int bottom,
            int sensitivity, int enable) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.sensitivity = sensitivity;
        this.enable = enable;
    }

    public static final Parcelable.Creator<MotionRegionInfo> CREATOR = new Parcelable.Creator<MotionRegionInfo>() {
        @Override
        public MotionRegionInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the seven reads fill id, left, top,
            // right, bottom, sensitivity and enable in the order writeToParcel writes them.
            // Reordering either side scrambles the fields.
            return new MotionRegionInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public MotionRegionInfo[] newArray(int size) {
            return new MotionRegionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(sensitivity);
        dest.writeInt(enable);
    }

    public static MotionRegionInfo parse(SETTING_MotionRegionInfo regionInfo) {
        MotionRegionInfo info = null;

        // A null native record yields null; a true enable becomes 1 and a false one becomes 0.
        if (regionInfo != null) {
            info = new MotionRegionInfo(regionInfo.ID, regionInfo.left,
                    regionInfo.top, regionInfo.right, regionInfo.bottom,
                    regionInfo.sensitivity, regionInfo.enable ? 1 : 0);
        }

        return info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public SETTING_MotionRegionInfo toRegionInfo() {
        SETTING_MotionRegionInfo regionInfo = new SETTING_MotionRegionInfo();
        regionInfo.ID = this.id;
        regionInfo.left = this.left;
        regionInfo.top = this.top;
        regionInfo.right = this.right;
        regionInfo.bottom = this.bottom;
        regionInfo.sensitivity = this.sensitivity;
        // Only exactly 1 maps to true, so a stored 2 or -1 reaches the native side as disabled.
        regionInfo.enable = (this.enable == 1);

        return regionInfo;
    }

    public boolean IsValid() {
        // Needs strictly positive width and height: left 10 with right 10 gives width 0 and
        // returns false, and inverted edges give a negative size and also return false.
        if ((this.right - this.left) > 0 && (this.bottom - this.top) > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected MotionRegionInfo clone() {
        // Builds a new instance from the current values; all fields are ints, so the copy shares
        // nothing with the original.
        return new MotionRegionInfo(this.id, this.left, this.top, this.right,
                this.bottom, this.sensitivity, this.enable);
    }

    @Override
    public String toString() {

        // Produces, for example, [ID:1, Left:0, Top:0, Right:100, Bottom:50, Sensitivity:3,
        // Enable:1].
        return "[" + String.format("ID:%s, ", this.id) + String.format("Left:%s, ", this.left)
                + String.format("Top:%s, ", this.top) + String.format("Right:%s, ", this.right)
                + String.format("Bottom:%s, ", this.bottom)
                + String.format("Sensitivity:%s, ", this.sensitivity)
                + String.format("Enable:%s", this.enable) + "]";

    }
}
