package com.obveria.smuu.view.wheel;

import java.util.TimerTask;

/**
 * 平滑滚动的实现
 *
 */
final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset, realOffset, offset;
    final WheelView loopView;
    SmoothScrollTimerTask(final WheelView loopview, int offset) {
        this.loopView = loopview;
        this.offset = offset;
        // MAX_VALUE marks "not started yet". The first run loads the offset.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }
    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Each tick scrolls 10% of what remains, at least 1 px. From 50: 5, then 4, and so on,
        // easing out.
        realOffset = (int) ((float) this.realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        // Within 1 px the task cancels itself and sends message 3000.
        if (Math.abs(realTotalOffset) <= 1) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
            return;
        }
        loopView.totalScrollY += realOffset;//真正滚动的方法
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // A non-looping wheel stops at its first or last item and undoes this step. With
            // initPosition 2 and itemHeight 40, top is -80.
            if (loopView.totalScrollY <= top || loopView.totalScrollY >= bottom) {
                loopView.totalScrollY -= realOffset;
                loopView.cancelFuture();
                loopView.handler.sendEmptyMessage(3000);
                return;
            }
        }
        loopView.handler.sendEmptyMessage(1000);
        realTotalOffset -= realOffset;
    }
}
