/*
 * Covers pregnancy mode on the women's home page. setUp builds the same period home page as the
 * settings test, then clicks list row 0 to enter pregnancy mode. The tests enter either a last
 * period date with a cycle, or a due date. They check the due date, the day count, the SET,30
 * command with the period fields zeroed and the pregnancy date last, and the server upload. The
 * first test also checks the check-up marks in the record calendar and that switching back
 * restores the earlier period settings.
 */
package com.obveria.smuu.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.GirlRecordingActivity;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.DayUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

/** Job 39: pregnancy mode on the home page (women's theme). */
@RunWith(RobolectricTestRunner.class)
public class PregnancyTest {
    private final TimeZone zone = TimeZone.getDefault();
    private String user;
    private BandStandIn band;
    private MainActivity main;
    private View home;

    @Before
    public void setUp() throws Exception {
        // A zone with an offset name, the form the app reads when it sets the band's clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        user = Girl.newAccount();
        Girl.fresh(user);
        band = new BandStandIn("11:22:33:44:55:66", "Up9_BLE");
        // Period started 10 days ago, 5 days long, 28-day cycle: the settings the switch back must
        // restore.
        main = Girl.home(band, DayUtil.getDate(-10), "5", "28");
        home = main.getWindow().getDecorView();
        ListView list = home.findViewById(R.id.fragment_girl_listview);
        // Row 0 enters pregnancy mode; the idle lets its due-date view appear.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Girl.stopClockResend();
        TimeZone.setDefault(zone);
    }

    /**
     * Idles after the click so any view change or popup the click posts is done before the next
     * step.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void lastPeriodDateGivesDueDateCounterSet30UploadCheckUpsAndBack() throws Exception {
        assertEquals(View.VISIBLE, home.findViewById(R.id.gril_view_nav_due).getVisibility());
        assertEquals("I don't know my due date", text(R.id.girl_pregnancy_due_set));
        // Switches the form from due date to last period start.
        tap(R.id.girl_pregnancy_due_set);
        assertEquals("Last period start date", text(R.id.girl_pregnancy_due_date));
        String lmp = DayUtil.getDate(-70);
        tap(R.id.girl_pregnancy_select_due_date);
        Girl.pickDate(lmp);
        tap(R.id.girl_pregnancy_select_men_date);
        View cycle = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wheel must end on a cycle of 26, as the next check shows.
        Girl.spin(cycle.findViewById(R.id.wheel_popwindow_view_wheel), 7, -2);
        cycle.findViewById(R.id.wheel_popwindow_view_ok).performClick();
        assertEquals("26", text(R.id.girl_pregnancy_men_value));
        tap(R.id.girl_pregnancy_due_ok);

        // The due date is 280 days after the last period start.
        String due = DayUtil.getDateIncrement(lmp, 280);
        assertEquals(View.VISIBLE, home.findViewById(R.id.gril_view_due).getVisibility());
        assertEquals(due, text(R.id.girl_pregnancy_due_value));
        // A start 70 days ago gives a count of 71.
        assertEquals("71", text(R.id.girl_pregnancy_due_num));
        // Pregnancy mode sends zeros for the period fields and the last period start's epoch in
        // the last slot.
        assertEquals("SET,30,0|0|0|" + Girl.epoch(lmp), Girl.lastSet30(band));
        assertEquals(due, Girl.awaitServerPeriod(user, "periodpregnancy", due).getString("periodpregnancy"));
        // isMenMode is false while pregnant.
        assertFalse(SmuuApplication.getApplication().getGirlInfo().isMenMode);

        tap(R.id.girl_inspection_day);
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(GirlRecordingActivity.class.getName(), records.getComponent().getClassName());
        // "0" makes the records page mark check-ups instead of periods.
        assertEquals("0", records.getStringExtra("girl_is_men"));
        // Check-ups come every four weeks from the last period start entered here: 42 and 14 days
        // ago, in 14 days, ... (those in this month are marked).
        Map<Integer, Integer> marks = Girl.marks(Robolectric.buildActivity(GirlRecordingActivity.class, records).setup().get());
        // Check-ups fall every 28 days after the start; those in the current month must be pink.
        // The "M" format has no padding, so it matches the split day string, and each one found is
        // removed from the map.
        for (int k = 1; k <= 10; k++) {
            String[] day = DayUtil.getDateIncrement(lmp, 28 * k).split("-");
            if (day[1].equals(DayUtil.getCurrentDateStr("M"))) {
                assertEquals(day[2], R.drawable.calendar_item_view_pink, (int) marks.remove(Integer.parseInt(day[2])));
            }
        }
        // Every day left has mark 0, which means no drawable.
        assertEquals(Collections.singleton(0), new HashSet<>(marks.values()));

        tap(R.id.girl_inspection_switch);
        // Lets 300 ms of delayed work run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.VISIBLE, home.findViewById(R.id.gril_view_men).getVisibility());
        assertEquals("SET,30,5|28|" + Girl.epoch(DayUtil.getDate(-10)) + "|0", Girl.lastSet30(band));
        GirlEn saved = SmuuApplication.getApplication().getGirlInfo();
        assertTrue(saved.isMenMode);
        // The start day kept before pregnancy mode is the one restored.
        assertEquals(DayUtil.getDate(-10), saved.men_start_day);
    }

    @Test
    public void dueDateGivesTheDayCountAndANullDayClearsTheDevice() throws Exception {
        // Known due date: the count runs from 280 days before it.
        tap(R.id.girl_pregnancy_select_due_date);
        // Due in 100 days means the start was 280 - 100 = 180 days ago, so the count is 181 and
        // the device gets the epoch of that day.
        String due = DayUtil.getDate(100);
        Girl.pickDate(due);
        tap(R.id.girl_pregnancy_due_ok);
        assertEquals("181", text(R.id.girl_pregnancy_due_num));
        assertEquals(due, text(R.id.girl_pregnancy_due_value));
        assertEquals("SET,30,0|0|0|" + Girl.epoch(DayUtil.getDate(-180)), Girl.lastSet30(band));

        // A due date 280 days away is day 0: the device gets no pregnancy date.
        tap(R.id.girl_inspection_switch);
        ((ListView) home.findViewById(R.id.fragment_girl_listview)).performItemClick(null, 0, 0);
        tap(R.id.girl_pregnancy_select_due_date);
        // A due date 280 days away puts the start at today: the count shows 0 and the last slot of
        // the command is 0 instead of an epoch.
        Girl.pickDate(DayUtil.getDate(280));
        tap(R.id.girl_pregnancy_due_ok);
        assertEquals("0", text(R.id.girl_pregnancy_due_num));
        assertEquals("SET,30,0|0|0|0", Girl.lastSet30(band));
    }
}
