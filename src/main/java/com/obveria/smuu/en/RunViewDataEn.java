/*
 * Pairs a string index with two integer counts for one view entry.
 */
package com.obveria.smuu.en;

public class RunViewDataEn {
	public String index;
	public int num;
	public int num2;
}
