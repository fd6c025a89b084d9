package com.obveria.smuu.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.obveria.smuu.Server;
import com.obveria.smuu.fragment.UserFragment;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.SharedPreferencesUtil;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the account-screen tests: fields, waits for server replies, started screens. */
final class AccountUi {
    private static int next = (int) (System.nanoTime() % 1000000);

    private AccountUi() {
    }

    /** Server stand-in up; no CallManager or cached preferences left over from an earlier test. */
    static void reset() {
        Server.get();
        CallManager.smuuCallManager = null;
        SharedPreferencesUtil.sharedPreferences = null;
    }

    /** A phone number no other test uses (the server stand-in lives for the whole JVM). */
    static synchronized String newPhone() {
        return "139" + String.format("%08d", next++);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Lets the main looper run until the condition holds (replies arrive on OkHttp's thread). */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the view and returns the text of the toast that follows (null if none). */
    static String toastOnClick(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the activity started of the given class (other intents, e.g. settings, skipped). */
    static Intent started(Activity a, Class<?> cls) {
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Starts the screen the activity opened last of that class, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = started(from, cls);
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The latest code the server stand-in logged for the account and purpose ("register"/"reset"). */
    static String code(String purpose, String user) {
        List<String> log = Server.get().log();
        String prefix = purpose + " code for " + user + ": ";
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * Waits for the server stand-in to log a code, and for the app to have handled the reply to
     * its request (OkHttp names a call's thread after its address while the call runs), then
     * returns the code.
     */
    static String waitCode(String purpose, String user) {
        waitFor(() -> code(purpose, user) != null);
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("OkHttp http")));
        return code(purpose, user);
    }

    /** Sends one request through the app's CallManager and returns the reply text. */
    static String call(Runnable request) {
        AtomicReference<String> reply = new AtomicReference<>();
        CallManager.getCallManager().setResponseBodyString(new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String response) {
                reply.set(response);
            }

            @Override
            public void onFailure() {
                reply.set("failure");
            }
        });
        request.run();
        waitFor(() -> reply.get() != null);
        CallManager.getCallManager().setResponseBodyString(null);
        assertNotNull(reply.get());
        return reply.get();
    }

    /** Makes an account on the server stand-in as QuickRegisterActivity does (no code asked). */
    static void register(String user, String pwd) {
        call(() -> CallManager.getCallManager().httpResgisterLogin(user, pwd, "REGISTER_CODE_PLACEHOLDER"));
        CallManager.smuuCallManager = null;
    }

    /** The user tab (UserFragment) on a screen of its own. */
    static FragmentActivity userTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserFragment()).commitNow();
        return host;
    }
}
