package com.obveria.smuu.view.wheel;

import java.util.Locale;

/**
 * Wheel items for the numbers minValue..maxValue, each shown with format (e.g. "%02d"). The item
 * text is the number itself, which is what WheelView reports as the selection.
 */
public class NumerViewAdapter implements WheelAdapter<String> {
    protected int minValue;
    protected int maxValue;
    private String format;

    public NumerViewAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // ASCII digits in every locale, so the text parses back to the number.
        return String.format(Locale.ENGLISH, format, minValue + index);
    }

    @Override
    public int indexOf(String o) {
        return Integer.parseInt(o.trim()) - minValue;
    }
}
