/*
 * Converts between big-endian byte arrays and numbers. Input arrays that are too short raise
 * P2pException rather than an index error.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.p2p.P2pException;

public class ByteUtils {
    /**
     * Reads bytes 0 to 3 as an unsigned big-endian 32-bit value; for example, {0x80,0,0,1} gives
     * 2147483649. Any extra bytes are ignored.
     */
    public final static long bytesToLong(byte[] bytes) throws P2pException {
        if (bytes.length < 4) {
            throw new P2pException("Byte array too short!");
        }
        return ((long)(bytes[0] & 0xFF) << 24)
             + ((long)(bytes[1] & 0xFF) << 16)
             + ((bytes[2] & 0xFF) << 8)
             + (bytes[3] & 0xFF);
    }
    
    public final static byte[] intToBytes(int num) throws P2pException {
        byte[] result = new byte[4];
        if (num > Math.pow(2, 63) || num < -Math.pow(2, 63))
        {
            throw new P2pException("Integer value " + num + " is larger than 2^63");
        }

        // Big-endian: 258 gives {0,0,1,2}, and -1 gives four 0xFF bytes.
        result[0] = (byte)((num >>> 24) & 0xFF);
        result[1] = (byte)((num >>> 16) & 0xFF);
        result[2] = (byte)((num >>> 8) & 0xFF);
        result[3] = (byte)(num & 0xFF);

        return result;
    }
    
    /**
     * Reads the first eight bytes big-endian. A top byte of 0x80 or more makes the result
     * negative.
     */
    public final static long bytesToLong64(byte[] bytes) throws P2pException {
        if (bytes.length < 8) {
            throw new P2pException("Byte array too short!");
        }
        return ((long) (bytes[0] & 0xFF) << 56)
             + ((long) (bytes[1] & 0xFF) << 48)
             + ((long)(bytes[2] & 0xFF) << 40)
             + ((long)(bytes[3] & 0xFF) << 32)
             + ((long)(bytes[4] & 0xFF) << 24)
             + ((bytes[5] & 0xFF) << 16)
             + ((bytes[6] & 0xFF) << 8)
             + (bytes[7] & 0xFF);
    }
}
