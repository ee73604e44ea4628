/*
 * Zoom ratio and x/y offsets for a magic zoom view; only the ratio is range-checked, and the
 * offsets are stored as given.
 */
package com.v2.clsdk.model;

public class MagicZoomInfo {
    private int ratio;
    private int xOffset;
    private int yOffset;
    
    /**
     * Inclusive bounds: 1000 and 8000 are accepted, while 999 or 8001 throw.
     */
    public static final int Ratio_Min = 1000;
    public static final int Ratio_Max = 8000;
    
    public MagicZoomInfo(int magicZoomRatio, int xOffset, int yOffset) {
        // Goes through the setter, so an out-of-range ratio makes the constructor throw
        // IllegalArgumentException.
        this.setRatio(magicZoomRatio);
        this.setXOffset(xOffset);
        this.setYOffset(yOffset);
    }

    public void setRatio(int ratio) {
        if (ratio < Ratio_Min || ratio > Ratio_Max) {
            throw new IllegalArgumentException(String.format("Invalid magic zoom ratio: %s, the value should be between %s and %s.", ratio, Ratio_Min, Ratio_Max));
        }
        this.ratio = ratio;
    }

    public int getRatio() {
        return ratio;
    }

    public void setXOffset(int offset) {
        this.xOffset = offset;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setYOffset(int offset) {
        this.yOffset = offset;
    }

    public int getYOffset() {
        return yOffset;
    }
}
