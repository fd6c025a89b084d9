/*
 * Plain public string fields for one run record, tagged with user, device id and time stamp.
 */
package com.obveria.smuu.en;

public class RunDataEn {
	public String date;
	public String dataRun;
	public String allDataRun;
	public String distance;
	public String calories;
	public String user;
	public String day;
	public String week;
	public String month;
	public String http_rundata;
	public String deviceId;
	public String time_stamp;

}
