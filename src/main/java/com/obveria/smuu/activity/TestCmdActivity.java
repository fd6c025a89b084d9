/*
 * Debug screen for sending fixed commands to the band through the shared Bluetooth manager
 * singleton and showing the replies. Each button's click sends one hard-coded query or setting.
 * Replies arrive as SMUU_ACTION_STATE_DATA broadcasts. updateState turns each reply into UTF-8
 * bytes inside a MSG_BT_DATA message, and mHandler decodes it and shows the text and its byte
 * count. The receiver is registered in init and unregistered in onDestroy. set_20 and set_21 hold
 * toggle state for two buttons.
 */
package com.obveria.smuu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试手机给手环发送数据命令
 */
public class TestCmdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "address" intent extra and only shown in the title. If the extra is missing,
     * the title reads "MAC:null".
     */
    public String address = "";

    private TextView mTtitle;
    private TextView mState;
    /**
     * These buttons are matched by identity in onClick, so each button needs its own branch there.
     */
    public Button
            m_get_0, m_GET_10, GET_11, GET_12,
            GET_13, GET_14, GET_15,

    SET_10, SET_12, SET_13,
            SET_14, SET_15, SET_16,

    SET_18, SET_19, SET_20,
            SET_21,
    /*22*/
    GET_22;
    private TextView mDataText, mDataSize;


    /**
     * Message codes read by mHandler. updateState only posts MSG_BT_DATA. The other two codes only
     * change the state label.
     */
    public static int MSG_BT_CONNECT = 849;
    public static int MSG_BT_DATA = 900;
    public static int MSG_BT_DIS = 987;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper and updates the views there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BT_CONNECT) {
                mState.setText("状态：已连接");
            } else if (msg.what == MSG_BT_DIS) {
                mState.setText("状态：已断开");
            } else if (msg.what == MSG_BT_DATA) {
                // A reply broadcast without a data extra gives a null array, and the screen is
                // left unchanged.
                byte[] value = msg.getData().getByteArray("data");
                if (value != null) {
                    // The length is in UTF-8 bytes, not characters: "ab" shows 2, and one Chinese
                    // character shows 3.
                    mDataSize.setText("DATA Size: " + value.length);
                    try {
                        // Decodes with the same charset updateState used to encode, so the text
                        // comes back as it was received.
                        mDataText.setText(new String(value, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    public BroadcastReceiver updateState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            if (SmuuBluetoothManager.SMUU_ACTION_STATE_DATA.equals(action)) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                String data = intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA);
                // Keeps a missing extra as null, which mHandler then skips.
                bundle.putByteArray("data", data == null ? null : data.getBytes(StandardCharsets.UTF_8));
                msg.setData(bundle);
                msg.what = MSG_BT_DATA;
                // Hands the payload to mHandler, which does all the view updates.
                mHandler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_cmd_activity_view);
        // Must run before init, which writes it into the title.
        address = getIntent().getStringExtra("address");
        init();
    }

    public void init() {
        mDataText = (TextView) findViewById(R.id.test_cmd_activity_data);
        mDataSize = (TextView) findViewById(R.id.test_cmd_activity_data_size);
        mTtitle = (TextView) findViewById(R.id.test_cmd_activity_title);
        mTtitle.setText("MAC:" + address);
        mState = (TextView) findViewById(R.id.test_cmd_activity_connect_state);
        m_get_0 = (Button) findViewById(R.id.test_cmd_activity_send_0_get);
        m_GET_10 = (Button) findViewById(R.id.test_cmd_activity_send_10_get);
        GET_11 = (Button) findViewById(R.id.test_cmd_activity_send_11_get);
        GET_12 = (Button) findViewById(R.id.test_cmd_activity_send_12_get);
        GET_13 = (Button) findViewById(R.id.test_cmd_activity_send_13_get);
        GET_14 = (Button) findViewById(R.id.test_cmd_activity_send_14_get);
        GET_15 = (Button) findViewById(R.id.test_cmd_activity_send_15_get);

        SET_10 = (Button) findViewById(R.id.test_cmd_activity_send_10_set);
        SET_12 = (Button) findViewById(R.id.test_cmd_activity_send_12_set);
        SET_13 = (Button) findViewById(R.id.test_cmd_activity_send_13_set);
        SET_15 = (Button) findViewById(R.id.test_cmd_activity_send_15_set);
        SET_16 = (Button) findViewById(R.id.test_cmd_activity_send_16_set);

        SET_18 = (Button) findViewById(R.id.test_cmd_activity_send_18_set);
        SET_19 = (Button) findViewById(R.id.test_cmd_activity_send_19_set);

        SET_20 = (Button) findViewById(R.id.test_cmd_activity_send_20_set);
        SET_21 = (Button) findViewById(R.id.test_cmd_activity_send_21_set);
        GET_22 = (Button) findViewById(R.id.test_cmd_activity_send_22_get);
        m_get_0.setOnClickListener(this);
        m_GET_10.setOnClickListener(this);
        GET_11.setOnClickListener(this);
        GET_12.setOnClickListener(this);
        GET_13.setOnClickListener(this);
        GET_14.setOnClickListener(this);
        GET_15.setOnClickListener(this);

        SET_10.setOnClickListener(this);
        SET_12.setOnClickListener(this);
        SET_13.setOnClickListener(this);
        SET_15.setOnClickListener(this);
        SET_16.setOnClickListener(this);

        SET_18.setOnClickListener(this);
        SET_19.setOnClickListener(this);

        SET_20.setOnClickListener(this);
        SET_21.setOnClickListener(this);

        GET_22.setOnClickListener(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);
        // Registered once per init. This pairs with the unregisterReceiver in onDestroy.
        registerReceiver(updateState, filter);


    }

    @Override
    public void onClick(View view) {
        /*查询*/
        if (view == m_get_0) {
            // Every branch sends at most one command per click, and nothing is sent without a
            // button press.
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdQuery();
        }
        /*查询运动*/
        else if (view == m_GET_10) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetRunNumber();
        }
        else if (view == GET_11) {

        }
        /*查询睡眠*/
        else if (view == GET_12) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetSleepData();
        }
        /*查询更新的手环睡眠*/
        else if (view == GET_13) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdUpdateSleepData();
        }
        else if (view == GET_14) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetXinLuData();
        }
        /*查询闹钟*/
        else if (view == GET_15) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetAlarmClock();
        }
        /*设置参数*/
        /*用户基本信息*/
        else if (view == SET_10) {
            // Fixed test values in the order TargetActivity also uses: step goal 9999, sex "1",
            // height 175, weight 60.
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUserContext("9999", "1", "175", "60");
        }
        /*静坐提醒*/
        else if (view == SET_12) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo("90");
        }
        /*设置闹钟*/
        else if (view == SET_13) {
            // Sends a list of three identical pipe-separated alarm entries in one call.
            List<String> list = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                list.add("time|days|ring|type|flag");
            }
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetAlarmClock(list);
        }
        else if (view == SET_14) {

        }
        /*APP是否在运行*/
        else if (view == SET_15) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdApkRun("1");
        }
        else if (view == SET_16) {
        }
        /*     日期      */
        else if (view == SET_18) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetDate("1", "8");
        }
        /*      喝水提醒      */
        else if (view == SET_19) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetHeshui("1");
        }
        /*      扫描设备      */
        else if (view == SET_20) {
            // First click sends "1" and sets the flag; the next sends "0" and clears it, so clicks
            // alternate between the two.
            if (!set_20) {
                set_20 = true;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSacnDevice("1");
            } else {
                set_20 = false;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSacnDevice("0");
            }
        }
        else if (view == SET_21) {
            // Same alternation as SET_20, using set_21.
            if (!set_21) {
                set_21 = true;
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdZhuan("1");
            } else {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdZhuan("0");
                set_21 = false;
            }
        }
        /*      心率      */
        else if (view == GET_22) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdXinLv();
        }

    }

    /**
     * Both flags start false, so the first press sends "1". They live only in this instance and
     * reset when the activity is created again.
     */
    public boolean set_20 = false;
    public boolean set_21 = false;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Closes without sending any command.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in init, so replies stop reaching a destroyed screen.
        unregisterReceiver(updateState);
    }


}
