package com.obveria.smuu.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.SharedPreferencesUtil;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the update, report and debug-screen tests. */
final class UpdateKit {
    private static int bands;

    private UpdateKit() {
    }

    private static TimeZone zone;

    /**
     * A zone whose short name is long enough for SmuuBluetoothManager.getCurrentTimeZone (a short
     * one makes it toast from the band's connect thread, which throws), whatever the machine's.
     */
    static void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * Ends the band connect threads' 20 s sleep before their second time setting (an interrupt
     * skips it), so none sends after the zone is put back, then puts it back.
     */
    static void tearDown() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().equals("isBleConnect")) {
                    thread.getKey().interrupt();
                }
            }
        }
        TimeZone.setDefault(zone);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper while work on other threads (HTTP, OTA) goes on, until done or ~5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A powered band, saved as the app's device, that the app has connected, with SmuuService
     * handing its replies on. Each call uses a new address, so BandUtil's link of an earlier test
     * is dropped.
     */
    static BandStandIn connectedBand() throws InterruptedException {
        BandStandIn band = savedBand();
        band.powerOn();
        startService();
        SmuuApplication.getBandUtil().connectDevice(band.getDevice().getAddress());
        waitFor(band::isConnected);
        assertTrue(band.isConnected() && SmuuApplication.getApplication().isConnect());
        return band;
    }

    /** SmuuService, as the app starts it, bound to the activities that bind it. */
    static void startService() {
        SmuuService service = Robolectric.buildService(SmuuService.class).create().get();
        Intent intent = new Intent(app(), SmuuService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    /** A band (switched off) saved as the app's device. */
    static BandStandIn savedBand() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String mac = String.format("C0:11:22:33:44:%02X", ++bands);
        SharedPreferencesUtil.setDeviceType(app(), Constant.DEVICE_TYPE_BRACELET);
        SharedPreferencesUtil.saveConnectDevice(app(), mac);
        return new BandStandIn(mac, "Up9_BLE");
    }

    /** An Intel HEX firmware file with this many 16-byte data records. */
    static Path hexFile(Path dir, String name, int records) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(record(4, 0, new byte[] {0x11, 0x00}));
        for (int r = 0; r < records; r++) {
            byte[] data = new byte[16];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (r + i);
            }
            lines.add(record(0, r * 16, data));
        }
        lines.add(record(1, 0, new byte[0]));
        return Files.write(dir.resolve(name), lines);
    }

    private static String record(int type, int address, byte[] data) {
        StringBuilder line = new StringBuilder(String.format(":%02X%04X%02X", data.length, address, type));
        int sum = data.length + (address >> 8) + (address & 0xFF) + type;
        for (byte b : data) {
            line.append(String.format("%02X", b & 0xFF));
            sum += b & 0xFF;
        }
        return line.append(String.format("%02X", -sum & 0xFF)).toString();
    }
}
