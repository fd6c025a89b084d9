package com.obveria.smuu.bluetooth.ble.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class Utils {

    /**
     * True when the phone has a Bluetooth adapter and it is switched on.
     */
    public static boolean blutheIsOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the system to show its "turn Bluetooth on" dialog.
     */
    public static void openBlutheActivity(Activity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivity(intent);
    }
}
