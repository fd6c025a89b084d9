/*
 * Shows a pager of activity and health pages and keeps them filled. When the device type wall is
 * "02" a cycle settings page built from fragment_run_girl_view comes first; then come steps,
 * sleep, heart rate and, except for the "TW" model, blood pressure and blood oxygen. Data arrives
 * from local SQLite rows, from values pushed in through the public add*, set* and update* methods,
 * and from device commands the fragment schedules. The text of mCalendarText is the shared
 * selected day: the step and sleep loaders query by it, and setRunNum and the add*Data methods
 * drop values for other days. mRunOrTabId, mRunViewItem and mSleepViewItem choose what is rebuilt,
 * and view refreshes and day-driven device requests go through mHandler, which drops messages
 * until onCreateView has run init().
 */
package com.obveria.smuu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obveria.smuu.R;
import com.obveria.smuu.activity.GirlNavigationActivity;
import com.obveria.smuu.activity.GirlRecordingActivity;
import com.obveria.smuu.adapter.GirlSettingAdapter;
import com.obveria.smuu.adapter.MainViewPagerAdapter;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.en.RunDataEn;
import com.obveria.smuu.en.SleepDataEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.RunFragmentDataUtil;
import com.obveria.smuu.view.CircleDueView;
import com.obveria.smuu.view.CircleListView;
import com.obveria.smuu.view.DynamicHeartView;
import com.obveria.smuu.view.MainRunView;
import com.obveria.smuu.view.ManyWindow;
import com.obveria.smuu.view.ScrollChartSleepView;
import com.obveria.smuu.view.ScrollChartView;
import com.obveria.smuu.view.ScrollSleepView;
import com.obveria.smuu.view.SingleWindow;
import com.obveria.smuu.view.SmuuCircleView;
import com.obveria.smuu.view.TabsView;
import com.obveria.smuu.view.atuoLocateview.BarAdapter;
import com.obveria.smuu.view.atuoLocateview.En;
import com.obveria.smuu.view.atuoLocateview.HealthyXueLocateAdapter;
import com.obveria.smuu.view.atuoLocateview.LocateHorizontalView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Implements the click handling for the views registered with setOnClickListener(this). onClick
 * tells them apart by reference identity, not by id.
 */
public class RunFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private LineChartView lineChart;
    private RelativeLayout mXinStaticView;
    private RelativeLayout mXinDynamicView;

    /**
     * Host callback set through setonRunFragmentCall. It is null until then, and both call sites
     * test it before use, so calendar taps and page changes still work without a host.
     */
    public onRunFragmentCall runFragmentCall = null;
    /**
     * onAction(View, int) is called with the title view and type 0 when the calendar strip is
     * tapped. onInitCalendar is called after each page selection, before that page reloads its
     * data.
     */
    public interface onRunFragmentCall{
        void onAction(View view, int type);
        void onAction(int type);
        void onInitCalendar();
    }
    /**
     * mViewList 内的顺序，要与 FRAGMENY_ITEM 的顺序保持一致
     */
    private MainViewPagerAdapter viewPagerAdapter;
    private MainViewPagerAdapter viewPagerAdapterTitle;
    private ViewPager viewPager;
    private PagerTabStrip mPagerTabStrip;
    /**
     * Filled in init(). Position i of mViewList is labelled by position i of viewTitleString, and
     * the same "TW" model test gates both lists, so they keep equal length. The FRAGMENY_ITEM_*
     * values must name these positions, which is why init shifts them by one when the cycle page
     * is inserted first.
     */
    private List<View> mViewList = null;
    private List<String> viewTitleString = null;

    private TextView mCalendarTipText;
    /**
     * Holds the selected day as text. init writes it with unpadded month and day (yyyy-M-d).
     * Comparisons either go through getDateFormat, which pads both sides, or compare the raw text,
     * as in the add*Data filters and the early return of updateDay.
     */
    private TextView mCalendarText;
    private LinearLayout mCalendarView;
    private ImageView mCalendar_Image;
    private RelativeLayout mCalendar_layout;

    private View itemRunView;
    private View itemSleepView;
    private View itemXinView;
    private View itemXueView;
    private View itemYangView;

    private View itemWomenView;

    /**
     * Mode tabs of the step page. A tap sets mRunViewItem to 0, 1, 2 or 3 and rebuilds
     * scrollChartView through initData, and setTextColor(0, ...) moves the highlight among these
     * four.
     */
    private TextView mRunDay;
    private TextView mRunOneDay;
    private TextView mRunWeek;
    private TextView mRunMonth;
    private MainRunView runView;
    /**
     * Set by setRunNum from the raw distance string: divided by 1000, rounded to one decimal, then
     * divided by 10. setDistanceText reads it later and converts it to miles when that unit is
     * set.
     */
    public double mUnitKm = 0;
    /**
     * Current pager position, written on each page selection together with
     * SmuuApplication.setRunOrTabId, so onResume can read it back. initHeartSqlData, setDay and
     * toThatDay decide what to refresh from it.
     */
    private int mRunOrTabId = 0;
    /**
     * Step chart mode read by initData: 0 is the hourly chart of the selected day, 1 the days of
     * its week, 2 the weeks of its year and 3 the twelve months. mSleepViewItem uses the same
     * numbering for the sleep charts.
     */
    private int mRunViewItem = 0;
    private int mSleepViewItem = 0;
    /**
     * Wake-up count shown through MSG_UPDATA_WEEKUP. initSleepToDayData resets it to 0 and
     * recounts it from the day's stage list. setSleepNum resets and recounts it whenever the row
     * it reads has a stage list.
     */
    private int mSleepWeekup = 0;
    /**
     * Today's totals, cached by setRunNum when called with toDay true. A step value of "0" means
     * nothing is cached: setRunNum then shows its step argument and skips the override with the
     * application's current distance and calorie.
     */
    private String mToDayStep = "0";
    private String mToDayDistance = "0.0";
    private String mToDayCalorie = "0.0";

    private TextView mSleepNum1;
    private TextView mSleepNum2;
    private TextView mSleepGaol;
    private TextView mTvSleepQuality;
    /**
     * Summary texts prepared by setSleepNum, sleepQuality and sleepNumIsNull and written into the
     * TextViews by the MSG_UPDATA_SLEEP branch. The value "0" in either deep or light also stops
     * initSleepToDayData from drawing the stage chart.
     */
    private String mSleepDeep = "";
    private String mSleepLight = "";
    private String mSleepQuality = "";
    private String lastHeartTime = "0";

    private TextView mSleepOneDay;
    private TextView mSleepDay;
    private TextView mSleepWeek;
    private TextView mSleepMonth;

    private TextView mNum1;
    private TextView mNum1Text;
    private TextView mNum2;
    private TextView mNum2Text;

    private TextView mCurrRun;
    private TextView mTarget_line;
    private TextView mKcal_line;
    private LinearLayout mRunLayoutBg;
    private LinearLayout mRunItemLayoutBg;
    private LinearLayout mRunDateLayoutBg;
    private RelativeLayout mTitleLayoutBg;
    private TextView mRunNumText;
    /**
     * 今日到某日趋向及 周月趋向
     */
    private ScrollChartView scrollChartView;
    /**
     * 当日睡眠趋向图
     */
    private ScrollSleepView mScrollChartViewToday;
    /**
     * 睡眠之 周月趋向图
     */
    private ScrollChartSleepView mScrollSeelpChartView;
    private TextView mRunGaol;
    private TextView mRunGaolText;
    private TextView mRunxinlvText;
    private TextView mRunxinlvText_dpm;
    private TextView mxinValueText2;
    private TextView mxinValueText2_bmp;
    private TextView mYangCircleText;
    private TextView mBpsText;
    private TextView mBpdText;
    private TextView mXueYangText;
    private TextView mXueyaCircleText;
    private TextView mRunViewTips;

    public SmuuCircleView mXincircleView;
    private CircleListView mCircleListView;

    public SmuuCircleView mXuecircleView;

    private SmuuCircleView mYangcircleView;

    private TextView mXinMonth;
    private TextView mXinWeek;
    private TextView mXinDay;
    private TextView mXinOneDay;
    private TextView mXinValueText;

    private TabsView mTabsView;

    // horizontal list view
    private LocateHorizontalView horizontalView_lv;
    private LocateHorizontalView horizontalView_ya;
    private LocateHorizontalView horizontalView_yang;
    private LinearLayout locateXueyaLayout;
    private LinearLayout locateXueYangLayout;
    private BarAdapter mAdapterLv;
    private HealthyXueLocateAdapter mAdapterYa;
    private BarAdapter mAdapterYang;

    private GirlSettingAdapter girlAdapter;

    private String[] mGirlKeyArry = new String[5];
    /**
     * Value column of the settings list, indexed by the GIRL_ITEM_* constants. Slots 0 and 1 hold
     * "". Slots 2 to 5 mirror fields of mGirlEn and are pushed to girlAdapter after each change.
     */
    private String[] mGirlValueArry = new String[6];

    private ListView mGirlSettingList;
    /**
     * Cycle and pregnancy settings being edited. setGirlEn stores it in SmuuApplication and can
     * upload it, and the MSG_UPDATE_CIRCLE branch reloads it from SmuuApplication.
     */
    private GirlEn mGirlEn = null;

    private TextView mTvMenType;
    private TextView mTvMenNum;
    private TextView mTvMenDay;
    private TextView mInitGirl;

    private TextView mTvPregnancyNum;
    private TextView mTvPregnancyDay;

    private SingleWindow mMenDayView;
    //开始日默认为3，结束日默认为8
    private final int MEN_DAY_START = 3;
    private final int MEN_DAY_END = 8;
    private SingleWindow mMenIntView;
    //经期默认为23，结束日默认为90
    private final int MEN_INT_START = 23;
    private final int MEN_INT_END = 90;
    private SingleWindow mMenIntView2;
    //经期默认为23，结束日默认为28
    private final int MEN_INT_END2 = 28;

    private SingleWindow mDueDayView;
    private ManyWindow mDuePerView;
    private ManyWindow mMenPerView;

    private LinearLayout mPregnancyMen;
    private LinearLayout mPregnancyNavDue;
    private LinearLayout mPregnancyDue;
    private TextView mTvPrenancyDueDateKey;
    private TextView mTvPrenancyDueDateVal;
    private TextView mTvPrenancyMenDateVal;
    private TextView mTvPregnancyDue;
    private TextView mTvPregnancyOk;

    private LinearLayout mPregnancySetDueItem;
    private LinearLayout mPregnancySetMenItem;

    private LinearLayout mInspectionTimeItem;
    private LinearLayout mInspectionSwitchItem;

    private CircleDueView mCircleDueView;

    private LinearLayout staticHeartLayout;
    private LinearLayout dynamicHeartLayout;
    private LinearLayout mHeartItemLayoutBg;
    private DynamicHeartView heartView;
    /**
     * True while the dynamic heart panel is shown. updateAdapterLv, a tap on the heart circle and
     * a tap on the static layout set it back to false.
     */
    private boolean isDynamicHeartLayout = false;
    /**
     * Set by setHeartRateText: false when the latest heart value is "0", true otherwise. While it
     * is false, switching to the static panel leaves the horizontal heart strip as it is instead
     * of making it visible.
     */
    private boolean isShowStaticHeartView = true; //是否显示心率列表

    /**
     * Shown in mTvPregnancyNum and passed to mCircleDueView. After setPregnancyDay it is 0 or lies
     * between 2 and 280.
     */
    private int pregnancy_day = 0;


    /**
     * Pager positions of each page. These defaults fit layouts without the cycle page, where WOMEN
     * and RUNED are both 0; onPageSelected tests WOMEN first, so position 0 then reloads through
     * initData rather than updateRun. init renumbers them 0 to 5 when the device type wall is
     * "02".
     */
    private int FRAGMENY_ITEM_WOMEN = 0;
    private int FRAGMENY_ITEM_RUNED = 0;
    private int FRAGMENY_ITEM_SLEEP = 1;
    private int FRAGMENY_ITEM_HEART = 2;
    private int FRAGMENY_ITEM_PRESS = 3;
    private int FRAGMENY_ITEM_OXYGE = 4;

    /**
     * Icons of the settings rows, in the same order as the labels in initWomenView's mKey and the
     * GIRL_ITEM_* constants.
     */
    private int[] mGirlIconArry = {
            R.drawable.girl_inspection_days,
            R.drawable.girl_itme_rec,
            R.drawable.girl_itme_men_day_num,
            R.drawable.girl_itme_men_int,
            R.drawable.girl_itme_men_date,
            R.drawable.girl_itme_men_rem
    };
    //GirlSettingAdapter中对应的名称顺序
    private final int GIRL_ITEM_SWITCH_DUE = 0;
    private final int GIRL_ITEM_CLICK_REC = 1;
    private final int GIRL_ITEM_CLICK_MEN_DAY = 2;
    private final int GIRL_ITEM_CLICK_MEN_INT = 3;
    private final int GIRL_ITEM_CLICK_MEN_PER = 4;
    private final int GIRL_ITEM_CLICK_MEN_REM = 5;

    /**
     * Selectors for getDateFormat. DATA_WEEK has no branch there and yields "".
     */
    private final int DATA_Y_M_D = 0;
    private final int DATA_YEARS = 1;
    private final int DATA_MONTH = 2;
    private final int DATA_WEEK = 3;
    private final int DATA_DAY = 4;

    /**
     * Codes handled by mHandler. MSG_INIT_* rebuild charts from SQL, MSG_UPDATA_* push prepared
     * values into views, codes 11, 12, 13 and 61 send device commands, and 146 redraws the
     * distance text.
     */
    private final int MSG_INIT_RUN = 110;
    private final int MSG_INIT_SLEEP = 111;
    private final int MSG_INIT_HEALTHY = 112;
    private final int MSG_UPDATA_SLEEP = 121;
    private final int MSG_UPDATA_WEEKUP = 122;
    private final int MSG_UPDATA_HEART = 123;
    private final int MSG_UPDATA_PRESS = 124;
    private final int MSG_UPDATA_OXYGE = 125;
    private final int MSG_UPDATE_CIRCLE = 126;
    private final int MSG_SEND_GET_SEND_DELAYED_FLAG = 23;
    private final int MSG_SEND_GET_11_COUNTDOWN = 11;
    private final int MSG_SEND_GET_12_COUNTDOWN = 12;
    private final int MSG_SEND_GET_13_COUNTDOWN = 13;
    private final int MSG_SEND_GET_61_COUNTDOWN = 61;
    private final int MSG_SEND_SET_46_COUNTDOWN = 146;

    /**
     * Captured once in yyyy-M-d when the fragment object is constructed and not refreshed later.
     * It serves as the default start, end and due day of the cycle entity and as the fallback day
     * in setGirlPrompt.
     */
    private String current_day = DayUtil.getCurrentDateStr("yyyy-M-d");
    /**
     * Set in onCreateView before init runs, so the messages init posts are processed. Until then
     * handleMessage returns false for every message.
     */
    private boolean isOncreateView = false;
    private boolean isTenMin = true;

    private List<String> pregnancyString = null;
    /**
     * Shared yyyy-MM-dd formatter, created lazily by several methods. getDate uses it without a
     * null check, so the caller must create it first; getDateFormat and the chart builders do so
     * before their first getDate call.
     */
    private SimpleDateFormat simpleDateFormat;
    private LinearLayout mTitleLayoutBg_;
    /**
     * Kept in a field and registered with the Bluetooth manager in init. Both of its callbacks
     * reload the selected day's sleep summary from SQL.
     */
    private SmuuBluetoothManager.SleepFragmentListener mSleepFragmentListener;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, so
     * messages sent from Bluetooth or network callbacks run their view updates on that thread.
     * Returning true marks a message handled; false passes it on to Handler.handleMessage, which
     * does nothing for a plain Handler.
     */
    public Handler mHandler = new Handler(new WeakReference<Handler.Callback>(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message processed before onCreateView is dropped here and not requeued.
            if (!isOncreateView)return false;
            if (msg.what == MSG_INIT_RUN) {
                // Rebuilds the step chart in the current mode with day_update false, so no device
                // sync is requested.
                initData(mRunViewItem, false);
                return true;
            } else if (msg.what == MSG_INIT_SLEEP) {
                initSleepData(mSleepViewItem, false);
                return true;
            } else if (msg.what == MSG_INIT_HEALTHY) {
                initHeartSqlData();
                return true;
            } else if (msg.what == MSG_UPDATA_SLEEP) {
                mSleepGaol.setText(mSleepDeep);
                mSleepNum1.setText(mSleepLight);
                mTvSleepQuality.setText(mSleepQuality);
                return true;
            } else if (msg.what == MSG_UPDATA_HEART) {
                // Each of these three branches redraws one strip from the list held in
                // mFragDataUtil. The add*Data methods append to that list just before posting the
                // message.
                updateAdapterLv(mFragDataUtil.getHealthy());
                return true;
            } else if (msg.what == MSG_UPDATA_PRESS) {
                updateAdapterYa(mFragDataUtil.getPressure());
                return true;
            } else if (msg.what == MSG_UPDATA_OXYGE) {
                updateAdapterYang(mFragDataUtil.getOxygen());
                return true;
            } else if (msg.what == MSG_UPDATA_WEEKUP) {
                // getString throws IllegalStateException once the fragment is detached, which can
                // happen to a message queued earlier. The catch keeps the handler running.
                try {
                    String weekup = mSleepWeekup + getString(R.string.fragment_sleep_text_7);
                    mSleepNum2.setText(weekup);
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }
                return true;
            }else if (msg.what == MSG_SEND_GET_SEND_DELAYED_FLAG) {
                isTenMin = true;
                return true;
            } else if (msg.what == MSG_SEND_GET_11_COUNTDOWN) {
                // Sends cmdSynchronizationTime with the selected day converted to yyyy-MM-dd.
                // initToDay posts this 600 ms after reading the day's rows.
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSynchronizationTime(false, getDateFormat(DATA_Y_M_D, mCalendarText.getText().toString()));
                return true;
            } else if (msg.what == MSG_SEND_GET_12_COUNTDOWN) {
                // initSleepToDayData posts code 12 at once and code 13 three seconds later.
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetSleepData();
                return true;
            } else if (msg.what == MSG_SEND_GET_13_COUNTDOWN) {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdUpdateSleepData();
                return true;
            } else if (msg.what == MSG_SEND_GET_61_COUNTDOWN) {
                Log.d("gy", "mHandler cmd 61: ");
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdHistoryRunDate();

                return true;

            } else if (msg.what == MSG_SEND_SET_46_COUNTDOWN) {
                // Posted by setRunNum after mUnitKm is set, and by updateDistanceUnit, so the
                // distance is always drawn from the latest mUnitKm in the current unit.
                setDistanceText();
                return true;
            } else if (msg.what == MSG_UPDATE_CIRCLE) {
                Log.d("view", "------------------ MSG_UPDATE_CIRCLE");

                // Reloads the cycle settings from SmuuApplication. For device type wall "02" it
                // redraws the circle list and the phase prompt. A null result replaces mGirlEn
                // with null and skips the redraw.
                mGirlEn = SmuuApplication.getApplication().getGirlInfo();
                if (mGirlEn != null) {
                    if ("02".equals(SmuuApplication.getApplication().getDeviceTypeWall())) {
                        mCircleListView.setDate(mGirlEn);
                        setGirlPrompt();
                    }
                }
                return true;
            } else if (msg.what == 999) {
                mCircleListView.setDate(mGirlEn);
                return true;
            } else if (msg.what == 1000) {
                mPregnancyMen.setVisibility(View.VISIBLE);
                return true;
            } else if (msg.what == 1001) {
                mTabsView.setCurrentTab(0, true);
                return true;
            }
            return false;
        }
    }).get());

    public void setonRunFragmentCall(onRunFragmentCall runFragmentCall){
        this.runFragmentCall = runFragmentCall;
    }
    /**
     * Inflates once and keeps the root in view, so init and all view lookups happen on the first
     * call only, and later calls return the same tree. isOncreateView is set before init because
     * init posts handler messages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isOncreateView = true;
        if (null == view) {
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                // The girl layout is chosen when the device type wall is "02". Inflating with a
                // null parent discards the layout_ attributes on the root element.
                view = inflater.inflate(R.layout.run_fragment_view_girl, null);
            } else {
                view = inflater.inflate(R.layout.run_fragment_view, null);
            }
            init();
        }
        return view;
    }


    /**
     * Reapplies today's totals held in SmuuApplication. setRunNum drops them unless the calendar
     * still shows today, because it compares the passed date with the calendar text.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("gy", "onStart mToDayCalorie" );

        setRunNum(DayUtil.getDate(0), SmuuApplication.getApplication().getCurrentRun(),
                SmuuApplication.getApplication().getCurrentDistance(), SmuuApplication.getApplication().getCurrentCalorie(), false);
    }

    /**
     * Builds the whole view tree, and the order matters. mCalendarText is filled before
     * initFragDataUtil and the page initializers read it. initRunView runs before
     * changeWomenViewColor, which colors its views. The cycle page is added to both lists before
     * the others, so it takes position 0.
     */
    public void init() {
        mCalendarView = view.findViewById(R.id.fragment_run_calendar_layout);
        mCalendarView.setOnClickListener(this);
        mCalendarText = view.findViewById(R.id.fragment_run_calendar_text);
        mCalendarTipText = view.findViewById(R.id.fragment_run_calendar_tip_text);
        Date date = new Date();
        // This local formatter shadows the shared field and writes unpadded month and day, unlike
        // the yyyy-MM-dd field.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        mCalendarText.setText(simpleDateFormat.format(date));
        mViewList = new ArrayList<View>();
        viewTitleString = new ArrayList<String>();
        initFragDataUtil();
        //运动
        itemRunView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_run_run_view, null);
        // For device type wall "02" the girl variants of the sleep and health layouts are used,
        // and the page indices move up by one to make room for the cycle page.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            //女人 (生理期)
            itemWomenView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_run_girl_view, null);
            itemSleepView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_run_sleep_view_girl, null);
            //心率
            itemXinView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthy_xin_view_girl, null, true);
            //血压
            itemXueView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthy_xue_view_girl, null, true);
            //血氧
            itemYangView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthy_yang_view_girl, null, true);
            FRAGMENY_ITEM_WOMEN = 0;
            FRAGMENY_ITEM_RUNED = 1;
            FRAGMENY_ITEM_SLEEP = 2;
            FRAGMENY_ITEM_HEART = 3;
            FRAGMENY_ITEM_PRESS = 4;
            FRAGMENY_ITEM_OXYGE = 5;
        } else {
            itemSleepView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_run_sleep_view, null);
            //心率
            itemXinView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthy_xin_view, null, true);
            //血压
            itemXueView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthy_xue_view, null, true);
            //血氧
            itemYangView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthy_yang_view, null, true);
        }

        initRunView();
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            changeWomenViewColor();
            initWomenView();
            viewTitleString.add(getString(R.string.fragment_girl_menstrual2));
            mViewList.add(itemWomenView);
        }
        //睡眠
        initSleepView();
        //心率
        initXinView();
        //血压
        initXueView();
        //血氧
        initYangView();

        viewTitleString.add(getString(R.string.fragment_run_text));
        viewTitleString.add(getString(R.string.fragment_run_sleep));
        viewTitleString.add(getString(R.string.fragment_healthy_text_1));
        // The "TW" model leaves out the pressure and oxygen pages. Their titles and views are
        // gated by the same test, so viewTitleString and mViewList keep equal length.
        if(!"TW".equals(SmuuApplication.getApplication().getDeviceModel("model"))){
            viewTitleString.add(getString(R.string.fragment_healthy_text_2));
            viewTitleString.add(getString(R.string.fragment_healthy_text_3));
        }
        mViewList.add(itemRunView);
        mViewList.add(itemSleepView);
        mViewList.add(itemXinView);
        if(!"TW".equals(SmuuApplication.getApplication().getDeviceModel("model"))) {
            mViewList.add(itemXueView);
            mViewList.add(itemYangView);
        }
        viewPagerAdapter = new MainViewPagerAdapter(mViewList, viewTitleString);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_run_viewpage);
        mPagerTabStrip = (PagerTabStrip) view.findViewById(R.id.fragment_run_viewpage_tab);

        mTabsView = view.findViewById(R.id.fragment_run_tabs);
        mTabsView.setTabs(viewTitleString);
        // mTabsView gets the titles, and message 1001 selects tab 0 after 200 ms. Tapping a tab
        // scrolls the pager smoothly to it, although init hides mTabsView at the end and shows the
        // PagerTabStrip instead.
        mHandler.sendEmptyMessageDelayed(1001, 200);
        mTabsView.setOnTabsItemClickListener(new TabsView.OnTabsItemClickListener() {
            @Override
            public void onClick(View vew, int index) {
                viewPager.setCurrentItem(index, true);
            }
        });

        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            mPagerTabStrip.setTextColor(getResources().getColor(R.color.girl_pink));
            mPagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.white));
            mPagerTabStrip.setTabIndicatorColorResource(R.color.girl_pink);
        } else {
            mPagerTabStrip.setTextColor(getResources().getColor(R.color.white));
            mPagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.main_color));
            mPagerTabStrip.setTabIndicatorColorResource(R.color.white);
        }
        mPagerTabStrip.setTextSpacing(-1);
        mPagerTabStrip.setClickable(false);
        mPagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mPagerTabStrip.setBackgroundColor(getResources().getColor(R.color.tranparent));
        mPagerTabStrip.setDrawFullUnderline(false);

        // On each selection it records the position in SmuuApplication and mRunOrTabId, syncs the
        // tab view and lets the host reset its calendar. It then sets the calendar to today, or to
        // yesterday on the sleep page, and reloads that page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                SmuuApplication.getApplication().setRunOrTabId(i);
                mRunOrTabId = i;
                mTabsView.setCurrentTab(i, true);
                if (runFragmentCall != null)
                    runFragmentCall.onInitCalendar();
                // Non-sleep pages get today here. The sleep branch below overwrites it with
                // yesterday, so the sleep page opens on the previous day.
                if (i != FRAGMENY_ITEM_SLEEP) {
                    mCalendarText.setText(DayUtil.getDate(0));
                }
                if (i == FRAGMENY_ITEM_WOMEN) {
                    initData(mRunViewItem, false);
                } else if (i == FRAGMENY_ITEM_RUNED) {
                    updateRun();
                } else if (i == FRAGMENY_ITEM_SLEEP) {
                    mCalendarText.setText(DayUtil.getDate(-1));
                    // setSleepNum reads mCalendarText, so it has to follow the change to
                    // yesterday. updateSleep then rebuilds the chart 100 ms later through
                    // MSG_INIT_SLEEP.
                    setSleepNum("FRAGMENY_ITEM_SLEEP");
                    updateSleep();
                } else if (i == FRAGMENY_ITEM_HEART) {
                    // RunFragmentDataUtil is rekeyed to the calendar day before initHeartSqlData
                    // reads its lists. The three health pages share this path, and
                    // initHeartSqlData picks the list by mRunOrTabId.
                    mFragDataUtil.setData(mCalendarText.getText().toString());
                    initHeartSqlData();
                } else if (i == FRAGMENY_ITEM_PRESS) {
                    mFragDataUtil.setData(mCalendarText.getText().toString());
                    initHeartSqlData();
                } else if (i == FRAGMENY_ITEM_OXYGE) {
                    mFragDataUtil.setData(mCalendarText.getText().toString());
                    initHeartSqlData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The page listener is attached before the adapter, and the pager starts at position 0.
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setCurrentItem(0);
        // Both callbacks only reload the summary through setSleepNum. The wake-up argument is not
        // needed, because setSleepNum recounts wake-ups from the stored stage list.
        mSleepFragmentListener = new SmuuBluetoothManager.SleepFragmentListener() {
            @Override
            public void sleepDataListener() {
                setSleepNum("sleepDataListener");
            }

            @Override
            public void setSleepWeekUp(int wekup) {
                setSleepNum("setSleepWeekUp");
            }
        };
        SmuuBluetoothManager.getSmuuBluetoothManger().setSleepFragmentListener(mSleepFragmentListener);

        // Highlights the today tab of the step page, matching the mRunViewItem 0 that initRunView
        // set.
        setTextColor(0, mRunDay);
        reviseViewpagerConfigurePara();
        // Redraws the cycle circle and phase prompt from the stored settings once the handler
        // processes it.
        mHandler.sendEmptyMessage(MSG_UPDATE_CIRCLE);
        mTabsView.setVisibility(View.GONE);
        mPagerTabStrip.setVisibility(View.VISIBLE);
    }

    /**
     * Recolors the step page for the girl theme. It reads fields bound in initRunView and
     * mCalendarText, so it has to run after both.
     */
    public void changeWomenViewColor() {
        mRunLayoutBg.setBackgroundResource(R.color.white);
        mRunItemLayoutBg.setBackgroundResource(R.color.white);
        mRunDateLayoutBg.setBackgroundResource(R.color.girl_tip_gray);
        mRunViewTips.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
        mRunGaol.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
        mRunGaolText.setTextColor(getResources().getColor(R.color.girl_gray_black_week));

        mNum1.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
        mNum1Text.setTextColor(getResources().getColor(R.color.girl_gray_black_week));

        mNum2.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
        mNum2Text.setTextColor(getResources().getColor(R.color.girl_gray_black_week));

        mTarget_line.setBackgroundColor(getResources().getColor(R.color.black_tran));
        mKcal_line.setBackgroundColor(getResources().getColor(R.color.black_tran));

        mCalendarText.setTextColor(getResources().getColor(R.color.girl_gray_black_num));
        mRunNumText.setTextColor(getResources().getColor(R.color.girl_pink));
        mCurrRun.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Uses reflection to set two private ViewPager thresholds to raw values: mFlingDistance to 8
     * and mMinimumVelocity to 5. Shorter and slower flings then count when the pager picks the
     * target page. If the fields are absent, the exceptions are printed and the pager keeps its
     * defaults.
     */
    public void reviseViewpagerConfigurePara() {
        try {
            Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            mFlingDistance.setAccessible(true);
            int flingDistance = (int) mFlingDistance.get(viewPager);
            mFlingDistance.set(viewPager, 8);

            Field mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            int minimumVelocity = (int) mMinimumVelocity.get(viewPager);
            mMinimumVelocity.set(viewPager, 5);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化女生模式的相关界面
     */
    public void initWomenView() {
        // Row labels in the order of mGirlIconArry and the GIRL_ITEM_* constants, so the list
        // position passed to onItemClick maps straight onto those constants.
        String[] mKey = {
                getString(R.string.fragment_girl_pregnancy_switch_due),
                getString(R.string.fragment_girl_recording),
                getString(R.string.fragment_girl_menstrual_day),
                getString(R.string.fragment_girl_menstrual_interval),
                getString(R.string.fragment_girl_menstrual_period),
                getString(R.string.fragment_girl_menstrual_remind)
        };
        mPregnancyMen = itemWomenView.findViewById(R.id.gril_view_men);
        mPregnancyNavDue = itemWomenView.findViewById(R.id.gril_view_nav_due);
        mPregnancyDue = itemWomenView.findViewById(R.id.gril_view_due);
        mTvMenType = itemWomenView.findViewById(R.id.fragment_girl_tx_type);
        mTvMenNum = itemWomenView.findViewById(R.id.fragment_girl_tx_num);
        mInitGirl = itemWomenView.findViewById(R.id.init_girl);
        mTvMenDay = itemWomenView.findViewById(R.id.fragment_girl_tx_day);
        //设置项、下面listview
        mGirlSettingList = (ListView) itemWomenView.findViewById(R.id.fragment_girl_listview);
        //周期设置
        mCircleListView = itemWomenView.findViewById(R.id.fragment_girl_circle_listview);

        mPregnancySetDueItem = itemWomenView.findViewById(R.id.girl_pregnancy_select_due_date);
        mPregnancySetMenItem = itemWomenView.findViewById(R.id.girl_pregnancy_select_men_date);

        mInspectionTimeItem = itemWomenView.findViewById(R.id.girl_inspection_day);
        mInspectionSwitchItem = itemWomenView.findViewById(R.id.girl_inspection_switch);

        //孕周视图
        mCircleDueView = itemWomenView.findViewById(R.id.girl_pregnancy_circle);
        mTvPrenancyDueDateKey = itemWomenView.findViewById(R.id.girl_pregnancy_due_date);
        mTvPrenancyDueDateVal = itemWomenView.findViewById(R.id.girl_pregnancy_due_value);
        mTvPrenancyMenDateVal = itemWomenView.findViewById(R.id.girl_pregnancy_men_value);
        mTvPregnancyDue = itemWomenView.findViewById(R.id.girl_pregnancy_due_set);
        mTvPregnancyOk = itemWomenView.findViewById(R.id.girl_pregnancy_due_ok);
        mTvPregnancyNum = itemWomenView.findViewById(R.id.girl_pregnancy_due_num);
        mTvPregnancyDay = itemWomenView.findViewById(R.id.girl_pregnancy_due_day);


        girlAdapter = new GirlSettingAdapter(getActivity(), mGirlIconArry, mKey);
        //初始化生理期信息的实体
        if (null == (mGirlEn = SmuuApplication.getApplication().getGirlInfo())) {
            // Without stored settings a default entity is built: continued day 7, interval 28,
            // current_day as start, end and pregnancy day, and switch "0". mInitGirl is then
            // shown, and tapping it opens GirlNavigationActivity.
            mGirlEn = new GirlEn();
            mGirlEn.men_continued_day = 7 + "";
            mGirlEn.men_interval_day = 28 + "";
            mGirlEn.men_start_day = current_day;
            mGirlEn.men_pregnancy_switch = "0";
            mGirlEn.men_end_pregnancy_day = current_day;
            mGirlEn.men_pregnancy_day = current_day;

            // mInitGirl is made visible only here, for the default entity.
            mInitGirl.setVisibility(View.VISIBLE);
        }
        Log.d("gy", "mGirlValueArry2: " + mGirlEn.men_continued_day);
        Log.d("gy", "mGirlValueArry3: " + mGirlEn.men_interval_day);
        Log.d("gy", "mGirlValueArry4: " + mGirlEn.men_start_day);
        Log.d("gy", "mGirlValueArry5: " + mGirlEn.men_pregnancy_switch);

        // The slots follow the list rows: 2 holds the duration, 3 the interval, 4 the start day
        // and 5 the reminder switch.
        mGirlValueArry[GIRL_ITEM_CLICK_MEN_DAY] = mGirlEn.men_continued_day;
        mGirlValueArry[GIRL_ITEM_CLICK_MEN_INT] = mGirlEn.men_interval_day;
        mGirlValueArry[GIRL_ITEM_CLICK_MEN_PER] = mGirlEn.men_start_day;
        mGirlValueArry[GIRL_ITEM_CLICK_MEN_REM] = mGirlEn.men_pregnancy_switch;
        // The device gets continued day, interval and start day as soon as the page is built,
        // whether the values were stored or defaulted.
        SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(mGirlEn.men_continued_day,
                mGirlEn.men_interval_day,
                mGirlEn.men_start_day);

        // The pregnancy page shows the interval in this text. While isMenMode is false, the
        // interval wheels write their pick into this same text.
        mTvPrenancyMenDateVal.setText(mGirlEn.men_interval_day);
        // Starts the pregnancy section in the not-known layout, which also sets
        // men_end_pregnancy_day and sets isPregnancyKnow to false. pregnancy_day is still 0 at
        // this point, so mCircleDueView starts from 0.
        setKnowPregnancyLayout(false);
        mCircleDueView.setDate(pregnancy_day);
        mGirlValueArry[GIRL_ITEM_SWITCH_DUE] = "";
        mGirlValueArry[GIRL_ITEM_CLICK_REC] = "";
        mTvMenType.setText(this.getString(R.string.fragment_girl_menstrual2));
        // The spans cover characters 3 to 7 of the localized text, enlarging them 1.4 times and
        // coloring them. setSpan throws IndexOutOfBoundsException if a translation is shorter than
        // 7 characters.
        String titleString = this.getString(R.string.fragment_girl_menstrual_date0);
        SpannableString spannable = new SpannableString(titleString);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F86575"));
        RelativeSizeSpan spanRed = new RelativeSizeSpan(1.4f);
        spannable.setSpan(spanRed, 3, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(redSpan, 3, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mInitGirl.setText(spannable);

        mInitGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GirlNavigationActivity.class);
                startActivity(intent);
            }
        });
        // getWeekDate turns the unpadded month number into a month label, followed by the day of
        // month and a day label, separated by tabs.
        mTvMenDay.setText(getWeekDate(DayUtil.getCurrentDateStr("M")) + "\t" + DayUtil.getCurrentDateStr("d") + "\t" + getString(R.string.fragment_run_day));
        mTvPregnancyDay.setText(getWeekDate(DayUtil.getCurrentDateStr("M")) + "\t" + DayUtil.getCurrentDateStr("d") + "\t" + getString(R.string.fragment_run_day));
        girlAdapter.setDate(mGirlValueArry);
        mGirlSettingList.setAdapter(girlAdapter);

        int intervalDay;
        int continuedDay;
        // Continued day and interval fall back to 3 and 28 when either string is empty. These two
        // values only serve to place the wheels below.
        if (!"".equals(mGirlEn.men_continued_day) && !"".equals(mGirlEn.men_interval_day)) {
            continuedDay = Integer.parseInt(mGirlEn.men_continued_day);
            intervalDay = Integer.parseInt(mGirlEn.men_interval_day);
        } else {
            continuedDay = 3;
            intervalDay = 28;
        }
        // The fourth constructor argument is continuedDay - MEN_DAY_START, which is 4 for a 7-day
        // duration on the 3..8 wheel.
        mMenDayView = new SingleWindow(getActivity(), MEN_DAY_START, MEN_DAY_END, continuedDay - MEN_DAY_START, new SingleWindow.OnWheelPopwindowListener() {
            @Override
            public void OnWheelPopwindowClick(int position, String str) {
                Log.d("wl", "******pop_item*******" + str);
                // A pick updates the list slot, the entity, the list, the circle and the prompt,
                // sends the cycle to the device and saves with upload, in that order.
                mGirlValueArry[GIRL_ITEM_CLICK_MEN_DAY] = str;
                mGirlEn.men_continued_day = str;
                girlAdapter.setDate(mGirlValueArry);
                mCircleListView.setDate(mGirlEn);
                setGirlPrompt();
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(mGirlEn.men_continued_day,
                        mGirlEn.men_interval_day,
                        mGirlEn.men_start_day);
                setGirlEn(mGirlEn, true);
            }
        });
        // Interval wheel from 23 to 90. While isMenMode is false, a pick only changes the interval
        // shown on the pregnancy page and leaves mGirlEn unchanged.
        mMenIntView = new SingleWindow(getActivity(), MEN_INT_START, MEN_INT_END, intervalDay - MEN_INT_START, new SingleWindow.OnWheelPopwindowListener() {
            @Override
            public void OnWheelPopwindowClick(int position, String str) {
                Log.d("wl", "******pop_item1*******" + str);
                if (!mGirlEn.isMenMode) {
                    mTvPrenancyMenDateVal.setText(str);
                } else {
                    mGirlValueArry[GIRL_ITEM_CLICK_MEN_INT] = str;
                    mGirlEn.men_interval_day = str;
                    girlAdapter.setDate(mGirlValueArry);
                    mCircleListView.setDate(mGirlEn);
                    setGirlPrompt();
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(mGirlEn.men_continued_day,
                            mGirlEn.men_interval_day,
                            mGirlEn.men_start_day);
                    setGirlEn(mGirlEn, true);
                }
            }
        });
        // Same handling as mMenIntView over 23 to 28, opened from mPregnancySetMenItem. In
        // menstrual mode it saves without upload.
        mMenIntView2 = new SingleWindow(getActivity(), MEN_INT_START, MEN_INT_END2, intervalDay - MEN_INT_START, new SingleWindow.OnWheelPopwindowListener() {
            @Override
            public void OnWheelPopwindowClick(int position, String str) {
                Log.d("wl", "******pop_item2*******" + str);
                if (!mGirlEn.isMenMode) {
                    mTvPrenancyMenDateVal.setText(str);
                } else {
                    mGirlValueArry[GIRL_ITEM_CLICK_MEN_INT] = str;
                    mGirlEn.men_interval_day = str;
                    girlAdapter.setDate(mGirlValueArry);
                    mCircleListView.setDate(mGirlEn);
                    setGirlPrompt();
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(mGirlEn.men_continued_day,
                            mGirlEn.men_interval_day,
                            mGirlEn.men_start_day);
                    setGirlEn(mGirlEn, false);
                }
            }
        });

        // arg2 is the row position, matched against the GIRL_ITEM_* constants. Positions outside
        // 0..5 match no case and do nothing.
        mGirlSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                switch (arg2) {
                    // The first row flips the pregnancy page between the due-date input and the
                    // period-date input and shows the pregnancy navigation. isMenMode becomes
                    // false, which redirects the interval wheels, and the entity is saved locally
                    // without upload.
                    case GIRL_ITEM_SWITCH_DUE:
                        if (mPregnancySetMenItem.getVisibility() == View.VISIBLE) {
                            mPregnancySetMenItem.setVisibility(View.GONE);
                            setKnowPregnancyLayout(true);
                        } else {
                            mPregnancySetMenItem.setVisibility(View.VISIBLE);
                            setKnowPregnancyLayout(false);
                        }
                        mPregnancyMen.setVisibility(View.GONE);
                        mPregnancyNavDue.setVisibility(View.VISIBLE);
                        mGirlEn.isMenMode = false;
                        setGirlEn(mGirlEn, false);
                        break;
                    case GIRL_ITEM_CLICK_REC:

                        // Opens the recording screen with start day, continued day and interval.
                        // These rows send "1" as girl_is_men, while mInspectionTimeItem sends "0".
                        Intent intent = new Intent(getActivity(), GirlRecordingActivity.class);
                        intent.putExtra("girl_start_day", mGirlEn.men_start_day);
                        intent.putExtra("girl_conti_day", mGirlEn.men_continued_day);
                        intent.putExtra("girl_inter_day", mGirlEn.men_interval_day);
                        intent.putExtra("girl_is_men", "1");
                        startActivity(intent);
                        break;
                    case GIRL_ITEM_CLICK_MEN_DAY:
                        // The isShowing test stops a second tap from showing the wheel again while
                        // it is open.
                        if (!mMenDayView.isShowing()) {
                            mMenDayView.showAtLocation((View) itemWomenView.findViewById(R.id.girl_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;
                    case GIRL_ITEM_CLICK_MEN_INT:
                        if (!mMenIntView.isShowing()) {
                            mMenIntView.showAtLocation((View) itemWomenView.findViewById(R.id.girl_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;
                    case GIRL_ITEM_CLICK_MEN_PER:
                        // A null or empty start day becomes today before the picker opens. The
                        // picker goes five years back and, with max 0, ends at the current time;
                        // action 0 routes the pick to the start day.
                        if (mGirlEn.men_start_day == null || mGirlEn.men_start_day.isEmpty())
                            mGirlEn.men_start_day = DayUtil.getCurrentDateStr("yyyy-M-d");
                        setSlectorDate(mGirlEn.men_start_day, "yyyy-M-d", 5, 0, 0);
                        break;
                    case GIRL_ITEM_CLICK_MEN_REM:
                        // Toggles the switch between "0" and "1"; any value other than "0" becomes
                        // "0". The new value is stored in mGirlEn and uploaded.
                        if (mGirlValueArry[GIRL_ITEM_CLICK_MEN_REM].equals("0"))
                            mGirlValueArry[GIRL_ITEM_CLICK_MEN_REM] = "1";
                        else
                            mGirlValueArry[GIRL_ITEM_CLICK_MEN_REM] = "0";
                        mGirlEn.men_pregnancy_switch = mGirlValueArry[GIRL_ITEM_CLICK_MEN_REM];
                        girlAdapter.setDate(mGirlValueArry);
                        setGirlEn(mGirlEn, true);
                        break;
                }
            }
        });


        // onClick handles these four pregnancy controls and the two inspection items.
        mPregnancySetDueItem.setOnClickListener(this);
        mPregnancySetMenItem.setOnClickListener(this);
        mTvPregnancyDue.setOnClickListener(this);
        mTvPregnancyOk.setOnClickListener(this);


        mInspectionTimeItem.setOnClickListener(this);
        mInspectionSwitchItem.setOnClickListener(this);
    }

    /**
     * Binds the step page's views. It has to run before changeWomenViewColor and before the first
     * setRunNum call, since both use these fields. Its MSG_INIT_RUN is processed because
     * onCreateView has already set isOncreateView.
     */
    public void initRunView() {

        mRunLayoutBg = itemRunView.findViewById(R.id.run_layout);
        mRunItemLayoutBg = itemRunView.findViewById(R.id.run_item_layout);
        mRunDateLayoutBg = itemRunView.findViewById(R.id.run_date_layout);
        //运动tab
        runView = itemRunView.findViewById(R.id.run_fragment_run_view);


        mRunDay = itemRunView.findViewById(R.id.fragment_run_run_day);
        mRunOneDay = itemRunView.findViewById(R.id.fragment_run_run_one_day);
        mRunWeek = itemRunView.findViewById(R.id.fragment_run_run_week);
        mRunMonth = itemRunView.findViewById(R.id.fragment_run_run_month);

        mRunDay.setOnClickListener(this);
        mRunOneDay.setOnClickListener(this);
        mRunWeek.setOnClickListener(this);
        mRunMonth.setOnClickListener(this);

        scrollChartView = itemRunView.findViewById(R.id.fragment_run_scroll_chart);
        mRunNumText = itemRunView.findViewById(R.id.fragment_run_run_view_num);
        mCurrRun = itemRunView.findViewById(R.id.fragment_run_run_curr_run);
        mRunGaol = itemRunView.findViewById(R.id.frament_run_view_run_num);
        mRunGaolText = itemRunView.findViewById(R.id.frament_run_view_run_num_t);

        mNum1 = itemRunView.findViewById(R.id.frament_run_view_run_len);
        mNum1Text = itemRunView.findViewById(R.id.frament_run_view_run_len_t);

        mNum2 = itemRunView.findViewById(R.id.frament_run_view_run_k);
        mNum2Text = itemRunView.findViewById(R.id.frament_run_view_run_k_t);

        mTarget_line = itemRunView.findViewById(R.id.target_line);
        mKcal_line = itemRunView.findViewById(R.id.kcal_line);

        mRunViewTips = itemRunView.findViewById(R.id.fragment_run_run_tips);

        // getDrinkType("device_set_unit") equal to 1 selects the mile label. setDistanceText
        // applies the same test when it converts mUnitKm.
        if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
            mNum1Text.setText(R.string.fragment_run_leng_mile);
        } else {
            mNum1Text.setText(R.string.fragment_run_leng_kg);
        }

        // The goal comes from the stored user, and onResume reloads it. setRunNum raises a goal
        // below 4000 to 4000 before using it.
        if (SmuuApplication.getApplication().getUserEn() != null) {
            mRunGaol.setText(SmuuApplication.getApplication().getUserEn().goal);
        }

        mRunDay.setTextColor(getResources().getColor(R.color.main_text_color));
        mRunOneDay.setTextColor(getResources().getColor(R.color.colorText));
        mRunWeek.setTextColor(getResources().getColor(R.color.colorText));
        mRunMonth.setTextColor(getResources().getColor(R.color.colorText));
        // Mode 0, the hourly chart of the selected day.
        mRunViewItem = 0;

        mHandler.sendEmptyMessage(MSG_INIT_RUN);
    }

    /**
     * The sleep layout reuses the step page's view ids for its three summary values. Because they
     * are looked up inside itemSleepView, they resolve to the sleep page's own views.
     */
    public void initSleepView() {
        mScrollSeelpChartView = itemSleepView.findViewById(R.id.fragment_sleep_scroll_chart);
        mScrollChartViewToday = itemSleepView.findViewById(R.id.fragment_run_scroll_chart_today);
        //睡眠tab
        mSleepOneDay = itemSleepView.findViewById(R.id.fragment_run_sleep_one_day);
        mSleepDay = itemSleepView.findViewById(R.id.fragment_run_sleep_day);
        mSleepWeek = itemSleepView.findViewById(R.id.fragment_run_sleep_week);
        mSleepMonth = itemSleepView.findViewById(R.id.fragment_run_sleep_month);

        mSleepOneDay.setOnClickListener(this);
        mSleepDay.setOnClickListener(this);
        mSleepWeek.setOnClickListener(this);
        mSleepMonth.setOnClickListener(this);

        mSleepGaol = itemSleepView.findViewById(R.id.frament_run_view_run_num);
        mSleepNum1 = itemSleepView.findViewById(R.id.frament_run_view_run_len);
        mSleepNum2 = itemSleepView.findViewById(R.id.frament_run_view_run_k);
        mTvSleepQuality = itemSleepView.findViewById(R.id.fragment_run_sleep_quality);
    }

    /**
     * A null argument keeps the current entity. The entity is stored in SmuuApplication on every
     * call, and isNet true also uploads it through CallManager.
     */
    public void setGirlEn(GirlEn girlEn, boolean isNet) {
        if (girlEn != null) mGirlEn = girlEn;
        SmuuApplication.getApplication().setGirlInfo(mGirlEn);
        if (isNet) CallManager.getCallManager().httpUpdateGirlInfo(mGirlEn);
    }

    /**
     * Switches the pages to a newly picked day. Null means today, and a day equal to the current
     * calendar text returns at once. Otherwise it requests the day's five data sets over HTTP,
     * writes the day into mCalendarText before any loader runs, and resets the visible page to its
     * day view. It then clears the step numbers and reloads steps, sleep, health and the cycle
     * prompt.
     */
    public void updateDay(String day) {
        if (day == null) day = DayUtil.getDate(0);
        Log.d("gy", "--- RunFragment updateDay : " + day);
        if (mCalendarText != null) {
            if (day.equals(mCalendarText.getText().toString())) return;
            CallManager.getCallManager().httpGetSleep(day);
            CallManager.getCallManager().httpGetHeart(day);
            CallManager.getCallManager().httpGetBlood(day);
            CallManager.getCallManager().httpGetOxygen(day);
            CallManager.getCallManager().httpGetRun(day);
            mCalendarText.setText(day);
            // Page positions differ by one when the cycle page is present, so the device type wall
            // decides which numbering toThatDay uses.
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                toThatDay(true);
            } else toThatDay(false);
            Log.d("gy", "mRunOrTabId: " + mRunOrTabId);
            Log.d("gy", "mRunViewItem: " + mRunViewItem);
            Log.d("gy", "mSleepViewItem: " + mSleepViewItem);
            // Passes zeros for the picked day so the step numbers are reset before initData fills
            // them. When the picked day is today and a step count is cached, setRunNum shows the
            // cached count instead.
            setRunNum(day, "0", "0", "0", false);
            // With day_update true and mode 0, initToDay may schedule a device sync for the day.
            initData(mRunViewItem, true);
            setSleepNum("Calendar");
            initSleepData(mSleepViewItem, true);
            mFragDataUtil.setData(day);
            initHeartSqlData();
            setGirlPrompt();
        }
    }

    /**
     * Returns the steps or sleep page to its day view and moves the tab highlight. With girl true,
     * steps are expected at position 1 and sleep at 2; otherwise at 0 and 1. Other pages are not
     * touched.
     */
    public void toThatDay(boolean girl) {
        if (girl) {
            if (mRunOrTabId == 1) {
                //如果查看当天数据，跳转到今日
                if (mRunViewItem != 0) {
                    mRunViewItem = 0;
                    setTextColor(0, mRunDay);
                }
            } else if (mRunOrTabId == 2) {
                if (mSleepViewItem != 0) {
                    mSleepViewItem = 0;
                    setTextColor(1, mSleepOneDay);
                }
            }
        } else {
            if (mRunOrTabId == 0) {
                //如果查看当天数据，跳转到今日
                if (mRunViewItem != 0) {
                    mRunViewItem = 0;
                    setTextColor(0, mRunDay);
                }
            } else if (mRunOrTabId == 1) {
                if (mSleepViewItem != 0) {
                    mSleepViewItem = 0;
                    setTextColor(1, mSleepOneDay);
                }
            }
        }
    }


    /**
     * A null day hides the tip, and any other value is shown as given.
     */
    public void updateTipDay(String day) {
        if (day == null) {
            mCalendarTipText.setVisibility(View.GONE);
        } else {
            mCalendarTipText.setVisibility(View.VISIBLE);
            mCalendarTipText.setText(day);

        }
    }
    /**
     * Puts the calendar back on today, or on yesterday when the sleep page is current, and
     * reapplies the cached totals on other pages. It then rebuilds the day sleep chart and the
     * hourly step chart with device sync requests allowed.
     */
    public void setDay() {
        if (mCalendarText != null) {
            if (mRunOrTabId == FRAGMENY_ITEM_SLEEP) {
                mCalendarText.setText(DayUtil.getDate(-1));
            } else {
                mCalendarText.setText(DayUtil.getDate(0));
                setRunNum(mCalendarText.getText().toString(), mToDayStep, mToDayDistance, mToDayCalorie, false);
            }
            Log.d("gy", "RunFragment setDay date : " + mCalendarText.getText().toString());
            initSleepToDayData(true);
            initToDay(true);
        }
    }

    /**
     * These three methods schedule a rebuild 100 ms later through mHandler. A message processed
     * before onCreateView is dropped.
     */
    public void updateRun() {
        mHandler.sendEmptyMessageDelayed(MSG_INIT_RUN, 100);
    }

    public void updateSleep() {
        mHandler.sendEmptyMessageDelayed(MSG_INIT_SLEEP, 100);
    }

    public void updateHealthy() {
        mHandler.sendEmptyMessageDelayed(MSG_INIT_HEALTHY, 100);
    }

    /**
     * Shows steps, distance and calorie for date. With toDay true it also caches them as today's
     * totals. For example, distance "12340" gives 12.34, formatted "12.3", divided by 10 into
     * mUnitKm as 1.23; calorie "1230" gives 123.0 and is shown as "123".
     */
    public void setRunNum(String date, String step, String distance, String calorie, boolean toDay) {
        String data = getDateFormat(DATA_Y_M_D, date);
        String tvData = getDateFormat(DATA_Y_M_D, mCalendarText.getText().toString());
        String today = DayUtil.getDate(0);

        Log.d("gy", "data: " + date + "\tmToDayStep: " + step + "\tmToDayDistance: " + distance
                + "\tmToDayCalorie: " + calorie);
        Log.d("gy", "paramData: " + data + "\ttvData: " + tvData);
        // Values for any day other than the one shown are dropped. Both sides go through
        // getDateFormat(DATA_Y_M_D), so the yyyy-M-d and yyyy-MM-dd forms of the same day compare
        // equal.
        if(!data.equals(tvData))return;
        // toDay true caches the values in the fields and in SmuuApplication. Every setRunNum call
        // made inside this class passes false.
        if (toDay) {
            mToDayStep = step;
            mToDayDistance = distance;
            mToDayCalorie = calorie;
            SmuuApplication.getApplication().setCurrentRun(mToDayStep);
            SmuuApplication.getApplication().setCurrentDistance(mToDayDistance);
            SmuuApplication.getApplication().setCurrentCalorie(mToDayCalorie);
        } else {
            // When the calendar text equals today and steps are cached, distance and calorie are
            // taken from SmuuApplication instead of the arguments.
            if (today.equals(mCalendarText.getText().toString()) && !mToDayStep.equals("0")) {
                distance = SmuuApplication.getApplication().getCurrentDistance();
                mToDayDistance = distance;
                calorie = SmuuApplication.getApplication().getCurrentCalorie();
                mToDayCalorie = calorie;
            }
        }

        // On today with cached steps the cached count is shown. In any other case the argument is
        // shown and written to SmuuApplication as the current step count.
        if (today.equals(mCalendarText.getText().toString()) && !mToDayStep.equals("0")) {
            mRunNumText.setText(mToDayStep);
        } else {
            mRunNumText.setText(step);
            SmuuApplication.getApplication().setCurrentRun(step);
        }
        // A shown count of "0" hides the no-data tip.
        if (!(mRunNumText.getText().toString().isEmpty())) {
            if (mRunNumText.getText().toString().equals("0"))
                mRunViewTips.setVisibility(View.GONE);
        }
        // A goal under 4000 is raised to 4000, both on screen and in the calculation. The ring
        // value is an integer percentage: 3000 steps with a goal of 8000 gives 300000 / 8000 = 37.
        // An empty goal or empty step count skips the ring.
        if (mRunGaol != null) {
            String gaol = mRunGaol.getText().toString();

            if (!(gaol == null || "".equals(gaol) || step.isEmpty())) {
                int target = Integer.parseInt(gaol);
                if (target < 4000) {
                    mRunGaol.setText("4000");
                    target = 4000;
                }
                int steps = Integer.parseInt(step);
                if (runView != null)
                    runView.setValue((steps * 100) / target);
            }
        }

        // Locale.ENGLISH fixes '.' as the decimal separator. The comma replacement below still
        // turns a ',' separator into '.' before parsing.
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));//格式化小数
        double distanceValue = 0;
        double calorieValue = 0;
        try {
            // Compares today's DayUtil date with the padded calendar day. A match uses the cached
            // totals; otherwise the arguments are used.
            if (today.equals(tvData)) {

                if (!"".equals(mToDayDistance) && mToDayDistance != null) {
                    // The distance is divided by 1000, rounded to one decimal with DecimalFormat's
                    // default half-even mode, parsed back and divided by 10: "12340" becomes
                    // 12.34, then "12.3", then 1.23.
                    String kilometre = df.format(Double.parseDouble(mToDayDistance) / 1000);
                    if (kilometre.indexOf(",") != -1) {
                        kilometre = kilometre.replace(",", ".");
                    }
                    distanceValue = Double.parseDouble(kilometre);
                    distanceValue = distanceValue / 10;

                }
                if (!"".equals(mToDayCalorie) && mToDayCalorie != null) {
                    calorieValue = Double.parseDouble(mToDayCalorie);
                    calorieValue = calorieValue / 10;
                }
            } else {
                if (!"".equals(distance) && distance != null) {
                    String kilometre = df.format(Double.parseDouble(distance) / 1000);
                    if (kilometre.indexOf(",") != -1) {
                        kilometre = kilometre.replace(",", ".");
                    }
                    distanceValue = Double.parseDouble(kilometre);
                    distanceValue = distanceValue / 10;

                }
                if (!"".equals(calorie) && calorie != null) {
                    calorieValue = Double.parseDouble(calorie);
                    calorieValue = calorieValue / 10;
                }

            }
        } catch (Exception e) {
            // A parse failure leaves the values not yet computed at 0, so the texts show 0 for
            // them.
            Log.e("gy", "****** send 10 Error : " + e);
        }

        // mUnitKm is set before MSG_SEND_SET_46_COUNTDOWN is posted, and the handler formats it
        // later.
        mUnitKm = distanceValue;
        String kcal = calorieValue + "";
        mHandler.sendEmptyMessage(MSG_SEND_SET_46_COUNTDOWN);
        // Keeps one decimal by truncation and drops a trailing ".0" when the text is longer than 3
        // characters. 12.345 becomes "12.3", 123.0 becomes "123", and 0.0 stays "0.0".
        int point = kcal.indexOf(".");
        if (kcal.length() > point + 2) {
            kcal = kcal.substring(0, point + 2);
        }
        if (kcal.length() > 3) {
            if (kcal.substring(kcal.length() - 2, kcal.length()).equals(".0")) {
                kcal = kcal.substring(0, kcal.length() - 2);
            }
        }
        mNum2.setText(kcal + "");
    }

    /**
     * 加载睡眠 日数据
     */
    public void setSleepNum(String formId) {
        Log.d("gy", "setSleepNum formID: " + formId);
        //睡眠时长
        String deep;
        String light;
        // Loads the selected day's sleep summary from SQL with type 1. It turns deep and light
        // time such as "7:30" into "7 h 30 m ", rates the quality and recounts wake-ups, then
        // posts the results to the views through mHandler.
        String day = mCalendarText.getText().toString().trim();
        SQLiteUtil sql = new SQLiteUtil(getActivity());
        List<SleepDataEn> lis = sql.getSleepData(day, 1);

        // With one or two rows, index 0 is used; with three or more, the last row.
        int index = 0;
        if (lis.size() > 2) {
            index = lis.size() - 1;
        }
        Log.d("gy", "RunFragment Sleep Sql size: " + lis.size());
        for (SleepDataEn data :
                lis) {
            Log.d("gy", "en.day: " + data.day + "\ten.deep: " + data.deep + "\ten.light: " + data.light);

        }
        if (lis.size() == 0) {
            sleepNumIsNull();
        } else {
            // A row from a device other than the connected one leaves the summary texts as they
            // were, while the wake-up count below is still taken from that row.
            if (lis.get(index).deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                deep = lis.get(index).deep;
                light = lis.get(index).light;
                // A null time, or a deep time of "0:0", counts as no data and resets the texts to
                // "0" with the no-data quality label.
                if (deep == null || light == null || lis.get(index).deep.equals("0:0")) {
                    sleepNumIsNull();
                } else {
                    mSleepDeep = lis.get(index).deep;
                    mSleepLight = lis.get(index).light;
                    sleepQuality(mSleepDeep, mSleepLight);   //睡眠质量
                    mSleepDeep = mSleepDeep.replace(":", " h ") + " m ";
                    mSleepLight = mSleepLight.replace(":", " h ") + " m ";
                    Log.d("gy", "RunFragment Sleep Sql light/deep :" + mSleepLight + " ; " + mSleepDeep);
                    mHandler.sendEmptyMessage(MSG_UPDATA_SLEEP);
                }
            }

            Log.d("gy", "RunFragment sleeplis.get(index).sleepList: " + lis.get(index).sleepList);
            if (lis.get(index).sleepList != null) {
                // Each entry equal to "0" after the first position counts as one wake-up, so
                // "1,23:00,0,0" gives 2.
                String stages[] = lis.get(index).sleepList.split(",");
                mSleepWeekup = 0;
                for (int i = 0; i < stages.length; i++) {
                    if (stages[i].equals("0") && i != 0) {
                         mSleepWeekup += 1;
                    }
                }
                mHandler.sendEmptyMessage(MSG_UPDATA_WEEKUP);
            }
        }
        // Stores the deep text as it now stands: formatted, "0", or the value left from an earlier
        // call.
        SmuuApplication.getApplication().setDeepslepp(mSleepDeep);

    }

    /**
     * Marks the summary as empty. The "0" values also make initSleepToDayData skip drawing the
     * stage chart.
     */
    public void sleepNumIsNull() {
        mSleepDeep = "0";
        mSleepLight = "0";
        mSleepQuality = getString(R.string.fragment_sleep_text_1_w);
        mHandler.sendEmptyMessage(MSG_UPDATA_SLEEP);
    }

    /**
     * 根据深睡和浅睡时间 评估睡眠质量
     *
     * @param deep
     * @param light
     */
    private void sleepQuality(String deep, String light) {
        String[] deeps = deep.split(":");
        String[] lights = light.split(":");
        try {
            //深睡+浅睡时间统计
            int sleepAll = Integer.parseInt(deeps[0]) + Integer.parseInt(lights[0]);
            // Hours and minutes are summed separately, and minutes are not carried into hours.
            // Deep "3:50" with light "2:45" gives 5 hours and 95 minutes, rated _y by the 5-hour
            // clause; "2:40" with "3:10" gives 5 and 50, rated _l.
            int min = 0;
            if (deeps.length > 1) {
                min += Integer.parseInt(deeps[1]);
            }
            if (lights.length > 1) {
                min += Integer.parseInt(lights[1]);
            }

            // Below 4 hours, or exactly 4 hours with at most 60 minutes, rates _c.
            if (sleepAll < 4 || (sleepAll == 4 && min <= 60)) {
                mSleepQuality = (getString(R.string.fragment_sleep_text_1_c));
            } else if (sleepAll > 6 || (sleepAll == 6 && min >= 30) || (sleepAll == 5 && min >= 90)) {
                mSleepQuality = (getString(R.string.fragment_sleep_text_1_y));
            } else {
                mSleepQuality = (getString(R.string.fragment_sleep_text_1_l));
            }
        } catch (NumberFormatException e) {
            // A non-numeric part leaves mSleepQuality at its previous value.
            e.printStackTrace();
        }
    }


    /**
     * Moves the calendar to yesterday when the stored tab is the sleep page, whose position
     * depends on the device type wall. For the "TW" model the lists are cleared and init runs
     * again, inflating fresh page views and a new adapter on each resume. Finally it hides the tip
     * and reloads the goal.
     */
    @Override
    public void onResume() {
        super.onResume();
        int tabId;
        tabId = SmuuApplication.getApplication().getRunOrTabId();
        Log.i("gy", "runOrTabId: " + tabId);
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            if (tabId == 2) {
                mCalendarText.setText(DayUtil.getDate(-1));
            }
        } else {
            if (tabId == 1) {
                mCalendarText.setText(DayUtil.getDate(-1));
            }
        }
        if("TW".equals(SmuuApplication.getApplication().getDeviceModel("model"))){
            if(mViewList != null)mViewList.clear();
            if(viewTitleString != null)viewTitleString.clear();
            init();
        }
        mCalendarTipText.setVisibility(View.GONE);
        if(mRunGaol != null)
            if(SmuuApplication.getApplication().getUserEn() != null) {
                String goal = SmuuApplication.getApplication().getUserEn().goal;
                mRunGaol.setText(goal);
            }
    }

    /**
     * Rebuilds scrollChartView for mode type: 0 hourly, 1 days of the week, 2 weeks of the year, 3
     * months. Other values draw nothing. Only mode 0 passes day_update on, which can request a
     * device sync.
     */
    private void initData(int type, boolean day_update) {
        Log.d("gy", "RunFragment initRunData index: " + type + ", flag: " + day_update);
        // Hidden first; in mode 0, initToDay shows it again when the day has no rows.
        mRunViewTips.setVisibility(View.GONE);
        if (type == 0) {
            if (!day_update)
                initToDay(false);
            else initToDay(true);
        } else if (type == 1) {
            initDay();
        } else if (type == 2) {
            initWeek();
        } else if (type == 3) {
            initMonths();
        }
    }

    /**
     * Same dispatch for the sleep charts. Only mode 0 receives day_update.
     */
    private void initSleepData(int type, boolean day_update) {
        Log.d("gy", "RunFragment initSleepData index: " + type);

        if (type == 0) {
            initSleepToDayData(day_update);
        } else if (type == 1) {
            initSleepDay();
        } else if (type == 2) {
            initSleepWeek();
        } else if (type == 3) {
            initSleepMonths();
        }
    }

    /**
     * Holds the heart, pressure and oxygen lists. It is created once in init and rekeyed with
     * setData whenever the selected day changes.
     */
    private RunFragmentDataUtil mFragDataUtil;

    /**
     * Reads mCalendarText, which init fills beforehand.
     */
    private void initFragDataUtil() {
        if (mFragDataUtil == null) {
            mFragDataUtil = new RunFragmentDataUtil(getActivity());
            mFragDataUtil.setData(mCalendarText.getText().toString());
        }
    }

    //initDataFromSql
    private void initHeartSqlData() {


        // Only the page at mRunOrTabId is redrawn. On the step, sleep and cycle pages none of the
        // three tests matches.
        if (mRunOrTabId == FRAGMENY_ITEM_HEART) {
            //心率数据
            updateAdapterLv(mFragDataUtil.getHealthy());
        }
        if (mRunOrTabId == FRAGMENY_ITEM_PRESS) {
            //血压数据
            updateAdapterYa(mFragDataUtil.getPressure());
        }
        if (mRunOrTabId == FRAGMENY_ITEM_OXYGE) {
            //血氧数据
            updateAdapterYang(mFragDataUtil.getOxygen());
        }

    }

    /**
     * 初始化今日运动数据
     */
    public void initToDay(boolean data) {

        // Builds the hourly step chart of the selected day. It makes 24 buckets keyed "0" to "23",
        // sums the day's rows (type 1, padded date) into them, and for bracelet devices passes the
        // last row's totals to setRunNum.
        mToDayDistance = "0.0";
        mToDayCalorie = "0.0";
        SQLiteUtil sql = new SQLiteUtil(getActivity());
        String day = mCalendarText.getText().toString().trim();
        String date = getDateFormat(DATA_Y_M_D, day);
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < 24; i++) {
            map.put("" + i, 0);
        }
        // The no-data tip is decided here. The loop below hides it again as soon as it sees a row.
        List<RunDataEn> lis = sql.getRunData(date, 1); //数据获取
        if (lis == null || lis.size() == 0) {
            mRunViewTips.setVisibility(View.VISIBLE);
        } else {
            mRunViewTips.setVisibility(View.GONE);
        }
        if (data) {
            Date date1 = new Date();
            if (simpleDateFormat == null)
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String dateString = simpleDateFormat.format(date1);
            Log.d("gy", "initToDay  currDay : " + dateString);
            Log.d("gy", "initToDay dateString : " + date);
            // A device sync is requested when there is no stored data, or when the day is today or
            // yesterday. It fires 600 ms later. With no device connected no sync is requested, and
            // the chart is still rebuilt from the stored rows.
            if (lis == null || lis.size() == 0 || date.equals(dateString) || day.equals(DayUtil.getDate(-1))) {
                    //查询当天步数
                    if (SmuuApplication.getApplication().getCurrConnectState())
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_GET_11_COUNTDOWN, 600);


            }
        }

        // Rows from other devices are skipped.
        for (int i = 0; i < lis.size(); i++) {
            mRunViewTips.setVisibility(View.GONE);
            RunDataEn runData = lis.get(i);
            if (runData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                Log.d("gy", "deviceId: " + runData.deviceId);
                Log.d("gy", "user: " + runData.user);
                Log.d("gy", "date: " + runData.date);
                Log.d("gy", "time_stamp: " + runData.time_stamp);
                Log.d("gy", "day: " + runData.day);
                Log.d("gy", "week: " + runData.week);
                Log.d("gy", "month: " + runData.month);
                Log.d("gy", "dataRun: " + runData.dataRun);
                Log.d("gy", "allDataRun: " + runData.allDataRun);
                Log.d("gy", "distance: " + runData.distance);
                Log.d("gy", "calories: " + runData.calories);
                Log.d("gy", "initToDay date index : " + i + " ; day : " + runData.day + " ; allDataRun : " + runData.allDataRun + " ; distance ; " + runData.distance + " ; calories ; " + runData.calories);
                if (!"".equals(runData.dataRun) && !(runData.dataRun == null)) {
                    // The row date is split on '-', ':' and '|'. Only a five-part value such as
                    // year-month-day|hour:minute is bucketed, with parts[3] as the hour. The key
                    // must be unpadded to match "0".."23", so "08" finds no bucket and its steps
                    // are dropped.
                    String parts[] = runData.date.replace("-", ",").replace(":", ",").replace("|", ",").split(",");
                    if (parts.length == 5) {
                        String hour = parts[3].trim();
                        if (map.containsKey(hour)) {
                            Integer steps = map.get(hour);
                            map.put(hour, steps + Integer.parseInt(runData.dataRun));
                        }
                    }
                    // For bracelet devices the last row's distance and calorie are used. Appending
                    // "0" to an integer string multiplies it by ten: "1234" becomes "12340", which
                    // setRunNum divides by 1000 and by 10 to give 1.23. A null value falls back to
                    // the application's current distance or calorie.
                    if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICE_TYPE_BRACELET && i == lis.size() - 1) {
                        if (runData.distance != null) {
                            mToDayDistance = runData.distance + "0";
                        } else {
                            mToDayDistance = SmuuApplication.getApplication().getCurrentDistance();
                        }
                        if (runData.calories != null) {
                            mToDayCalorie = runData.calories + "0";
                        } else {
                            mToDayCalorie = SmuuApplication.getApplication().getCurrentCalorie();
                        }
                        // The row's allDataRun is shown as the step count. date was derived from
                        // the calendar day, so setRunNum's date check passes.
                        setRunNum(date, runData.allDataRun, mToDayDistance, mToDayCalorie, false);
                    }
                }
            }
        }

        List<String> valueList = new ArrayList<>();
        List<Double> integers = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String stri = "" + i;
            // Pads the hour to two digits: 5 gives "0" + "5" + ":00" = "05:00", and 12 gives
            // "12:00".
            valueList.add("00".substring(0, 2 - stri.length()) + i + ":00");
            Log.d("gy_debug", "RunFragment dataList add : " + (double) map.get(i + ""));
            integers.add((double) map.get(i + ""));
        }
        // Labels and values have 24 entries each, and the view scrolls to index 12.
        scrollChartView.setData(valueList, integers);
        scrollChartView.setOnScaleListener(new ScrollChartView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartView.Point point = scrollChartView.getList().get(index);
            }
        });
        scrollChartView.smoothScrollTo(integers.size() / 2);

    }

    /**
     * 初始化一周运动数据
     */
    public void initDay() {
        // Charts the days of the selected day's week. Rows are queried by week number with type 2,
        // normalized to yyyy-MM-dd and summed into buckets keyed by DayUtil.getWeekDay. A row
        // whose day is not one of those keys is not counted.
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        List<String> valueList = new ArrayList<>();
        List<Double> integers = new ArrayList<>();
        List<String> dateList;
        List<RunDataEn> runDatas;

        Date date;
        String dataString = mCalendarText.getText().toString().trim();
        date = getDate(dataString);
        // The week number is taken from the padded form of the calendar day.
        int current_week = DayUtil.getWeek(simpleDateFormat.format(date));


        SQLiteUtil sql = new SQLiteUtil(getActivity());
        runDatas = sql.getRunData(current_week + "", 2);

        dateList = DayUtil.getWeekDay(date);
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (String s : dateList) {
            map.put(s, 0);
        }
        for (int j = 0; j < runDatas.size(); j++) {
            Log.d("gy", "initDay: " + runDatas.get(j).day);
            RunDataEn runData = runDatas.get(j);
            if (runData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                if (!"".equals(runData.dataRun) && !(runData.dataRun == null)) {
                    // Normalizing lets a stored yyyy-M-d day match the padded keys. The row object
                    // itself is changed.
                    runData.day = getDateFormat(DATA_Y_M_D, runData.day);
                    if (map.containsKey(runData.day)) {
                        int toTotal = map.get(runData.day) + Integer.parseInt(runData.dataRun);
                        map.put(runData.day, toTotal);
                        Log.d("gy", "initDay Total run: " + runData.day + " : " + toTotal);
                    }
                }
            }
        }


        for (int i = 0; i < dateList.size(); i++) {
            String title = dateList.get(i);
            // Labels drop the first five characters, so a yyyy-MM-dd key shows as MM-dd.
            if (title.length() > 5) {
                title = title.substring(5, title.length());
            }
            valueList.add(title);
            integers.add((double) map.get(dateList.get(i)));
        }

        scrollChartView.setData(valueList, integers);
        scrollChartView.setOnScaleListener(new ScrollChartView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartView.Point point = scrollChartView.getList().get(index);
            }
        });
        // Centers on index 3 of a seven-day list.
        scrollChartView.smoothScrollTo(integers.size() / 2);

    }

    /**
     * 初始化今年内每周运动数据
     */
    public void initWeek() {
        // Charts weekly step totals across the selected day's year. It runs one query per week
        // number and sums each week over its DayUtil.getWeekDay days.
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        List<String> valueList = new ArrayList<>();
        List<Double> integers = new ArrayList<>();
        List<String> dateList;
        List<RunDataEn> runDatas;

        Date date;
        String dataString = mCalendarText.getText().toString().trim();
        int current_week = DayUtil.getWeek(dataString);

        // 一月份却属于上一年的周时，按上一年的年末计算
        if (current_week > 30 && "01".equals(getDateFormat(DATA_MONTH, dataString))) {
            String year = getDateFormat(DATA_YEARS, dataString);
            String lastYear = DayUtil.getReduceYears(year);
            dataString = lastYear + "-12-31";
        }

        // The chart covers the whole year, ending at its last day. last_week holds the week
        // number of that day.
        dataString = getDateFormat(DATA_YEARS, dataString) + "-12-31";

        // getDateFormat(DATA_YEARS) reads the year back from the January-adjusted string, so that
        // case charts the previous year. Both date and last_week describe the year's last day.
        date = getDate(dataString);
        int last_week = DayUtil.getWeek(dataString);
        dateList = DayUtil.getAllWeek(date, last_week);


        // Walks the week list backwards, so labels run upwards from last_week - (size - 1).
        // When the list size equals last_week, the labels are 1 to last_week.
        for (int i = dateList.size() - 1; i >= 0; i--) {
            valueList.add((last_week - i) + getString(R.string.fragment_run_week_w));
            Date date1 = getDate(dateList.get(i));
            SQLiteUtil sql;
            List<String> dateList1;
            Map<String, Integer> map = new HashMap<String, Integer>();
            try {
                sql = new SQLiteUtil(getActivity());
                // A failing query abandons the chart before setData, so the previous chart stays
                // on screen.
                runDatas = sql.getRunData((last_week - i) + "", 2);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gy", "****** SQL Run open Exception");
                return;
            }
            dateList1 = DayUtil.getWeekDay(date1);
            for (String s : dateList1) {
                map.put(s, 0);
            }
            for (int j = 0; j < runDatas.size(); j++) {
                RunDataEn runData = runDatas.get(j);

                if (runData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                    if (!"".equals(runData.dataRun) && !(runData.dataRun == null)) {
                        // Rows are normalized to yyyy-MM-dd before they are matched against the
                        // week's keys.
                        runData.day = simpleDateFormat.format(getDate(runData.day));
                        if (map.containsKey(runData.day)) {
                            int toTotal = map.get(runData.day) + Integer.parseInt(runData.dataRun);
                            map.put(runData.day, toTotal);
                        }
                    }
                }
            }
            double toTotalDay = 0;
            for (int i1 = 0; i1 < dateList1.size(); i1++) {
                String title = dateList1.get(i1);
                if (title.length() > 5) {
                    title = title.substring(5, title.length());
                }
                toTotalDay += map.get(dateList1.get(i1));
            }
            // One total per week, in the same order as valueList.
            integers.add(toTotalDay);
        }
        scrollChartView.setData(valueList, integers);
        scrollChartView.setOnScaleListener(new ScrollChartView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartView.Point point = scrollChartView.getList().get(index);
            }
        });
        // Scrolls to the selected week, using its week number minus 1 as the index.
        scrollChartView.smoothScrollTo(current_week - 1);

    }

    /**
     * 初始化今年内各月运动数据
     */

    public void initMonths() {
        // Charts monthly step totals across the selected day's year. For each month it sums the
        // rows of the type 3 query over the days from DayUtil.getMonthDay.
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        List<String> valueList = new ArrayList<>();
        List<Double> integers = new ArrayList<>();
        List<RunDataEn> runDatas;

        Date date = null;
        String dataString = mCalendarText.getText().toString().trim();
        // The year is the text before the first '-' of the calendar text.
        String years[] = dataString.split("-");
        // current is the selected month, used for the final scroll. A parse failure leaves it at
        // 0.
        String current_month = DayUtil.getMonth(simpleDateFormat.format(getDate(dataString)));
        int current = 0;
        try {
            current = Integer.parseInt(current_month);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Labels follow the twelve month resources in order, so index i - 1 holds month i.
        for (int i = 1; i <= 12; i += 1) {
            switch (i) {
                case 1:
                    valueList.add(getString(R.string.fragment_run_month_m1));
                    break;
                case 2:
                    valueList.add(getString(R.string.fragment_run_month_m2));
                    break;
                case 3:
                    valueList.add(getString(R.string.fragment_run_month_m3));
                    break;
                case 4:
                    valueList.add(getString(R.string.fragment_run_month_m4));
                    break;
                case 5:
                    valueList.add(getString(R.string.fragment_run_month_m5));
                    break;
                case 6:
                    valueList.add(getString(R.string.fragment_run_month_m6));
                    break;
                case 7:
                    valueList.add(getString(R.string.fragment_run_month_m7));
                    break;
                case 8:
                    valueList.add(getString(R.string.fragment_run_month_m8));
                    break;
                case 9:
                    valueList.add(getString(R.string.fragment_run_month_m9));
                    break;
                case 10:
                    valueList.add(getString(R.string.fragment_run_month_m10));
                    break;
                case 11:
                    valueList.add(getString(R.string.fragment_run_month_m11));
                    break;
                case 12:
                    valueList.add(getString(R.string.fragment_run_month_m12));
                    break;
            }
            try {
                // yyyy-MM-dd parsing also accepts an unpadded month, so a text like year-7-01
                // parses. A failure keeps the previous month's date.
                date = simpleDateFormat.parse(years[0] + "-" + i + "-01");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SQLiteUtil sql;
            List<String> dateList1;
            Map<String, Integer> map = new HashMap<String, Integer>();

            // Run rows for a month are queried with the two-digit month from
            // getDateFormat(DATA_MONTH), for example "07", and then matched by full date.
            dataString = getDateFormat(DATA_MONTH, simpleDateFormat.format(date));
            sql = new SQLiteUtil(getActivity());
            runDatas = sql.getRunData(dataString, 3);
            Log.d("gy", "RunFragment initMonths ens.size() : " + runDatas.size());
            dateList1 = DayUtil.getMonthDay(date);
            for (String s : dateList1) {
                map.put(s, 0);
            }

            for (int j = 0; j < runDatas.size(); j++) {
                RunDataEn runData = runDatas.get(j);
                if (runData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                    if (!"".equals(runData.dataRun) && !(runData.dataRun == null)) {
                        runData.day = simpleDateFormat.format(getDate(runData.day));
                        if (map.containsKey(runData.day)) {
                            int toTotal = map.get(runData.day) + Integer.parseInt(runData.dataRun);
                            map.put(runData.day, toTotal);
                        }
                    }
                }
            }
            double toTotalDay = 0;
            for (int i2 = 0; i2 < dateList1.size(); i2++) {
                String title = dateList1.get(i2);
                if (title.length() > 5) {
                    title = title.substring(5, title.length());
                }
                toTotalDay += map.get(dateList1.get(i2));
            }
            integers.add(toTotalDay);
        }
        scrollChartView.setData(valueList, integers);
        scrollChartView.setOnScaleListener(new ScrollChartView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartView.Point point = scrollChartView.getList().get(index);

            }
        });
        // Scrolls to the selected month, at index month minus 1.
        scrollChartView.smoothScrollTo(current - 1);

    }

    /**
     * Draws the selected day's sleep stage chart. It resets the sleep mode to the day view and
     * queries the rows stored under the calendar text followed by "-1". With day_update true and
     * no rows, it may ask the device for sleep data.
     */
    public void initSleepToDayData(boolean day_update) {
        // The count restarts here and is rebuilt from the stage list below. It is posted even when
        // no row was parsed.
        mSleepWeekup = 0;
        if (mSleepViewItem != 0) {
            mSleepViewItem = 0;
            setTextColor(1, mSleepOneDay);
        }

        List<String> timeList = new ArrayList<>();
        List<String> stageList = new ArrayList<>();
        SQLiteUtil sql = new SQLiteUtil(getActivity());
        String day = mCalendarText.getText().toString().trim();
        String dateText = day + "-1";
        List<SleepDataEn> lis = sql.getSleepData(dateText, 1);
        // index points at the last row. With no rows it is -1, and the loop below does not run.
        int index = lis.size() - 1;
        Log.d("gy", "RunFragment initSleepToDayData day : " + day + " ; sql size : " + lis.size() + " ; Part : " + day_update);
        if (day_update) {
            Date date1 = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            String dateString = simpleDateFormat.format(date1);
            Log.d("gy", "initSleepToDay  currDay : " + dateString);
            Log.d("gy", "initSleepToDay dateString : " + day);
            // With no stored sleep rows for today or yesterday, this asks the device for sleep
            // data now and for an update 3 s later. While disconnected it asks nothing, and the
            // chart is still set.
            if (lis == null || lis.size() == 0) {
                if (dateString.equals(DayUtil.getDate(-1)) || dateString.equals(day)) {
                    Log.d("gy", "initSleepToDay MSG_CMD_GET_12");

                        //查询睡眠数据
                        if (SmuuApplication.getApplication().getCurrConnectState()) {
                            mHandler.sendEmptyMessage(MSG_SEND_GET_12_COUNTDOWN);
                            mHandler.sendEmptyMessageDelayed(MSG_SEND_GET_13_COUNTDOWN, 3000);
                        }

                }

            }
        }

        // The first row from the connected device only gates the parsing. Stages are read from the
        // last row at index, and the loop ends after that single pass.
        for (int i = 0; i < lis.size(); i++) {
            SleepDataEn sleepData = lis.get(i);
            if (sleepData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                Log.d("gy", "deviceId: " + sleepData.deviceId);
                Log.d("gy", "user: " + sleepData.user);
                Log.d("gy", "sleepList: " + sleepData.sleepList);
                Log.d("gy", "time_stamp: " + sleepData.time_stamp);
                Log.d("gy", "deep: " + sleepData.deep);
                Log.d("gy", "light: " + sleepData.light);
                Log.d("gy", "day: " + sleepData.day);
                Log.d("gy", "week: " + sleepData.week);
                Log.d("gy", "month: " + sleepData.month);
                Log.d("gy", "en.deviceId: " + sleepData.deviceId + "\tgetConnectDevice(): " + SmuuApplication.getApplication().getConnectDevice());
                if (lis.size() > 0)
                    if (lis.get(index).sleepList == null || lis.get(index).sleepList.equals("")) {
                        Log.d("gy", "initSleepToDay lis: null");
                        break;
                    }else {
                        // The "0" marker that setSleepNum leaves for an empty summary stops the
                        // parsing. setSleepNum therefore has to run first for the chart to match
                        // the summary.
                        if (mSleepDeep.equals("0") || mSleepLight.equals("0")) break;
                        String sleepEntries[] = lis.get(index).sleepList.split(",");
                        Log.d("gy", "initSleepToDay Today String : " + lis.get(index).sleepList);
                        // A first stage of "0" starts the wake-up count at 1. Entries 0 and 1 are
                        // added as the first point here, and the loop adds the same pair again at
                        // j = 1.
                        if (sleepEntries[0].equals("0")) mSleepWeekup = 1;
                            stageList.add(sleepEntries[0]);
                            timeList.add(sleepEntries[1]);
                            try {
                                    // Entries come in groups of three: position 0 is a stage, 1 a
                                    // time, and 2 a value that replaces the stage with "0" when it
                                    // is "00:00" or "0". For "1,23:00,01:30,2,00:30,00:00" the
                                    // loop adds stage 1 at 23:00 and stage 0 at 00:30. If the
                                    // count is not a multiple of 3, entries[j + 1] runs past the
                                    // end in the last group; the exception is logged and the
                                    // points added so far are kept.
                                    for (int j = 0; j < sleepEntries.length; j++) {
                                        if (j % 3 == 1) {//分折出深睡 浅睡 工作 睡眠阶段
                                            if (sleepEntries[j + 1].equals("00:00") || sleepEntries[j + 1].equals("0")) {
                                                stageList.add("0");
                                            } else {
                                                stageList.add(sleepEntries[j - 1]);
                                            }
                                            timeList.add(sleepEntries[j]);
                                        } else if (j % 3 == 0) {  //每3位中角标为0的数据，表示起床时间
                                            // A stage of "0" opening a later group counts as a
                                            // wake-up only when the previous group's stage was not
                                            // "0", so a run of "0" groups counts once.
                                            if (sleepEntries[j].equals("0") && j != 0 && !sleepEntries[j - 3].equals("0")) {
                                                ++mSleepWeekup;
                                            }
                                        }
                                }
                        }catch (Exception e){
                                Log.d("gy","RunFragment initSleepToDay Error : "+e);
                            }
                    }
                break;

            }
        }
        mHandler.sendEmptyMessage(MSG_UPDATA_WEEKUP);
        // timeList and stageList are parallel. With no parsed row both are empty.
        mScrollChartViewToday.setData(timeList, stageList);
        mScrollChartViewToday.setOnScaleListener(new ScrollSleepView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollSleepView.Point point = mScrollChartViewToday.getList().get(index);
            }
        });
        // The day chart and the period chart share one area. Each builder shows its own chart and
        // hides the other.
        mScrollSeelpChartView.setVisibility(View.GONE);
        mScrollChartViewToday.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化睡眠周数据
     */
    public void initSleepDay() {

        // Charts deep and light minutes per day for the selected day's week, using type 2 rows by
        // week number. "7:30" becomes 7 * 60 + 30 = 450. A later row for the same day replaces the
        // earlier value instead of adding to it.
        List<String> valueList = new ArrayList<>();
        List<Double> integers1 = new ArrayList<>();
        List<Double> integers2 = new ArrayList<>();
        List<String> dateList;
        List<SleepDataEn> sleepDatas;

        Date date;
        String dataString = mCalendarText.getText().toString().trim();
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = getDate(dataString);
        int current_week = DayUtil.getWeek(simpleDateFormat.format(date));

        SQLiteUtil sql = new SQLiteUtil(getActivity());
        sleepDatas = sql.getSleepData(current_week + "", 2);


        dateList = DayUtil.getWeekDay(date);
        Map<String, Integer> map1 = new HashMap<String, Integer>();
        Map<String, Integer> map2 = new HashMap<String, Integer>();
        for (String s : dateList) {
            Log.d("gy", "DayUtil.getWeekDay: day: " + s);
            map1.put(s, 0);
            map2.put(s, 0);
        }
        for (SleepDataEn sleepData : sleepDatas) {
            Log.d("gy", "initSleepDay: time: " + sleepData.day +
                    "\tdeep: " + sleepData.deep +
                    "\tlight: " + sleepData.light);
            if (sleepData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                // Both times must be non-null and non-empty before a row is used.
                if (sleepData.deep != null && sleepData.light != null
                        && (!sleepData.deep.equals("") || !sleepData.light.equals(""))
                        && !sleepData.deep.equals("") && !sleepData.light.equals("")) {
                    sleepData.day = simpleDateFormat.format(getDate(sleepData.day));
                    if (map1.containsKey(sleepData.day)) {
                        int total = map1.get(sleepData.day);
                        int deep = 0;
                        // A value without ':' splits into one part, so deepString[1] throws. The
                        // exception is logged and the hours alone are kept: "7" becomes 420.
                        String deepString[] = sleepData.deep.replace(":", ",").split(",");
                        try {
                            deep = Integer.parseInt(deepString[0]) * 60;
                            deep += Integer.parseInt(deepString[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("gy", "parseInt(moths[n]) erorr: " + e.getMessage());
                        }
                        total = deep;
                        map1.put(sleepData.day, total);
                        Log.d("gy", "initSleepDay day: " + sleepData.day + " ; sleepDeep : " + total);

                        total = map2.get(sleepData.day);
                        int light = 0;
                        String lightString[] = sleepData.light.replace(":", ",").split(",");
                        try {
                            light = Integer.parseInt(lightString[0]) * 60;
                            light += Integer.parseInt(lightString[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("gy", "parseInt(moths[n]) erorr: " + e.getMessage());
                        }
                        total = light;
                        map2.put(sleepData.day, total);
                        Log.d("gy", "initSleepDay day: " + sleepData.day + " ; sleepLight : " + total);
                    }
                }
            }
        }


        for (int i = 0; i < dateList.size(); i++) {
            String title = dateList.get(i);
            if (title.length() > 5) {
                title = title.substring(5, title.length());
            }
            valueList.add(title);

            integers1.add((double) map1.get(dateList.get(i)));
            integers2.add((double) map2.get(dateList.get(i)));
        }
        mScrollSeelpChartView.setData(valueList, integers1, integers2);
        mScrollSeelpChartView.setOnScaleListener(new ScrollChartSleepView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartSleepView.Point point = mScrollSeelpChartView.getList().get(index);
                Log.d("gy", "ScrollChartSleepView.Point: " + point);
            }
        });
        mScrollSeelpChartView.smoothScrollToValue(3);
        mScrollChartViewToday.setVisibility(View.GONE);
        mScrollSeelpChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Charts weekly deep and light totals across the selected day's year, with one query per week
     * number. A value without ':' is not parsed and leaves that day at 0.
     */
    public void initSleepWeek() {

        List<String> valueList = new ArrayList<>();
        List<Double> integers1 = new ArrayList<>();
        List<Double> integers2 = new ArrayList<>();
        List<String> datesList;
        List<SleepDataEn> sleepDatas;

        Date date, date1;
        String dateString = mCalendarText.getText().toString().trim();
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = getDate(dateString);
        int current_week = DayUtil.getWeek(simpleDateFormat.format(date));

        // The weeks are counted back from the last day of the calendar day's year.
        String dataString = getDateFormat(DATA_YEARS, dateString) + "-12-31";

        date1 = getDate(dataString);
        int last_week = DayUtil.getWeek(dataString);
        datesList = DayUtil.getAllWeek(date1, last_week);


        for (int i = datesList.size() - 1; i >= 0; i--) {
            valueList.add((last_week - i) + getString(R.string.fragment_run_week_w));
            try {
                // A parse failure keeps the previous date1, so that week repeats the previous
                // week's days.
                date1 = simpleDateFormat.parse(datesList.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SQLiteUtil sql;
            List<String> dateList;
            Map<String, Integer> map1 = new HashMap<String, Integer>();
            Map<String, Integer> map2 = new HashMap<String, Integer>();
            try {
                sql = new SQLiteUtil(getActivity());
                // A failing query abandons the chart before setData.
                sleepDatas = sql.getSleepData((last_week - i) + "", 2);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gy", "****** Sql Sleep open Exception");
                return;
            }
            dateList = DayUtil.getWeekDay(date1);
            for (String s : dateList) {
                map1.put(s, 0);
                map2.put(s, 0);
            }
            for (SleepDataEn sleepData : sleepDatas) {
                Log.d("gy:", "initSleepWeek: time: " + sleepData.day +
                        "\tdeep: " + sleepData.deep +
                        "\tlight: " + sleepData.light);
                if (sleepData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                    if (sleepData.deep != null && sleepData.light != null
                            && (!sleepData.deep.equals("") || !sleepData.light.equals(""))
                            && !sleepData.deep.equals("") && !sleepData.light.equals("")) {
                        sleepData.day = simpleDateFormat.format(getDate(sleepData.day));
                        if (map1.containsKey(sleepData.day)) {
                            int total = map1.get(sleepData.day);
                            if (sleepData.deep.indexOf(":") != -1) {
                                int deep = 0;
                                String deepString[] = sleepData.deep.replace(":", ",").split(",");
                                try {
                                    deep = Integer.parseInt(deepString[0]) * 60;
                                    deep += Integer.parseInt(deepString[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("gy", "parseInt(moths[n]) erorr: " + e.getMessage());
                                }
                                total = deep;
                                map1.put(sleepData.day, total);
                            }
                            Log.d("gy", "initSleepWeek day: " + sleepData.day + " ; sleepDeep : " + total);

                            total = map2.get(sleepData.day);
                            if (sleepData.light.indexOf(":") != -1) {
                                int light = 0;
                                String lightString[] = sleepData.light.replace(":", ",").split(",");
                                try {
                                    light = Integer.parseInt(lightString[0]) * 60;
                                    light += Integer.parseInt(lightString[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("gy", "parseInt(moths[n]) erorr: " + e.getMessage());
                                }
                                total = light;
                                map2.put(sleepData.day, total);
                            }
                            Log.d("gy", "initSleepWeek day: " + sleepData.day + " ; sleepLight : " + total);
                        }
                    }
                }
            }
            double toTotalDay1 = 0.0;
            double toTotalDay2 = 0.0;
            for (int i1 = 0; i1 < dateList.size(); i1++) {
                String title = dateList.get(i1);
                if (title.length() > 5) {
                    title = title.substring(5, title.length());
                }
                toTotalDay1 += map1.get(dateList.get(i1));
                toTotalDay2 += map2.get(dateList.get(i1));
            }
            integers1.add(toTotalDay1);
            integers2.add(toTotalDay2);
        }
        Log.d("gy", "initSleepWeek: " + integers1.size());
        mScrollSeelpChartView.setData(valueList, integers1, integers2);
        mScrollSeelpChartView.setOnScaleListener(new ScrollChartSleepView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartSleepView.Point point = mScrollSeelpChartView.getList().get(index);
            }
        });
        // Scrolls to the selected week.
        mScrollSeelpChartView.smoothScrollTo(current_week - 1);
        mScrollChartViewToday.setVisibility(View.GONE);
        mScrollSeelpChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Charts monthly deep and light totals across the selected day's year. The query passes the
     * unpadded month number, such as "7", with type 3, unlike the padded month in initMonths. Rows
     * without a day are skipped.
     */
    public void initSleepMonths() {
        List<String> valueList = new ArrayList<>();
        List<Double> integers1 = new ArrayList<>();
        List<Double> integers2 = new ArrayList<>();
        List<SleepDataEn> sleepDatas;

        Date date = null;
        String dataString = mCalendarText.getText().toString().trim();
        String years[] = dataString.split("-");
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // Parses the calendar text straight with the shared yyyy-MM-dd formatter, which also
            // accepts an unpadded month and day.
            date = simpleDateFormat.parse(dataString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String current_month = DayUtil.getMonth(simpleDateFormat.format(date));
        int current = 0;
        try {
            current = Integer.parseInt(current_month);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        for (int i = 1; i <= 12; i += 1) {
            switch (i) {
                case 1:
                    valueList.add(getString(R.string.fragment_run_month_m1));
                    break;
                case 2:
                    valueList.add(getString(R.string.fragment_run_month_m2));
                    break;
                case 3:
                    valueList.add(getString(R.string.fragment_run_month_m3));
                    break;
                case 4:
                    valueList.add(getString(R.string.fragment_run_month_m4));
                    break;
                case 5:
                    valueList.add(getString(R.string.fragment_run_month_m5));
                    break;
                case 6:
                    valueList.add(getString(R.string.fragment_run_month_m6));
                    break;
                case 7:
                    valueList.add(getString(R.string.fragment_run_month_m7));
                    break;
                case 8:
                    valueList.add(getString(R.string.fragment_run_month_m8));
                    break;
                case 9:
                    valueList.add(getString(R.string.fragment_run_month_m9));
                    break;
                case 10:
                    valueList.add(getString(R.string.fragment_run_month_m10));
                    break;
                case 11:
                    valueList.add(getString(R.string.fragment_run_month_m11));
                    break;
                case 12:
                    valueList.add(getString(R.string.fragment_run_month_m12));
                    break;


            }
            try {
                date = simpleDateFormat.parse(years[0] + "-" + i + "-01");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SQLiteUtil sql;
            List<String> dateList1;
            Map<String, Integer> map1 = new HashMap<String, Integer>();
            Map<String, Integer> map2 = new HashMap<String, Integer>();

            String dateString = getDateFormat(DATA_MONTH, simpleDateFormat.format(date));

            sql = new SQLiteUtil(getActivity());
            sleepDatas = sql.getSleepData(i + "", 3);

            Log.d("gy", "sql sleeplis :" + sleepDatas.size());
            Log.d("gy", "initSleepMonths SleepDataEn: " + i + "yue date: " + sleepDatas.size());
            dateList1 = DayUtil.getMonthDay(date);
            Log.d("gy", i + " days size :" + dateList1.size());
            for (String s : dateList1) {
                map1.put(s, 0);
                map2.put(s, 0);
            }
            for (SleepDataEn sleepData : sleepDatas) {
                Log.d("gy:", "initSleepMonths: time: " + sleepData.day +
                        "\tdeep: " + sleepData.deep +
                        "\tlight: " + sleepData.light);
                if (sleepData.deviceId.equals(SmuuApplication.getApplication().getConnectDevice())) {
                    if (sleepData.deep != null && sleepData.light != null
                            && (!sleepData.deep.equals("") || !sleepData.light.equals(""))
                            && !sleepData.deep.equals("") && !sleepData.light.equals("")
                            && sleepData.day != null && !sleepData.day.isEmpty()) {
                        if (simpleDateFormat != null){
                            sleepData.day = simpleDateFormat.format(getDate(sleepData.day));
                            if (map1.containsKey(sleepData.day)) {
                                int total = map1.get(sleepData.day);
                                if (sleepData.deep.indexOf(":") != -1) {
                                    int deep = 0;
                                    String deepString[] = sleepData.deep.replace(":", ",").split(",");
                                    try {
                                        deep = Integer.parseInt(deepString[0]) * 60;
                                        deep += Integer.parseInt(deepString[1]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("gy", "parseInt(moths[n]) erorr: " + e.getMessage());
                                    }
                                    total = deep;
                                    map1.put(sleepData.day, total);
                                }
                                Log.d("gy", "initSleepMonths day: " + sleepData.day + " ; sleepDeep : " + total);

                                total = map2.get(sleepData.day);
                                if (sleepData.light.indexOf(":") != -1) {
                                    int light = 0;
                                    String lightString[] = sleepData.light.replace(":", ",").split(",");
                                    try {
                                        light = Integer.parseInt(lightString[0]) * 60;
                                        light += Integer.parseInt(lightString[1]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("gy", "parseInt(moths[n]) erorr: " + e.getMessage());
                                    }
                                    total = light;
                                    map2.put(sleepData.day, total);
                                }
                                Log.d("gy", "initSleepMonths day: " + sleepData.day + " ; sleepLight : " + total);
                            }
                        }

                    }
                }
            }
            double toTotalDay1 = 0.0;
            double toTotalDay2 = 0.0;
            for (int i3 = 0; i3 < dateList1.size(); i3++) {
                String title = dateList1.get(i3);
                if (title.length() > 5) {
                    title = title.substring(5, title.length());
                }
                toTotalDay1 += map1.get(dateList1.get(i3));
                toTotalDay2 += map2.get(dateList1.get(i3));
            }
            Log.d("gy", "Sleep mot   hs data      : " + i + "yue all: " + toTotalDay1);
            Log.d("gy", "Sleep moths data_light: " + i + "yue all: " + toTotalDay2);
            // One pair of totals per month, in label order.
            integers1.add(toTotalDay1);
            integers2.add(toTotalDay2);
        }
        mScrollSeelpChartView.setData(valueList, integers1, integers2);
        mScrollSeelpChartView.setOnScaleListener(new ScrollChartSleepView.OnScaleListener() {
            @Override
            public void onScaleChanged(int index) {
                ScrollChartSleepView.Point point = mScrollSeelpChartView.getList().get(index);
            }
        });
        // Scrolls to the selected month.
        mScrollSeelpChartView.smoothScrollTo(current - 1);
        mScrollChartViewToday.setVisibility(View.GONE);
        mScrollSeelpChartView.setVisibility(View.VISIBLE);

    }

    /**
     * Binds the heart page. The static and dynamic value layouts switch between the bar strip and
     * the live chart, and a tap on the circle requests a reading. hellochartsInit runs last
     * because it uses mXinDynamicView.
     */
    public void initXinView() {
        staticHeartLayout = itemXinView.findViewById(R.id.frament_run_view_run_num_layout);
        staticHeartLayout.setOnClickListener(this);
        dynamicHeartLayout = itemXinView.findViewById(R.id.frament_run_view_run_len_layout);
        dynamicHeartLayout.setOnClickListener(this);

        mXincircleView = itemXinView.findViewById(R.id.fragment_healthy_xin_circle);
        mXincircleView.setOnClickListener(this);
        mRunxinlvText = itemXinView.findViewById(R.id.frament_run_view_run_len);
        mRunxinlvText_dpm = itemXinView.findViewById(R.id.frament_run_view_run_len_dpm);

        mxinValueText2 = itemXinView.findViewById(R.id.frament_run_view_run_num);
        mxinValueText2_bmp = itemXinView.findViewById(R.id.frament_run_view_run_num_bmp);

        mXinValueText = itemXinView.findViewById(R.id.fragment_healthy_xin_num_value);
        mXincircleView.setMaxStepNum(500);
        mXincircleView.update(340, 1000);
        mXinStaticView = itemXinView.findViewById(R.id.fragment_healthy_static_view);
        mXinDynamicView = itemXinView.findViewById(R.id.fragment_healthy_dynamic_view);
        mXinStaticView.setVisibility(View.VISIBLE);
        mXinDynamicView.setVisibility(View.INVISIBLE);
        horizontalView_lv = itemXinView.findViewById(R.id.fragment_healthy_xin_locate_horizontal_view);
        horizontalView_lv.setOnSelectedPositionChangedListener(new LocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {

            }
        });
        horizontalView_lv.setY(0f);
        hellochartsInit();
    }

    public void initXueView() {
        mXuecircleView = itemXueView.findViewById(R.id.fragment_healthy_xue_circle);
        mXueyaCircleText = itemXueView.findViewById(R.id.fragment_healthy_xueya_text);
        locateXueyaLayout = itemXueView.findViewById(R.id.fragment_healthy_xueya_locate);

        mBpsText = itemXueView.findViewById(R.id.frament_healthy_view_bps);

        mBpdText = itemXueView.findViewById(R.id.frament_healthy_view_bpd);

        mXuecircleView.setOnClickListener(this);
        mXuecircleView.setMaxStepNum(500);
        mXuecircleView.update(240, 1000);
        horizontalView_ya = itemXueView.findViewById(R.id.fragment_healthy_xue_locate_horizontal_view);
        horizontalView_ya.setOnSelectedPositionChangedListener(new LocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {

            }
        });
        horizontalView_ya.setY(0f);
    }

    public void initYangView() {
        mYangcircleView = itemYangView.findViewById(R.id.fragment_healthy_yang_circle);
        locateXueYangLayout = itemYangView.findViewById(R.id.fragment_healthy_xueyang_locate);
        mYangCircleText = itemYangView.findViewById(R.id.fragment_healthy_yang_text);
        mXueYangText = itemYangView.findViewById(R.id.frament_healthy_view_yang_num);

        horizontalView_yang = itemYangView.findViewById(R.id.fragment_healthy_yang_locate_horizontal_view);
        horizontalView_yang.setOnSelectedPositionChangedListener(new LocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {

            }
        });
        horizontalView_yang.setY(0f);
        mYangcircleView.setOnClickListener(this);
        mYangcircleView.setMaxStepNum(500);
        mYangcircleView.update(240, 1000);
    }

    /**
     * Redraws the heart strip and switches to the static panel. An empty list hides the strip and
     * shows "0"; otherwise the latest value is shown. The adapter is created once, with 7 visible
     * items and the last index as start; later calls reuse it, replace its data and move to the
     * last item.
     */
    private void updateAdapterLv(List<En> dataList) {

        staticOrActionXinLvBtnStatus(staticHeartLayout);
        isDynamicHeartLayout = false;
        mXinStaticView.setVisibility(View.VISIBLE);
        mXinDynamicView.setVisibility(View.INVISIBLE);
        // While the latest value was not "0", the strip is made visible before the empty check,
        // and the empty case hides it again.
        if (isShowStaticHeartView) {
            horizontalView_lv.setVisibility(View.VISIBLE);
        }
        if (dataList == null || dataList.size() == 0) {
            horizontalView_lv.setVisibility(View.INVISIBLE);
            setHeartRateText("", "0");
            return;
        }
        // isDynamicHeartLayout was set to false above, so this branch runs whenever the list has
        // data.
        if (!isDynamicHeartLayout) {
            horizontalView_lv.setVisibility(View.VISIBLE);
            setHeartRateText("", dataList.get(dataList.size() - 1).num + "");
        }
        if (mAdapterLv == null) {
            mAdapterLv = new BarAdapter(getActivity(), dataList);
            horizontalView_lv.setItemCount(7);
            horizontalView_lv.setInitPos(dataList.size() - 1);
            Log.d("gy", "RunFragment updateAdapterLv null");
        }
        // Unlike the pressure and oxygen strips, this adapter is attached on every call, before
        // its data is replaced.
        horizontalView_lv.setAdapter(mAdapterLv);
        mAdapterLv.setSourcesData(dataList);//set data
        horizontalView_lv.moveLastIndex(dataList.size());
        mAdapterLv.notifyDataSetChanged();

        Log.d("gy", "RunFragment updateAdapterLv notifyDataSetChanged");
    }

    /**
     * Same flow as updateAdapterLv for pressure: num and num2 of the latest entry fill the two
     * values. The adapter is attached only when it is first created.
     */
    private void updateAdapterYa(List<En> dataList) {//yaXue

        Log.d("gy", "------ RunFragment updateAdapterYa dataList");

        if (dataList == null || dataList.size() == 0) {
            horizontalView_ya.setVisibility(View.INVISIBLE);
            setBloodPressureText("", "0", "0");
            Log.d("gy", "RunFragment updateAdapterYa dataList == null || dataList size = 0");
            return;
        }
        horizontalView_ya.setVisibility(View.VISIBLE);
        setBloodPressureText("", dataList.get(dataList.size() - 1).num + "",
                dataList.get(dataList.size() - 1).num2 + "");
        if (mAdapterYa == null) {
            mAdapterYa = new HealthyXueLocateAdapter(getActivity(), dataList);
            horizontalView_ya.setItemCount(7);
            horizontalView_ya.setInitPos(dataList.size() - 1);
            horizontalView_ya.setAdapter(mAdapterYa);
        }
        mAdapterYa.setSourcesData(dataList);
        mAdapterYa.notifyDataSetChanged();
        horizontalView_ya.moveLastIndex(dataList.size());

        Log.d("gy", "RunFragment updateAdapterYa notifyDataSetChanged");
    }

    /**
     * Same flow for oxygen, with one value per entry.
     */
    private void updateAdapterYang(List<En> dataList) {

        if (dataList == null || dataList.size() == 0) {
            horizontalView_yang.setVisibility(View.INVISIBLE);
            setBloodOxygenText("", "0");
            return;
        }
        horizontalView_yang.setVisibility(View.VISIBLE);
        setBloodOxygenText("", dataList.get(dataList.size() - 1).num + "");
        if (mAdapterYang == null) {
            mAdapterYang = new BarAdapter(getActivity(), dataList);
            horizontalView_yang.setItemCount(7);
            horizontalView_yang.setInitPos(dataList.size() - 1);
            horizontalView_yang.setAdapter(mAdapterYang);
        }
        mAdapterYang.setSourcesData(dataList);
        mAdapterYang.notifyDataSetChanged();
        horizontalView_yang.moveLastIndex(dataList.size());

        Log.d("gy", "RunFragment updateAdapterYang notifyDataSetChanged");
    }


    /**
     * A non-numeric value is drawn as 0 on the live chart while the raw text is shown. Before
     * initXinView has bound the text view, neither happens.
     */
    public void setXinlvValue(String xinlvValue) {
        int xinlv;
        try {
            xinlv = Integer.parseInt(xinlvValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            xinlv = 0;
        }
        if (null != mRunxinlvText) {
            mRunxinlvText.setText(xinlvValue);
            setChartsData(xinlv);
        }
    }


    /**
     * Wraps the hellocharts LineChartView in a DynamicHeartView, which setChartsData feeds one
     * value at a time.
     */
    private void hellochartsInit() {
        lineChart = (LineChartView) itemXinView.findViewById(R.id.chart);
        heartView = new DynamicHeartView(lineChart);
        mXinDynamicView.setVisibility(View.INVISIBLE);
    }

    private void setChartsData(int num) {
        heartView.setPointValues(num);
    }


    //心率数据展示
    public void addHeartRateData(String day, String date, String data) {
        // Adds one live heart reading for day at time date. A time of "0", or a day other than the
        // calendar text, is ignored. The value is shown, parsed (0 if non-numeric) and appended
        // unless its time equals that of the last stored entry, so a repeat of the latest reading
        // is not stored. The strip is then redrawn through MSG_UPDATA_HEART.
        Log.d("gy", "RunFragment addHeartRateData date : " + day + " time : " + date + " xin : " + data);
        Log.d("gy", "RunFragment addHeartRateData date : " + mCalendarText.getText().toString());
        if (date.equals("0")) return;
        if (!day.equals(mCalendarText.getText().toString())) return;
        setHeartRateText(date, data);
        int rate = 0;
        try {
            rate = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        En en = new En();
        en.num = rate;
        en.index = date;
        List<En> healthys = mFragDataUtil.getHealthy();

        //判断所添加数据的新旧
        if (healthys.size() > 0) {
            Log.d("gy", "index 2: " + healthys.get(healthys.size() - 1).index);
            if (!date.equals(healthys.get(healthys.size() - 1).index)) {
                mFragDataUtil.addHealthy(en);
            }
        } else {
            mFragDataUtil.addHealthy(en);
        }
        Log.d("gy", "data size : " + healthys.size());
        mHandler.sendEmptyMessage(MSG_UPDATA_HEART);
    }

    //血压
    public void addBloodPressureData(String day, String date, String data1, String data2) {
        // Adds a pressure reading under the same rules as addHeartRateData and redraws through
        // MSG_UPDATA_PRESS.
        Log.d("gy", "addBloodPressureData date : " + day + " time : " + date + " data1 : " + data1 + "data2 : " + data2);
        Log.d("gy", "addBloodPressureData date : " + mCalendarText.getText().toString());
        if (date.equals("0")) return;
        if (!day.equals(mCalendarText.getText().toString())) return;
        //健康身心 血压界面设置上方数值

        setBloodPressureText(date, data1, data2);
        int bps = 0;
        int bpd = 0;
        // Both values are parsed in one try. If data1 fails, bpd also stays 0; if only data2
        // fails, bps keeps its value.
        try {
            bps = Integer.parseInt(data1);
            bpd = Integer.parseInt(data2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Log.d("gy", "index 1 : " + date);
        En en = new En();

        en.num = bps;
        en.num2 = bpd;
        en.index = date;
        List<En> pressures = mFragDataUtil.getPressure();
        if (pressures.size() > 0) {
            Log.d("gy", "index 2: " + pressures.get(pressures.size() - 1).index);
            if (!date.equals(pressures.get(pressures.size() - 1).index)) {
                mFragDataUtil.addPressure(en);
            }
        } else {
            mFragDataUtil.addPressure(en);
        }
        Log.d("gy", "data size : " + pressures.size());
        mHandler.sendEmptyMessage(MSG_UPDATA_PRESS);
    }
    //血氧
    public void addBloodOxygenData(String day, String date, String data1) {
        Log.d("gy", "addBloodOxygenData date : " + day + " time : " + date + " data : " + data1);
        Log.d("gy", "addBloodOxygenData date : " + mCalendarText.getText().toString());
        // Oxygen readings follow the same rules, written here as one positive condition.
        if (!date.equals("0") && day.equals(mCalendarText.getText().toString())) {
            setBloodOxygenText(date, data1);
            int oxygen = 0;
            try {
                oxygen = Integer.parseInt(data1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Log.d("gy", "index: " + date);
            En en = new En();

            en.num = oxygen;
            en.index = date;
            List<En> oxygens = mFragDataUtil.getOxygen();
            if (oxygens.size() > 0) {
                Log.d("gy", "index 2: " + oxygens.get(oxygens.size() - 1).index);
                if (!date.equals(oxygens.get(oxygens.size() - 1).index)) {
                    mFragDataUtil.addOxygen(en);
                }
            } else {
                mFragDataUtil.addOxygen(en);
            }
            mHandler.sendEmptyMessage(MSG_UPDATA_OXYGE);
            Log.d("gy", "data size : " + oxygens.size());
        }
    }

    /**
     * The text "0" marks no heart data and clears isShowStaticHeartView, so switching to the
     * static panel does not reveal the strip.
     */
    private void setHeartRateText(String date, String value) {
        if (mXinValueText != null){
            mXinValueText.setText(value);
            if(!value.equals("0")){
                isShowStaticHeartView = true;
            }else {
                isShowStaticHeartView = false;
            }
        }
        if (mxinValueText2 != null)
            mxinValueText2.setText(value);
    }

    /**
     * The circle joins both values, "120" and "80" giving "120/80", when neither is "0"; otherwise
     * it shows "0". The null checks allow calls before the pressure page is bound.
     */
    private void setBloodPressureText(String date, String data1, String data2) {
        if (mBpsText != null)
            mBpsText.setText(data1);
        if (mBpdText != null)
            mBpdText.setText(data2);
        if (mXueyaCircleText != null)
        {
            if(!data1.equals("0") && !data2.equals("0")) {
                mXueyaCircleText.setText(data1 + "/" + data2);
            }else mXueyaCircleText.setText("0");
        }
    }

    private void setBloodOxygenText(String date, String value) {
        if (mYangCircleText != null)
            mYangCircleText.setText(value);
        if (mXueYangText != null)
            mXueYangText.setText(value);
    }

    /**
     * Parses with the shared yyyy-MM-dd formatter, which must already exist. Unparsable text is
     * logged and yields null, except that an empty string yields the current time.
     */
    private Date getDate(String time) {
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time.isEmpty()) {
            date = new Date();
        }
        return date;
    }

    /**
     * DATA_Y_M_D returns the full yyyy-MM-dd form, DATA_YEARS the year, DATA_MONTH the two-digit
     * month and DATA_DAY the day. Any other type, DATA_WEEK included, returns "". A yyyy-M-d input
     * comes back zero-padded.
     */
    private String getDateFormat(int type, String time) {
        Log.e("gy", "nenddate: " + time);
        Date date = null;
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Parsing and reformatting pads each part, so an unpadded month 3 and day 5 come back as
        // "03" and "05".
        date = getDate(time);
        String formatted = simpleDateFormat.format(date);
        // The padded form splits into exactly three parts: year, month and day.
        String parts[] = formatted.split("-");
        if (type == DATA_Y_M_D) {
            return formatted;
        } else if (type == DATA_YEARS) {
            return parts[0];
        } else if (type == DATA_MONTH) {
            return parts[1];
        } else if (type == DATA_DAY) {
            return parts[2];
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        // The calendar strip hands the title view to the host with type 0.
        if (view == mCalendarView) {
            if(runFragmentCall != null) {
                runFragmentCall.onAction(this.view.findViewById(R.id.fragment_run_title_view),0);
            }
        } else if (view == mRunDay) {
            // The step tabs switch mode and rebuild at once, with no device sync.
            setTextColor(0, mRunDay);
            mRunViewItem = 0;
            initData(0, false);
        } else if (view == mRunOneDay) {
            setTextColor(0, mRunOneDay);
            mRunViewItem = 1;
            initData(1, false);
        } else if (view == mRunWeek) {
            setTextColor(0, mRunWeek);
            mRunViewItem = 2;
            initData(2, false);
        } else if (view == mRunMonth) {
            setTextColor(0, mRunMonth);
            mRunViewItem = 3;
            initData(3, false);
        } else if (view == mSleepOneDay) {
            // The sleep tabs build their chart directly and then call updateSleep, which builds
            // the same mode again 100 ms later through the handler.
            setTextColor(1, mSleepOneDay);
            mSleepViewItem = 0;
            initSleepToDayData(false);
            updateSleep();
        } else if (view == mSleepDay) {
            setTextColor(1, mSleepDay);
            mSleepViewItem = 1;
            initSleepDay();
            updateSleep();
        } else if (view == mSleepWeek) {
            setTextColor(1, mSleepWeek);
            mSleepViewItem = 2;
            initSleepWeek();
            updateSleep();
        } else if (view == mSleepMonth) {
            setTextColor(1, mSleepMonth);
            mSleepViewItem = 3;
            initSleepMonths();
            updateSleep();
        } else if (view == mXincircleView) {
            // The three circles share one debounce clock, so a tap on any circle within a second
            // of an accepted tap on another is ignored too. The heart circle also returns to the
            // static panel.
            if (isFastDoubleClick()) {
                return;
            }
            // Requests a heart reading from the device. The reading comes back through
            // addHeartRateData.
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetXinLuData();
            isDynamicHeartLayout = false;
            mXinStaticView.setVisibility(View.VISIBLE);
            mXinDynamicView.setVisibility(View.INVISIBLE);
            if (isShowStaticHeartView) {
                horizontalView_lv.setVisibility(View.VISIBLE);
            }
        } else if (view == mXuecircleView) {
            if (isFastDoubleClick()) {
                return;
            }
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdXinLv();
        } else if (view == mYangcircleView) {
            if (isFastDoubleClick()) {
                return;
            }

            SmuuBluetoothManager.getSmuuBluetoothManger().cmdYangLv();
        } else if (view == staticHeartLayout) {
                // The static and dynamic layouts swap which heart value is highlighted and which
                // panel is visible. The dynamic branch does not touch the strip.
                staticOrActionXinLvBtnStatus(staticHeartLayout); //控制颜色状态
                isDynamicHeartLayout = false;
                mXinStaticView.setVisibility(View.VISIBLE);
                mXinDynamicView.setVisibility(View.INVISIBLE);
                if (isShowStaticHeartView) {
                    horizontalView_lv.setVisibility(View.VISIBLE);
                }
            } else if (view == dynamicHeartLayout) {
                staticOrActionXinLvBtnStatus(dynamicHeartLayout);
                isDynamicHeartLayout = true;
                mXinDynamicView.setVisibility(View.VISIBLE);
                mXinStaticView.setVisibility(View.INVISIBLE);
        } else if (view == mTvPregnancyDue) {
            // Flips between entering the due date and the period date. setKnowPregnancyLayout
            // relabels the inputs and recomputes the dates.
            if (mPregnancySetMenItem.getVisibility() == View.VISIBLE) {
                setKnowPregnancyLayout(true);
                mPregnancySetMenItem.setVisibility(View.GONE);
            } else {
                setKnowPregnancyLayout(false);
                mPregnancySetMenItem.setVisibility(View.VISIBLE);
            }
        } else if (view == mPregnancySetDueItem) {
            // While the period-date item is visible, the picker edits men_end_pregnancy_day
            // (action 1); otherwise it edits men_pregnancy_day (action 2). Both allow three years
            // on either side.
            if (mPregnancySetMenItem.getVisibility() == View.VISIBLE) {
                setSlectorDate(mGirlEn.men_end_pregnancy_day, "yyyy-M-d", 3, 3, 1);
                mGirlEn.isPregnancyKnow = false;
            } else {
                setSlectorDate(mGirlEn.men_pregnancy_day, "yyyy-M-d", 3, 3, 2);
                mGirlEn.isPregnancyKnow = true;
            }
        } else if (view == mPregnancySetMenItem) {
            // Opens the 23-to-28 interval wheel. While isMenMode is false its pick goes only to
            // the pregnancy page text.
            if (!mMenIntView2.isShowing()) {
                mMenIntView2.showAtLocation((View) itemWomenView.findViewById(R.id.girl_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (view == mTvPregnancyOk) {
            // Confirms the pregnancy settings. An empty men_pregnancy_day becomes current_day when
            // known and not in menstrual mode, and isPregnancyKnow follows which input is visible.
            // setPregnancyDay then computes the count and notifies the device, the result layout
            // replaces the navigation, and the entity is uploaded.
            if (mGirlEn.men_pregnancy_day.isEmpty() && (!mGirlEn.isMenMode) && mGirlEn.isPregnancyKnow)
                mGirlEn.men_pregnancy_day = current_day;
            if (mPregnancySetMenItem.getVisibility() == View.VISIBLE) {
                mGirlEn.isPregnancyKnow = false;
            } else {
                mGirlEn.isPregnancyKnow = true;
            }
            setPregnancyDay();
            mPregnancyNavDue.setVisibility(View.GONE);
            mPregnancyDue.setVisibility(View.VISIBLE);

            mTvPrenancyDueDateVal.setText(mGirlEn.men_pregnancy_day);
            if (null != mCircleDueView)
                mCircleDueView.setDate(pregnancy_day);
            setGirlEn(mGirlEn, true);
        } else if (view == mInspectionTimeItem) {
            // Opens the recording screen in pregnancy form. It passes men_end_pregnancy_day as
            // start day, men_pregnancy_day only when known, and "0" as girl_is_men.
            Intent intent = new Intent(getActivity(), GirlRecordingActivity.class);
            intent.putExtra("girl_start_day", mGirlEn.men_end_pregnancy_day);
            intent.putExtra("girl_conti_day", mGirlEn.men_continued_day);
            intent.putExtra("girl_inter_day", mGirlEn.men_interval_day);
            if (mGirlEn.isPregnancyKnow)
                intent.putExtra("girl_pregnancy_day", mGirlEn.men_pregnancy_day);
            intent.putExtra("girl_is_men", "0");
            startActivity(intent);

        } else if (view == mInspectionSwitchItem) {
            // Returns from the pregnancy result to menstrual mode. The prompt and the device are
            // updated, the list values are refreshed from mGirlEn and saved locally, and
            // mPregnancyMen is hidden and then shown again 200 ms after message 999 redraws the
            // circle.
            mPregnancyDue.setVisibility(View.GONE);
            mGirlEn.isMenMode = true;

            setGirlPrompt();
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(mGirlEn.men_continued_day,
                    mGirlEn.men_interval_day,
                    mGirlEn.men_start_day);
            mGirlValueArry[GIRL_ITEM_CLICK_MEN_DAY] = mGirlEn.men_continued_day;
            mGirlValueArry[GIRL_ITEM_CLICK_MEN_INT] = mGirlEn.men_interval_day;
            mGirlValueArry[GIRL_ITEM_CLICK_MEN_PER] = mGirlEn.men_start_day;
            mGirlValueArry[GIRL_ITEM_CLICK_MEN_REM] = mGirlEn.men_pregnancy_switch;
            girlAdapter.setDate(mGirlValueArry);
            setGirlEn(mGirlEn, false);
            mCircleListView.setDate(mGirlEn);
            mPregnancyMen.setVisibility(View.INVISIBLE);
            mHandler.sendEmptyMessage(999);
            mHandler.sendEmptyMessageDelayed(1000, 200);
        }
    }

    /**
     * Time of the last accepted circle tap. It starts at 0, so the first tap passes.
     */
    private long clickTime;

    //短时间内的多次点击无效
    public boolean isFastDoubleClick() {
        long currentTimePice = System.currentTimeMillis();
        // A tap passes when more than 1000 ms have gone by since the last accepted one, and only
        // accepted taps move the clock. After an accepted tap at T, a tap at T+500 is blocked and
        // one at T+1200 passes.
        if (currentTimePice - clickTime > 1000) {
            clickTime = currentTimePice;
            return false;
        }
        return true;
    }

    /**
     * con 0 resets the four step tabs to colorText, and any other value resets the four sleep
     * tabs. view is then highlighted in girl_pink for device type wall "02", otherwise in
     * main_text_color, so view should belong to the group just reset.
     */
    private void setTextColor(int con, TextView view) {
        if (con == 0) {
            mRunDay.setTextColor(getResources().getColor(R.color.colorText));
            mRunOneDay.setTextColor(getResources().getColor(R.color.colorText));
            mRunWeek.setTextColor(getResources().getColor(R.color.colorText));
            mRunMonth.setTextColor(getResources().getColor(R.color.colorText));
        } else {
            mSleepOneDay.setTextColor(getResources().getColor(R.color.colorText));
            mSleepDay.setTextColor(getResources().getColor(R.color.colorText));
            mSleepWeek.setTextColor(getResources().getColor(R.color.colorText));
            mSleepMonth.setTextColor(getResources().getColor(R.color.colorText));
        }
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            view.setTextColor(getResources().getColor(R.color.girl_pink));
        } else {
            view.setTextColor(getResources().getColor(R.color.main_text_color));
        }
    }

    //切换公英制后重新计算数据显示
    public void updateDistanceUnit() {
        // Redraws the distance text in the unit now set, using the stored mUnitKm.
        Log.d("gy", "--- RunFragment updateDistanceUnit");
        mHandler.sendEmptyMessage(MSG_SEND_SET_46_COUNTDOWN);
    }

    /**
     * Relabels the pregnancy inputs and sets isPregnancyKnow to know. With know true it shows
     * men_pregnancy_day, defaulting it to current_day when empty, and otherwise derives
     * men_end_pregnancy_day from DayUtil.getPregnancyList(true, ...).get(0). With know false it
     * shows men_end_pregnancy_day, which is set to current_day when men_pregnancy_day is empty and
     * derived the same way otherwise.
     */
    private void setKnowPregnancyLayout(boolean know) {
        if (know) {
            mTvPregnancyDue.setText(R.string.fragment_girl_pregnancy_date_no);
            mTvPrenancyDueDateKey.setText(R.string.fragment_girl_pregnancy_date);
            if ("".equals(mGirlEn.men_pregnancy_day) || mGirlEn == null || mGirlEn.men_pregnancy_day.isEmpty()) {
                mTvPrenancyDueDateVal.setText(current_day);
                mGirlEn.men_pregnancy_day = current_day;
            } else {
                mTvPrenancyDueDateVal.setText(mGirlEn.men_pregnancy_day);
                mGirlEn.men_end_pregnancy_day = DayUtil.getPregnancyList(true, mGirlEn.men_end_pregnancy_day,
                        mGirlEn.men_pregnancy_day).get(0);
                Log.d("gy", "--- RunFragment men_pregnancy_day： " + mGirlEn.men_pregnancy_day);
            }


            mGirlEn.isPregnancyKnow = true;
        } else {

            mTvPregnancyDue.setText(R.string.fragment_girl_pregnancy_date_know);
            mTvPrenancyDueDateKey.setText(R.string.fragment_girl_menstrual_date4);
            if ("".equals(mGirlEn.men_pregnancy_day) || mGirlEn == null || mGirlEn.men_pregnancy_day.isEmpty()) {
                mGirlEn.men_end_pregnancy_day = current_day;
                mTvPrenancyDueDateVal.setText(current_day);
            } else {
                mGirlEn.men_end_pregnancy_day = DayUtil.getPregnancyList(true, mGirlEn.men_end_pregnancy_day,
                        mGirlEn.men_pregnancy_day).get(0);
                mTvPrenancyDueDateVal.setText(mGirlEn.men_end_pregnancy_day);
                Log.d("gy", "--- RunFragment men_end_pregnancy_day： " + mGirlEn.men_end_pregnancy_day);

            }

            mGirlEn.isPregnancyKnow = false;
        }
        Log.d("gy", "RunFragment setKnowPregnancyLayout isPregnancyKnow : " + mGirlEn.isPregnancyKnow);
    }

    /**
     * Computes pregnancy_day and notifies the device. When the due day is known,
     * men_end_pregnancy_day becomes the first element of the list. Otherwise men_pregnancy_day
     * becomes that element plus 280 days. pregnancy_day is DayUtil.toDayDifference of the element,
     * adjusted below.
     */
    private void setPregnancyDay() {
        String str;
        Log.d("gy", "RunFragment setPregnancyDay isPregnancyKnow : " + mGirlEn.isPregnancyKnow);
        Log.d("gy", "RunFragment setPregnancyDay men_pregnancy_day : " + mGirlEn.men_pregnancy_day);

        if (null != pregnancyString)
            pregnancyString.clear();
        if ((mGirlEn.isPregnancyKnow)) {
            pregnancyString = DayUtil.getPregnancyList(true, mGirlEn.men_end_pregnancy_day,
                    mGirlEn.men_pregnancy_day);
            str = pregnancyString.get(0);
            mGirlEn.men_end_pregnancy_day = str;
            Log.d("gy", "RunFragment pregnancyString: " + str);
        } else {
            pregnancyString = DayUtil.getPregnancyList(false, mGirlEn.men_end_pregnancy_day,
                    mGirlEn.men_pregnancy_day);
            str = pregnancyString.get(0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            try {
                calendar.setTime(simpleDateFormat.parse(str));
                // Adds 280 days to the element. A parse failure leaves men_pregnancy_day
                // unchanged.
                calendar.add(Calendar.DAY_OF_YEAR, 280);

                date = calendar.getTime();
                mGirlEn.men_pregnancy_day = simpleDateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("gy", "RunFragment pregnancyString2: " + str + "****" + pregnancyString.get(0));
        }
        pregnancy_day = DayUtil.toDayDifference(str);
        // Negative differences and those above 280 become 0, and 1 to 279 gain 1, so 45 shows 46.
        // A difference of 0 or exactly 280 is kept.
        if (pregnancy_day < 0)
            pregnancy_day = 0;
        else if (pregnancy_day > 0 && pregnancy_day < 280)
            pregnancy_day = DayUtil.toDayDifference(str) + 1;
        else if (pregnancy_day > 280)
            pregnancy_day = 0;
        Log.d("gy", "RunFragment setPregnancyDay mub2: " + pregnancy_day);
        mTvPregnancyNum.setText("" + pregnancy_day);

        Log.d("gy", "pregnancyString size()-1): " + pregnancyString.get(pregnancyString.size() - 1));
        // A count of 0 sends "0" to the device; any other count sends the last list element.
        if (pregnancy_day == 0) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl("0");
        } else {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(pregnancyString.get(pregnancyString.size() - 1));
        }
    }

    /**
     * Writes mUnitKm into mNum1 with the matching unit label. Both branches truncate to one
     * decimal rather than round, so 1.27 shows "1.2".
     */
    private void setDistanceText() {
        if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
            // The mile value is cut to six characters and then to one decimal, and a trailing ".0"
            // is removed when the text is longer than 3 characters: 12.0 shows "12", while 0.0
            // stays "0.0".
            double miel = mUnitKm * SmuuApplication.mKgToMiel_Distance;
            String sMile = miel + "";
            if (sMile.length() > 6) {
                sMile = sMile.substring(0, 6);
            }
            int point = sMile.indexOf(".");
            if (sMile.length() > point + 2) {
                sMile = sMile.substring(0, point + 2);
            }
            if (sMile.length() > 3) {
                if (sMile.substring(sMile.length() - 2, sMile.length()).equals(".0")) {
                    sMile = sMile.substring(0, sMile.length() - 2);
                }
            }
            mNum1.setText(sMile + "");
            mNum1Text.setText(R.string.fragment_run_leng_mile);
        } else {

            // The kilometre branch truncates to one decimal but keeps a trailing ".0", so 12.0
            // shows "12.0".
            String distance = mUnitKm + "";
            int point = distance.indexOf(".");
            if (distance.length() > point + 2) {
                distance = distance.substring(0, point + 2);
            }
            mNum1.setText(distance + "");
            mNum1Text.setText(R.string.fragment_run_leng_kg);
        }
    }

    /**
     * Maps "1" to "12" to month labels. Any other string, such as a padded "03", is returned
     * unchanged.
     */
    private String getWeekDate(String s) {
        switch (s) {
            case "1":
                s = getString(R.string.fragment_run_month_m1);
                break;
            case "2":
                s = getString(R.string.fragment_run_month_m2);
                break;
            case "3":
                s = getString(R.string.fragment_run_month_m3);
                break;
            case "4":
                s = getString(R.string.fragment_run_month_m4);
                break;
            case "5":
                s = getString(R.string.fragment_run_month_m5);
                break;
            case "6":
                s = getString(R.string.fragment_run_month_m6);
                break;
            case "7":
                s = getString(R.string.fragment_run_month_m7);
                break;
            case "8":
                s = getString(R.string.fragment_run_month_m8);
                break;
            case "9":
                s = getString(R.string.fragment_run_month_m9);
                break;
            case "10":
                s = getString(R.string.fragment_run_month_m10);
                break;
            case "11":
                s = getString(R.string.fragment_run_month_m11);
                break;
            case "12":
                s = getString(R.string.fragment_run_month_m12);
                break;
        }
        return s;
    }

    /**
     * Works out the cycle phase for device type wall "02". The interval (default 28) is split into
     * sub, the continued day (default 7), and start = interval - sub, which back and pager divide
     * further. With the defaults, start is 21, back is 210 / 25 = 8, and pager is 21 - 8 - 147 /
     * 25 = 8. The days since men_start_day are then taken modulo 28: 0..6 shows menstrual2 with
     * day + 1, 7..14 menstrual3 with day - 6, 15..22 ovulation with day - 14, and 23..27
     * menstrual3 with day - 22. For example, 40 gives 12, shown as menstrual3 and 6.
     */
    public void setGirlPrompt() {
        if (!SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            return;
        }
        // Without a start day, the difference is taken from current_day.
        int toDay = DayUtil.toDayDifference(current_day);
        int back, pager;
        int start = 28, sub = 7;
        //月经开始时间
        if (null != mGirlEn) {
            if (mGirlEn.men_start_day != null && !"".equals(mGirlEn.men_start_day)
                    && !mGirlEn.men_start_day.isEmpty()) {
                toDay = DayUtil.toDayDifference(mGirlEn.men_start_day);
            }
            if (mGirlEn.men_continued_day != null && !"".equals(mGirlEn.men_continued_day)
                    && !mGirlEn.men_continued_day.isEmpty()) {
                sub = Integer.parseInt(mGirlEn.men_continued_day);
            }
            if (mGirlEn.men_interval_day != null && !"".equals(mGirlEn.men_interval_day)
                    && !mGirlEn.men_interval_day.isEmpty())
                start = Integer.parseInt(mGirlEn.men_interval_day);
        }
        start -= sub;
        back = (start * 10) / 25;
        pager = start - back;
        pager = pager - ((start * 7) / 25);
        // 按整个周期天数取余
        toDay = toDay % (start + sub);
        // Java's % keeps the sign, so a negative remainder matches none of these branches. The
        // type label then stays unchanged and the negative number is shown.
        if (toDay >= (sub + pager + back)) {
            mTvMenType.setText(this.getString(R.string.fragment_girl_menstrual3));
            toDay -= (sub + pager + back - 1);
        } else if (toDay >= (sub + pager)) {
            mTvMenType.setText(this.getString(R.string.fragment_girl_ovulation));
            toDay -= (sub + pager - 1);
        } else if (toDay >= sub) {
            mTvMenType.setText(this.getString(R.string.fragment_girl_menstrual3));
            toDay -= (sub - 1);
        } else if (toDay >= 0) {
            mTvMenType.setText(this.getString(R.string.fragment_girl_menstrual2));
            toDay += 1;
        }
        mTvMenNum.setText(String.valueOf(toDay));
        // Rewrites the date line, this time with the _en day label.
        mTvMenDay.setText(getWeekDate(DayUtil.getCurrentDateStr("M")) + "\t" + DayUtil.getCurrentDateStr("d") + "\t" + this.getString(R.string.fragment_run_day_en));

    }

    public boolean isZh() {
        Locale locale = getActivity().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // True when the current locale's language code ends in "zh".
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Highlights the value pair of the chosen heart layout and greys the other pair. Any other
     * layout leaves the colors unchanged.
     */
    public void staticOrActionXinLvBtnStatus(LinearLayout linearLayout) {
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            if (linearLayout == staticHeartLayout) {
                mxinValueText2.setTextColor(getResources().getColor(R.color.salmon));
                mxinValueText2_bmp.setTextColor(getResources().getColor(R.color.salmon));
                mRunxinlvText.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
                mRunxinlvText_dpm.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
            } else if (linearLayout == dynamicHeartLayout) {
                mxinValueText2.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
                mxinValueText2_bmp.setTextColor(getResources().getColor(R.color.girl_gray_black_week));
                mRunxinlvText.setTextColor(getResources().getColor(R.color.salmon));
                mRunxinlvText_dpm.setTextColor(getResources().getColor(R.color.salmon));
            }
        } else {
            if (linearLayout == staticHeartLayout) {
                mxinValueText2.setTextColor(getResources().getColor(R.color.main_text_color));
                mxinValueText2_bmp.setTextColor(getResources().getColor(R.color.main_text_color));
                mRunxinlvText.setTextColor(getResources().getColor(R.color.gray));
                mRunxinlvText_dpm.setTextColor(getResources().getColor(R.color.gray));
            } else if (linearLayout == dynamicHeartLayout) {
                mxinValueText2.setTextColor(getResources().getColor(R.color.gray));
                mxinValueText2_bmp.setTextColor(getResources().getColor(R.color.gray));
                mRunxinlvText.setTextColor(getResources().getColor(R.color.main_text_color));
                mRunxinlvText_dpm.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }
    }

    /**
     * Last date picked in setSlectorDate, in that call's pattern.
     */
    private String dateN = "";

    /**
     * Opens a year-month-day picker set to dateString. min and max are year offsets for the range,
     * and max 0 leaves the end at the current time. action 0 saves the pick as start day with
     * device sync and upload; 1 saves it as men_end_pregnancy_day; any other value saves it as
     * men_pregnancy_day. The last two also show it in mTvPrenancyDueDateVal.
     */
    public String setSlectorDate(String dateString, final String pattern, int min, int max, int action) {
        // The year for the range comes from the text before the first '-'. A non-numeric or
        // too-short input is logged, and calendar, start and end all stay at the current time.
        String parts[] = dateString.replace("-", ",").split(",");
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int currYear = 0;
        int currMonth = 0;
        int currDay = 0;
        try {
            currYear = Integer.parseInt(parts[0]);
            currMonth = Integer.parseInt(parts[1]);
            currDay = Integer.parseInt(parts[2]);
            calendar.setTime(simpleDateFormat.parse(dateString));

            // Calendar months start at 0, so the month argument 1 places the limits on February 1
            // of those years.
            startDate.set(currYear - min, 1, 1);
            if (max != 0)
                endDate.set(currYear + max, 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int finalAction = action;

        // onTimeSelect runs when the user confirms, after this method has already returned.
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dateN = DayUtil.getCurrentDateStr(pattern, date);
                if (finalAction == 0) {
                    mGirlEn.men_start_day = mGirlValueArry[GIRL_ITEM_CLICK_MEN_PER] = dateN;
                    girlAdapter.setDate(mGirlValueArry);
                    mCircleListView.setDate(mGirlEn);
                    setGirlPrompt();
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdGirl(mGirlEn.men_continued_day,
                            mGirlEn.men_interval_day,
                            mGirlEn.men_start_day);
                    setGirlEn(mGirlEn, true);
                } else if (finalAction == 1) {
                    mTvPrenancyDueDateVal.setText(dateN);
                    mGirlEn.men_end_pregnancy_day = dateN;
                } else {
                    mTvPrenancyDueDateVal.setText(dateN);
                    mGirlEn.men_pregnancy_day = dateN;
                }
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.activity_uesr_update_canal))//取消按钮文字
                .setSubmitText(getString(R.string.dialog_prompt_ok))//确认按钮文字
                .setContentTextSize(18)
                .setTextColorCenter(0xFF000000)
                .setTextColorOut(0xFF000000)
                .setDividerColor(0xFF000000)
                .setTitleSize(20)
                .setItemVisibleCount(5)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF000000)
                .setCancelColor(0xFF000000)
                .setTitleBgColor(0xFFFFFFFF)
                .setBgColor(0xFFFFFFFF)
                .setDate(calendar).setRangDate(startDate, endDate)
                .setLabel(getString(R.string.fragment_run_year),getString(R.string.fragment_run_month), getString(R.string.fragment_run_day), "H", "m", "s")
                .build();
        pvTime.show();

        // Returns dateN as it stood before the dialog, because the new pick only arrives later
        // through onTimeSelect.
        return dateN;
    }



    public void onlyUpdateDay() {

    }
}
