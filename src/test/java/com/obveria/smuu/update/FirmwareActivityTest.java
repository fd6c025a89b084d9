/*
 * Runs FirmwareActivity against the stub server, which offers version 3.60 as a hex file built by
 * UpdateKit.hexFile. The app meanwhile records model Up9_BLE and software Up9_BLE_V3.50. The first
 * test follows the path from the About screen: download into the app's external Firmware folder,
 * OTA update of a connected BandStandIn, then reconnection after the band restarts. The second
 * test covers an update without a band, an update with an invalid file and a download the server
 * cannot deliver. The third covers when a download is offered at all. Version checks and transfers
 * run off the main thread, so every step waits through UpdateKit.waitFor.
 */
package com.obveria.smuu.update;

import static com.obveria.smuu.update.UpdateKit.app;
import static com.obveria.smuu.update.UpdateKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.AboutActivity;
import com.obveria.smuu.activity.FirmwareActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.SharedPreferencesUtil;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Job 54: firmware update of the band from the About screen. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareActivityTest {
    private StubServer server;
    /**
     * Temporary directory the stub server serves firmware from.
     */
    private Path served;
    /**
     * Folder the screen downloads into and reads firmware from, under the app's external files
     * directory.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        UpdateKit.setUp();
        server = Server.get();
        // Each test gets its own new directory to serve from.
        served = Files.createTempDirectory("firmware");
        // Forty 16-byte data records, plus an extended-address record and an end record.
        UpdateKit.hexFile(served, "Up9_V3.60.hex", 40);
        server.setFirmwareFolder(served);
        server.setFirmwareVersion("3.60");
        // Storage permissions are granted before any screen is built.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferencesUtil.setDeviceModel(app(), "model", "Up9_BLE");
        // The recorded 3.50 differs from the server's 3.60, so by default a download is offered.
        SharedPreferencesUtil.setSoftwareVersion(app(), "Up9_BLE_V3.50");
        folder = new File(app().getExternalFilesDir(null), "Firmware");
    }

    @After
    public void tearDown() {
        UpdateKit.tearDown();
    }

    /**
     * Clears toasts first so that shownToastCount counts only this screen's toasts. Returns once
     * the download button is visible or any toast has shown.
     */
    private FirmwareActivity open() throws InterruptedException {
        ShadowToast.reset();
        FirmwareActivity activity = Robolectric.buildActivity(FirmwareActivity.class).setup().get();
        // waitFor stops after about 5 s without failing, so callers assert what they need
        // afterwards.
        waitFor(() -> shown(activity, R.id.firmware_activtiy_download_start) || ShadowToast.shownToastCount() > 0);
        return activity;
    }

    private static boolean shown(FirmwareActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(FirmwareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadedFirmwareGoesToTheBandAndTheBandIsReconnected() throws Exception {
        BandStandIn band = UpdateKit.connectedBand();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.activity_about_firmware_update).performClick();
        // The About button starts FirmwareActivity, and the test builds that screen from the same
        // intent.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(FirmwareActivity.class.getName(), next.getComponent().getClassName());
        FirmwareActivity activity = Robolectric.buildActivity(FirmwareActivity.class, next).setup().get();
        waitFor(() -> shown(activity, R.id.firmware_activtiy_download_start));
        assertEquals("New firmware version: 3.60", text(activity, R.id.version));

        activity.findViewById(R.id.firmware_activtiy_download_start).performClick();
        // The title reaches "Downloading: 100 %" when the file is in; one more second lets the
        // completion toast appear.
        waitFor(() -> text(activity, R.id.title).equals("Downloading: 100 %"));
        UpdateKit.idleFor(1);
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        File downloaded = new File(folder, "Up9_V3.60.hex");
        // The download must match the served file byte for byte and keep its name inside folder.
        assertArrayEquals(Files.readAllBytes(served.resolve("Up9_V3.60.hex")), Files.readAllBytes(downloaded.toPath()));
        assertFalse(shown(activity, R.id.firmware_activtiy_download_start));

        activity.findViewById(R.id.firmware_activtiy_update_start).performClick();
        waitFor(() -> text(activity, R.id.current_opertion).equals("Update complete"));
        assertEquals("Update complete", text(activity, R.id.current_opertion));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        // A successful update deletes the downloaded file and hides the update button.
        assertFalse(downloaded.exists());
        assertFalse(shown(activity, R.id.firmware_activtiy_update_start));

        // The band restarts with the new firmware; the screen's discovery finds it and reconnects.
        band.powerOff();
        waitFor(() -> !SmuuApplication.getApplication().isConnect());
        band.powerOn();
        // The screen's discovery is still running, and the found-device broadcast with the band
        // leads it to reconnect.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band.getDevice()));
        waitFor(band::isConnected);
        assertTrue(band.isConnected());
    }

    @Test
    public void updateStopsWithoutBandOrWithBadFileAndDownloadFailureLeavesNoFile() throws Exception {
        // mkdirs returning true shows the folder was created here. The non-firmware ble.hex makes
        // the update button available with no download.
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "ble.hex").toPath(), "not a firmware file\n".getBytes());
        FirmwareActivity activity = open();
        // An existing ble.hex alone makes the update button visible.
        assertTrue(shown(activity, R.id.firmware_activtiy_update_start));

        // No band saved or connected: the screen says so and looks for one.
        activity.findViewById(R.id.firmware_activtiy_update_start).performClick();
        // No band has been saved at this point; connectedBand is only called further down.
        UpdateKit.idleFor(0);
        assertEquals("No band has been connected yet. Please connect your band first.", ShadowToast.getTextOfLatestToast());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals("Checking the band…", text(activity, R.id.current_opertion));

        // With the band, the OTA SDK refuses the file.
        UpdateKit.connectedBand();
        activity.findViewById(R.id.firmware_activtiy_update_start).performClick();
        waitFor(() -> text(activity, R.id.current_opertion).startsWith("Update failed"));
        assertEquals("Update failed (error 5). Please try again.", text(activity, R.id.current_opertion));
        // After the failure the button stays clickable, so the user can try again.
        assertTrue(activity.findViewById(R.id.firmware_activtiy_update_start).isClickable());

        // The server offers a file it then cannot deliver.
        assertTrue(new File(folder, "ble.hex").delete());
        FirmwareActivity second = open();
        // The served folder is replaced only after the second screen has read the offer, so the
        // version check passes but the file request fails.
        server.setFirmwareFolder(Files.createTempDirectory("gone"));
        second.findViewById(R.id.firmware_activtiy_download_start).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind in folder.
        assertEquals(0, folder.list().length);
        assertFalse(shown(second, R.id.firmware_activtiy_update_start));
    }

    @Test
    public void downloadIsOfferedOnlyForAnotherVersionAfterTheV() throws Exception {
        // The recorded version equals the server's, so the screen shows a toast and no download
        // button.
        SharedPreferencesUtil.setSoftwareVersion(app(), "Up9_BLE_V3.60");
        FirmwareActivity same = open();
        assertEquals("Your firmware is already up to date", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(same, R.id.firmware_activtiy_download_start));

        // A version too short to carry "V<version>" is not compared at all.
        SharedPreferencesUtil.setSoftwareVersion(app(), "3.50");
        FirmwareActivity unknown = open();
        // Waits for the second ota.php request, the first having come from the screen above, so
        // the check has finished before the test asserts that nothing was shown.
        waitFor(() -> server.log().stream().filter(l -> l.startsWith("/app/ota.php")).count() >= 2);
        UpdateKit.idleFor(1);
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(shown(unknown, R.id.firmware_activtiy_download_start));
    }
}
