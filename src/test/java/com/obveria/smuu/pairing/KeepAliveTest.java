/*
 * Checks that a lost device is found and connected again. The band is found through BLE scan
 * windows timed on the main looper or, with the screen off, by alarms that restart SmuuService.
 * The watch is found through classic discovery, and a scheduled job starts the service again.
 * Robolectric shadows of the LE scanner, alarm manager and job scheduler expose what the app
 * started. Link.forget resets shared state before the class and after each test.
 */
package com.obveria.smuu.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.activity.LockScreenActivity;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.service.JobSchedulerService;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Job 15: keep-alive and reconnecting on its own. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @BeforeClass
    public static void fresh() {
        Link.forget();
    }

    @After
    public void tidy() {
        Link.forget();
    }

    private static ShadowBluetoothLeScanner scanner() {
        // The shadow lists the LE scans the app has started and not yet stopped.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    @Test
    public void lostBandIsFoundByTheScanWindowAndConnectedAgain() {
        BandStandIn band = Link.pairedBand();
        Link.onDeviceTab();
        assertTrue(band.isConnected());
        // Cuts the band's link, and idling lets the app handle the disconnect and open its first
        // scan window.
        band.powerOff();
        Link.idle();
        assertFalse(Link.app().getCurrConnectState());
        assertEquals(1, scanner().getActiveScans().size());
        // 8 s of scanning, then 8 s of pause.
        Link.idleFor(8000);
        // At 8 s the window has closed, and at 16 s the next one is open, which is one full
        // scan-and-pause cycle.
        assertTrue(scanner().getActiveScans().isEmpty());
        Link.idleFor(8000);
        assertEquals(1, scanner().getActiveScans().size());
        band.powerOn();
        Link.idle();
        assertTrue(band.isConnected());
        assertTrue(Link.app().getCurrConnectState());
        // The scan stops once the band is connected again.
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void withTheScreenOffTheLockScreenShowsAndAnAlarmDrivesTheScan() {
        BandStandIn band = Link.pairedBand();
        SmuuService service = Link.service();
        MainActivity main = Link.main().get();
        Link.stopConnectTimer(main);
        // The test sends the system's screen-off broadcast itself, and the app must set
        // isScreenOff and start the lock screen.
        Link.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Link.idle();
        assertTrue(SmuuApplication.isScreenOff);
        // Link.started also drains the other activity starts since the last check.
        assertTrue(Link.started(main, LockScreenActivity.class));

        band.powerOff();
        Link.idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Link.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // An elapsed-realtime wakeup alarm can wake the device, so the scan keeps going while the
        // screen is off.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // The alarm's PendingIntent carries a start intent for SmuuService, which the test
        // delivers by hand below.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SmuuService.class.getName(), restart.getComponent().getClassName());
        // The screen-off scan looks for the band's name only.
        assertEquals("Up9_BLE", scanner().getActiveScans().get(0).scanFilters().get(0).getDeviceName());
        // The alarm restarts the service, which closes the window and arms the next alarm.
        service.onStartCommand(restart, 0, 2);
        assertTrue(scanner().getActiveScans().isEmpty());
        // Delivering the next alarm's intent opens a window again, so the first restart closes the
        // scan and the second opens it.
        service.onStartCommand(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent(), 0, 3);
        assertEquals(1, scanner().getActiveScans().size());
        band.powerOn();
        Link.idle();
        assertTrue(band.isConnected());
    }

    @Test
    public void lostWatchIsFoundByDiscoveryAndConnectedAgain() {
        WatchStandIn watch = Link.pairedWatch();
        Link.onDeviceTab();
        assertTrue(watch.isLinked());
        // The watch drops the link, and 2 s of looper time lets the app mark itself disconnected.
        watch.leave();
        Link.idleFor(2000);
        assertFalse(Link.app().getCurrConnectState());
        assertFalse(watch.isLinked());
        // Makes the watch reachable again at the same address, and the later present call returns
        // this same device to check its link.
        WatchStandIn.present(Link.WATCH_MAC);
        // The next scan window starts discovery; the phone finds the watch there.
        Link.idleFor(16000);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Link.WATCH_MAC);
        // Hands the app the watch as a discovery result, through the same ACTION_FOUND broadcast
        // the system sends.
        Link.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Link.idle();
        assertTrue(WatchStandIn.present(Link.WATCH_MAC).isLinked());
        assertTrue(Link.app().getCurrConnectState());
    }

    @Test
    public void theJobStartsTheServiceAgainAndTheAppKeepsLiveServiceBound() {
        JobScheduler jobs = (JobScheduler) Link.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Nothing in the test schedules job 1, so it is already pending from the app's start.
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertEquals(1000, job.getMinLatencyMillis());
        shadowOf(Link.app()).clearStartedServices();
        // The job gets null parameters, and the test checks only what it starts.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        assertEquals(SmuuService.class.getName(), shadowOf(Link.app()).getNextStartedService().getComponent().getClassName());
        // The application must hold at least one bound service connection after the job runs.
        assertFalse(shadowOf(Link.app()).getBoundServiceConnections().isEmpty());
    }
}
