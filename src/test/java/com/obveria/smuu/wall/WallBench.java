package com.obveria.smuu.wall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obveria.smuu.Host;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.BandBleCallBackImpl;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.okhttp.CallManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

/**
 * The phone side of the watch-face tests: the app's process singletons made afresh for this test's
 * Application, SmuuService running and bound, a band stand-in switched on, MainActivity on its
 * second tab (SmartFragment).
 */
final class WallBench {
    static final String MAC = "C0:11:22:33:44:09";

    private WallBench() {
    }

    static SmuuApplication app() {
        return SmuuApplication.getApplication();
    }

    /** A paired band of this model and dial shape ("1" square, "2" round), switched on, not linked. */
    static BandStandIn band(String model, String dial) {
        Server.get();
        Host.freshPreferences();
        // The time sync reads the zone as the phone shows it, "GMT+08:00".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        ReflectionHelpers.setStaticField(BandUtil.class, "bandUtil", null);
        BandUtil bandUtil = BandUtil.getBandUtil(app());
        bandUtil.setBandBleCallBack(BandBleCallBackImpl.getBandBleCallBack());
        ReflectionHelpers.setStaticField(SmuuApplication.class, "bandUtil", bandUtil);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        SmuuBluetoothManager.smuuBluetoothManager = null;
        CallManager.smuuCallManager = null;
        app().setDeviceModel("model", model);
        app().setDeviceModel("dial", dial);
        app().setDeviceType(2);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmuuService service = Robolectric.buildService(SmuuService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), SmuuService.class),
                service.onBind(null));
        // The link-up time sync sleeps 20 s on a thread of its own; these tests do not wait for it.
        bandUtil.setBleStateChangerListener(null);
        BandStandIn band = new BandStandIn(MAC, model);
        band.powerOn();
        return band;
    }

    static void link() {
        SmuuApplication.getBandUtil().connectDevice(MAC);
        idle(1000);
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    /** Opens the second tab, the watch faces, and forgets the screens and toasts from before. */
    static void smartTab(MainActivity main) {
        main.findViewById(R.id.main_activity_smart_layout).performClick();
        idle(0);
        while (next(main) != null || shadowOf(main).getNextStartedActivityForResult() != null) {
            idle(0);
        }
        ShadowToast.reset();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the clock on in small steps until the band has a new whole image (or 3 s have passed). */
    static byte[] untilImage(BandStandIn band) {
        byte[] before = band.getLastImage();
        for (int i = 0; i < 30 && band.getLastImage() == before; i++) {
            idle(100);
        }
        return band.getLastImage();
    }

    static TextView dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }
}
