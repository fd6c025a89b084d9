/*
 * Draws a horizontally scrollable line chart of values fed in one at a time through setData. Each
 * call clamps the value and turns it into a Point: x grows by a fixed spacing per sample and y
 * scales the value into the view height. The point is appended to mList while mIndex counts the
 * samples. onDraw first strokes smooth cubic segments for roughly the visible window of points,
 * then draws labelled grid lines and a vertical axis offset by the scroll, so they stay fixed on
 * screen. Horizontal drags scroll the content through overScrollBy, bounded by getMaximumScroll,
 * and setData does nothing until the view has a height.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollHeartView extends View {

    private int mXinLineColor;
    private int mXinLineWidth;
    private int mCoorLineColor;
    private int mCoorLineWidth;
    private int mLineColor;
    private int mLineWidth;
    private int mCoorTextColor;
    private int mCoorTextSize;
    /**
     * Horizontal distance between consecutive points, also the step used when setData advances the
     * scroll to follow new points.
     */
    private int mIndicateWidth;
    /**
     * X of the first point and of the vertical axis, and where the grid lines start, measured from
     * the visible left side.
     */
    private int mLeftPadding;
    private Paint mXinLinePaint;
    private Paint mCoorLinePaint;
    private Paint mCoorTextPaint;
    private Paint mLinePaint;
    private Paint mCoorWPaint;
    private Paint mCoorHPaint;
    /**
     * Inset for the label x position, the gap before the right end of the grid lines, and the top
     * of the axis.
     */
    private int mPadding;
    private int dataList;

    /**
     * One chart sample: x and y are content coordinates before scrolling, and index is its order
     * of arrival.
     */
    public class Point {
        public float x;
        public float y;
        public int index;

        public Point(){}

        public Point(float x, float y, int index){
            this.x = x;
            this.y = y;
            this.index = index;
        }
    }

    public ScrollHeartView(Context context) {
        this(context,null);
    }

    public ScrollHeartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Sizes and colors are assigned before initValue, because the paints it builds read these
     * stroke widths and colors.
     */
    public ScrollHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXinLineColor = ContextCompat.getColor(context, R.color.colorLineStart);
        mCoorLineColor = ContextCompat.getColor(context, R.color.pickerview_out);
        mLineColor = ContextCompat.getColor(context, R.color.colorGrid);
        mCoorTextColor = ContextCompat.getColor(context, R.color.pickerview_out);
        mCoorTextSize = UIUtils.dp2px(context, 15);
        mIndicateWidth = UIUtils.dp2px(context, 15);
        mLeftPadding = UIUtils.dp2px(context, 28);
        mPadding = UIUtils.dp2px(context, 4);
        mXinLineWidth = UIUtils.dp2px(context, 2);
        mCoorLineWidth = UIUtils.dp2px(context, 2);
        mLineWidth = UIUtils.dp2px(context, 1);
        scroller = new Scroller(context);
        initValue();
    }
    private List<Point> mList = new ArrayList<>();
    private List<Point> mList1 = new ArrayList<>();
    private List<Point> mList2 = new ArrayList<>();
    private List<Point> mList3 = new ArrayList<>();
    private Scroller scroller;
    //默认当前 -
    private int cuurenIndex = 0;

    /**
     * Value span that maps to the full plotting height once the 40 offset is removed, so inputs
     * from 40 to 175 cover bottom to top.
     */
    private double maxData = 135.0;
    /**
     * Scroll limit that getMaximumScroll uses only while no point has been added.
     */
    private int maxScrollTest = 4000;
    private boolean isAutoCurrentHeart = true;

    /**
     * Builds the scroller, touch thresholds and paints; setData calls it again, which swaps in a
     * new, finished Scroller and rebuilds the paints at the current size.
     */
    private void initValue() {
        mOverScroller = new Scroller(getContext());
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mXinLinePaint = new Paint();
        mXinLinePaint.setStyle(Paint.Style.STROKE);
        mXinLinePaint.setAntiAlias(true);
        mXinLinePaint.setStrokeWidth(mXinLineWidth);
        // Both gradient stops share one color, so the stroke is that color at any size, even
        // though getWidth and getHeight are 0 when this runs from the constructor.
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), mXinLineColor, mXinLineColor, Shader.TileMode.CLAMP);
        mXinLinePaint.setShader(linearGradient);

        mCoorLinePaint = new Paint();
        mCoorLinePaint.setStyle(Paint.Style.STROKE);
        mCoorLinePaint.setAntiAlias(true);
        mCoorLinePaint.setStrokeWidth(mCoorLineWidth);
        LinearGradient coorLinearGradient = new LinearGradient(0, 0,getWidth(), getHeight(), mCoorLineColor,mCoorLineColor, Shader.TileMode.CLAMP);
        mCoorLinePaint.setShader(coorLinearGradient);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(mLineWidth);
        LinearGradient lineLinearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), mLineColor, mLineColor, Shader.TileMode.CLAMP);
        mLinePaint.setShader(lineLinearGradient);

        mCoorTextPaint = new Paint();
        mCoorTextPaint.setColor(mCoorTextColor);
        mCoorTextPaint.setTextSize(mCoorTextSize);
        mCoorTextPaint.setStyle(Paint.Style.FILL);
        mCoorTextPaint.setTextAlign(Paint.Align.CENTER);
        mCoorTextPaint.setAntiAlias(true);

        mBounds = new Rect();
    }
    /**
     * Count of points added so far; it equals mList.size(), is the index the next point gets, and
     * drives both drawing and the scroll limits.
     */
    private int mIndex;

    public void setData(int data){
        // Zero or negative values are ignored, and so are calls before layout, since y is derived
        // from getHeight().
        if(data<= 0 || getHeight() <= 0){
            return;
        }
        // Caps input at maxData + 40 = 175 so a point never rises above the top margin.
        if(data>maxData+40){
            data = (int) maxData+40;
        }

        // Shifts values so 40 sits on the baseline. Values at or below 40 are drawn at the bottom,
        // values at or above 175 at the top.
        int shiftedData = data-40;
        if(shiftedData<0){
            shiftedData =  0;
        }
        initValue();
        getPointList(shiftedData);
        invalidate();
        // When the scroll is already past the new maximum minus mLeftPadding, so the newest points
        // are on screen, the view advances by one point spacing, and overScrollBy clamps that to
        // the maximum.
        if(getMaximumScroll() < getScrollX() + mLeftPadding) {
            //并且最大边距是正数的时候
            if(getMaximumScroll()>0){
                // The x range passed is 0..getMaximumScroll() with no overscroll;
                // getMinimumScroll() fills the vertical range argument while deltaY is 0.
                overScrollBy(mIndicateWidth, 0, getScrollX(), getScrollY(), getMaximumScroll(), getMinimumScroll(), 0, 0, true);
            }
        }
    }

    //直接入list
    private void getPointList(int data) {
        // Points sit mIndicateWidth apart starting at mLeftPadding; with 45 px spacing and 84 px
        // padding the third point (mIndex 2) lands at x = 174.
        int x = mIndicateWidth * mIndex + mLeftPadding;
        // Plot height leaves an 8 dp top margin and one line width at the bottom.
        int coorValueHeight = getHeight() - (UIUtils.dp2px(getContext(), 8)) - mLineWidth;
        // A shifted value of 0 gives y = height - mLineWidth (bottom) and 135 gives y = 8 dp
        // (top); with height 700, 8 dp = 24 and line width 3, coorValueHeight is 673 and data 60
        // yields 673 - 299 + 24 = 398.
        int y = coorValueHeight - (int)(coorValueHeight * (data/maxData)) + (UIUtils.dp2px(getContext(), 8));
        ScrollHeartView.Point point = new ScrollHeartView.Point();
        point.x = x;
        point.y = y;
        point.index = mIndex;
        mList.add(point);
        mIndex++;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layerId = canvas.save();
        //画指示直线
        drawScrollLine(canvas);
        //画坐标数据刻度 需要重画，放在最上面
        backgroundDraw(canvas);
        canvas.restoreToCount(layerId);
    }

    private Rect mBounds;

    private void backgroundDraw(Canvas canvas) {
        //画分割线
        String number60 = "60";
        // Measures "60" so each label is centred half a label width in from mPadding; only the
        // width of the bounds is used.
        mCoorTextPaint.getTextBounds(number60, 0, number60.length(), mBounds);
        //画背景渐变指示线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight() / 7, getScrollX() + getWidth()-mPadding, getHeight() / 7, mLinePaint);
        // Every x here adds getScrollX() because the canvas is already scrolled, so the grid and
        // labels stay put while the curve moves beneath them; rows fall at sevenths of the height
        // and each label's baseline sits on its line.
        canvas.drawText("160", mPadding + getScrollX() + mBounds.width() / 2, getHeight()/7, mCoorTextPaint);
        //画140分割线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight() / 7 * 2, getScrollX() + getWidth()-mPadding, getHeight() / 7*2, mLinePaint);
        canvas.drawText("140", mPadding + getScrollX() + mBounds.width() / 2, getHeight()/7*2, mCoorTextPaint);

        //画120分割线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight() / 7 * 3, getScrollX() + getWidth()-mPadding, getHeight() / 7*3, mLinePaint);
        canvas.drawText("120", mPadding + getScrollX() + mBounds.width() / 2, getHeight()/7*3, mCoorTextPaint);

        //画100分割线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight() / 7 * 4, getScrollX() + getWidth()-mPadding, getHeight() / 7*4, mLinePaint);
        canvas.drawText("100", mPadding + getScrollX() + mBounds.width() / 2, getHeight()/7*4, mCoorTextPaint);

        String number100 = "100";
        // Re-measures with the wider three-digit "100", so the remaining labels are shifted right
        // by half of that width instead.
        mCoorTextPaint.getTextBounds(number100, 0, number100.length(), mBounds);
        //画80分割线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight() / 7 * 5, getScrollX() + getWidth()-mPadding, getHeight() / 7*5, mLinePaint);
        canvas.drawText("80", mPadding + getScrollX() + mBounds.width() / 2, getHeight()/7*5, mCoorTextPaint);
        //画60分割线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight() / 7 * 6, getScrollX() + getWidth()-mPadding, getHeight() / 7*6, mLinePaint);
        canvas.drawText("60", mPadding + getScrollX() + mBounds.width() / 2, getHeight()/7*6, mCoorTextPaint);

        //画40分割线
        canvas.drawLine(mLeftPadding + getScrollX(), getHeight()-1, getScrollX() + getWidth()-mPadding, getHeight()-1, mLinePaint);
        // The lowest line and its label sit at height - 1, the last pixel row of the view.
        canvas.drawText("40", mPadding + getScrollX() + mBounds.width() / 2, getHeight()-1, mCoorTextPaint);

        //画坐标
        canvas.drawLine(mLeftPadding + getScrollX(), mPadding, mLeftPadding + getScrollX(), getHeight(), mCoorLinePaint);
    }

    /**
     * Strokes the curve between consecutive points, limiting it to a window around the scroll
     * position once there are more points than getDataVisbleAll() returns.
     */
    private void drawScrollLine(Canvas canvas) {

        int start = 0;
        int end = 0;
        Path path = new Path();
        // mIndex mirrors mList.size(), so it bounds every mList.get below.
        int listLength = mIndex;
        //只有一个点画线
        Log.d("gy", "drawScrollLine listLength: "+listLength);
        // At least two points are needed to form a segment.
        if(listLength < 2){
            return;
        }

        start = getDataVisbleStartIndex();
        end = getDataVisbleAll();
        Log.d("gy", "drawScrollLine start 1: "+start);
        Log.d("gy", "drawScrollLine end   2: "+end);
        //数量比屏幕数据多，可以一直滑
        if(listLength-1  > end){
            Log.d("gy", "drawScrollLine : 222222222");
            //后边有四分之3的屏幕数据
            int quarterForward = end / 4;
            if((start-quarterForward)>=0){
                if((start+quarterForward * 3) > listLength){
                    end = listLength;
                }else {
                    end = start+quarterForward * 3;
                }
                start = start-end/4;
            }else {
                // Near the left edge the window starts at the first point and keeps end at the
                // getDataVisbleAll() count.
                start = 0;
            }
            //画线
            for (int i = start; i < end - 1; i++) {
                Point point1 = mList.get(i);
                Point point2 = mList.get(i+1);
                Point point3 = new Point();
                Point point4 = new Point();
                // Both control points sit at the horizontal midpoint, one at each endpoint's
                // height, so the segment leaves and enters each point flat, giving an S-shaped
                // step between values.
                float averageX = (point1.x + point2.x) / 2;
                point3.x = averageX;
                point3.y = point1.y;
                point4.x = averageX;
                point4.y = point2.y;
                path.moveTo(point1.x, point1.y);
                path.cubicTo(point3.x, point3.y, point4.x, point4.y, point2.x, point2.y);
                canvas.drawPath(path, mXinLinePaint);
            }
        }else {
            Log.d("gy", "drawScrollLine : 111111111");
            //不够画一轮
            //画线
            for (int i = 0; i < listLength - 1; i++) {
                // There are few enough points for one pass, so every segment is drawn.
                Point point1 = mList.get(i);
                Point point2 = mList.get(i+1);
                Point point3 = new Point();
                Point point4 = new Point();
                float averageX = (point1.x + point2.x) / 2;
                point3.x = averageX;
                point3.y = point1.y;
                point4.x = averageX;
                point4.y = point2.y;
                path.moveTo(point1.x, point1.y);
                path.cubicTo(point3.x, point3.y, point4.x, point4.y, point2.x, point2.y);
                canvas.drawPath(path, mXinLinePaint);
            }
        }
    }

    private int mLastMotionX;
    private boolean isClickPos;
    private int mMinimumVelocity;
    private Scroller mOverScroller;
    private boolean mIsDragged;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily and released on up or cancel, so each gesture starts with
        // fresh velocity data.
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch while the scroller is still moving counts as a drag at once: it stops
                // the animation and keeps the parent from taking the gesture.
                mIsDragged = !mOverScroller.isFinished();
                if (mIsDragged && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mOverScroller.isFinished()) {
                    mOverScroller.abortAnimation();
                }
                mLastMotionX = (int) event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int deltaX = mLastMotionX - x;

                // Dragging starts only once movement passes the touch slop, and the slop is
                // subtracted so the content does not jump by it; deltaX is positive when the
                // finger moves left, which scrolls the content forward.
                if (!mIsDragged && Math.abs(deltaX) > mTouchSlop) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    mIsDragged = true;
                    if (deltaX > 0) {
                        deltaX -= mTouchSlop;
                    } else {
                        deltaX += mTouchSlop;
                    }
                }
                if (mIsDragged) {
                    mLastMotionX = x;

                    //加一个速度系数
                    int scrDeltaX = (int) (deltaX * 1.5);

                    // Scroll moves 1.5 times the finger distance, so a 20 px drag scrolls 30 px;
                    // when overScrollBy clamps at an end, the tracker is cleared so velocity
                    // gathered against the edge is dropped.
                    if (overScrollBy(scrDeltaX, 0, getScrollX(), getScrollY(), getMaximumScroll(), getMinimumScroll(), 0, 0, true)) {
                        mVelocityTracker.clear();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isClickPos = false;
                if (mIsDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialVelocity = (int) mVelocityTracker.getXVelocity();
                    Math.abs(initialVelocity);
                }
                mIsDragged = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDragged = false;
                recycleVelocityTracker();
                break;
        }
        // Every event is consumed so the view keeps receiving the whole gesture.
        return true;
    }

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

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void computeScroll() {
        // Runs only while mOverScroller has an animation; up to one view width of overscroll is
        // allowed on either side, and invalidateView schedules the next frame so it continues.
        if (mOverScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mOverScroller.getCurrX();
            int y = mOverScroller.getCurrY();
            overScrollBy(x - oldX, y - oldY, oldX, oldY, getMaximumScroll(), getMinimumScroll(), getWidth(), 0, false);
            invalidateView();
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While the scroller animates, the position is set directly; otherwise scrollTo applies
        // the value computed by overScrollBy.
        if (!mOverScroller.isFinished()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            setScrollX(scrollX);
            onScrollChanged(scrollX, scrollY, oldX, oldY);

        } else {
            super.scrollTo(scrollX, scrollY);
        }
    }

    private int getMinimumScroll() {
        return mLeftPadding;
    }

    /**
     * With no points the limit is maxScrollTest minus the width; otherwise it is the scroll that
     * centres the newest point, so 50 points, spacing 45, padding 84 and width 1080 give 49*45 +
     * 84 - 540 = 1749, placing the last point at screen x 540.
     */
    private int getMaximumScroll() {
        int maximumScroll = 0;
        if(mIndex == 0){
            maximumScroll = maxScrollTest - getWidth();
        }else{
            maximumScroll = (mIndex-1) * mIndicateWidth + mLeftPadding - getWidth()/2;
        }
        return maximumScroll;
    }
    /**
     * Same as getMaximumScroll but without the half-width term, which puts the newest point at the
     * left edge instead.
     */
    private int getOverimumScroll() {
        int maximumScroll = 0;
        if(mIndex == 0){
            maximumScroll = maxScrollTest - getWidth();
        }else{
            maximumScroll = (mIndex-1) * mIndicateWidth + mLeftPadding;
        }
        return maximumScroll;
    }

    /**
     * Twice the number of point spacings that fit across the width, e.g. 1080 / 45 * 2 = 48.
     */
    private int getDataVisbleAll() {
        return (getWidth() / mIndicateWidth) * 2;
    }

    /**
     * Index of the point at or just left of the visible left edge, found by counting whole
     * spacings in the scroll offset.
     */
    private int getDataVisbleStartIndex() {
        Log.d("gy", "--- getCurrX: "+getScrollX());
        return getScrollX() / mIndicateWidth;
    }

    /**
     * On API 16 and later the redraw is scheduled for the next animation frame.
     */
    public void invalidateView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    public void fling(int velocityX) {
    }

    public void sprintBack() {
    }
}
