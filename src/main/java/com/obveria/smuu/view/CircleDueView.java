/*
 * Draws a day-count progress dial with five parts: a thin gray outer circle carrying a 240-degree
 * pink arc, a small pink marker circle on that outer circle, a thick gray middle ring, a pink
 * progress arc over that ring, and a set of gray tick marks between the rings. The constructor
 * converts every size from dp and builds the paints. The first onDraw, once the view has a size,
 * computes the center, the marker position and the tick endpoints. setDate turns a day count into
 * a sweep angle and starts a 3-second animator that grows the pink arc from zero, invalidating on
 * every frame so the whole dial is redrawn.
 */
package com.obveria.smuu.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;

import java.util.ArrayList;
import java.util.List;

public class CircleDueView extends View {
    private int dotRadius;//小圆的半径
    private int dotRclcRadius;//刻度圆的半径
    private int greatiRclcRadius;//中圆的半径
    private int circlRadius;//小圆的半径
    private int madokaRclcRadius;//外圆的半径

    /**
     * Degrees between tick marks; initValue overwrites it with 360 / roundPoint, which is 7.2 for
     * 50 ticks.
     */
    private float angle = 15;

    private float greatSweepAngle_Pink; //弧的扫过角度
    private float greatSweepAngle_Yellwo; //弧的扫过角度
    /**
     * Inner endpoints of the tick marks, filled by setPointList; onDraw treats an empty list as
     * the sign that first-time layout has not run yet.
     */
    private List<Point> mRoundList = new ArrayList<>();
    /**
     * Outer tick endpoints, index-matched to mRoundList so drawDot pairs element i of each list.
     */
    private List<Point> mRoundList2 = new ArrayList<>();
    /**
     * Degrees clockwise from the 3 o'clock position; the marker circle sits here and the outer
     * pink arc starts just past it.
     */
    private float centerAngle = 50;
    /**
     * Used as the sweep of the outer pink arc, not its end: starting at 53 degrees, the arc ends
     * at 293.
     */
    private float madokaEndAngle = 240;
    /**
     * Degree gap added to centerAngle so the outer arc starts just past the marker.
     */
    private float radianOffset1 = 3;
    private float radianOffset2 = 2.5f;

    private int circleX;
    private int circleY;

    private int greatCircleX_Pink;
    private int greatCircleY_Pink;

    private int greatCircleX_Yellow;
    private int greatCircleY_Yellow;


    private int centerCircleX;
    private int centerCircleY;

    /**
     * Number of tick marks; setPointList returns early with no ticks when this is zero.
     */
    private int roundPoint = 50;
    private int start_pos_p = 15;
    private int start_pos_y = 2;
    private boolean isAnimator = true;
    /**
     * Animation length in milliseconds, used by recoverPosition.
     */
    private int animatorConTime = 3 * 1000;
    private final int ANIMATOR_TYPE_SMOOTH = 0;
    private final int ANIMATOR_TYPE_GRADIENT = 1;

    private int animatorType = ANIMATOR_TYPE_SMOOTH;
    private int pregnancy_day = 0;

    private Paint mFineCircl_Pink;
    private Paint mCrudeCircl_Pink;
    private Paint mFineCircl_Gray;
    private Paint mCrudeCircl_Gray;
    private Paint mCrudeCircl_Yellow;

    private Paint mDot_Gray;
    private Paint mTextDayPaint_week;
    private Paint mTextDayPaint_num;

    private int fineStrokeWidth;//细描边的宽
    private int crudeStrokeWidth;//粗描边的宽
    private int mPinkColor;
    private int mGrayColor;
    private int mYellowColor;
    private int mBlackColor;
    private int mBlackColor_num;
    private int mBlackColor_week;
    private float mTextDaySize;
    private float mTextWeekSize;

    /**
     * 创建点
     */

    public class Point {
        public float x;
        public float y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public CircleDueView(Context context) {
        this(context, null);
    }

    public CircleDueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes are converted from dp once here, so the dial keeps a fixed physical size whatever
        // the view's bounds; the 130dp outer radius plus its stroke sets how much room the view
        // needs.
        fineStrokeWidth = UIUtils.dp2px(getContext(), 3);
        crudeStrokeWidth = UIUtils.dp2px(getContext(), 6);
        mTextDaySize = UIUtils.dp2px(getContext(), 15);
        mTextWeekSize = UIUtils.dp2px(getContext(), 8);
        dotRadius = UIUtils.dp2px(getContext(), 2);
        circlRadius = UIUtils.dp2px(getContext(), 6);
        dotRclcRadius = UIUtils.dp2px(getContext(), 110);
        greatiRclcRadius = UIUtils.dp2px(getContext(), 70);
        madokaRclcRadius = UIUtils.dp2px(getContext(), 130);

        mPinkColor = ContextCompat.getColor(context, R.color.girl_pink);
        mGrayColor = ContextCompat.getColor(context, R.color.girl_gray);
        mYellowColor = ContextCompat.getColor(context, R.color.girl_yellow);
        mBlackColor = ContextCompat.getColor(context, R.color.black);
        mBlackColor_num = ContextCompat.getColor(context, R.color.girl_gray_black_num);
        mBlackColor_week = ContextCompat.getColor(context, R.color.girl_gray_black_week);

        mFineCircl_Pink = new Paint();
        mFineCircl_Pink.setColor(mPinkColor);
        mFineCircl_Pink.setStyle(Paint.Style.STROKE);
        mFineCircl_Pink.setStrokeWidth(fineStrokeWidth);
        mFineCircl_Pink.setStrokeCap(Paint.Cap.ROUND);

        mFineCircl_Pink.setAntiAlias(true);
        mCrudeCircl_Pink = new Paint();
        mCrudeCircl_Pink.setColor(mPinkColor);
        mCrudeCircl_Pink.setStyle(Paint.Style.STROKE);
        mCrudeCircl_Pink.setStrokeWidth(crudeStrokeWidth);
        mCrudeCircl_Pink.setStrokeCap(Paint.Cap.ROUND);
        mCrudeCircl_Pink.setAntiAlias(true);
        mFineCircl_Gray = new Paint();
        mFineCircl_Gray.setColor(mGrayColor);
        mFineCircl_Gray.setStyle(Paint.Style.STROKE);
        mFineCircl_Gray.setStrokeWidth(fineStrokeWidth);
        mFineCircl_Gray.setStrokeCap(Paint.Cap.ROUND);
        mFineCircl_Gray.setAntiAlias(true);
        mCrudeCircl_Gray = new Paint();
        mCrudeCircl_Gray.setColor(mGrayColor);
        mCrudeCircl_Gray.setStyle(Paint.Style.STROKE);
        mCrudeCircl_Gray.setStrokeWidth(crudeStrokeWidth);
        mCrudeCircl_Gray.setStrokeCap(Paint.Cap.ROUND);
        mCrudeCircl_Gray.setAntiAlias(true);


        mCrudeCircl_Yellow = new Paint();
        mCrudeCircl_Yellow.setColor(mYellowColor);
        mCrudeCircl_Yellow.setStyle(Paint.Style.STROKE);
        mCrudeCircl_Yellow.setStrokeWidth(crudeStrokeWidth);
        mCrudeCircl_Yellow.setStrokeCap(Paint.Cap.ROUND);
        mCrudeCircl_Yellow.setAntiAlias(true);
        // Canvas.drawLine always strokes, so the ticks use this paint's 3dp width despite the FILL
        // style.
        mDot_Gray = new Paint();
        mDot_Gray.setColor(mGrayColor);
        mDot_Gray.setStyle(Paint.Style.FILL);
        mDot_Gray.setStrokeWidth(fineStrokeWidth);
        mDot_Gray.setStrokeCap(Paint.Cap.ROUND);
        mDot_Gray.setAntiAlias(true);

        mTextDayPaint_num = new Paint();
        mTextDayPaint_num.setAntiAlias(true);
        mTextDayPaint_num.setStyle(Paint.Style.FILL);
        mTextDayPaint_num.setColor(mBlackColor_num);
        mTextDayPaint_num.setTextSize(mTextDaySize);
        mTextDayPaint_num.setTextAlign(Paint.Align.CENTER);
        mTextDayPaint_num.setStrokeCap(Paint.Cap.ROUND);
        mTextDayPaint_week = new Paint();
        mTextDayPaint_week.setAntiAlias(true);
        mTextDayPaint_week.setStyle(Paint.Style.FILL);
        mTextDayPaint_week.setColor(mBlackColor_week);
        mTextDayPaint_week.setTextSize(mTextWeekSize);
        mTextDayPaint_week.setTextAlign(Paint.Align.CENTER);
        mTextDayPaint_week.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * While the animation runs, each update rewrites the sweep, so a reset to zero by initValue on
     * the first draw lasts at most one frame.
     */
    public void setDate(int days) {

        Log.d("gyr", "CircleDueView setDate 1 : "+days);
        pregnancy_day = days;
        // Maps the day count to degrees at 360/280 per day, so days = 140 gives 180 and days = 280
        // gives a full 360; larger days sweep past a full turn.
        greatSweepAngle_Pink = days * 1.2857143f;
        Log.d("gyr", "CircleDueView setDate 2 : "+greatSweepAngle_Pink);

        recoverPosition();
    }

    /**
     * 初始化 参数
     */
    private void initValue() {
        // With roundPoint at 50 this gives 7.2 degrees; it must be set before setPointList, which
        // reads it.
        angle = 360.0f / roundPoint;
        centerCircleX = getWidth() / 2;
        centerCircleY = getHeight() / 2;

        Log.d("views", "initValue Due angle 1: " + angle);
        Log.d("views", "initValue Due angle 2: " + getWidth());
        Log.d("views", "initValue Due angle 3: " + getHeight());

        // Places the marker on the outer circle at centerAngle, using 3.14 as pi for the
        // degree-to-radian step. Screen y grows downward, so a positive sine moves the point down,
        // which matches drawArc's clockwise angles; at 50 degrees the offset is about 0.64 and
        // 0.77 of the radius.
        circleX = centerCircleX + (int) (madokaRclcRadius * Math.cos(centerAngle * 3.14 / 180));
        circleY = centerCircleY + (int) (madokaRclcRadius * Math.sin(centerAngle * 3.14 / 180));

        greatSweepAngle_Pink =  0;
        greatSweepAngle_Yellwo = 0;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Layout runs here instead of in the constructor because getWidth and getHeight are zero
        // until the view is measured; once the tick list is filled this never runs again, so a
        // later size change keeps the old center.
        if (mRoundList.size() == 0) {

            Log.d("views", "initValue onDraw w : " + getWidth());
            Log.d("views", "initValue onDraw h : " + getHeight());
            initValue();
            setPointList();

        }

        // The order sets the stacking: the pink progress arc comes after the gray middle ring so
        // it covers that ring, and the ticks are drawn last.
        drawMadokaCircle(canvas);
        drawGreatiCircle(canvas);
        drawSmallArc(canvas);
        drawCircle(canvas);
        drawDot(canvas);

    }

    //外圆上的粉色小圆
    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(circleX, circleY, circlRadius, mFineCircl_Pink);
    }

    private void drawGreatiCircle(Canvas canvas) {
        //绘制灰色圆环
        canvas.drawCircle(centerCircleX, centerCircleY, greatiRclcRadius, mCrudeCircl_Gray);
    }

    //灰色外圆和粉色外圆弧
    private void drawMadokaCircle(Canvas canvas) {
        // drawArc needs a bounding oval rather than a radius, so this is the outer circle's
        // square, centered in the view.
        RectF rect = new RectF(getWidth() / 2 - madokaRclcRadius, getHeight() / 2 - madokaRclcRadius, getWidth() / 2 + madokaRclcRadius, getHeight() / 2 + madokaRclcRadius);
        canvas.drawCircle(centerCircleX, centerCircleY, madokaRclcRadius, mFineCircl_Gray);
        canvas.drawArc(rect, centerAngle + radianOffset1, madokaEndAngle, false, mFineCircl_Pink);
    }

    private void drawDot(Canvas canvas) {
        for (int i = 0; i < roundPoint; i++) {
            // Each tick is a short radial line from the inner endpoint to the outer endpoint of
            // the same index.
            canvas.drawLine(mRoundList.get(i).x, mRoundList.get(i).y, mRoundList2.get(i).x, mRoundList2.get(i).y, mDot_Gray);

        }
    }

    private void drawSmallArc(Canvas canvas) {

        RectF rect = new RectF(getWidth() / 2 - greatiRclcRadius, getHeight() / 2 - greatiRclcRadius, getWidth() / 2 + greatiRclcRadius, getHeight() / 2 + greatiRclcRadius);

        // Starts at 3 o'clock and sweeps clockwise by the animated angle; a sweep of 180 covers
        // the lower half of the gray ring and 360 covers all of it.
        canvas.drawArc(rect, 0, greatSweepAngle_Pink, false, mCrudeCircl_Pink);

    }


    private void drawSmallArcs(Canvas canvas) {

        RectF rect = new RectF(getWidth() / 2 - greatiRclcRadius, getHeight() / 2 - greatiRclcRadius, getWidth() / 2 + greatiRclcRadius, getHeight() / 2 + greatiRclcRadius);

        // Draws a full yellow ring over the same bounds as the pink progress arc.
        canvas.drawArc(rect, 0, 360, false, mCrudeCircl_Yellow);
    }


    /**
     * 点
     */
    private void setPointList() {
        mRoundList.clear();
        if (roundPoint == 0) {
            return;
        }

        for (int i = 0; i < roundPoint; i++) {

            // Each tick sits at the middle of its slot, angle * i + angle / 2, so tick 0 is at 3.6
            // degrees and tick 49 at 356.4; the coordinates are truncated to whole pixels.
            int x = centerCircleX + (int) (dotRclcRadius * Math.cos((angle * i+angle/2) * 3.14 / 180));
            int y = centerCircleY + (int) (dotRclcRadius * Math.sin((angle * i+angle/2) * 3.14 / 180));
            Point p = new Point();
            p.x = x;
            p.y = y;
            mRoundList.add(p);
            // The outer end is 15 raw pixels further out, not converted from dp, so the tick
            // length varies with screen density.
            int x2 = centerCircleX + (int) ((dotRclcRadius+15) * Math.cos((angle * i+angle/2) * 3.14 / 180));
            int y2 = centerCircleY + (int) ((dotRclcRadius+15) * Math.sin((angle * i+angle/2) * 3.14 / 180));
            Point p2 = new Point();
            p2.x = x2;
            p2.y = y2;
            mRoundList2.add(p2);
        }
    }

    private void recoverPosition() {
        // The target is captured first because the update listener overwrites greatSweepAngle_Pink
        // on every frame.
        float targetAngle = greatSweepAngle_Pink;
        // Animates a progress value from 0 to 100 rather than the angle itself; the listener
        // scales it.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100).setDuration(animatorConTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentAngle = (float) animation.getAnimatedValue();
                //按动画进度更新粉色圆弧的扫过角度
                greatSweepAngle_Pink = targetAngle / 100 * currentAngle;
                // Requests a redraw so onDraw picks up the new sweep.
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        animator.start();

    }

}
