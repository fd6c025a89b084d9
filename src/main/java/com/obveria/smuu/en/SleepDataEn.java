/*
 * Public string fields for sleep figures, tagged with user, Bluetooth address and time stamp.
 */
package com.obveria.smuu.en;

public class SleepDataEn {
	public String day;
	public String month;	
	public String week;
	public String sleepList;
	
	public String deep;
	public String light;
	
	public String user; //用户
	public String deviceId;//蓝牙地址
	public String time_stamp;
}
