/*
 * Builds a horizontally scrolling strip of TextView tabs inside a single LinearLayout child.
 * setTabs fills the strip from a list of titles. setCurrentTab recolours and bolds the chosen tab
 * and scrolls it to the middle. A tap runs setCurrentTab before notifying the listener. The
 * highlight colour is chosen once in the constructor from the application's device type.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

import java.util.List;

/**
 * Horizontally scrolling row of text tabs. A tapped tab becomes the current one and is reported
 * through OnTabsItemClickListener.
 */
public class TabsView extends HorizontalScrollView {

    /**
     * The scroll view's only child; it holds the tabs in order, so a child index is also the tab
     * index used by setCurrentTab and the listener.
     */
    private LinearLayout mTabsLayout;
    private OnTabsItemClickListener mListener;
    private int mSelectColor;
    private int mTextColor;

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsLayout = new LinearLayout(context);
        mTabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapping the width lets the row grow wider than the view so it can scroll; matching the
        // height makes the tabs fill the strip vertically.
        addView(mTabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The device type picks the colour set, as in the other run page views.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            mSelectColor = ContextCompat.getColor(context, R.color.girl_pink);
        } else {
            mSelectColor = ContextCompat.getColor(context, R.color.main_color);
        }
        mTextColor = ContextCompat.getColor(context, R.color.gray);
    }

    /**
     * Replaces the tabs by one per title; the first one becomes current.
     */
    public void setTabs(List<String> tabs) {
        mTabsLayout.removeAllViews();
        int padding = UIUtils.dp2px(getContext(), 12);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is highlighted before the listener runs, so the listener already
                    // sees it as current.
                    setCurrentTab(index, true);
                    if (mListener != null) {
                        mListener.onClick(v, index);
                    }
                }
            });
            mTabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The first tab is selected without animation, and the listener is not called for it.
        setCurrentTab(0, false);
    }

    /**
     * Highlights tab index and scrolls it to the middle of the strip, animated when smooth is
     * true.
     */
    public void setCurrentTab(int index, boolean smooth) {
        for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabsLayout.getChildAt(i);
            // Every tab is reset on each call, so only the tab at index keeps the highlight colour
            // and bold text.
            tab.setTextColor(i == index ? mSelectColor : mTextColor);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        View tab = mTabsLayout.getChildAt(index);
        // Example: a 400 px wide strip and a 100 px tab starting at 300 give x = 300 - 150 = 150,
        // which puts the tab's centre at 200, the middle of the view; HorizontalScrollView clamps
        // values outside the scroll range.
        int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        mListener = listener;
    }

    public interface OnTabsItemClickListener {
        void onClick(View view, int index);
    }
}
