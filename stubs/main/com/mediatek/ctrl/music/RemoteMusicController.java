/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.music.RemoteMusicController), a proprietary jar that no registry
 * serves. The SDK's own music channel: a plain controller the app only adds and removes (the app's MusicController does the music work).
 */
package com.mediatek.ctrl.music;

import android.content.Context;
import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class RemoteMusicController extends Controller {
    private static final String RECEIVER_TAG = "remotemusic_apk";

    private static RemoteMusicController sInstance;

    private RemoteMusicController() {
        super("RemoteMusicController", 9);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized RemoteMusicController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RemoteMusicController();
        }
        return sInstance;
    }
}
