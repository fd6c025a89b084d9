/*
 * Stands in for WheelPicker 1.x's DatePickerView (com.zyyoona7.picker.DatePickerView), the
 * year/month/day picker used in layouts; everything it does is in BaseDatePickerView.
 */
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.picker.base.BaseDatePickerView;

public class DatePickerView extends BaseDatePickerView {
    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
