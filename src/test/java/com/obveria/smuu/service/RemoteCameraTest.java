/*
 * Checks remote camera control from a band. The first SET,14,1 broadcasts the camera action with
 * type "1", starts the still-image camera and is acknowledged with RET,SET,14,1. A further
 * SET,14,1 while the camera is open presses the shutter as camera-button down and up broadcasts.
 * SET,14,0 clears the app's open-camera flag. A watch can open the camera either with a SET frame
 * or with rcamera frames.
 */
package com.obveria.smuu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.standin.BandStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 43: the device's SET,14 opens the phone's camera and then works its shutter. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCameraTest {

    /**
     * Scans every broadcast since the test began, so counts include earlier steps of the same
     * test.
     */
    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(Devices.app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void bandOpensCameraThenPressesShutter() {
        BandStandIn band = Devices.band();
        band.sendText("SET,14,1");
        Devices.idle();
        List<Intent> camera = broadcasts(SmuuBluetoothManager.SMUU_ACTION_CAMERA);
        assertEquals(1, camera.size());
        assertEquals("1", camera.get(0).getStringExtra(SmuuBluetoothManager.SMUU_ACTION_CAMERA_TYPE));
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent started = shadowOf(Devices.app()).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());
        assertTrue(band.getCommands().contains("RET,SET,14,1"));

        band.sendText("SET,14,1");
        Devices.idle();
        // With the camera open, the second command starts no activity and presses the shutter
        // instead.
        assertNull(shadowOf(Devices.app()).getNextStartedActivity());
        List<Intent> shutter = broadcasts(Intent.ACTION_CAMERA_BUTTON);
        // Exactly two camera-button broadcasts: the down and the up of one shutter press.
        assertEquals(2, shutter.size());
        KeyEvent down = shutter.get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        KeyEvent up = shutter.get(1).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_CAMERA, down.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
        assertEquals(KeyEvent.ACTION_UP, up.getAction());

        band.sendText("SET,14,0");
        Devices.idle();
        assertFalse(Devices.app().isOpenCamare());
    }

    @Test
    public void watchOpensCameraOnBothChannels() {
        WatchStandIn watch = Devices.watch();
        watch.push(WatchStandIn.excdFrame("SET,14,1"));
        Devices.idle();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(Devices.app()).getNextStartedActivity().getAction());
        assertTrue(watch.getCommands().contains("RET,SET,14,1"));

        // The rcamera frame with "0" closes the camera and "1" opens it again.
        watch.push(WatchStandIn.frame("rcamera", "rcamera_apk", "0"));
        Devices.idle();
        assertFalse(Devices.app().isOpenCamare());
        watch.push(WatchStandIn.frame("rcamera", "rcamera_apk", "1"));
        Devices.idle();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(Devices.app()).getNextStartedActivity().getAction());
    }
}
