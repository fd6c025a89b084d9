/*
 * Holds one alarm's number, time, days, type, ring and flag as strings.
 */
package com.obveria.smuu.en;

public class AlarmEn {
	public String alarmNum;
	public String time;
	public String days;
	public String type;
	public String ring;
	public String flag;
}
