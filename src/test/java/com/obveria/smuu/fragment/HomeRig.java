/*
 * Builds the home tab with a paired band for the health tests. The constructor clears singletons
 * left over from earlier tests and stores preferences describing a logged-in user with a linked
 * Up9_BLE device at MAC. It also registers SmuuService's binder for binding and creates the band.
 * start then powers the band on, builds MainActivity and idles until the app has linked it. The
 * other helpers read RunFragment pages by field name, move the pager, tap with the debounce
 * cleared and advance the main looper in fixed steps; close restores the time zone.
 */
package com.obveria.smuu.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.BandBleCallBackImpl;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.SharedPreferencesUtil;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home tab (MainActivity / RunFragment) with a paired band stand-in, linked through the app's
 * own reconnect path at start. Pins the time zone (the app reads its display name) and clears the
 * statics that outlive a test.
 */
final class HomeRig {
    static final String MAC = "AA:BB:CC:DD:EE:07";
    /**
     * A fixed offset with a half-hour part, so dates and the zone's display name do not depend on
     * the machine running the tests.
     */
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+05:30");

    final SmuuApplication app = (SmuuApplication) RuntimeEnvironment.getApplication();
    final BandStandIn band;
    /**
     * Captured as the rig is created, before the constructor replaces the default zone, so close
     * can restore it.
     */
    private final TimeZone oldZone = TimeZone.getDefault();
    ActivityController<MainActivity> controller;
    RunFragment run;

    /** A paired Up9 band; account "" means used without account. */
    HomeRig(String account) {
        // The zone is set before anything else, so later code that reads the default sees this
        // one.
        TimeZone.setDefault(ZONE);
        // Clearing the cached preferences and both BandUtil references makes them be rebuilt
        // against this test's application.
        SharedPreferencesUtil.sharedPreferences = null;
        ReflectionHelpers.setStaticField(BandUtil.class, "bandUtil", null);
        BandUtil bandUtil = BandUtil.getBandUtil(app);
        bandUtil.setBandBleCallBack(BandBleCallBackImpl.getBandBleCallBack());
        ReflectionHelpers.setStaticField(SmuuApplication.class, "bandUtil", bandUtil);
        // Blanks userid and deviceid on the shared CallManager, which otherwise keeps them between
        // tests.
        ReflectionHelpers.setField(com.obveria.smuu.okhttp.CallManager.getCallManager(), "userid", "");
        ReflectionHelpers.setField(com.obveria.smuu.okhttp.CallManager.getCallManager(), "deviceid", "");
        SharedPreferencesUtil.setUserLoginState(app, true);
        SharedPreferencesUtil.setUserAccount(app, account);
        // Stores an already paired device: linked flag, MAC, device type 2, model Up9_BLE and dial
        // 2. The connected state starts false, so the app has to link the device itself.
        SharedPreferencesUtil.setIsLinkState(app, "true");
        SharedPreferencesUtil.saveConnectDevice(app, MAC);
        SharedPreferencesUtil.setDeviceType(app, 2);
        SharedPreferencesUtil.setDeviceModel(app, "model", "Up9_BLE");
        SharedPreferencesUtil.setDeviceModel(app, "dial", "2");
        app.setCurrConnectState(false);
        // Bluetooth is switched on and the binder of a SmuuService created here is registered, so
        // the app's bindService call reaches this service.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmuuService service = Robolectric.buildService(SmuuService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmuuService.class),
                service.onBind(null));
        band = new BandStandIn(MAC, "Up9_BLE");
    }

    /** Launches MainActivity and lets the app link the band and run its handshake. */
    HomeRig start() {
        band.powerOn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Twenty seconds of looper time, in 250 ms steps, let the reconnect and handshake finish.
        // The assertion then requires the band and the app to both report a connection.
        idle(20_000);
        assertTrue("band linked", band.isConnected() && app.getCurrConnectState());
        run = (RunFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(RunFragment.class.getName());
        return this;
    }

    void idle(long ms) {
        // Advances the looper in 250 ms slices and rounds up: 500 runs 2 slices, 1000 runs 4, and
        // 0 runs none.
        for (long t = 0; t < ms; t += 250) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
    }

    /** A page of the home pager: itemRunView, itemSleepView, itemXinView, itemXueView, itemYangView. */
    View page(String field) {
        // Reads a private RunFragment field through reflection, so the name must match one of its
        // fields.
        return ReflectionHelpers.getField(run, field);
    }

    String text(String page, int id) {
        return ((TextView) page(page).findViewById(id)).getText().toString();
    }

    String calendar() {
        return ((TextView) run.getView().findViewById(R.id.fragment_run_calendar_text)).getText().toString();
    }

    void showPage(int index) {
        ((ViewPager) run.getView().findViewById(R.id.fragment_run_viewpage)).setCurrentItem(index);
        idle(500);
    }

    /** Taps a view; the circles share a 1 s wall-clock debounce, which is cleared first. */
    void tap(String page, int id) {
        // clickTime holds a wall-clock time; unless it is zeroed, a tap within a second of the
        // last one is dropped.
        ReflectionHelpers.setField(run, "clickTime", 0L);
        page(page).findViewById(id).performClick();
        idle(2_000);
    }

    static String today() {
        return DayUtil.getDate(0);
    }

    void close() {
        // Only the time zone is restored; the preferences and singletons keep the values the rig
        // gave them.
        TimeZone.setDefault(oldZone);
    }
}
