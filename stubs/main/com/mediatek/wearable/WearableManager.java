/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.wearable.WearableManager), a proprietary
 * jar that no registry serves. It keeps the controllers and listeners, the working mode and the link
 * to one remote device. The watch on the other end is a WatchStandIn: connect() succeeds when a
 * WatchStandIn is present for the remote device's address, otherwise the link fails (state 5).
 * State changes are reported to listeners (onConnectChange) and controllers (onConnectionStateChange)
 * on the main Looper; isAvailable() and getConnectState() already show the new state by then.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class WearableManager {
    private static final String TAG = "WearableStandIn";

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_LOST = 5;

    public static final int MODE_SPP = 0;
    public static final int MODE_DOGP = 1;

    private static WearableManager sInstance;

    private final CopyOnWriteArraySet<Controller> mControllers = new CopyOnWriteArraySet<Controller>();
    private final CopyOnWriteArrayList<WearableListener> mListeners = new CopyOnWriteArrayList<WearableListener>();
    private boolean mInited;
    private int mWorkingMode = MODE_SPP;
    private int mState = STATE_NONE;
    private BluetoothDevice mRemoteDevice;
    private WatchStandIn mWatch;

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    /**
     * Returns true when this call initialised the manager, false when it already was. The stand-in
     * reads no configuration from the resource and leaves reconnecting to the app.
     */
    public synchronized boolean init(boolean autoReconnect, Context context, String name, int configResId) {
        Log.d(TAG, "init " + name + " config " + configResId + " autoReconnect " + autoReconnect);
        if (mInited) {
            return false;
        }
        mInited = true;
        return true;
    }

    public void addController(Controller controller) {
        if (mControllers.add(controller)) {
            controller.init();
        }
    }

    public void removeController(Controller controller) {
        if (controller != null && mControllers.remove(controller)) {
            controller.tearDown();
        }
    }

    public void registerWearableListener(WearableListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void unregisterWearableListener(WearableListener listener) {
        mListeners.remove(listener);
    }

    public synchronized int getWorkingMode() {
        return mWorkingMode;
    }

    /** Switches between SPP (0) and DOGP (1) and tells the listeners. */
    public void switchMode() {
        final int mode;
        synchronized (this) {
            mWorkingMode = mWorkingMode == MODE_SPP ? MODE_DOGP : MODE_SPP;
            mode = mWorkingMode;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (WearableListener listener : mListeners) {
                    listener.onModeSwitch(mode);
                }
            }
        });
    }

    public void setRemoteDevice(final BluetoothDevice device) {
        boolean changed;
        synchronized (this) {
            changed = !Objects.equals(mRemoteDevice, device);
            mRemoteDevice = device;
        }
        if (changed) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (WearableListener listener : mListeners) {
                        listener.onDeviceChange(device);
                    }
                }
            });
        }
    }

    /**
     * Starts linking to the remote device: state 2 now, then on the main Looper state 3 if a
     * WatchStandIn is present for its address, else state 5.
     */
    public void connect() {
        final String address;
        synchronized (this) {
            if (mRemoteDevice == null || mState == STATE_CONNECTING || mState == STATE_CONNECTED) {
                Log.d(TAG, "connect ignored, device " + mRemoteDevice + " state " + mState);
                return;
            }
            address = mRemoteDevice.getAddress();
        }
        changeState(STATE_CONNECTING);
        post(new Runnable() {
            @Override
            public void run() {
                WatchStandIn watch = WatchStandIn.find(address);
                synchronized (WearableManager.this) {
                    // disconnect() may have come first
                    if (mState != STATE_CONNECTING) {
                        return;
                    }
                    mWatch = watch;
                }
                if (watch != null) {
                    changeState(STATE_CONNECTED);
                    watch.onLinkUp();
                } else {
                    Log.d(TAG, "no watch answers at " + address);
                    changeState(STATE_CONNECT_LOST);
                }
            }
        });
    }

    public void disconnect() {
        synchronized (this) {
            if (mState != STATE_CONNECTING && mState != STATE_CONNECTED) {
                return;
            }
            mWatch = null;
        }
        changeState(STATE_CONNECT_LOST);
    }

    public synchronized boolean isAvailable() {
        return mState == STATE_CONNECTED;
    }

    public synchronized boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    public synchronized int getConnectState() {
        return mState;
    }

    synchronized WatchStandIn linkedWatch() {
        return mState == STATE_CONNECTED ? mWatch : null;
    }

    void sendToWatch(Controller controller, String cmdHeader, byte[] data) throws IOException {
        WatchStandIn watch = linkedWatch();
        if (watch == null) {
            throw new IOException("no link to the watch, state " + getConnectState());
        }
        watch.receive(controller, cmdHeader, data);
    }

    List<Controller> controllersFor(String receiverTag) {
        List<Controller> result = new ArrayList<Controller>();
        for (Controller controller : mControllers) {
            if (controller.hasReceiverTag(receiverTag)) {
                result.add(controller);
            }
        }
        return result;
    }

    /** The linked watch went away: the link is lost. */
    void watchGone(WatchStandIn watch) {
        synchronized (this) {
            if (mWatch != watch || mState != STATE_CONNECTED) {
                return;
            }
            mWatch = null;
        }
        changeState(STATE_CONNECT_LOST);
    }

    /** Back to a fresh manager (for tests): no controllers, listeners, device or link. */
    synchronized void reset() {
        for (Controller controller : mControllers) {
            controller.tearDown();
        }
        mControllers.clear();
        mListeners.clear();
        mInited = false;
        mWorkingMode = MODE_SPP;
        mState = STATE_NONE;
        mRemoteDevice = null;
        mWatch = null;
    }

    private void changeState(final int newState) {
        final int oldState;
        synchronized (this) {
            oldState = mState;
            mState = newState;
        }
        Log.d(TAG, "connect state " + oldState + " -> " + newState);
        post(new Runnable() {
            @Override
            public void run() {
                for (WearableListener listener : mListeners) {
                    listener.onConnectChange(oldState, newState);
                }
                for (Controller controller : mControllers) {
                    controller.onConnectionStateChange(newState);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
