/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.sync.DataSyncController), a proprietary jar that no registry
 * serves. The data-sync channel: a plain controller the app only adds and removes.
 */
package com.mediatek.ctrl.sync;

import android.content.Context;
import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class DataSyncController extends Controller {
    private static final String RECEIVER_TAG = "datasync_apk";

    private static DataSyncController sInstance;

    private DataSyncController() {
        super("DataSyncController", 4);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized DataSyncController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataSyncController();
        }
        return sInstance;
    }
}
