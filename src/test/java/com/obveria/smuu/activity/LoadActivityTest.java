/*
 * Drives the splash, LoadActivity, from fresh preferences and checks where it routes. A new user
 * goes to login, a logged-in user with wall type "02" goes to the period wizard, and one with "01"
 * goes to the main screen, whose four tab buttons each add their fragment. Each route is read from
 * the intent the splash starts, and that screen is then built from the same intent, as the system
 * would. One test checks what the application's own start leaves behind: a foreground SmuuService,
 * a scheduled job and one bound connection.
 */
package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import com.obveria.smuu.Host;
import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.service.SmuuService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    /**
     * Preferences are cached in a static field; without dropping them, a login state or wall type
     * left by an earlier test would change the route.
     */
    @org.junit.Before
    public void setUp() {
        Host.freshPreferences();
    }

    /**
     * Builds the splash through its whole lifecycle and waits in real time for it to start the
     * next screen; the test also fails if the splash is not finishing by then.
     */
    private Intent routeFromSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent next = Host.nextStartedActivity(splash);
        assertNotNull("the splash routes on", next);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void newUserIsRoutedToLoginWithItsFields() throws Exception {
        Intent next = routeFromSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.login_name_et));
        assertNotNull((EditText) login.findViewById(R.id.login_password_et));
        assertNotNull(login.findViewById(R.id.login_activity_login));
    }

    @Test
    public void loggedInWomenWallWithoutPeriodDataGoesToTheWizard() throws Exception {
        // Login state and wall type are stored before the splash is built because the splash reads
        // them to choose its route.
        SmuuApplication.getApplication().setUserLoginState(true);
        SmuuApplication.getApplication().setDeviceTypeWall("02");
        Intent next = routeFromSplash();
        assertEquals(GirlNavigationActivity.class.getName(), next.getComponent().getClassName());
        Activity wizard = Robolectric.buildActivity(GirlNavigationActivity.class, next).setup().get();
        assertNotNull(wizard.findViewById(R.id.navigation_ok));
    }

    @Test
    public void loggedInUserReachesMainWithItsFourTabs() throws Exception {
        SmuuApplication.getApplication().setUserLoginState(true);
        SmuuApplication.getApplication().setDeviceTypeWall("01");
        Intent next = routeFromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Creates the services the app has asked to start so far and registers their binders, so
        // any bind made while the main screen sets up finds a service.
        Host.startRequestedServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The run tab's fragment is already present right after setup, before any click, so it is
        // the starting tab.
        assertNotNull(main.getSupportFragmentManager()
                .findFragmentByTag(com.obveria.smuu.fragment.RunFragment.class.getName()));
        int[] tabs = {R.id.main_activity_run_layout, R.id.main_activity_smart_layout,
                R.id.main_activity_device_layout, R.id.main_activity_user_layout};
        // Each tab is clicked in turn, and the looper is idled after each click so its fragment
        // transaction completes; every tab should then have a fragment tagged with its class name.
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNotNull(main.getSupportFragmentManager()
                .findFragmentByTag(com.obveria.smuu.fragment.SmartFragment.class.getName()));
        assertNotNull(main.getSupportFragmentManager()
                .findFragmentByTag(com.obveria.smuu.fragment.DeviceFragment.class.getName()));
        assertNotNull(main.getSupportFragmentManager()
                .findFragmentByTag(com.obveria.smuu.fragment.UserFragment.class.getName()));
    }

    @Test
    public void applicationStartRunsTheServiceInTheForegroundAndSchedulesTheJob() throws Exception {
        // No splash is built here. The start request, the job and the bound connection all come
        // from the application's own start, which Robolectric runs before each test.
        Context app = SmuuApplication.getApplication();
        ShadowApplication shadowApp = shadowOf(SmuuApplication.getApplication());
        // Peeking leaves the request queued, unlike Host.startRequestedServices, which takes each
        // request off the queue.
        Intent started = shadowApp.peekNextStartedService();
        assertEquals(SmuuService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run requested services by itself, so the service is created and
        // started by hand with no flags and start id 1.
        SmuuService service = Robolectric.buildService(SmuuService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("SmuuService runs in the foreground", notification);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 is looked up directly; null means nothing is scheduled under that id.
        JobInfo job = scheduler.getPendingJob(1);
        assertNotNull(job);
        assertEquals(com.obveria.smuu.service.JobSchedulerService.class.getName(),
                job.getService().getClassName());
        // Exactly one connection is expected, so any extra bind made during start fails the test.
        assertEquals("LiveService is bound", 1, shadowApp.getBoundServiceConnections().size());
    }
}
