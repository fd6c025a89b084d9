/*
 * Tests the change-password screen opened from the user tab. open marks the application as logged
 * in with the given account before the tab is built, because with an empty account the entry is
 * hidden. Outcomes are checked by calling httpLogin directly: result_code 1 for a password the
 * server accepts and 2 for one it rejects.
 */
package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    private final SmuuApplication app = SmuuApplication.getApplication();

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    private UpdatePwdActivity open(String user) {
        // Both values must be set before userTab builds the tab; with an empty account the update
        // row is GONE and could not be clicked.
        app.setUserAccount(user);
        app.setUserLoginState(true);
        FragmentActivity tab = AccountUi.userTab();
        tab.findViewById(R.id.fragment_user_update_pwd_layout).performClick();
        return AccountUi.open(tab, UpdatePwdActivity.class);
    }

    private void fill(UpdatePwdActivity u, String old, String pwd, String again) {
        AccountUi.type(u, R.id.activity_update_pwd, old);
        AccountUi.type(u, R.id.activity_update_new_pwd, pwd);
        AccountUi.type(u, R.id.activity_update_check_pwd, again);
    }

    /**
     * Goes straight to the server, with no screen involved, so the stored password can be checked
     * on its own.
     */
    private static String login(String user, String pwd) {
        return AccountUi.call(() -> CallManager.getCallManager().httpLogin(user, pwd));
    }

    @Test
    public void changePasswordFromUserTabThenLogInWithTheNewOne() {
        String user = AccountUi.newPhone();
        AccountUi.register(user, "oldpass1");
        UpdatePwdActivity u = open(user);
        fill(u, "oldpass1", "newpass2", "newpass2");
        assertEquals(u.getString(R.string.activity_loing_user_change_success), AccountUi.toastOnClick(u, R.id.activity_update_pwd_ok));
        assertTrue(login(user, "newpass2").contains("\"result_code\":\"1\""));
        // After the change, the old password fails with result_code 2.
        assertTrue(login(user, "oldpass1").contains("\"result_code\":\"2\""));
    }

    @Test
    public void checksInOrderAndWrongOldPassword() {
        app.setUserAccount("");
        // With no account the entry row is GONE, so the tab offers no path to this screen.
        assertEquals(View.GONE, AccountUi.userTab().findViewById(R.id.fragment_user_update_pwd_layout).getVisibility());

        String user = AccountUi.newPhone();
        AccountUi.register(user, "oldpass1");
        UpdatePwdActivity u = open(user);
        // The checks run in this order: empty old password, old password shorter than six (old1),
        // new password equal to the old, confirmation different from the new, then new password
        // shorter than six. The pair new1 and new2 is reported as a mismatch before new1's length;
        // the length rule fires only once the confirmation matches.
        fill(u, "", "newpass2", "newpass2");
        u.findViewById(R.id.activity_update_pwd_ok).performClick();
        assertEquals(u.getString(R.string.activity_login_error_pass), AccountUi.error(u, R.id.activity_update_pwd));
        fill(u, "old1", "newpass2", "newpass2");
        u.findViewById(R.id.activity_update_pwd_ok).performClick();
        assertEquals(u.getString(R.string.activity_login_six_pass), AccountUi.error(u, R.id.activity_update_pwd));
        // Using oldpass1 as the new password fails as the_same even though the confirmation
        // other12 differs, so sameness is checked before the confirmation.
        fill(u, "oldpass1", "oldpass1", "other12");
        u.findViewById(R.id.activity_update_pwd_ok).performClick();
        assertEquals(u.getString(R.string.activity_update_pwd_the_same), AccountUi.error(u, R.id.activity_update_new_pwd));
        fill(u, "oldpass1", "new1", "new2");
        u.findViewById(R.id.activity_update_pwd_ok).performClick();
        assertEquals(u.getString(R.string.activity_update_pwd_confirm_error), AccountUi.error(u, R.id.activity_update_check_pwd));
        fill(u, "oldpass1", "new1", "new1");
        u.findViewById(R.id.activity_update_pwd_ok).performClick();
        assertEquals(u.getString(R.string.activity_login_six_pass), AccountUi.error(u, R.id.activity_update_new_pwd));

        fill(u, "wrongpw1", "newpass2", "newpass2");
        // A well-formed but wrong old password passes the local checks. The server refuses it, and
        // the screen shows the same activity_login_error_pass text as the empty-field error, this
        // time as a toast.
        assertEquals(u.getString(R.string.activity_login_error_pass), AccountUi.toastOnClick(u, R.id.activity_update_pwd_ok));
        // The refusal left the old password in place.
        assertTrue(login(user, "oldpass1").contains("\"result_code\":\"1\""));
    }
}
