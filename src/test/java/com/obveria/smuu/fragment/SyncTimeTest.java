package com.obveria.smuu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.HealthyDataEn;
import com.obveria.smuu.en.RunDataEn;
import com.obveria.smuu.en.SleepDataEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.view.GirlCalendarAdapter;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Jobs 23 and 24: a day picked in the calendar synced with the server; time and language to the band. */
@RunWith(RobolectricTestRunner.class)
public class SyncTimeTest {
    private HomeRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * Counts logged requests that contain the substring. Callers match on protocol name plus
     * userid, so other users' calls are not counted.
     */
    private static long count(StubServer server, String what) {
        return server.log().stream().filter(l -> l.contains(what)).count();
    }

    /** The server answers on okhttp's threads: wait for it in short real steps. */
    private void awaitLog(StubServer server, String what, long times) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s of real time, and returns even if the count is
        // still short; the assertion that follows reports the miss. The idle afterwards delivers
        // replies posted to the main looper.
        for (int i = 0; i < 100 && count(server, what) < times; i++) {
            Thread.sleep(50);
        }
        rig.idle(500);
    }

    @Test
    public void pickedDayTakesNewerServerDataAndUploadsNewerLocalData() throws Exception {
        StubServer server = Server.get();
        String user = "u7_" + System.nanoTime();
        rig = new HomeRig(user).start();
        CallManager cm = CallManager.getCallManager();
        cm.httpResgisterLogin(user, "secret7", "REGISTER_CODE_PLACEHOLDER");
        awaitLog(server, "USER_REG_REQ userid=" + user, 1);

        // The 5th of last month, as the calendar will give it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 5);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        // Uses the unpadded month, the form the calendar hands back. The run-data lookup later
        // uses the padded %tF form of the same day.
        String picked = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-5";
        // Epoch seconds of 8:00 that day, the timestamp every upload below carries.
        String morning = String.valueOf(day.getTimeInMillis() / 1000);

        // Another phone uploaded that day's steps, sleep and one heart rate at 8:00.
        RunDataEn run = new RunDataEn();
        run.time_stamp = morning;
        // A step record for 8:00 with 500 steps, which later appears in hour 8 of the chart.
        run.http_rundata = "8:00|500|300|20";
        cm.httpUpdateRun(run);
        HealthyDataEn heart = new HealthyDataEn();
        heart.time_stamp = morning;
        heart.healthydata = "07:00|60";
        cm.httpUpdateHeart(heart);
        SleepDataEn sleep = new SleepDataEn();
        sleep.time_stamp = morning;
        sleep.deep = "2:0";
        sleep.light = "3:0";
        sleep.sleepList = "n";
        cm.httpUpdateSleep(sleep);
        awaitLog(server, "UPDATE_HEART_REQ userid=" + user, 1);
        awaitLog(server, "UPDATE_SLEEP_REQ userid=" + user, 1);

        // This phone measured a later heart rate of that day on the band.
        rig.showPage(2);
        // Stamped 09:00, two hours after the server's 07:00 reading, so this phone holds the newer
        // value.
        rig.band.setHeartRate(picked + " 09:00", 70);
        rig.tap("itemXinView", R.id.fragment_healthy_xin_circle);
        rig.showPage(0);

        // Calendar: open, swipe to last month, tap the 5th.
        rig.run.getView().findViewById(R.id.fragment_run_calendar_layout).performClick();
        MainActivity main = rig.controller.get();
        PopupWindow popup = ReflectionHelpers.getField(main, "mCalendarWindow");
        assertTrue(popup.isShowing());
        long now = SystemClock.uptimeMillis();
        // A left-to-right fling, x from 100 to 400, moves the calendar back one month.
        main.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400, 300, 0), 2000, 0);
        rig.idle(500);
        GridView grid = (GridView) ((ViewFlipper) popup.getContentView()).getCurrentView();
        GirlCalendarAdapter month = (GirlCalendarAdapter) grid.getAdapter();
        // getStartPositon is the grid cell of day 1, so adding 4 gives the 5th.
        int cell = month.getStartPositon() + 4;
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        assertFalse(popup.isShowing());
        assertEquals(picked, rig.calendar());
        // The second heart upload, after the other phone's, is this phone's 09:00 reading.
        awaitLog(server, "UPDATE_HEART_REQ userid=" + user, 2);

        for (String kind : new String[]{"SLEEP", "HEART", "BLOOD", "OXYGEN", "SPORT"}) {
            // Each of the five kinds is downloaded exactly once for this pick.
            assertEquals(kind, 1, count(server, "DOWN_" + kind + "_REQ userid=" + user));
        }
        // Newer on the server: the day's steps and sleep are stored here and shown.
        List<RunDataEn> rows = new SQLiteUtil(rig.app).getRunData(String.format("%tF", day), 1);
        // The sport answer is stored on okhttp's thread: wait for its rows, then let the chart redraw.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            rows = new SQLiteUtil(rig.app).getRunData(String.format("%tF", day), 1);
        }
        // An extra real pause after the rows appear, so that the work posting the chart refresh
        // has finished before the looper runs.
        Thread.sleep(200);
        rig.idle(500);
        assertEquals(1, rows.size());
        assertEquals("500", rows.get(0).dataRun);
        List<Double> hours = ReflectionHelpers.getField(
                rig.page("itemRunView").findViewById(R.id.fragment_run_scroll_chart), "mValues");
        // Hour 8 shows the server's 500 steps from "8:00|500|300|20".
        assertEquals(500.0, hours.get(8), 0);
        assertEquals("2 h 0 m ", rig.text("itemSleepView", R.id.frament_run_view_run_num));
        // Newer here: the band's 9:00 reading went up; the server's older 7:00 one was not taken.
        assertEquals(2, count(server, "UPDATE_HEART_REQ userid=" + user));
        List<HealthyDataEn> hearts = new SQLiteUtil(rig.app).getHealthyData(picked, 0);
        // Only the band's reading is stored for the day; the server's 60 at 07:00 did not replace
        // or join it.
        assertEquals(1, hearts.size());
        assertEquals("70", hearts.get(0).healthydata);
    }

    @Test
    public void pickedDayTheServerLacksIsUploaded() throws Exception {
        StubServer server = Server.get();
        String user = "u16_" + System.nanoTime();
        // Not started yet, so the band holds the slot before the app links and asks for it.
        rig = new HomeRig(user);
        String day = DayUtil.getDate(-5);
        String padded = String.format("%tF", System.currentTimeMillis() - 5 * 86_400_000L);
        // Slot 5 lies in hour 0. padded is the same day as DayUtil.getDate(-5), written as
        // yyyy-MM-dd.
        rig.band.putSteps(padded, 5, 150, 100, 5);
        rig.start();
        // Before the account exists on the server, picking the day stores the band's hour here only.
        rig.run.updateDay(day);
        rig.idle(2_000);
        assertEquals(1, new SQLiteUtil(rig.app).getRunData(padded, 1).size());
        CallManager.getCallManager().httpResgisterLogin(user, "secret16", "REGISTER_CODE_PLACEHOLDER");
        awaitLog(server, "USER_REG_REQ userid=" + user, 1);

        // Going to today and back picks the day anew, now with a registered user, so the sync runs
        // again and uploads the local hour.
        rig.run.updateDay(HomeRig.today());
        rig.run.updateDay(day);
        awaitLog(server, "UPDATE_SPORT_REQ userid=" + user, 1);
        // Exactly one sport upload is logged with the " -> 1" ending.
        assertEquals(1, count(server, "UPDATE_SPORT_REQ userid=" + user + " -> 1"));
    }

    @Test
    public void resumeSendsLanguageOnceAndTimeZoneEachTime() {
        rig = new HomeRig("").start();
        // The 24-hour setting goes into system settings before the resume that reads it.
        Settings.System.putString(rig.app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Epoch seconds taken before the resume. The clock value sent to the band must lie within
        // 60 s of it.
        long before = System.currentTimeMillis() / 1000;
        rig.controller.pause().resume();
        rig.idle(1_000);
        List<String> sent = rig.band.getCommands();
        assertTrue(sent.contains("SET,44,en_US"));
        // Splits the latest SET,45 value on "|": fixed values at positions 0, 1 and 3, the clock
        // in seconds at 2, and a 14-character 0/1 string at 4.
        String[] time = rig.band.getSetting("45").split("\\|");
        assertEquals("1", time[0]);
        assertEquals("5", time[1]);
        assertTrue(Math.abs(Long.parseLong(time[2]) - before) < 60);
        assertEquals("2", time[3]);
        assertTrue(time[4].matches("[01]{14}"));
        // Walks back to the last SET,45 in the log. This assumes one was sent; otherwise the index
        // drops below zero and get throws.
        int timeAt = sent.size() - 1;
        while (!sent.get(timeAt).startsWith("SET,45,")) {
            timeAt--;
        }
        assertTrue(sent.subList(timeAt, sent.size()).contains("SET,15,1"));
        // The resume also stored the zone and the language in preferences.
        assertEquals("GMT+05:30", SharedPreferencesUtil.getTimeZone(rig.app));
        assertEquals("en", SharedPreferencesUtil.getLanguage(rig.app));

        // The language is now stored: a second resume sends the time only.
        int languages = java.util.Collections.frequency(rig.band.getCommands(), "SET,44,en_US");
        int times = (int) rig.band.getCommands().stream().filter(c -> c.startsWith("SET,45,")).count();
        rig.controller.pause().resume();
        rig.idle(1_000);
        // The language count is unchanged because the stored language stops a resend, while the
        // SET,45 count still grows.
        assertEquals(languages, java.util.Collections.frequency(rig.band.getCommands(), "SET,44,en_US"));
        assertTrue(rig.band.getCommands().stream().filter(c -> c.startsWith("SET,45,")).count() > times);
    }
}
