package com.obveria.smuu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.BandBleCallBackImpl;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.bluetooth.bt.s.EXCDController;
import com.obveria.smuu.bluetooth.bt.s.MusicController;
import org.robolectric.Robolectric;

/**
 * Plays the host's part that Robolectric leaves to the caller: creates the services the app started
 * and follows the splash to the activity it starts.
 */
public final class Host {
    private Host() {
    }

    /**
     * Forgets the preferences object that SharedPreferencesUtil keeps in a static field, so that a
     * test sees its own (fresh) preferences rather than those of the test before it.
     */
    public static void freshPreferences() {
        com.obveria.smuu.util.SharedPreferencesUtil.sharedPreferences = null;
    }

    /**
     * Fresh preferences and device links: the band and watch singletons of an earlier test (its
     * BandUtil with that test's context and link, SmuuBluetoothManager, the watch controllers)
     * are dropped, and a new BandUtil is handed to the application as its onCreate does.
     */
    public static void freshLinks() {
        freshPreferences();
        WatchStandIn.reset();
        ReflectionHelpers.setStaticField(BandUtil.class, "bandUtil", null);
        BandUtil bandUtil = BandUtil.getBandUtil(RuntimeEnvironment.getApplication());
        bandUtil.setBandBleCallBack(BandBleCallBackImpl.getBandBleCallBack());
        ReflectionHelpers.setStaticField(SmuuApplication.class, "bandUtil", bandUtil);
        SmuuBluetoothManager.smuuBluetoothManager = null;
        ReflectionHelpers.setStaticField(EXCDController.class, "instance", null);
        ReflectionHelpers.setStaticField(MusicController.class, "instance", null);
    }

    /**
     * Creates and starts each service the app has asked the system to start so far, and hands
     * its binder to those who bind it later.
     */
    @SuppressWarnings("unchecked")
    public static void startRequestedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (Service.class.isAssignableFrom(cls)) {
                Service service = Robolectric.buildService((Class<? extends Service>) cls, intent)
                        .create().startCommand(0, 1).get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        intent, intent.getComponent(), service.onBind(intent));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time, the splash sleeps in a thread) for the activity to start another one. */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
