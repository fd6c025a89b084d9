package com.obveria.smuu.bluetooth.bt;

import android.bluetooth.BluetoothDevice;

import com.obveria.smuu.en.ScanDeviceEn;

/**
 * One device found by the classic Bluetooth scan; device, name and address are ScanDeviceEn's.
 */
public class BluetoothDeviceInfo extends ScanDeviceEn {

    public BluetoothDeviceInfo(BluetoothDevice device) {
        this.device = device;
        this.address = device.getAddress();
        this.name = device.getName();
    }

    public String getMacAddress() {
        return address;
    }
}
