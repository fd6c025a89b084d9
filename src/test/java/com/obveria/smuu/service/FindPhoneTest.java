/*
 * Drives find-phone alerts end to end: a band text SEND,13,1 or a watch frame SET,40,1 starts
 * vibration and a looping ringtone, and the matching ",0" command stops them. setUp registers the
 * ringtone with the media-player shadow and records every MediaPlayer the app creates, so each
 * test can count players and read their state. Devices links the device and idles the main looper
 * between steps, because the commands are handled on that looper.
 */
package com.obveria.smuu.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.standin.BandStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Jobs 41: the band (SEND,13) or the watch (SET,40) makes the phone vibrate and ring. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {
    /**
     * Filled by the create listener set in setUp, one entry per MediaPlayer the app builds during
     * the test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Vibrator vibrator;

    @Before
    public void setUp() {
        // Without registered media info the shadow player cannot prepare the default notification
        // sound; 3000 is its duration in ms and 0 its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Devices.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        vibrator = (Vibrator) Devices.app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void bandFindsPhoneWhileAppIsInBackground() {
        BandStandIn band = Devices.band();
        band.sendText("SEND,13,1");
        Devices.idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        // The first value is the wait before vibrating, so this is wait 1 s, vibrate 2 s, twice;
        // repeat index 0 loops the pattern until it is cancelled.
        assertArrayEquals(new long[]{1000, 2000, 1000, 2000}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        assertEquals(1, players.size());
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());

        band.sendText("SEND,13,0");
        Devices.idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        // END means the player was released, not merely paused.
        assertEquals(State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void watchFindsPhoneWhileMainActivityShows() {
        WatchStandIn watch = Devices.watch();
        Robolectric.buildActivity(MainActivity.class).setup();
        watch.push(WatchStandIn.excdFrame("SET,40,1"));
        Devices.idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        // MainActivity rings; the service leaves it to the activity.
        assertEquals(1, players.size());
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());

        watch.push(WatchStandIn.excdFrame("SET,40,0"));
        Devices.idle();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aSecondStartStopsTheAlert() {
        BandStandIn band = Devices.band();
        band.sendText("SEND,13,1");
        Devices.idle();
        band.sendText("SEND,13,1");
        Devices.idle();
        // A start while the alert runs acts as a toggle and stops it, so the third start rings
        // again.
        assertFalse(shadowOf(vibrator).isVibrating());
        band.sendText("SEND,13,1");
        Devices.idle();
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
