/*
 * Checks media control between the phone and a linked device. Band texts of the form "mtk_msctrl
 * msctrl_apk 0 0 <code> 0 0" become media key down/up pairs sent through an AudioManager. keys()
 * reads these back as a string such as "D87 U87" and then clears them, so each assertion sees only
 * the latest command. For the watch, the file checks the track-info message sent after a music
 * metachanged broadcast and the volume reply. It also checks that a watch key arrives exactly
 * once, as ACTION_MEDIA_BUTTON broadcasts.
 */
package com.obveria.smuu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.standin.BandStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

/** Jobs 44 and 45: media keys from the band or watch, track info to the watch. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Shadow of the AudioManager that the given context returns; the tests read the service's and
     * the shown activity's separately.
     */
    private static ShadowAudioManager audio(Context context) {
        return shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    /** "DOWN:code UP:code" for each key sent through this AudioManager, then forgets them. */
    private static String keys(ShadowAudioManager audio) {
        StringBuilder s = new StringBuilder();
        for (KeyEvent event : audio.getDispatchedMediaKeyEvents()) {
            // A down then up of key 87 gives "D87 U87 " before trimming; any action other than
            // ACTION_DOWN is written as U.
            s.append(event.getAction() == KeyEvent.ACTION_DOWN ? "D" : "U").append(event.getKeyCode()).append(' ');
        }
        // Clearing keeps a later call from reporting keys of an earlier step.
        audio.clearDispatchedMediaKeyEvents();
        return s.toString().trim();
    }

    private static void key(BandStandIn band, String code) {
        band.sendText("mtk_msctrl msctrl_apk 0 0 " + code + " 0 0");
        // Idling one second lets the service handle the text before the keys are read.
        Devices.idle();
    }

    @Test
    public void bandKeyReachesMediaSession() {
        BandStandIn band = Devices.band();
        key(band, "8");
        assertEquals("D87 U87", keys(audio(Devices.service)));
    }

    @Test
    public void keyMappingAndOneActorPerKey() {
        BandStandIn band = Devices.band();
        ShadowAudioManager service = audio(Devices.service);
        key(band, "3");
        // With music idle, code 3 yields 126 (MEDIA_PLAY). Once the shadow reports music active,
        // code 3 yields 127 (MEDIA_PAUSE). Code 4 also yields pause, 7 yields 88 (MEDIA_PREVIOUS)
        // and 5 sends nothing.
        assertEquals("D126 U126", keys(service));
        service.setIsMusicActive(true);
        key(band, "3");
        assertEquals("D127 U127", keys(service));
        key(band, "4");
        assertEquals("D127 U127", keys(service));
        key(band, "7");
        assertEquals("D88 U88", keys(service));
        key(band, "5");
        assertEquals("", keys(service));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAudioManager shown = audio(activity);
        key(band, "8");
        // Joining both strings proves a single handler: had the activity and the service both sent
        // the key, the pair would appear twice.
        assertEquals("D87 U87", keys(shown) + keys(service));
        key(band, "3");
        assertEquals("D126 U126", keys(shown) + keys(service));
    }

    @Test
    public void watchGetsTrackInfoAndItsKeysActOnce() {
        WatchStandIn watch = Devices.watch();
        assertTrue(watch.getCommands().contains("E FF"));
        Intent meta = new Intent("com.android.music.metachanged");
        meta.putExtra("track", "Hello");
        meta.putExtra("playing", true);
        Devices.app().sendBroadcast(meta);
        Devices.idle();
        // The 5 before Hello matches the length of the track title.
        assertTrue(watch.getSent().contains("mtk_msctrl msctrl_apk 0 0 27 D 0 00 31 5 Hello 30 1 1 FF"));

        int volume = ((AudioManager) Devices.app().getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        watch.push("mtk_msctrl msctrl_apk 0 0 9 7 0");
        Devices.idle();
        // The volume read before the key is expected inside the reply, after the track fields.
        assertTrue(watch.getCommands().contains("9 7 00 31 5 Hello 30 1 1 32 1 " + volume + " FF"));

        watch.push("mtk_msctrl msctrl_apk 0 0 8 0 0");
        Devices.idle();
        List<Integer> keys = new ArrayList<>();
        for (Intent intent : shadowOf(Devices.app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Up events are stored negated, so [87, -87] means one down and one up of key 87.
                keys.add(event.getAction() == KeyEvent.ACTION_DOWN ? event.getKeyCode() : -event.getKeyCode());
            }
        }
        assertEquals(List.of(87, -87), keys);
        // Nothing went through the service's AudioManager, so the watch key acted only once.
        assertEquals("", keys(audio(Devices.service)));
    }
}
