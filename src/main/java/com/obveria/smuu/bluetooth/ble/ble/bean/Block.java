package com.obveria.smuu.bluetooth.ble.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A 700-char hex string gives 350 bytes, one group of 16 bursts, then a group of one 40-char burst
 * and a 20-char burst.
 */
public class Block {

	private String block;
	private int blockLength;
	private List<List<String>> bursts = new ArrayList<>();

	public Block(String block){
		this.block = block;
		// Two hex characters make one byte, so the length is halved.
		this.blockLength = block.length()/2;
		analyzeBlock(block);
	}

	public List<List<String>> getBursts(){  return bursts;   }

	/*
	 * Splits one block into bursts of at most 40 hex chars (20 bytes),
	 * grouped into lists of up to 16 bursts.
	 */
	private void analyzeBlock(String block){
		//  string BLOCK -> List<String> BURST -> List<List<String>> BLOCK
		List<String> group =null;
		int i=0;
		while (true){
			if (i==0){
				group= new ArrayList<String>();
			}
			// An empty string still yields one group with one empty burst.
			if (block.length()<=40){  // the-last-burst-less-than-20-bytes.
				group.add(block);
				this.bursts.add(group);
				break;
			}
			String burst = block.substring(0,40);
			block = block.substring(40,block.length());
			group.add(burst);
			i++;
			// A full group is closed, and resetting i makes the next pass open a new one.
			if (group.size() ==16) {
				this.bursts.add(group);
				i=0;
			}
		}
	}

	public int getBlockLength() {
		return blockLength;
	}
	public String getBlock(){
		return block;
	}
}
