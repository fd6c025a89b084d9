/*
 * Draws a bar chart whose content coordinates put bar i at width/2 + i * mItemWidth, so a scroll
 * offset of i * mItemWidth centres bar i. setData stores the labels and values, finds the maximum
 * and rebuilds the bar points. onSizeChanged rebuilds them too, because they depend on the view's
 * size. A drag calls scrollTo directly. On release the chart either flings with the Scroller or
 * snaps to the nearest bar; computeScroll advances the Scroller until onScrollFinished snaps or
 * reports. Subclasses can override drawBar and getValueText, using mBarWidth and the Point list.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling bar chart, one labelled bar per slot. The bar in the middle of the view
 * is the selected one: it is highlighted with its value above it, and once scrolling settles on it
 * its index goes to OnScaleListener.
 */
public class ScrollChartView extends View {

    private List<String> mLabels = new ArrayList<>();
    private List<Double> mValues = new ArrayList<>();
    private List<Point> mList = new ArrayList<>();
    /**
     * Starts at 0, so when every value is 0 or negative the rate is 0 and each bar is flat at the
     * baseline.
     */
    private double mMaxValue;
    private OnScaleListener mListener;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mLastMotionX;
    private boolean mIsDragged;

    /**
     * Width of one bar's slot; the chart scrolls by whole slots.
     */
    private int mItemWidth;
    /**
     * Protected so that a subclass's drawBar uses the same bar width.
     */
    protected int mBarWidth;
    /**
     * Space under the bars for the labels and above them for the value text.
     */
    private int mTextAreaHeight;
    /**
     * Kept free above the tallest bar so the selected value's text stays inside the view.
     */
    private int mValueAreaHeight;

    private int mBarColor;
    private int mTextColor;
    private Paint mBarPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;

    public ScrollChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // The device type picks which of the two colour sets the bars and labels use.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            mBarColor = ContextCompat.getColor(context, R.color.girl_run_yellow);
            mTextColor = ContextCompat.getColor(context, R.color.girl_tip_gray_text2);
        } else {
            mBarColor = ContextCompat.getColor(context, R.color.main_color);
            mTextColor = ContextCompat.getColor(context, R.color.gray);
        }
        // Converted from dp so that slot spacing, bar width and text areas scale with screen
        // density.
        mItemWidth = UIUtils.dp2px(context, 48);
        mBarWidth = UIUtils.dp2px(context, 16);
        mTextAreaHeight = UIUtils.dp2px(context, 24);
        mValueAreaHeight = UIUtils.dp2px(context, 20);

        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(UIUtils.dp2px(context, 12));
        mLinePaint = new Paint();
        mLinePaint.setColor(mTextColor);
        mLinePaint.setStrokeWidth(UIUtils.dp2px(context, 1));
    }

    /**
     * One bar per label, values.get(i) high; the highest value fills the chart.
     */
    public void setData(List<String> labels, List<Double> values) {
        mLabels = labels;
        mValues = values;
        mMaxValue = 0;
        for (Double value : values) {
            mMaxValue = Math.max(mMaxValue, value);
        }
        // Before the first layout the width and height are 0, so the points are wrong until
        // onSizeChanged rebuilds them.
        getPointList();
        invalidate();
    }

    /**
     * Bar tops: x is the slot's centre in content coordinates, y the top of the bar.
     */
    private void getPointList() {
        mList.clear();
        int bottom = getHeight() - mTextAreaHeight;
        int chartHeight = bottom - mValueAreaHeight;
        for (int i = 0; i < mValues.size(); i++) {
            // Example: a max of 200, a value of 50 and a chartHeight of 300 px give a rate of
            // 0.25, so the bar top is 75 px above bottom.
            double rate = mMaxValue > 0 ? mValues.get(i) / mMaxValue : 0;
            // Starting x at half the width puts bar 0 in the middle when scrollX is 0.
            mList.add(new Point(getWidth() / 2 + i * mItemWidth, bottom - (int) (chartHeight * rate), i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt because each bar's x and y come from the new width and height.
        getPointList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mList.isEmpty()) {
            return;
        }
        int bottom = getHeight() - mTextAreaHeight;
        int selected = getCenterIndex();
        // The baseline runs from half a slot before the first bar to half a slot after the last,
        // in content coordinates, so it scrolls with the bars.
        canvas.drawLine(mList.get(0).x - mItemWidth / 2, bottom, mList.get(mList.size() - 1).x + mItemWidth / 2, bottom, mLinePaint);
        for (Point point : mList) {
            boolean isSelected = point.index == selected;
            drawBar(canvas, point, bottom, isSelected);
            mTextPaint.setColor(isSelected ? mBarColor : mTextColor);
            // Labels sit a third of the text area above the view's bottom edge; the selected label
            // takes the bar colour.
            canvas.drawText(mLabels.get(point.index), point.x, getHeight() - mTextAreaHeight / 3, mTextPaint);
            if (isSelected) {
                // The value text sits a quarter of the value area above the bar top.
                canvas.drawText(getValueText(point.index), point.x, point.y - mValueAreaHeight / 4, mTextPaint);
            }
        }
    }

    /**
     * Draws the bar of point down to bottom; the selected bar is opaque, the others faded.
     */
    protected void drawBar(Canvas canvas, Point point, int bottom, boolean isSelected) {
        mBarPaint.setColor(mBarColor);
        mBarPaint.setAlpha(isSelected ? 255 : 110);
        canvas.drawRect(point.x - mBarWidth / 2, point.y, point.x + mBarWidth / 2, bottom, mBarPaint);
    }

    /**
     * Text shown above the selected bar.
     */
    protected String getValueText(int index) {
        return String.valueOf(Math.round(mValues.get(index)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching during a fling stops it.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mIsDragged = false;
                mLastMotionX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int deltaX = mLastMotionX - x;
                // Moves within the touch slop are ignored. Past it, the parent is told not to
                // intercept, so an enclosing pager or scroller does not take the drag.
                if (!mIsDragged && Math.abs(deltaX) > mTouchSlop) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    mIsDragged = true;
                }
                if (mIsDragged) {
                    mLastMotionX = x;
                    // The clamp keeps dragging between the first and last bar. With 10 bars the
                    // offset stays within 0 to 9 * mItemWidth.
                    scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, getMaximumScroll())), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                if (mIsDragged && Math.abs(velocityX) > mMinimumVelocity) {
                    // Negated because a leftward swipe has negative velocity but must raise
                    // scrollX. The fling uses the same bounds as dragging.
                    mScroller.fling(getScrollX(), 0, -velocityX, 0, 0, getMaximumScroll(), 0, 0);
                    invalidate();
                } else {
                    // A slow release, or a tap without a drag, snaps to the nearest bar instead.
                    smoothScrollTo(getCenterIndex());
                }
                mIsDragged = false;
                mVelocityTracker.recycle();
                // Cleared after recycling, so the next event obtains a fresh tracker.
                mVelocityTracker = null;
                break;
        }
        // Always consumed, so the view keeps getting MOVE and UP after DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Requests another frame until the Scroller reports that it has finished.
            postInvalidateOnAnimation();
            if (mScroller.isFinished()) {
                // Checked after the last offset is applied, so onScrollFinished sees the final
                // position.
                onScrollFinished();
            }
        }
    }

    /**
     * After a fling the nearest bar is centred; once a bar is centred it is reported.
     */
    private void onScrollFinished() {
        if (mList.isEmpty()) {
            return;
        }
        int index = getCenterIndex();
        // A fling can stop at any pixel, so the first finish starts a snap. The snap's own finish
        // lands exactly on a slot and reports the index.
        if (getScrollX() != index * mItemWidth) {
            smoothScrollTo(index);
        } else if (mListener != null) {
            mListener.onScaleChanged(index);
        }
    }

    /**
     * Scrolls bar index to the middle of the view.
     */
    public void smoothScrollTo(int index) {
        // The index is clamped to existing bars, so index 12 with 10 bars targets bar 9. An empty
        // list targets 0.
        int target = Math.max(0, Math.min(index, mList.size() - 1)) * mItemWidth;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // A 300 ms animation from the current offset; computeScroll applies it frame by frame.
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
        invalidate();
    }

    private int getCenterIndex() {
        // Rounds to the nearest slot. With 48 px slots, scrollX 70 gives 1.46, so index 1; scrollX
        // 73 gives 1.52, so index 2. An empty list yields 0.
        int index = Math.round((float) getScrollX() / mItemWidth);
        return Math.max(0, Math.min(index, mList.size() - 1));
    }

    private int getMaximumScroll() {
        // This is 0 for zero or one bar, so no scrolling is possible then.
        return Math.max(0, (mList.size() - 1) * mItemWidth);
    }

    public void setOnScaleListener(OnScaleListener listener) {
        mListener = listener;
    }

    /**
     * The bars' points, by index; refilled on every setData.
     */
    public List<Point> getList() {
        // This is the field itself, cleared and refilled in place, so a caller holding it also
        // sees the rebuild after a size change.
        return mList;
    }

    /**
     * A bar's top centre in content coordinates; index points back into the labels and values.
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
    }

    public interface OnScaleListener {
        void onScaleChanged(int index);
    }
}
