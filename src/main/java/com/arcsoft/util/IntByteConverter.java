/*
 * Turns an int into four bytes, with the most significant byte first.
 */
package com.arcsoft.util;

public class IntByteConverter {
    // Big-endian encoding of the value into four bytes
    public static final byte[] toBytes(int num) throws ValueRangeException {
        byte[] bytes = new byte[4];
        if (num <= Math.pow(2, 63) && num >= -Math.pow(2, 63)) {
            // Each unsigned shift and mask keeps a single byte, so 258 becomes {0, 0, 1, 2} and -1
            // becomes four 0xff bytes.
            bytes[0] = (byte)((num >>> 24) & 0xff);
            bytes[1] = (byte)((num >>> 16) & 0xff);
            bytes[2] = (byte)((num >>> 8) & 0xff);
            bytes[3] = (byte)(num & 0xff);
            return bytes;
        } else {
            throw new ValueRangeException("Integer value " + num + " is larger than 2^63");
        }
    }
}
