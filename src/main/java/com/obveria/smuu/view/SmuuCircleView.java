package com.obveria.smuu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Measurement ring of the heart rate, blood pressure and blood oxygen pages: MainRunView's
 * animated ring with a step-count style API. Tapping it starts a measurement (RunFragment).
 */
public class SmuuCircleView extends MainRunView {

    public SmuuCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxStepNum(int maxStepNum) {
        setMaxValue(maxStepNum);
    }

    /**
     * Animates the ring to value over animTime milliseconds.
     */
    public void update(int value, int animTime) {
        setAnimTime(animTime);
        setValue(value);
    }
}
