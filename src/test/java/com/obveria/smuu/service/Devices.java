package com.obveria.smuu.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.Host;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.Constant;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Puts the phone side together as the app does: SmuuService started, a band (BandStandIn) or a
 * watch (WatchStandIn) linked. The app's device singletons outlive a test, so each link starts
 * them afresh for this test's application.
 */
final class Devices {
    static final String BAND_MAC = "C0:11:22:33:44:55";
    static final String WATCH_MAC = "00:11:22:33:44:66";

    /** The SmuuService of the last link. */
    static SmuuService service;

    private Devices() {
    }

    static SmuuApplication app() {
        return SmuuApplication.getApplication();
    }

    private static SmuuService start(int deviceType) {
        // Preferences of this test's application, not the cached ones of an earlier test (whose
        // saved device address would send SmuuService's auto-connect to that device).
        Host.freshLinks();
        WearableManager.getInstance().init(true, app(), "test", 0);
        app().setDeviceType(deviceType);
        service = Robolectric.buildService(SmuuService.class).create().get();
        // Screens bind to the running service.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), SmuuService.class),
                service.onBind(null));
        // The link-up listener sleeps 20 s on a thread of its own; a test does not wait for it.
        SmuuApplication.getBandUtil().setBleStateChangerListener(null);
        return service;
    }

    /** SmuuService running and a band linked over BLE. */
    static BandStandIn band() {
        start(Constant.DEVICE_TYPE_BRACELET);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BandStandIn band = new BandStandIn(BAND_MAC, "IMFit");
        band.powerOn();
        SmuuApplication.getBandUtil().connectDevice(BAND_MAC);
        idle();
        assertTrue(band.isConnected());
        return band;
    }

    /** SmuuService running and a watch linked over the MTK SDK. */
    static WatchStandIn watch() {
        SmuuService started = start(Constant.DEVICT_TYPE_WATCH);
        WatchStandIn watch = WatchStandIn.present(WATCH_MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        started.onDeviceConnect(WATCH_MAC);
        idle();
        assertTrue(watch.isLinked());
        return watch;
    }

    /** Runs the main looper a second on (the service parses band frames 500 ms after arrival). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
