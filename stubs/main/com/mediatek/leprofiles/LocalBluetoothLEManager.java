/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.leprofiles.LocalBluetoothLEManager), a
 * proprietary jar that no registry serves. The LE profiles over the linked watch (a
 * com.mediatek.wearable.WatchStandIn): find-me (IAS alert level) and battery (the level the watch
 * reports goes to the registered listeners on the Looper of the context given to init).
 */
package com.mediatek.leprofiles;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearable.WatchStandIn;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocalBluetoothLEManager {
    private static final String TAG = "WearableStandIn";

    private static LocalBluetoothLEManager sInstance;

    private final CopyOnWriteArrayList<BatteryChangeListener> mBatteryListeners =
            new CopyOnWriteArrayList<BatteryChangeListener>();
    private volatile Handler mHandler;
    private int mBatteryLevel = -1;

    public static synchronized LocalBluetoothLEManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalBluetoothLEManager();
        }
        return sInstance;
    }

    /** Starts the profiles; their callbacks run on the context's main Looper. */
    public void init(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void registerBatteryChangeListener(BatteryChangeListener listener) {
        mBatteryListeners.addIfAbsent(listener);
    }

    public void unregisterBatteryChangeListener(BatteryChangeListener listener) {
        mBatteryListeners.remove(listener);
    }

    /** Writes the find-me alert level (0 off, 1 mild, 2 high) to the linked watch. */
    public void findTargetDevice(int level) {
        WatchStandIn watch = WatchStandIn.linked();
        if (watch == null) {
            Log.d(TAG, "findTargetDevice " + level + ": no watch linked");
            return;
        }
        watch.alert(level);
        PxpFmStatusRegister.getInstance().setFindMeStatus(level);
    }

    /** The stand-in watch sends no pedometer data over LE, so there is no subscription to drop. */
    public void unregisterPDMSListener() {
        Log.d(TAG, "unregisterPDMSListener");
    }

    /** The stand-in watch sends no heart-rate data over LE, so there is no subscription to drop. */
    public void unregisterHRListener() {
        Log.d(TAG, "unregisterHRListener");
    }

    /** Battery level notification from the linked watch. */
    public void batteryLevelReported(final int level) {
        final boolean changed;
        synchronized (this) {
            changed = level != mBatteryLevel;
            mBatteryLevel = level;
        }
        Handler handler = mHandler;
        if (handler == null) {
            Log.d(TAG, "battery level " + level + " before init, not delivered");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BatteryChangeListener listener : mBatteryListeners) {
                    listener.onBatteryValueChanged(level, changed);
                }
            }
        });
    }
}
