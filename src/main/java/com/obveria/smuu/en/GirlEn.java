package com.obveria.smuu.en;

public class GirlEn {
	public String men_key;// 设备配置
	public String men_value;// 数据
	public int men_icon;// 背景图片

	public String men_start_day;// 生理期开始时间
	public String men_continued_day;// 生理期持续天数
	public String men_interval_day;// 生理期间隔时间
	public String men_pregnancy_switch;	// 怀孕开关
	public String men_pregnancy_day;	// 怀孕开始时间
	public String men_end_pregnancy_day;// 结束怀孕日期

	/**
	 * New instances start in period mode with pregnancy not known; the string fields start null.
	 */
	public boolean isMenMode = true;
	public boolean isPregnancyKnow = false;
}
