package com.obveria.smuu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obveria.smuu.service.SmuuService;

/**
 * A screen bound to SmuuService. smuuService is null until the binding is made and again after
 * the service goes away, so callers check it first.
 */
public class ScanBleBaseActivity extends EventBusBaseActivity {

    public SmuuService smuuService;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            smuuService = ((SmuuService.LocalBinder) service).getservices();
            ScanBleBaseActivity.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("gy", "ScanBleBaseActivity onServiceDisconnected");
            smuuService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, SmuuService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called on the main thread once smuuService is set.
     */
    public void onServiceConnected() {
        Log.d("gy", "ScanBleBaseActivity onServiceConnected: " + smuuService);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConnection);
        smuuService = null;
    }
}
