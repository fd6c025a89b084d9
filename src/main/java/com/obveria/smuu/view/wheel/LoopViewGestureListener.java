package com.obveria.smuu.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView loopView;

    LoopViewGestureListener(WheelView loopview) {
        super();
        this.loopView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        // Only the vertical velocity is passed on. Returning true consumes the fling.
        this.loopView.scrollBy(f1);
        return true;
    }
}
