/*
 * Eases a WheelView toward a target offset from a timer thread: each run moves totalScrollY by a
 * tenth of the remaining distance, at least 1 px, and posts MSG_INVALIDATE. When at most 1 px
 * remains, or a non-looping wheel would reach an end, it cancels via cancelFuture and posts
 * MSG_SELECTED.
 */
package com.obveria.smuu.view.wheel;

import java.util.TimerTask;

/**
 * 平滑滚动的实现
 *
 */
final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset, realOffset, offset;
    final WheelView wheelView;
    SmoothScrollTimerTask(final WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.offset = offset;
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }
    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Truncated tenth: 35 remaining gives a step of 3, leaving 32; below 10 the step is 1 or
        // -1.
        realOffset = (int) (this.realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        // Within 1 px the task cancels itself and sends MSG_SELECTED.
        if (Math.abs(realTotalOffset) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(WheelView.MSG_SELECTED);
            return;
        }
        wheelView.totalScrollY += realOffset;//真正滚动的方法
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            float top = (-wheelView.initPosition) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
            // With initPosition 2, itemHeight 40 and 5 items the range is -80 to 80; a step
            // reaching either edge is undone.
            if (wheelView.totalScrollY <= top || wheelView.totalScrollY >= bottom) {
                wheelView.totalScrollY -= realOffset;
                wheelView.cancelFuture();
                wheelView.handler.sendEmptyMessage(WheelView.MSG_SELECTED);
                return;
            }
        }
        wheelView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
        realTotalOffset -= realOffset;
    }
}
