/*
 * On creation the screen registers for the Bluetooth manager's data broadcast and then asks the
 * device for its alarms, and setAlarmList turns the reply into mAlarEnList for the adapter. Edits
 * come back from the adapter's check listener or from SetAlarmDialog, each as a complete new list.
 * sendAlarmList adopts that list, encodes it into cmdData, writes it out and redraws. mAlarEnList
 * and cmdData are the state these paths share.
 */
package com.obveria.smuu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;
import com.obveria.smuu.adapter.AlarmAdapter;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.en.AlarmEn;
import com.obveria.smuu.view.wheel.SetAlarmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm clock screen. The alarms are read from the device with GET,15 and every change (add, edit,
 * on/off, delete) sends the whole list back with SET,13, always as five slots.
 */
public class TCmdActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;
    private RelativeLayout mAdd;
    private ListView mListView;
    private AlarmAdapter mAlarmAdapter;
    /**
     * Holds the shown alarms without empty slots, and is replaced as a whole by sendAlarmList and
     * setAlarmList rather than edited in place.
     */
    private ArrayList<AlarmEn> mAlarEnList = new ArrayList<>();

    /**
     * Holds the five slot strings of the latest SET,13 write; setSendCmdString clears and refills
     * it on each send.
     */
    private List<String> cmdData = new ArrayList<>();

    /**
     * This is the encoding of an empty slot; setAlarmList uses it to hide empty slots, so a real
     * alarm that encodes exactly to it is hidden too.
     */
    private final String AlarmDefault = "00:00|0000000|0|0|0";//时间|日期|铃声|类型|开关
    private final int AlarmNumber = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alrem_clock_activity_view);

        init();

        IntentFilter filter = new IntentFilter();
        filter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);
        // Registered before the GET request goes out, so the reply cannot arrive while nothing is
        // listening; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, update, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetAlarmClock();
    }

    public void init(){
        mReturn = findViewById(R.id.alarm_clock_activity_return);
        mReturn.setOnClickListener(this);
        mAdd = findViewById(R.id.alarm_clock_activity_add);
        mAdd.setOnClickListener(this);
        mListView = findViewById(R.id.alarm_clock_activity_list);

        mAlarmAdapter = new AlarmAdapter(this);
        mAlarmAdapter.setDataList(mAlarEnList);
        mAlarmAdapter.setCheckListener(new AlarmAdapter.CheckOnClickListener() {
            @Override
            public void setAlarEnList(ArrayList<AlarmEn> alarEnList) {
                sendAlarmList(alarEnList);
            }
        });
        mListView.setAdapter(mAlarmAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showSetAlarmDialog(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mReturn) {
            finish();
        } else if (v == mAdd) {
            // A position past the end makes the dialog add a new alarm.
            showSetAlarmDialog(mAlarEnList.size());
        }
    }

    /**
     * Position equals the list size for a new alarm; the dialog gets the current list and hands
     * back the resulting list through setCmdString.
     */
    private void showSetAlarmDialog(int position) {
        SetAlarmDialog dialog = new SetAlarmDialog(this, position, mAlarEnList);
        dialog.setCmdString(new SetAlarmDialog.OnDismissListener() {
            @Override
            public void setCmdString(ArrayList<AlarmEn> alarmEnList) {
                sendAlarmList(alarmEnList);
            }
        });
        dialog.show();
    }

    /**
     * Sends the list to the device and redraws it. The adapter keeps the row count from
     * setDataList, so it is set again after every change.
     */
    private void sendAlarmList(ArrayList<AlarmEn> list) {
        mAlarEnList = list;
        setSendCmdString(mAlarEnList);
        SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetAlarmClock(cmdData);
        updateList();
    }

    private void updateList() {
        mAlarmAdapter.setDataList(mAlarEnList);
        mAlarmAdapter.notifyDataSetChanged();
        // Only five slots exist on the device.
        mAdd.setVisibility(mAlarEnList.size() < AlarmNumber ? View.VISIBLE : View.GONE);
    }

    /**
     * With two alarms, for example, cmdData becomes their two encodings followed by three
     * AlarmDefault strings; a list longer than five is cut to its first five entries.
     */
    private void setSendCmdString(ArrayList<AlarmEn> list) {
        int size = list.size();

        cmdData.clear();
        for (int i = 0; i < AlarmNumber; i++) {
            String string = "";

            if (i < size) {
                string = setEnToString(i, list.get(i));
                cmdData.add(string);
            } else {
                cmdData.add(AlarmDefault);
            }

            Log.d("gy", "TCmdActivity setListEnToString : " + string);

        }

    }

    /**
     * A null entry encodes as the default slot; otherwise the five fields are joined with | in
     * time, days, ring, type, flag order, such as 07:30|1111100|1|0|1.
     */
    private String setEnToString(int id, AlarmEn mAlarmEn) {

        String string = "";

        if (mAlarmEn == null) {
            string = AlarmDefault;
        } else {
            string = mAlarmEn.time + "|"
                    + mAlarmEn.days + "|" + mAlarmEn.ring + "|"
                    + mAlarmEn.type + "|" + mAlarmEn.flag;
        }
        Log.d("gy", "TCmdActivity setEnToString : " + string);
        return string;
    }

    /**
     * Reads the GET,15 reply {"arr":[{time,days,ring,type,flag}]}. Slots holding the default entry
     * are the empty ones that setSendCmdString filled up, so they are not shown.
     */
    private void setAlarmList(String data) {
        ArrayList<AlarmEn> list = new ArrayList<>();
        try {
            // optJSONArray gives null when arr is missing, and the loop condition turns that into
            // an empty list; a malformed item stops parsing but keeps the alarms read before it.
            JSONArray arr = new JSONObject(data).optJSONArray("arr");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                AlarmEn alarmEn = new AlarmEn();
                alarmEn.time = item.getString("time");
                alarmEn.days = item.getString("days");
                alarmEn.ring = item.getString("ring");
                alarmEn.type = item.getString("type");
                alarmEn.flag = item.getString("flag");
                if (!setEnToString(i, alarmEn).equals(AlarmDefault)) {
                    list.add(alarmEn);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after a parse error too, so the screen shows whatever was read, possibly
        // nothing.
        mAlarEnList = list;
        updateList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(update);
    }

    private BroadcastReceiver update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE);
            Log.d("gy", "TCmdActivity BroadcastReceiver: " + type);
            // Other data types sent on the same action are ignored here.
            if (SmuuBluetoothManager.SMUU_DATA_GET_15.equals(type)) {
                setAlarmList(intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA));
            }
        }
    };
}
