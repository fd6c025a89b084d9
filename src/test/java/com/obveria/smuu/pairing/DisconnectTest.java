/*
 * Tests on a connected device tab: manual disconnect of a band and of a watch, removing the
 * device, and the band's scan command. Each test pairs a device and opens the device tab via
 * Link.onDeviceTab. After a disconnect or removal, 30 s of looper time is idled to check that no
 * automatic reconnect follows. Link.forget runs before the class and after each test.
 */
package com.obveria.smuu.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.view.DeviceDisDialog;
import com.obveria.smuu.view.DeviceUpdateDialog;
import com.obveria.smuu.standin.BandStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 12, 13 and 16: disconnect, remove the device, the band's scan command. */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    @BeforeClass
    public static void fresh() {
        Link.forget();
    }

    @After
    public void tidy() {
        Link.forget();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * While connected, the connect action asks for confirmation; the dialog's OK performs the
     * disconnect.
     */
    private static void confirmDisconnect(MainActivity main) {
        main.findViewById(R.id.device_connect_device_action).performClick();
        ((DeviceDisDialog) ShadowDialog.getLatestDialog()).mOk.performClick();
        Link.idle();
    }

    @Test
    public void bandDisconnectedByHandStaysOff() {
        BandStandIn band = Link.pairedBand();
        MainActivity main = Link.onDeviceTab();
        assertTrue(band.isConnected());
        confirmDisconnect(main);
        assertFalse(band.isConnected());
        assertFalse(Link.app().getCurrConnectState());
        assertFalse(Link.app().getActivityKeepAlive());
        // The hand-switch flag marks the disconnect as made by the user.
        assertTrue(Link.app().isHandSwitch());
        assertEquals(main.getString(R.string.activity_device_connect_text_3), text(main, R.id.device_connect_device_state_2));
        assertEquals(main.getString(R.string.activity_device_connect_text_5), text(main, R.id.device_connect_device_state));
        // Runs 30 seconds of scheduled work, so any reconnect timer would have fired.
        Link.idleFor(30000);
        assertFalse(band.isConnected());
    }

    @Test
    public void watchDisconnectedByHandStaysOff() {
        WatchStandIn watch = Link.pairedWatch();
        MainActivity main = Link.onDeviceTab();
        assertTrue(watch.isLinked());
        confirmDisconnect(main);
        assertFalse(watch.isLinked());
        assertFalse(Link.app().getCurrConnectState());
        assertEquals(main.getString(R.string.activity_device_connect_text_3), text(main, R.id.device_connect_device_state_2));
        Link.idleFor(30000);
        assertFalse(watch.isLinked());
    }

    @Test
    public void removedBandIsForgottenWithItsFiles() throws Exception {
        BandStandIn band = Link.pairedBand();
        MainActivity main = Link.onDeviceTab();
        File firmware = new File(main.getExternalFilesDir(null), "Firmware/ble.hex");
        File wall = new File(ImageDispose.reFilesDirParent, "TSBG.jpg");
        File dial = new File(ImageDispose.reFilesDirParent, "p00.png");
        // createNewFile returning true shows each file did not exist before, so the checks after
        // removal show that it deleted them.
        for (File file : new File[]{firmware, wall, dial}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        main.findViewById(R.id.device_connect_update_device).performClick();
        ((DeviceUpdateDialog) ShadowDialog.getLatestDialog()).mOk.performClick();
        Link.idle();
        assertFalse(band.isConnected());
        assertFalse(Link.app().getCurrConnectState());
        // Removal leaves "1" as the stored connect device.
        assertEquals("1", Link.app().getConnectDevice());
        assertFalse(firmware.exists());
        assertFalse(wall.exists());
        assertFalse(dial.exists());
        // The no-device view is shown once the device is removed.
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_fragment_no_connncet_device_view).getVisibility());
        Link.idleFor(30000);
        assertFalse(band.isConnected());
    }

    @Test
    public void scanCommandAsksTheBandAndEndsOnOk() {
        BandStandIn band = Link.pairedBand();
        MainActivity main = Link.onDeviceTab();
        main.findViewById(R.id.device_connect_scan_device).performClick();
        Link.idle();
        // Pressing scan sends SET,20,1 to the band, and OK on the prompt sends SET,20,0.
        assertTrue(band.getCommands().contains("SET,20,1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.activity_scan_scan),
                ((TextView) dialog.findViewById(R.id.dialog_prompt_tltle)).getText().toString());
        dialog.findViewById(R.id.dialog_prompt_ok).performClick();
        Link.idle();
        assertFalse(dialog.isShowing());
        assertTrue(band.getCommands().contains("SET,20,0"));

        // Without a connection the command is refused.
        confirmDisconnect(main);
        // The count before the refused press; it must not grow.
        int sent = band.getCommands().size();
        main.findViewById(R.id.device_connect_scan_device).performClick();
        assertEquals(main.getString(R.string.activity_device_connect_text_3), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, band.getCommands().size());
    }
}
