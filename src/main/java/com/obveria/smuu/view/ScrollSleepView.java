/*
 * Draws a sleep chart as a horizontally scrollable strip that runs from 22:00 to 08:00 at three
 * pixels per minute. setData maps each level code to one of three heights, and getTimeX maps each
 * "HH:MM" time to an x offset. getPointList combines the two into mList, and it is rebuilt in
 * setData and in onSizeChanged because y depends on the current height. onDraw paints the hour
 * labels and then one bar per entry, each running from the previous entry's x to its own.
 * Horizontal drags move the scroll position through overScrollBy, limited to the strip width minus
 * the view width.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

import java.util.ArrayList;
import java.util.List;

public class ScrollSleepView extends View {

    private Paint paint;

    /**
     * 回调类
     */
    private OnScaleListener mListener;
    /**
     * Position of the last motion event.
     */
    private int mLastMotionX;

    /**
     * True if the user is currently dragging this view to scroll, false otherwise.
     */
    private boolean mIsDragged;

    /**
     * Tracker for velocity events.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Determines speed during touch scrolling.
     */
    private Scroller mScroller;

    /**
     * Used to check if a horizontal movement is big enough to be ignored. Only applies to finger scrolls.
     */
    private int mTouchSlop;

    /**
     * Determines speed during touch scrolling.
     */
    private int mMaximumVelocity;
    private int mMinimumVelocity;

    private Paint mLinePaint, mCoorLinePaint;
    private Paint mLinePaintDeep ;
    private Paint mLinePaintLight ;
    private Paint mTextPaint;

    /**
     * Height of the bottom band kept free of bars; bars end at getHeight() minus this, and the
     * hour labels are drawn inside it.
     */
    private int mShadowMarginHeight;
    private int mTextPadding;
    /**
     * Number of equal gaps between the eleven hour labels from 22:00 to 08:00.
     */
    private int  mTextGapCount;
    private int mTextPaddingHorizontal;


    private int mLineColor;
    private int mLineWidth;
    private int mLineColorLight;
    private int mLineColorDeep;

    private float mTextSize;
    private int mTextColor;

    /**
     * One point per entry of dataList, in the same order; x is where the entry ends on the
     * timeline and y is the top of its bar.
     */
    private List<ScrollSleepView.Point> mList = new ArrayList<>();


    private List<Double> dataList;
    private List<String> timeList;
    /**
     * Top of the level scale: a level of 100 would reach y 0, so the three levels below fill 80,
     * 50 and 20 percent of the height.
     */
    private double maxData=100;
    private double maxSleep=80;
    private double midSleep=50;
    private double minSleep=20;

    /**
     * Pixels per minute on the timeline; getTimeX, getMaximumScroll and drawText all scale by it.
     */
    private int multiplication=3;

    /**
     * Length of the timeline from 22:00 to 08:00 the next morning, so the strip is 600 * 3 = 1800
     * px wide.
     */
    private int timelineMinutes;

    private boolean isClickPos = false;

    public ScrollSleepView(Context context) {
        this(context, null);
    }

    public ScrollSleepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollSleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(getContext());
        // Picks one of two color sets by the device type the application reports; initValue builds
        // every paint from these fields.
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            mLineColor = ContextCompat.getColor(context, R.color.girl_primary_yellow);
            mLineColorLight = ContextCompat.getColor(context,R.color.girl_primary_grren);
            mLineColorDeep = ContextCompat.getColor(context,R.color.girl_primary_red);
            mTextColor = ContextCompat.getColor(context, R.color.girl_tip_gray_text2);

        }else{
            mLineColor = ContextCompat.getColor(context, R.color.sandybrown);
            mLineColorLight = ContextCompat.getColor(context,R.color.colorLineStart_light);
            mLineColorDeep = ContextCompat.getColor(context,R.color.colorLineStart);
            mTextColor = ContextCompat.getColor(context, R.color.gray);

        }

        mLineWidth = UIUtils.dp2px(context, 2);

        mTextSize = UIUtils.dp2px(context, 12);
        mShadowMarginHeight = UIUtils.dp2px(getContext(), 20);
        mTextPadding = UIUtils.dp2px(getContext(), 16);
        mTextGapCount = 10;
       mTextPaddingHorizontal= UIUtils.dp2px(getContext(), 15);
       timelineMinutes=600;

        initValue();
    }

    /**
     * 初始化参数
     */
    private void initValue() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

        mLinePaint = new Paint();
        mLinePaint.setColor(mLineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.FILL);

        mLinePaintLight = new Paint();
        mLinePaintLight.setColor(mLineColorLight);
        mLinePaintLight.setAntiAlias(true);
        mLinePaintLight.setStrokeWidth(mLineWidth);
        mLinePaintLight.setStyle(Paint.Style.FILL);
        mLinePaintDeep = new Paint();
        mLinePaintDeep.setColor(mLineColorDeep);
        mLinePaintDeep.setAntiAlias(true);
        mLinePaintDeep.setStrokeWidth(mLineWidth);
        mLinePaintDeep.setStyle(Paint.Style.FILL);



        mCoorLinePaint = new Paint();
        mCoorLinePaint.setStyle(Paint.Style.STROKE);
        mCoorLinePaint.setAntiAlias(true);
        mCoorLinePaint.setStrokeWidth(mLineWidth);
        // The gradient runs between two equal colors, so this paint draws one flat color whatever
        // size is read here.
        LinearGradient shader = new LinearGradient(0, 0, getWidth(), getHeight(), mLineColor, mLineColor, Shader.TileMode.CLAMP);
        mCoorLinePaint.setShader(shader);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置数据
     */
    public void setData(List<String> timeList, List<String>  dataList) {
        // A null timeList skips the conversion. Otherwise dataList must be non-null, and each code
        // maps to a level: "1" to 50, "2" to 80, and any other code to 20.
        if (timeList!=null) {
            this.timeList = timeList;
            List<Double> sleepLevels=new ArrayList<>();
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).equals("1")){
                    sleepLevels.add(midSleep);
                }else if(dataList.get(i).equals("2")){
                    sleepLevels.add(maxSleep);
                }else {
                    sleepLevels.add(minSleep);
                }
            }

            this.dataList = sleepLevels;
        }
        // Rebuilds every paint from the color fields before the redraw.
        initValue();
        // Points depend on getHeight() at this moment, and again on each resize. Every entry of
        // the data list needs a time at the same index in timeList. A null time list keeps the
        // data already set.
        if (this.dataList != null) {
            getPointList();
        }
        invalidate();
    }

    /**
     * 获得点集合
     */
    private void getPointList() {
        mList.clear();
        // Reads timeList at the same index, so timeList needs at least as many entries as
        // dataList.
        for (int i = 0; i < dataList.size(); i++) {
            int x;
            x =getTimeX(timeList.get(i));
            // The level is a share of maxData measured up from the bottom: with a height of 500,
            // level 20 gives y 400, 50 gives 250 and 80 gives 100; the int cast truncates.
            int y = getHeight() - (int) (getHeight() * (dataList.get(i) / maxData));
            Point point = new Point();
            point.x = x;
            point.y = y;
            mList.add(point);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes that arrive before any data are ignored; the points are built later, when setData
        // runs.
        if (dataList != null) {
            getPointList();
        }
    }

    /**
     * Converts an "HH:MM" time to its x offset from 22:00. Hours up to 8 count as the next morning
     * by adding 24, then 22 is subtracted: "23:30" gives 90 min = 270 px, "02:15" gives 255 min =
     * 765 px, and "08:00" gives 1800, the right end of the strip.
     */
    private int getTimeX(String time){
        String[] times=time.replace(":",",").split(",");
        int hour = 0;
        int min = 0;
        // A part that fails to parse is logged and stays zero, along with every part after it; a
        // fully unparsable time is treated as 00:00, which gives x 360.
        try {
           hour = Integer.parseInt(times[0]);
           min = Integer.parseInt(times[1]);
        }catch (Exception e){
            Log.d("bug","today sleep data error");
            e.printStackTrace();
        }
        if(hour<=8){
            hour=hour+24;
        }
        hour=hour-22;
        int minutes=hour*60+min;
        return minutes*multiplication;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData has received a time list.
        if (timeList == null) {
            return;
        }
        int sc = canvas.save();
       // Coordinates are timeline pixels; the View's scroll offset shifts them, which is how
       // dragging reveals the later part of the night.
       drawText(canvas);
        drawScrollLine(canvas);
        canvas.restoreToCount(sc);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The assignment inside the condition counts the touch as a drag at once if the
                // scroller is still moving, and then stops the parent from taking the gesture.
                if (mIsDragged = !mScroller.isFinished()) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // If being flinged and user touches, stop the fling. isFinished
                // will be false if being flinged.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Remember where the motion event started
                mLastMotionX = (int) ev.getX();

                int y = (int) ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                final int x = (int)  ev.getX();
                int y2=(int)  ev.getY();
                int  deltaX = mLastMotionX - x;
                // A drag starts once the horizontal move exceeds the touch slop minus 10 px, and
                // the slop is then taken off the first step: with a slop of 24 and a first move of
                // 30 px, the view scrolls 6 px.
                if (!mIsDragged && Math.abs(deltaX) > mTouchSlop-10) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mIsDragged = true;
                    if (deltaX > 0) {
                        deltaX -= mTouchSlop;
                    } else {
                        deltaX += mTouchSlop;
                    }
                }
                if (mIsDragged) {
                    // Scroll to follow the motion event
                    mLastMotionX = x;
                    // With no overscroll margin, overScrollBy keeps the scroll x between 0 and
                    // getMaximumScroll() and passes the result to onOverScrolled. A true return
                    // means the value was clamped at an edge, and the tracker is cleared.
                    if (overScrollBy(deltaX, 0, getScrollX(), getScrollY(), getMaximumScroll(), 0,
                            0, 0, true)) {
                       mVelocityTracker.clear();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDragged = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                isClickPos = false;
                if (mIsDragged) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int    initialVelocity = (int)velocityTracker.getXVelocity();
                    Math.abs(initialVelocity);
                }
                mIsDragged = false;
                recycleVelocityTracker();
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While the scroller is running, the scroll x is set directly and onScrollChanged is
        // raised by hand; otherwise scrollTo applies the position.
        if (!mScroller.isFinished()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            setScrollX(scrollX);
            onScrollChanged(scrollX, scrollY, oldX, oldY);
        } else {
            super.scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Obtained on the first event of a gesture and released on up or cancel.
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 水平滚动的最大距离
     *
     * @return
     */
    private int getMaximumScroll() {
        // Full strip width minus the visible width: a 1080 px wide view can scroll 1800 - 1080 =
        // 720 px.
        return timelineMinutes*multiplication- getWidth();
    }

    /**
     * 绘制底下的文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Labels sit mTextPadding below the bottom edge of the bars, inside the reserved band.
        int textY = getHeight() - mShadowMarginHeight + mTextPadding;
        // Eleven labels share the strip minus the side padding: with 45 px padding the gap is
        // (1800 - 90) / 10 = 171 px. Each label is centered on its x because the text paint is
        // center aligned.
        int textGap = (timelineMinutes*multiplication - mTextPaddingHorizontal * 2)/mTextGapCount;
        canvas.drawText("22:00", mTextPaddingHorizontal, textY, mTextPaint);
        canvas.drawText("23:00", mTextPaddingHorizontal + textGap, textY, mTextPaint);
        // Places 00:00 through 08:00 at gap positions 2 to 10, after the two evening labels; i
        // stays one digit, so the leading "0" yields two-digit hours.
        for (int i = 0; i <= 8; i++) {
            String s="0"+i+":00";
         canvas.drawText(s, mTextPaddingHorizontal + textGap * ( 2 + i), textY, mTextPaint);
        }
    }
    private void drawScrollLine(Canvas canvas) {
        if(dataList.size()<0){
            return;
        }
        // Three passes draw all level-20 bars with mLinePaint, then the level-50 bars with
        // mLinePaintLight, then the level-80 bars with mLinePaintDeep, so later passes paint over
        // earlier ones where bars overlap. The == tests compare unboxed values against the same
        // fields setData stored.
        for (int i = 0; i <dataList.size();i++ ){
            if(dataList.get(i)==minSleep){
                onDrawScrollLine(canvas, mLinePaint,  i);
            }
        }
        for (int i = 0; i <dataList.size(); i++ ) {
            if (dataList.get(i) == midSleep) {
                onDrawScrollLine(canvas, mLinePaintLight, i);
            }
        }
        for (int i = 0; i <dataList.size();i++ ){
            if(dataList.get(i)==maxSleep){
                onDrawScrollLine(canvas, mLinePaintDeep,  i);
            }
        }
    }

    private void onDrawScrollLine(Canvas canvas, Paint barPaint, int i) {
        // The first bar starts at the left edge of the strip, and each later bar starts where the
        // previous entry ends; every bar reaches down to the top of the label band.
        if (i == 0) {
            canvas.drawRect(new Rect(0, mList.get(i).y, mList.get(i).x, getHeight() - mShadowMarginHeight), barPaint);
        } else {
            canvas.drawRect(new Rect(mList.get(i - 1).x, mList.get(i).y, mList.get(i).x, getHeight() - mShadowMarginHeight), barPaint);
        }
    }

    public void invalidateView() {
        // On API 16 and newer the redraw waits for the next animation frame; older versions
        // invalidate directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    public void setOnScaleListener(OnScaleListener listener) {
        // A null listener is ignored, so once a listener is set it stays set.
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * Returns the internal list itself, which is cleared and refilled whenever the points are
     * rebuilt.
     */
    public List<ScrollSleepView.Point> getList() {
        return mList;
    }

    /**
     * Inner class, so each instance needs an enclosing view; getPointList sets only x and y, which
     * leaves index at 0.
     */
    public class Point {
        public int x;
        public int y;
        public int index;

        public Point(int x, int y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
        }

        public Point() {
            super();
        }
    }

    public interface OnScaleListener {

        void onScaleChanged(int num);
    }


}
