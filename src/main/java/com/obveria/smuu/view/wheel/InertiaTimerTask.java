package com.obveria.smuu.view.wheel;

import java.util.TimerTask;

/**
 * Runs repeatedly on a timer. Each run moves the wheel by one step and brings the speed 20 closer
 * to zero.
 */
final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView loopView;
    float scrollSpeed;

    InertiaTimerTask(WheelView wheelview, float f) {
        super();
        this.loopView = wheelview;
        this.velocityY = f;
        // Marker meaning "not started yet". The first run replaces it with the fling velocity.
        this.scrollSpeed = 2.1474836E09F;
    }

    @Override
    public final void run() {
        // On the first run only, the speed is clamped to plus or minus 2000.
        if (this.scrollSpeed == 2.1474836E09F)
            if (Math.abs(this.velocityY) > 2000F) {
                if (this.velocityY > 0.0F)
                    this.scrollSpeed = 2000F;
                else
                    this.scrollSpeed = -2000F;
            } else {
                this.scrollSpeed = this.velocityY;
            }
        // Once the speed is 20 or less, the timer is cancelled and message 2000 is posted instead
        // of moving.
        if (Math.abs(this.scrollSpeed) >= 0.0F && Math.abs(this.scrollSpeed) <= 20F) {
            this.loopView.cancelFuture();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // Distance for this run is speed × 10 / 1000, e.g. a speed of 2000 moves 20.
        int i = (int) (((float) 10 * this.scrollSpeed) / 1000F);
        WheelView wheelview = this.loopView;
        wheelview.totalScrollY = wheelview.totalScrollY - i;
        if (!this.loopView.isLoop) {
            float f = this.loopView.itemHeight;
            float f1 = (float) ((-this.loopView.initPosition) * f);
            float f2 = (float) (((this.loopView.getItemsCount() - 1) - this.loopView.initPosition) * f);
            // Without looping, the limits are the first and last items relative to initPosition.
            // Within 0.3 of an item of a limit, the limit moves to the position before this step.
            if ((double) this.loopView.totalScrollY - (double) f * 0.29999999999999999D < (double) f1) {
                f1 = (float) (this.loopView.totalScrollY + i);
            } else if ((double) this.loopView.totalScrollY + (double) f * 0.29999999999999999D > (double) f2) {
                f2 = (float) (this.loopView.totalScrollY + i);
            }
            // At a limit the wheel is pinned there and the speed is reversed to 40 away from it.
            if (this.loopView.totalScrollY <= f1) {
                this.scrollSpeed = 40F;
                this.loopView.totalScrollY = (int) f1;
            } else if (this.loopView.totalScrollY >= f2) {
                this.loopView.totalScrollY = (int) f2;
                this.scrollSpeed = -40F;
            }
        }
        if (this.scrollSpeed < 0.0F)
            this.scrollSpeed = this.scrollSpeed + 20F;
        else
            this.scrollSpeed = this.scrollSpeed - 20F;
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
