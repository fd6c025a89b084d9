/*
 * Checks DayUtil's check-up list and its day difference. With "1" the given date is the last of
 * ten dates 28 days apart, and with null the first date falls 28 days after it. A date that cannot
 * be read gives null, and the difference is signed and counted in whole days.
 */
package com.obveria.smuu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayUtilTest {

    @Test
    public void checkUpDaysAreEveryFourWeeksEndingOnTheDueDate() {
        List<String> days = DayUtil.getInspectionTimeList("1", "2026-10-8");
        assertEquals(10, days.size());
        assertEquals("2026-1-29", days.get(0));
        assertEquals("2026-10-8", days.get(9));
    }

    @Test
    public void checkUpDaysFromLastPeriodStartFourWeeksAfterIt() {
        // Worked example: 2026-1-1 plus 28 days gives 2026-1-29, and nine more steps of 28 days
        // (252) give 2026-10-8, 280 days after the given date.
        List<String> days = DayUtil.getInspectionTimeList(null, "2026-1-1");
        assertEquals("2026-1-29", days.get(0));
        assertEquals("2026-10-8", days.get(9));
    }

    @Test
    public void unreadableDateGivesNoList() {
        assertNull(DayUtil.getInspectionTimeList(null, "not a date"));
    }

    @Test
    public void dayDifferenceCountsWholeDaysOverTheSpringClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set because day lengths depend on it, and the finally block restores
        // it so later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The clocks went forward on 31 March 2024: these two days are 47 hours long.
            assertEquals(2, DayUtil.toDayDifference("2024-4-1", "2024-3-30"));
            assertEquals(-2, DayUtil.toDayDifference("2024-3-30", "2024-4-1"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
