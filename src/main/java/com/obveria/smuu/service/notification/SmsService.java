package com.obveria.smuu.service.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.ble.bean.MessageType;

/**
 * Forwards a received SMS (sender and text) to the band or the watch when the SMS switch is on.
 * A long SMS arrives in several parts of one intent, which are joined.
 */
public class SmsService extends BroadcastReceiver {

    private static final String SMS_SHARED_NAME = "nt_activity_com.android.mms";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("gy", "SmsService onReceive: " + intent.getAction());
        if (SmuuApplication.getApplication().getNotifcation(SMS_SHARED_NAME) == 0) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        String sender = messages[0].getDisplayOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getDisplayMessageBody());
        }
        boolean send = NotificationReceiver18.forward("com.android.mms", sender, body.toString(), MessageType.SMS);
        Log.d("gy", "SmsService send: " + send);
    }
}
