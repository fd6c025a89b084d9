/*
 * Draws a circular cycle calendar. setDate turns a record's interval and period lengths into a
 * period run and an ovulation run of day slots around a ring, and builds their date labels. It
 * then places one dot per slot and animates a pink and a yellow arc, with marker circles, to their
 * final angles. setDate must run initValue, setPointList and recoverPosition in that order,
 * because the last two read the angle and centre that initValue sets. Layout state lives in fields
 * shared by the setup methods, the animator callback and onDraw, which only reads them.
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
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.util.DayUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleListView extends View {

   private int roundPoint = 22;    //圆上的点个数
   private int circleX;    //小圆圆心x
   private int circleY;    //小圆圆心y
   private int centerCircleX = 0;    //圆心x
   private int centerCircleY = 0;    //圆心y
   /**
    * Screen positions of the dots, one per slot, rebuilt by setPointList; index i is the same slot
    * index that drawDot, start_pos_p and start_pos_y use.
    */
   private List<Point> mRoundList = new ArrayList<>();
   /**
    * Overwritten with 360 / roundPoint by initValue, so this default only holds until setDate
    * runs.
    */
   private float angle = 15;  //每小段角度数
   private float centerAngle = 50.0f;  //小圆偏移角度
   private int greatCircleX_Pink;    //粉色标记圆心x
   private int greatCircleY_Pink;    //粉色标记圆心y
   private int greatCircleX_Yellow;    //黄色标记圆心x
   private int greatCircleY_Yellow;    //黄色标记圆心y

   private float madokaEndAngle = 240.0f;    //外圆圆弧扫过角度

   /**
    * The Radian/Circle fields below hold degrees, as passed straight to Canvas.drawArc, which
    * measures clockwise from 3 o'clock.
    */
   private float oldStartRadian_Pink = 0.0f; //上次圆弧起始弧度
   private float oldEndRadian_Pink = 0.0f;   //上次圆弧结束弧度
   private float newStartRadian_Pink = 0.0f; //最后精确圆弧起始弧度
   private float newEndRadian_Pink = 0.0f;   //最后精确圆弧结束弧度
   private float greatSweepAngle_Pink;  //精度圆弧结束时角度
   private float oldStartCircle_Pink = 0.0f; //大圆旧弧度起点，第一加入列表时起始为0
   private float oldEndCircle_Pink = 0.0f;   //大圆旧弧度终点
   private float newStartCircle_Pink = 0.0f; //大圆新弧度起点
   private float newEndCircle_Pink = 0.0f;   //大圆新弧度终点

   private float oldStartRadian_Yellow = 0.0f; //上次圆弧起始弧度
   private float oldEndRadian_Yellow = 0.0f;   //上次圆弧结束弧度
   private float newStartRadian_Yellow = 0.0f; //最后精确圆弧起始弧度
   private float newEndRadian_Yellow = 0.0f;   //最后精确圆弧结束弧度
   private float greatSweepAngle_Yellwo;  //精度圆弧结束时角度

   private float radianOffset1 = 3.0f; //周期和排卵期圆弧偏移角度
   private float radianOffset2 = 2.5f; //周期和排卵期圆弧有重叠部分角度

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

   private List<Date> mContinuedList = new ArrayList<>();    //周期
   private List<Date> mOvulationList = new ArrayList<>();   //排卵期

   /**
    * Display strings only: a day-of-month and a localized weekday name, filled by setDateList;
    * unrelated to java.util.Date.
    */
   public class Date {
      public String day;  //日期
      public String week; //星期

      public Date() {
      }

      public Date(String day, String week) {
         this.day = day;
         this.week = week;
      }
   }

   private int continued = 7;   //经期天数

   private int security_after = 7;  //排卵期后安全期天数
   private int ovulation = 10;     //排卵期天数
   private int security_prior = 8;  //排卵期前安全期天数
   private int start_pos_p = 15;    //周期起点
   private int start_pos_y = 2;     //排卵期起点

   private boolean isAnimator = true;    //是否开启动画
   private int animatorConTime = 1000;   //动画时长
   private final int ANIMATOR_TYPE_SMOOTH = 0;   //动画模式
   private final int ANIMATOR_TYPE_GRADIENT = 1; //动画模式
   /**
    * The animator runs from 50 to 100 in smooth mode and from 1 to 100 in gradient mode, so smooth
    * mode starts at half the final angles.
    */
   private int animatorType = ANIMATOR_TYPE_SMOOTH;

   /**
    * Java runs field initializers after View's constructor has returned, so getContext() already
    * yields the constructor's context here.
    */
   private int fineStrokeWidth = UIUtils.dp2px(getContext(), 3);
   private int crudeStrokeWidth = UIUtils.dp2px(getContext(), 6);
   private float mTextDaySize = UIUtils.dp2px(getContext(), 15);
   private float mTextWeekSize = UIUtils.dp2px(getContext(), 8);

   private int dotRadius = UIUtils.dp2px(getContext(), 2);
   private int circlRadius = UIUtils.dp2px(getContext(), 6);
   /**
    * Dots and date labels sit on dotRclcRadius; the thick gray ring, the pink and yellow arcs and
    * their markers sit on greatiRclcRadius; the thin outer ring and its fixed marker sit on
    * madokaRclcRadius.
    */
   private int dotRclcRadius = UIUtils.dp2px(getContext(), 100);
   private int greatiRclcRadius = UIUtils.dp2px(getContext(), 70);
   private int madokaRclcRadius = UIUtils.dp2px(getContext(), 130);

   private int mPinkColor;
   private int mGrayColor;
   private int mYellowColor;
   private int mBlackColor;
   private int mBlackColor_num;
   private int mBlackColor_week;


   private Paint mFineCircl_Pink;
   private Paint mCrudeCircl_Pink;
   private Paint mFineCircl_Gray;
   private Paint mCrudeCircl_Gray;
   private Paint mCrudeCircl_Yellow;
   private Paint mDot_Gray;
   private Paint mTextDayPaint_num;
   private Paint mTextDayPaint_week;

   public CircleListView(Context context) {
      this(context, null);
   }

   public CircleListView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Paints are built once here and reused by every draw. Fine paints get the thin stroke and
    * crude paints the thick one, and every paint uses round caps, so arc ends are rounded.
    */
   public CircleListView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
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

      mDot_Gray = new Paint();
      mDot_Gray.setColor(mGrayColor);
      // FILL makes the slot dots solid discs rather than rings.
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
    * Derives phase lengths and slot positions from the record, builds the label lists, then
    * recomputes geometry and restarts the animation. Centres come from getWidth and getHeight at
    * call time, which are 0 before layout.
    */
   public void setDate(GirlEn girlEn) {
      if (girlEn != null) {
         int intervalDays = 0;
         try {
            // If either parse fails, intervalDays stays 0 and continued keeps its previous value.
            intervalDays = Integer.parseInt(girlEn.men_interval_day);
            continued = Integer.parseInt(girlEn.men_continued_day);
         } catch (Exception e) {
            e.printStackTrace();
         }
         // Splits the days outside the period 7:10:8. For example, interval 28 and period 5 leave
         // 23 days: 23*7/25 = 6 after, 23*10/25 = 9 ovulation, and 23 - 9 - 6 = 8 before, so
         // integer rounding goes into security_prior.
         security_after = (intervalDays - continued) * 7 / 25;
         ovulation = (intervalDays - continued) * 10 / 25;
         security_prior = (intervalDays - continued) - ovulation - security_after;
         Log.d("view","CircleListView ovulation : " + ovulation);
         Log.d("view","CircleListView security_after : " + security_after);
         roundPoint = continued + ovulation;
         // Chooses the ovulation slot start from how the two safe spans compare. With 6 after and
         // 8 before, the second branch gives 2.
         if (security_after < 3) {
            start_pos_y = 1;
         } else if (security_after < security_prior) {
            start_pos_y = 2;
         } else if (security_after == security_prior) {
            start_pos_y = 3;
         } else if (security_after > security_prior) {
            start_pos_y = 2 + security_after / 10;
         }

         // Leaves 1, 2 or 3 empty slots between the ovulation run and the period run, fewer as
         // security_after grows. For the 28/5 example: 2 + 9 + 3 = 14.
         start_pos_p = start_pos_y + ovulation + 3;
         if (security_after > security_prior * 2) {
            start_pos_p = start_pos_y + ovulation + 1;
         } else if (security_after > security_prior) {
            start_pos_p = start_pos_y + ovulation + 2;
         } else if (security_after <= security_prior) {
            start_pos_p = start_pos_y + ovulation + 3;
         }

         // Net effect: roundPoint = continued + start_pos_p, so the period run ends on the last
         // slot. The example gives 5 + 14 = 19 slots.
         roundPoint += start_pos_p - ovulation;
         // Pulls both starts back by the same amount, so the gap between the runs is kept.
         // roundPoint is not reduced, so the freed slots after the period become plain dots.
         if (start_pos_y > 2) {
            start_pos_p -= start_pos_y - 2;
            start_pos_y -= start_pos_y - 2;
         }

         String startDate = girlEn.men_start_day;
         int days = DayUtil.toDayDifference(startDate);
         // A start more than one interval ago is moved forward by whole intervals. For example, 65
         // days ago with a 28-day interval adds 56 days. The intervalDays check avoids dividing by
         // zero.
         if (days > intervalDays) {
            if (intervalDays != 0) {
                int start = days / intervalDays * intervalDays;
                startDate = DayUtil.getDateIncrement(startDate, start);
            } else {
                startDate = DayUtil.getDateIncrement(startDate, 0);
            }
         }

         setDateList(startDate);
      } else {
         // Without a record, labels start today and the phase fields keep their previous or
         // default values.
         setDateList(null);
      }
      // initValue must come first: setPointList and recoverPosition read the angle and centre it
      // sets.
      initValue();
      setPointList();
      recoverPosition();
      invalidate();
   }

   private void initValue() {
      // With 19 slots each spans about 18.95°. A roundPoint of 0 would give an infinite float
      // here.
      angle = 360f / roundPoint;
      centerCircleX = getWidth() / 2;
      centerCircleY = getHeight() / 2;
      Log.d("views","initValue List angle 1: " + angle );
      Log.d("views","initValue List angle 2: " + centerCircleX );
      Log.d("views","initValue List angle 3: " + centerCircleY );
      // Degrees become radians using 3.14 for π. The fixed marker sits at 50° on the outer ring,
      // below and right of centre, because screen y grows downward.
      circleX = centerCircleX + (int) (madokaRclcRadius * Math.cos(centerAngle * 3.14 / 180));
      circleY = centerCircleY + (int) (madokaRclcRadius * Math.sin(centerAngle * 3.14 / 180));

      greatSweepAngle_Pink = 0.0f;
      greatSweepAngle_Yellwo = 0.0f;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public void onDraw(Canvas canvas) {
      // mRoundList stays empty until setDate runs with a nonzero roundPoint, so the view draws
      // nothing before then.
      if (mRoundList.size() == 0) {
         Log.d("views","initValue onDraw a : " + getWidth());
         Log.d("views","initValue onDraw b : " + getHeight());
         return;
      }
      // Layer order matters: the rings go first, so markers, labels and the inner arcs paint over
      // them.
      drawMadokaCircle(canvas);
      drawGreatiCircle(canvas);
      drawCircle(canvas);
      drawDot(canvas);
      drawSmallArc(canvas);
   }

   private void drawCircle(Canvas canvas) {
      canvas.drawCircle(circleX, circleY, circlRadius, mFineCircl_Pink);
      canvas.drawCircle(greatCircleX_Pink, greatCircleY_Pink, circlRadius, mCrudeCircl_Pink);
      // With no ovulation days the yellow marker is skipped, as is the yellow arc in drawSmallArc.
      if (ovulation > 0) {
         canvas.drawCircle(greatCircleX_Yellow, greatCircleY_Yellow, circlRadius, mCrudeCircl_Yellow);
      }
   }

   private void drawGreatiCircle(Canvas canvas) {
      canvas.drawCircle(centerCircleX, centerCircleY, greatiRclcRadius, mCrudeCircl_Gray);
   }

   private void drawMadokaCircle(Canvas canvas) {
      // The pink arc starts radianOffset1 past centerAngle, at 53°, and sweeps 240° to 293°, just
      // clear of the fixed marker drawn at 50°.
      RectF oval = new RectF(getWidth()/2 - madokaRclcRadius, getHeight()/2 - madokaRclcRadius,
              getWidth()/2 + madokaRclcRadius, getHeight()/2 +madokaRclcRadius);
      canvas.drawCircle(centerCircleX, centerCircleY, madokaRclcRadius, mFineCircl_Gray);
      canvas.drawArc(oval, centerAngle + radianOffset1, madokaEndAngle, false, mFineCircl_Pink);
   }

   private void recoverPosition() {
      // Final arc angles in degrees. For 19 slots of 18.95°: pink starts at 14*18.95 ≈ 265.3 and
      // sweeps 5*18.95 ≈ 94.7, ending at 360; yellow starts at 37.9 and sweeps 170.5.
      final float newStartRadianP       = start_pos_p * angle;                       //startpos
      final float newEndRadianP         = continued * angle;                             //total
      final float newStartCircleP       = start_pos_p * angle;
      final float newEndCircleP         = continued * angle;
      final float newStartRadianY       = start_pos_y * angle;                       //startpos
      final float newEndRadianY         = ovulation * angle;
      if (isAnimator) {
         ValueAnimator mAnimator = ValueAnimator.ofFloat(animatorType == ANIMATOR_TYPE_GRADIENT ? 1f : 50f, 100f);
         mAnimator.setDuration(animatorConTime);
         mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               float value = (float) animation.getAnimatedValue();
               // Each frame scales the final start and sweep by value/100, so the arcs grow
               // towards their end angles as value reaches 100.
               newStartRadian_Pink = newStartRadianP / 100 * value;
               newEndRadian_Pink = newEndRadianP / 100 * value;
               // One slot's angle scaled by the animation value; the markers' positions are
               // multiples of it.
               newEndCircle_Pink = angle / 100 * value;
               if (animatorType == ANIMATOR_TYPE_GRADIENT) {
                  // Gradient mode builds each marker angle from the per-slot angle stored by the
                  // previous run's end, plus an offset share that grows with value.
                  final float oldOffsetP        = (newEndCircle_Pink - (oldEndCircle_Pink * (start_pos_p + continued)));
                  final float oldOffsetY        = (newEndCircle_Pink - (oldEndCircle_Pink * (start_pos_y + ovulation)));
                  greatCircleX_Pink = centerCircleX + (int) (greatiRclcRadius * Math.cos(oldEndCircle_Pink * 3.14 / 180 + (oldOffsetP / 100 * value)));
                  greatCircleY_Pink = centerCircleY + (int) (greatiRclcRadius * Math.sin(oldEndCircle_Pink * 3.14 / 180 + (oldOffsetP / 100 * value)));
                  greatCircleX_Yellow = centerCircleX + (int) (greatiRclcRadius * Math.cos(oldEndCircle_Pink * 3.14 / 180 + (oldOffsetY / 100 * value)));
                  greatCircleY_Yellow = centerCircleY + (int) (greatiRclcRadius * Math.sin(oldEndCircle_Pink * 3.14 / 180 + (oldOffsetY / 100 * value)));
               } else {
                  // Smooth mode puts each marker at the end slot of its run. At value 100 the pink
                  // one lands at (14+5)*18.95 = 360° and the yellow at (2+9)*18.95 ≈ 208.4°, the
                  // end of the yellow arc.
                  greatCircleX_Pink = centerCircleX + (int) (greatiRclcRadius * Math.cos((start_pos_p + continued) * newEndCircle_Pink * 3.14 / 180));
                  greatCircleY_Pink = centerCircleY + (int) (greatiRclcRadius * Math.sin((start_pos_p + continued) * newEndCircle_Pink * 3.14 / 180));
                  greatCircleX_Yellow = centerCircleX + (int) (greatiRclcRadius * Math.cos((start_pos_y + ovulation) * newEndCircle_Pink * 3.14 / 180));
                  greatCircleY_Yellow = centerCircleY + (int) (greatiRclcRadius * Math.sin((start_pos_y + ovulation) * newEndCircle_Pink * 3.14 / 180));
               }
               newStartRadian_Yellow = newStartRadianY / 100 * value;
               newEndRadian_Yellow = newEndRadianY / 100 * value;
               invalidate();
            }
         });

         mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // At the end this equals one slot's angle; the next gradient-mode run reads it as
               // its starting point.
               oldEndCircle_Pink = newEndCircle_Pink;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
         });
         mAnimator.start();
      } else {
         // Without animation the final angles are applied at once.
         newStartRadian_Pink = newStartRadianP;
         newEndRadian_Pink = newEndRadianP;
         newStartCircle_Pink = newStartCircleP;
         newEndCircle_Pink = newEndCircleP;
         newStartRadian_Yellow = newStartRadianY;
         newEndRadian_Yellow = newEndRadianY;
         invalidate();
      }
   }

   private void drawSmallArc(Canvas canvas) {
      RectF oval = new RectF(getWidth()/2 - greatiRclcRadius, getHeight()/2 - greatiRclcRadius,
              getWidth()/2 + greatiRclcRadius, getHeight()/2 +greatiRclcRadius);

      // When other slots exist, the arcs start 2.5° early and lose 3° of sweep. The pink example
      // draws from 262.8° for 91.7°. If the period fills the whole ring, the arc instead starts 3°
      // late and is 9° shorter, leaving a gap.
      if (roundPoint != continued) {
         canvas.drawArc(oval, newStartRadian_Pink - radianOffset2, newEndRadian_Pink - radianOffset1, false, mCrudeCircl_Pink);
      } else {
         canvas.drawArc(oval, newStartRadian_Pink + radianOffset1, newEndRadian_Pink - 3 * radianOffset1, false, mCrudeCircl_Pink);
      }
      if (ovulation > 0) {
         canvas.drawArc(oval, newStartRadian_Yellow - radianOffset2, newEndRadian_Yellow - radianOffset1, false, mCrudeCircl_Yellow);
      }
   }

   /**
    * Each slot gets either two label lines or a gray dot. The label lists hold exactly continued
    * and ovulation entries, so i - start_pos_p and i - start_pos_y stay in range.
    */
   private void drawDot(Canvas canvas) {
      for (int i = 0; i < roundPoint; i++) {
         // The period range is tested first, so a slot claimed by both runs shows period dates.
         if (i >= start_pos_p && i < start_pos_p + continued) {
            // The offsets are raw pixels: the day sits above the slot point and the weekday below
            // it. Ovulation labels are drawn lower, at +5 and +40.
            canvas.drawText(mContinuedList.get(i - start_pos_p).day, mRoundList.get(i).x,mRoundList.get(i).y - 12, mTextDayPaint_num);
            canvas.drawText(mContinuedList.get(i - start_pos_p).week, mRoundList.get(i).x,mRoundList.get(i).y + 22, mTextDayPaint_week);
         } else if (i >= start_pos_y && i < start_pos_y + ovulation) {
            canvas.drawText(mOvulationList.get(i - start_pos_y).day, mRoundList.get(i).x,mRoundList.get(i).y + 5, mTextDayPaint_num);
            canvas.drawText(mOvulationList.get(i - start_pos_y).week, mRoundList.get(i).x,mRoundList.get(i).y + 40, mTextDayPaint_week);
         } else {
            canvas.drawCircle(mRoundList.get(i).x, mRoundList.get(i).y, dotRadius, mDot_Gray);
         }
      }
   }

   private void setPointList() {
      mRoundList.clear();
      // An empty list makes onDraw skip drawing entirely.
      if (roundPoint == 0) return;
      for (int i = 0; i < roundPoint; i++) { //分割圆上点数
         // Adding angle/2 centres each dot in its slot; with 18.95° slots, dot 0 sits at about
         // 9.5°. Coordinates are truncated to whole pixels.
         int x = centerCircleX + (int) (dotRclcRadius * Math.cos((angle * i + angle / 2) * 3.14 / 180));
         int y = centerCircleY + (int) (dotRclcRadius * Math.sin((angle * i + angle / 2) * 3.14 / 180));
         Point mPoint = new Point();
         mPoint.x = x;
         mPoint.y = y;
         mRoundList.add(mPoint);
      }
   }

   /**
    * 获取Date数据
    * @param startDate 生成日期起始日期
    */
   private void setDateList(String startDate) {
      if (startDate == null) {
         startDate = DayUtil.getCurrentDateStr("yyyy-M-d");
      }
      // Both lists are rebuilt from scratch, so their sizes always match continued and ovulation
      // for drawDot.
      mContinuedList.clear();
      mOvulationList.clear();
      for (int i = 0; i < continued; i++) {
         Date mDate = new Date();
         String newDate = DayUtil.getDateIncrement(startDate, i);
         mDate.week = getWeekDate(DayUtil.getDateWeek(newDate));
         // Takes the third dash-separated field, the day-of-month, of the year-month-day date
         // string.
         mDate.day = newDate.replace("-", ",").split(",")[2];
         mContinuedList.add(mDate);
      }
      for (int i = 0; i < ovulation; i++) {
         Date mDate = new Date();
         // Ovulation labels skip the period and the safe days before ovulation. With 5 and 8, they
         // cover days 13 through 21 after the start.
         String newDate = DayUtil.getDateIncrement(startDate, continued + i + security_prior);
         mDate.week = getWeekDate(DayUtil.getDateWeek(newDate));
         mDate.day = newDate.replace("-", ",").split(",")[2];
         mOvulationList.add(mDate);
      }
   }

   /**
    * 根据星期数字获取对应字符串 0 =》周日 1 =》周一以此类推
    */
   private String getWeekDate(int week) {
      String weekStr = week + "";
      // Only 0 to 6 map to resource names; any other number is returned as its digits.
      switch (weekStr) {
         case "0":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_1);
            break;
         case "1":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_2);
            break;
         case "2":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_3);
            break;
         case "3":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_4);
            break;
         case "4":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_5);
            break;
         case "5":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_6);
            break;
         case "6":
            weekStr = getContext().getString(R.string.device_set_alarm_clock_day_7);
            break;
      }
      return weekStr;
   }
}
