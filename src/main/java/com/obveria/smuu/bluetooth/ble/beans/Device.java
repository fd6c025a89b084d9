package com.obveria.smuu.bluetooth.ble.beans;

import android.bluetooth.BluetoothDevice;

/**
 * EventBus event for one bracelet found by a BLE scan.
 */
public class Device {

    private BluetoothDevice device;

    public Device(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
