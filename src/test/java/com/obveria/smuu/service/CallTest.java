package com.obveria.smuu.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.standin.BandStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** Jobs 46-48: ending a call from the band, call alerts and missed calls to the band. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.Telecom.class)
public class CallTest {

    /** TelecomManager that counts endCall, or refuses it with an error. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Counts endCall calls that succeeded, and it is static, so each test starts from zero
         * only through setUp.
         */
        static int ended;
        static boolean refuse;

        @Implementation
        @Override
        public boolean endCall() {
            // Throwing SecurityException lets a test reach the app's fallback when ending a call
            // is refused.
            if (refuse) {
                throw new SecurityException("refused");
            }
            ended++;
            return true;
        }
    }

    @Before
    public void setUp() {
        Telecom.ended = 0;
        Telecom.refuse = false;
    }

    /** "type|title|text" of each message the band showed. */
    private static List<String> notices(BandStandIn band) {
        // Joins the fields with "|", so a notice with an empty title and text reads "1||".
        List<String> list = new ArrayList<>();
        for (BandStandIn.Notice notice : band.getNotices()) {
            list.add(notice.type + "|" + notice.title + "|" + notice.text);
        }
        return list;
    }

    @Test
    public void bandEndsCall() {
        // Without this permission the band's request ends no call.
        shadowOf(Devices.app()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        BandStandIn band = Devices.band();
        // "SEND,62,0" from the band is the request that leads to one endCall.
        band.sendText("SEND,62,0");
        Devices.idle();
        assertEquals(1, Telecom.ended);
    }

    @Test
    public void endCallNeedsPermissionAndFallsBackToKey() {
        BandStandIn band = Devices.band();
        AudioManager audio = (AudioManager) Devices.service.getSystemService(Context.AUDIO_SERVICE);
        // Puts the phone in a call, so the key fallback has a call to act on.
        audio.setMode(AudioManager.MODE_IN_CALL);
        band.sendText("SEND,62,0");
        Devices.idle();
        assertEquals(0, Telecom.ended);
        // Without the permission, neither endCall nor a key event happens.
        assertEquals(0, shadowOf(audio).getDispatchedMediaKeyEvents().size());

        shadowOf(Devices.app()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // With the permission, argument 1 still ends no call, and only the 0 form does here.
        band.sendText("SEND,62,1");
        Devices.idle();
        assertEquals(0, Telecom.ended);

        // Now endCall throws, and the app falls back to sending key events through AudioManager.
        Telecom.refuse = true;
        band.sendText("SEND,62,0");
        Devices.idle();
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // The fallback is one ENDCALL key press: a down event followed by an up event.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_ENDCALL, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
    }

    @Test
    public void ringingCallAlertsBand() {
        BandStandIn band = Devices.band();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity attaches its call-state listener on the next time tick.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Devices.idle();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and then idle must give the band a type 1 alert and a type 14 alert, both with
        // empty title and text.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        Devices.idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Devices.idle();
        assertEquals(List.of("1||", "14||"), notices(band));

        // These internal telephony broadcasts must give the same pair of alerts again.
        activity.sendBroadcast(new Intent("com.android.internal.telephony.voice_start"));
        Devices.idle();
        activity.sendBroadcast(new Intent("com.android.internal.telephony.voice_end"));
        Devices.idle();
        assertEquals(List.of("1||", "14||", "1||", "14||"), notices(band));
    }

    @Test
    public void missedCallReachesBand() {
        shadowOf(Devices.app()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        BandStandIn band = Devices.band();
        TelephonyManager phone = (TelephonyManager) Devices.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing straight to idle, with no off-hook between, counts as missed and sends the
        // number as the notice title.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Devices.idle();
        assertEquals(List.of("1|5551234|Missed call"), notices(band));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // An answered call, which goes through off-hook, adds no notice.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // After setNotifcation(1, 0), a second unanswered call also adds none, so the total stays
        // at one.
        Devices.app().setNotifcation(1, 0);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Devices.idle();
        assertEquals(1, band.getNotices().size());
    }
}
