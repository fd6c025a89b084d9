/*
 * Static wrappers over the LocalBluetoothLEManager singleton: init with a context, a find-device
 * alert at a given level, and a battery listener. The listener is kept in a static field so that
 * exactly the registered one can be removed later.
 */
package com.obveria.smuu.bluetooth.bt.s;

import android.content.Context;
import android.util.Log;

import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.leprofiles.bas.BatteryChangeListener;

/**
 * The watch's LE profiles: proximity/find-me (alert level 0 off, 2 high) and the battery level,
 * over the MTK LocalBluetoothLEManager. One battery listener at a time.
 */
public class LocalPxpFmpController {
    private static final String TAG = "AppManager/PxpFmp/Controller";

    private static BatteryChangeListener sBatteryChangeListener;

    public static void initPxpFmpFunctions(Context context) {
        Log.i(TAG, "initPxpFmpFunctions()");
        LocalBluetoothLEManager.getInstance().init(context);
    }

    public static synchronized void registerBatteryLevelListener(BatteryChangeListener listener) {
        // Any earlier listener is removed first, so the manager holds at most one from this class;
        // the lock keeps register and unregister from interleaving.
        unregisterBatteryLevelListener();
        sBatteryChangeListener = listener;
        LocalBluetoothLEManager.getInstance().registerBatteryChangeListener(listener);
    }

    public static synchronized void unregisterBatteryLevelListener() {
        if (sBatteryChangeListener != null) {
            LocalBluetoothLEManager.getInstance().unregisterBatteryChangeListener(sBatteryChangeListener);
            sBatteryChangeListener = null;
        }
    }

    public static void findTargetDevice(int level) {
        Log.i(TAG, "findTargetDevice, level = " + level);
        LocalBluetoothLEManager.getInstance().findTargetDevice(level);
    }
}
