/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.wearable.WearableListener), a proprietary
 * jar that no registry serves. WearableManager tells its registered listeners about link state,
 * device and working-mode changes.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {

    /** The link state changed from oldState to newState (2 connecting, 3 connected, 5 lost). */
    void onConnectChange(int oldState, int newState);

    /** Another remote device was set. */
    void onDeviceChange(BluetoothDevice newDevice);

    /** A device was found while scanning. */
    void onDeviceScan(BluetoothDevice newDevice);

    /** The working mode changed (0 = SPP). */
    void onModeSwitch(int newMode);
}
