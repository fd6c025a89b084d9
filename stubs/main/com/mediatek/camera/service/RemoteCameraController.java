/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.camera.service.RemoteCameraController), a
 * proprietary jar that no registry serves. The remote-camera channel: a frame from the watch on it
 * carries a camera event number as its last field ("... 1" opens, "... 0" closes), which goes to the
 * listener the app set (none after setListener(null)).
 */
package com.mediatek.camera.service;

import android.util.Log;

import com.mediatek.wearable.Controller;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

public class RemoteCameraController extends Controller {
    private static final String TAG = "WearableStandIn";
    private static final String RECEIVER_TAG = "rcamera_apk";

    /** Gets the watch's camera events. */
    public interface RemoteCameraListener {
        void onRemoteCameraEvent(int eventType);
    }

    private static RemoteCameraController sInstance;
    private static volatile RemoteCameraListener sListener;

    private RemoteCameraController() {
        super("RemoteCameraController", 8);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized RemoteCameraController getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteCameraController();
        }
        return sInstance;
    }

    public static void setListener(RemoteCameraListener listener) {
        sListener = listener;
    }

    @Override
    public void onReceive(byte[] data) {
        super.onReceive(data);
        String[] fields = new String(data, StandardCharsets.UTF_8).trim().split(" ");
        int eventType;
        try {
            eventType = Integer.parseInt(fields[fields.length - 1]);
        } catch (NumberFormatException e) {
            Log.w(TAG, "RemoteCameraController no event in frame: " + new String(data, StandardCharsets.UTF_8));
            return;
        }
        RemoteCameraListener listener = sListener;
        if (listener != null) {
            listener.onRemoteCameraEvent(eventType);
        }
    }
}
