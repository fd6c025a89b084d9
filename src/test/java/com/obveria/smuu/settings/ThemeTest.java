/*
 * Checks that the theme switch on the user tab changes the stored wall type and restarts the app
 * from LoadActivity. The test seeds the app's settings, starts MainActivity and opens the user
 * tab. It then clicks the switch image once and reads the new settings, the started intent and the
 * finishing state.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.LoadActivity;
import com.obveria.smuu.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: the men/women theme switch on the profile tab restarts the app in the other theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Resets Rig's shared test state before every test.
     */
    @Before
    public void fresh() {
        Rig.fresh();
    }

    @Test
    public void switchFlipsTheWallAndRestartsFromLoad() {
        Rig.app().setDeviceModel("dial", "1");
        Rig.app().setDeviceTypeWall("01");
        // The tab id starts at 3 so the later check for 0 shows that the switch reset it.
        Rig.app().setRunOrTabId(3);
        MainActivity main = Rig.start(false);
        main.findViewById(Rig.TAB_USER).performClick();
        Rig.idle(0);
        // The switch layout must be visible on the user tab before its image can be clicked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.switchTheme_layout).getVisibility());

        main.findViewById(R.id.women_water_open_image).performClick();
        assertEquals("02", Rig.app().getDeviceTypeWall());
        assertEquals(0, Rig.app().getRunOrTabId());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), restart.getComponent().getClassName());
        // The restart uses both flags, so LoadActivity starts in a cleared task rather than on top
        // of the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(main.isFinishing());
    }
}
