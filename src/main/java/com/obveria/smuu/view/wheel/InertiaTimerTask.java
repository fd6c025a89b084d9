/*
 * Runs one step of a WheelView fling each time its timer fires. The first step picks a start speed
 * from the fling velocity. Every step moves the wheel's totalScrollY by a share of that speed,
 * lowers the speed by 20 toward zero and posts MSG_INVALIDATE to the wheel's handler. Once the
 * speed is 20 or less, it calls cancelFuture and posts MSG_FLING_OVER instead.
 */
package com.obveria.smuu.view.wheel;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView wheelView;
    float scrollSpeed;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that run has not yet picked a start speed.
        this.scrollSpeed = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // The velocity is capped on the first run only, so a fling of -3500 starts at -2000 and
        // one of 1500 starts at 1500.
        if (this.scrollSpeed == Integer.MAX_VALUE)
            if (Math.abs(this.velocityY) > 2000F) {
                if (this.velocityY > 0.0F)
                    this.scrollSpeed = 2000F;
                else
                    this.scrollSpeed = -2000F;
            } else {
                this.scrollSpeed = this.velocityY;
            }
        // Once the speed is 20 or less, the timer is cancelled and MSG_FLING_OVER is posted
        // instead of moving.
        if (Math.abs(this.scrollSpeed) >= 0.0F && Math.abs(this.scrollSpeed) <= 20F) {
            this.wheelView.cancelFuture();
            this.wheelView.handler.sendEmptyMessage(WheelView.MSG_FLING_OVER);
            return;
        }
        // A speed of 2000 gives 10*2000/1000 = 20 pixels this step, and a positive speed lowers
        // totalScrollY.
        int distance = (int) ((10 * this.scrollSpeed) / 1000F);
        this.wheelView.totalScrollY = this.wheelView.totalScrollY - distance;
        if (!this.wheelView.isLoop) {
            float itemHeight = this.wheelView.itemHeight;
            float top = (-this.wheelView.initPosition) * itemHeight;
            float bottom = ((this.wheelView.getItemsCount() - 1) - this.wheelView.initPosition) * itemHeight;
            // Within 0.3 of an item of an end, that end's limit becomes the position before this
            // step, so the clamp below can hold the wheel there.
            if (this.wheelView.totalScrollY - itemHeight * 0.3D < top) {
                top = this.wheelView.totalScrollY + distance;
            } else if (this.wheelView.totalScrollY + itemHeight * 0.3D > bottom) {
                bottom = this.wheelView.totalScrollY + distance;
            }
            if (this.wheelView.totalScrollY <= top) {
                // Hitting a limit sets the speed to 40 away from it. The decay below leaves 20, so
                // the next run ends the fling.
                this.scrollSpeed = 40F;
                this.wheelView.totalScrollY = (int) top;
            } else if (this.wheelView.totalScrollY >= bottom) {
                this.wheelView.totalScrollY = (int) bottom;
                this.scrollSpeed = -40F;
            }
        }
        if (this.scrollSpeed < 0.0F)
            this.scrollSpeed = this.scrollSpeed + 20F;
        else
            this.scrollSpeed = this.scrollSpeed - 20F;
        this.wheelView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
