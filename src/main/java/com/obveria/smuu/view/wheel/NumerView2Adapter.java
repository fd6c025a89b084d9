package com.obveria.smuu.view.wheel;

/**
 * Number wheel items whose upper end can change while shown (days of the picked month, months up
 * to today); call WheelView.upDate() after setNumMaxVaule.
 */
public class NumerView2Adapter extends NumerViewAdapter {

    public NumerView2Adapter(int minValue, int maxValue, String format) {
        super(minValue, maxValue, format);
    }

    public void setNumMaxVaule(int maxValue) {
        this.maxValue = maxValue;
    }
}
