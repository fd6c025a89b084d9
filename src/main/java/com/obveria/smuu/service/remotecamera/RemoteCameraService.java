package com.obveria.smuu.service.remotecamera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.application.SmuuApplication;

/**
 * The watch as a remote shutter. Camera events come from the watch's "SET,14,<event>" command
 * (SmuuBluetoothManager.cmdOpenCapRe) and from the MTK RemoteCameraController channel: 0 closes,
 * any other event opens the phone's camera, or, when it is already open, presses the camera button.
 * SmuuApplication's camera flag records the open camera; MainActivity.onStart clears it when the
 * user is back in the app.
 */
public class RemoteCameraService implements RemoteCameraController.RemoteCameraListener {
    private static final String TAG = "AppManager/RemoteCamera/Service";

    private final Context mContext;

    public RemoteCameraService(Context context) {
        mContext = context;
        RemoteCameraController.setListener(this);
        WearableManager.getInstance().addController(RemoteCameraController.getInstance());
    }

    @Override
    public void onRemoteCameraEvent(int eventType) {
        notifyRemoteCameraEvent(eventType);
    }

    public void notifyRemoteCameraEvent(int eventType) {
        Log.d("gy", "RemoteCameraService notifyRemoteCameraEvent: " + eventType);
        SmuuApplication application = SmuuApplication.getApplication();
        if (eventType == 0) {
            application.setOpenCamare(false);
        } else if (!application.isOpenCamare()) {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                application.setOpenCamare(true);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no camera app, e = " + e);
            }
        } else {
            // A full press of the camera button: key down, then key up.
            Intent keyDown = new Intent(Intent.ACTION_CAMERA_BUTTON);
            keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
            Intent keyUp = new Intent(Intent.ACTION_CAMERA_BUTTON);
            keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
            mContext.sendOrderedBroadcast(keyDown, null);
            mContext.sendOrderedBroadcast(keyUp, null);
        }
    }
}
