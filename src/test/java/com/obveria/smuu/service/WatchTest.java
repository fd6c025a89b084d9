/*
 * Checks what the phone app shows and stores for a linked watch. The ongoing notification under id
 * R.string.app_name carries the watch's link state and battery level. On the test screen, one
 * button raises and clears the watch's alert. Step records are summed per hour into the database.
 */
package com.obveria.smuu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.R;
import com.obveria.smuu.activity.TestDeviceCmdActivity;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.RunDataEn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 17, 42 and 50: the watch's steps; find the watch from the test screen; its battery in the notification. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Test
    public void watchBatteryShowsInNotification() {
        WatchStandIn watch = Devices.watch();
        NotificationManager manager = (NotificationManager) Devices.app().getSystemService(Context.NOTIFICATION_SERVICE);
        watch.setBatteryLevel(80);
        Devices.idle();
        // 80% picks the 66 icon and 20% the 0 icon, so levels map onto coarse icon steps.
        Notification shown = shadowOf(manager).getNotification(R.string.app_name);
        assertEquals(R.drawable.ic_battery_status_66, shown.icon);
        assertEquals("Band connected, battery 80%", shown.tickerText.toString());

        watch.setBatteryLevel(20);
        Devices.idle();
        assertEquals(R.drawable.ic_battery_status_0, shadowOf(manager).getNotification(R.string.app_name).icon);
    }

    @Test
    public void connectionNotificationGoesWithTheLink() {
        WatchStandIn watch = Devices.watch();
        NotificationManager manager = (NotificationManager) Devices.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Band connected", shadowOf(manager).getNotification(R.string.app_name).tickerText.toString());
        // Leaving the link removes the notification rather than updating it.
        watch.leave();
        Devices.idle();
        assertNull(shadowOf(manager).getNotification(R.string.app_name));
    }

    @Test
    public void testScreenFindsWatch() {
        WatchStandIn watch = Devices.watch();
        Intent intent = new Intent(Devices.app(), TestDeviceCmdActivity.class).putExtra("address", Devices.WATCH_MAC);
        TestDeviceCmdActivity screen = Robolectric.buildActivity(TestDeviceCmdActivity.class, intent).setup().get();
        screen.findViewById(R.id.test_cmd_activity_connect).performClick();
        // The same button toggles: the first click sets alert level 2, the second sets 0.
        assertEquals(2, watch.getAlertLevel());
        screen.findViewById(R.id.test_cmd_activity_connect).performClick();
        assertEquals(0, watch.getAlertLevel());
    }

    @Test
    public void stepRecordsOfOneHourAddUp() {
        WatchStandIn watch = Devices.watch();
        // The two records, at 14:10 and 14:40, fall in one hour, so their values 100 and 20 are
        // summed into a single row.
        watch.push(WatchStandIn.excdFrame("RET GET,11,1,1,2024-3-9|14:10|0|100|50|3,2024-3-9|14:40|0|20|10|1"));
        Devices.idle();
        // The frame's date 2024-3-9 is stored zero-padded, so the query uses 2024-03-09.
        List<RunDataEn> rows = new SQLiteUtil(Devices.app()).getRunData("2024-03-09", 1);
        assertEquals(1, rows.size());
        assertEquals("120", rows.get(0).dataRun);
    }
}
