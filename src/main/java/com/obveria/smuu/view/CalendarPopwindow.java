package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.obveria.smuu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar under the run page's date. Swiping moves one month (onChangeMon gets the new
 * "y-M"); tapping a day of the shown month picks it (onUpdateDay gets "y-M-d") and closes the
 * popup. Paging works like GirlRecordingActivity: the ViewFlipper holds one grid between swipes.
 */
public class CalendarPopwindow extends PopupWindow {

    private Context mContext;
    private onCalendarLinstener mListener;
    private GestureDetector gestureDetector;
    private GirlCalendarAdapter calV = null;
    private ViewFlipper mFlipper;
    private GridView gridView = null;
    /**
     * Month offset from today, changed by one per swipe; jumpYear stays 0 and the adapter does
     * the year arithmetic.
     */
    private int jumpMonth = 0;
    private int jumpYear = 0;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * The highlighted day, "y-M-d": today after initCalendar, then the day picked last.
     */
    private String mSelectDay = "";

    public CalendarPopwindow(Context context, onCalendarLinstener listener, WindowManager windowManager) {
        super(context);
        mContext = context;
        mListener = listener;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Same threshold as MainActivity.onFling: more than 120 px, right to left is the
                // next month.
                if (e1 == null || e2 == null) {
                    return false;
                }
                if (e1.getX() - e2.getX() > 120) {
                    left(1);
                    return true;
                } else if (e1.getX() - e2.getX() < -120) {
                    rigth(1);
                    return true;
                }
                return false;
            }
        });
        mFlipper = new ViewFlipper(context);
        setContentView(mFlipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        initCalendar();
    }

    /**
     * Rebuilds the calendar at today's month with today highlighted.
     */
    public void initCalendar() {
        String currentDate = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(new Date());
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        jumpMonth = 0;
        mSelectDay = currentDate;

        mFlipper.removeAllViews();
        calV = new GirlCalendarAdapter(mContext, mContext.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        calV.currentDayString = mSelectDay;
        addGridView();
        gridView.setAdapter(calV);
        mFlipper.addView(gridView, 0);
    }

    /**
     * The shown month, "y-M".
     */
    public String getCurrent_Y_M() {
        return calV.getCalendar();
    }

    /**
     * 向左滑动: the next month.
     */
    public void left(int flipperIndex) {
        jumpMonth++;
        showMonth(flipperIndex, R.anim.push_left_in, R.anim.push_left_out);
        mFlipper.showNext();
        mFlipper.removeViewAt(0);
        mListener.onChangeMon(calV.getCalendar());
    }

    /**
     * 向右滑动: the previous month.
     */
    public void rigth(int flipperIndex) {
        jumpMonth--;
        showMonth(flipperIndex, R.anim.push_right_in, R.anim.push_right_out);
        mFlipper.showPrevious();
        mFlipper.removeViewAt(0);
        mListener.onChangeMon(calV.getCalendar());
    }

    /**
     * Adds a grid for the month at jumpMonth next to the current one, which the caller then
     * shows and removes.
     */
    private void showMonth(int flipperIndex, int inAnim, int outAnim) {
        calV = new GirlCalendarAdapter(mContext, mContext.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        calV.currentDayString = mSelectDay;
        addGridView();
        gridView.setAdapter(calV);
        mFlipper.addView(gridView, flipperIndex);
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, inAnim));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, outAnim));
        Log.d("gy", "CalendarPopwindow month: " + calV.getCalendar());
    }

    private void addGridView() {
        gridView = new MyGridView(mContext);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(46);
        if (mWidth == 480 && mHeight == 800) {
            gridView.setColumnWidth(69);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundResource(R.color.white);
        // Swipes over the days change the month.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the days of the shown month can be picked; the other cells and the weekday
                // row are ignored.
                if (position < calV.getStartPositon() || position > calV.getEndPosition()) {
                    return;
                }
                String day = calV.getDateByClickItem(position).split("\\.")[0];
                mSelectDay = calV.getShowYear() + "-" + calV.getShowMonth() + "-" + day;
                calV.currentDayString = mSelectDay;
                calV.notifyDataSetChanged();
                mListener.onUpdateDay(mSelectDay);
                dismiss();
            }
        });
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface onCalendarLinstener {
        void onUpdateDay(String yMd);

        void onChangeMon(String yM);
    }
}
