package com.obveria.smuu.bluetooth.ble.ble.bean;

/**
 * One partition of a firmware/resource file, as FirmWareFile reads it: the start address (upper
 * 16 bits from the 04 record followed by the offset of the first data record, as hex text) and
 * the partition's data as hex characters.
 */
public class Partition {

	private String address;
	private long partitionLength;

	public Partition(String address, String hexData) {
		this.address = address;
		// Two hex characters make one byte, as in Block.
		this.partitionLength = hexData.length() / 2;
	}

	public String getAddress() {
		return address;
	}

	public long getPartitionLength() {
		return partitionLength;
	}
}
