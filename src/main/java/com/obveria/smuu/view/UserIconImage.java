/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with the shorter side as
 * its diameter.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's avatar, drawn inside the largest circle that fits the view.
 */
public class UserIconImage extends ImageView {

    private final Path mClipPath = new Path();

    public UserIconImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so the circle follows size changes.
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from affecting anything drawn on this canvas afterwards.
        int sc = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(sc);
    }
}
