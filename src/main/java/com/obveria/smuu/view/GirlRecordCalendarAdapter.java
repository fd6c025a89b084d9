/*
 * Feeds a 49-cell month grid: the first seven cells hold weekday letters and the other 42 hold the
 * end of the previous month, the whole shown month and the start of the next. setDate turns a
 * month offset into a year and month and calls getCalendar(int, int). That method asks
 * SpecialCalendar for the month length and first weekday, then lets getweek fill dayNumber with
 * "day.lunar" strings. getView draws each cell from dayNumber: with isMen set, shown-month days
 * get cycle-phase colors from the data passed to setMenGirl; otherwise days found in the list
 * passed to setPrenancyList are highlighted. The three-argument constructor and setDate must run
 * before the grid asks for views.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.view.calendar.LunarCalendar;
import com.obveria.smuu.view.calendar.SpecialCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GirlRecordCalendarAdapter extends BaseAdapter {
    private boolean isLeapyear = false;  //是否为闰年
    /**
     * Chooses the getView mode: true draws cycle-phase colors, false highlights dates from the
     * pregnancy list.
     */
    private boolean isMen = true;           //是经期  是经期是true  不是经期是 false
    private int daysOfMonth = 0;      //某月的 天数
    /**
     * Number of previous-month cells in the first day row; cell dayOfWeek + 7 holds day 1.
     */
    private int dayOfWeek = 0;        //某月第一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private static String[] week = {"S", "M", "T", "W", "T", "F", "S"};
    /**
     * Seven header cells plus six rows of seven, 49 in all; a cell shows only the text before the
     * first dot of its entry.
     */
    private String[] dayNumber = new String[7 + 6 * 7];  //一个gridview中的日期存入此数组中
    private SpecialCalendar sc = null;
    private LunarCalendar lc = null;
    private Resources res = null;
    private Drawable drawable = null;
    private Context context;
    private GirlEn mGirlEn = null;

    private String men_start_day;  //经期第一天

    private List<String> pregnancyString = null;

    /**
     * Field initializers, including sdf and the "" values of the sys_ fields, run before this
     * body, so the formatter is ready and the split values assigned here are not overwritten.
     */
    public GirlRecordCalendarAdapter() {
        sysDate = sdf.format(new Date()); // 当期日期
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
        Log.d("gyr", "GirlRecordCalendarAdapter  ------ 1 : " + isMen);
    }

    public GirlRecordCalendarAdapter(Context context, Resources rs, boolean isMen) {
        // Runs the no-argument constructor first so today's parts are set; sc and lc are only
        // created here, so getCalendar needs an adapter built this way.
        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        this.res = rs;
        this.isMen = isMen;
        Log.d("gyr", "GirlRecordCalendarAdapter  ------ 2 : " + isMen);
    }

    /**
     * Index of today's cell, set by getweek only when the shown month is the current one; getweek
     * never resets it, so it keeps an older value for other months.
     */
    public int currentFlag = -1;     //用于标记当天
    private String showYear = "";   //用于在头部显示的年份
    private String showMonth = "";  //用于在头部显示的月份
    private String animalsYear = "";
    private String leapMonth = "";  //闰哪一个月
    private String cyclical = "";   //天干地支
    //系统当前时间
    private String sysDate = "";
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";
    /**
     * Unpadded pattern, so months and days come out as "3", not "03", matching the String.valueOf
     * comparisons in getweek.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    public  String currentDayString = "";
    private int[] schDateTagFlag = null;


    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";
    /**
     * Shown month as "year-month" without zero padding; getView appends "-day" to it to compare
     * with pregnancy-list entries.
     */
    public String getCalendar() {
        return currentYear + "-" + currentMonth;
    }

    //通过改变setDate传入的offsetMonth，起到向后翻页的效果
    public void setDate(int offsetMonth, int offsetTodayNum, int year, int month, int day) {

        int iMonth, iYear;
        // Non-positive sums step back a year or more, and Java's % keeps the sign: month 3 with
        // offset -14 gives a sum of -11, so month 12 + (-11) = 1 in year - 1 + 0; a sum of -12
        // gives month 12 of year - 2.
        if (month + offsetMonth <= 0) {
            iMonth = 12 + (month + offsetMonth) % 12;
            iYear = year - 1 + (month + offsetMonth) / 12;
        } else {
            // A positive multiple of 12 is December: month 12 with offset 0 gives month 12 and
            // year + 1 - 1.
            if ((month + offsetMonth) % 12 == 0) {
                iMonth = 12;
                iYear = year + (month + offsetMonth) / 12 - 1;
            } else {
                iMonth = (month + offsetMonth) % 12;
                iYear = year + (month + offsetMonth) / 12;
            }
        }

        this.currentYear = iYear + "";
        this.currentMonth = iMonth + "";
        // The day is stored as passed; the grid layout depends only on year and month.
        this.currentDay = day + "";
        // Rebuilds dayNumber for the new month from the stored strings.
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    //存放经期信息
    public void setMenGirl(GirlEn mGirlEn) {
        // men_start_day is copied here; getView may later replace an empty value with "0" without
        // touching mGirlEn.
        this.mGirlEn = mGirlEn;
        this.men_start_day = mGirlEn.men_start_day;
    }

    public void setPrenancyList(List<String> pregnancyList) {
        // Only the first non-null list is kept and later calls are ignored; getView loops over it
        // in the non-isMen mode.
        if (this.pregnancyString==null){
            this.pregnancyString = pregnancyList;
        }
    }

    @Override
    public int getCount() {
        // Always 49: the header row plus six rows of days.
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Phase codes returned by getCalendarBackground; getView maps 2 to pink_pre, 3 to yellow, 4 to
     * yellow_pre, 5 to green, and any other code, 1 included, to plain pink.
     */
    private final int CAL_BACKGROUND_COLOR_PINK_DAY = 1;
    private final int CAL_BACKGROUND_COLOR_PINK_PRE = 2;
    private final int CAL_BACKGROUND_COLOR_YELLOW_DAY = 3;
    private final int CAL_BACKGROUND_COLOR_PELLOW_PRE = 4;
    private final int CAL_BACKGROUND_COLOR_GREEN = 5;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView textViewDate = null;
        // Inflates only when no recycled view is given; a recycled cell keeps its old look until a
        // branch below sets or clears the background, which each branch does.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.girl_calendar_view_item, null);
        } else {
            view = convertView;
        }
        textViewDate = (TextView) view.findViewById(R.id.tvtext);

        // Cuts at the first dot: header "S. " shows "S" and a day entry shows its number.
        String showDate = dayNumber[position].split("\\.")[0];
        SpannableString spStr = new SpannableString(showDate);
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        spStr.setSpan(styleSpan, 0, showDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan spRel = new RelativeSizeSpan(1f);
        spStr.setSpan(spRel, 0, showDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewDate.setText(spStr);    //显示日期
        Log.d("gyr", "GirlRecordCalendarAdapter getView ------ 1 : " + isMen);
        if (position < 7) {    //表格周日到周六的行格式
            textViewDate.setBackground(null);
            textViewDate.setTextColor(this.context.getResources().getColor(R.color.black));
        } else {

            // Cells from dayOfWeek + 7 through dayOfWeek + 7 + daysOfMonth - 1 hold the shown
            // month; the rest go to the grey branch.
            if ((position < daysOfMonth + dayOfWeek + 7) && position >= dayOfWeek + 7 || position < 7) {    //表格中日期格式
                if (isMen) {    //是经期

                    // Day of month for this cell: position dayOfWeek + 7 gives 1.
                    int date = position - dayOfWeek - 6;

                    Log.d("view", "GirlCalendarAdapter 1: " + currentYear + "-" + currentMonth + "-" +date);
                    Log.d("view", "GirlCalendarAdapter 2: " + getFirstdayMonthDifference(currentYear + "-" + currentMonth + "-" +date,men_start_day));


                    Calendar cal=Calendar.getInstance();//使用日历类
                    int year=cal.get(Calendar.YEAR);//得到年
                    int month=cal.get(Calendar.MONTH)+1;//得到月，因为从0开始的，所以要加1
                    // Falls back to the system year and month if setDate has not filled them.
                    if ("".equals(currentYear)) {
                        currentYear = year + "";
                    }
                    if ("".equals(currentMonth)) {
                        currentMonth = month + "";
                    }

                    // A null or empty start day becomes "0" before the difference is taken, so the
                    // 404 path of getFirstdayMonthDifference is not reached from here.
                    if (men_start_day == null || "".equals(men_start_day) || men_start_day.isEmpty()) {
                        men_start_day = "0";
                    }

                    // This local holds the phase code; it is separate from the public field that
                    // marks today.
                    int currentFlag = getCalendarBackground(getFirstdayMonthDifference(currentYear + "-" + currentMonth + "-" +date, men_start_day));
                    //类型1为粉色固定，2为粉色预测,3为黄色固定,4为黄色预测,5为绿色
                    if (currentFlag == 2) {
                        textViewDate.setBackgroundResource(R.drawable.calendar_item_view_pink_pre);
                    } else if (currentFlag == 3) {
                        textViewDate.setBackgroundResource(R.drawable.calendar_item_view_yellow);
                    } else if (currentFlag == 4) {
                        textViewDate.setBackgroundResource(R.drawable.calendar_item_view_yellow_pre);
                    } else if (currentFlag == 5) {
                        textViewDate.setBackgroundResource(R.drawable.calendar_item_view_green);
                    } else {
                        textViewDate.setBackgroundResource(R.drawable.calendar_item_view_pink);
                    }
                    textViewDate.setTextColor(this.context.getResources().getColor(R.color.white));//字体颜色为白色
                }else{
                    //不是月经期
                    textViewDate.setTextColor(this.context.getResources().getColor(R.color.black));
                    textViewDate.setBackground(null);
                    // Builds "year-month-day" from the shown month and the cell text, such as
                    // "...-3-5", so list entries must use the same unpadded form to match.
                    for (String string: pregnancyString){
                        if ((getCalendar() + "-" + textViewDate.getText().toString()).equals(string)){
                            textViewDate.setTextColor(this.context.getResources().getColor(R.color.white));
                            textViewDate.setBackgroundResource(R.drawable.calendar_item_view_pink);
                        }
                    }
                }
            } else {
                // Days of the previous or next month, dark grey with no background.
                textViewDate.setBackground(null);
                textViewDate.setTextColor(this.context.getResources().getColor(R.color.darkgrey));
            }
        }

        return view;
    }


    // 得到某年的某月的天数且这月的第一天是星期几 日历从上周日算起，开始日为dayOfWeek。
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);   //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); //上一个月的总天数

        Log.d("DAY", isLeapyear + " ======  " + daysOfMonth + "  ============  " + dayOfWeek
                + "  =========   " + lastDaysOfMonth);
        getweek(year, month);

    }

    //表头固定顺序
    private void getweek(int year, int month) {
        // j counts next-month days from 1 for the cells after the shown month.
        int j = 1;
        String lunarDay = "";
        for (int i = 0; i < dayNumber.length; i++) {
            if(i < week.length){
                dayNumber[i] = week[i] + ". ";
            }else if (i < dayOfWeek + 7) {  //前一个月
                // Chosen so that temp + i is the right day when i = 7: with 31 previous days and
                // dayOfWeek 3, cells 7 to 9 show 29, 30 and 31.
                int temp = lastDaysOfMonth - dayOfWeek + 1 - 7;

                lunarDay = lc.getLunarDate(year, month - 1, temp + i, false);
                dayNumber[i] = (temp + i) + "."
                        + lunarDay;

            } else if (i < daysOfMonth + dayOfWeek + 7) {   //本月
                // Cell dayOfWeek + 7 maps to 1; the same value as a string is compared with
                // sys_day.
                String day = String.valueOf(i - dayOfWeek + 1 - 7);   //得到的日期
                lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1 - 7,
                        false);
                dayNumber[i] = (i - dayOfWeek + 1 - 7) + "."
                        + lunarDay;
                //对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year))&& sys_month.equals(String.valueOf(month)) && sys_day.equals(day)) {
                    //设置当天的标志位
                    currentFlag = i;
                }

                //记录本月在头部显示的信息
                setShowYear(String.valueOf(year));
                // These header setters run once per shown-month day with the same values each
                // time.
                setShowMonth(String.valueOf(month));
                setAnimalsYear(lc.animalsYear(year));
                // A leapMonth of 0 is stored as an empty string.
                setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
                setCyclical(lc.cyclical(year));

            } else {    //下一个月

                lunarDay = lc.getLunarDate(year, month + 1, j, false);
                dayNumber[i] = j + "." + lunarDay;
                j++;
            }
        }

        // Joins all 49 entries with ":" for the log only.
        String dayString = "";
        for (int i = 0; i < dayNumber.length; i++) {
            dayString += dayNumber[i]+":";
        }
        Log.d("DAYNUMBER", dayString);
    }

    /**
     * Day difference from DayUtil between the cell date and the start day, both "year-month-day"
     * strings; a null start day gives the sentinel 404.
     */
    private int getFirstdayMonthDifference(String now, String firstDay) {
        if (firstDay != null) {
            return DayUtil.toDayDifference(now, firstDay);
        } else {
            return 404;
        }

    }

    private int getCalendarBackground(int diff) {
        Log.d("view", "GirlCalendar getCalendarBackgrounddiff : " + diff);
        int cycle;
        int curstage;  //当前周期阶段
        int menstrual; //经期天数
        int follicular; //经期后到排卵期的天数
        int ovulationDays; //排卵期天数
        int ovulation; //排卵期开始
        int ovulationDay; //排卵日
        int luteal; //排卵期后到下次经期的天数
        int continueNum = 0;
        // The 404 sentinel and missing profile data all fall back to code 2.
        if (diff == 404) {
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }

        if (mGirlEn == null) {
            Log.d("gy", "GirlCalendarAdapter getCalendarBackground mGirlEn = null");
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        if (mGirlEn.men_continued_day == null) {
            Log.d("gy", "GirlCalendarAdapter getCalendarBackground mGirlEn.men_continued_day = null");
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        if (mGirlEn.men_interval_day == null) {
            Log.d("gy", "GirlCalendarAdapter getCalendarBackground mGirlEn.men_interval_day = null");
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }

        /* 周期大小为 cycle ;
         * CAL_BACKGROUND_COLOR_PINK_DAY 代表经期第一天
         * CAL_BACKGROUND_COLOR_PINK_PRE 代表在月经期
         * CAL_BACKGROUND_COLOR_GREEN 代表在安全期
         * CAL_BACKGROUND_COLOR_PELLOW_PRE 代表在排卵期
         * CAL_BACKGROUND_COLOR_YELLOW_DAY 代表排卵日 */

        cycle = Integer.parseInt(mGirlEn.men_interval_day);
        // Both profile values must parse as integers, and the cycle must be non-zero because it is
        // a divisor below.
        continueNum = Integer.parseInt(mGirlEn.men_continued_day);
        menstrual = continueNum;
        // The days between periods split about 7:10:8 into luteal, ovulation and follicular
        // stretches, with follicular taking the rounding remainder. For a 28-day cycle with 5
        // period days: rest 23, luteal 6, ovulationDays 9, follicular 8, ovulation starts at 13,
        // ovulation day 17.
        luteal = (cycle-continueNum)*7/25;
        ovulationDays = (cycle-continueNum)*10/25;
        follicular = (cycle-continueNum) - ovulationDays - luteal;
        ovulation = menstrual + follicular;
        ovulationDay = ovulationDays/2 + ovulation;
        // Position inside the cycle, counted from the start day, and counted backward when diff is
        // negative.
        curstage = Math.abs(diff)%cycle;
        // Forward, with the 28/5 example: 0 gives 1, 1–4 give 2, 5–12 give 5, 13–21 give 4 except
        // 17, which gives 3, and 22–27 give 5.
        if(diff>0){    //经期第一天之后
            if(curstage == 0){
                return CAL_BACKGROUND_COLOR_PINK_DAY;
            }else if(curstage < menstrual){
                return CAL_BACKGROUND_COLOR_PINK_PRE;
            }else if(curstage<ovulation){
                return CAL_BACKGROUND_COLOR_GREEN;
            }else if(curstage<ovulation + ovulationDays){
                if(curstage==ovulationDay)
                    return CAL_BACKGROUND_COLOR_YELLOW_DAY;
                else
                    return CAL_BACKGROUND_COLOR_PELLOW_PRE;
            }else return CAL_BACKGROUND_COLOR_GREEN;
        }else if(diff < 0){    //经期第一天之前，往前倒推
            if(curstage == 0){
                return CAL_BACKGROUND_COLOR_PINK_DAY;
            }else if(curstage <= luteal){
                return CAL_BACKGROUND_COLOR_GREEN;
            }else if(curstage <= luteal + ovulationDays){
                if(curstage==cycle-ovulationDay)
                    return CAL_BACKGROUND_COLOR_YELLOW_DAY;
                else
                    return CAL_BACKGROUND_COLOR_PELLOW_PRE;
            }else if(curstage <= luteal + ovulationDays + follicular){
                return CAL_BACKGROUND_COLOR_GREEN;
            }else return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        // A diff of 0 is the start day itself.
        return CAL_BACKGROUND_COLOR_PINK_DAY;

    }

    //将点击的日期传出去
    public String getDateByClickItem(int position) {
        // Returns the raw entry: a day number with its lunar text, or a header letter with its
        // dot.
        return dayNumber[position];
    }

    // 在点击gridView时，得到这个月中第一天的位置
    public int getStartPositon() {
        // With dayOfWeek 3 and 31 days, the shown month runs from index 10 to index 40.
        return dayOfWeek + 7;
    }

    // 在点击gridView时，得到这个月中最后一天的位置
    public int getEndPosition() {
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    public String getCyclical() {
        return cyclical;
    }


    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }

    public void matchScheduleDate(int year, int month, int day){

    }
}
