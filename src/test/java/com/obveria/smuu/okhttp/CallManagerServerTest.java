/*
 * Drives the app's CallManager against Server and waits for each reply on the registered handler.
 * send installs a ResponseBodyString, runs one request, and polls up to 500 times at 10 ms, idling
 * the main looper so replies posted there are delivered. A failure becomes a JSON object with
 * result_code "failure". The sleep test stores a night locally and then waits for the matching
 * upload in the server log.
 */
package com.obveria.smuu.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.obveria.smuu.Server;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.SleepDataEn;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The proxy setting sends the app's own requests to the server stand-in and its replies reach the handler. */
@RunWith(RobolectricTestRunner.class)
public class CallManagerServerTest {

    @Before
    public void setUp() {
        Server.get();
        // Clears the cached instance, so the next getCallManager call builds a new one instead of
        // reusing one from an earlier test.
        CallManager.smuuCallManager = null;
    }

    private static JSONObject send(Runnable request) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // Each send replaces the handler, so a reply reaches only the latest call's reference.
        CallManager.getCallManager().setResponseBodyString(new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String response) {
                reply.set(response);
            }

            @Override
            public void onFailure() {
                reply.set("{\"result_code\":\"failure\"}");
            }
        });
        request.run();
        // Waits about 5 seconds at most.
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(reply.get());
    }

    @Test
    public void loginReachesTheHandlerWithTheServersCodes() throws Exception {
        // The suffix lies between 10000000 and 19999999 for a non-negative nanoTime and changes
        // from run to run, so registration sees a new user.
        String user = "1380" + (System.nanoTime() % 10000000L + 10000000L);
        CallManager cm = CallManager.getCallManager();
        // Registration answers "1"; a later login with the wrong password answers "2".
        assertEquals("1", send(() -> cm.httpResgisterLogin(user, "secret1", "")).getString("result_code"));
        JSONObject ok = send(() -> cm.httpLogin(user, "secret1"));
        assertEquals("USER_LOGIN_RSP", ok.getString("protocol"));
        assertEquals("1", ok.getString("result_code"));
        assertEquals(user, ok.getString("userid"));
        assertEquals("2", send(() -> cm.httpLogin(user, "secret2")).getString("result_code"));
    }

    @Test
    public void olderServerSleepUploadsANightKeptHereOnlyInDetail() throws Exception {
        SmuuApplication app = SmuuApplication.getApplication();
        String user = "1390" + (System.nanoTime() % 10000000L + 10000000L);
        app.setUserAccount(user);
        CallManager cm = CallManager.getCallManager();
        cm.setContext(app);
        // Noon of a fixed day in the system zone, as epoch seconds.
        long noon = LocalDate.of(2024, 3, 9).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        SleepDataEn detail = new SleepDataEn();
        detail.day = "2024-3-9-1";
        detail.week = "10";
        detail.month = "3";
        detail.time_stamp = String.valueOf(noon);
        detail.sleepList = "23:00|01:00|120";
        new SQLiteUtil(app).saveSleepData(detail);

        // The server's summary of that night is an hour older than the detail kept here.
        cm.setSleepData(new JSONObject().put("userid", user).put("time", String.valueOf(noon - 3600))
                .put("sleep_time", "1:0|2:0").put("sleep_detail", "n"));
        // The server log line the upload must produce.
        String upload = "UPDATE_SLEEP_REQ userid=" + user;
        // Polls the server log for up to about 5 seconds.
        for (int i = 0; i < 500 && Server.get().log().stream().noneMatch(l -> l.contains(upload)); i++) {
            Thread.sleep(10);
        }
        assertTrue(Server.get().log().stream().anyMatch(l -> l.contains(upload)));
    }
}
