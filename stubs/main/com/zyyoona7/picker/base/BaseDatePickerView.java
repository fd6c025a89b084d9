/*
 * Stands in for WheelPicker 1.x's date picker base (com.zyyoona7.picker.base.BaseDatePickerView):
 * a small replacement holding Android's own DatePicker widget (spinner mode). The year range, the
 * latest date and the selected year reach that widget, and each change of date is reported with a
 * 1-based month. The look setters (text size, margins, spacing, divider, label, visible rows) are
 * only kept.
 */
package com.zyyoona7.picker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.zyyoona7.picker.listener.OnDateSelectedListener;

import java.util.Calendar;

public class BaseDatePickerView extends FrameLayout {
    private final DatePicker datePicker;
    private OnDateSelectedListener onDateSelectedListener;
    /** Latest pickable moment from setYearRange and from setMaxDate; the earlier one applies. */
    private long yearRangeEnd = Long.MAX_VALUE;
    private long maxDate = Long.MAX_VALUE;

    private float textSize;
    private boolean showLabel;
    private float textBoundaryMargin;
    private boolean showDivider;
    private float lineSpacing;
    private int dividerType;
    private int dividerColor;
    private float dividerPaddingForWrap;
    private int visibleItems;

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        Calendar today = Calendar.getInstance();
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (onDateSelectedListener != null) {
                            Calendar date = Calendar.getInstance();
                            date.clear();
                            date.set(year, monthOfYear, dayOfMonth);
                            onDateSelectedListener.onDateSelected(BaseDatePickerView.this, year, monthOfYear + 1,
                                    dayOfMonth, date.getTime());
                        }
                    }
                });
        addView(datePicker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /** Only dates from January 1 of startYear to December 31 of endYear can be picked. */
    public void setYearRange(int startYear, int endYear) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startYear, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        yearRangeEnd = end.getTimeInMillis();
        datePicker.setMinDate(start.getTimeInMillis());
        datePicker.setMaxDate(Math.min(yearRangeEnd, maxDate));
    }

    /** No date after maxDate can be picked. */
    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate.getTimeInMillis();
        datePicker.setMaxDate(Math.min(yearRangeEnd, this.maxDate));
    }

    /** Moves the picker to the given year, keeping month and day. */
    public void setSelectedYear(int year) {
        datePicker.updateDate(year, datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    /** isSp: the size is in sp, otherwise in px. */
    public void setTextSize(float textSize, boolean isSp) {
        this.textSize = isSp ? toPx(TypedValue.COMPLEX_UNIT_SP, textSize) : textSize;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /** isDp: the margin is in dp, otherwise in px. */
    public void setTextBoundaryMargin(float textBoundaryMargin, boolean isDp) {
        this.textBoundaryMargin = isDp ? toPx(TypedValue.COMPLEX_UNIT_DIP, textBoundaryMargin) : textBoundaryMargin;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /** isDp: the spacing is in dp, otherwise in px. */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        this.lineSpacing = isDp ? toPx(TypedValue.COMPLEX_UNIT_DIP, lineSpacing) : lineSpacing;
    }

    /** 0: divider across the whole width, 1: divider wrapping the text. */
    public void setDividerType(int dividerType) {
        this.dividerType = dividerType;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /** isDp: the padding is in dp, otherwise in px. */
    public void setDividerPaddingForWrap(float dividerPaddingForWrap, boolean isDp) {
        this.dividerPaddingForWrap = isDp ? toPx(TypedValue.COMPLEX_UNIT_DIP, dividerPaddingForWrap) : dividerPaddingForWrap;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    private float toPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
