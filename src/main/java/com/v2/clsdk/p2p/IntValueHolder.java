/*
 * Holds an int decoded by ByteUtils from the first four bytes of a byte array.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.utils.ByteUtils;

public class IntValueHolder {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(byte[] data) throws P2pException {
        byte[] byteValue = new byte[4];
        System.arraycopy(data, 0, byteValue, 0, 4);
        // The cast keeps only the low 32 bits of the long.
        value = (int) ByteUtils.bytesToLong(byteValue);
    }
}
