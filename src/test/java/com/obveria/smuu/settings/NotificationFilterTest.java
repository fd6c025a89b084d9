/*
 * Tests the per-app notification screen: a switch turned off is stored under that app's package
 * key, keeps that app's notifications from reaching the band, and the whole set is uploaded as one
 * string after the screen is left. A second test checks that the follow and private-message
 * switches are drawn from the static flags SmuuApplication holds.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.AppNotificationCheckout;
import com.obveria.smuu.activity.ApplicationNotificationActivity;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.service.notification.NotificationReceiver18;
import com.obveria.smuu.standin.BandStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 32: the per-app notification switches, kept per package and uploaded on leaving. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFilterTest {

    @Before
    public void fresh() {
        Rig.fresh();
    }

    /**
     * Feeds the app's notification listener one notification per package, titled with the package
     * name, then runs the looper one clock second and returns the titles the band received, so a
     * blocked package is simply missing from the list.
     */
    private static List<String> forwarded(BandStandIn band, String... packages) {
        NotificationReceiver18 receiver = Robolectric.buildService(NotificationReceiver18.class).create().get();
        for (String pkg : packages) {
            Notification n = new Notification.Builder(Rig.app(), "c").setContentTitle(pkg).setContentText("hi").build();
            // The StatusBarNotification is built directly, with the package as both package and op
            // package, id 1 and the current user.
            receiver.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                    Process.myUserHandle(), null, 0));
        }
        Rig.idle(1);
        List<String> titles = new ArrayList<>();
        for (BandStandIn.Notice notice : band.getNotices()) {
            titles.add(notice.title);
        }
        return titles;
    }

    @Test
    public void switchesAreKeptPerPackageFilterTheBandAndAreUploaded() throws Exception {
        Rig.account();
        MainActivity main = Rig.start(true);
        ActivityController<AppNotificationCheckout> screen = Rig.open(main, Rig.TAB_DEVICE, R.id.activity_set_app_notie);
        AppNotificationCheckout checkout = screen.get();
        // Notification access is not granted, so its settings screen is opened.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(checkout).getNextStartedActivity().getAction());

        checkout.findViewById(R.id.actiivty_application_notification_whatsapp_image_click).performClick();
        // Turning one app off leaves the master switch, stored under nt_activity_all, at 1.
        assertEquals(0, Rig.app().getNotifcation("nt_activity_com.whatsapp"));
        assertEquals(1, Rig.app().getNotifcation("nt_activity_all"));
        assertEquals(R.drawable.activity_drink_water_off_image,
                Rig.background(checkout.findViewById(R.id.actiivty_application_notification_whatsapp_image_click)));
        assertEquals(List.of("com.facebook.katana"), forwarded(Rig.band, "com.whatsapp", "com.facebook.katana"));

        checkout.findViewById(R.id.application_activity_return).performClick();
        screen.pause().stop().destroy();
        Rig.await(() -> {
            try {
                // Fourteen characters, one per switch index checked at the end, with a single 0
                // for the app turned off.
                return "11111111101111".equals(Rig.deviceSettings().getString("notifications"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The master switch turns every app off, itself included.
        checkout = Rig.<AppNotificationCheckout>open(main, Rig.TAB_DEVICE, R.id.activity_set_app_notie).get();
        checkout.findViewById(R.id.actiivty_application_notification_all_image_click).performClick();
        for (int i = 0; i < 14; i++) {
            assertEquals(0, Rig.app().getNotifcation(i));
        }
    }

    @Test
    public void followAndPrivateMessageSwitchesShowTheirStoredState() {
        // The flags are static and read when the screen is built, so they are set before setup();
        // one on and one off shows that each drawable follows its own flag.
        SmuuApplication.followImage = true;
        SmuuApplication.privateMessage = false;
        ApplicationNotificationActivity screen = Robolectric.buildActivity(ApplicationNotificationActivity.class).setup().get();
        assertEquals(R.drawable.activity_drink_water_on_image,
                Rig.background(screen.findViewById(R.id.actiivty_application_notification_follow_image_click)));
        assertEquals(R.drawable.activity_drink_water_off_image,
                Rig.background(screen.findViewById(R.id.actiivty_application_notification_private_message_image_click)));
    }
}
