/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.notification.NotificationController),
 * a proprietary jar that no registry serves. The notification channel to the watch. A notification
 * source on the phone hands each posted notification to postNotification(); it reaches the listener
 * the app set (none after setListener(null)), which decides whether and how to send it through this
 * controller.
 */
package com.mediatek.ctrl.notification;

import android.content.Context;
import android.util.Log;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class NotificationController extends Controller {
    private static final String TAG = "WearableStandIn";
    private static final String RECEIVER_TAG = "notify_apk";

    /** Gets the phone's posted notifications. */
    public interface NotificationListener {
        void onNotificationPosted(String packageName, String title, String text);
    }

    private static NotificationController sInstance;
    private static volatile NotificationListener sListener;

    private NotificationController() {
        super("NotificationController", 1);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController();
        }
        return sInstance;
    }

    public static void setListener(NotificationListener listener) {
        sListener = listener;
    }

    /** A notification was posted on the phone. */
    public static void postNotification(String packageName, String title, String text) {
        NotificationListener listener = sListener;
        if (listener == null) {
            Log.d(TAG, "NotificationController no listener, dropped " + packageName);
            return;
        }
        listener.onNotificationPosted(packageName, title, text);
    }
}
