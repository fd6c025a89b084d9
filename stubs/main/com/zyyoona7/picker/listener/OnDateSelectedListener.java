/*
 * Stands in for WheelPicker 1.x's date callback (com.zyyoona7.picker.listener.OnDateSelectedListener).
 */
package com.zyyoona7.picker.listener;

import com.zyyoona7.picker.base.BaseDatePickerView;

import java.util.Date;

public interface OnDateSelectedListener {
    /** month is 1-based (1 = January); date is the same day as a Date. */
    void onDateSelected(BaseDatePickerView datePickerView, int year, int month, int day, Date date);
}
