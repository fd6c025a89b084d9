package com.obveria.smuu.service.notification;

import android.util.Log;

import com.mediatek.ctrl.notification.NotificationController;
import com.obveria.smuu.application.SmuuApplication;

/**
 * Forwards the phone's notifications to the watch through the MTK NotificationController. The
 * notifications reach it already filtered by the per-app switches (NotificationReceiver18).
 */
public class NotificationService implements NotificationController.NotificationListener {
    private static final String TAG = "AppManager/Notification/Service";

    private static final String MSG_PREFIX = "mtk_notify";
    private static final String RECEIVER_TAG = "notify_apk";

    @Override
    public void onNotificationPosted(String packageName, String title, String text) {
        // The payload is "<package> <title length> <title> <text length> <text>", lengths in bytes,
        // sent under the header "mtk_notify notify_apk 0 0 <payload length> ".
        String payload = packageName + " " + title.getBytes().length + " " + title
                + " " + text.getBytes().length + " " + text;
        byte[] data = payload.getBytes();
        Log.d("gy", "NotificationService send: " + payload);
        try {
            NotificationController.getInstance(SmuuApplication.getApplication())
                    .send(MSG_PREFIX + " " + RECEIVER_TAG + " 0 0 " + data.length + " ", data, true, false, 0);
        } catch (Exception e) {
            Log.e(TAG, "send failed, e = " + e);
        }
    }
}
