/*
 * Shows a monthly calendar grid for either menstrual tracking or pregnancy checkups, built from
 * extras in the starting Intent. onCreate fills a GirlEn and, in pregnancy mode, a list of
 * inspection dates. init sets the tip rows and calls initCalendar, which builds the first GridView
 * through addGridView and a GirlRecordCalendarAdapter. Horizontal flings on a grid call left or
 * rigth: each moves jumpMonth by one, builds a new GridView, swaps it into the ViewFlipper with an
 * animation and removes the old grid, so the flipper holds a single grid between swipes.
 */
package com.obveria.smuu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obveria.smuu.R;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.SystemUtil;
import com.obveria.smuu.view.GirlRecordCalendarAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GirlRecordingActivity extends BaseActivity implements View.OnClickListener{

    private GestureDetector gestureDetector = null;
    private RelativeLayout mReturn;
    private View view;
    private GirlRecordCalendarAdapter calendarAdapter = null;
    private TextView mDate;
    private List<String> pregnancyString = null;// 孕检日期列表
    private int jumpMonth = 0; // 每次滑到下一个月或者前一个月，该month值都会+1或-1
    /**
     * Passed to the adapter together with jumpMonth but never changed here, so it stays 0.
     */
    private int jumpYear = 0;
    /**
     * Today's year, month and day, parsed once in initCalendar and passed unchanged to setDate on
     * every swipe.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private TextView mTvHealthTip;
    private LinearLayout mLayoutTip1, mLayoutTip2, mLayoutTip3, mLayoutTip4;
    private RelativeLayout mCalendarLayout;
    private ViewFlipper mFlipper = null;
    /**
     * Grid size hints stored by initCalendar. Only exactly 480 by 800 changes the column width.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private GridView gridView = null;
    private String currentDate = "";// 当前日期
    private String currentDate_y_m = "";// 当前年月
    /**
     * True for the menstrual view and false for the pregnancy view. It is set once from the
     * girl_is_men extra.
     */
    private boolean isMen = true;
    private ImageView mImg_txt_bg;
    private GirlEn mGirlEn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.girl_calendar);
        mGirlEn = new GirlEn();
        Intent intent = getIntent();
        mGirlEn.men_start_day = intent.getStringExtra("girl_start_day");
        mGirlEn.men_continued_day = intent.getStringExtra("girl_conti_day");
        mGirlEn.men_interval_day = intent.getStringExtra("girl_inter_day");
        mGirlEn.men_pregnancy_day = intent.getStringExtra("girl_pregnancy_day");

        // getStringExtra returns null for a missing extra, so girl_is_men must be present or this
        // call throws NullPointerException. Any value other than "1" selects pregnancy mode.
        if(intent.getStringExtra("girl_is_men").equals("1")) {
            isMen = true;
        } else {
            isMen = false;
            // Without a pregnancy date, the start day is passed as the second argument. With one,
            // the pregnancy date is passed as both arguments.
            if(mGirlEn.men_pregnancy_day == null) {
                pregnancyString = DayUtil.getInspectionTimeList(mGirlEn.men_pregnancy_day, mGirlEn.men_start_day);
            } else {
                pregnancyString = DayUtil.getInspectionTimeList(mGirlEn.men_pregnancy_day , mGirlEn.men_pregnancy_day);
            }

        }
        init();
    }

    private void init() {
        mReturn = (RelativeLayout) findViewById(R.id.activity_user_return);
        mLayoutTip1 = (LinearLayout) findViewById(R.id.girl_calendar_1);
        mLayoutTip2 = (LinearLayout) findViewById(R.id.girl_calendar_2);
        mLayoutTip3 = (LinearLayout) findViewById(R.id.girl_calendar_3);

        mLayoutTip4 = (LinearLayout) findViewById(R.id.girl_calendar_4);
        mTvHealthTip = (TextView) findViewById(R.id.health_tip);

        mImg_txt_bg = (ImageView) findViewById(R.id.img_txt_bg);
        // The image is made visible only when the system language string contains "ar". Otherwise
        // its visibility stays as the layout defines it.
        if(SystemUtil.getSystemLanguage().contains("ar"))
            mImg_txt_bg.setVisibility(View.VISIBLE);
        // Pregnancy mode hides the three menstrual tip rows, shows the fourth and switches the
        // health tip text.
        if(!isMen) {
            mLayoutTip1.setVisibility(View.GONE);
            mLayoutTip2.setVisibility(View.GONE);
            mLayoutTip3.setVisibility(View.GONE);
            mLayoutTip4.setVisibility(View.VISIBLE);
            mTvHealthTip.setText(this.getString(R.string.fragment_girl_menstrual_reminder_text2));
        }

        mReturn.setOnClickListener(this);

        mDate = (TextView) findViewById(R.id.girl_calendar_date);
        mCalendarLayout = (RelativeLayout) findViewById(R.id.girl_calendar_layout);

        // Passing 0, 0 means the 480 by 800 branch in addGridView cannot match for this call, so
        // the columns stay 46 wide.
        initCalendar(0, 0);
    }

    public void initCalendar(int width, int height) {
        mWidth = width;
        mHeight = height;
        Date date = new Date();
        // Locale.ENGLISH formats the numbers with ASCII digits, which the parseInt calls below
        // need whatever the system language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        currentDate_y_m = year_c + "-" + month_c;

        gestureDetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // e1 is the touch-down and e2 the lift. A fling more than 120 px to the
                        // left, for example from x 400 to x 250 (difference 150), shows the next
                        // month. One more than 120 px to the right shows the previous month, and
                        // shorter flings are not consumed.
                        if (e1.getX() - e2.getX() > 120) {
                            left(1);
                            return true;
                        } else if (e1.getX() - e2.getX() < -120) {
                            rigth(1);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }
                });
        mFlipper = (ViewFlipper) findViewById(R.id.girl_calendar_flipper);
        // Clears any grid left from an earlier call, so the new grid becomes the only child at
        // index 0.
        mFlipper.removeAllViews();
        calendarAdapter = new GirlRecordCalendarAdapter(this, getResources(), isMen);
        if (!isMen){
            // Only pregnancy mode needs the inspection dates.
            calendarAdapter.setPrenancyList(pregnancyString);
        }
        calendarAdapter.setMenGirl(mGirlEn);
        calendarAdapter.setDate(jumpMonth, jumpYear, year_c, month_c, day_c);
        calendarAdapter.currentDayString = currentDate;
        addGridView(mWidth, mHeight);
        gridView.setAdapter(calendarAdapter);
        mFlipper.addView(gridView, 0);
    }

    /**
     * Updates only the current adapter. The next swipe in either direction sets mGirlEn again, so
     * the object passed here lasts only until then.
     */
    public void setMenGirl(GirlEn girlEn) {
        calendarAdapter.setMenGirl(girlEn);
    }

    /**
     * 向右滑动
     */
    public void rigth(int i) {
        // Goes back one month. Unlike left, this keeps the existing adapter, so the old and new
        // grids share it until the old grid is removed. The new grid is inserted at index i, which
        // onFling passes as 1.
        addGridView(mWidth, mHeight);
        jumpMonth--; // 上一个月
        calendarAdapter.setMenGirl(mGirlEn);
        calendarAdapter.setDate(jumpMonth, jumpYear, year_c, month_c, day_c);
        calendarAdapter.currentDayString = currentDate;
        gridView.setAdapter(calendarAdapter);
        mFlipper.addView(gridView, i);
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_out));
        // With the current grid at index 0, showPrevious wraps around to the new grid at the last
        // index. Removing index 0 then leaves the new grid as the only child.
        mFlipper.showPrevious();
        mDate.setText(calendarAdapter.getCalendar());
        mFlipper.removeViewAt(0);
    }

    /**
     * 向左滑动
     */
    public void left(int i) {
        // Goes forward one month with a fresh adapter. The pregnancy list and mGirlEn therefore
        // have to be set on it again before the grid uses it.
        addGridView(mWidth, mHeight);
        jumpMonth++; // 下一个月
        calendarAdapter = new GirlRecordCalendarAdapter(this, getResources(), isMen);
        if (!isMen){
            calendarAdapter.setPrenancyList(pregnancyString);
        }
        calendarAdapter.setMenGirl(mGirlEn);
        calendarAdapter.setDate(jumpMonth, jumpYear, year_c, month_c, day_c);
        calendarAdapter.currentDayString = currentDate;
        gridView.setAdapter(calendarAdapter);
        mFlipper.addView(gridView, i);
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_out));
        // showNext moves from the old grid at index 0 to the new one at index 1. removeViewAt(0)
        // then leaves one grid.
        mFlipper.showNext();
        mDate.setText(calendarAdapter.getCalendar());
        mFlipper.removeViewAt(0);
    }

    private void addGridView(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(this);
        gridView.setNumColumns(7);
        // Column width is 46 unless the hints are exactly 480 by 800, in which case it is 69.
        gridView.setColumnWidth(46);
        if (width == 480 && height == 800) {
            gridView.setColumnWidth(69);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundResource(R.color.white);
        // Every new grid forwards its touches to the shared gestureDetector. This is what lets
        // flings on the calendar change the month.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // This reads the adapter still in calendarAdapter, so calendarAdapter must be assigned
        // before addGridView is called. The date text is overwritten with getCalendar after a swipe.
        String showYear = calendarAdapter.getShowYear();
        String showMonth = calendarAdapter.getShowMonth();
        mDate.setText(showYear + "-" + showMonth);

        gridView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if(v == mReturn){
            finish();
        }
    }
}
