/*
 * Runs the app's four-tab main screen and turns band, call, music and screen events into UI
 * updates and device commands. Events come in through the updateState receiver, the EventBus
 * subscriber, the PhoneStateListener and the ScreenListener. Each becomes a message on the single
 * mHandler, which updates RunFragment, DeviceFragment or UserFragment and sends commands back
 * through SmuuBluetoothManager. setChoiceItem creates the tab fragments lazily and swaps them by
 * hide and show. onStart either decodes a stored 23-character address in backDeviceFragment, which
 * may restart the app under a new theme, or reconnects to the saved device; setBTConnectOutTime
 * then counts seconds on a Timer so mHandler can give up after about 15. App and firmware version
 * replies share mResponseBodyString, and onPause starts a 30 s notification loop that onResume
 * stops.
 */
package com.obveria.smuu.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.beans.Connect;
import com.obveria.smuu.bluetooth.ble.util.Utils;
import com.obveria.smuu.fragment.DeviceFragment;
import com.obveria.smuu.fragment.RunFragment;
import com.obveria.smuu.fragment.SmartFragment;
import com.obveria.smuu.fragment.UserFragment;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.util.ScreenListener;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.util.SystemUtil;
import com.obveria.smuu.view.CalendarPopwindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own tab click listener and gesture listener. onTouchEvent passes every activity
 * touch to gestureDetector, so a horizontal fling anywhere on the activity pages mCalendarWindow.
 */
public class MainActivity extends ScanBleBaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
    //蓝牙连接成功的状态和数据的返回值，逻辑处理
    public static int BLE_CONNECT_GET = 500;
    /**
     * These codes and every MSG_* value below travel in the what field of the one mHandler, so
     * each value must stay distinct. BLE_STATE_CONNECT and BLE_STATE_DIS flip the shared connect
     * state. BLE_STATE_DATA carries a device reply in its Bundle. BLE_CONNECT_GET sends
     * cmdApkRun("1") 3000 ms after a connect.
     */
    public static int BLE_STATE_CONNECT = 201;
    public static int BLE_STATE_DIS = 202;
    public static int BLE_STATE_DATA = 203;
    //照相有关的请求码和路径及图片对象
    private static final int PHOTO_CODE = 207;
    /**
     * Result code of a camera capture. onActivityResult crops the saved photo, then continues into
     * the PHOTO_CODE case because the switch has no break between the two cases.
     */
    public static final int CARER_CODE = 208;
    /**
     * Parsed into imageUri, which both crop requests use as their output. The CAMERA_REQUEST_CODE
     * result reads the cropped bytes back from it.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/SMUU/DKJGJo.jpg";
    // 日历弹窗
    private CalendarPopwindow mCalendarWindow;

    //定义下部栏的按钮置灰和高亮
    private RelativeLayout runLayout, healthyLayout, smartLayout, deviceLayout, userLayout;
    private LinearLayout main_Layout;

    //拿到下部栏按钮的图标
    private ImageView runImage, healthyImage, smartImage, deviceImage, userImage;
    private TextView runText, healthyText, smartText, deviceText, userText;

    /**
     * initView fills both lists in the order run, smart, device, user. A list index therefore
     * equals the matching ITEM_FRAGMENT_* value and the index into the four drawable arrays; the
     * healthy tab is left out.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<TextView> textViews = new ArrayList<TextView>();

    //底部栏切换的Fragment
    private Fragment currentFragment, runFragment, smartFragment, deviceFragment, userFrament;
    private FragmentTransaction transaction;
    //ProgressDialog
    private ProgressDialog mProgDialog;
    //选中的图片
    private int imags[] = new int[]{R.drawable.main_activity_botton_run, R.drawable.main_activity_botton_smart,
        R.drawable.main_activity_botton_device, R.drawable.main_activity_botton_user};
    /**
     * Used instead of imags and imagsx when the wall theme is "02". All four arrays keep the same
     * run, smart, device, user order as imageViews, so one index serves all of them.
     */
    private int imags_girl[] = new int[]{R.drawable.main_activity_botton_run_g, R.drawable.main_activity_botton_smart_g,
        R.drawable.main_activity_botton_device_g, R.drawable.main_activity_botton_user_g};
    //未选中的图片
    private int imagsx[] = new int[]{R.drawable.main_activity_botton_run_x, R.drawable.main_activity_botton_smart_x,
        R.drawable.main_activity_botton_device_x, R.drawable.main_activity_botton_user_x};
    private int imagsx_girl[] = new int[]{R.drawable.main_activity_botton_run_xg, R.drawable.main_activity_botton_smart_xg,
        R.drawable.main_activity_botton_device_xg, R.drawable.main_activity_botton_user_xg};

    //记录底部按钮的点击的位置的下标
    private int viewIndex = 0;
    /**
     * Posted from updateState for music control types 3, 4, 7 and 8. mHandler turns each into a
     * down and up media key pair on audioManager.
     */
    private final int MSG_CONTROL_MUSIC_PAUSE = 5;
    private final int MSG_CONTROL_MUSIC_PLAY = 6;
    private final int MSG_CONTROL_MUSIC_PREVIOUS = 7;
    private final int MSG_CONTROL_MUSIC_NEXT = 11;
    /**
     * Posted on ACTION_DATE_CHANGED so the calendar and RunFragment move to the new day.
     */
    public final int MSG_UPDATE = 8;

    /**
     * MSG_REBOOT_APP finishes the task and relaunches the app. MSG_RECONNECT_BLE reconnects to the
     * device saved in SharedPreferencesUtil, using the link state stored in SmuuApplication.
     */
    public final int MSG_REBOOT_APP = 9;
    public final int MSG_RECONNECT_BLE = 10;
    /**
     * Posted 200 ms after onResume sends the date and time zone to a connected device; its handler
     * sends cmdApkRun("1").
     */
    public final int MSG_CMD_SET_15 = 15;

    /**
     * The *_VIVO pair comes from the two custom telephony broadcasts and the *_ALL pair from the
     * PhoneStateListener. All four tell the band that a call started or ended, through the band
     * utility.
     */
    public final int MSG_CALL_VIVO = 16;
    public final int MSG_CALL_All = 17;
    public final int MSG_END_CALL_VIVO = 18;
    public final int MSG_END_CALL_ALL = 19;

    /**
     * MSG_UPDATE_APK carries the server's app version string in obj. MSG_UPDATE_NOTIFICATION
     * drives the 30 s service notification refresh that runs between onPause and onResume.
     */
    private final int MSG_UPDATE_APK = 21;
    private final int MSG_UPDATE_NOTIFICATION = 24;

    //蓝牙连接的计时开关
    public int msg_bt_connect_logtiem = 0;
    /**
     * msg_bt_connect_logtiem counts the ticks since setBTConnectOutTime started its Timer.
     * MSG_CONNECT_ACTION_TIME is the once-a-second tick that mHandler checks against the limits of
     * 15 ticks when not connected and 30 ticks when connected. onStart, onPause and
     * closeTimerDialog reset the count to 0.
     */
    public final int MSG_CONNECT_ACTION_TIME = 200100;
    //通知标题计数
    private int titleIndex = 1;

    private final int ITEM_FRAGMENT_RUN = 0;
    /**
     * Not a tab index: setChoiceItem never receives it. Only the HTTP refresh callback set in
     * onStart compares against it, to reload RunFragment's health data.
     */
    private final int ITEM_FRAGMENT_RUN_HEALTHY = 15;
    private final int ITEM_FRAGMENT_SMART = 1;
    private final int ITEM_FRAGMENT_DEVICE = 2;
    private final int ITEM_FRAGMENT_USER = 3;
    private final int ITEM_FRAGMENT_REMOVE_ERROR = 99;
    private GestureDetector gestureDetector = null;

    //通知UI的处理
    private CallManager.UpDateHttpUI mUpDateHttpUI = null;
    //屏幕锁屏广播
    private ScreenListener mScreenListener = null;
    //蓝牙的连接的地址
    private String address = "";

    /**
     * Registered in getFilter, but updateState has no branch for this action. It reaches the final
     * else, which attaches the call-state listener.
     */
    public String SMUU_ACTION_RESTART_TYPE = "smmu_action.restart_app.type";
    private final String NUMBER = "2020-05-26-14:50";

    /**
     * Set in backDeviceFragment when a device decoding to code 1002 replaces one stored with dial
     * "1", just before the dial is rewritten to "2". isWomView then restarts the app instead of
     * reconnecting.
     */
    private boolean isOldDialUp6 = false;
    // 是否升级版本
    private boolean isUpdateVersionTile = false;
    /**
     * isUpdateVersionTile limits the app version check to the first time the user tab is chosen in
     * this activity instance. isUpdateNotificatin is true from onPause until onResume and keeps
     * MSG_UPDATE_NOTIFICATION posting itself again.
     */
    private boolean isUpdateNotificatin = false;

    public SimpleDateFormat simpleDateFormat;
    private Date mDate = null;
    private SimpleDateFormat mSdf = null;

    public MainActivity mainActivity = null;

    //蓝牙状态、数据、来电、音乐控制等广播
    public BroadcastReceiver updateState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread and only posts to mHandler or updates SmuuApplication flags.
            // View work is left to handleMessage, so each branch stays short.
            String action = intent.getAction().toString();
            if (SmuuBluetoothManager.SMUU_ACTION_STATE_CONNECT.equals(action)) {
                mHandler.sendEmptyMessage(BLE_STATE_CONNECT);
                // A connect marks the state at once and also schedules cmdApkRun("1") through
                // BLE_CONNECT_GET 3000 ms later. onMessageEvent posts the same pair of messages
                // for a service-reported connect.
                mHandler.sendEmptyMessageDelayed(BLE_CONNECT_GET, 3000);
            } else if (SmuuBluetoothManager.SMUU_ACTION_STATE_DIS.equals(action)) {
                mHandler.sendEmptyMessage(BLE_STATE_DIS);
            } else if (SmuuBluetoothManager.SMUU_ACTION_STATE_DATA.equals(action)) {
                // The payload and its type string are copied into the Message Bundle. mHandler
                // later splits the type on commas to choose how to read the payload.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(SmuuBluetoothManager.SMUU_ACTION_DATA,
                    intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA));
                bundle.putString(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE,
                    intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE));
                msg.setData(bundle);
                msg.what = BLE_STATE_DATA;
                mHandler.sendMessage(msg);
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                Log.d("gy", "MainActivity ACTION_DATE_CHANGED");
                mHandler.sendEmptyMessage(MSG_UPDATE);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Bond changes are acted on only for the watch device type. For any other type the
                // broadcast is logged by nothing and ignored.
                if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                        case BluetoothDevice.BOND_NONE:
                            Log.e("gy", "取消配对/未配对");
                            // Losing the bond is flagged in SmuuApplication and stops any running
                            // connect timer and its progress dialog, so the timeout does not fire
                            // later.
                            SmuuApplication.getApplication().setIsBonNone(true);
                            closeTimerDialog();
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.e("gy", "正在配对");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.e("gy", "配对结束");
                            // A finished bond stores link state "true". MSG_RECONNECT_BLE later
                            // passes that value to reConnectBLE as loginState, where "false" would
                            // block the reconnect.
                            SmuuApplication.getApplication().setIsLinkState("true");
                            break;
                        default:
                            break;
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.e("gy", "蓝牙已关闭1: " + SmuuApplication.getApplication().getCurrConnectState());
            } else if ("com.android.internal.telephony.voice_start".equals(action)) {
                Log.e("gy", "*****监听的vivocall_手机来电*****");
                mHandler.sendEmptyMessage(MSG_CALL_VIVO);
            } else if ("com.android.internal.telephony.voice_end".equals(action)) {
                Log.e("gy", "*****监听的vivocall_手机去电*****");
                mHandler.sendEmptyMessage(MSG_END_CALL_VIVO);
            } else if (SmuuBluetoothManager.SMUU_ACTION_CONTROL_MUSIC.equals(action)) {
                // Once isActivity is false SmuuService takes the keys instead.
                String musicType = SmuuApplication.getApplication().isActivity()
                    ? intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_CONTROL_MUSIC_TYPE) : "";
                // While the activity is not flagged active, musicType is the empty string. That
                // matches none of 3, 4, 7 or 8, so nothing is posted.
                if (musicType.equals("3")) {
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_PLAY);
                } else if (musicType.equals("4")) {
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_PAUSE);
                } else if (musicType.equals("7")) {
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_PREVIOUS);
                } else if (musicType.equals("8")) {
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_NEXT);
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                Log.d("gy", "call OUT:" + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            } else {
                // Of the registered actions, only ACTION_TIME_TICK and SMUU_ACTION_RESTART_TYPE
                // fall through to here. The call-state listener is therefore attached on the first
                // such broadcast, and listen is called again on each later one.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    };

    //来电状态监听
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only call state changes reach here, because listen was called with LISTEN_CALL_STATE
            // alone.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("gy", "挂断");
                    // The end message is sent only if this listener saw the phone ring first. An
                    // outgoing call that goes back to idle sends nothing.
                    if (SmuuApplication.getApplication().isRingingCall()) {
                        SmuuApplication.getApplication().setRingingCall(false);
                        mHandler.sendEmptyMessage(MSG_END_CALL_ALL);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("gy", "响铃:来电号码: " + incomingNumber);
                    // The ringing flag is kept in SmuuApplication so the IDLE case can tell the
                    // end of an incoming call from other idle transitions.
                    SmuuApplication.getApplication().setRingingCall(true);
                    mHandler.sendEmptyMessage(MSG_CALL_All);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("gy", "接听");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // audioManager must exist before any music control message arrives, because mHandler
        // dispatches the media key events through it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mainActivity = this;

        //初始化页面
        setContentView(R.layout.main_activity_view);
        // 多色UI
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            // Theme "02" paints the status bar pink. The added window flag is needed for
            // setStatusBarColor to take effect, and that call only exists from Lollipop on.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    //设置系统栏颜色
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.girl_pink));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initView runs first because it builds the dialogs, the first fragment and the receivers
        // that later calls rely on. updateVersion only creates mResponseBodyString, which onResume
        // and the user tab later hand to CallManager.
        initView();
        updateVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("gy", "MainActivity onStart");
        // Resetting the count here means a timer still running from before keeps ticking from 0,
        // which pushes its 15-tick timeout back.
        msg_bt_connect_logtiem = 0;
        SmuuApplication.getApplication().setOpenCamare(false);
        // Marks the activity as active for the music and beep branches that check isActivity.
        // onKeyDown and onDestroy clear the flag again.
        SmuuApplication.getApplication().setActivity(true);
        initDate();

        mUpDateHttpUI = new CallManager.UpDateHttpUI() {
            @Override
            public void onUpDateHttpUI(int type) {
                // ITEM_FRAGMENT_RUN refreshes run and sleep, ITEM_FRAGMENT_RUN_HEALTHY refreshes
                // health data, ITEM_FRAGMENT_DEVICE refreshes device settings; other types are ignored.
                if (type == ITEM_FRAGMENT_RUN) {
                    ((RunFragment) runFragment).updateRun();
                    ((RunFragment) runFragment).updateSleep();
                } else if (type == ITEM_FRAGMENT_RUN_HEALTHY) {
                    ((RunFragment) runFragment).updateHealthy();
                } else if (type == ITEM_FRAGMENT_DEVICE) {
                    if (deviceFragment != null) {
                        ((DeviceFragment) deviceFragment).updateSetting();
                    }
                }
            }
        };
        // CallManager is handed a new callback on every start. The callback is bound to this
        // instance's fragment fields.
        CallManager.getCallManager().setUpDateHttpUI(mUpDateHttpUI);

        // Refreshes RunFragment for the date that DayUtil.getDate(0) returns.
        updateDay(DayUtil.getDate(0));

        String account = SmuuApplication.getApplication().getUserAccount();
        // The profile requests run only when an account is stored; a null or empty account skips
        // both.
        if (account != null && !account.isEmpty()) {
            Log.d("wl", "MainActivity initDate : " + account);
            CallManager.getCallManager().httpGetGirlInfo();
            CallManager.getCallManager().httpGetUserInfo();
        }
        if (userFrament != null) {
            ((UserFragment) userFrament).setUserIcon();
        }

        // A non-empty stored address is decoded by backDeviceFragment, which clears it afterwards.
        // Later starts therefore take the MSG_RECONNECT_BLE path to the device saved in
        // SharedPreferencesUtil.
        address = SmuuApplication.getApplication().getAddress();
        if (address != null && !address.isEmpty()) {
            backDeviceFragment(address);
        } else {
            mHandler.sendEmptyMessage(MSG_RECONNECT_BLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag stops the notification loop that onPause started. A message that is
        // already queued still runs once but does not post again.
        isUpdateNotificatin = false;
        Log.d("gy", "MainActivity onResume");
        CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
        // Firmware info for the stored model is requested on every resume. The reply arrives
        // through mResponseBodyString, which is set just before the request.
        CallManager.getCallManager().httpOTA(SmuuApplication.getApplication().getDeviceModel("model"));

        // A pending smart-push return skips the device sync once and clears the flag, so the next
        // resume syncs normally.
        if (SmuuApplication.getApplication().isSmartPushAct()) {
            SmuuApplication.getApplication().setSmartPushAct(false);
            return;
        }

        // The sync runs only while connected. The language command is sent only if the phone
        // language differs from the stored one. The date command is always sent, with the 24-hour
        // flag "1" or "0" and the time zone ID.
        if (SmuuApplication.getApplication().getCurrConnectState()) {
            //同步时区语言
            String sysLanguage = SystemUtil.getSystemLanguage();
            String sysLanguageVersion = SmuuApplication.getApplication().getLanguage();

            //时区数字ID
            TimeZone timeZone = TimeZone.getDefault();
            String displayName = timeZone.getDisplayName(false, TimeZone.SHORT, Locale.CHINA);
            String timeZoneValue = SmuuApplication.getApplication().getTimeZone();

            if (!sysLanguage.equals(sysLanguageVersion)) {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdLocale();
            }

            // 24小时制
            String time = SmuuBluetoothManager.getSmuuBluetoothManger().is24(this) ? "1" : "0";
            // 时区ID
            String timeZoneId = SmuuBluetoothManager.getSmuuBluetoothManger().getCurrentTimeZone();
            // 设置蓝牙的日期
            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetDate(time, timeZoneId);

            // cmdApkRun("1") follows the date command after 200 ms instead of being sent in the
            // same pass.
            mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_15, 200);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the count restarts any running connect timeout from zero.
        msg_bt_connect_logtiem = 0;
        Log.d("gy", "MainActivity onPause");

        // The update dialog is not kept across a pause; showUpAPKDialog builds a new one each time
        // it is shown.
        if (mUpAPKDialog != null) {
            mUpAPKDialog.dismiss();
        }

        // Starts the notification loop. handleMessage increments titleIndex and posts again every
        // 30 s, as long as the device stays connected and this flag stays true.
        isUpdateNotificatin = true;
        mHandler.sendEmptyMessage(MSG_UPDATE_NOTIFICATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("gy", "MainActivity onDestroy");
        // Clears the active flag, stops the connect timer, sends cmdApkRun("0") to the device,
        // stops any playing alert sound and releases the screen listener.
        SmuuApplication.getApplication().setActivity(false);
        closeTimerDialog();
        SmuuBluetoothManager.getSmuuBluetoothManger().cmdApkRun("0");
        mediaRelease();
        mScreenListener.unregisterListener();
        // One unregisterReceiver call removes updateState from both filters that getFilter
        // registered it with.
        unregisterReceiver(updateState);
    }

    /**
     * Shared by the firmware check from onResume and the app version check from the user tab. The
     * two replies are told apart by their JSON keys.
     */
    private CallManager.ResponseBodyString mResponseBodyString;

    /**
     * Builds the reply handler without sending anything. A reply whose protocol is
     * DOWNDLOAD_OTA_RSP is a firmware reply and is only parsed and logged. A reply without
     * protocol makes getString throw; the catch parses it again and reads the android key as the
     * server app version.
     */
    private void updateVersion() {
        mResponseBodyString = new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String s) {
                Log.d("wl", "MainActivity onResponseString 1: " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("protocol").equals("DOWNDLOAD_OTA_RSP")) {
                        final String upVersion = json.getString("version");
                        final String softwareVersion = SmuuApplication.getApplication().getSoftwareVersion();
                        final String downUrl = json.getString("version_url"); //升级的下载地址
                        // An empty version or download URL ends firmware handling at this point.
                        if (upVersion.isEmpty() || downUrl.isEmpty()) {
                            return;
                        }
                        Log.i("wl", "Firmware upVersion: " + upVersion + " *** softwareVersion: " + softwareVersion);
                        // The part after the first V is only logged; nothing compares it with
                        // upVersion.
                        if (softwareVersion.length() > 5) {
                            if (softwareVersion.contains("V")) {
                                String substring = softwareVersion.substring(softwareVersion.indexOf("V") + 1, softwareVersion.length());
                                Log.i("wl", "substring softwareVersion: " + substring);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("wl", "Firmware Exception: " + e.getMessage());
                    // This is the org.json message for an absent key, so only a reply lacking
                    // protocol takes the app version path. Any other parse error is just logged.
                    if (e.getMessage().equals("No value for protocol")) {
                        try {
                            JSONObject json = new JSONObject(s);
                            String apkVersion = json.getString("android");
                            Log.i("wl", "Firmware apkVersion: " + apkVersion);
                            Message msg = Message.obtain();
                            msg.obj = apkVersion;
                            msg.what = MSG_UPDATE_APK;
                            // The version comparison happens in MSG_UPDATE_APK on mHandler, which
                            // may show the update dialog.
                            mHandler.sendMessage(msg);

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure() {
                Log.d("wl", "MainActivity onFailure");
            }
        };
    }


    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.e("gy", "MainActivity onServiceConnected");
    }

    // server 通过订阅者的方式返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Connect connect) {
        Log.d("gy", "-------MainActivity onMessageEvent !!!!!!");
        // EventBus delivers on the main thread. A connect posts the same immediate and 3000 ms
        // delayed messages as the broadcast receiver does.
        if (connect.isConnect()) {
            Log.d("gy", "MainActivity onMessageEvent Connect");
            mHandler.sendEmptyMessage(BLE_STATE_CONNECT);
            mHandler.sendEmptyMessageDelayed(BLE_CONNECT_GET, 3000);
        } else {
            Log.e("gy", "MainActivity onMessageEvent onDis 断连了");

            boolean isHandSwitch = SmuuApplication.getApplication().isHandSwitch();
            Log.d("gy", "MainActivity onMessageEvent isHandSwitch: " + isHandSwitch);
            // A disconnect reported while the hand-switch flag is set leaves the connect state and
            // device label unchanged.
            if (!isHandSwitch) { //手动开关
                mHandler.sendEmptyMessage(BLE_STATE_DIS);
            }


        }
    }


    //	判断服务是不是开启
    public static boolean isServiceRunning(Context mContext, String className) {
        // Looks through at most 100 running services and returns true at the first exact class
        // name match. An empty list returns false.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
            mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
            = activityManager.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    //蓝牙重连
    public void reConnectBLE(String isLoginState, String address) {
        // From Android M, READ_SMS is requested if it is missing. The request is asynchronous and
        // does not hold up the reconnect below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断权限，没有权限就动态申请
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, 12233);
            }
        }
        // A loginState of "false" never reconnects; it only shows a toast while disconnected. Any
        // other value, including null, tries to reconnect while disconnected.
        if ("false".equals(isLoginState)) {
            if (!SmuuApplication.getApplication().getCurrConnectState()) {
                Toast.makeText(this, getResources().getString(R.string.fragment_device_curr), Toast.LENGTH_LONG).show();
            }
        } else {
            if (!SmuuApplication.getApplication().getCurrConnectState()) {
                // A null address or the value "1" ends the attempt before anything is connected.
                if (address == null || address.equals("1")) { //识别异常
                    return;
                }
                // 进入蓝牙重连
                if (address != null && !address.isEmpty()) {
                    Log.i("gy", "MainActivity reConnectBLE connect address: " + address);

                    // A 23-character value still carries the six-character device-code suffix.
                    // Dropping it leaves the 17-character MAC that the connect call gets.
                    if (address.length() == 23) {
                        address = address.substring(0, address.length() - 6);
                        Log.i("gy", "MainActivity reConnectBLE connect address2: " + address);
                    }

                    if (!"".equals(address) && address != null) {
                        // Connects through the bound service when there is one, otherwise through
                        // the band utility. The timeout timer then starts with isHand false, so
                        // its progress dialog appears only when a scan result is pending.
                        if (smuuService != null) {
                            smuuService.onDeviceConnect(address);
                        }else {
                            SmuuApplication.getBandUtil().connectDevice(address);
                        }
                        Log.d("gy", "Toast1");
                    }
                    // 蓝牙重连时间
                    setBTConnectOutTime(mHandler, false);
                }
            }
        }
    }

    public void backDeviceFragment(String address) {
        // Switches to the device tab and decodes a scanned address into model, dial, device type
        // and theme, then stores the MAC and clears the address. A value that is not 23 characters
        // long stores an empty MAC and decodes nothing.
        setChoiceItem(ITEM_FRAGMENT_DEVICE);

        if (deviceFragment != null) {
            ((DeviceFragment) deviceFragment).setShow();
        }

        String mac = "";
        // Layout by index: 0 to 16 is the MAC, 18 is the dial tip, 19 is proj_type, and 21 to 22
        // are cust_type; indexes 17 and 20 are skipped. A tail of _10_02 gives 1, 0 and 02, which
        // join to 1002.
        if (address.length() == 23) {
            //MAC 地址
            mac = address.substring(0, address.length() - 6);
            //盘型
            String mTip = address.substring(address.length() - 5, address.length() - 4);
            //项目类型
            final String proj_type = address.substring(address.length() - 4, address.length() - 3);

            //客户类型
            final String cust_type = address.substring(address.length() - 2, address.length());
            Log.e("gy", "address.length()): 23: " + mTip + proj_type + cust_type);

            // The joined four-character code chooses a model name and dial kind. Model and dial
            // are written only while the device fragment exists, and an unknown code leaves them
            // as already stored.
            if ((mTip + proj_type + cust_type).equals("1002")) { // Up9Pro
                if (deviceFragment != null) {
                    if (SmuuApplication.getApplication().getDeviceModel("dial").equals("1")) {
                        // Records a switch away from a device stored with dial "1", read before
                        // the dial is rewritten to "2" on the next lines.
                        isOldDialUp6 = true;
                    }
                    SmuuApplication.getApplication().setDeviceModel("model", "Up9_BLE");
                    SmuuApplication.getApplication().setDeviceModel("dial", "2"); //2 圆盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("Up9_BLE");
                }
            } else if ((mTip + proj_type + cust_type).equals("1102")) { // up6
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "Up6_BLE");
                    SmuuApplication.getApplication().setDeviceModel("dial", "1"); // 1 方盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("Up6_BLE");
                }

            } else if ((mTip + proj_type + cust_type).equals("1302")) { // up6 pro
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "Up6 Pro");
                    SmuuApplication.getApplication().setDeviceModel("dial", "1"); // 1 方盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("Up6_BLE");
                }

            } else if ((mTip + proj_type + cust_type).equals("1006")) { // I8
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "I8_BLE");
                    SmuuApplication.getApplication().setDeviceModel("dial", "1"); //1 方盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("I8_BLE");
                }

            } else if ((mTip + proj_type + cust_type).equals("1007")) { // H66
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "H66_BLE"); //H66_BLE
                    SmuuApplication.getApplication().setDeviceModel("dial", "2"); // 2圆盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("H66_BLE");
                }

            } else if ((mTip + proj_type + cust_type).equals("1008")) { // T89
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "T89_BLE"); //T89_BLE
                    SmuuApplication.getApplication().setDeviceModel("dial", "1"); // 1 方盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("T89_BLE");
                }
            } else if ((mTip + proj_type + cust_type).equals("1103")) { // X1
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "X1"); //X1
                    SmuuApplication.getApplication().setDeviceModel("dial", "1"); // 1 方盘
                    ((DeviceFragment) deviceFragment).setConnectNameText("X1");
                }
            } else if ((mTip + proj_type + cust_type).equals("0000")) { // mtk
                if (deviceFragment != null) {
                    SmuuApplication.getApplication().setDeviceModel("model", "TW"); //TW
                    SmuuApplication.getApplication().setDeviceModel("dial", "0");
                    ((DeviceFragment) deviceFragment).setConnectNameText("TW");
                }
            }

            // Dial "0" maps to device type 1 and every other stored dial to 2. With an unknown
            // code, this reads whatever dial was stored before.
            if (SmuuApplication.getApplication().getDeviceModel("dial").equals("0")) { //WATCH
                SmuuApplication.getApplication().setDeviceType(1);
            } else {
                SmuuApplication.getApplication().setDeviceType(2);
            }

            Log.i("gy", "MainActivity backDeviceFragment DeviceType == " + SmuuApplication.getApplication().getDeviceType());

            // Only proj_type "0" with cust_type "02" selects the women's theme; every other
            // combination selects the men's.
            if (proj_type.equals("0")) {
                Log.e("gy", "proj_type : 0");
                if (cust_type.equals("02")) { //女士
                    Log.e("gy", "cust_type : 02");
                    isWomView(true, mac); //是女士的处理
                } else {
                    Log.e("gy", "cust_type : 0x");
                    isWomView(false, mac); //是男士的处理
                }
            } else { //工程配置
                Log.e("gy", "proj_type : 1");
                isWomView(false, mac); //是男士的处理
            }

        }
        // Clearing the address makes the next onStart reconnect instead of decoding the address
        // again.
        SmuuApplication.getApplication().setMac(mac);
        SmuuApplication.getApplication().setAddress("");
    }

    //设置按键操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("gy", "onKeyDown: " + keyCode);
        // Back sends the task to the background instead of finishing, so the activity and its
        // receivers stay alive. The activity is flagged inactive, so music keys and beep commands
        // stop being handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            SmuuApplication.getApplication().setActivity(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // A horizontal travel of more than 120 px counts as a swipe. From x 500 to x 300 is 200,
        // so the calendar pages left; from 300 to 500 is -200, so it pages right. Smaller moves
        // return false.
        if (e1.getX() - e2.getX() > 120) {
            //当手指从右到左划动时


            if (mCalendarWindow != null) {
                mCalendarWindow.left(1);
            }
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            //当手指从左到右划动时

            if (mCalendarWindow != null) {
                mCalendarWindow.rigth(1);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initDate() {
        // Both objects are created on the first onStart and kept across later calls.
        if (mDate == null) {
            mDate = new Date();
        }
        if (mSdf == null) {
            mSdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        }
    }

    //初始化控件
    //绑定MainActivity的各种布局的Layout，UI表现的效果，图片等等
    public void initView() {
        //mProgDialog
        mProgDialog = new ProgressDialog(this);
        // Shared by the connect timeout and the connect event. Touching outside the dialog does
        // not dismiss it, so only closeTimerDialog or a later show changes it.
        mProgDialog.setCanceledOnTouchOutside(false);
        main_Layout = findViewById(R.id.man_activity_back);
        //绑定不同的UI表现
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) { //女主题
            main_Layout.setBackgroundResource(R.color.white);
        }
        gestureDetector = new GestureDetector(this);
        // 显示日历弹窗
        mCalendarWindow = new CalendarPopwindow(this, new CalendarPopwindow.onCalendarLinstener() {
            @Override
            public void onUpdateDay(String s) {
                Log.d("gy", "--- MainActivity onUpdateDay : " + s);
                updateDay(s);
            }

            @Override
            public void onChangeMon(String s) {
                // Month changes update RunFragment's tip only while the popup is visible.
                // Dismissing the popup passes null to clear the tip.
                if (mCalendarWindow.isShowing()) {
                    updateTipDay(s);
                }
            }
        }, getWindowManager());
        mCalendarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateTipDay(null);
            }
        });
        //RelativeLayout
        runLayout = findViewById(R.id.main_activity_run_layout);
        healthyLayout = findViewById(R.id.main_activity_healthy_layout);
        // The healthy tab is hidden and left out of the index lists, so it never becomes the
        // selected tab.
        healthyLayout.setVisibility(View.GONE);
        smartLayout = findViewById(R.id.main_activity_smart_layout);
        deviceLayout = findViewById(R.id.main_activity_device_layout);
        userLayout = findViewById(R.id.main_activity_user_layout);
        //添加监听事件
        runLayout.setOnClickListener(this);
        healthyLayout.setOnClickListener(this);
        smartLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        //ImageView
        runImage = findViewById(R.id.main_activity_run_image);
        healthyImage = findViewById(R.id.main_activity_healthy_image);
        smartImage = findViewById(R.id.main_activity_smart_image);
        deviceImage = findViewById(R.id.main_activity_device_image);
        userImage = findViewById(R.id.main_activity_user_image);
        //TextView
        runText = findViewById(R.id.main_activity_run_text);
        healthyText = findViewById(R.id.main_activity_healthy_text);
        smartText = findViewById(R.id.main_activity_smart_text);
        deviceText = findViewById(R.id.main_activity_device_text);
        userText = findViewById(R.id.main_activity_user_text);
        imageViews.add(runImage);
        imageViews.add(smartImage);
        imageViews.add(deviceImage);
        imageViews.add(userImage);

        textViews.add(runText);
        textViews.add(smartText);
        textViews.add(deviceText);
        textViews.add(userText);

        // Selecting the run tab creates runFragment, which onStart and mHandler later cast and
        // call without a check in several places. hideView(0) runs first on the not yet selected
        // run tab, which is harmless.
        setChoiceItem(ITEM_FRAGMENT_RUN);

        getFilter(); //注册广播

        getUpdataUI();

        mScreenListener = new ScreenListener(this);
        initScreen();

        Log.d("gy", "Smuu MainActivity Test number : " + NUMBER);
    }

    private void getFilter() {
        // App-internal actions use a non-exported registration, so other apps cannot deliver them.
        // System, Bluetooth and telephony actions use a second, ordinary registration of the same
        // receiver.
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_CONNECT);
        appFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DIS);
        appFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);
        appFilter.addAction(SMUU_ACTION_RESTART_TYPE);
        /**音乐**/
        appFilter.addAction(SmuuBluetoothManager.SMUU_ACTION_CONTROL_MUSIC);
        ContextCompat.registerReceiver(this, updateState, appFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);

        filter.addAction("com.android.internal.telephony.voice_start"); //来电
        filter.addAction("com.android.internal.telephony.voice_end"); //去电

        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); //绑定状态
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); //断开连接？

        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(updateState, filter);
    }

    private void initScreen() {
        // Screen on clears the screen-off flag, broadcasts the action finish and restarts auto
        // connect. Screen off sets the flag and usually opens LockScreenActivity. Unlocking clears
        // the flag and restarts scanning.
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.d("gy", "onScreenOn: 未锁屏");
                SmuuApplication.isScreenOff = false;
                sendBroadcast(new Intent("finish"));
                if (smuuService != null) {
                    // Closing and then reopening auto connect restarts it on every screen-on, but
                    // only while the service is bound.
                    smuuService.closerAutoConnect();
                    smuuService.openAutoConnect();
                }
            }

            @Override
            public void onScreenOff() {

                Log.d("gy", "onScreenOff: 已锁屏");
                Log.d("gy", "KeepAlive: " + SmuuApplication.getApplication().getActivityKeepAlive());
                Log.d("gy", "ConnectState: " + SmuuApplication.getApplication().getCurrConnectState());
                SmuuApplication.isScreenOff = true;

                // With keep-alive on and no connection, only a bracelet gets LockScreenActivity,
                // and every device type gets the disconnect tip. In all other cases
                // LockScreenActivity is shown and no tip is given.
                if (SmuuApplication.getApplication().getActivityKeepAlive() &&
                    !SmuuApplication.getApplication().getCurrConnectState()) {
                    if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICE_TYPE_BRACELET) {
                        Log.d("gy", "MainActivity onScreenOff disDeviceTip");
                        Intent intent = new Intent(MainActivity.this, LockScreenActivity.class);
                        startActivity(intent);
                    } else if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH) {  //is watch
                    }
                    //连接设备提醒
                    SmuuApplication.getBandUtil().disDeviceTip();
                } else {
                    Intent intent = new Intent(MainActivity.this, LockScreenActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onUserPresent() {
                Log.d("gy", "onUserPresent: 直接解锁屏幕");
                Log.d("gy", "SmuuApplication mScreenListener : onUserPresent");
                // Unlocking without the screen-on path still clears the screen-off flag before
                // scanning restarts.
                SmuuApplication.isScreenOff = false;
                //解锁屏幕开启扫描
                SmuuApplication.getBandUtil().openAutoScan();
            }
        });
    }

    public void updateDay(final String year_m_day) {
        // Both helpers forward to RunFragment and do nothing before it exists.
        if (runFragment != null) {
            ((RunFragment) runFragment).updateDay(year_m_day);
        }
    }

    public void updateTipDay(String month) {
        if (runFragment != null) {
            ((RunFragment) runFragment).updateTipDay(month);
        }
    }

    /**
     * 版本跟新Dalog
     */
    private Dialog mUpAPKDialog;

    /**
     * Inflates the update layout into a new dialog on each call. Cancel closes it; OK closes it
     * and opens the store page. Any error while building the dialog is logged and swallowed.
     */
    public void showUpAPKDialog() {

        try {
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_update_version, null);
            mUpAPKDialog = new AlertDialog.Builder(this).create();
            mUpAPKDialog.setCanceledOnTouchOutside(true);
            // show comes before setContentView because AlertDialog installs its own content when
            // it is first shown, which would replace a layout set earlier.
            mUpAPKDialog.show();
            mUpAPKDialog.setContentView(root);

            Button cancel = root.findViewById(R.id.cancel);
            Button ok = root.findViewById(R.id.ok);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpAPKDialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpAPKDialog.dismiss();
                    openGooglePlay(MainActivity.this);
                }
            });
        } catch (Exception e) {
            Log.e("gy", "mUpAPKDialog Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 打开Google
     *
     * @param context
     */
    public static void openGooglePlay(Context context) {
        // Tries the market URI pinned to the Play Store package first. If that throws, for example
        // because no store is installed, the web page for the same package opens in any viewer.
        try {
            if (context.getPackageName() != null) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
                googlePlay.setPackage("com.android.vending");
                // NEW_TASK lets this method start the activity from any Context, not only from an
                // Activity.
                googlePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(googlePlay);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
            googlePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(googlePlay);
        }
    }



    //切换底部栏对应的Fragment
    private void setChoiceItem(final int index) {
        // First moves the tab highlight using the previous viewIndex, then builds one transaction
        // that hides the current fragment and adds or shows the chosen one.
        hideView(viewIndex);
        viewIndex = index;
        showView(viewIndex);
        transaction = getSupportFragmentManager().beginTransaction();

        // UserFragment is told to hide its layout on every switch; only the user case below shows
        // it again.
        if (userFrament != null) {
            ((UserFragment) userFrament).setGoneLayout(true);
        }
        Fragment fragment = null;
        switch (index) {
            case ITEM_FRAGMENT_RUN:
                // Fragments are created on first selection and reused afterwards. Only RunFragment
                // gets a callback: action type 0 opens the calendar, and onInitCalendar resets it.
                if (runFragment == null) {
                    runFragment = new RunFragment();
                    ((RunFragment) runFragment).setonRunFragmentCall(new RunFragment.onRunFragmentCall() {
                        @Override
                        public void onAction(View v, int type) {
                            if (type == 0) {
                                // The popup opens below view v, 80 px lower under theme "02" and
                                // 30 px otherwise, and only if it is not already showing. The tip
                                // is then set from getCurrent_Y_M.
                                if (!mCalendarWindow.isShowing()) {
                                    if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                                        mCalendarWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, v.getHeight() + 80);
                                    } else {
                                        mCalendarWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, v.getHeight() + 30);
                                    }
                                    updateTipDay(mCalendarWindow.getCurrent_Y_M());
                                }
                            }
                        }

                        @Override
                        public void onInitCalendar() {
                            if (mCalendarWindow != null) {
                                mCalendarWindow.initCalendar();
                            }
                        }

                        @Override
                        public void onAction(int id) {

                        }
                    });
                }
                fragment = runFragment;
                break;
            case ITEM_FRAGMENT_SMART:
                if (smartFragment == null) {
                    smartFragment = new SmartFragment();
                    ((SmartFragment) smartFragment).setonSmartFragmentCall(new SmartFragment.onSmartFragmentCall() {
                        @Override
                        public void onAction(int tag) {

                        }
                    });
                }
                fragment = smartFragment;
                break;
            case ITEM_FRAGMENT_DEVICE:
                Log.d("scan", "Main setChoice Index = " + 3);
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                }
                fragment = deviceFragment;
                break;
            case ITEM_FRAGMENT_USER:
                if (userFrament == null) {
                    userFrament = new UserFragment();
                }
                ((UserFragment) userFrament).setGoneLayout(false);
                fragment = userFrament;
                break;
            case ITEM_FRAGMENT_REMOVE_ERROR:
                initSmartFragment();
                break;
        }
        //判断点击的时候托管的Fragment的不同，切换是要进行重新绘制的操作
        if (!fragment.isAdded()) {
            //Fragment的切换
            if (currentFragment != null) {
                // First showing: the previous fragment is hidden and the new one is added with its
                // class name as tag.
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.main_activity_content_layout, fragment, fragment.getClass().getName());
        } else {
            // Already added: hide and show happen in the same transaction, so only the chosen
            // fragment stays visible.
            transaction.hide(currentFragment).show(fragment);
        }
        // currentFragment is the fragment that the next call will hide.
        currentFragment = fragment;
        transaction.commit();
        //判断蓝牙是否打开，没有的话是弹出DialogView
        if (index == ITEM_FRAGMENT_DEVICE && !Utils.blutheIsOpen()) {
            // Choosing the device tab while Bluetooth is off opens the enable screen through
            // Utils.
            Utils.openBlutheActivity(this);
        } else if (index == ITEM_FRAGMENT_USER && !isUpdateVersionTile) {
            // The app version check runs only on the first user-tab visit in this activity
            // instance. Its reply reaches mResponseBodyString and then MSG_UPDATE_APK.
            isUpdateVersionTile = true;
            CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
            CallManager.getCallManager().httpUpdateVersion(); //检查更新
        }
    }

    private void initSmartFragment() {
    }

    /**
     * Paints tab viewIndex with its unselected icon and text color. The index must be 0 to 3 to
     * match the lists and arrays.
     */
    public void hideView(int viewIndex) {
        //设置为未选中的状态
        textViews.get(viewIndex).setTextColor(getResources().getColor(R.color.main_text_color_s));
        //女士主题
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            imageViews.get(viewIndex).setBackgroundResource(imagsx_girl[viewIndex]);
        } else {
            imageViews.get(viewIndex).setBackgroundResource(imagsx[viewIndex]);
        }
    }


    /**
     * Paints tab index with its selected icon. Under theme "02" the text turns black; otherwise it
     * uses the main text color.
     */
    public void showView(int index) {
        //女士主题
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            imageViews.get(index).setBackgroundResource(imags_girl[index]);
            textViews.get(index).setTextColor(getResources().getColor(R.color.black));
        } else {
            imageViews.get(index).setBackgroundResource(imags[index]);
            textViews.get(index).setTextColor(getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * 点击按钮，返回判断fragment
     *
     * @param v 点击View
     */
    @Override
    public void onClick(View v) {
        if (v == runLayout) {
            setChoiceItem(ITEM_FRAGMENT_RUN);
            // When connected, a tap on the run tab also resets RunFragment's day and the calendar.
            if (SmuuApplication.getApplication().getCurrConnectState()) {
                if (runFragment != null) {
                    ((RunFragment) runFragment).setDay();
                    mCalendarWindow.initCalendar();
                }
            }
        }
        else if (v == smartLayout) {
            setChoiceItem(ITEM_FRAGMENT_SMART);
        } else if (v == deviceLayout) {
            setChoiceItem(ITEM_FRAGMENT_DEVICE);
        } else if (v == userLayout) {
            setChoiceItem(ITEM_FRAGMENT_USER);
        }

    }

    /**
     * Opens ScanActivity and clears any activities above an existing instance of it.
     */
    public void toScanDevice() {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Starts or restarts the one-second connect timer. The progress dialog is shown only for a
     * connect started by hand or when a scan result is pending, and the scan flag is cleared so it
     * counts once.
     */
    public void setBTConnectOutTime(final Handler hand, final boolean isHand) {
        if (isHand || SmuuApplication.getApplication().isScanQC()) {
            SmuuApplication.getApplication().setScanQC(false);//说明已经扫描到了
            msg_bt_connect_logtiem = 0;
            mProgDialog.setMessage(getString(R.string.scan_device_activity_coning));
            mProgDialog.show();
        }
        // Each tick first posts MSG_CONNECT_ACTION_TIME with isHand in obj, then increments
        // msg_bt_connect_logtiem on the timer thread; the handler reads the count when the message
        // arrives. The first tick runs at once, then every 1000 ms. A timer still running from an
        // earlier connect is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = isHand;
                msg.what = MSG_CONNECT_ACTION_TIME;
                hand.sendMessage(msg);
                msg_bt_connect_logtiem++;
            }
        }, 0, 1000);
    }

    /**
     * The field is kept after cancel. A cancelled Timer cannot schedule again, so
     * setBTConnectOutTime always builds a new one.
     */
    Timer timer = null;

    /**
     * With no timer yet, only the dialog is dismissed and the count reset; the timer field is left
     * in place.
     */
    public void closeTimerDialog() {
        if (timer != null) {
            timer.cancel();
        }
        mProgDialog.dismiss();
        Log.i("gy", "msg_bt_connect_logtiem: " + msg_bt_connect_logtiem);
        msg_bt_connect_logtiem = 0;
    }

    /**
     * Used for both crop requests; its result reads the cropped image back from imageUri.
     */
    private static final int CAMERA_REQUEST_CODE = 3;// 照相后裁剪的请求码
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    private AudioManager audioManager;

    // 相册、裁剪
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed. Handled cases reach the super call at the end, while
        // the default case calls super and returns, so super runs once either way.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CARER_CODE:
                    // From Android M, the camera image is expected at a fixed file under external
                    // storage. Its parent folder is created if absent, and the crop request gets
                    // read permission on the FileProvider URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String directPath = Environment.getExternalStorageDirectory() + "/IMFIT/" + "196643d8d0d300" + ".jpg";
                        File mImgFile = new File(directPath);
                        if (!mImgFile.getParentFile().exists()) {
                            mImgFile.getParentFile().mkdirs();
                        }
                        Uri cameraUri = FileProvider.getUriForFile(this, "com.obveria.smuu.fileprovider",
                            new File("/storage/emulated/0/IMFIT/" + "196643d8d0d300" + ".jpg"));
                        Intent intent_ = new Intent("com.android.camera.action.CROP");
                        intent_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent_.setDataAndType(cameraUri, "image/*");
                        intent_.putExtra("crop", "true");
                        intent_.putExtra("aspectX", 1);
                        intent_.putExtra("aspectY", 1);
                        intent_.putExtra("outputX", 240);
                        intent_.putExtra("outputY", 240);
                        intent_.putExtra("scale", true);
                        intent_.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        intent_.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent_.putExtra("noFaceDetection", true); // no face detection
                        startActivityForResult(intent_, CAMERA_REQUEST_CODE);
                    }
                    // 继续处理返回的图片数据
                // 从图库
                case PHOTO_CODE:
                    // Reached from the gallery and by fall-through from CARER_CODE. It starts a
                    // crop only when the result carries data, and uses that data's URI as the
                    // source.
                    if (data != null) {
                        // 对资源进行裁切操作
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(data.getData(), "image/*");

                        // 设置裁切
                        intent.putExtra("crop", "true");

                        //宽高是否比例缩放
                        intent.putExtra("scale", true);

                        // 宽高的比例
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);

                        // 裁切的宽高值
                        intent.putExtra("outputX", 240);
                        intent.putExtra("outputY", 240);

                        // 裁剪后的结果保存在自定义的路径里
                        intent.putExtra("return-data", false);
                        // With return-data false, the cropped image is written to imageUri and
                        // read back in the CAMERA_REQUEST_CODE case.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }
                    break;

                case CAMERA_REQUEST_CODE:

                    Log.d("gy", "MainActivity get imageUri ------ ");

                    if (null != imageUri) {
                        byte[] bitmapbytes = ImageDispose.getByteFromUri(MainActivity.this, imageUri);
                        if (null != bitmapbytes && bitmapbytes.length > 0) {
                            // The bytes are sent as a wallpaper only to a connected bracelet.
                            // Otherwise the method returns here and skips the final super call.
                            if (SmuuApplication.getApplication().getDeviceType() != Constant.DEVICE_TYPE_BRACELET
                                || !SmuuApplication.getApplication().getCurrConnectState()) {
                                return;
                            }
                            SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetWallPrepare(bitmapbytes, 0);
                        }
                    }

                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
        } else if (resultCode == RESULT_CANCELED) {
            System.out.println();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    boolean isVibrateRunning = false;

    /**
     * Toggles the alert. A first call starts vibration and a looping notification sound; a second
     * call stops both through virateCancle.
     */
    public void vibrateStart() {
        if (isVibrateRunning == false) {
            isVibrateRunning = true;
            // Each cycle lasts 6000 ms in total and repeats until virateCancle cancels it.
            long[] pattern = {1000, 2000, 1000, 2000};   // 停止 开启 停止 开启
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(pattern, 0);               //从下标0开始循环
            }
            // The sound plays even on devices without a vibrator.
            playSound();
        } else {
            virateCancle();
        }
    }

    /**
     * Clears the flag so the next vibrateStart starts the alert again, then cancels vibration and
     * releases the sound player.
     */
    public void virateCancle() {
        isVibrateRunning = false;
        Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        myVibrator.cancel();
        mediaRelease();
        Vibrator myVibrator1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        myVibrator1.cancel();
        mediaRelease();
    }

    private MediaPlayer mPlayMedia = null;

    /**
     * Creates the player once with the default notification sound, then prepares, starts and loops
     * it. Any failure drops the player, so the next call builds a new one.
     */
    public void playSound() {
        try {
            if (mPlayMedia == null) {
                mPlayMedia = new MediaPlayer();

                mPlayMedia.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            mPlayMedia.prepare();
            mPlayMedia.start();
            mPlayMedia.setLooping(true);
        } catch (Exception e) {
            mPlayMedia = null;
        }
    }

    /**
     * Acts only while the player is playing; otherwise the player is left as it is.
     */
    public void mediaRelease() {
        if (mPlayMedia != null && mPlayMedia.isPlaying()) {
            mPlayMedia.stop();
            mPlayMedia.release();
            mPlayMedia = null;
        }
    }

    /**
     * Throws on a null argument. From Android N it returns a content URI through the app's
     * FileProvider; before N it returns a plain file URI.
     */
    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.obveria.smuu.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private SmuuBluetoothManager.onUpDateUI mUpDateUI;


    /**
     * Gives SmuuBluetoothManager a callback that forwards value and type to UserFragment. The call
     * is skipped while the user tab has never been opened.
     */
    public void getUpdataUI() {
        mUpDateUI = new SmuuBluetoothManager.onUpDateUI() {
            @Override
            public void onUpDataUserFragment(String value, String type) {
                if (userFrament != null) {
                    ((UserFragment) userFrament).updateUITest(value, type);
                }
            }
        };

        SmuuBluetoothManager.getSmuuBluetoothManger().setUpDateUI(mUpDateUI);
    }

    /**
     * Applies the decoded theme. Women's theme: if the theme is already "02", a dial change
     * flagged by isOldDialUp6 restarts the app after 3 s, otherwise the device is reconnected; if
     * not yet "02", the app restarts after 3 s. The men's theme always restarts after 1 s. The new
     * theme is stored before the delayed restart runs.
     */
    private void isWomView(boolean isWomView, String mac) {
        if (isWomView) {
            //是女士的处理
            if ("02".equals(SmuuApplication.getApplication().getDeviceTypeWall())) {
                if (isOldDialUp6) {
                    Toast.makeText(MainActivity.this, getString(R.string.application_restart), Toast.LENGTH_SHORT).show();
                    // 重启APP
                    mHandler.sendEmptyMessageDelayed(MSG_REBOOT_APP, 3000);
                    return;
                } else {
                    mHandler.sendEmptyMessage(MSG_RECONNECT_BLE);
                }
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.application_restart), Toast.LENGTH_SHORT).show();
                // 重启APP
                mHandler.sendEmptyMessageDelayed(MSG_REBOOT_APP, 3000);
            }

            SmuuApplication.getApplication().setDeviceTypeWall("02");
        } else {
            //是男士的处理
            Toast.makeText(MainActivity.this, getString(R.string.application_restart), Toast.LENGTH_SHORT).show();
            // 重启APP
            mHandler.sendEmptyMessageDelayed(MSG_REBOOT_APP, 1000);

            SmuuApplication.getApplication().setDeviceTypeWall("01");
        }
    }

    /**
     * The single main-thread dispatcher for every message code above. Returning false lets the
     * Handler's own handleMessage run, which does nothing by default.
     */
    public Handler mHandler = new Handler(new WeakReference<Handler.Callback>(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A connect shows the data-sync progress text, marks the shared state connected and
            // updates the device tab label.
            if (msg.what == BLE_STATE_CONNECT) {
                if (mProgDialog != null) {
                    mProgDialog.setMessage(getResources().getString(R.string.scan_device_activity_coning_data));
                    mProgDialog.show();
                }

                SmuuApplication.getApplication().setCurrConnectState(true);
                if (deviceFragment != null) {
                    ((DeviceFragment) deviceFragment).setConnectText(true);
                }
                Log.d("gy", "MainActivity handler sendMsg GET 0");
            } else if (msg.what == BLE_STATE_DIS) {
                // A disconnect only changes the shared state and the device label; the connect
                // timer keeps running.
                SmuuApplication.getApplication().setCurrConnectState(false);
                if (deviceFragment != null) {
                    ((DeviceFragment) deviceFragment).setConnectText(false);
                }
            } else if (msg.what == BLE_CONNECT_GET) {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdApkRun("1");
            } else if (msg.what == BLE_STATE_DATA) {
                // Any device data clears the hand-switch flag, so a later disconnect event and the
                // timeout check act again.
                SmuuApplication.getApplication().setHandSwitch(false);

                Bundle bundle = msg.getData();
                //指令的类型
                String type = bundle.getString(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE);
                // type is a comma-separated command. Exact constants are matched first. The beep
                // command is recognised by its parts: the first contains SEND, the second is 13,
                // and the third is 1 to start or any other value to stop.
                String[] split = type.split(",");
                //具体的返回的信息
                String value = bundle.getString(SmuuBluetoothManager.SMUU_ACTION_DATA);

                Log.d("gy", "MainActivity handler : " + type);
                Log.d("gy", "MainActivity handler : " + value);
                // Live step data for the day; missing JSON fields become empty strings before they
                // reach RunFragment.
                if (SmuuBluetoothManager.SMUU_DATA_SEND_10.equals(type)) { //实时获取数据
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(value);
                        if (runFragment != null) {
                            ((RunFragment) runFragment).setRunNum(jsonObject.optString("date", ""),
                                jsonObject.optString("step", ""),
                                jsonObject.optString("distance", ""),
                                jsonObject.optString("calorie", ""),
                                true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (SmuuBluetoothManager.SMUU_DATA_SEND_12.equals(type)) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        Log.e("动态心率", value);
                        // The JSON key for heart rate is read from the string resource
                        // R.string.bmp, not from a literal.
                        if (runFragment != null) {
                            ((RunFragment) runFragment).setXinlvValue(jsonObject.optString(getString(R.string.bmp), ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (split[0].contains("SEND") && ("13".equals(split[1]))
                    && SmuuApplication.getApplication().isActivity()) { //手环响应蜂鸣
                    Log.d("gy", "MainActivity SMUU_DATA_SEND_13");
                    if ("1".equals(split[2])) {
                        vibrateStart();
                        Log.d("gy", "MainActivity SMUU_DATA_SEND_13 1");
                    } else {
                        virateCancle();
                        Log.d("gy", "MainActivity SMUU_DATA_SEND_13 0");
                    }
                } else if (SmuuBluetoothManager.SMUU_DATA_GET_11.equals(type)) { //运动
                    // Sport and sleep notices only tell RunFragment to reload; value is not read
                    // for them.
                    if (runFragment != null) {
                        ((RunFragment) runFragment).updateRun();
                    }
                } else if (SmuuBluetoothManager.SMUU_DATA_GET_13.equals(type)) { //睡眠
                    if (runFragment != null) {
                        ((RunFragment) runFragment).setSleepNum("MainActivity");
                        ((RunFragment) runFragment).updateSleep();
                    }
                } else if (SmuuBluetoothManager.SMUU_DATA_GET_14.equals(type)) { //静态心跳
                    // Each arr entry adds one heart rate sample, and entries with an empty bmp are
                    // skipped. A missing key throws, and the catch then stops the rest of the
                    // batch.
                    if (simpleDateFormat == null) {
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    }
                    Date date = new Date(System.currentTimeMillis());
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        JSONArray arr = jsonObject.getJSONArray("arr");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject htObject = (JSONObject) arr.get(i);
                                String bmp = htObject.getString("bmp");
                                String date_time = htObject.getString("date_time");
                                String day_time = htObject.getString("day_time");

                                if (("".equals(bmp)) || (bmp == null)) {
                                    continue;
                                }

                                if (runFragment != null) {
                                    ((RunFragment) runFragment).addHeartRateData(date_time, day_time, bmp);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SmuuBluetoothManager.SMUU_DATA_GET_22.equals(type)) { // 22 血压
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        JSONArray arr = jsonObject.getJSONArray("arr");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject htObject = (JSONObject) arr.get(i);
                                String date = htObject.getString("date");
                                String time = htObject.getString("time");
                                String bmp1 = htObject.getString("bmp1");
                                String bmp2 = htObject.getString("bmp2");
                                // Blood pressure entries are skipped when bmp1 is empty; bmp2 is
                                // passed on as read.
                                if (("".equals(bmp1)) || (bmp1 == null)) {
                                    continue;
                                }
                                if (runFragment != null) {
                                    ((RunFragment) runFragment).addBloodPressureData(date, time, bmp1, bmp2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SmuuBluetoothManager.SMUU_DATA_GET_23.equals(type)) { // 23 血氧
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        JSONArray arr = jsonObject.getJSONArray("arr");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject htObject = (JSONObject) arr.get(i);
                                String date = htObject.getString("date");
                                String time = htObject.getString("time");
                                String bmp1 = htObject.getString("bmp1");
                                // A blood oxygen entry is used only when bmp1 is non-empty.
                                if (("".equals(bmp1)) || (bmp1 == null)) {
                                    continue;
                                }
                                if (runFragment != null) {
                                    ((RunFragment) runFragment).addBloodOxygenData(date, time, bmp1);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equals(SmuuBluetoothManager.SMUU_DATA_RET_SET_19)) { //饮水
                    if (deviceFragment != null) {
                        ((DeviceFragment) deviceFragment).setDrinkWaterBackground();
                    }
                } else if (type.equals(SmuuBluetoothManager.SMUU_DATA_RET_SET_46)) {
                    // A unit-setting reply closes the bracelet's wait dialog, then both tabs
                    // redraw their units. The run tab call sits inside a try because runFragment
                    // may still be null.
                    if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICE_TYPE_BRACELET) {
                        // 关闭设置弹框
                        closeTimerDialog();
                    }

                    if (deviceFragment != null) {
                        ((DeviceFragment) deviceFragment).setUnitText(); //选择公英制
                    }
                    try {
                        ((RunFragment) runFragment).updateDistanceUnit();
                    } catch (Exception e) {
                        Log.d("gy", "runFragment.updateDistanceUnit(): " + e.getMessage());
                    }

                    Log.d("gy", "DeviceSetActivity  BroadcastReceiver2 : " + SmuuApplication.getApplication().getDrinkType("device_set_unit"));
                } else if (type.equals(SmuuBluetoothManager.SMUU_DATA_RET_SET_10)) {
                    // For a watch, the reply to this setting closes the wait dialog.
                    if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH) {
                        // 关闭设置弹框
                        closeTimerDialog();
                    }
                }
            } else if (msg.what == MSG_UPDATE) {
                // A day change rebuilds the calendar and reloads RunFragment with null as the day.
                if (mCalendarWindow != null) {
                    mCalendarWindow.initCalendar();
                }
                ((RunFragment) runFragment).updateDay(null);
                ((RunFragment) runFragment).setGirlPrompt();
            } else if (msg.what == MSG_REBOOT_APP) {
                // Finishes and removes the task, then starts the launcher intent, so the app comes
                // back through onCreate with the stored theme.
                MainActivity.this.finishAndRemoveTask();
                Intent launchIntent = MainActivity.this.getPackageManager().getLaunchIntentForPackage(getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);

            } else if (msg.what == MSG_CMD_SET_15) {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdApkRun("1");
            } else if (msg.what == MSG_RECONNECT_BLE) {
                // Reads the link state set from bond events and the device saved in
                // SharedPreferencesUtil, and passes both to reConnectBLE.
                String loginState = SmuuApplication.getApplication().getIsLinkState();
                String address = SharedPreferencesUtil.getConnectDevice(MainActivity.this);
                Log.d("gy", "Smuu MainActivity isLinkState : " + loginState);
                reConnectBLE(loginState, address);
            } else if (msg.what == MSG_CONNECT_ACTION_TIME) {
                Log.e("gy", "msg_bt_connect_logtiem 2: " + msg_bt_connect_logtiem);
                boolean isHand = (boolean) msg.obj;
                boolean isHandSwitch = SmuuApplication.getApplication().isHandSwitch();

                // Times out after more than 15 ticks, about 16 s, with no connection and no hand
                // switch. The dialog state is read before closeTimerDialog hides it, and the
                // disconnect, toast and phone-info upload happen only if the dialog was showing.
                if ((msg_bt_connect_logtiem > 15) && !SmuuApplication.getApplication().getCurrConnectState() && !isHandSwitch) {//启动连接15秒后连不上就响应超时
                    // 停止连接timer计时
                    boolean isDialogShowing = mProgDialog != null && mProgDialog.isShowing();
                    closeTimerDialog();
                    if (isDialogShowing) {

                        // Disconnects through the service when it is bound, otherwise directly
                        // through SmuuBluetoothManager.
                        if (smuuService != null){
                            smuuService.onDeviceDis();
                        }else {
                            SmuuBluetoothManager.getSmuuBluetoothManger().disConnect();
                        }

                        Log.i("gy", "15秒后提示连接超时, 去重连");

                        // The state is set to disconnected here even if no disconnect event
                        // follows.
                        SmuuApplication.getApplication().setCurrConnectState(false);
                        if (deviceFragment != null) {
                            ((DeviceFragment) deviceFragment).setConnectText(false);
                        }

                        // 连接失败的判断
                        Toast.makeText(MainActivity.this, R.string.scan_device_activity_coning_out_time, Toast.LENGTH_SHORT).show();

                        // 连接超时上传手机信息
                        String isHandValue = "1";
                        if (!isHand) {
                            isHandValue = "0";
                        }
                        // Uploads brand, model, OS version, app and device software versions,
                        // language and isHand as "1" or "0". The JSON string is built by
                        // concatenation.
                        String phonenInfo = "{"
                            + "\"brand\":\"" + SystemUtil.getDeviceBrand() + "\""
                            + ",\"model\":\"" + SystemUtil.getSystemModel() + "\""
                            + ",\"version\":\"" + SystemUtil.getSystemVersion() + "\""
                            + ",\"app_version\":\"" + SmuuApplication.getApplication().getPackageInfo().versionName + "\""
                            + ",\"software_version\":\"" + SmuuApplication.getApplication().getSoftwareVersion() + "\""
                            + ",\"language\":\"" + SystemUtil.getSystemLanguage() + "\""
                            + ",\"isHand\":\"" + isHandValue + "\""
                            + "}";
                        CallManager.getCallManager().httpUpdatePhoneInfo(phonenInfo);
                    }
                } else if ((msg_bt_connect_logtiem > 30) && SmuuApplication.getApplication().getCurrConnectState()) {
                    closeTimerDialog();
                }
            } else if (msg.what == MSG_UPDATE_NOTIFICATION) {
                // Refreshes the service notification with an increasing counter in its text. The
                // loop ends when the device is disconnected or when onResume clears the flag.
                if (SmuuApplication.getApplication().getCurrConnectState()) {
                    titleIndex++;
                    if (smuuService != null) {
                        smuuService.initNotification(getString(R.string.app_name), titleIndex + "\t" + "IMFit服务正在运行...");
                    }
                    if (isUpdateNotificatin) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFICATION, 30 * 1000);
                    }
                }
            } else if (msg.what == MSG_CALL_VIVO) {
                SmuuApplication.getBandUtil().sendMsgCall_Vivo_OPPO();
            } else if (msg.what == MSG_END_CALL_VIVO) { //去电，停止震动
                virateCancle();
                SmuuApplication.getBandUtil().sendMsgEndCall_Vivo_OPPO();
            } else if (msg.what == MSG_CALL_All) { //来电，停止震动
                // An incoming call stops any beep alert before the band is told.
                virateCancle();
                SmuuApplication.getBandUtil().sendMsgCall_Vivo_OPPO();
            } else if (msg.what == MSG_END_CALL_ALL) { //挂断
                SmuuApplication.getBandUtil().sendMsgEndCall_Vivo_OPPO();
            } else if (msg.what == MSG_CONTROL_MUSIC_PLAY) {
                // Each media command is sent as a down KeyEvent followed by an up KeyEvent, both
                // dispatched through AudioManager.
                KeyEvent keyEvent_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
                KeyEvent keyEvent_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
                audioManager.dispatchMediaKeyEvent(keyEvent_down);
                audioManager.dispatchMediaKeyEvent(keyEvent_up);
            } else if (msg.what == MSG_CONTROL_MUSIC_PAUSE) {
                KeyEvent keyEvent_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
                KeyEvent keyEvent_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
                audioManager.dispatchMediaKeyEvent(keyEvent_down);
                audioManager.dispatchMediaKeyEvent(keyEvent_up);
            } else if (msg.what == MSG_CONTROL_MUSIC_PREVIOUS) {
                KeyEvent keyEvent_pre_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                KeyEvent keyEvent_pre_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                audioManager.dispatchMediaKeyEvent(keyEvent_pre_down);
                audioManager.dispatchMediaKeyEvent(keyEvent_pre_up);
            } else if (msg.what == MSG_CONTROL_MUSIC_NEXT) {
                KeyEvent keyEvent_next_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                KeyEvent keyEvent_next_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                audioManager.dispatchMediaKeyEvent(keyEvent_next_down);
                audioManager.dispatchMediaKeyEvent(keyEvent_next_up);
            } else if (msg.what == MSG_UPDATE_APK) {
                //确定客户端与服务器 APP版本是否一致
                String serverVersion = (String) msg.obj;
                Log.i("gy", "server: " + serverVersion + "***client: " + SmuuApplication.getApplication().getPackageInfo().versionName);
                String curVersion = SmuuApplication.getApplication().getPackageInfo().versionName;
                // A running versionName of 1.5.4 never prompts. Any other version prompts on any
                // difference from the server string, not only when it is lower.
                if (!curVersion.equals("1.5.4")) {
                    if (!curVersion.equals(serverVersion)) {
                        showUpAPKDialog();
                    }
                }
            }
            return false;
        }
    }).get());

}
