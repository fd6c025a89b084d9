package com.obveria.smuu.bluetooth.ble;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.beans.Connect;
import com.obveria.smuu.bluetooth.ble.beans.Device;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes the bracelet link's events on to the app: scan hits as EventBus Device events (read by
 * SmuuService), link up/down as EventBus Connect events (read by MainActivity), and the connected
 * band's details into SmuuApplication.
 */
public class BandBleCallBackImpl implements BandUtil.BandBleCallBack {

    private static BandBleCallBackImpl bandBleCallBack;

    public static synchronized BandBleCallBackImpl getBandBleCallBack() {
        if (bandBleCallBack == null) {
            bandBleCallBack = new BandBleCallBackImpl();
        }
        return bandBleCallBack;
    }

    @Override
    public void onScanDevice(BluetoothDevice device) {
        Log.d("gy", "BandBleCallBackImpl onScanDevice: " + device.getAddress());
        EventBus.getDefault().post(new Device(device));
    }

    @Override
    public void onConnect(BluetoothDevice device) {
        Log.d("gy", "BandBleCallBackImpl onConnect: " + device.getAddress());
        SmuuApplication application = SmuuApplication.getApplication();
        application.setConnect(true);
        application.setCurrConnectDevice(device);
        application.setName(device.getName());
        // The name is what the screen-off scan filters on.
        application.setBraceletName(device.getName());
        EventBus.getDefault().post(new Connect(true));
    }

    @Override
    public void onDisConnect(BluetoothDevice device) {
        Log.d("gy", "BandBleCallBackImpl onDisConnect: " + device.getAddress());
        SmuuApplication application = SmuuApplication.getApplication();
        application.setConnect(false);
        application.setCurrConnectDevice(null);
        EventBus.getDefault().post(new Connect(false));
    }
}
