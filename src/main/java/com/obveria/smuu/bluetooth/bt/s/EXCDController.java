package com.obveria.smuu.bluetooth.bt.s;

import android.util.Log;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

/**
 * The watch's EXCD channel. Frames go out as "ICA_PEDOMETER ica_pedometer 0 0 <len> " plus the
 * command (SmuuBluetoothManager.sendBtCmd), and the watch's frames for this channel, link state
 * changes included, are handed to the onExcdController given to the first getInstance call.
 */
public class EXCDController extends Controller {
    private static final String TAG = "AppManager/EXCD/Controller";

    private static final String EXCD_CONTROLLER_NAME = "EXCDController";
    private static final String RECEIVER_TAG = "ica_pedometer";

    /** the instance of the EXCDController class. */
    private static EXCDController instance;

    private final onExcdController mOnExcdController;

    public interface onExcdController {
        void onConnectionStateChange(int newStat);

        void onReceive(byte[] dataBuffer);
    }

    protected EXCDController(onExcdController listener) {
        super(EXCD_CONTROLLER_NAME, 9);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(RECEIVER_TAG);
        super.setReceiverTags(receiverTags);
        mOnExcdController = listener;
    }

    /**
     * The first caller's listener is kept. Listeners passed on later calls are ignored.
     */
    public static EXCDController getInstance(onExcdController listener) {
        if (null != instance) {
            return instance;
        }
        instance = new EXCDController(listener);
        return instance;
    }

    //connect/disconnect
    @Override
    public void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
        Log.i(TAG, "onConnectionStateChange, state = " + state);
        if (mOnExcdController != null) {
            mOnExcdController.onConnectionStateChange(state);
        }
    }

    @Override
    public void onReceive(byte[] dataBuffer) {
        super.onReceive(dataBuffer);
        Log.i(TAG, "onReceive, length = " + dataBuffer.length);
        if (mOnExcdController != null) {
            mOnExcdController.onReceive(dataBuffer);
        }
    }
}
