/*
 * Holds a long decoded by ByteUtils from the first eight bytes of a byte array.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.utils.ByteUtils;

public class LongValueHolder {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(byte[] data) throws P2pException {
        byte[] byteValue = new byte[8];
        // Data shorter than eight bytes makes arraycopy throw.
        System.arraycopy(data, 0, byteValue, 0, 8);
        value = ByteUtils.bytesToLong64(byteValue);
    }
}
