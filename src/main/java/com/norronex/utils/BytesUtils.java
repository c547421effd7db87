package com.norronex.utils;

public class BytesUtils {

	/**
	 * int to 4 bytes, high byte first
	 */
	public static byte[] intToByteArray(int value) {
		// For example, 0x01020304 gives {1, 2, 3, 4}. The >>> shift and byte cast keep 8 bits
		// each.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}

	/**
	 * 4 bytes from offset, high byte first, to int
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		// The & 0xff masks undo sign extension. The array needs index offset + 3 within it.
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
				| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}
}
