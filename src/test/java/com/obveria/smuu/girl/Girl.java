package com.obveria.smuu.girl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obveria.smuu.Server;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the women's-health tests: a fresh women's-theme app, an account, the server's period data. */
final class Girl {
    private Girl() {
    }

    /** Fresh preferences and server link, women's theme ("02"); with an account when user is not null. */
    static void fresh(String user) {
        SharedPreferencesUtil.sharedPreferences = null;
        ReflectionHelpers.setStaticField(CallManager.class, "smuuCallManager", null);
        SmuuApplication app = SmuuApplication.getApplication();
        app.setDeviceTypeWall("02");
        app.setUserLoginState(true);
        app.setUserAccount(user == null ? "" : user);
    }

    /** Creates SmuuService and lets the activities that bind it get its binder. */
    static void service() {
        Application app = RuntimeEnvironment.getApplication();
        SmuuService service = Robolectric.buildService(SmuuService.class).create().get();
        Intent bind = new Intent(app, SmuuService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SmuuService.class), service.onBind(bind));
    }

    /**
     * Drags the wheel (showing visible rows) up by whole items, as a finger would, and lets it
     * report the item it settles on (the wheel snaps on its own timer thread).
     */
    static void spin(View wheel, int visible, int items) throws InterruptedException {
        int step = wheel.getHeight() / visible;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f + (items > 0 ? 2 * step : -2 * step);
        float to = y - items * step;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, to, 0));
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a new account on the server stand-in and returns its id. */
    static String newAccount() throws Exception {
        String user = "g" + UUID.randomUUID().toString().substring(0, 8);
        post("userReg.php", "protocol=USER_REG_REQ&userid=" + user + "&userpwd=secret1&regcode=x");
        return user;
    }

    /** The period data the server holds for user. */
    static JSONObject serverPeriod(String user) throws Exception {
        JSONObject reply = new JSONObject(post("periodset.php", "protocol=DOWN_PERIOD_DATA_REQ&userid=" + user));
        return new JSONObject(reply.getString("periodinfo"));
    }

    /** Waits (up to 5 s) for the server to hold value under key for user, running the main looper meanwhile. */
    static JSONObject awaitServerPeriod(String user, String key, String value) throws Exception {
        for (int i = 0; i < 250; i++) {
            JSONObject period = serverPeriod(user);
            if (value.equals(period.optString(key))) {
                return period;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("server period " + key + " never became " + value + ": " + serverPeriod(user));
        return null;
    }

    /** Runs the main looper until done holds (up to 5 s of real time, for work on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String post(String endpoint, String form) throws Exception {
        URL url = new URL("http://127.0.0.1:" + Server.get().port() + "/app/" + endpoint);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }
}
