/*
 * Stands in for Android-PickerView's selection callback (com.bigkoo.pickerview.listener.OnTimeSelectListener).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The picked date, and the view it was picked in. */
    void onTimeSelect(Date date, View v);
}
