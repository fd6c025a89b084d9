/*
 * Checks the period settings and the phase text on the women's home page. Each test starts with a
 * new account, a BandStandIn and a home page whose period began 10 days ago, with length 5 and
 * cycle 28. The tests open settings rows on the home list, then check the phase text, the SET,30
 * command last sent to the band, the saved GirlEn and the period record uploaded for the user.
 * setUp switches the default time zone and tearDown restores it and stops the clock resend, so
 * neither carries into the next test.
 */
package com.obveria.smuu.girl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.view.SingleWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** Job 38: period settings and phase on the home page (women's theme). */
@RunWith(RobolectricTestRunner.class)
public class PeriodSettingsTest {
    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can put
     * back whatever was there.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private String user;
    private BandStandIn band;
    private View home;

    @Before
    public void setUp() throws Exception {
        // A zone with an offset name, the form the app reads when it sets the band's clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        user = Girl.newAccount();
        Girl.fresh(user);
        band = new BandStandIn("11:22:33:44:55:66", "Up9_BLE");
        MainActivity main = Girl.home(band, DayUtil.getDate(-10), "5", "28");
        home = main.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        Girl.stopClockResend();
        TimeZone.setDefault(zone);
    }

    /**
     * Joins the phase name and its day number, e.g. "Safe days 6".
     */
    private String phase() {
        return ((TextView) home.findViewById(R.id.fragment_girl_tx_type)).getText() + " "
                + ((TextView) home.findViewById(R.id.fragment_girl_tx_num)).getText();
    }

    /**
     * Idling after the click lets the popup or picker that the row opens be created before the
     * test looks for it.
     */
    private void row(int position) {
        ListView list = home.findViewById(R.id.fragment_girl_listview);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lengthChangeRedrawsPhaseSendsSet30SavesAndUploads() throws Exception {
        String start = DayUtil.getDate(-10);
        // The command reads length|cycle|start epoch|0. Ten days after the start, with a 5-day
        // period, is stage 10, which is safe day 10 - 5 + 1 = 6.
        assertEquals("SET,30,5|28|" + Girl.epoch(start) + "|0", Girl.lastSet30(band));
        assertEquals("Safe days 6", phase());

        // Row 2 opens the period-length wheel.
        row(2);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        SingleWindow lengths = (SingleWindow) window;
        // Wraps the home page's listener so the test can record the chosen index while the page
        // still gets the click and redraws.
        SingleWindow.OnWheelPopwindowListener home = lengths.mListener;
        int[] index = {-1};
        lengths.mListener = (i, value) -> {
            index[0] = i;
            home.OnWheelPopwindowClick(i, value);
        };
        Girl.spin(content.findViewById(R.id.wheel_popwindow_view_wheel), 7, 1);
        content.findViewById(R.id.wheel_popwindow_view_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, index[0]);   // 6 on the wheel of 3..8

        // With a 6-day period the same day is safe day 10 - 6 + 1 = 5.
        assertEquals("Safe days 5", phase());
        assertEquals("SET,30,6|28|" + Girl.epoch(start) + "|0", Girl.lastSet30(band));
        GirlEn saved = SmuuApplication.getApplication().getGirlInfo();
        assertEquals("6", saved.men_continued_day);
        // Waits for the server record with the new length, then checks that the cycle and start
        // date went up unchanged.
        JSONObject period = Girl.awaitServerPeriod(user, "periodday", "6");
        assertEquals("28", period.getString("perioditerval"));
        assertEquals(start, period.getString("perioddate"));
    }

    @Test
    public void phaseOfTheDayFollowsTheCycle() throws Exception {
        // Days since the start and the expected phase: days 13..21 are ovulation days 1..9, 28
        // starts a new period, and 61 = 2 * 28 + 5 is safe day 1.
        String[][] cases = {
                {"0", "Period 1"}, {"4", "Period 5"}, {"5", "Safe days 1"}, {"12", "Safe days 8"},
                {"13", "Ovulation 1"}, {"21", "Ovulation 9"}, {"22", "Safe days 1"},
                {"27", "Safe days 6"}, {"28", "Period 1"}, {"61", "Safe days 1"}};
        for (String[] c : cases) {
            // Row 4 opens the start-date picker again for each case.
            row(4);
            String start = DayUtil.getDate(-Integer.parseInt(c[0]));
            Girl.pickDate(start);
            assertEquals("day " + c[0], c[1], phase());
            assertEquals("SET,30,5|28|" + Girl.epoch(start) + "|0", Girl.lastSet30(band));
        }
        // Only the last date picked, 61 days ago, remains saved.
        assertEquals(DayUtil.getDate(-61), SmuuApplication.getApplication().getGirlInfo().men_start_day);
    }
}
