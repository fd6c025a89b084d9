/*
 * Keeps a 1×1-pixel activity alive only while the screen is off. It finishes itself when the
 * screen is found on, which is checked at creation and on every resume, or when any broadcast with
 * the action "finish" arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.obveria.smuu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.obveria.smuu.R;

public class LockScreenActivity extends BaseActivity {
    private BroadcastReceiver endReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lock_screen_activity_view);
        Log.d("gy", "LockScreenActivity onCreate");
        //屏幕大小设置为1*1
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = 1;
        layoutParams.width = 1;
        // Applying the changed attributes back to the window is what makes the 1×1 size take
        // effect.
        getWindow().setAttributes(layoutParams);
        endReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // The action is matched exactly, so only an intent whose action is the string "finish"
        // ends this activity.
        registerReceiver(endReceiver, new IntentFilter("finish"));
        checkScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkScreen();
    }

    /**
     * Uses PowerManager.isScreenOn: if the display is already on, the activity has nothing to
     * cover and closes at once.
     */
    private void checkScreen(){
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if(pm.isScreenOn()){
            Log.d("gy", "LockScreenActivity finish");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never reached registration. Unregistering here stops the receiver
        // from outliving the activity.
        if(endReceiver != null){
            unregisterReceiver(endReceiver);
        }
    }
}
