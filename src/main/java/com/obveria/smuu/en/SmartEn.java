/*
 * Pairs a name with an int back_image value.
 */
package com.obveria.smuu.en;

public class SmartEn {
	public String name;
	public int back_image;
}
