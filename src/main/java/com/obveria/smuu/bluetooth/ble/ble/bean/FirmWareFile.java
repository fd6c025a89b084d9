/*
 * Reads a text file of hex records line by line and groups their data into Partition objects, each
 * tagged with an address string. A record of type "04" closes the current partition and starts a
 * new one. Data records append their payload. A "05" or "01" record adds the last partition and
 * stops reading. The constructor does all the parsing, so getCode, getList and getLength only read
 * its result.
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FirmWareFile {
	
	// ret code, 200: success; 100: file not found; 101: IOException
	private int code;
	private ArrayList<Partition> list = new ArrayList<Partition>();

	public FirmWareFile(String filePath) {
		analyzeFile(filePath);
	}
	
	private void analyzeFile(String filePath) {
		String line;
		String address = "";
		StringBuffer data = new StringBuffer();
		boolean offsetAdded = false;
		int byteCount = 0;

		File file = new File(filePath);
		try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
			while ((line = bufferedReader.readLine()) != null) {

				line = line.trim();
				// get this line has much data count, 1 byte count value = 2 string length
				byteCount = Integer.parseInt(line.substring(1, 3), 16);
				
				// Fixed columns: 1-2 hold the byte count, 3-6 the offset, 7-8 the type and 9
				// onward the data.
				if (line.substring(7, 9).equals("04")) {
					// A "04" record that comes before any data, such as the first one in the file,
					// adds no empty partition.
					if (data.length() > 0) {
						list.add(new Partition(address, data.toString()));
					}
					address = line.substring(9, 13);
					data = new StringBuffer("");
					
					offsetAdded = false;
				} else if (line.substring(7, 9).equals("05") || line.substring(7, 9).equals("01")) { // the last line
					list.add(new Partition(address, data.toString()));
					break;
				}else {
					if (!offsetAdded) {
						offsetAdded = true;
						// The address holds 4 hex chars from the "04" record until the first data
						// record appends its 4-char offset, giving 8.
						address += line.substring(3,7);
					}
					// A byte count of "10" is 16 bytes, so the data taken is substring(9, 41),
					// which is 32 hex chars.
					data.append(line.substring(9, byteCount * 2 + 9));
				}
			}
			this.code = 200;
		} catch (FileNotFoundException e) {
			this.code = 100; // not found
		} catch (IOException e) {
			this.code = 101;
		}
	}

	public int getCode() {
		return this.code;
	}
	
	public ArrayList<Partition> getList() {
		return list;
	}
	
	/**
	 * Sums the lengths of all partitions and returns 0 when the list is empty.
	 */
	public long getLength() {
		long length = 0;
		for(Partition partition : list) {
			length += partition.getPartitionLength();
		}
		return length;
	}

}
