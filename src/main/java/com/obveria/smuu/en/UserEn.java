/*
 * Profile values stored as strings with preset defaults, so a new instance already has a height,
 * weight and step goal.
 */
package com.obveria.smuu.en;

public class UserEn {
	public String name = "";
	public String sex = "0"; // 其中0为男，1为女
	public String age = "1990-1-10";
	public String height = "175";
	public String weight = "60";
	public String goal = "10000";	//步数
	public String targetSleep = "0:0";
}
