/*
 * Renders the device tab of the host screen and relays the user's device actions to the Bluetooth
 * layer, the stored settings and the server. The tab shows either a no-device panel or a
 * connected-device panel, chosen by the stored device address. Lifecycle calls, button clicks and
 * connection broadcasts all post messages to mHandler, and all view updates happen in its
 * callback. The callback ignores messages until onCreateView has run. Toggles such as drink-water
 * and unit write one value to four places: a static flag on SmuuApplication, a device command, a
 * stored key and a server request. The host activity must be MainActivity, because several paths
 * cast getActivity() to it.
 */
package com.obveria.smuu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.R;
import com.obveria.smuu.activity.AppNotificationCheckout;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.PermissionDescriptionActivity;
import com.obveria.smuu.activity.SedentaryActivity;
import com.obveria.smuu.activity.TCmdActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.util.Utils;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.view.DeviceDisDialog;
import com.obveria.smuu.view.DeviceUpdateDialog;
import com.obveria.smuu.view.SexWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated once and cached, so a later onCreateView returns the same tree and init
     * is not run again.
     */
    private View view;

    private RelativeLayout mOpenPermissions;

    private RelativeLayout mNoDeviceView;                       //没连接设备界面
    private FrameLayout mConnectDeivceView;                     //已连接设备界面

    private TextView mConnectView;                              //已连接设备界面Text
    private TextView mConnectName;                              //当前连接设备的名称
    //更新设备
    private RelativeLayout mUpdate;
    private RelativeLayout mScan;

    private TextView mDeviceConnectState;
    private TextView mDeviceConnectState2;
    private ImageView mDeviceAction;

    //设置
    private RelativeLayout setAppNoticeLayout;              //应用通知设置
    private RelativeLayout setAlarmClockLayout;             //闹钟设置
    private RelativeLayout setSedentaryReminderLayout;      //久坐提醒设置
    private RelativeLayout setDrinkWaterLayout;             //喝水提醒设置
    private RelativeLayout setUnitLayout;                   //单位设置
    private ImageView setDrinkWater;                        //喝水提醒是否开启
    private TextView mUnitText;                             //单位显示

    //弹窗
    private DeviceDisDialog mDisDialog;
    private DeviceUpdateDialog mUpdateDialog;
    private SexWindow mUnitView;                            //单位弹窗

    private TextView mWristWatch;
    private TextView mBracelet;

    /**
     * These two codes are instance fields and the others are static, but the handler callback
     * compares msg.what against all of them the same way, so each code must differ from every
     * other one.
     */
    public final int MSG_UPDATE_VIEW = 1;
    public final int MSG_UPDATE_SETTING = 2;

    /**
     * Message codes for mHandler. The GET_ and SET_ codes are 500 or 600 plus an offset, for
     * example 600 + 45 = 645, and each one maps to a single device command in the callback.
     */
    public static int MSG_CONNECT_ACTION_TIME = 200200;
    public static int MSG_BLE_DIS_ACTION = 201;
    public static int MSG_BLE_CONNECT = 849;
    public static int MSG_BLE_DIS = 987;
    public static int MSG_BLE_DATA = 900;
    public static int MSG_BLE_RECONNECT = 850;
    public int msg_bt_connect_logtiem = 0;

    public static int MSG_BLE_CONNECT_GET = 500;
    public static int MSG_BLE_CONNECT_GET_11 = 500 + 11;
    public static int MSG_BLE_CONNECT_GET_12 = 500 + 12;
    public static int MSG_BLE_CONNECT_GET_13 = 500 + 13;

    public static int MSG_BLE_CONNECT_SET_10 = 600 + 10;
    public static int MSG_BLE_CONNECT_SET_15 = 600 + 15;
    public static int MSG_BLE_CONNECT_SET_19 = 600 + 19;
    public static int MSG_BLE_CONNECT_SET_44 = 600 + 44;
    public static int MSG_BLE_CONNECT_SET_45 = 600 + 45;

    /**
     * Evaluated when the fragment is constructed. The unbind action in the update dialog deletes
     * ble.hex from this folder.
     */
    private String APP_UP_FILE_PATH = SmuuApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/Firmware/";//imfit手环OTA升级路径
    private String APP_BG_FILE_PATH = ImageDispose.reFilesDirParent;//IMFIT手环背景图片路径

    /**
     * Keys read through getDrinkType and setDrinkType, and the broadcast action sent after a unit
     * change.
     */
    private final String DRINK_WATER = "device_set_drinkwater";
    private final String UNIT_CONVERSION = "unit_conversion";        //单位转换

    /**
     * Labels shown in the unit popup, filled in init. The popup callback compares the chosen text
     * against them.
     */
    private String metricItem = "";
    private String imperialItem = "";

    /**
     * true:view 已加载
     * false:view 未加载
     */
    private boolean isOncreateView = false;

    /**
     * Marks the view as created before anything else, because the handler callback drops every
     * message while this flag is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isOncreateView = true;
        // The layout variant is chosen by getDeviceTypeWall(): "02" selects the _girl layouts, and
        // the same test picks the _g drawables everywhere else in this class.
        if (view == null) {
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                view = inflater.inflate(R.layout.device_fragment_view_girl, null);
            } else {
                view = inflater.inflate(R.layout.device_fragment_view, null);
            }
            init();
        }

        return view;
    }

    /**
     * Forces the connected-device panel to show without checking the stored address. The null
     * checks allow calls before init has run.
     */
    public void setShow() {
        if (mNoDeviceView != null) {
            mNoDeviceView.setVisibility(View.GONE);
        }
        if (mConnectDeivceView != null) {
            mConnectDeivceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view and click listener, builds the three dialogs, and sets the initial panel,
     * unit text, drink-water icon and device name. It needs view to be inflated already.
     */
    public void init() {
        mOpenPermissions = (RelativeLayout) view.findViewById(R.id.openPermissions);
        mNoDeviceView = (RelativeLayout) view.findViewById(R.id.device_fragment_no_connncet_device_view);
        mConnectDeivceView = (FrameLayout) view.findViewById(R.id.device_fragment_connncet_device_view);

        //检测是否有连接设备
        String address = SharedPreferencesUtil.getConnectDevice(getActivity());
        // A stored address of "1" or null means no device is bound. Any other value shows the
        // connected panel.
        if (!("1".equals(address) || address == null)) {
            mNoDeviceView.setVisibility(View.GONE);
            mConnectDeivceView.setVisibility(View.VISIBLE);
        } else {
            mNoDeviceView.setVisibility(View.VISIBLE);
            mConnectDeivceView.setVisibility(View.GONE);
        }

        //手表
        mWristWatch = (TextView) view.findViewById(R.id.fragment_device_shoubiao_image);
        mWristWatch.setOnClickListener(this);

        //设置
        setAppNoticeLayout = (RelativeLayout) view.findViewById(R.id.activity_set_app_notie); //应用通知
        setAlarmClockLayout = (RelativeLayout) view.findViewById(R.id.device_set_alarm_clock_layout); //闹钟
        setSedentaryReminderLayout = (RelativeLayout) view.findViewById(R.id.device_set_sedentary_reminder_layout); //久坐提醒
        setDrinkWaterLayout = (RelativeLayout) view.findViewById(R.id.device_set_drink_water_layout); //喝水提醒
        setDrinkWater = (ImageView) view.findViewById(R.id.device_set_drink_water_open_image);
        setUnitLayout = (RelativeLayout) view.findViewById(R.id.device_set_unit_layout); //单位
        mUnitText = (TextView) view.findViewById(R.id.device_set_unit_check_text);
        mOpenPermissions.setOnClickListener(this);
        setAppNoticeLayout.setOnClickListener(this);
        setAlarmClockLayout.setOnClickListener(this);
        setSedentaryReminderLayout.setOnClickListener(this);
        setDrinkWaterLayout.setOnClickListener(this);
        setUnitLayout.setOnClickListener(this);

        setUnitText();
        setDrinkWaterBackground();

        mConnectView = (TextView) view.findViewById(R.id.fragment_device_connect_hint);
        mConnectName = (TextView) view.findViewById(R.id.device_connect_name);
        mUpdate = (RelativeLayout) view.findViewById(R.id.device_connect_update_device);
        mScan = (RelativeLayout) view.findViewById(R.id.device_connect_scan_device);
        mUpdate.setOnClickListener(this);
        mScan.setOnClickListener(this);

        mDeviceConnectState = (TextView) view.findViewById(R.id.device_connect_device_state_2);
        mDeviceConnectState2 = (TextView) view.findViewById(R.id.device_connect_device_state);
        mDeviceAction = (ImageView) view.findViewById(R.id.device_connect_device_action);
        mDeviceAction.setOnClickListener(this);

        // Disconnect confirmation. It acts only when the host's smuuService exists. It then marks
        // the disconnect as manual, so the reconnect loop in the handler will not reconnect, and
        // posts MSG_BLE_DIS to show the disconnected state.
        mDisDialog = new DeviceDisDialog(getActivity(), new DeviceDisDialog.OnDeviceDisDialogClick() {
            @Override
            public void Click() {
                if (((MainActivity) getActivity()).smuuService != null) {
                    SmuuApplication.getApplication().setActivityKeepAlive(false);
                    SmuuApplication.getApplication().setHandSwitch(true);
                    //保存连接状态
                    SmuuApplication.getApplication().setCurrConnectState(false);
                    SmuuBluetoothManager.getSmuuBluetoothManger().disConnect();
                    mHandler.sendEmptyMessage(MSG_BLE_DIS);
                }
            }
        });
        // Unbind confirmation. It disconnects through the service when there is one and directly
        // through the manager otherwise, clears the stored device, deletes the cached firmware,
        // background and icon files, and then shows the no-device panel.
        mUpdateDialog = new DeviceUpdateDialog(getActivity(), new DeviceUpdateDialog.OnDeviceUpdateDialogClick() {
            @Override
            public void Click() {
                if (((MainActivity) getActivity()).smuuService != null) {
                    ((MainActivity) getActivity()).smuuService.onDeviceDis();
                } else {
                    SmuuBluetoothManager.getSmuuBluetoothManger().disConnect();
                }
                //设置为手动断开
                SmuuApplication.getApplication().setHandSwitch(true);
                // The hand switch keeps the link-lost events from clearing the state, so it is saved here.
                SmuuApplication.getApplication().setCurrConnectState(false);
                // Overwrites the stored address with an empty string instead of "1".
                SharedPreferencesUtil.saveConnectDevice(getActivity(), "");
                //删除设备
                try {
                    // Each file is deleted only if it exists. Any exception is only printed, so
                    // the view still switches to the no-device panel afterwards.
                    File file = new File(APP_UP_FILE_PATH + "ble.hex");
                    if (file.exists()) {
                        file.delete();
                        Log.i("wl", "deleteOTAFile ok");
                    }
                    //删除背景文件
                    File file2 = new File(APP_BG_FILE_PATH + "TSBG.jpg");
                    if (file2.exists()) {
                        file2.delete();
                        Log.i("wl", "deleteDIYImgFile ok");
                    }
                    //删除图标文件
                    String p00 = ImageDispose.reFilesDirParent + "p00.png";
                    File fileP00 = new File(p00);
                    if (fileP00.exists()) {
                        fileP00.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_BLE_DIS_ACTION);
            }
        });

        // Reads the labels from resources here, and the popup is built from these same two
        // strings, so its choices always match the comparison in the callback.
        metricItem = getString(R.string.frament_user_unit_ch);
        imperialItem = getString(R.string.frament_user_unit_en);
        mUnitView = new SexWindow(getActivity(), metricItem, imperialItem, new SexWindow.onSexPopwindowListener() {
            @Override
            public void onSexPopwindowClick(String choice) {
                String unit = "0";
                // The choice is matched by its displayed text, so metricItem and imperialItem must
                // be different strings. metricItem maps to "0" and any other choice maps to "1".
                // The same value goes to the static flag, the device command, the stored
                // "device_set_unit" key and the server.
                if (choice.equals(metricItem)) {
                    unit = "0";
                    SmuuApplication.setUnit = false;
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUnit("0");
                    SmuuApplication.getApplication().setDrinkType("device_set_unit", 0);
                } else {
                    unit = "1";
                    SmuuApplication.setUnit = true;
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUnit("1");
                    SmuuApplication.getApplication().setDrinkType("device_set_unit", 1);
                }
                //发送广播
                Intent intent = new Intent();
                // Notifies other screens that the unit changed. The action string must match their
                // receivers' filters.
                intent.setAction(UNIT_CONVERSION);
                getActivity().sendBroadcast(intent);

                // The server receives {"unil": "0"} or {"unil": "1"}. A JSONException is only
                // printed, in which case an empty object "{}" is sent.
                JSONObject json = new JSONObject();
                try {
                    json.put("unil", unit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String params = json.toString();
                CallManager.getCallManager().httpUpdateDeviceSetting(params);

                setUnitText();
            }
        });

        // Shows the stored device model as its name. A null model leaves the label as the layout
        // defines it.
        setConnectNameText(SmuuApplication.getApplication().getDeviceModel("model"));


    }

    @Override
    public void onStart() {
        super.onStart();
        // When the stored dial value is "0", the alarm, sedentary, drink-water and unit rows are
        // hidden. They are never made visible again in this class.
        String dial = SmuuApplication.getApplication().getDeviceModel("dial");
        if ("0".equals(dial)){
            setAlarmClockLayout.setVisibility(View.GONE);
            setSedentaryReminderLayout.setVisibility(View.GONE);
            setDrinkWaterLayout.setVisibility(View.GONE);
            setUnitLayout.setVisibility(View.GONE);
        }
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_CONNECT);
        intentFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DIS);
        intentFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);

        // Registered on the application context and unregistered in onStop. The two calls must
        // stay paired, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        SmuuApplication.getApplication().registerReceiver(updateState, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("gy", "------WearableManager.getInstance().isConnecting() : "+WearableManager.getInstance().isConnecting());
        Log.d("gy", "------WearableManager.getInstance().isAvailable()  : "+WearableManager.getInstance().isAvailable());
        // The WearableManager link, if available, overrides the saved state and marks the device
        // connected. The state text is then set directly, and the icon and panels are refreshed
        // through MSG_UPDATE_VIEW.
        if (WearableManager.getInstance().isAvailable()) {
            SmuuApplication.getApplication().setCurrConnectState(true);
        }

        if (SmuuApplication.getApplication().getCurrConnectState()) {
            mDeviceConnectState.setText(R.string.activity_device_connect_text_2);
            mDeviceConnectState2.setText(R.string.activity_device_connect_text_4);
        }

        mHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops broadcasts while the fragment is stopped, so connection changes in
        // that time show up only when onResume refreshes the state.
        SmuuApplication.getApplication().unregisterReceiver(updateState);
    }

    /**
     * The dialogs are created in init, which runs from onCreateView, so this relies on the view
     * having been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mDisDialog.dismiss();
        mUpdateDialog.dismiss();
        mUnitView.dismiss();
    }

    /**
     * The Handler(Callback) constructor binds to the looper of the thread that creates the
     * fragment. The callback reaches the fragment only through a WeakReference, so queued or
     * delayed messages do not keep the fragment reachable.
     */
    public Handler mHandler = new Handler(new MyHandlerCallback(this));


    /**
     * Dispatches every message code to its view update or device command. It returns true when a
     * branch handled the code and false otherwise.
     */
    private static class MyHandlerCallback implements Handler.Callback {
        private WeakReference<DeviceFragment> mWeakReference;

        public MyHandlerCallback(DeviceFragment deviceFragment) {
            mWeakReference = new WeakReference<>(deviceFragment);
        }

        @Override
        public boolean handleMessage(Message msg) {

            // Every message is dropped until onCreateView has run, and once the fragment has been
            // collected. Returning false hands the message back to the Handler, whose default
            // handling does nothing.
            if (mWeakReference.get() == null || mWeakReference.get().isOncreateView == false) {
                return false;
            }

            // Shows the no-device panel. It is sent after an unbind, while MSG_BLE_DIS keeps the
            // connected panel and only changes the state text and icon.
            if (msg.what == mWeakReference.get().MSG_BLE_DIS_ACTION) {
                //没连接设备
                mWeakReference.get().mNoDeviceView.setVisibility(View.VISIBLE);
                mWeakReference.get().mConnectDeivceView.setVisibility(View.GONE);
                return true;
            } else if (msg.what == mWeakReference.get().MSG_UPDATE_SETTING) {
                mWeakReference.get().setUnitText();
                mWeakReference.get().setDrinkWaterBackground();
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT) {
                Log.d("gy", "DeviceFragment Connect 2");
                mWeakReference.get().mDeviceConnectState.setText(R.string.activity_device_connect_text_2);
                mWeakReference.get().mDeviceConnectState2.setText(R.string.activity_device_connect_text_4);
                if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                    mWeakReference.get().mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
                } else {
                    mWeakReference.get().mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_on_image);
                }

                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_DIS) {
                Log.d("gy", "DeviceFragment Disconnect 2");
                mWeakReference.get().mDeviceConnectState.setText(R.string.activity_device_connect_text_3);
                mWeakReference.get().mDeviceConnectState2.setText(R.string.activity_device_connect_text_5);
                if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                    mWeakReference.get().mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
                } else {
                    mWeakReference.get().mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_off_image);
                }
                return true;
            } else if (msg.what == mWeakReference.get().MSG_UPDATE_VIEW) {
                //检测连接状态
                mWeakReference.get().setConnectText(SmuuApplication.getApplication().getCurrConnectState());
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_RECONNECT) {
                String address = SharedPreferencesUtil.getConnectDevice(mWeakReference.get().getActivity());
                Log.i("gy", "DeviceFragment CurrConnect Address: " + address);
                //@ 检测是否断开连接
                boolean isConnect = SmuuApplication.getApplication().getCurrConnectState();
                Log.d("gy", "DeviceFragment CurrConnectState: " + SmuuApplication.getApplication().getCurrConnectState());
                if (!isConnect) {
                    //@ 检测APP处于手动断开连接 还是 APP是正常断开
                    boolean handDisconnected = SmuuApplication.getApplication().isHandSwitch();
                    if (!handDisconnected) {
                        // A 23-character stored value is cut by its last 6 characters, so 23 - 6 =
                        // 17. Only a 17-character address is then passed to onDeviceConnect and
                        // setMac, and any other length is skipped while polling goes on.
                        if (address.length() == 23) {
                            address = address.substring(0, address.length() - 6);
                        }
                        if (!("1".equals(address) || address == null)) {
                            if (address.length() == 17) {
                                Log.d("gy", "DeviceFragment Reconnect address: " + address);
                                ((MainActivity) mWeakReference.get().getActivity()).smuuService.onDeviceConnect(address);
                                SmuuApplication.getApplication().setMac(address);
                            }
                        }
                    }
                    //@ 循环检测
                    mWeakReference.get().mHandler.sendEmptyMessageDelayed(MSG_BLE_RECONNECT, 10000);
                }
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_GET_11) {
                Log.d("gy", "DeviceFragment BroadcastReceiver updateState GET 11");
                // Sends today's date as yyyy-MM-dd, with English digits and names fixed by
                // Locale.ENGLISH. For example, a clock on 5 March 2024 gives "2024-03-05".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = new Date(System.currentTimeMillis());
                String systemTime = simpleDateFormat.format(date);
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSynchronizationTime(true, systemTime);
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_GET_12) {
                Log.d("gy", "DeviceFragment BroadcastReceiver updateState GET 12");
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdGetSleepData();
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_GET_13) {
                Log.d("gy", "DeviceFragment BroadcastReceiver updateState GET 13");
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdUpdateSleepData();
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_SET_10) {
                Log.d("gy", "DeviceFragment BroadcastReceiver updateState GET 10");
                // Sends goal, height and weight from the current UserEn unchanged. Only the sex
                // field is converted.
                UserEn userEn = SmuuApplication.getApplication().getUserEn();
                /* 设置用户信息 */
                String sex = "0";
                // The device is sent the sex code: "0", or "1" for any other value, including null.
                if ("0".equals(userEn.sex)) {
                    sex = "0";
                } else {
                    sex = "1";
                }
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUserContext(userEn.goal, sex, userEn.height, userEn.weight);
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_SET_15) {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdApkRun("1");
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_SET_44) {
                Log.d("gy", "DeviceFragment BroadcastReceiver updateState GET 44");
                /* 设置语言 */
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdLocale();
                return true;
            } else if (msg.what == mWeakReference.get().MSG_BLE_CONNECT_SET_45) {
                Log.d("gy", "DeviceFragment BroadcastReceiver updateState GET 45");
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetDate("1", mWeakReference.get().getCurrentTimeZone());
                return true;
            }
            return false;
        }
    }


    //获取当前手机所在的时区
    public String getCurrentTimeZone() {
        // Reduces the default zone's short display name to a whole-hour offset string. For
        // "GMT+08:00": "+" becomes ",", ":" becomes ",", which gives "GMT,08,00". The split yields
        // 3 parts, and parseInt("08") gives "8". "GMT-05:00" gives "-5". "GMT+05:30" gives "5",
        // because minutes are dropped.
        TimeZone tz = TimeZone.getDefault();
        String tzString = tz.getDisplayName(false, TimeZone.SHORT, Locale.CHINA);
        String timeValue = "";
        boolean hasMinus = false;
        // The sign is taken from whether the name contains "-", before the separators are unified.
        // The second split field is then always read as an unsigned number.
        if (tzString.indexOf("-") != -1) {
            tzString = tzString.replace("-", ",");
            hasMinus = true;
        } else {
            tzString = tzString.replace("+", ",");
        }
        tzString = tzString.replace(":", ",");
        String[] result = tzString.split(",");
        // Fewer than three fields, such as a name without digits, falls back to "8". A field that
        // does not parse keeps num at 8, and the sign is not applied in that case.
        if (result.length > 2) {
            int num = 8;
            try {
                if (hasMinus) {
                    num = Integer.parseInt(result[1]);
                    num = -num;
                } else {
                    num = Integer.parseInt(result[1]);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            timeValue = "" + num;
        } else {
            //如果时区格式不正确,默认使用8
            timeValue = "8";
        }
        //返回当前时区的小时偏移，东八区返回8
        return timeValue;
    }

    /**
     * Turns the three Bluetooth state broadcasts into handler messages, so every view change
     * happens in the handler callback on the handler's thread.
     */
    public BroadcastReceiver updateState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            if (SmuuBluetoothManager.SMUU_ACTION_STATE_CONNECT.equals(action)) { //@connect
                Log.d("gy", "--- DeviceFragment mHandler STATE_CONNECT");
                mHandler.sendEmptyMessage(MSG_BLE_CONNECT);

            } else if (SmuuBluetoothManager.SMUU_ACTION_STATE_DIS.equals(action)) { //@disconnect
                Log.d("gy", "--- DeviceFragment mHandler STATE_DIS");
                mHandler.sendEmptyMessage(MSG_BLE_DIS);

            } else if (SmuuBluetoothManager.SMUU_ACTION_STATE_DATA.equals(action)) { //@data
                Log.d("gy", "--- DeviceFragment mHandler STATE_DATA");
                // Copies the payload into the message Bundle under "data" and sends it as
                // MSG_BLE_DATA.
                Message message = new Message();
                Bundle bundle = new Bundle();
                String data = intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA);
                bundle.putString("data", data);
                message.setData(bundle);
                message.what = MSG_BLE_DATA;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Chooses the panel from the stored address alone, using the same "1" or null rule as init.
     * The connect argument plays no part in the choice.
     */
    public void updateView(boolean connect) {
        Log.d("gy","DeviceFragment updateView isAvailable: " + WearableManager.getInstance().isAvailable());

        String address = SharedPreferencesUtil.getConnectDevice(getActivity());
        if (mNoDeviceView != null && mConnectDeivceView != null) {
            if (("1".equals(address) || address == null)) {
                mNoDeviceView.setVisibility(View.VISIBLE);
                mConnectDeivceView.setVisibility(View.GONE);
            } else {
                mNoDeviceView.setVisibility(View.GONE);
                mConnectDeivceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts instead of updating directly, so the refresh waits until the view exists, because the
     * callback drops messages before onCreateView.
     */
    public void updateSetting() {
        mHandler.sendEmptyMessage(MSG_UPDATE_SETTING);
    }

    /**
     * A stored value of 1 shows the "on" icon, and any other value, including the default, shows
     * "off". The toggle in onClick does not redraw it, so this must be called to show a change.
     */
    public void setDrinkWaterBackground() {
        if (SmuuApplication.getApplication().getDrinkType(DRINK_WATER) == 1) {
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            } else {
                setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        } else {
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
            } else {
                setDrinkWater.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }

        }
    }

    /**
     * Stored "device_set_unit" equal to 1 shows the imperial label. Any other value shows the
     * metric label.
     */
    public void setUnitText() {
        Log.d("wl", "DeviceFragment upUnitText");
        if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
            mUnitText.setText(R.string.frament_user_unit_en);
        } else {
            mUnitText.setText(R.string.frament_user_unit_ch);
        }
    }

    /**
     * Does nothing until init has bound mConnectView. The hint text is set only when the state is
     * disconnected, and the method always ends by choosing the panel.
     */
    public void setConnectText(boolean state) {
        if (mConnectView != null) {
            if (state) {
                if (mDeviceAction != null) {
                    if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                        mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
                    } else {
                        mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_on_image);
                    }
                }
            } else {
                if (mDeviceAction != null) {
                    if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                        mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
                    } else {
                        mDeviceAction.setBackgroundResource(R.drawable.activity_drink_water_off_image);
                    }
                }
                // setText with a resource id is caught here for IllegalStateException.
                try {
                    mConnectView.setText(R.string.fragment_device_curr);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            updateView(state);
        }
    }

    /**
     * A null name is ignored and the label keeps its current text.
     */
    public void setConnectNameText(String name) {
        if (name != null) {
            Log.d("gy","DeviceFragment setConnectNameText : "+name);
            mConnectName.setText(name);
        }
    }

    /**
     * The first chain handles the permission, connect/disconnect and unbind buttons. The gate
     * below then ends the click with a toast unless the device is connected or the view is the
     * watch, action or unbind button. For example, tapping the alarm row while disconnected shows
     * the toast and opens nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mOpenPermissions) {
            startActivity(new Intent(getActivity(), PermissionDescriptionActivity.class));
        } else if (v == mDeviceAction) {
            Log.d("gy", "device_connect_device_action currConnectState: " + SmuuApplication.getApplication().getCurrConnectState());
            // When connected, this only opens the confirmation dialog, and the disconnect happens
            // in its callback. When disconnected, it connects right away.
            if (SmuuApplication.getApplication().getCurrConnectState()) {
                if (!mDisDialog.isShowing()) {
                    mDisDialog.show();
                }
            } else {
                //@ 检测蓝牙是否开启
                if (!Utils.blutheIsOpen()) {
                    Utils.openBlutheActivity(getActivity());
                    return;
                }
                String address = SharedPreferencesUtil.getConnectDevice(getActivity());
                // Connects only to a 17-character stored address. It clears the manual flag so the
                // reconnect poll may retry, and starts the host's connect timeout.
                if (!("1".equals(address) || address == null)) {
                    if (address.length() == 17) {
                        Log.d("gy", "DeviceFragment onClick connect address: " + address);
                        ((MainActivity) getActivity()).smuuService.onDeviceConnect(address);
                        SmuuApplication.getApplication().setMac(address);
                        SmuuApplication.getApplication().setHandSwitch(false); //设置非手动断开
                        ((MainActivity) getActivity()).setBTConnectOutTime(((MainActivity) getActivity()).mHandler, true);
                    }
                }
            }
        } else if (v == mUpdate) {
            // isShowing guards stop a second tap from showing a dialog that is already open.
            if (!mUpdateDialog.isShowing()) {
                mUpdateDialog.show();
            }
        }

        // The empty branch lets the click continue to the second chain. The else branch is the
        // disconnected case.
        if (v == mWristWatch || v == mDeviceAction || v == mUpdate || SmuuApplication.getApplication().getCurrConnectState()) {
        } else {
            Toast.makeText(getActivity(), R.string.activity_device_connect_text_3, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mWristWatch == v) {
            toScanActivity();
        } else if (mBracelet == v) {
            toScanActivity();
        } else if (v == mScan) {
            // The scan command is sent with "1" when the prompt opens. Confirming sends "0", and
            // cancel closes the prompt without sending anything.
            if (SmuuApplication.getApplication().getCurrConnectState()) {
                Log.i("gy", "DEVICT_TYPE_WATCH: " + Constant.DEVICT_TYPE_WATCH);
                if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH) {
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdSacnDevice("1");
                } else {
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdSacnDevice("1");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                LinearLayout layout = null;
                if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                    layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_prompt_girl, null);
                } else {
                    layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_prompt, null);
                }
                builder.setView(layout);
                // The view lookups below work on the same layout that the shown dialog uses, so
                // text and listeners apply to the visible dialog.
                final Dialog dialog = builder.show();
                TextView tltle = (TextView) layout.findViewById(R.id.dialog_prompt_tltle);
                TextView confirm = (TextView) layout.findViewById(R.id.dialog_prompt_ok);
                TextView cancel = (TextView) layout.findViewById(R.id.dialog_prompt_cancel);
                cancel.setVisibility(View.VISIBLE);
                TextView text = (TextView) layout.findViewById(R.id.dialog_prompt_text);
                text.setText(R.string.activity_scan_scan_hint);
                tltle.setText(R.string.activity_scan_scan);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmuuBluetoothManager.getSmuuBluetoothManger().cmdSacnDevice("0");

                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Makes the window background transparent, so only the inflated layout's own
                // drawing shows.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } else {
                Toast.makeText(getActivity(), R.string.activity_device_connect_text_3, Toast.LENGTH_SHORT).show();
            }
        } else if (v == setAppNoticeLayout) {
            startActivity(new Intent(getActivity(), AppNotificationCheckout.class));
        } else if (v == setAlarmClockLayout) {
            startActivity(new Intent(getActivity(), TCmdActivity.class));
        } else if (v == setSedentaryReminderLayout) {
            startActivity(new Intent(getActivity(), SedentaryActivity.class));
        } else if (v == setDrinkWaterLayout) {
            // Flips the stored drink-water value between 1 and 0. The new value goes to the static
            // flag, the device as "0" or "1", and the server as {"water": value}. For example, a
            // stored 1 becomes 0 and the device is sent "0".
            String drink = "0";
            if (SmuuApplication.getApplication().getDrinkType(DRINK_WATER) == 1) {
                SmuuApplication.setDrink = false;
                SmuuApplication.getApplication().setDrinkType(DRINK_WATER, 0);
                drink = "0";
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetHeshui("0"); /* 是否开启喝水提醒 */
            } else {
                SmuuApplication.setDrink = true;
                SmuuApplication.getApplication().setDrinkType(DRINK_WATER, 1);
                drink = "1";
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetHeshui("1"); /* 是否开启喝水提醒 */
            }
            JSONObject json = new JSONObject();
            try {
                json.put("water", drink);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = json.toString();
            CallManager.getCallManager().httpUpdateDeviceSetting(params);

        } else if (v == setUnitLayout) {
            // The popup is anchored to a view looked up on the activity, not on this fragment's
            // view, and is placed at the bottom center with no offset.
            if (!mUnitView.isShowing()) {
                mUnitView.showAtLocation((View) getActivity().findViewById(R.id.device_set_unit_open_image),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Hands scanning to the host, which must be MainActivity for the cast to succeed.
     */
    public void toScanActivity() {
        ((MainActivity) getActivity()).toScanDevice();
    }

}
