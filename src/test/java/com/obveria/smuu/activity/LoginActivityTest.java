package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final SmuuApplication app = SmuuApplication.getApplication();

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    /**
     * Builds a new login screen with both fields typed but nothing clicked, so each test chooses
     * what to press.
     */
    private LoginActivity fill(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountUi.type(login, R.id.login_name_et, user);
        AccountUi.type(login, R.id.login_password_et, pwd);
        return login;
    }

    @Test
    public void logInOpensMainWithAccountSaved() {
        String user = AccountUi.newPhone();
        AccountUi.register(user, "secret1");
        LoginActivity login = fill(user, "secret1");
        // toastOnClick waits until a toast shows, so the reply has been handled before the saved
        // account and login state are read.
        assertEquals(login.getString(R.string.activity_login), AccountUi.toastOnClick(login, R.id.login_activity_login));
        assertNotNull(AccountUi.started(login, MainActivity.class));
        assertEquals(user, app.getUserAccount());
        assertTrue(app.isUserLoginState());
        assertTrue(Server.get().loggedIn(user));
    }

    @Test
    public void useWithoutAccountOpensMainAndServerJobsDoNothing() {
        // A failed try with someone's account first: its id must not be used afterwards.
        String user = AccountUi.newPhone();
        AccountUi.register(user, "secret1");
        LoginActivity login = fill(user, "wrong12");
        assertEquals(login.getString(R.string.activity_login_error_pass), AccountUi.toastOnClick(login, R.id.login_activity_login));
        // This view is the use-without-account entry: it opens main with an empty account yet
        // still sets the login state to true.
        login.findViewById(R.id.login_activity_view_null_view).performClick();
        assertNotNull(AccountUi.started(login, MainActivity.class));
        assertEquals("", app.getUserAccount());
        assertTrue(app.isUserLoginState());

        // Only log lines written after this point are checked.
        int before = Server.get().log().size();
        // These three calls need an account; with the empty account, none of them may produce a
        // log line naming getInfo, userUpdatePwd or periodset.
        CallManager.getCallManager().httpGetUserInfo();
        CallManager.getCallManager().httpUpdatePwd("secret1", "secret2");
        CallManager.getCallManager().httpGetGirlInfo();
        // A request that does reach the server marks the point by which the others would have.
        String mark = AccountUi.newPhone();
        CallManager.getCallManager().httpGetResgisterVCode(mark);
        // waitCode also waits until no OkHttp call thread is running, so any request fired by the
        // three calls above would be logged by now.
        AccountUi.waitCode("register", mark);
        for (String line : Server.get().log().subList(before, Server.get().log().size())) {
            assertFalse(line, line.matches(".*(getInfo|userUpdatePwd|periodset).*"));
        }
    }

    @Test
    public void womenThemeWithoutPeriodDataOpensPeriodWizard() {
        // Wall type "02" with no period data stored routes to the period wizard instead of main.
        app.setDeviceTypeWall("02");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_activity_view_null_view).performClick();
        assertNotNull(AccountUi.started(login, GirlNavigationActivity.class));
    }

    @Test
    public void formatChecksShowTheirErrors() {
        // The checks run in order on one screen: an empty account, a text with "@" that fails the
        // mail check, eight digits that fail the phone check, then a valid number with spaces and
        // a five-character password. For example, "139 1234 5678" is rewritten in the field as
        // "13912345678" before the password check rejects "12345". No check passes, so no screen
        // is started.
        LoginActivity login = fill("", "secret1");
        login.findViewById(R.id.login_activity_login).performClick();
        assertEquals(login.getString(R.string.activity_login_phone_email), AccountUi.error(login, R.id.login_name_et));

        AccountUi.type(login, R.id.login_name_et, "me@mail");
        login.findViewById(R.id.login_activity_login).performClick();
        assertEquals(login.getString(R.string.activity_login_email), AccountUi.error(login, R.id.login_name_et));

        AccountUi.type(login, R.id.login_name_et, "12345678");
        login.findViewById(R.id.login_activity_login).performClick();
        assertEquals(login.getString(R.string.activity_login_phone), AccountUi.error(login, R.id.login_name_et));

        AccountUi.type(login, R.id.login_name_et, "139 1234 5678");
        AccountUi.type(login, R.id.login_password_et, "12345");
        login.findViewById(R.id.login_activity_login).performClick();
        assertEquals("13912345678", ((EditText) login.findViewById(R.id.login_name_et)).getText().toString());
        assertEquals(login.getString(R.string.activity_login_six_pass), AccountUi.error(login, R.id.login_password_et));
        assertNull(AccountUi.started(login, MainActivity.class));
    }

    @Test
    public void serverErrorsShowTheirToasts() throws Exception {
        String user = AccountUi.newPhone();
        AccountUi.register(user, "secret1");
        // An unregistered number gives the unknown-account toast, and the registered number with a
        // wrong password gives the wrong-password toast; neither stores an account or a login
        // state.
        LoginActivity login = fill(AccountUi.newPhone(), "secret1");
        assertEquals(login.getString(R.string.activity_login_error_account), AccountUi.toastOnClick(login, R.id.login_activity_login));

        AccountUi.type(login, R.id.login_name_et, user);
        AccountUi.type(login, R.id.login_password_et, "secret2");
        assertEquals(login.getString(R.string.activity_login_error_pass), AccountUi.toastOnClick(login, R.id.login_activity_login));
        assertEquals("", app.getUserAccount());
        assertFalse(app.isUserLoginState());

        // No server behind the proxy: the request fails.
        String port = System.getProperty("http.proxyPort");
        // Opens a socket on a free port and closes it at once, leaving a port with no listener, so
        // the app's connection through the proxy fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals(login.getString(R.string.activity_http_failed), AccountUi.toastOnClick(login, R.id.login_activity_login));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertNull(AccountUi.started(login, MainActivity.class));
    }

    @Test
    public void passwordEyeStateIsKeptForTheNextScreen() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The eye toggle changes the password field's input type; a second login screen built
        // afterwards starts with the same type, so the choice is stored outside the first screen.
        first.findViewById(R.id.login_password_hidden_iv).performClick();
        int chosen = ((EditText) first.findViewById(R.id.login_password_et)).getInputType();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(chosen, ((EditText) next.findViewById(R.id.login_password_et)).getInputType());
    }

    @Test
    public void accountTypedWithSpacesLogsIntoThatAccount() {
        String user = AccountUi.newPhone();
        AccountUi.register(user, "secret1");
        // The number is typed with a space after its first three digits; the login succeeds for
        // the number without the space, and that number is the one saved.
        LoginActivity login = fill(user.substring(0, 3) + " " + user.substring(3), "secret1");
        assertEquals(login.getString(R.string.activity_login), AccountUi.toastOnClick(login, R.id.login_activity_login));
        assertTrue(Server.get().loggedIn(user));
        assertEquals(user, app.getUserAccount());
    }
}
