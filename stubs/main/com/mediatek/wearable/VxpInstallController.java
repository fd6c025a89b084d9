/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.wearable.VxpInstallController), a proprietary jar that no registry
 * serves. The watch-app (VXP) install channel: a plain controller the app only adds and removes.
 */
package com.mediatek.wearable;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class VxpInstallController extends Controller {
    private static final String RECEIVER_TAG = "vxp_apk";

    private static VxpInstallController sInstance;

    private VxpInstallController() {
        super("VxpInstallController", 7);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized VxpInstallController getInstance() {
        if (sInstance == null) {
            sInstance = new VxpInstallController();
        }
        return sInstance;
    }
}
