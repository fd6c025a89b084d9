package com.obveria.smuu.view.calendar;

import java.util.Calendar;

/**
 * 返回日历一个月中的日期数据的类
 */
public class SpecialCalendar {

    /**
     * Both fields keep the last computed value and are overwritten by every call, so one instance
     * should not be shared between threads.
     */
    private int daysOfMonth = 0;      //这个月有几天
    private int dayOfWeek = 0;        //这天是星期几

    /**
     * 判断是否是闰年*/
    public boolean isLeapYear(int year)
    {
        //year able to divide 100???? this is year able to divide 400
        //alse is year able to divide 4 but unable to divide 100
        if(year % 100 == 0 && year % 400 == 0)
            return true;
        else if((year % 100) != 0 && year % 4 == 0)
            return true;
        else
            return false;
    }

    /**
     * 得到这个月有多少天*/
    public int getDaysOfMonth(boolean isLeapYear,int month){

        // A month outside 1 to 12 matches no case, so the previous daysOfMonth is returned, which
        // is 0 on a fresh instance.
        switch(month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:

                //大月31天
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:

                //小月30天
                daysOfMonth = 30;
                break;
            case 2:
                //this is special for February , because it is able to change every for years
                if(isLeapYear)
                {
                    daysOfMonth = 29;
                }
                else
                {
                    daysOfMonth = 28;
                }

        }

        return daysOfMonth;
    }

    /**
     * 指定某年中的某月的第一天是星期几
     */
    public int getWeekdayOfMonth(int year,int month){

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 becomes index 2 (March). The result runs from
        // 0 for Sunday to 6 for Saturday.
        cal.set(year, month - 1, 1);
        //1.sunday  2.monday
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;

    }

}
