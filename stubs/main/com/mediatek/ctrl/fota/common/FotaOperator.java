/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.fota.common.FotaOperator), a
 * proprietary jar that no registry serves. The operator owns the firmware-update channel to the
 * watch: getInstance opens it (adds its controller to the WearableManager), close() takes it away.
 * The app pushes no firmware through it.
 */
package com.mediatek.ctrl.fota.common;

import android.content.Context;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;

public class FotaOperator {
    private static final String RECEIVER_TAG = "fota_apk";

    private static FotaOperator sInstance;

    private final Controller mChannel = new FotaChannel();

    private static class FotaChannel extends Controller {
        FotaChannel() {
            super("FotaController", 3);
            HashSet<String> receiverTags = new HashSet<String>();
            receiverTags.add(RECEIVER_TAG);
            setReceiverTags(receiverTags);
        }
    }

    private FotaOperator() {
        WearableManager.getInstance().addController(mChannel);
    }

    public static synchronized FotaOperator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FotaOperator();
        }
        return sInstance;
    }

    public void close() {
        WearableManager.getInstance().removeController(mChannel);
        synchronized (FotaOperator.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
