/*
 * Walks QR pairing from the device tab through ScanActivity to the saved link settings and the
 * restart into LoadActivity. A scan result is delivered by calling the scan view's delegate, taken
 * by reflection, so no camera frame is needed. Other tests pass code texts straight to
 * MainActivity.backDeviceFragment to tabulate the model, dial and device kind for each code, and
 * to check when the theme value forces a restart. The last test checks that the camera opens only
 * after the permission result arrives.
 */
package com.obveria.smuu.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.LoadActivity;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.ScanActivity;
import com.obveria.smuu.application.SmuuApplication;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 10: pairing by QR code. */
@RunWith(RobolectricTestRunner.class)
public class QrPairingTest {

    @BeforeClass
    public static void fresh() {
        Link.forget();
    }

    @After
    public void tidy() {
        Link.forget();
    }

    @Test
    public void bandCodeIsSavedAndRestartsIntoTheWomensTheme() {
        Link.service();
        ActivityController<MainActivity> controller = Link.main();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_activity_device_layout).performClick();
        Link.idle();
        // Clears earlier starts, so the next started activity is the one the device image
        // launches.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.fragment_device_shoubiao_image).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // Pauses and stops MainActivity, as happens when the scan screen covers it.
        controller.pause().stop();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        QRCodeView view = scan.findViewById(R.id.scan_activity_scan_view);
        // The delegate is the listener registered on the scan view, and calling it delivers a
        // decoded text directly.
        QRCodeView.Delegate delegate = ReflectionHelpers.getField(view, "mDelegate");
        // The address comes in lower case, yet the saved device below equals the upper-case
        // BAND_MAC, so it is upper-cased before saving.
        delegate.onScanQRCodeSuccess("c1:22:33:44:55:66 10 02");
        Link.idle();
        assertTrue(scan.isFinishing());
        SmuuApplication app = Link.app();
        assertEquals("true", app.getIsLinkState());
        assertTrue(app.isScanQC());
        assertEquals(Link.BAND_MAC, app.getConnectDevice());

        // Bringing MainActivity back applies the scanned code, which fills in the model, dial,
        // kind and theme value checked below.
        controller.restart().resume();
        Link.idle();
        assertEquals("Up9_BLE", app.getDeviceModel("model"));
        assertEquals("2", app.getDeviceModel("dial"));
        assertEquals(2, app.getDeviceType());
        assertEquals(Link.BAND_MAC, app.getMac());
        // The theme value equals the code's last field, "02" from "10 02".
        assertEquals("02", app.getDeviceTypeWall());
        assertEquals(main.getString(R.string.application_restart), ShadowToast.getTextOfLatestToast());
        // The restart toast shows at once, but LoadActivity starts only after the 3 s wait below.
        assertFalse(Link.started(main, LoadActivity.class));
        Link.idleFor(3000);
        assertTrue(Link.started(main, LoadActivity.class));
    }

    @Test
    public void eachModelCodeGivesItsModelDialAndDeviceKind() {
        Link.service();
        MainActivity main = Link.main().get();
        main.findViewById(R.id.main_activity_device_layout).performClick();
        Link.idle();
        SmuuApplication app = Link.app();
        // Each row is the code fields, then the expected model, dial and device type.
        String[][] codes = {
                {"10 02", "Up9_BLE", "2", "2"}, {"11 02", "Up6_BLE", "1", "2"}, {"13 02", "Up6 Pro", "1", "2"},
                {"10 06", "I8_BLE", "1", "2"}, {"10 07", "H66_BLE", "2", "2"}, {"10 08", "T89_BLE", "1", "2"},
                {"11 03", "X1", "1", "2"}, {"00 00", "TW", "0", "1"},
        };
        for (String[] code : codes) {
            // Calls the handler directly with the address and code, as the scan screen's result
            // would.
            main.backDeviceFragment(Link.BAND_MAC + " " + code[0]);
            // The code is the assertion message, so a failure names its row.
            assertEquals(code[0], code[1], app.getDeviceModel("model"));
            assertEquals(code[0], code[2], app.getDeviceModel("dial"));
            assertEquals(code[0], Integer.parseInt(code[3]), app.getDeviceType());
            assertEquals(Link.BAND_MAC, app.getMac());
        }
        // An unknown code keeps the model and dial before it.
        main.backDeviceFragment(Link.BAND_MAC + " 19 09");
        assertEquals("TW", app.getDeviceModel("model"));
        assertEquals(1, app.getDeviceType());
        // A text of another length is no device code.
        main.backDeviceFragment(Link.BAND_MAC);
        // Both the address fields are emptied, and not left at the band's address.
        assertEquals("", app.getMac());
        assertEquals("", app.getAddress());
    }

    @Test
    public void onlyProjectZeroWithCustomerTwoIsTheWomensTheme() {
        Link.service();
        MainActivity main = Link.main().get();
        main.findViewById(R.id.main_activity_device_layout).performClick();
        Link.idle();
        SmuuApplication app = Link.app();
        app.setDeviceTypeWall("02");
        // A code whose last field is "02" gives "01" here, so the last field alone does not decide
        // the theme.
        main.backDeviceFragment(Link.BAND_MAC + " 11 02");
        assertEquals("01", app.getDeviceTypeWall());
        // The theme change restarts into LoadActivity within a second.
        Link.idleFor(1000);
        assertTrue(Link.started(main, LoadActivity.class));

        // Already in the women's theme: the same band reconnects without a restart...
        app.setDeviceTypeWall("02");
        app.setDeviceModel("dial", "2");
        // The link state is set to false before this code arrives.
        app.setIsLinkState("false");
        ShadowToast.reset();
        main.backDeviceFragment(Link.BAND_MAC + " 10 02");
        Link.idleFor(3000);
        // The toast is the connected-device text rather than the restart text.
        assertEquals(main.getString(R.string.fragment_device_curr), ShadowToast.getTextOfLatestToast());
        assertFalse(Link.started(main, LoadActivity.class));
        // ...unless the band before it had a square dial.
        app.setDeviceModel("dial", "1");
        main.backDeviceFragment(Link.BAND_MAC + " 10 02");
        // The theme value is set at once, and the restart follows after 3 s.
        assertEquals("02", app.getDeviceTypeWall());
        Link.idleFor(3000);
        assertTrue(Link.started(main, LoadActivity.class));
    }

    @Test
    public void cameraOpensOnceThePermissionIsGranted() {
        // Before the grant the camera cannot be opened: here the phone offers none yet.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        QRCodeView view = scan.findViewById(R.id.scan_activity_scan_view);
        // No camera has been opened before the permission result.
        assertNull(ReflectionHelpers.getField(view, "mCamera"));

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0, so the scan view has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(Link.app()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with a granted result is what makes the scan view open the camera.
        scan.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ReflectionHelpers.getField(view, "mCamera"));
    }
}
