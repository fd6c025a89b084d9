/*
 * Draws a circular dial: a ring of radial tick marks, a gray base ring, a progress arc whose sweep
 * follows an animated percentage, a wide inner ring and ten small dots. The constructor reads XML
 * attributes and builds the paints. onSizeChanged, which the framework calls once the size is
 * known, turns the size and padding into the radii and bounding rectangles that onDraw uses.
 * setValue clamps the value to the maximum and starts a ValueAnimator. Each animation frame
 * rewrites mPercent, mValue and mSweepAngle and then invalidates the view. When the application
 * reports WALL_DEVICE_TYPE_WOMEN_ID, onSizeChanged changes the colors, tick count, stroke widths
 * and rectangles.
 */
package com.obveria.smuu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class MainRunView extends View {

    private static final String TAG = MainRunView.class.getSimpleName();

    /**
     * 圆心
     */
    private Point mCenterPoint;


    /**
     * 半径
     */
    private float mRadius;

    /**
     * 背景圆弧
     */
    private Paint mBgArcPaint;
    //设置的颜色
    private int mBgArcColor;
    //设置的宽度
    private float mBgArcWidth;
    /***************************************  背景圆环  ***************************************/


    /***************  背景虚线 ****************/
    // 虚线个数
    private int mDottedLineCount = 120;
    // 虚线高度
    private float mDottedLineWidth = 20;
    // 虚线距离表盘间距
    private int mLineDistance = 20;

    /**
     * Inner and outer ends of each tick, measured from the center; set in onSizeChanged and read
     * by drawArc.
     */
    private float mInsideDottedLineRadius;
    private float mExternalDottedLineRadius;
    /***************************************  背景虚线 ***************************************/

     /***************  百分比相关 ****************/
    // 百分比
    private float mPercent;

    // 最大值
    private float  mMaxValue;

    // 精度 默认为0 为整数
    private int mPrecision;

    // 百分比扫过的角度
    private float mSweepAngle;

    // 开始角度
    private float mStartAngle;

    // 圆弧宽度
    private float mArcWidth;

    private Paint mMinArcPaint;

    private Paint mGirlGray;

    //设置的颜色
    private int mArcColor;

    private int foreStartColor;
    private int foreEndColcor;

    private Paint mPaint;

    private RectF mPaintRectF;

    private float mPaintReadius;


    /***************************************  百分比相关 ***************************************/

    /***************  动画相关 ****************/
    // 开始动画
    private ValueAnimator mAnimator;
    // 中心圆弧的时间
    private long mAnimTime;

    /***************  圆弧相关 ****************/
    // 圆弧画笔
    private Paint mArcPaint;

    // 圆弧的大框
    private RectF mRectF;

    // 中心圆弧框
    private RectF mMinRectF;
    /**
     * Tick x-center, taken from the width alone; tick y uses mCenterPoint.y instead.
     */
    private int mArcCenterX;
    /***************************************  圆弧相关 ***************************************/

    /***************  文字相关 ***************/
    private boolean antiAlias;

    // 提示信息，显示在正中间
    private CharSequence mHint;
    //设置的提示文字颜色
    private int mHintColor;
    //设置的提示文字宽度
    private float mHintSize;
    //设置的提示文字位置
    private float mHintOffset;
    private TextPaint mHintPaint;

    private int mValueColor;
    private float mValueSize;

    private float mValueOffset;

    private CharSequence mUnit;
    private int mUnitColor;
    private float mUnitSize;
    private float mUnitOffset;

    /**
     * Fraction of mRadius by which the hint sits above the center and the unit sits below it; the
     * default is 0.33.
     */
    private float mTextOffsetPercentInRadius;

    private float mValue;

    private TextPaint mValuePaint;
    private TextPaint mUnitPaint;

    private String mPrecisionFormat;

    private Context mContext;
    private int mDefaultSize;

    protected boolean useGradient = true;
    protected int mWidth;
    protected int mHeight;

    public MainRunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // 150 dp in pixels is the size used for wrap_content or unspecified measure specs; see
        // measureView.
        mDefaultSize = dipToPx(context, 150);
        mAnimator = new ValueAnimator();
        mRectF = new RectF();
        mMinRectF = new RectF();
        mCenterPoint = new Point();
        //初始化与获取属性相关
        mPaintRectF = new RectF();
        initAttrs(attrs);
        initPaint();
        // mPercent is still 0 here, so the ring animates from empty to the value read from the
        // attributes.
        setValue(mValue);
    }

    //获取(init)属性
    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        antiAlias = ta.getBoolean(R.styleable.CircleProgressBar_antiAlias, true);
        mHint = ta.getString(R.styleable.CircleProgressBar_hint);
        mHintColor = ta.getColor(R.styleable.CircleProgressBar_hintColor, Color.BLACK);
        mHintSize = ta.getDimension(R.styleable.CircleProgressBar_hintSize, 15);

        // Both value and maximum default to 50, so with no attributes the ring animates to a full
        // circle.
        mValue = ta.getFloat(R.styleable.CircleProgressBar_value, 50);
        mMaxValue = ta.getFloat(R.styleable.CircleProgressBar_maxValue, 50);
        mPrecision = ta.getInt(R.styleable.CircleProgressBar_precision, 0);
        mPrecisionFormat = getPrecisionFormat(mPrecision);
        mValueColor = ta.getColor(R.styleable.CircleProgressBar_valueColor, Color.BLACK);
        // getDimension defaults are raw pixels, not dp, so 15 here is 15 px on every density.
        mValueSize = ta.getDimension(R.styleable.CircleProgressBar_valueSize, 15);

        mUnit = ta.getString(R.styleable.CircleProgressBar_unit);
        mUnitColor = ta.getColor(R.styleable.CircleProgressBar_unitColor, Color.BLACK);
        mUnitSize = ta.getDimension(R.styleable.CircleProgressBar_unitSize, 30);

        mArcWidth = ta.getDimension(R.styleable.CircleProgressBar_arcWidth, 15);

        // 270 is applied as a canvas rotation in drawArc, so an arc starting at 0° (3 o'clock) is
        // drawn from 12 o'clock.
        mStartAngle = ta.getFloat(R.styleable.CircleProgressBar_startAngle, 270);
        mSweepAngle = ta.getFloat(R.styleable.CircleProgressBar_sweepAngle, 0);

        mBgArcColor = ta.getColor(R.styleable.CircleProgressBar_bgArcColor, mContext.getResources().getColor(R.color.back_color));
        mArcColor = ta.getColor(R.styleable.CircleProgressBar_arcColor, Color.RED);
        mBgArcWidth = ta.getDimension(R.styleable.CircleProgressBar_bgArcWidth, 10);

        mTextOffsetPercentInRadius = ta.getFloat(R.styleable.CircleProgressBar_textOffsetPercentInRadius, 0.33f);

        // 中心原来刷新的时间
        mAnimTime = ta.getInt(R.styleable.CircleProgressBar_animTime, 1000);

        // The current field values act as defaults, so the initializers above win when an
        // attribute is absent.
        mDottedLineCount = ta.getInteger(R.styleable.CircleProgressBar_dottedLineCount, mDottedLineCount);
        mLineDistance = ta.getInteger(R.styleable.CircleProgressBar_lineDistance, mLineDistance);
        mDottedLineWidth = ta.getDimension(R.styleable.CircleProgressBar_dottedLineWidth, mDottedLineWidth);

        foreStartColor = ta.getColor(R.styleable.CircleProgressBar_foreStartColor, Color.BLUE);
        foreEndColcor = ta.getColor(R.styleable.CircleProgressBar_foreEndColor, Color.BLUE);
        // The TypedArray must not be read after recycle, so every attribute is copied into fields
        // first.
        ta.recycle();
    }

    /**
     * 初始化(init)画笔
     */
    private void initPaint() {
        mHintPaint = new TextPaint();
        mHintPaint.setAntiAlias(antiAlias);
        mHintPaint.setTextSize(mHintSize);
        mHintPaint.setColor(mHintColor);
        mHintPaint.setTextAlign(Paint.Align.CENTER);

        mValuePaint = new TextPaint();//设置文字格式
        mValuePaint.setAntiAlias(antiAlias);
        mValuePaint.setTextSize(mValueSize);
        mValuePaint.setColor(mValueColor);
        mValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mValuePaint.setTextAlign(Paint.Align.CENTER);

        mUnitPaint = new TextPaint();
        mUnitPaint.setAntiAlias(antiAlias);
        mUnitPaint.setTextSize(mUnitSize);
        mUnitPaint.setColor(mUnitColor);
        mUnitPaint.setTextAlign(Paint.Align.CENTER);

        // 圆弧
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(antiAlias);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        //mGirlGray
        mGirlGray = new Paint();
        mGirlGray.setAntiAlias(antiAlias);
        mGirlGray.setStyle(Paint.Style.STROKE);
        // The gray base ring is 8 px thinner than the progress arc, so the arc's edges show on
        // both sides of it.
        mGirlGray.setStrokeWidth(mArcWidth - 8);
        mGirlGray.setStrokeCap(Paint.Cap.ROUND);
        //mMinArcPaint
        mMinArcPaint = new Paint();
        mMinArcPaint.setAntiAlias(antiAlias);
        mMinArcPaint.setStyle(Paint.Style.STROKE);
        // The inner ring has no round cap because it is always drawn as a full 360° circle.
        mMinArcPaint.setStrokeWidth(mArcWidth + 20);
        mMinArcPaint.setColor(mContext.getResources().getColor(R.color.main_view_layout_view_back3));

        //背景刻度线
        mBgArcPaint = new Paint();
        mBgArcPaint.setAntiAlias(antiAlias);
        mBgArcPaint.setColor(mBgArcColor);
        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setStrokeWidth(mBgArcWidth);
        mBgArcPaint.setStrokeCap(Paint.Cap.ROUND);


        mPaint = new Paint();
        mPaint.setAntiAlias(antiAlias);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each axis is measured on its own, so a view that is not square keeps both sizes;
        // onSizeChanged then fits the circle to the smaller one.
        setMeasuredDimension(measureView(widthMeasureSpec, mDefaultSize), measureView(heightMeasureSpec, mDefaultSize));
    }

    /**
     * onSizeChanged()触发&布局确定  参数是宽全高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is half the width, the ticks' centre x.
        mArcCenterX = (int)(w/2f);
        Log.d("sql", "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        // The wider of the two strokes sets the inset, so neither stroke is clipped at the view
        // edge.
        float maxArcWidth = Math.max(mArcWidth, mBgArcWidth);
        // 高度和宽度取较小者
        int minSize = Math.min(w - getPaddingLeft() - getPaddingRight() -  (int)maxArcWidth * 2,
                h - getPaddingTop() - getPaddingBottom() - (int)maxArcWidth * 2);// 圆的直径
        // minSize / 2 is integer division. Example: a 400×400 view, no padding, arc 15, background
        // 10: maxArcWidth 15, minSize 370, radius 185 − 15 = 170.
        mRadius =  minSize / 2 - maxArcWidth;// 圆的半径
        mCenterPoint.x = w / 2;
        mCenterPoint.y = h / 2;
        RectF midR = new RectF();

        // midR is the circle grown by half a stroke on each side; with the example it is 355 wide.
        midR.left = mCenterPoint.x - mRadius - maxArcWidth * 0.5f;
        midR.top = mCenterPoint.y - mRadius - maxArcWidth * 0.5f;
        midR.right = mCenterPoint.x + mRadius + maxArcWidth * 0.5f;
        midR .bottom = mCenterPoint.y + mRadius + maxArcWidth * 0.5f;

        // The radius is truncated before the spacing is added. Example: (int) 177.5 = 177, + 20 +
        // 7.5 gives an outer radius of 204.5 and an inner radius of 184.5.
        mExternalDottedLineRadius = (int) (midR.width() / 2) + mLineDistance + maxArcWidth * 0.5f;
        mInsideDottedLineRadius = mExternalDottedLineRadius - mDottedLineWidth;

        // The progress rectangle sits half a stroke plus 10 px inside midR; in the example it runs
        // from 40 to 360, 320 wide.
        mRectF.left = mCenterPoint.x - midR.width() / 2f + maxArcWidth * 0.5f + 10;
        mRectF.top = mCenterPoint.y - midR.width() / 2f + maxArcWidth * 0.5f + 10;
        mRectF.right = mCenterPoint.x + midR.width() / 2f - maxArcWidth * 0.5f - 10;
        mRectF.bottom = mCenterPoint.y + midR.width() / 2f - maxArcWidth * 0.5f - 10;
        // The inner-ring rectangle is inset by a further half stroke plus one arc width; in the
        // example it is 62.5 to 337.5, 275 wide.
        mMinRectF.left = mCenterPoint.x - mRectF.width() / 2f + maxArcWidth * 0.5f + mArcWidth;
        mMinRectF.top = mCenterPoint.y - mRectF.width() / 2f + maxArcWidth * 0.5f + mArcWidth;
        mMinRectF.right = mCenterPoint.x + mRectF.width() / 2f - maxArcWidth * 0.5f - mArcWidth;
        mMinRectF.bottom = mCenterPoint.y + mRectF.width() / 2f - maxArcWidth * 0.5f - mArcWidth;


        // Adding the baseline offset to a y coordinate centers the text vertically on that y; the
        // value sits on the center line.
        mValueOffset = mCenterPoint.y + getBaselineOffsetFromY(mValuePaint);
        // Example: radius 170 at 0.33 puts the hint's center about 56 px above the center and the
        // unit's center about 56 px below it.
        mHintOffset = mCenterPoint.y - mRadius * mTextOffsetPercentInRadius + getBaselineOffsetFromY(mHintPaint);
        mUnitOffset = mCenterPoint.y + mRadius * mTextOffsetPercentInRadius + getBaselineOffsetFromY(mUnitPaint);


        if (useGradient) {
            // The gradient runs diagonally from the top-left to the bottom-right of the whole
            // view. Its first color is foreEndColcor, so the top-left shows the end color.
            Shader shader = new LinearGradient(0, 0, w, h,
                    foreEndColcor, foreStartColor,  Shader.TileMode.CLAMP);
            mArcPaint.setShader(shader);
        } else {
            mArcPaint.setColor(mArcColor);
        }
        //女速，外圈线
        String deviceCategory =SmuuApplication.getApplication().getDeviceTypeWall();
        // String.equals is called on the value from getDeviceTypeWall, so that call has to return
        // a non-null string for this comparison.
        if (deviceCategory.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)) {
            mMinArcPaint.setColor(mContext.getResources().getColor(R.color.girl_pink_prediction));
            // 90 ticks gives 4° spacing instead of the default 3°.
            mDottedLineCount = 90;
            // This branch insets by a full maxArcWidth rather than half. In the example the
            // progress rectangle becomes 47.5 to 352.5, 305 wide.
            mRectF.left = mCenterPoint.x - midR.width() / 2f + maxArcWidth  + 10;
            mRectF.top = mCenterPoint.y - midR.width() / 2f + maxArcWidth  + 10;
            mRectF.right = mCenterPoint.x + midR.width() / 2f - maxArcWidth  - 10;
            mRectF.bottom = mCenterPoint.y + midR.width() / 2f - maxArcWidth  - 10;
            mMinRectF.left = mCenterPoint.x - mRectF.width() / 2f + maxArcWidth  + mArcWidth;
            mMinRectF.top = mCenterPoint.y - mRectF.width() / 2f + maxArcWidth  + mArcWidth;
            mMinRectF.right = mCenterPoint.x + mRectF.width() / 2f - maxArcWidth  - mArcWidth;
            mMinRectF.bottom = mCenterPoint.y + mRectF.width() / 2f - maxArcWidth - mArcWidth;
            mMinArcPaint.setStrokeWidth(mArcWidth + 10);
            mExternalDottedLineRadius = (int) (midR.width() / 2) + mLineDistance + maxArcWidth * 0.5f - 10;
            mBgArcPaint.setStrokeWidth(mBgArcWidth * 4);
            mBgArcPaint.setColor(mContext.getResources().getColor(R.color.girl_yellow));
            mPaint.setColor(mContext.getResources().getColor(R.color.girl_pink));
            //女速三角内
            mArcPaint.setStrokeWidth(mArcWidth -8 );

            // Both gradient stops are the same color, so the shader paints a solid color. It
            // replaces the shader set above, including the useGradient one.
            Shader pinkShader = new LinearGradient(0, 0, w, h,
                    mContext.getResources().getColor(R.color.girl_pink_prediction),mContext.getResources().getColor(R.color.girl_pink_prediction),  Shader.TileMode.CLAMP);
            mArcPaint.setShader(pinkShader);
        }
        //外圈灰色底环
        Shader grayShader = new LinearGradient(0, 0, w, h,
                mContext.getResources().getColor(R.color.girl_gray),mContext.getResources().getColor(R.color.girl_gray),  Shader.TileMode.CLAMP);
        mGirlGray.setShader(grayShader);
    }

    /***
     * 获取从X轴往上推，基线的距离
     */
    private float getBaselineOffsetFromY(Paint targetPaint) {
        Paint.FontMetrics fontMetrics = targetPaint.getFontMetrics();
        // The ascent is negative, so its absolute value is used. Example: ascent −40 and descent
        // 10 give 15, the distance from the visual middle of the text down to its baseline.
        return (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
    }


    /**
     * onDraw()
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the arcs and ticks are painted over it.
        super.onDraw(canvas);
        //绘制文字
        drawText(canvas);
        //绘制表盘及虚线
        drawArc(canvas);
    }



    private void drawText(Canvas canvas) {}

    private void drawArc(Canvas canvas) {
        Log.d("sql", "--- drawArc");
        canvas.save();

        // In radians: 2π / 120 is about 0.052 rad, which is 3° per tick.
        float angleDelta = (float) (Math.PI *2 / mDottedLineCount);
        // 绘制背景圆弧线
        for (int i = 0; i < mDottedLineCount; i++) {
            float currentAngel= i * angleDelta;
            // 区间为空，所有刻度都会绘制
            if ((currentAngel > (float) (0.75 * Math.PI)) && (currentAngel < (float) (0.75 * Math.PI))) {
                continue;
            }
            //起始点
            float startX = mArcCenterX + (float) Math.sin(currentAngel) * mInsideDottedLineRadius;
            float startY = mCenterPoint.y - (float) Math.cos(currentAngel) * mInsideDottedLineRadius;
            // 结束点
            float endX = mArcCenterX + (float) Math.sin(currentAngel) * mExternalDottedLineRadius;
            float endY = mCenterPoint.y - (float) Math.cos(currentAngel) * mExternalDottedLineRadius;
            canvas.drawLine(startX, startY, endX, endY, mBgArcPaint);
        }
        // 内部的进度条
        canvas.rotate(mStartAngle, mCenterPoint.x, mCenterPoint.y);
        canvas.drawArc(mRectF, 0, 360, false, mGirlGray);
        // Starts 2° past the rotated origin. mSweepAngle comes from the animator, so the arc grows
        // frame by frame.
        canvas.drawArc(mRectF, 2, mSweepAngle, false, mArcPaint);
        canvas.drawArc(mMinRectF, 0, 360, false, mMinArcPaint);
        canvas.drawArc(mPaintRectF, 2, 0, false, mPaint);
        canvas.restore();
        canvas.save();
        //沿内圈圆周画10个点
        float startY = mCenterPoint.y - mMinRectF.height() / 2f;
        for(int i = 0 ; i <10;i++) {
            // Rotations build up: the dots land at 36°, 72° and so on to 360°, giving ten dots
            // spaced evenly around the circle.
            canvas.rotate(360 / 10, mCenterPoint.x, mCenterPoint.y);
            canvas.drawCircle(mCenterPoint.x, startY, 2, mPaint);//画点
            canvas.save();
        }

    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public CharSequence getHint() {
        return mHint;
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
    }

    public CharSequence getUnit() {
        return mUnit;
    }

    public void setUnit(CharSequence unit) {
        mUnit = unit;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {

        // Values above the maximum are clamped, but negative values pass through unchanged.
        float realPercent = value > mMaxValue ? mMaxValue : value;
        //这个值为比例所占角度360°的百分多少
        mSweepAngle = realPercent / mMaxValue * 360;
        // The ring animates from the current mPercent to value / max, e.g. 25 of 50 gives 0.5. A
        // mMaxValue of 0 gives an infinite or NaN target.
        float finalPrecentAfterAnim = realPercent / mMaxValue;
        startAnimator(mPercent, finalPrecentAfterAnim, mAnimTime);
    }

    /**
     * start -> end 的动画，更新mPercent与mValue并重绘
     */
    private void startAnimator(float start, float end, long animTime) {
        // Cancelling first ensures an earlier animation cannot keep writing mPercent while the new
        // one runs.
        mAnimator.cancel();
        // A new animator is built on each call, so the listener below is attached only to this
        // run.
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(animTime);

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                // mValue follows the animation, so getValue returns the value at the current
                // frame, not the last value passed to setValue.
                mValue = mPercent * mMaxValue;
                mSweepAngle = mPercent * 360;
                invalidate();
            }
        });
        mAnimator.start();
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        // Only the field changes; the sweep and target percent are recalculated on the next
        // setValue.
        mMaxValue = maxValue;
    }

    public int getPrecision() {
        return mPrecision;
    }

    public void setPrecision(int precision) {
        mPrecision = precision;
        // Example: a precision of 2 gives the format string "%.2f".
        mPrecisionFormat = getPrecisionFormat(precision);
    }

    public long getAnimTime() {
        return mAnimTime;
    }

    public void setAnimTime(long mAnimTime) {
        // The new duration applies from the next setValue; a running animation keeps its duration.
        this.mAnimTime = mAnimTime;
    }

    public static String getPrecisionFormat(int precision) {
        return "%." + precision + "f";
    }

    public void reset() {
        // Always animates to empty over a fixed 1000 ms, whatever mAnimTime is; mValue reaches 0
        // at the last frame.
        startAnimator(mPercent, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //或者指定view的宽度
    private static int measureView(int measureSpec, int defValue) {
        int result = defValue;

        int specMode = View.MeasureSpec.getMode(measureSpec);// 测量模式
        int specSize = View.MeasureSpec.getSize(measureSpec);//得到测量容器的大小

        // EXACTLY uses the given size; AT_MOST caps the default at it. Example: a 300 px default
        // with AT_MOST 200 gives 200. Any other mode, such as UNSPECIFIED, keeps the default.
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;//当控件布局里面指定了固定大小或填充布局时（如：android:layout_width=”80dp”），此时测量容器的宽高要保持不变
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            //当控件布局中制定的长宽为wrap_content布局时
            result = Math.min(defValue, specSize);
        }

        return result;
    }


    public static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds ±0.5 before the cast, which truncates toward zero, so the result rounds half away
        // from zero. Example: 150 dip at density 2.625 gives 393.75 + 0.5, which becomes 394; −1.3
        // dip at density 2 gives −2.6 − 0.5, which becomes −3.
        float fixedValue = (dip >= 0 ? 1 : -1) * 0.5f;//四舍五入
        return (int) (dip * scale + fixedValue);
    }

}
