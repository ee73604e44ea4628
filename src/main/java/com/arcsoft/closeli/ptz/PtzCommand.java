/*
 * Packs a command code and a text payload into one byte frame: the command in bytes 0 to 3, the
 * payload's byte length in bytes 4 to 7, then the payload as UTF-8.
 */
package com.arcsoft.closeli.ptz;

import com.arcsoft.util.IntByteConverter;
import com.arcsoft.util.ValueRangeException;

import java.io.UnsupportedEncodingException;

public class PtzCommand {

	public int command;
	public int dataLength;
	public String payload;

	public PtzCommand() {
	}

	public PtzCommand(int cmd, String data) {
		this.command = cmd;
		this.payload = data;
	}

	/**
	 * Each integer field takes the first 4 bytes that IntByteConverter produces for it. A null
	 * payload fails on the first getBytes call.
	 */
	public byte[] toBytes() throws ValueRangeException,
			UnsupportedEncodingException {
		// dataLength is set only here, so it is stale until toBytes runs. It counts UTF-8 bytes,
		// not characters: "é" counts as 2, giving a 10-byte frame.
		this.dataLength = payload.getBytes("UTF-8").length;
		byte[] content = new byte[this.dataLength + 8];

		System.arraycopy(IntByteConverter.toBytes(this.command), 0, content, 0,
				4);
		System.arraycopy(IntByteConverter.toBytes(this.dataLength), 0, content,
				4, 4);
		System.arraycopy(payload.getBytes("UTF-8"), 0, content, 8,
				payload.getBytes("UTF-8").length);

		return content;
	}

}
