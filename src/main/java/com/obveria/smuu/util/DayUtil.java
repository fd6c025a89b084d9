/*
 * Static date helpers that convert between date strings, Date and Calendar: splitting out parts,
 * listing the days of a week or month, stepping back by weeks, shifting by days and measuring day
 * gaps. There are no fields, and every formatter and Calendar is local to its call, so calls need
 * no order. Two string shapes are used, unpadded yyyy-M-d and zero-padded yyyy-MM-dd. Parse
 * failures are printed and replaced by a fallback (0, 30, today's date, or null for the two list
 * builders at the end), so a caller cannot always tell a failure from a real result.
 */
package com.obveria.smuu.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayUtil {



    /**
     * Turning dashes into commas lets dash- and comma-separated input split the same way;
     * yyyy-05-17 yields "05", and input with fewer than two fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getMonth(String str) {
        String[] months = str.replace("-", ",").split(",");
        return months[1].trim();
    }

    /**
     * Returns the week-of-year number of a yyyy-MM-dd string, or 0 when it does not parse.
     */
    public static int getWeek(String day) {
        int week = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Weeks start on Sunday, and needing seven days makes week 1 the first week lying wholly
        // in the new year, so days before the year's first Sunday report the previous year's last
        // week number.
        calendar.setMinimalDaysInFirstWeek(7);
        try {
            calendar.setTime(sdf.parse(day));
            week = calendar.get(Calendar.WEEK_OF_YEAR);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return week;
    }

    /**
     * Lists the seven yyyy-MM-dd dates of the week containing date, starting from the calendar's
     * first day of week, which comes from the default locale.
     */
    public static List<String> getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        calendar.setTime(date);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        List<String> weekDayList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // With a Monday start, firstDayOfWeek + i reaches 8. The lenient calendar resolves that to the
            // Sunday after Saturday, so the seven days stay consecutive.
            calendar.set(Calendar.DAY_OF_WEEK,firstDayOfWeek + i);
            weekDayList.add(format.format(calendar.getTime()));
        }
        return weekDayList;
    }
    //获取某月的所有日期
    public static List<String> getMonthDay(Date date) {
        List<String> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        calendar.setTime(date);
        // Moving to the month's last day makes its day number the loop bound, so a 29-day February
        // yields 29 strings.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        //得到本月的最后一天
        String dataStr = format.format(calendar.getTime());
        // The year and month text of the last day is reused for every day of the month.
        String[] str = dataStr.replace("-", ",").split(",");
        if (str.length == 3) {
            int lastDay = Integer.parseInt(str[2].trim());
            for (int i = 1; i < lastDay+1; i++) {
                String dd = "" + i;
                // "00".substring(0, 2 - length) supplies the padding: day 5 takes one zero and
                // becomes 05, day 12 takes none.
                dates.add(str[0] + "-" + str[1] + "-" + "00".substring(0, 2 - dd.length()) + i);
            }
        }
        return dates;
    }

    /**
     * Returns weekNumber dates, newest first, starting with date itself; a weekNumber of 1 or less
     * yields only that date.
     */
    public static List<String> getAllWeek(Date date, int weekNumber) {
        List<String> list1 = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        list1.add(format.format(calendar.getTime()));
        Log.d("gy", "List data: 0" + " : " + format.format(calendar.getTime()));
        for (int i = 1; i < weekNumber; i++) {
            // The same Calendar is reused, so the steps accumulate: entry 3 lies 21 days before
            // date.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            Date getDate = calendar.getTime();
            list1.add(format.format(getDate));
            Log.d("gy", "List data: " + i + " : " + format.format(getDate));
        }
        return list1;
    }

    /**
     * Returns the year before a numeric year string, so 2024 gives 2023; non-numeric input leaves
     * year at 0 and returns "0".
     */
    public static String getReduceYears(String date) {
        int year = 0;
        try {
            year = Integer.parseInt(date) - 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return year + "";
    }

    /**
     * Returns today moved by num days (negative goes back) in unpadded yyyy-M-d, so a 7th of May
     * ends in -5-7.
     */
    public static String getDate(int num) {
        Date curDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);
        String strNowTime = format.format(curDate);
        if (num == 0) {
            return strNowTime;
        }
        //给出的日期
        try {
            // Reparsing today's formatted text drops the time of day, so the shift starts from
            // midnight.
            curDate = format.parse(strNowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        //通过日历类对日期进行计算
        calendar.add(Calendar.DAY_OF_YEAR, num);
        //计算后的日期
        return format.format(calendar.getTime());
    }

    public static String getCurrentDateStr(String pattern) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.ENGLISH);
        return sdf.format(date);
    }

    public static String getCurrentDateStr(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Calendar rolls across month and year ends: adding 2 to the 28th of a 29-day February gives
     * the 1st of March; if parsing fails, curDate keeps its initial value and today is returned.
     */
    public static String getDateIncrement(String newCurrent, int num) {
        Date curDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);
        //给出的日期
        try {
            curDate = format.parse(newCurrent);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(curDate);
            calendar.add(Calendar.DAY_OF_YEAR, num);
            curDate = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //计算后的日期
        return format.format(curDate);
    }

    public static int getDateWeek(String today) {
        Date curDate = new Date();
        int dayOfWeek = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();
        try {
            curDate = format.parse(today);
            calendar.setTime(curDate);
            // Calendar numbers Sunday 1 through Saturday 7, so this gives Sunday 0 through
            // Saturday 6; a parse failure also returns 0.
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfWeek;
    }

    /**
     * Returns the length, 28 to 31, of the month that contains the given yyyy-M-d date, or 30 when
     * the text does not parse.
     */
    public static int getDaysOfMonth(String day) {
        try {
            Date curDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);
            curDate = format.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(curDate);
            return calendar.getActualMaximum(Calendar.DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 30;
    }

    /**
     * Whole days elapsed from the start of the given yyyy-MM-dd date until now; future dates and
     * parse failures give 0.
     */
    public static int toDayDifference(String ffwDate) {
        try {
            long unixStamp = System.currentTimeMillis() / 1000;
            Log.d("gy", "DayUtil toDayDifference current: " + unixStamp);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
            //给出的日期
            Date date = format.parse(ffwDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long timeUnix = cal.getTimeInMillis() / 1000;
            Log.d("gy", "DayUtil toDayDifference current: " + timeUnix);
            if (unixStamp < timeUnix) {
                return 0;
            } else {
                // Integer division by 86400 seconds truncates: at 10:00 on the following day, 34
                // hours have passed, which gives 1.
                return (int) ((unixStamp - timeUnix) / (3600 * 24));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Signed day count from currentDate to ffwDate: positive when ffwDate is later, so the 10th
     * against the 1st of the same month gives 9.
     */
    public static int toDayDifference(String ffwDate, String currentDate) {
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);
            //给出的日期
            Date date = format.parse(ffwDate);
            Date cur = format1.parse(currentDate);
            Calendar cal = Calendar.getInstance();
            Calendar calCur = Calendar.getInstance();
            cal.setTime(date);
            calCur.setTime(cur);
            long timeUnix = cal.getTimeInMillis() / 1000;
            long curUnix = calCur.getTimeInMillis() / 1000;
            // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
            return (int) Math.round((timeUnix - curUnix) / (3600 * 24.0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a one-element list: with flag set, the date 280 days before lmpDate; otherwise
     * current reparsed, which drops zero padding such as 03 to 3. Each branch returns null when
     * the string it parses fails, and the other argument is at most written to the log.
     */
    public static List<String> getPregnancyList(boolean flag, String current, String lmpDate) {
        List<String> list1 = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        Date getDate = new Date();
        if (flag) {
            try {
                calendar.setTime(format.parse(lmpDate));
                calendar.add(Calendar.DAY_OF_YEAR, -280);
                getDate = calendar.getTime();
                list1.add(format.format(getDate));
                Log.d("gy", "getPregnancyList List data 0: " + current + " *** " + lmpDate);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("gy", "getPregnancyList List data Exception");
                return null;
            }
            Log.d("gy", "getPregnancyList List data 1 : " + format.format(getDate));
        } else {
            try {
                calendar.setTime(format.parse(current));
                getDate = calendar.getTime();
                list1.add(format.format(getDate));
                Log.d("gy", "getPregnancyList List false data stat 0: " + current);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("gy", "getPregnancyList List data Exception");
                return null;
            }
            Log.d("gy", "getPregnancyList List false data stat 1 : " + format.format(getDate));
        }
        return list1;
    }

    /**
     * Returns ten yyyy-M-d dates 28 days apart, counted from baby's date when report is null and
     * from 280 days before it otherwise; null if baby does not parse.
     */
    public static List<String> getInspectionTimeList(String report, String baby) {
        List<String> list1 = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        Date getDate = new Date();
        try {
            calendar.setTime(format.parse(baby));
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("gy", "getInspectionTimeList List data Exception");
            return null;
        }
        if (report == null) {
            calendar.add(Calendar.DAY_OF_YEAR, 0);
            Log.d("gy", "getInspectionTimeList data " + " : " + format.format(calendar.getTime()));
        } else {
            // Ten 28-day steps total 280 days, so after this step back the last entry equals
            // baby's own date.
            calendar.add(Calendar.DAY_OF_YEAR, -280);
            Log.d("gy", "getInspectionTimeList data 0 " + " : " + format.format(calendar.getTime()));
        }
        for (int i = 0; i < 10; i++) {
            // The step comes before each add, so the start date itself is never listed and the
            // first entry is already 28 days past it.
            calendar.add(Calendar.DAY_OF_YEAR, 28);
            getDate = calendar.getTime();
            list1.add(format.format(getDate));
            Log.d("gy", "getInspectionTimeList data " + (i + 1) + " : " + format.format(getDate));
        }
        return list1;
    }
}
