/*
 * Plain public string fields for one timestamped reading, tagged with user and device id.
 */
package com.obveria.smuu.en;

public class HealthyDataEn {
	public String date;
	public String time;
	public String xinlv;
	public String xueya;
	public String xueyang;
	public String healthydata;
	public String user;
	public String day;
	public String deviceId;
	public String time_stamp;
}
