/*
 * Checks the home tab's health pages against a band driven through HomeRig: live steps, sleep,
 * heart rate, blood pressure and blood oxygen, plus two chart views drawn directly. Most tests
 * build a rig and start it so MainActivity links the band. They then push band messages with
 * sendText or preset readings, idle the main looper, and read text from a pager page through its
 * RunFragment field name. The band's recorded commands show which requests the app sent and which
 * answers it acknowledged with RET, and SQLiteUtil is read back to see what was stored.
 */
package com.obveria.smuu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.viewpager.widget.ViewPager;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.view.MainRunView;
import com.obveria.smuu.view.ScrollHeartView;
import com.obveria.smuu.view.ScrollSleepView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 17, 19, 20 and 21: live steps, sleep, heart rate, blood pressure and SpO2 on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {
    /**
     * JUnit creates a new instance for each test, so this stays null in the chart test, which
     * never builds a rig, and tearDown skips it.
     */
    private HomeRig rig;

    @After
    public void tearDown() {
        // Puts back the default time zone that the rig replaced.
        if (rig != null) {
            rig.close();
        }
    }

    /**
     * Formats the date daysBack days before now as yyyy-MM-dd in the default time zone. By the
     * time this runs the rig has set that zone to GMT+05:30, so 1 gives yesterday in that zone.
     * The day count is multiplied as a long, so the milliseconds do not overflow an int.
     */
    private static String padded(int daysBack) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - daysBack * 86_400_000L));
    }

    @Test
    public void liveStepsShowCountProgressDistanceAndKcalInKmThenMiles() {
        rig = new HomeRig("").start();
        // The message carries date, steps, distance and calorie for today, separated by bars; the
        // page shows the 6000 steps.
        rig.band.sendText("SEND,10," + padded(0) + "|6000|12340|455");
        rig.idle(1_000);
        assertEquals("6000", rig.text("itemRunView", R.id.fragment_run_run_view_num));
        MainRunView ring = rig.page("itemRunView").findViewById(R.id.run_fragment_run_view);
        // 6000 of the 10000 goal: 60 %, 216 degrees of the ring.
        assertEquals(216f, (float) ReflectionHelpers.getField(ring, "mSweepAngle"), 0.01f);
        // The ticks circle the ring's centre, which is lower than half the width.
        float[] ticks = {0, 0};
        // This Canvas only records the lines the ring draws. It adds up the middle Y of each line
        // and counts the lines, so the mean Y of the ticks can be compared with the view's centre
        // row.
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                ticks[0] += (startY + stopY) / 2;
                ticks[1]++;
            }
        });
        assertTrue(ring.getWidth() > ring.getHeight());
        assertEquals(ring.getHeight() / 2f, ticks[0] / ticks[1], 1f);
        // The page shows 1.2 and 45.5, while the preferences keep the raw 12340 and 455 exactly as
        // they were sent.
        assertEquals("1.2", rig.text("itemRunView", R.id.frament_run_view_run_len));
        assertEquals("45.5", rig.text("itemRunView", R.id.frament_run_view_run_k));
        assertEquals("12340", SharedPreferencesUtil.getCurrentDistance(rig.app));
        assertEquals("455", SharedPreferencesUtil.getCurrentCalorie(rig.app));

        // A GET,10 answer for another day is acknowledged but not shown.
        rig.band.sendText("RET GET,10," + padded(1) + "|9999|1|1");
        rig.idle(1_000);
        assertEquals("6000", rig.text("itemRunView", R.id.fragment_run_run_view_num));
        assertTrue(rig.band.getCommands().contains("RET,GET,10"));

        // The band confirms miles: 1.23 km x 0.621 = 0.76 mi, cut to one decimal.
        SharedPreferencesUtil.setDrinkType(rig.app, "device_set_unit", 1);
        rig.band.sendText("RET,SET,46,1");
        rig.idle(1_000);
        assertEquals("0.7", rig.text("itemRunView", R.id.frament_run_view_run_len));
        assertEquals(rig.app.getString(R.string.fragment_run_leng_mile),
                rig.text("itemRunView", R.id.frament_run_view_run_len_t));
    }

    @Test
    public void sleepTotalsQualityWakeUpsAndDetailFromTheBand() {
        // The sleep records must be on the band before start, because start links the band and the
        // app then asks for them, as the RET,GET,12 check shows.
        rig = new HomeRig("");
        String night = DayUtil.getDate(-1);
        // The night's two totals, 3:10 and 3:30, appear as 3 h 10 m and 3 h 30 m on the page's
        // first two value fields.
        rig.band.putSleep(night, "3:10", "3:30");
        // The night before comes first and is left out; the detail is filed under last night.
        rig.band.putSleepSegment(DayUtil.getDate(-2), "1", "23:00", "7:00");
        // Stage, start, length: deep from 22:00, awake at 23:30, light from 23:50.
        rig.band.putSleepSegment(night, "2", "22:00", "1:30");
        rig.band.putSleepSegment(night, "0", "23:30", "0:20");
        rig.band.putSleepSegment(night, "1", "23:50", "6:00");
        rig.start();
        rig.showPage(1);
        // The calendar shows last night, the date the sleep was filed under.
        assertEquals(night, rig.calendar());
        assertEquals("3 h 10 m ", rig.text("itemSleepView", R.id.frament_run_view_run_num));
        assertEquals("3 h 30 m ", rig.text("itemSleepView", R.id.frament_run_view_run_len));
        assertEquals("Excellent", rig.text("itemSleepView", R.id.fragment_run_sleep_quality));
        // The single stage 0 segment shows as 1 times.
        assertEquals("1 times", rig.text("itemSleepView", R.id.frament_run_view_run_k));
        // The chart's detail list is read through reflection and must not be empty.
        List<?> detail = ReflectionHelpers.callInstanceMethod(rig.page("itemSleepView")
                .findViewById(R.id.fragment_run_scroll_chart_today), "getList");
        assertFalse(detail.isEmpty());
        assertTrue(rig.band.getCommands().containsAll(java.util.Arrays.asList("RET,GET,12")));

        // Later answers for the same night replace it: one row, the newest totals, their quality.
        String[][] nights = {{"2:0", "2:0", "Poor"}, {"2:0", "3:0", "Good"}, {"2:0", "2:61", "Good"},
                {"3:0", "3:30", "Excellent"}, {"3:0", "3:29", "Good"}, {"2:50", "3:40", "Excellent"}};
        for (String[] n : nights) {
            rig.band.sendText("RET GET,12," + night + "|" + n[0] + "|" + n[1]);
            rig.idle(1_000);
            assertEquals(n[0] + "+" + n[1], n[2], rig.text("itemSleepView", R.id.fragment_run_sleep_quality));
        }
        // After six answers for one night the table still holds a single row, so a new answer for
        // a date replaces the old one instead of adding another.
        assertEquals(1, new SQLiteUtil(rig.app).getSleepData(night, 1).size());
    }

    @Test
    public void heartRateOnTapAndLiveChart() {
        rig = new HomeRig("").start();
        rig.showPage(2);
        // The ring shows 340 of its 500 and goes back to empty on reset.
        MainRunView circle = rig.page("itemXinView").findViewById(R.id.fragment_healthy_xin_circle);
        // The private mSweepAngle field is read through reflection: 340 of 500 is 0.68, and 0.68 x
        // 360 gives 244.8 degrees.
        assertEquals(244.8f, (float) ReflectionHelpers.getField(circle, "mSweepAngle"), 0.01f);
        circle.reset();
        rig.idle(1_000);
        // One second after reset the angle is back to 0.
        assertEquals(0f, (float) ReflectionHelpers.getField(circle, "mSweepAngle"), 0.01f);
        // The reading is preset on the band. Tapping the circle makes the app request it,
        // acknowledge with RET,GET,14 and store one heart-rate row for today.
        rig.band.setHeartRate(HomeRig.today() + " 10:20", 72);
        rig.tap("itemXinView", R.id.fragment_healthy_xin_circle);
        assertEquals("72", rig.text("itemXinView", R.id.fragment_healthy_xin_num_value));
        assertTrue(rig.band.getCommands().contains("RET,GET,14"));
        assertEquals(1, new SQLiteUtil(rig.app).getHealthyData(HomeRig.today(), 0).size());

        // A second tap within a second is ignored.
        int asked = Collections.frequency(rig.band.getCommands(), "GET,14");
        ReflectionHelpers.setField(rig.run, "clickTime", 0L);
        rig.page("itemXinView").findViewById(R.id.fragment_healthy_xin_circle).performClick();
        rig.page("itemXinView").findViewById(R.id.fragment_healthy_xin_circle).performClick();
        rig.idle(2_000);
        assertEquals(asked + 1, Collections.frequency(rig.band.getCommands(), "GET,14"));

        // Live readings go to the dynamic view's line, drawn filled.
        rig.page("itemXinView").findViewById(R.id.frament_run_view_run_len_layout).performClick();
        rig.band.sendText("SEND,12,88");
        rig.idle(1_000);
        assertEquals("88", rig.text("itemXinView", R.id.frament_run_view_run_len));
        LineChartView chart = rig.page("itemXinView").findViewById(R.id.chart);
        Line line = chart.getLineChartData().getLines().get(0);
        assertEquals(1, line.getValues().size());
        assertEquals(88f, line.getValues().get(0).getY(), 0f);
        assertTrue(line.isFilled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartsPlaceEverySampleAtItsLevelAndDrawTheLineToTheNewest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sleep codes set before layout take their heights once the view has its size.
        ScrollSleepView sleep = new ScrollSleepView(activity);
        sleep.setData(java.util.Arrays.asList("23:00", "01:00", "03:00"), java.util.Arrays.asList("2", "1", "0"));
        sleep.setData(null, java.util.Arrays.asList("1"));
        // Layout comes after setData, and in the 400 px tall view codes 2, 1 and 0 land at 80, 200
        // and 320, that is 20 %, 50 % and 80 % of the height. The second setData call, with null
        // times and one code, has to leave the three samples in place for the assertion to hold.
        sleep.layout(0, 0, 1800, 400);
        int[] heights = new int[3];
        for (int i = 0; i < 3; i++) {
            heights[i] = sleep.getList().get(i).y;
        }
        assertEquals("[80, 200, 320]", java.util.Arrays.toString(heights));

        // More heart samples than the view shows, scrolled to the newest.
        ScrollHeartView heart = new ScrollHeartView(activity);
        heart.layout(0, 0, 300, 280);
        // Sixty samples are added, all 175 except index 58 at 135. The newest sample must sit
        // higher on screen, with a smaller y, than the lower reading before it.
        for (int i = 0; i < 60; i++) {
            heart.setData(i == 58 ? 135 : 175);
        }
        List<ScrollHeartView.Point> points = ReflectionHelpers.getField(heart, "mList");
        assertTrue(points.get(59).y < points.get(58).y);
        // Scrolls so the newest point sits at the middle of the 300 px view. drawn keeps the
        // bounds of the last path drawn, whose right edge must end at the newest point's x within
        // half a pixel.
        heart.scrollTo((int) points.get(59).x - 150, 0);
        RectF drawn = new RectF();
        heart.draw(new Canvas(Bitmap.createBitmap(300, 280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(drawn, true);
            }
        });
        assertEquals(points.get(59).x, drawn.right, 0.5f);
    }

    @Test
    public void bloodPressureAndOxygenOnTap() {
        rig = new HomeRig("").start();
        rig.showPage(3);
        // The arguments are given low first, then high. The page shows 120/80 and the table stores
        // 120|80.
        rig.band.setBloodPressure(HomeRig.today() + " 10:30", 80, 120);
        rig.tap("itemXueView", R.id.fragment_healthy_xue_circle);
        assertEquals("120/80", rig.text("itemXueView", R.id.fragment_healthy_xueya_text));
        rig.showPage(4);
        rig.band.setBloodOxygen(HomeRig.today() + " 10:40", 98);
        rig.tap("itemYangView", R.id.fragment_healthy_yang_circle);
        assertEquals("98", rig.text("itemYangView", R.id.fragment_healthy_yang_text));
        assertTrue(rig.band.getCommands().containsAll(java.util.Arrays.asList("RET,GET,22", "RET,GET,23")));
        SQLiteUtil sql = new SQLiteUtil(rig.app);
        // The second argument of getHealthyData picks the kind of reading, as these tests use it:
        // 0 for heart rate, 1 for pressure and 2 for oxygen.
        assertEquals("120|80", sql.getHealthyData(HomeRig.today(), 1).get(0).healthydata);
        assertEquals("98", sql.getHealthyData(HomeRig.today(), 2).get(0).healthydata);
    }

    @Test
    public void watchModelTwHasNoPressureOrOxygenPage() {
        // The rig is built but not started. The model is overwritten to TW after the constructor
        // stored Up9_BLE, and MainActivity is built directly, outside start.
        rig = new HomeRig("");
        SharedPreferencesUtil.setDeviceModel(rig.app, "model", "TW");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.idle(500);
        RunFragment run = (RunFragment) main.getSupportFragmentManager().findFragmentByTag(RunFragment.class.getName());
        ViewPager pager = run.getView().findViewById(R.id.fragment_run_viewpage);
        // The pager has three pages, while the other tests reach page index 4 for oxygen.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
