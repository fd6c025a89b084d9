/*
 * Debug screen that reuses the command-test layout to trigger the band's find-device function. It
 * shows the MAC address from the intent and wires the connect, disconnect and send buttons to
 * onClick. Only the connect button acts: it does so only when WearableManager reports connect
 * state 3, and it picks one of two find-device calls based on the find-me status. mHandler only
 * changes the state label for two message codes.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.R;
import com.obveria.smuu.bluetooth.bt.s.LocalPxpFmpController;

/**
 * 测试对手环的命令
 */
public class TestDeviceCmdActivity extends BaseActivity implements View.OnClickListener {
    public String address = "";

    private TextView mTtitle;
    private TextView mState;
    private Button mConnect, mDis;
    private EditText mEidtCmd;
    private Button mSendCmd;

    /**
     * Same code values as in TestCmdActivity.
     */
    public static int MSG_BT_CONNECT = 849;
    public static int MSG_BT_DIS = 987;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BT_CONNECT) {
                mState.setText("状态：已连接");
            } else if (msg.what == MSG_BT_DIS) {
                mState.setText("状态：已断开");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as TestCmdActivity, so these ids resolve against that view tree.
        setContentView(R.layout.test_cmd_activity_view);
        // Shown only in the title; a missing extra shows "MAC:null".
        address = getIntent().getStringExtra("address");
        init();
    }

    public void init() {
        mTtitle = (TextView) findViewById(R.id.test_cmd_activity_title);
        mTtitle.setText("MAC:" + address);
        mConnect = (Button) findViewById(R.id.test_cmd_activity_connect);
        mConnect.setOnClickListener(this);
        mDis = (Button) findViewById(R.id.test_cmd_activity_dis);
        mDis.setOnClickListener(this);

        mState = (TextView) findViewById(R.id.test_cmd_activity_connect_state);
        mSendCmd = (Button) findViewById(R.id.test_cmd_activity_send);
        mSendCmd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mConnect) {
            //连接
            if (WearableManager.getInstance().getConnectState() == 3) {
                // Find-me status 2 goes through LocalBluetoothLEManager with argument 0. Any other
                // status goes through LocalPxpFmpController with argument 2.
                if (PxpFmStatusRegister.getInstance().getFindMeStatus() == 2) {
                    LocalBluetoothLEManager.getInstance().findTargetDevice(0);
                } else {
                    LocalPxpFmpController.findTargetDevice(2);
                }
            }

        } else if (view == mDis) {
            //断开
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, closes the screen, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
