package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obveria.smuu.R;
import com.obveria.smuu.view.NumPopwindow;
import com.obveria.smuu.view.wheel.NumViewEn;
import com.obveria.smuu.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The number wheel reports the value it settles on; drags stop at its ends. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    private final String[] picked = {null};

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

    private void settle(WheelView wheel, String value) {
        NumPopwindow pop = (NumPopwindow) wheel.getTag();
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
        WheelView wheel = wheel(3, 9, 3);
        Rig.drag(wheel, 5.4f);
        settle(wheel, "9");
        Rig.drag(wheel, -20f);
        settle(wheel, "3");
        Rig.drag(wheel, 2.6f);
        settle(wheel, "6");
    }
}
