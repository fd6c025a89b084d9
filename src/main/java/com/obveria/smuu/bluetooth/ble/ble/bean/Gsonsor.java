/*
 * Decodes three signed 32-bit little-endian ints from a byte array.
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

public class Gsonsor {

	private int x;

	private int y;

	private int z;

	public Gsonsor(byte[] bs) {
		// Bytes 2-5 form x, 6-9 form z and 10-13 form y, so the array needs at least 14 bytes.
		this.x = (bs[2] & 0xFF) | ((bs[3] & 0xFF) << 8) | ((bs[4] & 0xFF) << 16) | ((bs[5] & 0xFF) << 24);
		this.z = (bs[6] & 0xFF) | ((bs[7] & 0xFF) << 8) | ((bs[8] & 0xFF) << 16) | ((bs[9] & 0xFF) << 24);
		this.y = (bs[10] & 0xFF) | ((bs[11] & 0xFF) << 8) | ((bs[12] & 0xFF) << 16) | ((bs[13] & 0xFF) << 24);
	}

	/**
	 * @return the x
	 */
	public int getX() {
		return x;
	}

	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}

	/**
	 * @return the z
	 */
	public int getZ() {
		return z;
	}
}
