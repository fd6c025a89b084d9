/*
 * Connection tests for the device tab. The Link helpers pair a BandStandIn or WatchStandIn, start
 * the service and build MainActivity. The tests cover a manual connect that first asks for
 * Bluetooth, a connect dropped after 15 seconds, and a watch with a malformed address. They also
 * cover a reconnect message arriving after the device fragment was collected, and connect timers
 * replaced across a restart and stopped on close. Link.forget runs before the class and after each
 * test, so no pairing carries over between tests.
 */
package com.obveria.smuu.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.fragment.DeviceFragment;
import com.obveria.smuu.standin.BandStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

import java.lang.ref.WeakReference;

/** Job 11: connecting at launch and by hand, and the connect timeout. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @BeforeClass
    public static void fresh() {
        Link.forget();
    }

    @After
    public void tidy() {
        Link.forget();
    }

    @Test
    public void unlinkedBandIsConnectedByHandOnceBluetoothIsOn() {
        BandStandIn band = Link.pairedBand();
        // With the link state "false" the launch does not connect, and only the
        // fragment_device_curr toast appears.
        Link.app().setIsLinkState("false");
        Link.service();
        MainActivity main = Link.main().get();
        assertEquals(main.getString(R.string.fragment_device_curr), ShadowToast.getTextOfLatestToast());
        assertFalse(band.isConnected());
        // Opens the device tab, where the connect action lives.
        main.findViewById(R.id.main_activity_device_layout).performClick();
        Link.idle();

        // Turns Bluetooth off and clears the started activities, so the next one read is whatever
        // the connect click starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.device_connect_device_action).performClick();
        Link.idle();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        assertFalse(band.isConnected());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.findViewById(R.id.device_connect_device_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.scan_device_activity_coning), shadowOf((ProgressDialog) dialog).getMessage());
        Link.idle();
        // Stops the connect timer so it does not keep ticking after the test.
        Link.stopConnectTimer(main);
        assertTrue(band.isConnected());
        assertTrue(Link.app().getCurrConnectState());
        // A manual connect leaves the hand-switch flag off.
        assertFalse(Link.app().isHandSwitch());
    }

    @Test
    public void connectThatTakesOver15SecondsIsDroppedWithAToast() throws Exception {
        BandStandIn band = Link.pairedBand();
        // The band is off, so the connect can never finish and only the timeout ends it.
        band.powerOff();
        Link.app().setIsLinkState("false");
        Link.service();
        MainActivity main = Link.main().get();
        main.findViewById(R.id.main_activity_device_layout).performClick();
        Link.idle();
        // The count of phone-info reports before the click; the report at this index is the first
        // one after it.
        int infos = Server.get().phoneInfo().size();
        main.findViewById(R.id.device_connect_device_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The timer counts seconds on its own thread: jump to the fifteenth, the next tick times out.
        main.msg_bt_connect_logtiem = 15;
        // Polls for up to 3 seconds, idling so the timer's messages reach the dialog.
        for (int i = 0; i < 60 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            Link.idle();
        }
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.scan_device_activity_coning_out_time), ShadowToast.getTextOfLatestToast());
        assertFalse(Link.app().getCurrConnectState());
        // Waits up to 5 seconds for a new phone-info report; the timeout's report must carry
        // isHand "1".
        for (int i = 0; i < 100 && Server.get().phoneInfo().size() == infos; i++) {
            Thread.sleep(50);
        }
        assertTrue(Server.get().phoneInfo().get(infos).contains("\"isHand\":\"1\""));
    }

    @Test
    public void watchWithAnInvalidAddressIsNotConnected() {
        WatchStandIn watch = Link.pairedWatch();
        // 'z' is not a hex digit, so the address is malformed.
        Link.app().setConnectDevice("00:11:22:33:44:5z");
        Link.service();
        MainActivity main = Link.main().get();
        Link.stopConnectTimer(main);
        assertEquals(main.getString(R.string.service_2502_not_support), ShadowToast.getTextOfLatestToast());
        assertFalse(watch.isLinked());
    }

    @Test
    public void reconnectCheckDueAfterTheDeviceTabIsCollectedIsDropped() {
        // The device tab's handler holds it weakly; a reconnect check can fall due after it is gone.
        DeviceFragment tab = new DeviceFragment();
        // The handler is taken before the only strong reference to the fragment is dropped.
        Handler handler = tab.mHandler;
        WeakReference<DeviceFragment> collected = new WeakReference<>(tab);
        tab = null;
        // System.gc is only a request, so it is repeated up to 50 times until the reference
        // clears.
        for (int i = 0; i < 50 && collected.get() != null; i++) {
            System.gc();
        }
        assertNull(collected.get());
        // The test passes if handling the message for a collected fragment does not throw.
        handler.dispatchMessage(Message.obtain(handler, DeviceFragment.MSG_BLE_RECONNECT));
    }

    @Test
    public void eachReconnectAndTheCloseStopTheLastConnectTimer() {
        BandStandIn band = Link.pairedBand();
        band.powerOff();
        Link.service();
        ActivityController<MainActivity> controller = Link.main();
        // The activity's private timer field is read by reflection.
        Timer first = ReflectionHelpers.getField(controller.get(), "timer");
        // Back to the app while still disconnected: the reconnect runs again with a new timer.
        controller.pause().stop().restart().start().resume();
        Link.idle();
        Timer second = ReflectionHelpers.getField(controller.get(), "timer");
        assertNotSame(first, second);
        assertTrue(stopped(first));
        controller.pause().stop().destroy();
        assertTrue(stopped(second));
    }

    /** Whether the timer was cancelled: a cancelled one takes no more tasks. */
    private static boolean stopped(Timer timer) {
        // Scheduling on a cancelled Timer throws IllegalStateException. On a live one the 60 s
        // task is accepted and the timer is then cancelled, so each timer can be checked only
        // once.
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60_000);
            timer.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }
}
