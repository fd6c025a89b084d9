/*
 * Pages a fixed set of views that were built beforehand, with optional titles. The views are
 * copied into an internal list, and each view is its own page key, so instantiateItem adds and
 * returns the view, isViewFromObject compares by identity, and destroyItem removes it from the
 * container.
 */
package com.obveria.smuu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {

    private final List<View> mViewList = new ArrayList<View>();
    private final List<String> viewTitleString = new ArrayList<String>();

    public MainViewPagerAdapter(List<View> viewImgs) {
        if (viewImgs != null && viewImgs.size() > 0) {
            mViewList.addAll(viewImgs);
        }
    }

    /**
     * Titles are copied only when the view list is non-empty, and getPageTitle needs a title for
     * each position it is asked for.
     */
    public MainViewPagerAdapter(List<View> viewImgs, List<String> titleString) {
        if (viewImgs != null && viewImgs.size() > 0) {
            mViewList.addAll(viewImgs);
            viewTitleString.addAll(titleString);
        }
    }

    /**
     * Swaps in new views and refreshes; the titles are kept as they are.
     */
    public void updateImageList(List<View> viewImgs) {
        mViewList.clear();
        if (viewImgs != null && viewImgs.size() > 0) {
            mViewList.addAll(viewImgs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);//删除页卡
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
        // Adds the stored view at index 0 and returns that same view as the page key.
        container.addView(mViewList.get(position), 0);//添加页卡
        return mViewList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return viewTitleString.get(position);
    }
}
