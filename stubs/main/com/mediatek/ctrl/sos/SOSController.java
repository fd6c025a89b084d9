/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.sos.SOSController), a proprietary jar that no registry
 * serves. The SOS channel: a plain controller the app only adds and removes.
 */
package com.mediatek.ctrl.sos;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class SOSController extends Controller {
    private static final String RECEIVER_TAG = "sos_apk";

    private static SOSController sInstance;

    private SOSController() {
        super("SOSController", 8);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized SOSController getInstance() {
        if (sInstance == null) {
            sInstance = new SOSController();
        }
        return sInstance;
    }
}
