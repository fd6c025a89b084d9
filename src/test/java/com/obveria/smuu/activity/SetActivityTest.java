/*
 * Covers two paths from the user tab's settings entry into SetActivity: logging out, and the about
 * screen. The logout test first logs in through a real LoginActivity so the server holds a
 * session. It then confirms the logout dialog and checks the server, the application's login flags
 * and the move back to LoginActivity. The about test checks the version label, the cooperation
 * dialog and the two update entries.
 */
package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.application.SmuuApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    /**
     * The logout test reads the login state and the account from this application object after
     * logging out.
     */
    private final SmuuApplication app = SmuuApplication.getApplication();

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    private SetActivity open() {
        FragmentActivity tab = AccountUi.userTab();
        tab.findViewById(R.id.fragment_user_set).performClick();
        return AccountUi.open(tab, SetActivity.class);
    }

    @Test
    public void logOutFromSettingsEndsTheSession() {
        String user = AccountUi.newPhone();
        AccountUi.register(user, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountUi.type(login, R.id.login_name_et, user);
        AccountUi.type(login, R.id.login_password_et, "secret1");
        // The toast text is not checked here; what matters is that the server shows the user as
        // logged in before settings are opened.
        AccountUi.toastOnClick(login, R.id.login_activity_login);
        assertTrue(Server.get().loggedIn(user));

        SetActivity set = open();
        set.findViewById(R.id.set_activity_login_out).performClick();
        // The logout button only opens a confirmation dialog; the session is not ended until the
        // dialog's OK button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.device_out_dialog_ok).performClick();
        // The server may end the session later than the click, so the test waits on that condition
        // before it makes its assertions.
        AccountUi.waitFor(() -> !Server.get().loggedIn(user));
        assertFalse(Server.get().loggedIn(user));
        assertFalse(app.isUserLoginState());
        // After logout the stored account is the empty string, the same value
        // UpdatePwdActivityTest uses to mean that there is no account.
        assertEquals("", app.getUserAccount());
        assertNotNull(AccountUi.started(set, LoginActivity.class));
        assertTrue(set.isFinishing());
    }

    @Test
    public void aboutScreenShowsVersionDialogsAndUpdateScreens() {
        SetActivity set = open();
        set.findViewById(R.id.set_activity_about).performClick();
        AboutActivity about = AccountUi.open(set, AboutActivity.class);
        assertEquals("IMFit V1.5.4", ((TextView) about.findViewById(R.id.about_activity_verison_text)).getText().toString());

        about.findViewById(R.id.activity_about_cooperation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.activity_about_cooperation),
                ((TextView) dialog.findViewById(R.id.dialog_prompt_tltle)).getText().toString());
        // The dialog body is the two strings joined with nothing between them.
        assertEquals(about.getString(R.string.activity_about_email1) + about.getString(R.string.activity_about_email),
                ((TextView) dialog.findViewById(R.id.dialog_prompt_text)).getText().toString());
        dialog.findViewById(R.id.dialog_prompt_ok).performClick();
        assertFalse(dialog.isShowing());

        about.findViewById(R.id.activity_about_check_update).performClick();
        // Each update entry only starts another screen: AppActivity for checking updates and
        // FirmwareActivity for the firmware.
        assertNotNull(AccountUi.started(about, AppActivity.class));
        about.findViewById(R.id.activity_about_firmware_update).performClick();
        assertNotNull(AccountUi.started(about, FirmwareActivity.class));
    }
}
