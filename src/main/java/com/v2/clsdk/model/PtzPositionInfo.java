package com.v2.clsdk.model;

/**
 * Pan and tilt start at 0 and are never range-checked.
 */
public class PtzPositionInfo {

    private int pan;
    private int tilt;

    /**
     * @param tilt the tilt to set
     */
    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    /**
     * @return the tilt
     */
    public int getTilt() {
        return tilt;
    }

    /**
     * @param pan the pan to set
     */
    public void setPan(int pan) {
        this.pan = pan;
    }

    /**
     * @return the pan
     */
    public int getPan() {
        return pan;
    }

}
