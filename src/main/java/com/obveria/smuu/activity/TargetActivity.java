/*
 * Lets the user set a daily step goal and a sleep target with two seek bars, and shows the current
 * steps and deep sleep next to them. On create, initRunSleep fills the bars and labels from the
 * shared user record. Each bar move then updates saveRunNum or saveSleep and its label through
 * onProgressChanged. When the user leaves through the return button or the back key, saveTargetRun
 * writes both values into the user record and calls the HTTP update. If a band is connected, it
 * also sends the step goal, sex, height and weight over Bluetooth.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.okhttp.CallManager;

/**
 * 设置目标  界面
 */
public class TargetActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Step and sleep labels: the target value set by the bar, and the current value read from the
     * application.
     */
    private TextView mTargetRunNum, mTargetRunCurNum, mTargetSleppNum, mTargetSleepCurNum;

    private TextView mTargetRateNum, mTargetRateCurrNum, mTargetBloodNum, mTargetBloodCurrNum;
    /**
     * Step bar: progress p means p * 1000 + minPro steps. Sleep bar: progress p means p * 5
     * minutes.
     */
    private SeekBar mTargetSleepPro, mTargetRunPro;
    private RelativeLayout mReturn;

    /**
     * Step goal to save. It stays 0 until onProgressChanged fires for the step bar, and while it
     * is below minPro, saveTargetRun saves nothing.
     */
    private int saveRunNum = 0;//记录运动
    /**
     * Sleep target in minutes. It is also seeded by toStringTime(String) when the screen starts.
     */
    private int saveSleep = 0;//记录睡眠
    private int maxPro = 100000;//跑步的最大阈值
    /**
     * Lowest step goal, matching step bar progress 0. Every bar step adds 1000, so a goal of 10000
     * is progress 6.
     */
    private int minPro = 4000;//跑步的最小阈值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device type "02" picks another layout. Both layouts must hold the same view ids, because
        // init looks them up without checking.
        String typeStr = SmuuApplication.getApplication().getDeviceTypeWall();
        if (typeStr.equals("02")) {
            setContentView(R.layout.taryet_activity_view_girl);
        } else {
            setContentView(R.layout.taryet_activity_view);
        }

        init();
    }

    /*获取控件*/
    public void init() {
        mReturn = (RelativeLayout) findViewById(R.id.activity_taryet_return);
        mReturn.setOnClickListener(this);
        mTargetRunNum = (TextView) findViewById(R.id.activity_target_target_run_num);
        mTargetRunCurNum = (TextView) findViewById(R.id.activity_target_target_cur_num);
        mTargetSleppNum = (TextView) findViewById(R.id.activity_target_sleep_targer_time);
        mTargetSleepCurNum = (TextView) findViewById(R.id.activity_target_sleep_cur_num);

        mTargetRateNum = (TextView) findViewById(R.id.activity_target_rate_set);
        mTargetRateCurrNum = (TextView) findViewById(R.id.activity_target_rate_cur);
        mTargetBloodNum = (TextView) findViewById(R.id.activity_target_blood_set);
        mTargetBloodCurrNum = (TextView) findViewById(R.id.activity_target_blood_cur);

        mTargetSleepPro = (SeekBar) findViewById(R.id.activity_target_sleep_pro);
        mTargetRunPro = (SeekBar) findViewById(R.id.activity_target_target_pro);

        mTargetSleepPro.setOnSeekBarChangeListener(this);
        mTargetRunPro.setOnSeekBarChangeListener(this);

        initRunSleep();
    }

    /*更新显示*/
    private void initRunSleep() {
        UserEn userEn = SmuuApplication.getApplication().getUserEn();
        mTargetRunNum.setText(userEn.goal);
        int goal = 0;
        int sleep = 0;
        try {
            // Both values are parsed in one try block. If goal fails to parse, targetSleep is
            // never parsed, and both stay 0.
            goal = Integer.parseInt(userEn.goal);
            sleep = Integer.parseInt(userEn.targetSleep);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Reverses the step mapping: 10000 gives (10000 - 4000) / 1000 = 6. A goal that failed to
        // parse gives -4, which SeekBar clamps to 0.
        goal = goal - minPro;
        mTargetRunPro.setProgress(goal / 1000);
        // A stored 90 minutes gives progress 18.
        mTargetSleepPro.setProgress(sleep / 5);

        mTargetRunCurNum.setText(SmuuApplication.getApplication().getCurrentRun());
        // The String overload also stores the parsed value in saveSleep, so leaving without
        // touching the sleep bar saves the stored target again.
        mTargetSleppNum.setText(toStringTime(userEn.targetSleep));
        mTargetSleepCurNum.setText(SmuuApplication.getApplication().getDeepslepp());
    }

    /*保存目标数与目标睡眠时间*/
    private void saveTargetRun() {

        // Saving is skipped entirely, with no HTTP or Bluetooth call, when no valid step goal was
        // chosen.
        if (saveRunNum < minPro) {
            return;
        }
        String sex = "";
        UserEn userEn = SmuuApplication.getApplication().getUserEn();
        // Any value other than "0", including null, is sent as "1".
        if ("0".equals(userEn.sex)) {
            sex = "0";
        } else {
            sex = "1";
        }
        userEn.goal = saveRunNum + "";
        userEn.targetSleep = saveSleep + "";
        // The record is updated before the HTTP call and the Bluetooth command, so both see the
        // new goal.
        SmuuApplication.getApplication().setUserEn(userEn);

        /*调用http方法更新用户信息*/
        CallManager.getCallManager().httpUpdateInfo("n");
        // The Bluetooth command is only sent while the application reports a connection. The HTTP
        // update goes out either way.
        if (SmuuApplication.getApplication().getCurrConnectState()) {
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUserContext(saveRunNum + "", sex, userEn.height, userEn.weight);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("gy", "SeekBar onProgressChanged: " + progress);
        if (seekBar == mTargetRunPro) {//跑步目标
            // Example: progress 6 gives 6 * 1000 + 4000 = 10000 steps.
            saveRunNum = progress * 1000 + minPro;
            mTargetRunNum.setText(saveRunNum + "");


        } else if (seekBar == mTargetSleepPro) {//睡眠
            saveSleep = progress * 5;
            mTargetSleppNum.setText(toStringTime(saveSleep));

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /*类型为int时候转化为时间*/
    private String toStringTime(int minutes) {
        String startTime = "";
        // Adds a fixed 3 hours to the hour part. For 90 minutes: hour 1 + 3 = 4, minute 30, result
        // "04:30". For 600 minutes: "13:00".
        int dfHour = minutes / 60;
        dfHour = dfHour + 3;
        int dfMin = minutes % 60;
        startTime += dfHour + ":";
        if (dfHour < 10) {
            startTime = 0 + startTime;
        }
        if (dfMin < 10) {
            startTime += 0 + "" + dfMin;
        } else {
            startTime += dfMin;
        }
        return startTime;
    }

    /*类型为String时候转化为时间*/
    private String toStringTime(String start) {
        try {
            // If parsing fails, saveSleep keeps its previous value and that value is formatted.
            saveSleep = Integer.parseInt(start);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String startTime = "";
        int dfHour = saveSleep / 60;
        dfHour = dfHour + 3;
        int dfMin = saveSleep % 60;
        startTime += dfHour + ":";
        if (dfHour < 10) {
            startTime = 0 + startTime;
        }
        if (dfMin < 10) {
            startTime += 0 + "" + dfMin;
        } else {
            startTime += dfMin;
        }
        return startTime;
    }

    @Override
    public void onClick(View view) {
        if (view == mReturn) {
            // Saves before finishing, so the new target goes out as the screen closes.
            saveTargetRun();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press, so holding the key does not save
        // again. Returning true consumes the key after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            saveTargetRun();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
