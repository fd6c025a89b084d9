/*
 * Drives the register screen end to end under Robolectric. Each test resets account state through
 * AccountUi, builds a LoginActivity and clicks its register link to reach RegisterActivity, then
 * types into the four fields through AccountUi. The first test requests a code, registers with it
 * and follows the 60 s resend countdown. The second opens the agreement page from its bundled
 * asset. The third walks the local format checks and then the refusal for a phone that is already
 * registered, reading toasts, field errors and started activities.
 */
package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.okhttp.CallManager;
import java.io.InputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    private RegisterActivity open() {
        // The register screen is reached the way a user reaches it, so the click on
        // login_activity_register must start RegisterActivity before AccountUi.open can return it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_activity_register).performClick();
        return AccountUi.open(login, RegisterActivity.class);
    }

    /**
     * Every call rewrites all four fields, name, code, password and confirmation, so each check in
     * a test starts from the form given here rather than from the previous one.
     */
    private void fill(RegisterActivity r, String user, String code, String pwd, String again) {
        AccountUi.type(r, R.id.login_name_et, user);
        AccountUi.type(r, R.id.login_register_et, code);
        AccountUi.type(r, R.id.login_pwd_et, pwd);
        AccountUi.type(r, R.id.login_pwd_again_et, again);
    }

    @Test
    public void registerWithTheCodeTheServerSent() {
        RegisterActivity r = open();
        String user = AccountUi.newPhone();
        // The agreement hint is clicked before a code is requested; the format test shows that a
        // request made without this click only toasts activity_login_hint3.
        r.findViewById(R.id.activity_login_hint_iv).performClick();
        AccountUi.type(r, R.id.login_name_et, user);
        r.findViewById(R.id.register_get_verification_layout).performClick();
        // Runs the main-thread work queued by the click before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = r.findViewById(R.id.register_get_verification_tv);
        // Right after the request the label reads 60 followed by the countdown suffix, and the
        // request button is disabled while the count runs.
        assertEquals("60" + r.getString(R.string.activity_loing_get_code_countdown), countdown.getText().toString());
        assertFalse(r.findViewById(R.id.register_get_verification_layout).isEnabled());
        // The code the server issued for this phone is fetched, so the test knows which value is
        // the right one.
        String code = AccountUi.waitCode("register", user);

        // The wrong code always differs from the real one: if the server sent 000000 the test
        // types 000001, otherwise it types 000000.
        fill(r, user, code.equals("000000") ? "000001" : "000000", "secret1", "secret1");
        assertEquals(r.getString(R.string.activity_loing_code_error), AccountUi.toastOnClick(r, R.id.register_login_layout));
        // Only the code field is retyped, because the name and both passwords keep the values that
        // fill set.
        AccountUi.type(r, R.id.login_register_et, code);
        assertEquals(r.getString(R.string.activity_loing_user_resgit_success), AccountUi.toastOnClick(r, R.id.register_login_layout));
        // A successful registration returns to LoginActivity, and a direct httpLogin call with the
        // new password answers result_code 1.
        assertNotNull(AccountUi.started(r, LoginActivity.class));
        assertTrue(AccountUi.call(() -> CallManager.getCallManager().httpLogin(user, "secret1")).contains("\"result_code\":\"1\""));

        // The looper is moved forward 58 s and the button is still disabled; 3 more seconds pass
        // the 60 s of the countdown, so the label goes back to activity_loing_get_code and the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(r.findViewById(R.id.register_get_verification_layout).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(r.getString(R.string.activity_loing_get_code), countdown.getText().toString());
        assertTrue(r.findViewById(R.id.register_get_verification_layout).isEnabled());
    }

    @Test
    public void agreementLinkShowsTheAgreement() throws Exception {
        RegisterActivity r = open();
        r.findViewById(R.id.activity_login_hint_tv2).performClick();
        SetActivityUserAgreement agreement = AccountUi.open(r, SetActivityUserAgreement.class);
        // The agreement comes from the app's assets and not from the network: the WebView's last
        // URL is the android_asset file, and the same file, read through the AssetManager as
        // UTF-8, contains the word Agreement.
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/agreement.html", url);
        try (InputStream page = agreement.getAssets().open("html/agreement.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Agreement"));
        }
        agreement.findViewById(R.id.set_activity_return).performClick();
        // The return control closes the agreement screen, which shows as isFinishing.
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void formatChecksAndServerRefusals() {
        RegisterActivity r = open();
        String user = AccountUi.newPhone();
        AccountUi.type(r, R.id.login_name_et, user);
        // A code request made before the agreement hint layout is clicked toasts
        // activity_login_hint3. The click that follows comes before every later request in this
        // test.
        assertEquals(r.getString(R.string.activity_login_hint3), AccountUi.toastOnClick(r, R.id.register_get_verification_layout));
        r.findViewById(R.id.activity_login_hint_layout).performClick();

        // Each form below fails one local check. The error lands on the field it names, except an
        // empty code, which is reported as a toast. The checks are an empty name, then me@mail
        // rejected as an email, then the seven-digit 1234567 rejected as a phone, then an empty
        // code, then a five-character password, then a confirmation that differs.
        fill(r, "", "", "", "");
        r.findViewById(R.id.register_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_phone_email_null), AccountUi.error(r, R.id.login_name_et));
        fill(r, "me@mail", "", "", "");
        r.findViewById(R.id.register_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_email), AccountUi.error(r, R.id.login_name_et));
        fill(r, "1234567", "", "", "");
        r.findViewById(R.id.register_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_phone), AccountUi.error(r, R.id.login_name_et));
        fill(r, user, "", "secret1", "secret1");
        assertEquals(r.getString(R.string.activity_login_code), AccountUi.toastOnClick(r, R.id.register_login_layout));
        fill(r, user, "123456", "12345", "12345");
        r.findViewById(R.id.register_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_six_pass), AccountUi.error(r, R.id.login_pwd_et));
        fill(r, user, "123456", "secret1", "secret2");
        r.findViewById(R.id.register_login_layout).performClick();
        assertEquals(r.getString(R.string.activity_login_error_pass), AccountUi.error(r, R.id.login_pwd_again_et));
        // After the refused request and the failed submits, no register code exists for this
        // phone.
        assertNull(AccountUi.code("register", user));

        // A code for an account that is taken: the server refuses and the button is free again.
        AccountUi.register(user, "secret1");
        // Once the phone is registered, a code request toasts activity_loing_user_again, the
        // button is enabled again instead of counting down, and no LoginActivity is started.
        assertEquals(r.getString(R.string.activity_loing_user_again), AccountUi.toastOnClick(r, R.id.register_get_verification_layout));
        assertTrue(r.findViewById(R.id.register_get_verification_layout).isEnabled());
        assertNull(AccountUi.started(r, LoginActivity.class));
    }
}
