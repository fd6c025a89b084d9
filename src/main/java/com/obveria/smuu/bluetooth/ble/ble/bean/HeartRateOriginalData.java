/*
 * Decodes eight unsigned 16-bit little-endian values from bytes 2 through 17 into heartRate, and
 * toString joins them with "*".
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

public class HeartRateOriginalData {

	private int[] heartRate = new int[8];
	
	public HeartRateOriginalData(byte[] byte_hr){
		genHeartRate(byte_hr);
	}

	/**
	 * @return the heartRate
	 */
	public int[] getHeartRate() {
		// Returns the internal array itself, so writes by the caller change this object's values.
		return heartRate;
	}
	
	/**
	 * Each pair is low byte then high byte, so bytes 0x34 and 0x12 give 0x1234, which is 4660. The
	 * input needs at least 18 bytes.
	 */
	private void genHeartRate(byte[] byte_hr){
		heartRate[0] = (byte_hr[2] & 0xFF) | ((byte_hr[3] & 0xFF)<<8);
		heartRate[1] = (byte_hr[4] & 0xFF) | ((byte_hr[5] & 0xFF)<<8);
		heartRate[2] = (byte_hr[6] & 0xFF) | ((byte_hr[7] & 0xFF)<<8);
		heartRate[3] = (byte_hr[8] & 0xFF) | ((byte_hr[9] & 0xFF)<<8);
		heartRate[4] = (byte_hr[10] & 0xFF) | ((byte_hr[11] & 0xFF)<<8);
		heartRate[5] = (byte_hr[12] & 0xFF) | ((byte_hr[13] & 0xFF)<<8);
		heartRate[6] = (byte_hr[14] & 0xFF) | ((byte_hr[15] & 0xFF)<<8);
		heartRate[7] = (byte_hr[16] & 0xFF) | ((byte_hr[17] & 0xFF)<<8);
		
	}
	
	@Override
	public String toString(){
		return heartRate[0] + "*" + heartRate[1] + "*" + heartRate[2] + "*" + heartRate[3] + "*" 
				+ heartRate[4] + "*" + heartRate[5] + "*" + heartRate[6] + "*" + heartRate[7];
	}

}
