/*
 * Shared base for device entries: name, address, type and BluetoothDevice object.
 */
package com.obveria.smuu.en;

import android.bluetooth.BluetoothDevice;

public class BaseEn {
    public String name;
    public String address;
    public String type;
    public BluetoothDevice device;

}
