/*
 * Receives playback broadcasts, keeps the latest playing flag and track name in static fields, and
 * forwards both as a space-separated text packet to MusicController.
 */
package com.obveria.smuu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obveria.smuu.bluetooth.bt.s.MusicController;

public class MusicBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "AppManager/Music/Receiver";

    /**
     * Static, so the last known state survives between broadcasts and is readable through the
     * static getters.
     */
    private static boolean playing = false;
    private static String  trackName = "";
    public static boolean isPlaying() {
        return playing;
    }	
	public static String getTrackName() {
		return trackName;
	}
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Without a "playing" extra the previous flag is kept, so a track-only broadcast reuses
        // the old play state.
        if (intent.hasExtra("playing")) {
        	playing = intent.getBooleanExtra("playing", false);
            Log.i(TAG, "playing: " + playing);
        }
        int playstatus = playing ? 1 : 0;
        Log.i(TAG, "track: " + intent.getStringExtra("track"));
        if (intent.hasExtra("track")) {
        	trackName = intent.getStringExtra("track");
        	// A present but null track extra becomes empty, keeping getBytes below off null.
        	if(trackName==null){
        		trackName="";
        	}
        }

        // The length field counts bytes in the default charset, not characters: track "Song" while
        // playing gives "D 0 00 31 4 Song 30 1 1 FF".
        String info = "D 0 00 31 " + trackName.getBytes().length + " " + trackName + " 30 1 " + playstatus + " FF";
        Log.i(TAG, "onReceive, mAudioTrackName = " + trackName + " playstatus = " +playstatus);

        if (info != null)
            MusicController.getInstance(context).sendMusicInfo(info.getBytes());
    }
}
