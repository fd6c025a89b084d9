/*
 * Checks that the phone forwards SMS, app notifications and phone battery notices to a linked band
 * or watch, and that each per-type switch set with setNotifcation stops its kind. Band output is
 * read as BandStandIn notices flattened to "type|title|text"; watch output is matched as whole
 * sent strings. SMS arrive as a hand-built 3GPP deliver broadcast. App notifications are posted
 * straight to a created NotificationReceiver18, and battery notices come from system battery
 * broadcasts.
 */
package com.obveria.smuu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.service.notification.NotificationReceiver18;
import com.obveria.smuu.standin.BandStandIn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 48: SMS, app notifications and phone battery notices to the band and the watch. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    /**
     * One string per notice lets a whole list be compared with List.of.
     */
    private static List<String> notices(BandStandIn band) {
        List<String> list = new ArrayList<>();
        for (BandStandIn.Notice notice : band.getNotices()) {
            list.add(notice.type + "|" + notice.title + "|" + notice.text);
        }
        return list;
    }

    /** A received SMS as the platform broadcasts it: one GSM deliver PDU, text in UCS-2. */
    private static Intent sms(String from, String text) {
        // Fields follow the GSM deliver layout in order; each write keeps only the low byte of its
        // int.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);          // no service centre
        pdu.write(0x04);       // SMS-DELIVER
        // The address length counts digits, not bytes: seven for "5551234".
        pdu.write(from.length());
        // Type-of-address byte, written before the digits.
        pdu.write(0x81);
        // Digits are packed in pairs, so an odd count is padded with F: "5551234" becomes
        // "5551234F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low digit first: "55", "51", "23", "4F" become 0x55, 0x15,
            // 0x32, 0xF4.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);          // protocol
        pdu.write(0x08);       // UCS-2
        // Seven-byte timestamp field that precedes the user data length.
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // With UCS-2 the length byte counts octets: "Hi there" is 8 characters, 16 bytes.
        pdu.write(body.length);
        pdu.writeBytes(body);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The SMS intent carries its PDUs as an array of byte arrays, with the format named beside
        // them.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    private static void post(NotificationReceiver18 listener, String pkg, boolean ongoing) {
        Notification notification = new Notification.Builder(Devices.app(), "c")
                .setContentTitle("Ann").setContentText("hello").setOngoing(ongoing).build();
        // Every post uses id 1 and a null tag, so posts differ only in package and the ongoing
        // flag.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0));
        // Forwarding runs on the main looper, so idling here lets each post reach the device
        // before the caller counts notices.
        Devices.idle();
    }

    @Test
    public void smsReachesBand() {
        BandStandIn band = Devices.band();
        Devices.app().sendBroadcast(sms("5551234", "Hi there"));
        Devices.idle();
        // SMS notices have type 2, with the sender number as the title.
        assertEquals(List.of("2|5551234|Hi there"), notices(band));

        // Turning switch 2 off stops SMS forwarding, so the count stays at one.
        Devices.app().setNotifcation(2, 0);
        Devices.app().sendBroadcast(sms("5551234", "Again"));
        Devices.idle();
        assertEquals(1, band.getNotices().size());
    }

    @Test
    public void smsReachesWatch() {
        WatchStandIn watch = Devices.watch();
        Devices.app().sendBroadcast(sms("5551234", "Hi there"));
        Devices.idle();
        // The counts before the number and the text match their lengths, 7 and 8.
        assertTrue(watch.getSent().contains("mtk_notify notify_apk 0 0 36 com.android.mms 7 5551234 8 Hi there"));
    }

    @Test
    public void appNotificationsFollowTheirSwitches() {
        BandStandIn band = Devices.band();
        NotificationReceiver18 listener = Robolectric.buildService(NotificationReceiver18.class).create().get();
        post(listener, "com.whatsapp", false);
        assertEquals(List.of("9|Ann|hello"), notices(band));
        post(listener, "org.example.chat", false);
        // WhatsApp notices get type 9; a package with no type of its own gets 13.
        assertEquals("13|Ann|hello", notices(band).get(1));
        // Ongoing ones, and SMS and calls (their own services send those), are not forwarded.
        post(listener, "com.whatsapp", true);
        post(listener, "com.android.mms", false);
        post(listener, "com.android.incallui", false);
        assertEquals(2, band.getNotices().size());

        // Switching off 9 and 13 stops those two kinds, while com.tencent.mm, with type 4, is
        // still forwarded.
        Devices.app().setNotifcation(9, 0);
        Devices.app().setNotifcation(13, 0);
        post(listener, "com.whatsapp", false);
        post(listener, "org.example.chat", false);
        assertEquals(2, band.getNotices().size());
        post(listener, "com.tencent.mm", false);
        assertEquals("4|Ann|hello", notices(band).get(2));
    }

    @Test
    public void watchGetsAppNotification() {
        WatchStandIn watch = Devices.watch();
        NotificationReceiver18 listener = Robolectric.buildService(NotificationReceiver18.class).create().get();
        post(listener, "com.whatsapp", false);
        assertTrue(watch.getSent().contains("mtk_notify notify_apk 0 0 26 com.whatsapp 3 Ann 5 hello"));
    }

    @Test
    public void phoneBatteryNoticesReachBand() {
        BandStandIn band = Devices.band();
        Intent level = new Intent(Intent.ACTION_BATTERY_CHANGED);
        level.putExtra(BatteryManager.EXTRA_LEVEL, 15);
        level.putExtra(BatteryManager.EXTRA_SCALE, 100);
        Devices.app().sendBroadcast(level);
        Devices.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        Devices.idle();
        Devices.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Devices.idle();
        // Both notices have type 13, the band name as title, and the level worked out from 15 of
        // scale 100.
        assertEquals(List.of("13|IMFit|Phone battery low: 15%", "13|IMFit|Phone charging: 15%"), notices(band));

        // Switch 0 governs these battery notices; with it off, another low-battery broadcast adds
        // nothing.
        Devices.app().setNotifcation(0, 0);
        Devices.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        Devices.idle();
        assertEquals(2, band.getNotices().size());
    }

    @Test
    public void startRebindsOwnEnabledListener() {
        ComponentName listener = new ComponentName(Devices.app(), NotificationReceiver18.class);
        PackageManager pm = Devices.app().getPackageManager();
        // With the app's own listener listed as enabled in secure settings, application start is
        // expected to leave its component explicitly enabled.
        Settings.Secure.putString(Devices.app().getContentResolver(), "enabled_notification_listeners",
                listener.flattenToString());
        Devices.app().onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));
    }
}
