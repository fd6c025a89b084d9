package com.obveria.smuu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.RunDataEn;
import com.obveria.smuu.util.DayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 18 and 22: hourly steps from the band into the database and the day chart; history. */
@RunWith(RobolectricTestRunner.class)
public class StepsHistoryTest {
    /**
     * Each test assigns this first, because tearDown dereferences it.
     */
    private HomeRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * Reads the private mValues list of chart view id on the named page. This is the data the
     * chart draws, and its index depends on the view in use.
     */
    private List<Double> chart(String page, int id) {
        return ReflectionHelpers.getField(rig.page(page).findViewById(id), "mValues");
    }

    @Test
    public void hourlyStepsSumTenMinuteSlotsIntoTheDayChart() {
        rig = new HomeRig("").start();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Slots are ten minutes long, six to an hour. Slots 0 and 5 fall in hour 0 (100+50=150),
        // slot 6 in hour 1 (30), and slot 143 in hour 23 (143/6=23). The last two numbers sum the
        // same way (80+40, 5+2) to the server row's distance and calories below.
        rig.band.putSteps(today, 0, 100, 80, 5);
        rig.band.putSteps(today, 5, 50, 40, 2);
        rig.band.putSteps(today, 6, 30, 20, 1);
        rig.band.putSteps(today, 143, 70, 50, 3);
        // The server's copy of the first hour, stored as a picked day's download stores it.
        RunDataEn server = new RunDataEn();
        // This row has the same hour and totals as the band's slots 0 and 5, so the band's hour 0
        // has to land on it rather than beside it: three rows are expected, for hours 0, 1 and 23.
        server.date = today + ",0:50";
        server.day = today;
        server.deviceId = rig.app.getConnectDevice();
        server.dataRun = "150";
        server.allDataRun = "150";
        server.distance = "120";
        server.calories = "7";
        new SQLiteUtil(rig.app).saveRunData(server);
        // Tapping the home tab asks the band for today's slots.
        rig.controller.get().findViewById(R.id.main_activity_run_layout).performClick();
        rig.idle(3_000);
        assertTrue(rig.band.getCommands().contains("RET,GET,11"));
        List<RunDataEn> rows = new SQLiteUtil(rig.app).getRunData(today, 1);
        assertEquals(3, rows.size());
        List<Double> hours = chart("itemRunView", R.id.fragment_run_scroll_chart);
        assertEquals(24, hours.size());
        // Hour 0 shows 150, not 300, so the server copy and the band's sum are not added together.
        assertEquals(150.0, hours.get(0), 0);
        assertEquals(30.0, hours.get(1), 0);
        assertEquals(70.0, hours.get(23), 0);
        // The day total is 150+30+70=250.
        assertEquals("250", rig.text("itemRunView", R.id.fragment_run_run_view_num));
    }

    /**
     * Stores one hourly row directly, as a download would. The time is H:mm, and its hour picks
     * the chart bar; distance and calories are fixed because only steps are checked.
     */
    private void saveSteps(String day, String time, String steps) {
        RunDataEn row = new RunDataEn();
        row.date = day + "," + time;
        row.day = day;
        row.deviceId = rig.app.getConnectDevice();
        row.dataRun = steps;
        row.allDataRun = steps;
        row.distance = "100";
        row.calories = "5";
        new SQLiteUtil(rig.app).saveRunData(row);
    }

    @Test
    public void yesterdayPickedWhileUnlinkedShowsItsStoredHours() {
        // The rig is not started, so the rows are saved before MainActivity is built and no band
        // link is made.
        rig = new HomeRig("");
        saveSteps("2024-03-12", "9:00", "500");
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - 86_400_000L));
        saveSteps(yesterday, "10:00", "300");
        // The band is off, so the app stays unlinked.
        rig.controller = Robolectric.buildActivity(MainActivity.class).setup();
        rig.idle(2_000);
        rig.run = (RunFragment) rig.controller.get().getSupportFragmentManager()
                .findFragmentByTag(RunFragment.class.getName());
        // updateDay gets the unpadded form while the rows were saved padded, so the lookup has to
        // bridge the two.
        rig.run.updateDay("2024-3-12");
        rig.idle(500);
        assertEquals(500.0, chart("itemRunView", R.id.fragment_run_scroll_chart).get(9), 0);

        rig.run.updateDay(DayUtil.getDate(-1));
        rig.idle(500);
        List<Double> hours = chart("itemRunView", R.id.fragment_run_scroll_chart);
        // Hour 9 drops back to 0 after the switch, so the earlier day's bars are cleared rather
        // than kept under the new ones.
        assertEquals(0.0, hours.get(9), 0);
        assertEquals(300.0, hours.get(10), 0);
        assertEquals("300", rig.text("itemRunView", R.id.fragment_run_run_view_num));
    }

    @Test
    public void aReplyEndingInsideAnHourLeavesNothingToTheNext() {
        rig = new HomeRig("").start();
        // This reply for the 9th has a single slot, so it ends inside hour 0. The next reply's
        // sixth slot (50) completes hour 0 of the 10th.
        rig.band.sendText("RET GET,11,2024-03-09,100|70|4");
        rig.idle(1_000);
        rig.band.sendText("RET GET,11,2024-03-10,0|0|0,0|0|0,0|0|0,0|0|0,0|0|0,50|30|2");
        rig.idle(1_000);
        List<RunDataEn> rows = new SQLiteUtil(rig.app).getRunData("2024-03-10", 1);
        // The row holds 50, not 150: the 9th's leftover 100 is not carried into the 10th's first
        // hour.
        assertEquals(1, rows.size());
        assertEquals("50", rows.get(0).dataRun);
    }

    @Test
    public void weekAndMonthTotalsKeepToTheirBoundaries() {
        rig = new HomeRig("").start();
        // Saturday 9th, Sunday 10th .. Saturday 16th, Sunday 17th March; 31st March, 1st April.
        String[] days = {"2024-3-9", "2024-3-10", "2024-3-16", "2024-3-17", "2024-3-31", "2024-4-1"};
        // Powers of ten make each sum readable digit by digit, so every total shows which days
        // went into it.
        int[] steps = {1, 20, 300, 4000, 10000, 60000};
        for (int i = 0; i < days.length; i++) {
            String[] ymd = days[i].split("-");
            // Pads the month and day into the yyyy-MM-dd form the band keys days by. Slot 60 is
            // hour 10.
            rig.band.putSteps(String.format(Locale.ENGLISH, "%s-%02d-%02d", ymd[0],
                    Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])), 60, steps[i], 0, 0);
            // Sends one sleep reply per day whose second field is i+1 hours. The month chart later
            // counts this as (i+1)*60 deep minutes.
            rig.band.sendText("RET GET,12," + days[i] + "|" + (i + 1) + ":0|0:30");
            // Picking each day in turn makes the app fetch and store that day's data before the
            // loop moves on.
            rig.run.updateDay(days[i]);
            rig.idle(2_000);
        }
        rig.run.updateDay("2024-3-12");
        rig.idle(500);
        // From 12 March, the weekly strip runs from Sunday the 10th to Saturday the 16th: index 0
        // is 20, index 6 is 300, and the 9th and 17th stay out.
        rig.page("itemRunView").findViewById(R.id.fragment_run_run_one_day).performClick();
        List<Double> week = chart("itemRunView", R.id.fragment_run_scroll_chart);
        assertEquals(7, week.size());
        assertEquals(20.0, week.get(0), 0);
        assertEquals(300.0, week.get(6), 0);

        rig.page("itemRunView").findViewById(R.id.fragment_run_run_week).performClick();
        List<Double> weeks = chart("itemRunView", R.id.fragment_run_scroll_chart);
        // 2024's first Sunday-to-Saturday week starts on 7th January: 10th March is in week 10.
        assertEquals(1.0, weeks.get(8), 0);
        // Week 10 holds the 10th and the 16th (20+300=320), week 9 holds the 9th and week 11 the
        // 17th.
        assertEquals(320.0, weeks.get(9), 0);
        assertEquals(4000.0, weeks.get(10), 0);

        rig.page("itemRunView").findViewById(R.id.fragment_run_run_month).performClick();
        List<Double> months = chart("itemRunView", R.id.fragment_run_scroll_chart);
        assertEquals(12, months.size());
        // March is 1+20+300+4000+10000=14321, while April 1st's 60000 stays in index 3.
        assertEquals(14321.0, months.get(2), 0);
        assertEquals(60000.0, months.get(3), 0);

        // Sleep by month: deep minutes of March and of April.
        rig.showPage(1);
        rig.run.updateDay("2024-3-12");
        rig.page("itemSleepView").findViewById(R.id.fragment_run_sleep_month).performClick();
        List<Double> deep = ReflectionHelpers.getField(
                rig.page("itemSleepView").findViewById(R.id.fragment_sleep_scroll_chart), "mDeep");
        assertEquals(12, deep.size());
        // March holds the first five days' sleep (1 to 5 hours) and April the sixth.
        assertEquals((1 + 2 + 3 + 4 + 5) * 60.0, deep.get(2), 0);
        assertEquals(6 * 60.0, deep.get(3), 0);
    }
}
