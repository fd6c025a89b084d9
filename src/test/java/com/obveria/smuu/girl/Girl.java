package com.obveria.smuu.girl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.BandBleCallBackImpl;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.view.GirlRecordCalendarAdapter;
import com.obveria.smuu.view.wheel.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
    static void spin(View wheel, int visible, int items) throws Exception {
        int step = wheel.getHeight() / visible;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f + (items > 0 ? 2 * step : -2 * step);
        float to = y - items * step;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, to, 0));
        // The snap runs on the wheel's single timer thread: a task queued after it ends after it.
        ScheduledExecutorService timer = ReflectionHelpers.getStaticField(WheelView.class, "EXECUTOR");
        timer.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens MainActivity (women's theme) with the given period data stored and, unless band is
     * null, the band stand-in linked: then lets the app connect to it and finish its start-up
     * exchange.
     */
    static MainActivity home(BandStandIn band, String start, String length, String interval) {
        GirlEn en = new GirlEn();
        en.men_start_day = start;
        en.men_continued_day = length;
        en.men_interval_day = interval;
        en.men_pregnancy_switch = "0";
        en.men_pregnancy_day = "";
        SmuuApplication app = SmuuApplication.getApplication();
        app.setGirlInfo(en);
        // The band link and the command manager are singletons: make them anew for this app, as
        // its onCreate does on a fresh process.
        ReflectionHelpers.setStaticField(BandUtil.class, "bandUtil", null);
        BandUtil link = BandUtil.getBandUtil(app);
        link.setBandBleCallBack(BandBleCallBackImpl.getBandBleCallBack());
        ReflectionHelpers.setStaticField(SmuuApplication.class, "bandUtil", link);
        SmuuBluetoothManager.smuuBluetoothManager = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        if (band != null) {
            band.powerOn();
            SharedPreferencesUtil.setIsLinkState(app, "true");
            SharedPreferencesUtil.saveConnectDevice(app, band.getDevice().getAddress());
        }
        service();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (band == null) {
            shadowOf(Looper.getMainLooper()).idle();
            return main;
        }
        // The start-up exchange ends with SET,46 (the band also answers on its own timers).
        for (int i = 0; i < 80 && !band.getCommands().contains("SET,46,0"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return main;
    }

    /**
     * Ends the app's wait (a real 20 s sleep on its own thread, SmuuBluetoothManager's
     * isBleConnect) before its second clock setting, so that it cannot run into a later test.
     */
    static void stopClockResend() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().equals("isBleConnect")) {
                    thread.getKey().interrupt();
                }
            }
        }
    }

    /** The last "SET,30,..." the band received. */
    static String lastSet30(BandStandIn band) {
        String last = null;
        for (String cmd : band.getCommands()) {
            if (cmd.startsWith("SET,30,")) {
                last = cmd;
            }
        }
        return last;
    }

    /** Epoch seconds of local midnight of a "yyyy-M-d" day. */
    static long epoch(String day) throws Exception {
        return new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(day).getTime() / 1000;
    }

    /** Picks the day in the date dialog now showing and confirms it. */
    static void pickDate(String day) {
        String[] f = day.split("-");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The marks of the month the record calendar shows: for each day of the month, the resource
     * of its background, or 0 for an unmarked day.
     */
    static Map<Integer, Integer> marks(Activity records) {
        // The flipper holds one month at a time (the old grid goes once the new one is in).
        GridView grid = (GridView) ((ViewFlipper) records.findViewById(R.id.girl_calendar_flipper)).getChildAt(0);
        GirlRecordCalendarAdapter month = (GirlRecordCalendarAdapter) grid.getAdapter();
        Map<Integer, Integer> marks = new TreeMap<>();
        for (int p = month.getStartPositon(); p <= month.getEndPosition(); p++) {
            TextView cell = month.getView(p, null, grid).findViewById(R.id.tvtext);
            Drawable back = cell.getBackground();
            boolean marked = cell.getCurrentTextColor() == Color.WHITE && back != null;
            marks.put(Integer.parseInt(cell.getText().toString()), marked ? shadowOf(back).getCreatedFromResId() : 0);
        }
        return marks;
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
