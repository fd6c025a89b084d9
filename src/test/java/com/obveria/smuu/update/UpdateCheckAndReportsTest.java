/*
 * Checks the app-update prompt that MainActivity's user tab shows against the stub server's
 * version 1.6.0. It also checks the crash-report setup and the phone-info upload. installed sets
 * the installed versionName. openUserTab clicks the tab and waits until one more version reply has
 * been logged, as counted from ShadowLog. The report test connects a band and waits for its SET,45
 * command before it looks for the upload log.
 */
package com.obveria.smuu.update;

import static com.obveria.smuu.update.UpdateKit.app;
import static com.obveria.smuu.update.UpdateKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.standin.BandStandIn;
import com.tencent.bugly.crashreport.CrashReport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import stubserver.StubServer;

/** Job 51 (app update check) and job 53 (phone-info reports). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckAndReportsTest {
    private StubServer server;

    @Before
    public void setUp() {
        UpdateKit.setUp();
        server = Server.get();
        server.setAppVersion("1.6.0");
        // SmuuService is created before each test, so a band connected later has its replies
        // handled.
        UpdateKit.startService();
    }

    @After
    public void tearDown() {
        UpdateKit.tearDown();
    }

    private static void installed(String version) {
        // Robolectric's mutable package info lets each test choose the installed versionName.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = version;
    }

    private MainActivity openUserTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count is taken before the click, so the wait ends on the reply to this opening of
        // the tab.
        int asked = versionRequests();
        main.findViewById(R.id.main_activity_user_layout).performClick();
        waitFor(() -> versionRequests() > asked);
        // Each opening of the tab must make exactly one version request.
        assertEquals(asked + 1, versionRequests());
        // One more second lets a dialog appear, if there is one.
        UpdateKit.idleFor(1);
        return main;
    }

    /** Version replies MainActivity has read. */
    private static int versionRequests() {
        // Counts log entries under tag "wl" that begin with "Firmware apkVersion: ".
        return (int) ShadowLog.getLogsForTag("wl").stream().filter(l -> l.msg.startsWith("Firmware apkVersion: ")).count();
    }

    @Test
    public void firstUserTabShowsTheUpdateDialogWhoseUpdateButtonOpensTheStore() throws Exception {
        installed("1.5.3");
        MainActivity main = openUserTab();
        // The installed 1.5.3 differs from the server's 1.6.0, so an update dialog is expected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store intent uses a market URI with the app's package and is restricted to the
        // package named in the next assertion.
        assertEquals("market://details?id=com.obveria.smuu", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void updateDialogOnlyForAnotherServerVersionAndNeverFor154() throws Exception {
        // The installed version matches the server's, so no dialog is shown.
        installed("1.6.0");
        openUserTab();
        assertNull(ShadowDialog.getLatestDialog());

        // The release that skips the prompt, whatever the server says.
        installed("1.5.4");
        openUserTab();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportServicesAreSetUpAtStartAndEachTimeSettingGoesToBmob() throws Exception {
        // The crash-report app id and scene tag are already set when the application starts.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(501, CrashReport.getUserSceneTagId(app()));

        BandStandIn band = UpdateKit.connectedBand();
        // The upload log is checked only after the band has received its SET,45 command.
        waitFor(() -> band.getCommands().stream().anyMatch(c -> c.startsWith("SET,45,")));
        assertTrue(ShadowLog.getLogsForTag("gy").stream().anyMatch(l -> l.msg.equals("upPhoneInfo: 上传信息成功")));
    }
}
