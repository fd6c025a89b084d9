/*
 * Tests the quick register screen, reached from login's register button. A new number with
 * matching passwords registers without any code, and login then opens already filled with that
 * account, which logs in. A mismatched password, an unclicked hint, the code button and a number
 * that is already taken each stop registration. Each test starts with a fresh CallManager and
 * fresh preferences through AccountUi.reset.
 */
package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;
import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterActivityTest {
    private final SmuuApplication app = SmuuApplication.getApplication();

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    /**
     * Opens login, clicks its register button, starts quick register from the intent login sent,
     * then fills the account field and both password fields.
     */
    private QuickRegisterActivity open(String user, String pwd, String again) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_activity_register2).performClick();
        QuickRegisterActivity q = AccountUi.open(login, QuickRegisterActivity.class);
        AccountUi.type(q, R.id.login_name_et, user);
        AccountUi.type(q, R.id.login_pwd_et, pwd);
        AccountUi.type(q, R.id.login_pwd_again_et, again);
        return q;
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void quickRegisterFillsTheNextLogin() {
        String user = AccountUi.newPhone();
        QuickRegisterActivity q = open(user, "secret1", "secret1");
        // The hint text is clicked before submitting; in the other test, a submit before any hint
        // view is clicked gives the hint3 toast instead.
        q.findViewById(R.id.activity_login_hint_tv1).performClick();
        assertEquals(q.getString(R.string.activity_loing_user_resgit_success), AccountUi.toastOnClick(q, R.id.register_login_layout));
        LoginActivity login = AccountUi.open(q, LoginActivity.class);
        assertEquals(user, text(login, R.id.login_name_et));
        assertEquals("secret1", text(login, R.id.login_password_et));
        assertEquals(login.getString(R.string.activity_login), AccountUi.toastOnClick(login, R.id.login_activity_login));
        assertEquals(user, app.getUserAccount());

        // Without the saved preferences (as after a reinstall) the saved account file fills the fields.
        app.setUserId("");
        app.setPwd("");
        // A new login screen reads its fields again; with the user id and password cleared,
        // matching values can only come from the saved account file.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(user, text(again, R.id.login_name_et));
        assertEquals("secret1", text(again, R.id.login_password_et));
    }

    @Test
    public void checksTakenAccountAndNoCode() {
        String user = AccountUi.newPhone();
        QuickRegisterActivity q = open(user, "secret1", "secret2");
        // With no hint clicked, the hint3 toast shows even though the passwords differ; after the
        // hint icon is clicked, the mismatch shows as an error on the second password field.
        assertEquals(q.getString(R.string.activity_login_hint3), AccountUi.toastOnClick(q, R.id.register_login_layout));
        q.findViewById(R.id.activity_login_hint_iv).performClick();
        q.findViewById(R.id.register_login_layout).performClick();
        assertEquals(q.getString(R.string.activity_login_error_pass), AccountUi.error(q, R.id.login_pwd_again_et));

        // The label is compared before and after the click; an unchanged label, plus no register
        // code logged for the number at the end, shows that no code was requested.
        TextView codeButton = q.findViewById(R.id.register_get_verification_tv);
        CharSequence label = codeButton.getText().toString();
        q.findViewById(R.id.register_get_verification_layout).performClick();
        assertEquals(label, codeButton.getText().toString());

        // The number is registered behind the screen, then the passwords are made to match, so the
        // submit reaches the server and gets the already-registered toast. No login screen opens,
        // and the stored second user id stays empty.
        AccountUi.register(user, "secret3");
        AccountUi.type(q, R.id.login_pwd_again_et, "secret1");
        assertEquals(q.getString(R.string.activity_loing_user_again), AccountUi.toastOnClick(q, R.id.register_login_layout));
        assertNull(AccountUi.started(q, LoginActivity.class));
        assertEquals("", app.getUserId_2());
        assertNull(AccountUi.code("register", user));
    }
}
