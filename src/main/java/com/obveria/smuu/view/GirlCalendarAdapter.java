/*
 * Feeds a 49-cell month grid. The first row holds weekday initials; the other 42 cells hold
 * trailing days of the previous month, every day of the target month and leading days of the next,
 * each stored as a "day.lunar" string. The jump constructor turns a month offset into a target
 * year and month, and getCalendar fills the cells through getweek, which also records the header
 * year, month and lunar details. getView splits each string, tints cells and highlights the one
 * matching currentDayString. A separate helper maps a day offset from a cycle start to one of five
 * background codes.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.Date;
import java.util.Locale;

public class GirlCalendarAdapter extends BaseAdapter {


    private boolean isLeapyear = false; //是否为闰年

    private int daysOfMonth = 0; //某月的天数

    /**
     * Used as the number of previous-month cells before day 1, so it decides where the month
     * starts in the grid.
     */
    private int dayOfWeek = 0; //某月第一天是星期几

    private int lastDaysOfMonth = 0; //上月的天数

    private Context context;
    private String[] dayNumber = new String[7 * 7];  //第一行为星期标题，其余为日期
    private static String week[] = {"S", "M", "T", "W", "T", "F", "S"};
    private SpecialCalendar sc = null;
    private LunarCalendar lc = null;
    private Resources res = null;
    private Drawable drawable = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    /**
     * Non-padded pattern: month and day come out as "3", not "03", which matches the
     * String.valueOf values compared in getweek.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);;  //日期格式
    /**
     * getweek writes this only when a cell matches today's date; on a new adapter it stays -1 when
     * today is not in the shown month.
     */
    public int currentFlag = -1; //用于标记当天
    /**
     * Compared in getView with a "year-month-day" string built from the grid, so it must use the
     * same non-padded form.
     */
    public String currentDayString = "";
    private int[] schDateTagFlag = null;  //某月日程安排的日期
    private String showYear = "";  //用于在头部显示的年份
    private String showMonth = "";  //用于在头部显示的月份
    private String animalsYear = "";
    private String leapMonth = "";  //闰哪一个月
    private String cyclical = ""; //天干地支

    //系统当前日期
    private String sysDate = "";

    //系统当前年月日
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";
    private String men_start_day;


    /**
     * The other constructors call this() first, so today's parts exist before getweek compares
     * them.
     */
    public GirlCalendarAdapter() {
        this.sysDate = sdf.format(new Date());
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
    }

    /**
     * Builds no grid. getCalendar(int, int) must run before the adapter is displayed, since
     * getView splits dayNumber entries that are still null.
     */
    public GirlCalendarAdapter(Context context, Resources rs) {
        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        this.res = rs;
    }

    public GirlCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();

        int stepYear = year_c;
        int stepMonth = month_c;
        // Folds month_c plus jumpMonth (S) into a year and a month from 1 to 12. For S > 0 with S
        // % 12 == 0, the year gets S/12 - 1 and the month is 12: S = 12 keeps year_c with
        // December, and S = 13 gives year_c + 1 with January.
        if (jumpMonth+month_c > 0) {
            //往下一个月滑动
            if ((jumpMonth+month_c) % 12 == 0) {
                stepYear = year_c + ((jumpMonth+month_c) ) / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + (jumpMonth+month_c) / 12;
                stepMonth = (jumpMonth+month_c) % 12;
            }
        } else {
            //往上一个月滑动
            stepYear = year_c  - 1 + (jumpMonth+month_c) / 12;
            // For S <= 0, Java division truncates toward zero. S = 0 gives year_c - 1 with
            // December, S = -1 gives year_c - 1 with November, and S = -12 gives year_c - 2 with
            // December.
            stepMonth = 12 + (jumpMonth+month_c) % 12;
        }
        currentYear = String.valueOf(stepYear);  // 得到当前的年
        currentMonth = String.valueOf(stepMonth);  // 得到本月
        currentDay = String.valueOf(day_c);  // 得到当前日

        this.res = rs;

        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));

    }

    public String getCalendar() {
        // Returns the shifted year and month; with the first two constructors both are empty and
        // the result is "-".
        return currentYear + "-" + currentMonth;
    }

    private GirlEn mGirlEn = null;

    /**
     * girlEn must not be null, since its field is read directly.
     */
    public void setMenGirl(GirlEn girlEn) {
        mGirlEn = girlEn;
        men_start_day = girlEn.men_start_day;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. Text, colour and background are all set again below, so
        // nothing from an earlier cell shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.girl_calendar_view_item, null);
        }
        TextView textView = convertView.findViewById(R.id.tvtext);
        // Cells are "label.lunar". Header cells are "S. " with a space after the dot, so the split
        // still yields a second part.
        String tv_date = dayNumber[position].split("\\.")[0];
        String lunar = dayNumber[position].split("\\.")[1];

        SpannableString ss = new SpannableString(tv_date);
        ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, tv_date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1f), 0, tv_date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ss);

        //设置每一天字体颜色
        if ((position < daysOfMonth + dayOfWeek+  7 && position >= dayOfWeek + 7) || position < 7) {
            //当前月信息显示
            textView.setTextColor(context.getResources().getColor(R.color.girl_gray_black_week));
        } else {
            //其他月信息显示
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Previous- and next-month cells can carry the same day number as the current date under
        // the shown year and month, so the range check below keeps the highlight on the target
        // month only.
        String dateString = getShowYear() + "-" + getShowMonth() + "-" + getDateByClickItem(position).split("\\.")[0];
        if (dateString.equals(currentDayString)) {
            if (getStartPositon() <= position && position <= getEndPosition()) {
                textView.setBackgroundResource(R.drawable.calendar_item_view_back);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackground(null);
            }

        } else {
            textView.setBackground(null);
        }

        return convertView;
    }

    /**
     * The sc results must be stored before getweek, which reads daysOfMonth, dayOfWeek and
     * lastDaysOfMonth.
     */
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year);  //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);  //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);  //上一个月的总天数
        Log.d("DAY", isLeapyear + " ======  " + daysOfMonth + "  ============  " + dayOfWeek + "  =========   " + lastDaysOfMonth);
        getweek(year, month);
    }


    /**
     * 将一个月中的每一天的值添加入数组dayNumber中
     */
    private void getweek(int year, int month) {
        int j = 1; //用来计算下个月的第几天
        String lunarDay = "";
        // 所需要显示的49格数据源信息
        for (int i = 0; i < dayNumber.length; i++) {
            if (i < 7) {
                dayNumber[i] = week[i] + ". ";
            } else if (i < dayOfWeek + 7) {  //前一个月
                // First previous-month day shown. With 31 days last month and dayOfWeek 3, temp is
                // 29, and cells 7, 8 and 9 hold 29, 30 and 31.
                int temp = lastDaysOfMonth - dayOfWeek + 1;

                lunarDay = lc.getLunarDate(year, month - 1, temp + i - 7, false);
                dayNumber[i] = (temp + i - 7) + "." + lunarDay;
            } else if (i < daysOfMonth + dayOfWeek + 7) {   //本月
                // The day of month is i - dayOfWeek - 6; with dayOfWeek 3, cell 10 is day 1.
                String day = String.valueOf(i - dayOfWeek + 1 - 7);  //得到的日期
                lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1 - 7, false);
                dayNumber[i] = (i - dayOfWeek + 1 - 7) + "." + lunarDay;

                //对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)) {
                    //标记当前日期
                    currentFlag = i;

                }
                // The header values are written on each target-month cell; they come from the year
                // and month passed in, not from today.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
                setAnimalsYear(lc.animalsYear(year));
                setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
                setCyclical(lc.cyclical(year));
            } else {   //下一个月
                lunarDay = lc.getLunarDate(year, month + 1, j, false);
                dayNumber[i] = j + "." + lunarDay;
                j++;
            }
        }



        String dayString = "";
        for (int i = 0; i < dayNumber.length; i++) {
            dayString = dayString + dayNumber[i] + ":";
        }
        Log.d("DAYNUMBER", dayString);

    }

    /**
     * 匹配日程日期
     */
    public void matchScheduleDate(int year, int month, int day) {

    }

    /**
     * 返回与经期开始日期相差的天数，开始日期为空时返回404
     */
    private int getFirstdayMonthDifference(String timeMillis, String start_time) {

        if (start_time != null) {
            // 404 is the marker that getCalendarBackground checks first to fall back to the
            // pink-period code.
            return DayUtil.toDayDifference(timeMillis, start_time);
        }
        return 404;
    }

    /**
     * 根据与经期开始日相差的天数返回日历背景类型
     *
     * @param dayDifference
     * @return
     */
    private int getCalendarBackground(int dayDifference) {

        // Each missing input (the 404 marker, no entity, or a null length) yields code 2.
        if (dayDifference == 404) {
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        if (mGirlEn == null) {
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        if (mGirlEn.men_continued_day == null) {
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        if (mGirlEn.men_interval_day == null) {
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        }
        // Both values are parsed as decimal integers. A non-numeric string throws
        // NumberFormatException, and an interval of 0 makes the modulo below throw
        // ArithmeticException.
        int men_continued_day = Integer.parseInt(mGirlEn.men_continued_day); // 经期持续天数

        int men_interval_day = Integer.parseInt(mGirlEn.men_interval_day); // 经期间隔天数

        // Example: interval 28 and duration 5 give 28 - 17 - 5 = 6.
        int phase_fertility = men_interval_day - MEN_OVIPOSIT_PER - men_continued_day;   //经期结束到排卵期开始之间的天数

        // Position in the current cycle, taken from the absolute offset: an offset of 33 or -33
        // with interval 28 gives 5.
        int way = Math.abs(dayDifference) % men_interval_day;//在当前周期中的第几天

        // With interval 28, duration 5 and 6 as above: way 0 gives 1, ways 1..4 give 2, ways 5..10
        // give 5, ways 11..20 give 4 except way 14, which gives 3, and ways 21..27 give 5.
        if (dayDifference > 0) {
            if (way == 0) {//初次 经期日历背景 粉色  第一天左右圆角
                return CAL_BACKGROUND_COLOR_PINK_DAY;
            }
            if (way < men_continued_day) { //持续  经期日历背景 粉色  圆角无
                return CAL_BACKGROUND_COLOR_PINK_PRE;
            }
            if (way < men_continued_day + phase_fertility) {//安全期 经期日历背景 绿色  圆角无
                return CAL_BACKGROUND_COLOR_GREEN;
            }
            if (way < men_continued_day + phase_fertility + 10) {
                if (way == men_continued_day + phase_fertility + 3) { //排卵日
                    return CAL_BACKGROUND_COLOR_YELLOW_DAY;
                }
                //排卵期 经期日历背景 黄色 圆角无
                return CAL_BACKGROUND_COLOR_PELLOW_PRE;
            }

            //安全期 经期日历背景 绿色
            return CAL_BACKGROUND_COLOR_GREEN;

        } else if (dayDifference < 0) {
            // Negative offsets use fixed steps instead of the duration. With the same numbers, way
            // 0 gives 1, ways 1..7 give 5, ways 8..17 give 4 except 14, which gives 3, ways 18..23
            // give 5, and ways 24..27 give 2.
            if (way == 0) {//初次 经期日历背景 粉色  第一天左右圆角
                return CAL_BACKGROUND_COLOR_PINK_DAY;
            }
            if (way <= MEN_SECURITY_PRIOR) { //安全期 经期日历背景 绿色
                return CAL_BACKGROUND_COLOR_GREEN;
            }

            if (way <= MEN_OVIPOSIT_PER) {
                if (way == MEN_OVIPOSIT_DAY) {
                    return CAL_BACKGROUND_COLOR_YELLOW_DAY;
                }
                return CAL_BACKGROUND_COLOR_PELLOW_PRE;
            }

            if (way <= (MEN_OVIPOSIT_PER + phase_fertility)) {//安全期 经期日历背景 绿色  圆角无
                return CAL_BACKGROUND_COLOR_GREEN;
            }

            //经期 经期日历背景 粉色
            return CAL_BACKGROUND_COLOR_PINK_PRE;
        } else {
            //起始 经期日历背景 粉色
            return CAL_BACKGROUND_COLOR_PINK_DAY;
        }
    }

    /**
     * Codes 1 to 5 are the only values getCalendarBackground returns; once the inputs are present,
     * an offset of exactly 0 returns code 1.
     */
    private final int CAL_BACKGROUND_COLOR_PINK_DAY = 1;//天
    private final int CAL_BACKGROUND_COLOR_PINK_PRE = 2;//前期

    private final int CAL_BACKGROUND_COLOR_YELLOW_DAY = 3;//天
    private final int CAL_BACKGROUND_COLOR_PELLOW_PRE = 4;//前期

    private final int CAL_BACKGROUND_COLOR_GREEN = 5;

    /**
     * MEN_SECURITY_PRIOR and MEN_OVIPOSIT_DAY are used only for negative offsets; MEN_OVIPOSIT_PER
     * also sets phase_fertility.
     */
    private final int MEN_SECURITY_PRIOR = 7; //经期安全期

    private final int MEN_OVIPOSIT_DAY = 14; //排卵日
    private final int MEN_OVIPOSIT_PER = 17; //排卵期


    //根据点击的item可以得到到日期(阳历和农历)

    public String getDateByClickItem(int position) {
        // Returns the raw "day.lunar" string; positions outside 0..48 throw
        // ArrayIndexOutOfBoundsException.
        return dayNumber[position];
    }

    //得到阳历开始的当前月滑动下标位置

    public int getStartPositon() {
        // First cell of the target month: dayOfWeek 3 gives 10.
        return dayOfWeek + 7;
    }

    //得到阳历结束的当前月滑动的下标位置

    public int getEndPosition() {
        // Last cell of the target month, inclusive: dayOfWeek 3 and 30 days give 39.
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }


    /**
     * Empty until getweek fills a grid containing the target month.
     */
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

}
