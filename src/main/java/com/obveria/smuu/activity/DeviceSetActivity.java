/*
 * Shows the device settings screen for the band. Drink-water reminder and unit changes are not
 * applied at once: a tap sends a command through SmuuBluetoothManager and records the requested
 * value in a static flag on SmuuApplication. Only when a SMUU_ACTION_STATE_DATA broadcast with the
 * matching data type arrives does the receiver store that value and update the view. The other
 * switches flip static SmuuApplication flags and swap their image at once, with no command. The
 * alarm and sedentary rows open other activities. The receiver is registered in init and
 * unregistered in onDestroy, so the two must stay paired.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.view.SexWindow;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the drink-water state read and written through getDrinkType/setDrinkType; 1 means
     * on, and any other value is treated as off.
     */
    private final String DRINK_WATER = "device_set_drinkwater";
    private RelativeLayout mReturn;//返回
    private RelativeLayout setAlarmClockLayout,setSedentaryReminderLayout,setDrinkWaterLayout;
    /**
     * Switches backed only by static flags on SmuuApplication; tapping one flips its flag and
     * swaps its image on the spot.
     */
    private ImageView  setInformation,setHeartRate,  setAwrist,setWear, setAuto, setScanApple, setS, setCall,  setDis;
    private ImageView setDrinkWater;
    private ImageView  setUnit;

    private RelativeLayout setUnitLayout;
    private TextView mUnitText;
    private SexWindow mUnitView;
    /**
     * Filled in init from the same strings the unit text shows; the popup listener compares the
     * chosen label against metricLabel.
     */
    private String metricLabel="",imperialLabel="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_set_activity_view);
        init();
    }

    /**
     * Runs from onCreate after setContentView, because every findViewById here needs the layout to
     * be set first.
     */
    public void init( ) {
        mReturn = (RelativeLayout)findViewById(R.id.device_set_activity_return);
        mReturn.setOnClickListener(this);

        setAlarmClockLayout=(RelativeLayout)findViewById(R.id.device_set_alarm_clock_layout);
        setSedentaryReminderLayout=(RelativeLayout)findViewById(R.id.device_set_sedentary_reminder_layout);
        setDrinkWaterLayout=(RelativeLayout)findViewById(R.id.device_set_drink_water_layout);
        setDrinkWater=(ImageView)findViewById(R.id.device_set_drink_water_open_image);

        setUnitLayout=(RelativeLayout)findViewById(R.id.device_set_unit_layout);

        mUnitText=(TextView)findViewById(R.id.device_set_unit_check_text);

        setAlarmClockLayout.setOnClickListener(this);
        setSedentaryReminderLayout.setOnClickListener(this);
        setDrinkWaterLayout.setOnClickListener(this);
        setUnitLayout.setOnClickListener(this);


        setInformation=(ImageView)findViewById(R.id.device_set_information);
        setHeartRate=(ImageView)findViewById(R.id.device_set_heart_rate);
        setAwrist=(ImageView)findViewById(R.id.device_set_awrist);
        setWear=(ImageView)findViewById(R.id.device_set_wear);
        setAuto=(ImageView)findViewById(R.id.device_set_auto);
        setScanApple=(ImageView)findViewById(R.id.device_set_scan_apple);
        setS=(ImageView)findViewById(R.id.device_set_s);
        setCall=(ImageView)findViewById(R.id.device_set_call);
        setDis=(ImageView)findViewById(R.id.device_set_dis);

        setInformation.setOnClickListener(this);
        setHeartRate.setOnClickListener(this);
        setAwrist.setOnClickListener(this);
        setWear.setOnClickListener(this);
        setAuto.setOnClickListener(this);
        setScanApple.setOnClickListener(this);
        setS.setOnClickListener(this);
        setCall.setOnClickListener(this);
        setDis.setOnClickListener(this);


        // Only SMUU_ACTION_STATE_DATA broadcasts reach update; the SMUU_ACTION_DATA_TYPE extra
        // then tells which confirmation arrived.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);
        registerReceiver(update, filter);

        // The starting image comes from the stored value, not from the device: a stored 1 shows
        // the on image, and any other value shows the off image.
        if(SmuuApplication.getApplication().getDrinkType(DRINK_WATER) == 1){
            setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_on_image);
        }else{
            setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_off_image);
        }

        Log.d("gy","DeviceSetActivity init UNIT : "+SmuuApplication.getApplication().getDrinkType("device_set_unit"));
        // Same mapping the receiver writes back: a stored 1 shows the frament_user_unit_en text,
        // and anything else shows frament_user_unit_ch.
        if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
            mUnitText .setText(R.string.frament_user_unit_en);

        } else {
            mUnitText .setText(R.string.frament_user_unit_ch);
        }


        // Read from the same resources that mUnitText uses, so the label returned by the popup
        // matches metricLabel or imperialLabel exactly.
        metricLabel =getResources().getString(R.string.frament_user_unit_ch);
        imperialLabel =getResources().getString(R.string.frament_user_unit_en);
        // Built once and reused; onClick shows it only when it is not already showing.
        mUnitView = new SexWindow(this, metricLabel,imperialLabel, onSexPopwindowListener);
    }

    /**
     * Choosing metricLabel sends "0", and any other label sends "1". setUnit records the requested
     * value so the receiver knows what to store once the device confirms.
     */
    private SexWindow.onSexPopwindowListener onSexPopwindowListener = new SexWindow.onSexPopwindowListener() {

        @Override
        public void onSexPopwindowClick(String label) {
            // Nothing is stored here. For example, picking imperialLabel sets setUnit to true and
            // sends "1", but mUnitText changes only when SMUU_DATA_RET_SET_46 comes back.
            if(label.equals(metricLabel)){

                SmuuApplication.setUnit = false;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUnit("0");
            }else{

                SmuuApplication.setUnit = true;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUnit("1");
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init so the receiver stops getting broadcasts after the
        // activity is gone.
        unregisterReceiver(this.update);
    }

    /**
     * Commits pending changes. It reads the data type extra and, for a drink-water or unit
     * confirmation, stores the value recorded in the matching SmuuApplication flag. Precondition:
     * each broadcast carries SMUU_ACTION_DATA_TYPE, since equals is called on it directly.
     */
    private BroadcastReceiver update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getAction().toString();
            String dataType = intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE);

            // The value stored comes from setDrink, which onClick set before sending the command,
            // not from anything in the broadcast.
            if(dataType.equals(SmuuBluetoothManager.SMUU_DATA_RET_SET_19)) { // 喝水
                //cmdSetHeshui()   0 关闭  1 开启

                if(SmuuApplication.setDrink) {
                    SmuuApplication.getApplication().setDrinkType(DRINK_WATER, 1);
                    setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_on_image);
                }else{
                    SmuuApplication.getApplication().setDrinkType(DRINK_WATER, 0);
                    setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_off_image);
                }
            }
            Log.d("gy","DeviceSetActivity BroadcastReceiver1 : "+dataType);
            // Separate if rather than else-if, so the unit check runs on every broadcast. setUnit,
            // set by the popup listener, picks 1 with the imperial text or 0 with the metric text.
            if(dataType.equals(SmuuBluetoothManager.SMUU_DATA_RET_SET_46)){ //单位
                if(SmuuApplication.setUnit) {
                    SmuuApplication.getApplication().setDrinkType("device_set_unit", 1);
                    mUnitText.setText(R.string.frament_user_unit_en);
                }else{
                    SmuuApplication.getApplication().setDrinkType("device_set_unit", 0);
                    mUnitText.setText(R.string.frament_user_unit_ch);
                }
                Log.d("gy","DeviceSetActivity  BroadcastReceiver2 : "+SmuuApplication.getApplication().getDrinkType("device_set_unit"));
            }

        }
    };

    /**
     * Picks the branch by comparing the clicked view's identity with each field set in init.
     */
    @Override
    public void onClick(View v) {
        if (v == mReturn) {
            finish();
        }else if(v == setAlarmClockLayout){
            startActivity(new Intent(DeviceSetActivity.this, TCmdActivity.class));
        }else if(v == setSedentaryReminderLayout){
            startActivity(new Intent(DeviceSetActivity.this, SedentaryActivity.class));
        }else if (v == setDrinkWaterLayout) {
            // Sends the opposite of the stored state. A stored 1 sets setDrink to false and sends
            // "0", and any other value sets it to true and sends "1". The image is left for the
            // receiver to change.
            if(SmuuApplication.getApplication().getDrinkType(DRINK_WATER) == 1){
                SmuuApplication.setDrink = false;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetHeshui("0");
            }else{
                SmuuApplication.setDrink = true;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetHeshui("1");
            }
        } else if (v == setUnitLayout) {
            // The guard stops a second show while the popup is open; it is anchored to the window
            // of the device_set_dis view, at the bottom centre.
            if (!mUnitView.isShowing()) {
                mUnitView.showAtLocation((View) this.findViewById(R.id.device_set_dis),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        } else if (v == setInformation) {

            // init never sets these images from the flags, so their first look comes from the
            // layout. Each tap flips the flag and sets the matching on/off image, with no command
            // sent to the device.
            if(SmuuApplication.setInformation) {
                SmuuApplication.setInformation = false;
                setInformation.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                setInformation.setBackgroundResource(R.drawable.activity_drink_water_on_image);
                SmuuApplication.setInformation = true;
            }
        } else if (v == setHeartRate) {
            if(SmuuApplication.setHeartRate) {
                SmuuApplication.setHeartRate = false;
                setHeartRate.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setHeartRate = true;
                setHeartRate.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setAwrist) {
            if(SmuuApplication.setAwrist) {
                SmuuApplication.setAwrist = false;
                setAwrist.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setAwrist = true;
                setAwrist.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setWear) {
            if(SmuuApplication.setWear) {
                SmuuApplication.setWear = false;
                setWear.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setWear = true;
                setWear.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setAuto) {
            if(SmuuApplication.setAuto) {
                SmuuApplication.setAuto = false;
                setAuto.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setAuto = true;
                setAuto.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setScanApple) {
            if(SmuuApplication.setScanApple) {
                SmuuApplication.setScanApple = false;
                setScanApple.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setScanApple = true;
                setScanApple.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setS) {
            if(SmuuApplication.setS) {
                SmuuApplication.setS = false;
                setS.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setS = true;
                setS.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setCall) {
            if(SmuuApplication.setCall) {
                SmuuApplication.setCall = false;
                setCall.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setCall = true;
                setCall.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else if (v == setDis) {
            if(SmuuApplication.setDis) {
                SmuuApplication.setDis = false;
                setDis.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.setDis = true;
                setDis.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        }
    }

    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) finishes the screen and is consumed; repeats
        // from a held key go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
