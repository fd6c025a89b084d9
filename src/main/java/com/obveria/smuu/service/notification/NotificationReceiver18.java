package com.obveria.smuu.service.notification;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.mediatek.ctrl.notification.NotificationController;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.ble.bean.MessageType;
import com.obveria.smuu.util.Constant;

import java.util.Arrays;

/**
 * Forwards posted app notifications (title and text) to the bracelet or the watch, filtered by
 * the per-app switches of the notification settings screen. Apps without a switch of their own go
 * by the "other" switch. Calls and SMS are forwarded by CallService and SmsService, through
 * forward().
 */
public class NotificationReceiver18 extends NotificationReceiver {

    private static final String SHARED_PREFIX = "nt_activity_";
    private static final int INDEX_SMS = 2;
    private static final int INDEX_OTHER = 13;

    /**
     * The message type of each entry of SmuuApplication.sharedName, in the same order.
     */
    private static final MessageType[] TYPES = {null, MessageType.CALL, MessageType.SMS,
            MessageType.QQ, MessageType.WECHAT, MessageType.FACEBOOK, MessageType.TWITTER,
            MessageType.GOOGLE, MessageType.LINKEDIN, MessageType.WHATSAPP, MessageType.LINE,
            MessageType.INSTAGRAM, MessageType.SNAPCHAT, MessageType.OTHER};

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing notifications (players, downloads, this app's own service) are states, not
        // messages.
        if (sbn.isOngoing()) {
            return;
        }
        SmuuApplication app = SmuuApplication.getApplication();
        int index = Arrays.asList(app.sharedName).indexOf(SHARED_PREFIX + sbn.getPackageName());
        if (index == -1) {
            index = INDEX_OTHER;
        } else if (index <= INDEX_SMS) {
            return;
        }
        if (app.getNotifcation(app.sharedName[index]) == 0) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return;
        }
        String titleText = title == null ? "" : title.toString();
        String textText = text == null ? "" : text.toString();
        boolean send = forward(sbn.getPackageName(), titleText, textText, TYPES[index]);
        Log.d("gy", "NotificationReceiver18 " + sbn.getPackageName() + " send: " + send);
    }

    /** Sends a notice to the linked device: the band as the given type, the watch under the package. */
    static boolean forward(String packageName, String title, String text, MessageType type) {
        if (SmuuApplication.getApplication().getDeviceType() != Constant.DEVICE_TYPE_BRACELET) {
            // The watch gets it through NotificationController's listener, NotificationService.
            NotificationController.postNotification(packageName, title, text);
            return true;
        }
        return SmuuApplication.getBandUtil().sendMsg(title, text, type);
    }
}
