package com.obveria.smuu.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obveria.smuu.Host;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.view.wheel.WheelView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone side as the app puts it together for the settings jobs: SmuuService running and bound,
 * a band linked, an account on the server stand-in, MainActivity on its tabs. The app's singletons
 * outlive a test, so each test starts them afresh for its own application.
 */
final class Rig {
    static final String BAND_MAC = "C0:11:22:33:44:58";
    /** The account of the last account(). */
    static String user;
    private static int accounts;
    static final String PWD = "123456";

    private Rig() {
    }

    static SmuuApplication app() {
        return SmuuApplication.getApplication();
    }

    /**
     * Fresh app singletons for this test's application (run before each test): the preferences
     * SharedPreferencesUtil keeps, the device links, the account CallManager keeps.
     */
    static void fresh() {
        Server.get();
        Host.freshLinks();
        ReflectionHelpers.setField(CallManager.getCallManager(), "userid", "");
        ReflectionHelpers.setField(CallManager.getCallManager(), "deviceid", "");
    }

    /** SmuuService, bound as MainActivity binds it. */
    static SmuuService service(int deviceType) {
        WearableManager.getInstance().init(true, app(), "test", 0);
        app().setDeviceType(deviceType);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmuuService service = Robolectric.buildService(SmuuService.class).create().get();
        // The link-up listener sleeps 20 s on a thread of its own; a test does not wait for it.
        SmuuApplication.getBandUtil().setBleStateChangerListener(null);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), SmuuService.class),
                new ComponentName(app(), SmuuService.class), service.onBind(null));
        return service;
    }

    /** The band of the last link(). */
    static BandStandIn band;

    /**
     * MainActivity on its tabs, logged in, with SmuuService bound; with linked, a band is linked
     * too (link()).
     */
    static MainActivity start(boolean linked) {
        service(Constant.DEVICE_TYPE_BRACELET);
        app().setUserLoginState(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        // With an account the profile comes down at the start (the avatar is stored last).
        if (!"".equals(app().getUserAccount())) {
            await(() -> !"".equals(app().getUserIcon()));
        }
        // Screens it asked for at its start (Bluetooth on, permissions) are left aside.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle(0);
        }
        if (linked) {
            link();
        }
        return main;
    }

    /**
     * A band that the app links (its connect chain run) and keeps as its device; MainActivity,
     * when running, marks the link connected.
     */
    static BandStandIn link() {
        band = new BandStandIn(BAND_MAC, "IMFit");
        band.powerOn();
        app().setConnectDevice(BAND_MAC);
        SmuuApplication.getBandUtil().connectDevice(BAND_MAC);
        idle(5);
        assertTrue(band.isConnected());
        return band;
    }

    /** A new account on the server stand-in that the app is logged in with. */
    static void account() {
        user = "138000" + (10000 + ++accounts);
        post("userReg.php", "protocol", "USER_REG_REQ", "userid", user, "userpwd", PWD);
        app().setUserAccount(user);
        app().setUserLoginState(true);
    }

    /** Clicks a tab, then a row on it, and opens the screen the row starts. */
    static <T extends Activity> ActivityController<T> open(MainActivity main, int tab, int row) {
        main.findViewById(tab).performClick();
        idle(0);
        main.findViewById(row).performClick();
        return open(main);
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(cls, next).setup();
            idle(0);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The drawable resource a view's background was made from. */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Runs the main looper on by the given seconds of the fake clock (0: only what is due). */
    static void idle(int seconds) {
        if (seconds == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        }
    }

    /**
     * Waits for work on real threads (HTTP to the server stand-in, the wheel's timer) while the
     * main looper runs, up to 5 s.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** One form post to the server stand-in, as a client of it; the reply as JSON. */
    static JSONObject post(String php, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                        .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            URL url = new URL("http://127.0.0.1:" + Server.get().port() + "/app/" + php);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The profile the server stand-in keeps for the account. */
    static JSONObject profile() throws Exception {
        return new JSONObject(post("getInfo.php", "protocol", "USER_GET_INFORMATION_REQ", "userid", user)
                .getString("userinfo"));
    }

    /** The device settings the server stand-in keeps for the account and the band's id. */
    static JSONObject deviceSettings() throws Exception {
        return new JSONObject(post("deviceSet.php", "protocol", "USER_GET_INFODEVICE_REQ", "userid", user,
                "deviceid", app().getDeviceId_2()).getString("deviceinfo"));
    }

    /**
     * Drags the wheel by the given number of items (positive: towards later items) and lets it
     * settle, as a finger does.
     */
    static void drag(WheelView wheel, float items) {
        if (wheel.getHeight() == 0) {
            wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(wheel.getLayoutParams().height, View.MeasureSpec.EXACTLY));
            wheel.layout(0, 0, 480, wheel.getMeasuredHeight());
        }
        float step = wheel.getHeight() / 7;
        float y = 300;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Slow moves, so the gesture is a drag and not a fling.
        int moves = 20;
        for (int i = 1; i <= moves; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100,
                    y - items * step * i / moves, 0));
        }
        // The finger rests before it lifts, so no fling is left.
        for (int i = 1; i <= 5; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + moves * 100 + i * 100, MotionEvent.ACTION_MOVE, 100,
                    y - items * step, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + moves * 100 + 510, MotionEvent.ACTION_UP, 100,
                y - items * step, 0));
    }

    /** The tab ids of MainActivity. */
    static final int TAB_DEVICE = R.id.main_activity_device_layout;
    static final int TAB_USER = R.id.main_activity_user_layout;
}
