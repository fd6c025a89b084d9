package com.obveria.smuu.service.notification;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.ble.bean.MessageType;

/**
 * Call-state listener of SmuuService. The ringing alert itself goes to the band from MainActivity;
 * this tells the band or the watch about a call that rang and was never answered, with the
 * caller's number, when the call switch is on.
 */
public class CallService extends PhoneStateListener {

    private static final String CALL_SHARED_NAME = "nt_activity_com.android.incallui";

    private Context mContext;
    private boolean isRinging = false;
    private String mIncomingNumber = "";

    public CallService(Context context) {
        mContext = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Log.d("gy", "CallService onCallStateChanged: " + state);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            isRinging = true;
            mIncomingNumber = incomingNumber == null ? "" : incomingNumber;
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Answered (or an outgoing call): not missed.
            isRinging = false;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && isRinging) {
            isRinging = false;
            if (SmuuApplication.getApplication().getNotifcation(CALL_SHARED_NAME) != 0) {
                boolean send = NotificationReceiver18.forward("com.android.incallui", mIncomingNumber,
                        mContext.getString(R.string.notification_missed_call), MessageType.CALL);
                Log.d("gy", "CallService missed call send: " + send);
            }
        }
    }

    /**
     * Called by SmuuService after it stopped listening; a call that was ringing then is forgotten.
     */
    public void stopCallService() {
        Log.d("gy", "CallService stopCallService");
        isRinging = false;
        mIncomingNumber = "";
    }
}
