/*
 * Tests the password-reset screen reached from the login screen's retrieve link. The first test
 * registers a phone, requests a reset code, sets a new password with it and then logs in through
 * LoginActivity with the new password. The second test walks the local checks in the order the
 * screen applies them, then covers two server refusals. Account state is reset before each test,
 * and fill rewrites all four fields on every call.
 */
package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    private RetrievePasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_activity_retrieve_pwd).performClick();
        return AccountUi.open(login, RetrievePasswordActivity.class);
    }

    private void fill(RetrievePasswordActivity r, String user, String code, String pwd, String again) {
        AccountUi.type(r, R.id.pwd_name_et, user);
        AccountUi.type(r, R.id.pwd_register_et, code);
        AccountUi.type(r, R.id.pwd_pwd_et, pwd);
        AccountUi.type(r, R.id.pwd_pwd_again_et, again);
    }

    @Test
    public void resetWithTheCodeThenLogInWithTheNewPassword() {
        String user = AccountUi.newPhone();
        AccountUi.register(user, "oldpass1");
        RetrievePasswordActivity r = open();
        AccountUi.type(r, R.id.pwd_name_et, user);
        r.findViewById(R.id.register_pwd_get_verification_layout).performClick();
        // Codes are looked up by purpose and phone; the purpose here is reset, matching the
        // request just made.
        String code = AccountUi.waitCode("reset", user);
        fill(r, user, code, "newpass2", "newpass2");
        assertEquals(r.getString(R.string.activity_loing_user_change_success), AccountUi.toastOnClick(r, R.id.register_pwd_login_layout));

        // A successful change hands over to LoginActivity. Logging in there with newpass2 toasts
        // activity_login, which shows the server now holds the new password.
        LoginActivity login = AccountUi.open(r, LoginActivity.class);
        AccountUi.type(login, R.id.login_name_et, user);
        AccountUi.type(login, R.id.login_password_et, "newpass2");
        assertEquals(login.getString(R.string.activity_login), AccountUi.toastOnClick(login, R.id.login_activity_login));
    }

    @Test
    public void checksInOrderAndServerRefusals() {
        RetrievePasswordActivity r = open();
        String user = AccountUi.newPhone();
        fill(r, "", "", "", "");
        r.findViewById(R.id.register_pwd_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_phone_email_null), AccountUi.error(r, R.id.pwd_name_et));
        fill(r, "me@mail", "", "", "");
        r.findViewById(R.id.register_pwd_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_email), AccountUi.error(r, R.id.pwd_name_et));
        // On this screen the code is checked before the passwords. The mismatch between new1 and
        // new2 is reported on the confirmation field first; the six-character rule only fires once
        // both fields match as new1.
        fill(r, user, "", "new1", "new2");
        assertEquals(r.getString(R.string.activity_login_code), AccountUi.toastOnClick(r, R.id.register_pwd_login_layout));
        fill(r, user, "123456", "new1", "new2");
        r.findViewById(R.id.register_pwd_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_error_pass), AccountUi.error(r, R.id.pwd_pwd_again_et));
        fill(r, user, "123456", "new1", "new1");
        r.findViewById(R.id.register_pwd_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_six_pass), AccountUi.error(r, R.id.pwd_pwd_et));

        // No such account: the code request is refused and the button is free again.
        assertEquals(r.getString(R.string.activity_login_error_account), AccountUi.toastOnClick(r, R.id.register_pwd_get_verification_layout));
        assertTrue(r.findViewById(R.id.register_pwd_get_verification_layout).isEnabled());

        // After the phone is registered, the made-up code 123456 is refused with
        // activity_loing_code_error, because no reset code was requested for it, and the screen
        // does not move to LoginActivity.
        AccountUi.register(user, "oldpass1");
        fill(r, user, "123456", "newpass2", "newpass2");
        assertEquals(r.getString(R.string.activity_loing_code_error), AccountUi.toastOnClick(r, R.id.register_pwd_login_layout));
        assertNull(AccountUi.started(r, LoginActivity.class));
    }
}
