/*
 * Passes each fling found by a GestureDetector to WheelView.scrollBy with its vertical velocity
 * only, and returns true so the fling counts as handled.
 */
package com.obveria.smuu.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView wheelView;

    LoopViewGestureListener(WheelView wheelView) {
        super();
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.wheelView.scrollBy(velocityY);
        return true;
    }
}
