package com.obveria.smuu.service.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.ble.bean.MessageType;

/**
 * Phone battery events for the band or the watch. Battery-changed broadcasts only keep the
 * current level; battery low and power connected send a message with that level, unless all app
 * notifications are switched off.
 */
public class SystemNotificationService extends BroadcastReceiver {

    private int mBatteryLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            mBatteryLevel = level * 100 / scale;
            return;
        }
        Log.d("gy", "SystemNotificationService onReceive: " + action + " level: " + mBatteryLevel);
        int textId;
        if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            textId = R.string.notification_battery_low;
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            textId = R.string.notification_power_connected;
        } else {
            return;
        }
        if (SmuuApplication.getApplication().getNotifcation(0) == 0) {
            return;
        }
        boolean send = NotificationReceiver18.forward(AppList.BATTERYLOW_APPID, context.getString(R.string.app_name),
                context.getString(textId, mBatteryLevel), MessageType.OTHER);
        Log.d("gy", "SystemNotificationService send: " + send);
    }
}
