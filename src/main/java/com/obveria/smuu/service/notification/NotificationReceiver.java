package com.obveria.smuu.service.notification;

import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.obveria.smuu.service.SmuuService;

/**
 * Notification listener base: while the system has it connected, SmuuService knows it as the
 * active notification receiver.
 */
public class NotificationReceiver extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.d("gy", "NotificationReceiver onListenerConnected");
        SmuuService.setNotificationReceiver(this);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.d("gy", "NotificationReceiver onListenerDisconnected");
        SmuuService.clearNotificationReceiver();
    }
}
