/*
 * Makes list rows slide left to reveal a second child, a button, behind the first. A down picks
 * the row under the finger and widens its first child to the screen width, a move shifts that
 * child's left margin by half the horizontal drag, and an up chooses to open or close it. Handler
 * messages animate the margin 20 px at a time, sharing mPointChild and mLayoutParams with the
 * touch path; isDeleteShown, exposed by canClick, marks a fully open button.
 */
package com.obveria.smuu.view.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * delete item view
 */
public class SlideListView extends ListView {
    /**
     * Position of the latest ACTION_DOWN; move distances are measured from it.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Row offset in pixels, also reused by the handler as the next animation step; after clamping
     * it lies between -mDeleteBtnWidth and 0.
     */
    private int mMoveX;
    /**
     * Read from the second row child's layout params on each down, so that child needs a fixed
     * pixel width.
     */
    private int mDeleteBtnWidth;
    private int mScreenWidth;
    private ViewGroup mPointChild;
    /**
     * Layout params of the sliding first child; null until a down lands on a row.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private boolean isDeleteShown;
    private int mMaxY;
    private int intervalTime;
    // 向右慢慢滑动,直至删除按钮消失
    private final int TURN_TO_NORMAL_GONE = 1;
    // 向左慢慢滑动,直至删除按钮出现
    private final int TURN_TO_NORMAL_SHOW = 2;

    public SlideListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;// 屏幕宽度
        isDeleteShown = false;
        intervalTime = 5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return performActionDown(ev);
            case MotionEvent.ACTION_MOVE:
                return performActionMove(ev);
            case MotionEvent.ACTION_UP:
                return performActionUp(ev);
        }
        return super.onTouchEvent(ev);
    }
    private boolean performActionDown(MotionEvent ev){
        mDownX = (int) ev.getX();
        mDownY = (int) ev.getY();
        // Returning false on DOWN makes the list skip the rest of this gesture, so a touch while a
        // button is open or opening only closes it.
        if (isDeleteShown || handler.hasMessages(TURN_TO_NORMAL_SHOW)) {// 当已经有删除按钮显示的时候，手指点击屏幕其他区域，删除按钮消失
            handler.removeMessages(TURN_TO_NORMAL_SHOW);
            handler.sendEmptyMessageDelayed(TURN_TO_NORMAL_GONE, intervalTime);
            Log.d("gy", "onTouchEvent performActionUp 1 false");
            return false;
        }

        // Maps the touch to a visible child: with first visible position 10 and a touch on
        // position 12 this is child 2; INVALID_POSITION gives a negative index, for which
        // getChildAt returns null.
        mPointChild = (ViewGroup) getChildAt(pointToPosition(
                mDownX, mDownY) - getFirstVisiblePosition());
        if( null == mPointChild ) return false;
        mDeleteBtnWidth = mPointChild.getChildAt(1).getLayoutParams().width;
        mLayoutParams = (LinearLayout.LayoutParams) mPointChild
                .getChildAt(0).getLayoutParams();
        mLayoutParams.width = mScreenWidth;// content宽度占满屏幕
        mPointChild.getChildAt(0).setLayoutParams(mLayoutParams);
        return super.onTouchEvent(ev);
    }

    private boolean performActionMove(MotionEvent ev){
        int moveX, moveY;
        moveX = (int) ev.getX();
        moveY = (int) ev.getY();
        // Halved and clamped: with a 120 px button, a 100 px left drag gives -50, a 300 px one
        // gives -150 which becomes -120, and any rightward drag becomes 0.
        mMoveX = (moveX - mDownX) / 2;
        // Only mostly horizontal drags move the row; the event still reaches the list either way.
        if (Math.abs(moveX - mDownX) > Math.abs(moveY - mDownY)) {
            Log.d("gy", "performActionMove: " + mMoveX);
            if (-mMoveX >= mDeleteBtnWidth) {
                mMoveX = -mDeleteBtnWidth;
            }
            if (mMoveX >= 0) {
                mMoveX = 0;
            }

            if (null != mLayoutParams) {
                mLayoutParams.leftMargin = mMoveX;
                mPointChild.getChildAt(0)
                        .setLayoutParams(mLayoutParams);
            }
        }

        return super.onTouchEvent(ev);
    }

    private boolean performActionUp(MotionEvent ev){
        if (null == mLayoutParams) {
            return super.onTouchEvent(ev);
        }
        // Half the button width is the threshold: for 120 px a margin of -60 or less opens, -59
        // closes.
        if (-mLayoutParams.leftMargin >= mDeleteBtnWidth / 2) {
            // 向左滑动
            handler.sendEmptyMessageDelayed(TURN_TO_NORMAL_SHOW, intervalTime);
            Log.d("gy", "onTouchEvent performActionUp 1 false");
            // The list gets a cancel instead of the up, so the row is released without a click.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(ev);
            ev.setAction(MotionEvent.ACTION_UP);
            return false;
        } else if (-mLayoutParams.leftMargin < mDeleteBtnWidth / 2) {
            // 向右滑动或左滑距离小于控件的一半
            if (mLayoutParams.leftMargin < 0) {
                Log.d("gy", "onTouchEvent performActionUp 3 false");
                handler.sendEmptyMessageDelayed(TURN_TO_NORMAL_GONE, intervalTime);
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                ev.setAction(MotionEvent.ACTION_UP);
                return false;
            }
            // Margin already 0: the first GONE message clears isDeleteShown and stops, and the up
            // reaches the list so the item can be clicked.
            handler.sendEmptyMessageDelayed(TURN_TO_NORMAL_GONE,intervalTime);
            Log.d("gy", "onTouchEvent performActionUp 4 true");
            return super.onTouchEvent(ev);
        }

        if (null == mPointChild) {
            return false;
        }
        mPointChild.getChildAt(0).setLayoutParams(mLayoutParams);
        Log.d("gy", "onTouchEvent performActionUp 5 true");
        return super.onTouchEvent(ev);
    }

    /*
     * 处理删除按钮的动画效果，注意leftMargin为负数，且越小越靠左，翻译坐标轴的区别
     */
    public void turnToNormal(int leftMargin) {
        if (null != mLayoutParams) {
            mLayoutParams.leftMargin = leftMargin;
            mPointChild.getChildAt(0).setLayoutParams(mLayoutParams);
        }
    }
    /**
     * isDeleteShown turns true only when the open animation finishes, so this still returns true
     * while it runs.
     */
    public boolean canClick(){
        return !isDeleteShown;
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so animation
     * steps run on that thread, normally the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Steps right 20 px per message: from -50 it goes -30, -10, then 10 clamped to 0, and
            // the next message sees 0 and clears the flag.
            if (msg.what == TURN_TO_NORMAL_GONE) {
                mMoveX = mLayoutParams.leftMargin;
                if (mMoveX == 0) {
                    isDeleteShown = false;
                    return;
                } else{
                    mMoveX += 20;
                }
                if(mMoveX > 0){
                    mMoveX = 0;
                }
                turnToNormal(mMoveX);
                handler.sendEmptyMessageDelayed(TURN_TO_NORMAL_GONE, intervalTime);
            } else if (msg.what == TURN_TO_NORMAL_SHOW) {
                mMoveX = mLayoutParams.leftMargin;
                if (mMoveX == -mDeleteBtnWidth) {
                    isDeleteShown = true;
                    return;
                } else{
                    mMoveX -= 20;
                }
                if (mMoveX < -mDeleteBtnWidth) {
                    mMoveX = -mDeleteBtnWidth;
                }
                turnToNormal(mMoveX);
                handler.sendEmptyMessageDelayed(TURN_TO_NORMAL_SHOW, intervalTime);
            }
        };
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
