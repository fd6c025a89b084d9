/*
 * Drags the number wheels of NumPopwindow, NumPopwindowThree and ManyWindow through Rig, confirms
 * with the OK button and checks the string each popup passes to its callback. Each test stores the
 * popup as the wheel's tag so that settle can find the OK button. Every callback writes into the
 * one-slot array picked.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.PopupWindow;

import com.obveria.smuu.R;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.view.ManyWindow;
import com.obveria.smuu.view.NumPopwindow;
import com.obveria.smuu.view.NumPopwindowThree;
import com.obveria.smuu.view.wheel.NumViewEn;
import com.obveria.smuu.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The number wheel reports the value it settles on; drags stop at its ends. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    /**
     * A one-element array lets the callback lambdas store the last reported value; JUnit creates a
     * new instance for each test, so no value carries over.
     */
    private final String[] picked = {null};

    /**
     * Builds a single-wheel picker over start..end with curr selected and returns its wheel,
     * tagged with the popup for settle.
     */
    private WheelView wheel(int start, int end, int curr) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumViewEn en = new NumViewEn();
        en.start = start;
        en.end = end;
        en.curr = curr;
        en.text = "ft";
        NumPopwindow pop = new NumPopwindow(activity, en, (index, items) -> picked[0] = items, 0);
        WheelView wheel = pop.getContentView().findViewById(R.id.wheel_popwindow_view_wheel);
        wheel.setTag(pop);
        return wheel;
    }

    /**
     * Gives Rig.await a check that clicks OK and compares the reported value, because the wheel
     * may still be moving after a drag. If await gives up with an AssertionError, assertEquals
     * reports the last value seen instead.
     */
    private void settle(WheelView wheel, String value) {
        PopupWindow pop = (PopupWindow) wheel.getTag();
        try {
            Rig.await(() -> {
                pop.getContentView().findViewById(R.id.wheel_popwindow_view_ok).performClick();
                return value.equals(picked[0]);
            });
        } catch (AssertionError e) {
            assertEquals(value, picked[0]);
        }
    }

    @Test
    public void dragsPastTheEndsStopOnTheFirstAndLastValue() {
        // Range 3..9 starting at 3: a drag of 5.4 is expected to stop at the last value, 9, a drag
        // of -20 at the first value, 3, and a drag of 2.6 from 3 to settle on 6.
        WheelView wheel = wheel(3, 9, 3);
        Rig.drag(wheel, 5.4f);
        settle(wheel, "9");
        Rig.drag(wheel, -20f);
        settle(wheel, "3");
        Rig.drag(wheel, 2.6f);
        settle(wheel, "6");
    }

    @Test
    public void threeWheelPickerOpensAndReportsTheYearWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumViewEn en = new NumViewEn();
        en.start = 1;
        en.end = 31;
        en.curr = 4;
        // Only the year wheel is looked up and dragged here; its report after a drag of 2 is
        // compared with "7".
        NumPopwindowThree pop = new NumPopwindowThree(activity, en, (index, items) -> picked[0] = items, 0);
        WheelView year = pop.getContentView().findViewById(R.id.wheel_popwindow_view_wheel_year);
        year.setTag(pop);
        Rig.drag(year, 2f);
        settle(year, "7");
    }

    @Test
    public void dateWheelsBackOnThisYearCapTheDayOnlyInThisMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Today's date is formatted without leading zeros, so the expected strings are built in
        // the same year-month-day form the popup reports.
        String[] today = DayUtil.getCurrentDateStr("yyyy-M-d").split("-");
        int year = Integer.parseInt(today[0]);
        ManyWindow pop = new ManyWindow(activity, String.join("-", today), (index, items) -> picked[0] = items);
        // Wheels are held in order year, month, day, and each is tagged with the popup.
        WheelView[] wheels = new WheelView[3];
        int[] ids = {R.id.wheel_popwindow_view_wheel_year, R.id.wheel_popwindow_view_wheel_month,
                R.id.wheel_popwindow_view_wheel_day};
        for (int i = 0; i < 3; i++) {
            wheels[i] = pop.getContentView().findViewById(ids[i]);
            wheels[i].setTag(pop);
        }
        // One year back keeps the month and day, a long upward drag on the month wheel stops at
        // January, and one year forward returns to this year, still in January.
        Rig.drag(wheels[0], -1f);
        settle(wheels[0], (year - 1) + "-" + today[1] + "-" + today[2]);
        Rig.drag(wheels[1], -20f);
        settle(wheels[1], (year - 1) + "-1-" + today[2]);
        Rig.drag(wheels[0], 1f);
        settle(wheels[0], year + "-1-" + today[2]);
        // January of this year has all its 31 days unless this is January.
        Rig.drag(wheels[2], 40f);
        // The drag of 40 overshoots the day wheel, so it stops at the last day the wheel allows.
        settle(wheels[2], year + "-1-" + ("1".equals(today[1]) ? today[2] : "31"));
    }
}
