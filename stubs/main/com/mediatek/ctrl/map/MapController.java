/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.ctrl.map.MapController), a proprietary jar that no registry
 * serves. The map/navigation channel: a plain controller the app only adds and removes.
 */
package com.mediatek.ctrl.map;

import android.content.Context;
import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class MapController extends Controller {
    private static final String RECEIVER_TAG = "map_apk";

    private static MapController sInstance;

    private MapController() {
        super("MapController", 5);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        setReceiverTags(receiverTags);
    }

    public static synchronized MapController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MapController();
        }
        return sInstance;
    }
}
