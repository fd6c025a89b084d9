/*
 * Lets the user pick a sedentary reminder interval of off, 15, 30, 60 or 90 and sends it to the
 * device over Bluetooth. A tap only sends cmdSetJiuzuo and remembers the value in sentInterval.
 * The stored setting changes when the device's acknowledgement arrives as a SMUU_ACTION_STATE_DATA
 * broadcast of type SMUU_DATA_RET_SET_12, which mhandler turns into setSedentary and a redraw. The
 * highlighted option is drawn from the stored setting, and onDestroy uploads that setting to the
 * server.
 */
package com.obveria.smuu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.okhttp.CallManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *久坐提醒界面
 */
public class SedentaryActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mReturn;
    private ImageView mNoOpen;
    private ImageView m15Open;
    private ImageView m30Open;
    private ImageView m60Open;
    private ImageView m90Open;
    /**
     * Message code that mhandler treats as the device having accepted the new interval.
     */
    private static int MSG_SEDENTARY_OK = 200;

    /**
     * Last interval sent, read when the acknowledgement arrives; with two taps before a reply, the
     * later value is the one saved.
     */
    private String sentInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            setContentView(R.layout.sedentary_activity_view_girl);
        }else{
            setContentView(R.layout.sedentary_activity_view);
        }

        init();
        // The receiver is registered here and unregistered in onDestroy, so acknowledgements count
        // only while this screen exists.
        IntentFilter binderIntentFilter = new IntentFilter();
        binderIntentFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);
        registerReceiver(update, binderIntentFilter);
    }

    public void init(){
        mReturn = findViewById(R.id.sedentary_activity_return);
        mReturn.setOnClickListener(this);
        mNoOpen = findViewById(R.id.activity_sedentary_no_layout);
        m15Open = findViewById(R.id.activity_sedentary_time_15_layout);
        m30Open = findViewById(R.id.activity_sedentary_time_30_layout);
        m60Open = findViewById(R.id.activity_sedentary_time_60_layout);
        m90Open = findViewById(R.id.activity_sedentary_time_90_layout);

        mNoOpen.setOnClickListener(this);
        m15Open.setOnClickListener(this);
        m30Open.setOnClickListener(this);
        m60Open.setOnClickListener(this);
        m90Open.setOnClickListener(this);
        setImageBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setImageBackground();
    }

    /**
     * Turns every option off, then turns on the one matching the stored value. For "30" only
     * m30Open shows the on image, and a value outside the five leaves all of them off; device type
     * "02" uses the alternate image pair.
     */
    private void setImageBackground(){
        String time = SmuuApplication.getApplication().getSedentary();

        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){

            mNoOpen.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
            m15Open.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
            m30Open.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
            m60Open.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
            m90Open.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);

            if ("0".equals(time)) {
                mNoOpen.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            } else if ("15".equals(time)) {
                m15Open.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            } else if ("30".equals(time)) {
                m30Open.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            } else if ("60".equals(time)) {
                m60Open.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            } else if ("90".equals(time)) {
                m90Open.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            }
        }else{
            mNoOpen.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            m15Open.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            m30Open.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            m60Open.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            m90Open.setBackgroundResource(R.drawable.activity_drink_water_off_image);

            if ("0".equals(time)) {
                mNoOpen.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            } else if ("15".equals(time)) {
                m15Open.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            } else if ("30".equals(time)) {
                m30Open.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            } else if ("60".equals(time)) {
                m60Open.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            } else if ("90".equals(time)) {
                m90Open.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each option sends its interval to the device without touching the stored setting; the
        // highlight moves only after the acknowledgement.
        if(view == mReturn){
            finish();
        } else if (view == mNoOpen){
            sentInterval ="0";
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo(sentInterval);
        } else if (view == m15Open){
            sentInterval ="15";
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo(sentInterval);
        } else if (view == m30Open){
            sentInterval ="30";
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo(sentInterval);
        } else if (view == m60Open){
            sentInterval ="60";
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo(sentInterval);
        } else if (view == m90Open){
            sentInterval ="90";
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo(sentInterval);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event closes the screen and is consumed; repeated key events go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(update);

        // The upload uses the stored setting, not sentInterval, so an interval the device never
        // acknowledged is not sent; it runs on every close, even with no change. For example, a
        // stored "60" is sent as {"sedentary":"60"}.
        String time = SmuuApplication.getApplication().getSedentary();
        JSONObject object = new JSONObject();
        try {
            object.put("sedentary", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CallManager.getCallManager().httpUpdateDeviceSetting(object.toString());
    }


    /**
     * Runs on the main thread, where setImageBackground can change the views; the broadcast path
     * reaches it by message.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_SEDENTARY_OK) {
                SmuuApplication.getApplication().setSedentary(sentInterval);
                setImageBackground();
            }
        }
    };
    private BroadcastReceiver update = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().toString();
            String type = intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE);
            Log.d("gy", "cmdSetJiuzuoRe BroadcastReceiver: " + type);
            // Only this reply type counts as the acknowledgement; other data types on the same
            // action are ignored.
            if (type.equals(SmuuBluetoothManager.SMUU_DATA_RET_SET_12)){
                mhandler.sendEmptyMessage(MSG_SEDENTARY_OK);
            }

        }
    };


}
