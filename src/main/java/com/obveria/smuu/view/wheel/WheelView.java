package com.obveria.smuu.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obveria.smuu.view.UIUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Vertical number wheel. The item in the middle band is the selection; once the wheel settles
 * after a drag or fling, OnItemSelectedListener gets the number that item shows (the adapter's
 * item text), not its position.
 */
public class WheelView extends View {

    /**
     * Fling and snap steps run on a timer thread every 10 ms (InertiaTimerTask,
     * SmoothScrollTimerTask).
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WheelView");
            thread.setDaemon(true);
            return thread;
        }
    });
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_FLING_OVER = 2000;
    static final int MSG_SELECTED = 3000;

    /**
     * Receives the timer tasks' messages on the main thread: 1000 redraw, 2000 fling over (snap to
     * the nearest item), 3000 settled (report the selection).
     */
    Handler handler;
    /**
     * Pixels scrolled away from initPosition; positive moves towards later items.
     */
    int totalScrollY;
    /**
     * These wheels stop at their first and last items; the timer tasks keep inside them when false.
     */
    boolean isLoop;
    float itemHeight;
    int initPosition;

    private ScheduledFuture<?> mFuture;
    private GestureDetector gestureDetector;
    private OnItemSelectedListener onItemSelectedListener;
    private WheelAdapter adapter;
    private String label;
    private int itemsVisible = 7;
    private float previousY;
    private int textSize;
    private Paint paintOuterText;
    private Paint paintCenterText;
    private Paint paintLabel;
    private Paint paintIndicator;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_INVALIDATE) {
                    invalidate();
                } else if (msg.what == MSG_FLING_OVER) {
                    smoothScroll();
                } else if (msg.what == MSG_SELECTED) {
                    reportSelected();
                }
            }
        };
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        textSize = UIUtils.dp2px(context, 20);
        paintOuterText = new Paint();
        paintOuterText.setAntiAlias(true);
        paintOuterText.setColor(0xFFA8A8A8);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText = new Paint(paintOuterText);
        paintCenterText.setColor(0xFF2A2A2A);
        paintLabel = new Paint(paintCenterText);
        paintLabel.setTextSize(UIUtils.dp2px(context, 14));
        paintLabel.setTextAlign(Paint.Align.LEFT);
        paintIndicator = new Paint();
        paintIndicator.setAntiAlias(true);
        paintIndicator.setColor(Color.LTGRAY);
        paintIndicator.setStrokeWidth(UIUtils.dp2px(context, 1));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    /**
     * Makes position the selected item, without reporting it.
     */
    public void setCurrentItem(int position) {
        cancelFuture();
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Unit text drawn to the right of the selected item.
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setItemsVisible(int visibleCount) {
        this.itemsVisible = visibleCount;
        requestLayout();
    }

    /**
     * Redraws after the adapter's range changed. A selection past the new last item moves to that
     * item and is reported.
     */
    public void upDate() {
        if (initPosition + Math.round(totalScrollY / itemHeight) > getItemsCount() - 1) {
            cancelFuture();
            initPosition = getItemsCount() - 1;
            totalScrollY = 0;
            reportSelected();
        }
        invalidate();
    }

    int getItemsCount() {
        return adapter.getItemsCount();
    }

    void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * Starts a fling with the given vertical velocity (px/s).
     */
    void scrollBy(float velocityY) {
        cancelFuture();
        mFuture = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Eases the wheel onto the nearest item; the task posts 3000 when it is there.
     */
    private void smoothScroll() {
        int offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
        if (offset > itemHeight / 2) {
            offset = (int) (itemHeight - offset);
        } else {
            offset = -offset;
        }
        cancelFuture();
        mFuture = EXECUTOR.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    private int getSelectedPosition() {
        int position = initPosition + Math.round(totalScrollY / itemHeight);
        return Math.max(0, Math.min(position, getItemsCount() - 1));
    }

    private void reportSelected() {
        if (onItemSelectedListener != null) {
            int value = Integer.parseInt(String.valueOf(adapter.getItem(getSelectedPosition())).trim());
            onItemSelectedListener.onItemSelected(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(textSize * 2 * itemsVisible, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        // Whole pixels, so snapping by int offsets lands exactly on an item.
        itemHeight = height / itemsVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);

        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int change = (int) (totalScrollY / itemHeight);
        float itemOffset = totalScrollY % itemHeight;
        int half = itemsVisible / 2;
        // One extra item on each side fills the edge while the wheel is between positions.
        for (int k = -half - 1; k <= half + 1; k++) {
            int position = initPosition + change + k;
            if (position < 0 || position >= getItemsCount()) {
                continue;
            }
            float y = centerY + k * itemHeight - itemOffset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
            canvas.drawText(String.valueOf(adapter.getItem(position)), getWidth() / 2f, y + baseline, paint);
        }
        if (label != null) {
            String selected = String.valueOf(adapter.getItem(getSelectedPosition()));
            float x = getWidth() / 2f + paintCenterText.measureText(selected) / 2 + UIUtils.dp2px(getContext(), 6);
            canvas.drawText(label, x, centerY + baseline, paintLabel);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling is handed to scrollBy by LoopViewGestureListener.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (previousY - event.getRawY());
                // Only whole pixels are taken, the rest stays in previousY.
                previousY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    int top = (int) (-initPosition * itemHeight);
                    int bottom = (int) ((getItemsCount() - 1 - initPosition) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }
}
