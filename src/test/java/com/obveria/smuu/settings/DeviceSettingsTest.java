/*
 * Tests, under Robolectric, that the device tab's sedentary, drink-water and unit rows drive a
 * linked band, the app's stored settings and the account's device settings on the server. Each
 * test makes a fresh account with Rig, starts MainActivity, clicks through the tab, then advances
 * the main looper by clock seconds so the band can answer before the band's setting keys, the
 * store and the switch drawables are checked. Server uploads run on real threads, so each test
 * ends by polling the server through setting() until the expected value arrives.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.SedentaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 28-30: sedentary reminder, drink water and units, from the device tab to band and server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Before
    public void fresh() {
        Rig.fresh();
    }

    @Test
    public void sedentaryIntervalIsSentConfirmedAndUploaded() throws Exception {
        Rig.account();
        // Started unlinked so the first click reaches the no-link branch; Rig.start still waits
        // for the profile download because an account exists.
        MainActivity main = Rig.start(false);
        main.findViewById(Rig.TAB_DEVICE).performClick();
        Rig.idle(0);
        // Without a link the row only says so.
        main.findViewById(R.id.device_set_sedentary_reminder_layout).performClick();
        assertEquals(main.getString(R.string.activity_device_connect_text_3), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        Rig.link();
        ActivityController<SedentaryActivity> screen = Rig.open(main, Rig.TAB_DEVICE, R.id.device_set_sedentary_reminder_layout);
        SedentaryActivity sedentary = screen.get();
        sedentary.findViewById(R.id.activity_sedentary_time_30_layout).performClick();
        // One clock second lets the command reach the band and its reply come back; then key 12 on
        // the band and the stored interval both read 30, the 30-minute row is drawn on and the
        // no-reminder row off.
        Rig.idle(1);
        assertEquals("30", Rig.band.getSetting("12"));
        assertEquals("30", Rig.app().getSedentary());
        assertEquals(R.drawable.activity_drink_water_on_image,
                Rig.background(sedentary.findViewById(R.id.activity_sedentary_time_30_layout)));
        assertEquals(R.drawable.activity_drink_water_off_image,
                Rig.background(sedentary.findViewById(R.id.activity_sedentary_no_layout)));

        sedentary.findViewById(R.id.sedentary_activity_return).performClick();
        // The screen is left and torn down before the server's sedentary key is polled.
        screen.pause().stop().destroy();
        Rig.await(() -> "30".equals(setting("sedentary")));
    }

    @Test
    public void drinkWaterFlipsOnBandStoreAndServer() throws Exception {
        Rig.account();
        MainActivity main = Rig.start(true);
        main.findViewById(Rig.TAB_DEVICE).performClick();
        Rig.idle(0);
        main.findViewById(R.id.device_set_drink_water_layout).performClick();
        Rig.idle(1);
        assertEquals("1", Rig.band.getSetting("19"));
        assertEquals(1, Rig.app().getDrinkType("device_set_drinkwater"));
        // The band's RET,SET,19 redraws the switch.
        assertEquals(R.drawable.activity_drink_water_on_image,
                Rig.background(main.findViewById(R.id.device_set_drink_water_open_image)));
        Rig.await(() -> "1".equals(setting("water")));

        // A second click flips the same switch back, so band key 19, the image and the server's
        // water key all return to off.
        main.findViewById(R.id.device_set_drink_water_layout).performClick();
        Rig.idle(1);
        assertEquals("0", Rig.band.getSetting("19"));
        assertEquals(R.drawable.activity_drink_water_off_image,
                Rig.background(main.findViewById(R.id.device_set_drink_water_open_image)));
        Rig.await(() -> "0".equals(setting("water")));
    }

    @Test
    public void unitsSwitchBandScreensAndServer() throws Exception {
        Rig.account();
        MainActivity main = Rig.start(true);
        // The profile tab is open once, so it listens for the unit change.
        main.findViewById(Rig.TAB_USER).performClick();
        Rig.idle(0);
        assertEquals("175", ((TextView) main.findViewById(R.id.fragment_user_height)).getText().toString());
        main.findViewById(Rig.TAB_DEVICE).performClick();
        Rig.idle(0);
        main.findViewById(R.id.device_set_unit_layout).performClick();
        // The unit choice comes up in a PopupWindow built from the sex popup's layout, and its
        // female row is the one that selects unit 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sex_pop_female_layout).performClick();
        Rig.idle(1);
        assertEquals("1", Rig.band.getSetting("46"));
        assertEquals(1, Rig.app().getDrinkType("device_set_unit"));
        assertEquals(main.getString(R.string.frament_user_unit_en),
                ((TextView) main.findViewById(R.id.device_set_unit_check_text)).getText().toString());
        // The profile tab opened earlier now shows the stored height of 175 converted, as 6.
        assertEquals("6", ((TextView) main.findViewById(R.id.fragment_user_height)).getText().toString());
        Rig.await(() -> "1".equals(setting("unil")));
    }

    /**
     * Wraps the checked exception from the server call in an AssertionError so the call fits
     * inside the BooleanSupplier that Rig.await polls; a missing key then fails the test at once
     * instead of running out the wait.
     */
    private static String setting(String key) {
        try {
            return Rig.deviceSettings().getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
