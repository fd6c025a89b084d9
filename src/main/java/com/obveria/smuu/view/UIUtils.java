package com.obveria.smuu.view;

import android.content.Context;

/**
 * Unit conversion for the custom views and adapters.
 */
public class UIUtils {

    /**
     * dp to pixels for the screen density, rounded like MainRunView.dipToPx.
     */
    public static int dp2px(Context context, int dp) {
        return MainRunView.dipToPx(context, dp);
    }
}
