/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.epo.EpoDownloadController), a proprietary jar that no registry
 * serves. The GPS EPO data channel: a plain controller the app only adds.
 */
package com.mediatek.ctrl.epo;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class EpoDownloadController extends Controller {
    private static final String RECEIVER_TAG = "epo_apk";

    private static EpoDownloadController sInstance;

    private EpoDownloadController() {
        super("EpoDownloadController", 6);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized EpoDownloadController getInstance() {
        if (sInstance == null) {
            sInstance = new EpoDownloadController();
        }
        return sInstance;
    }
}
