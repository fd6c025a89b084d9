/*
 * Robolectric tests of GirlNavigationActivity, a wizard that asks for period length, cycle length
 * and start date, then saves them, uploads them to the stub server and starts MainActivity. setUp
 * registers a fresh account over HTTP and sets the women's theme through Girl, so each test sees
 * only its own server data. Steps advance through ok(), a real touch at Next's laid-out position,
 * and go back through the cancel button. Wheel values are set with Girl.spin.
 */
package com.obveria.smuu.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.GirlNavigationActivity;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.GirlEn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 37: the period set-up wizard. */
@RunWith(RobolectricTestRunner.class)
public class GirlNavigationActivityTest {
    /**
     * A new account per test, so any server period read back can only be this test's.
     */
    private String user;
    private GirlNavigationActivity wizard;

    @Before
    public void setUp() throws Exception {
        user = Girl.newAccount();
        Girl.fresh(user);
        wizard = Robolectric.buildActivity(GirlNavigationActivity.class).setup().get();
    }

    /** A tap on Next where it is laid out, so a Next squeezed to no height is missed. */
    private void ok() {
        View next = wizard.findViewById(R.id.navigation_ok);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        // The centre of Next in window coordinates. The touch goes through the decor view, so the
        // layout decides which view receives it.
        float x = at[0] + next.getWidth() / 2f, y = at[1] + next.getHeight() / 2f;
        View root = wizard.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the step change posted by the click run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) wizard.findViewById(R.id.navigation_title)).getText().toString();
    }

    @Test
    public void wizardSavesThePeriodUploadsItAndOpensMain() throws Exception {
        // Three items up on a wheel showing five rows, after which the title reads 6 days.
        Girl.spin(wizard.findViewById(R.id.navigation_wheel_continuo), 5, 3);
        ok();
        assertEquals("Period length 6 days", title());
        // Seven items up on the cycle wheel gives 30 days.
        Girl.spin(wizard.findViewById(R.id.navigation_wheel_interval), 5, 7);
        ok();
        assertEquals("Period length 6 days,Cycle length 30 days", title());
        // The date step offers last year to next year; pick 9 March of last year.
        DatePicker picker = (DatePicker) ((ViewGroup) wizard.findViewById(R.id.pickerView)).getChildAt(0);
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // A year two back is clamped to last year, the picker's lowest year.
        picker.updateDate(lastYear - 1, Calendar.MARCH, 9);
        assertEquals(lastYear, picker.getYear());
        picker.updateDate(lastYear, Calendar.MARCH, 9);
        ok();

        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        GirlEn saved = SmuuApplication.getApplication().getGirlInfo();
        // Stored unpadded, as yyyy-M-d.
        assertEquals(lastYear + "-3-9", saved.men_start_day);
        assertEquals("6", saved.men_continued_day);
        assertEquals("30", saved.men_interval_day);
        // Polls the server for up to 5 s while running the main looper, since the upload finishes
        // off the test thread.
        JSONObject period = Girl.awaitServerPeriod(user, "perioddate", lastYear + "-3-9");
        assertEquals("6", period.getString("periodday"));
        assertEquals("30", period.getString("perioditerval"));
        assertEquals("0", period.getString("prompt"));
    }

    @Test
    public void cancelStepsBackAndBeforeTheFirstStepLeavesWithoutSaving() throws Exception {
        View lengthStep = wizard.findViewById(R.id.navigation_layout_wheel_continuo);
        // One Next moves from the length step to the cycle step.
        ok();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.navigation_layout_wheel_interval).getVisibility());
        wizard.findViewById(R.id.navigation_cancel).performClick();
        // Cancel on the second step shows the first step again, with the opening title.
        assertEquals(View.VISIBLE, lengthStep.getVisibility());
        assertEquals("Set up period tracking", title());
        // Cancel on the first step leaves the wizard.
        wizard.findViewById(R.id.navigation_cancel).performClick();

        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Nothing was saved: the app's period data is still null.
        assertNull(SmuuApplication.getApplication().getGirlInfo());
    }
}
