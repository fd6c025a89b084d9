package com.obveria.smuu.activity;

import android.os.Bundle;
import android.util.Log;

import com.obveria.smuu.bluetooth.ble.beans.Connect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that receives the bracelet's EventBus events while it exists.
 */
public class EventBusBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus refuses to register a class without a subscriber method, so the base has one for
     * the link event. BandBleCallBackImpl has already set the application's connect flag when it
     * arrives; screens that act on it override this, as MainActivity does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Connect connect) {
        Log.d("gy", getClass().getSimpleName() + " onMessageEvent Connect: " + connect.isConnect());
    }
}
