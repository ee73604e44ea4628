/*
 * Serializes a fixed 12-byte header with the port at bytes 0-3, the protocol version at 4-7 and
 * the flags at 8-11. Each value is taken as the first four bytes of ByteUtils.intToBytes.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.utils.ByteUtils;

public class P2pPacketHeader {
    private int protocolVersion = 4;
    /**
     * All 32 bits are set.
     */
    private int flags = 0xFFFFFFFF;
    private int port = 53504;

    public byte[] toBytes() throws P2pException {
        byte[] dataPacket = new byte[12];

        System.arraycopy(ByteUtils.intToBytes(port),
                /*source offset*/0, dataPacket,
                /*destination offset*/0,
                /*length*/4);

        System.arraycopy(ByteUtils.intToBytes(protocolVersion),
                /*source offset*/0, dataPacket,
                /*destination offset*/4,
                /*length*/4);

        System.arraycopy(ByteUtils.intToBytes(flags),
                /*source offset*/0, dataPacket,
                /*destination offset*/8,
                /*length*/4);

        return dataPacket;
    }
}
