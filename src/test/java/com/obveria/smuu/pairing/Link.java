package com.obveria.smuu.pairing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.bluetooth.bt.s.EXCDController;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;

/** The phone and its devices for the pairing tests. */
final class Link {

    static final String BAND_MAC = "C1:22:33:44:55:66";
    static final String WATCH_MAC = "00:11:22:33:44:55";

    private Link() {
    }

    /**
     * The app's process singletons outlive a test's Application under Robolectric: drop them so
     * that the next Application wires fresh ones.
     */
    static void forget() {
        Server.get();
        ReflectionHelpers.setStaticField(BandUtil.class, "bandUtil", null);
        ReflectionHelpers.setStaticField(EXCDController.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        SmuuBluetoothManager.smuuBluetoothManager = null;
        SharedPreferencesUtil.sharedPreferences = null;
        WatchStandIn.reset();
        SmuuApplication.isScreenOff = false;
        // A phone whose zone shows as "GMT+08:00", as the app's time sync reads it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // isBleConnect sleeps 20 s before its second time sync: end it rather than let it send
        // into a later test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(SmuuBluetoothManager.class.getName())) {
                    thread.interrupt();
                    break;
                }
            }
        }
    }

    static SmuuApplication app() {
        return (SmuuApplication) RuntimeEnvironment.getApplication();
    }

    /** A band paired by its QR code: what ScanActivity and MainActivity saved. */
    static BandStandIn pairedBand() {
        app().setIsLinkState("true");
        app().setConnectDevice(BAND_MAC);
        app().setDeviceModel("model", "Up9_BLE");
        app().setDeviceModel("dial", "2");
        app().setDeviceType(2);
        BandStandIn band = new BandStandIn(BAND_MAC, "Up9_BLE");
        band.powerOn();
        return band;
    }

    /** A watch paired by its QR code; it answers every SET with "RET,SET,n,1". */
    static WatchStandIn pairedWatch() {
        app().setIsLinkState("true");
        app().setConnectDevice(WATCH_MAC);
        app().setDeviceModel("model", "TW");
        app().setDeviceModel("dial", "0");
        app().setDeviceType(1);
        WatchStandIn watch = WatchStandIn.present(WATCH_MAC);
        watch.setResponder(cmd -> cmd.startsWith("SET,") ? "RET,SET," + cmd.split(",")[1] + ",1" : null);
        return watch;
    }

    /** Bluetooth on, then SmuuService created and handed to whoever binds it, as Android would. */
    static SmuuService service() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmuuService service = Robolectric.buildService(SmuuService.class).create().get();
        Application app = app();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SmuuService.class),
                new ComponentName(app, SmuuService.class), service.onBind(null));
        return service;
    }

    /** MainActivity launched, bound to the service. */
    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** SmuuService and MainActivity up, the saved device connected, the device tab shown. */
    static MainActivity onDeviceTab() {
        service();
        MainActivity main = main().get();
        stopConnectTimer(main);
        main.findViewById(R.id.main_activity_device_layout).performClick();
        idle();
        return main;
    }

    /**
     * The connect timeout counts on a java.util.Timer, in real time: stopped where a test does not
     * look at it, so that a slow run cannot trip it.
     */
    static void stopConnectTimer(MainActivity main) {
        ReflectionHelpers.<Timer>getField(main, "timer").cancel();
    }

    /**
     * On connect the band gets the time from a thread of its own (BleCore runs isBleConnect there):
     * waits for that first SET,45 so that it cannot land in the middle of a later step.
     */
    static void awaitTimeSync(BandStandIn band) throws InterruptedException {
        for (int i = 0; i < 100 && !band.getCommands().toString().contains("SET,45,"); i++) {
            Thread.sleep(50);
        }
        idle();
    }

    /** Whether the activity started this one since the last look (other starts are dropped). */
    static boolean started(Activity activity, Class<?> cls) {
        boolean found = false;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            found |= next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Asserts that the commands hold these prefixes in this order (others may lie between). */
    static void assertInOrder(List<String> commands, String... prefixes) {
        int at = 0;
        for (String prefix : prefixes) {
            while (at < commands.size() && !commands.get(at).startsWith(prefix)) {
                at++;
            }
            assertTrue(prefix + " in order in " + commands, at < commands.size());
            at++;
        }
    }
}
