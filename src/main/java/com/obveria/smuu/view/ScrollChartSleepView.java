package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scrolling sleep chart for days, weeks or months: each bar is the total sleep in minutes, deep
 * sleep stacked under light sleep, with the total shown as "h:mm" above the selected bar.
 */
public class ScrollChartSleepView extends ScrollChartView {

    private List<Double> mDeep = new ArrayList<>();
    private List<Double> mLight = new ArrayList<>();
    private Paint mDeepPaint;
    private Paint mLightPaint;

    public ScrollChartSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDeepPaint = new Paint();
        mDeepPaint.setAntiAlias(true);
        mDeepPaint.setStyle(Paint.Style.FILL);
        mLightPaint = new Paint(mDeepPaint);
        // Same colour sets as ScrollSleepView.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            mDeepPaint.setColor(ContextCompat.getColor(context, R.color.girl_primary_red));
            mLightPaint.setColor(ContextCompat.getColor(context, R.color.girl_primary_grren));
        } else {
            mDeepPaint.setColor(ContextCompat.getColor(context, R.color.colorLineStart));
            mLightPaint.setColor(ContextCompat.getColor(context, R.color.colorLineStart_light));
        }
    }

    /**
     * deep and light hold the minutes of each label's period.
     */
    public void setData(List<String> labels, List<Double> deep, List<Double> light) {
        mDeep = deep;
        mLight = light;
        List<Double> totals = new ArrayList<>();
        for (int i = 0; i < deep.size(); i++) {
            totals.add(deep.get(i) + light.get(i));
        }
        setData(labels, totals);
    }

    /**
     * Scrolls bar index to the middle, like smoothScrollTo.
     */
    public void smoothScrollToValue(int index) {
        smoothScrollTo(index);
    }

    @Override
    protected void drawBar(Canvas canvas, Point point, int bottom, boolean isSelected) {
        double total = mDeep.get(point.index) + mLight.get(point.index);
        if (total <= 0) {
            return;
        }
        int deepTop = bottom - (int) ((bottom - point.y) * (mDeep.get(point.index) / total));
        int alpha = isSelected ? 255 : 110;
        mDeepPaint.setAlpha(alpha);
        mLightPaint.setAlpha(alpha);
        canvas.drawRect(point.x - mBarWidth / 2, deepTop, point.x + mBarWidth / 2, bottom, mDeepPaint);
        canvas.drawRect(point.x - mBarWidth / 2, point.y, point.x + mBarWidth / 2, deepTop, mLightPaint);
    }

    @Override
    protected String getValueText(int index) {
        long minutes = Math.round(mDeep.get(index) + mLight.get(index));
        return String.format(Locale.ENGLISH, "%d:%02d", minutes / 60, minutes % 60);
    }
}
