/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.wearable.Controller), a proprietary jar
 * that no registry serves. A controller is one channel to the watch: send() hands a frame to the watch
 * the WearableManager is linked to, and the watch's frames whose receiver tag is one of this
 * controller's tags come back through onReceive(). Link state changes reach every controller added to
 * the WearableManager through onConnectionStateChange().
 */
package com.mediatek.wearable;

import android.util.Log;

import java.util.HashSet;

public abstract class Controller {
    private static final String TAG = "WearableStandIn";

    private final String mName;
    private final int mCmdType;
    private volatile HashSet<String> mReceiverTags = new HashSet<String>();

    protected Controller(String name, int cmdType) {
        mName = name;
        mCmdType = cmdType;
    }

    /** Frames from the watch whose receiver tag (second header field) is in this set reach onReceive. */
    public void setReceiverTags(HashSet<String> receiverTags) {
        mReceiverTags = new HashSet<String>(receiverTags);
    }

    boolean hasReceiverTag(String tag) {
        return mReceiverTags.contains(tag);
    }

    String getName() {
        return mName;
    }

    int getCmdType() {
        return mCmdType;
    }

    /** Called when the controller is added to the WearableManager. */
    public void init() {
        Log.d(TAG, mName + " init, receiver tags " + mReceiverTags);
    }

    /** Called when the controller is removed from the WearableManager. */
    public void tearDown() {
        Log.d(TAG, mName + " tearDown");
    }

    /** Link state: 2 connecting, 3 connected, 5 lost. */
    public void onConnectionStateChange(int state) {
        Log.d(TAG, mName + " onConnectionStateChange " + state);
    }

    /** A frame from the watch for one of this controller's receiver tags. */
    public void onReceive(byte[] data) {
        Log.d(TAG, mName + " onReceive " + data.length + " bytes");
    }

    /**
     * Hands the frame (header such as "ICA_PEDOMETER ica_pedometer 0 0 5 " plus the payload) to the
     * linked watch. Throws when there is no link. The stand-in delivers at once and in order, so the
     * response, progress and priority hints change nothing.
     */
    public void send(String cmdHeader, byte[] data, boolean response, boolean progress, int priority) throws Exception {
        WearableManager.getInstance().sendToWatch(this, cmdHeader, data);
    }
}
