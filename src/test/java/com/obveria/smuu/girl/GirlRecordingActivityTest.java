/*
 * Exercises the record calendar of the women's theme under Robolectric: GirlRecordingActivity is
 * opened either from the home list or from an Intent carrying the girl_* extras. The tests read
 * its "year-month" title and each day's mark drawable, and swipe the calendar grid to page between
 * months. The year and month fields come from the clock when the test instance is built, so every
 * expected title is relative to today and the month arithmetic wraps December and January. The
 * last test checks LunarCalendar and the adapter's per-cell lunar text on fixed dates.
 */
package com.obveria.smuu.girl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.GirlRecordingActivity;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.view.GirlRecordCalendarAdapter;
import com.obveria.smuu.view.calendar.LunarCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

/** Job 40: the record calendar of the women's theme. */
@RunWith(RobolectricTestRunner.class)
public class GirlRecordingActivityTest {
    /**
     * Read once per test instance; every title and start-day string in the tests is built from
     * these two values.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives the unpadded 1..12 form the title uses;
     * March is 3 and the title reads year + "-3".
     */
    private final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * Set by each calendar test before swipe, title or assertMarks are called, since all three
     * read views from it.
     */
    private GirlRecordingActivity records;

    @Before
    public void setUp() {
        // Each test here starts from Girl.fresh with no account, unlike the other girl tests,
        // which pass a new one.
        Girl.fresh(null);
    }

    /**
     * Drags across the flipper's first child, from x 300 to 50 for the next month and from 50 to
     * 300 for the previous one, all at y 100. Child 0 is taken as the shown grid on every call.
     */
    private void swipe(boolean toNextMonth) {
        View grid = ((ViewFlipper) records.findViewById(R.id.girl_calendar_flipper)).getChildAt(0);
        float from = toNextMonth ? 300 : 50;
        float to = toNextMonth ? 50 : 300;
        // Every event shares the down time t; the moves at 20 and 40 ms give the gesture its
        // speed, and the up event repeats the last point.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 100, 0));
        // Runs the flip and the title update posted by the gesture before the caller reads the
        // title.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The "year-month" text is compared by the tests and, with "-1" appended, passed to
     * DayUtil.getDaysOfMonth as that month's 1st.
     */
    private String title() {
        return ((TextView) records.findViewById(R.id.girl_calendar_date)).getText().toString();
    }

    /** Mark of the day diff days after the period start, for cycle 28 and period 5. */
    private static String expectedMark(int diff) {
        // floorMod keeps days before the start in 0..27: diff -1 gives stage 27, which is green,
        // while plain % would give -1. Stage 0 is pink, 1..4 pink_pre, 5..12 and 22..27 green, and
        // 13..21 yellow_pre except 17, which is yellow.
        int stage = Math.floorMod(diff, 28);   // 5 period days, 8 safe, 9 fertile (ovulation 18th), 6 safe
        if (stage == 0) return "pink";
        if (stage < 5) return "pink_pre";
        if (stage < 13 || stage >= 22) return "green";
        return stage == 17 ? "yellow" : "yellow_pre";
    }

    @Test
    public void recordsShowTheMonthWithPeriodAndFertileMarksAndSwipeBetweenMonths() throws Exception {
        // Period starts on the 1st of the current month, lasts 5 days and repeats every 28; list
        // row 1 opens the records.
        MainActivity main = Girl.home(null, year + "-" + month + "-1", "5", "28");
        ((ListView) main.findViewById(R.id.fragment_girl_listview)).performItemClick(null, 1, 1);
        // The Intent the home page started is captured and reused, so the extras it set reach the
        // activity built from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GirlRecordingActivity.class.getName(), next.getComponent().getClassName());
        records = Robolectric.buildActivity(GirlRecordingActivity.class, next).setup().get();

        assertEquals(year + "-" + month, title());
        // The 1st is the start day itself, so its offset is 0.
        assertMarks(0);

        swipe(true);
        // One swipe forward; from December the title wraps to January of the next year.
        assertEquals(month == 12 ? (year + 1) + "-1" : year + "-" + (month + 1), title());
        // Two swipes back from next month land on the month before the current one.
        swipe(false);
        swipe(false);
        assertEquals(month == 1 ? (year - 1) + "-12" : year + "-" + (month - 1), title());
        // The month before the start is marked by counting back from it.
        assertMarks(-DayUtil.getDaysOfMonth(DayUtil.getDate(-DayUtil.toDayDifference(year + "-" + month + "-1") - 1)));
    }

    /** Checks every day of the shown month; firstDiff: days from the period start to its 1st. */
    private void assertMarks(int firstDiff) {
        // Maps each day of the shown month to the drawable resource of its mark.
        Map<Integer, Integer> marks = Girl.marks(records);
        for (Map.Entry<Integer, Integer> mark : marks.entrySet()) {
            // Compares resource entry names rather than ids. Day k is the (k - 1)th day after the
            // 1st; with firstDiff 0, day 6 gives stage 5 and must be calendar_item_view_green.
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(mark.getValue());
            assertEquals("day " + mark.getKey(), "calendar_item_view_" + expectedMark(firstDiff + mark.getKey() - 1), name);
        }
        // The count must equal the month's length, so no day is left without a mark.
        assertEquals(DayUtil.getDaysOfMonth(title() + "-1"), marks.size());
    }

    @Test
    public void monthsPageAcrossTheYearEndBothWays() {
        // Builds the Intent by hand with the home page's extras; girl_is_men "1" is the period
        // mode, where the pregnancy page passes "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GirlRecordingActivity.class)
                .putExtra("girl_start_day", year + "-" + month + "-1").putExtra("girl_conti_day", "5")
                .putExtra("girl_inter_day", "28").putExtra("girl_is_men", "1");
        records = Robolectric.buildActivity(GirlRecordingActivity.class, intent).setup().get();
        // Makes 12 - month + 1 swipes; from November that is two, December then January.
        for (int m = month; m <= 12; m++) {
            swipe(true);
        }
        assertEquals((year + 1) + "-1", title());
        // January of next year: the grid starts on the weekday of its 1st.
        Calendar first = Calendar.getInstance();
        // clear drops today's time fields, so only the date set next counts.
        first.clear();
        first.set(year + 1, Calendar.JANUARY, 1);
        GirlRecordCalendarAdapter january = (GirlRecordCalendarAdapter) ((android.widget.GridView)
                ((ViewFlipper) records.findViewById(R.id.girl_calendar_flipper)).getChildAt(0)).getAdapter();
        // DAY_OF_WEEK is 1 for Sunday, so a Sunday 1st starts at cell 7 and a Saturday 1st at cell
        // 13; a row of seven cells always comes before day 1.
        assertEquals(7 + first.get(Calendar.DAY_OF_WEEK) - 1, january.getStartPositon());
        // January has 31 days, so 31 marks are expected.
        assertEquals(31, Girl.marks(records).size());
        swipe(false);
        assertEquals(year + "-12", title());
        // Twelve swipes back from December reach December of the year before.
        for (int m = 12; m >= 1; m--) {
            swipe(false);
        }
        assertEquals((year - 1) + "-12", title());
    }

    @Test
    public void checkUpDaysMarkOnlyTheirOwnCellsWhenCellsAreReused() {
        // Without a due date the check-ups fall every 28 days from the start day: today is one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GirlRecordingActivity.class)
                .putExtra("girl_start_day", DayUtil.getDate(-28)).putExtra("girl_is_men", "0");
        // girl_is_men "0" puts the calendar in check-up mode.
        records = Robolectric.buildActivity(GirlRecordingActivity.class, intent).setup().get();
        android.widget.GridView grid = (android.widget.GridView)
                ((ViewFlipper) records.findViewById(R.id.girl_calendar_flipper)).getChildAt(0);
        GirlRecordCalendarAdapter calendar = (GirlRecordCalendarAdapter) grid.getAdapter();
        // Day d of the month sits at start position + d - 1.
        int today = calendar.getStartPositon() + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Picks a neighbouring day in the same month: the day before, or the 2nd when today is the
        // 1st.
        int other = today == calendar.getStartPositon() ? today + 1 : today - 1;
        // A null convertView makes the adapter inflate a new cell for today.
        View cell = calendar.getView(today, null, grid);
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.drawable.calendar_item_view_pink,
                shadowOf(cell.findViewById(R.id.tvtext).getBackground()).getCreatedFromResId());
        // Passing today's cell back as the convertView for another day checks that the recycled
        // cell loses today's mark.
        assertEquals(null, calendar.getView(other, cell, grid).findViewById(R.id.tvtext).getBackground());
    }

    @Test
    public void lunarDatesOfKnownDays() {
        // The last argument of getLunarDate picks the form: false gives the month name only, true
        // adds the day.
        LunarCalendar lunar = new LunarCalendar();
        assertEquals("正月", lunar.getLunarDate(2024, 2, 10, false));   // Chinese New Year 2024
        assertEquals("正月", lunar.getLunarDate(2026, 2, 17, false));   // and 2026
        assertEquals("十五", lunar.getLunarDate(2024, 9, 17, false));   // Mid-Autumn 2024
        assertEquals("初五", lunar.getLunarDate(2025, 5, 31, false));   // Dragon Boat 2025
        assertEquals("闰二月", lunar.getLunarDate(2023, 3, 22, false));  // leap 2nd month of 2023
        // Read right after the 2023 call, the field holds that year's leap month.
        assertEquals(2, lunar.leapMonth);
        assertEquals("闰二月初二", lunar.getLunarDate(2023, 3, 23, true));
        // Month 13 and month 0 are the neighbouring years' January and December.
        assertEquals("正月", lunar.getLunarDate(2024, 13, 29, false));   // 2025-01-29
        // Month 0 is read as the previous year's December, so both calls name the same day.
        assertEquals(lunar.getLunarDate(2022, 12, 31, false), lunar.getLunarDate(2023, 0, 31, false));
        assertEquals("龙", lunar.animalsYear(2024));
        assertEquals("丙午", lunar.cyclical(2026));

        // The record calendar keeps "day.lunar" per cell: February 2024.
        GirlRecordCalendarAdapter february = new GirlRecordCalendarAdapter(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getResources(), true);
        // Shows February 2024.
        february.setDate(0, 0, 2024, 2, 1);
        // Each cell's text is "day.lunar"; start position + 9 is the 10th.
        assertEquals("10.正月", february.getDateByClickItem(february.getStartPositon() + 9));
        assertEquals("24.十五", february.getDateByClickItem(february.getStartPositon() + 23));   // Lantern Festival
    }
}
