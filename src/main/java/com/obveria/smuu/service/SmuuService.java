/*
 * Keeps a wearable linked to the phone as a foreground service: a bracelet reached through the
 * band utility or a watch reached through SmuuBluetoothManager. Connect and disconnect callbacks
 * from both paths update the shared application state and either cancel or start reconnect scans.
 * Reconnects alternate an 8-second scan window with an 8-second pause, driven by mHandler while
 * the screen is on and, while it is off, by an exact alarm that restarts the service through
 * onStartCommand. In-app broadcasts reach mReceiver and become handler messages that press media
 * keys, retry the saved address, or start or stop a vibrate-and-ring alert. registerService, run
 * from onCreate, attaches the SMS, call-state and battery listeners, and onDestroy detaches them
 * together with the watch controllers.
 */
package com.obveria.smuu.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.map.MapController;
import com.mediatek.ctrl.music.RemoteMusicController;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sos.SOSController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.ctrl.yahooweather.YahooWeatherController;
import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearable.VxpInstallController;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.bluetooth.ble.beans.Device;
import com.obveria.smuu.bluetooth.ble.ble.core.BleCore;
import com.obveria.smuu.bluetooth.bt.BTDeviceScanner;
import com.obveria.smuu.bluetooth.bt.BluetoothDeviceInfo;
import com.obveria.smuu.bluetooth.bt.s.LocalPxpFmpController;
import com.obveria.smuu.service.notification.AppList;
import com.obveria.smuu.service.notification.CallService;
import com.obveria.smuu.service.notification.NotificationReceiver;
import com.obveria.smuu.service.notification.SmsService;
import com.obveria.smuu.service.notification.SystemNotificationService;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SmuuService extends Service {

    private static final String TAG = "myservice";
    /**
     * Captured once when the class is loaded, so the application object must exist before
     * SmuuService is first used; the static notification, telephony and controller calls use it
     * instead of the service context.
     */
    private static final Context sContext = SmuuApplication.getApplication();
    private BluetoothAdapter mAdapter;
    public static final String ACTION_BLUETOOTH_SEND_EXCD_CMD = "com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD" ;
    public static final String ACTION_BLUETOOTH_SEND_EXCD_DATA = "com.mtk.ACTION_BLUETOOTH_SEND_EXCD_DATA" ;
    public static final String ACTION_QUERY_BLUETOOTH_CONNECTION_TRUE = "com.mtk.QUERY_BLUETOOTH_CONNECTION_TRUE";
    public static final String ACTION_QUERY_BLUETOOTH_CONNECTION_FALSE = "com.mtk.QUERY_BLUETOOTH_CONNECTION_FALSE";
    public static final String ACTION_BLUETOOTH_SEND_MREE_CMD = "com.mtk.ACTION_BLUETOOTH_SEND_MREE_CMD" ;
    public static final String ACTION_BLUETOOTH_SEND_MREE_DATA = "com.mtk.ACTION_BLUETOOTH_SEND_MREE_DATA" ;
    public static final String ACTION_QUERY_MTK_BLUETOOTH_CONNECTION =  "com.mtk.QUERY_MTK_BLUETOOTH_CONNECTION";
    public static final String ACTOIN_QUERY_SMARTWATCH_SYNC_DATA =  "com.mtk.ACTOIN_QUERY_SMARTWATCH_SYNC_DATA";
    public static final String EXTRA_QUERY_ACTOIN_QUERY_SMARTWATCH_SYNC_DATA_DATA_BUFFER = "com.mtk.EXTRA_QUERY_ACTOIN_QUERY_SMARTWATCH_SYNC_DATA_DATA_BUFFER";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String ACTION_SHAKE_HAND_FAIL = "com.mtk.shake_hand_fail";
    private static final String ACTION_READ_ERROR = "Wearable.ReadDataParser.Error";
    /**
     * Points at the service instance created most recently; assigned in onCreate.
     */
    private static SmuuService sInstance;
    /**
     * Saved device address, read again at each auto-connect attempt; onMessageEvent compares
     * scanned bracelets against it, so it is set before any bracelet scan starts.
     */
    private String autoAddress;


    public static final String ACTION_NOTIFICATION_BLOCK_PACKAGE = "com.matk.ACTION_NOTIFICATION_BLOCK_PACKAGE";

    /**
     * Handler message codes. Together with 200 for GATT responses, BLE_STATE_DIS (9) and
     * BLE_STATE_DATA (10), every value is distinct, which handleMessage relies on to pick exactly
     * one branch.
     */
    private int MSG_FOR_CONNECT_BLE = 0x2;
    private int MSG_FOR_CLOSER_AUTO = 0x3;
    private int MSG_FOR_OPEN_AUTO = 0x4;
    private int MSG_CONTROL_MUSIC_PAUSE = 0x5;
    private int MSG_CONTROL_MUSIC_PLAY = 0x6;
    private int MSG_CONTROL_MUSIC_PREVIOUS = 0x7;
    private int MSG_CONTROL_MUSIC_NEXT = 0x8;

    private int BLE_STATE_DIS = 0x9;
    private int BLE_STATE_DATA = 0xa;
    private AudioManager audioManager;


    private LocalBinder mbinder = new LocalBinder();
    private BTDeviceScanner mScanner;
    /**
     * True while an auto-connect scan window is open; openAutoConnect, closerAutoConnect and
     * setAlarm read it to alternate between scanning and pausing, and onMessageEvent ignores
     * matches while it is false.
     */
    private boolean isOpenScanBle = false;
    private boolean isLowScanBle = false;
    /**
     * Starts true and is set true again on each watch connect; the first watch disconnect clears
     * it, so repeated disconnect callbacks after one drop start only one reconnect.
     */
    private boolean isWatchState = true;

    private boolean isReconnecting = false;
    /**
     * The alarm objects are built lazily by setAlarm and then reused, so cancelAlarm cancels the
     * same PendingIntent that was scheduled.
     */
    private AlarmManager mAlarmManager = null;
    private PendingIntent mPendingIntent = null;
    private Intent alarmIntent = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Scan and pause lengths in milliseconds. setAlarm uses the sleep pair on Android O and later
     * and the other pair on older releases; the screen-on handler timers also use the other pair.
     * All four are 8000, so each window or pause lasts 8 s.
     */
    private long sleepOpenAutoTime = 8000;
    private long sleepCloserAutoTime = 8000;
    private long openAutoTime = 8000;
    private long closerAutoTime = 8000;

    /**
     * Counter shown in the foreground notification text. onStartCommand and openAutoConnect each
     * raise it, so the text changes on every start and every reconnect attempt.
     */
    private int titleIndex = 0;

    /**
     * Hands out LocalBinder, so clients in the same process can call getservices and reach this
     * instance directly.
     */
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind:");
        return this.mbinder;
    }
    private static boolean mIsMainServiceActive = false;

    public SmuuService(){
        Log.i(TAG, "MainService(), MainService in construction!");
    }
    /**
     * Registers the receivers first, then installs the watch callback and the bracelet callback.
     * Both callbacks post to mHandler, which already exists because field initializers run before
     * onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerService();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        SmuuBluetoothManager.getSmuuBluetoothManger().setSmuuBluetooth(SmuuService.this,new SmuuBluetoothManager.onSmuuBluetoothManager(){
            // Only this override acts; the other watch callbacks below just log.
            @Override
            public void onConnectionStateChange(int newState) {
                Log.d("gy","SmuuService Whatch onConnectionStateChange  state = "+ newState);
                updateConnectionStatus();
                // WearableManager availability, not newState, decides the branch. On connect,
                // closerAutoConnect queues an open step while the screen is on, and the
                // removeCallbacksAndMessages right after it drops that step along with everything
                // else pending.
                if (WearableManager.getInstance().isAvailable()) {
                    Log.d("gy","SmuuService Whatch onConnectionStateChange !!!!!!");
                    closerAutoConnect();
                    isWatchState = true;
                    mHandler.removeCallbacksAndMessages(null);
                    SmuuApplication.getApplication().setCurrConnectState(true);
                    SmuuApplication.getApplication().setActivityKeepAlive(true);
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdAskBlePrepareRe();
                    SmuuApplication.getApplication().sendBroadcast(new Intent(SmuuBluetoothManager.SMUU_ACTION_STATE_CONNECT));
                }else{
                    boolean isHandSwitch = SmuuApplication.getApplication().isHandSwitch();
                    Log.d("gy", "SmuuService Whatch onSmuuBluetoothManager onConnectionStateChange: " + isHandSwitch);
                    if (isHandSwitch) {
                        return;
                    }
                    // Only the first disconnect after a connect passes this check; later calls
                    // return until the next connect sets isWatchState again.
                    if(!isWatchState){
                        return;
                    }
                    isWatchState = false;
                    Log.d("gy","SmuuService Whatch onConnectionStateChange ******");
                    Log.d("gy","------------------ isOpenScanBle: " + isOpenScanBle);
                    // mReceiver also listens for this action and queues BLE_STATE_DIS one second
                    // later, which retries the address saved in preferences.
                    SmuuApplication.getApplication().sendBroadcast(new Intent(SmuuBluetoothManager.SMUU_ACTION_STATE_DIS));
                    SmuuApplication.getApplication().setCurrConnectState(false);
                    // Reconnect only while keep-alive is set: with the screen off the alarm chain
                    // drives scanning, otherwise the handler timers do.
                    if (SmuuApplication.getApplication().getActivityKeepAlive()) {
                        if (SmuuApplication.isScreenOff) {
                            Log.d("gy", "SmuuService onDisconned setAlarm");
                            setAlarm();
                        } else {
                            Log.d("gy", "SmuuService onDisconned openAutoConnect");
                            openAutoConnect();
                        }
                    }
                }
            }

            @Override
            public void onReceive(byte[] bytes) {
                Log.d("gy","4SmuuService Whatch:  onReceive");
            }

            @Override
            public void onConnectChange(int oldState, int newState) {
                Log.d("gy","5SmuuService Whatch onConnectChange State: " + oldState + " : " + newState);
            }

            @Override
            public void onDeviceChange(BluetoothDevice device) {
                Log.d("gy","8SmuuService Whatch onDeviceChange");
            }

            @Override
            public void onDeviceScan(BluetoothDevice bluetoothDevice) {
                Log.d("gy","9SmuuService Whatch onDeviceScan");
            }

            @Override
            public void onModeSwitch(int mode) {
                Log.d("gy","xSmuuService Whatch onModeSwitch");
            }
        });
        // Bracelet GATT callback installed on the shared band utility.
        SmuuApplication.getBandUtil().setmBleCall( new BleCore.onBleGatCallBack() {
            @Override
            public void onResponse(byte[] data) {
                // Each response is copied into a Bundle and handed to BlueDataParsing on the
                // handler's thread 500 ms later under message code 200.
                Message msg = new Message();
                Bundle dataBundle = new Bundle();
                dataBundle.putByteArray("data", data);
                msg.setData(dataBundle);
                msg.what = 200;
                mHandler.sendMessageDelayed(msg, 500);
            }

            @Override
            public void onAutoScan() {
                openAutoConnect();
            }

            @Override
            public void setSmartFragmentSeekBarProgress(int progress) {
               SmuuBluetoothManager.getSmuuBluetoothManger().mSmartWallListener.setProgress(progress);
            }

            @Override
            public void onConnect() {
                // Dropping all pending messages stops any queued open or close scan step from
                // running against the new link.
                mHandler.removeCallbacksAndMessages(null);
                SmuuApplication.getApplication().setActivityKeepAlive(true);
                SmuuApplication.getApplication().sendBroadcast(new Intent(SmuuBluetoothManager.SMUU_ACTION_STATE_CONNECT));
                Log.i("gy", "isActivity: " + SmuuApplication.getApplication().isActivity());
                // With MainActivity in front the plain prepare command is sent, otherwise the Re
                // variant.
                if (SmuuApplication.getApplication().isActivity()) {
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdAskBlePrepare();
                } else {
                    SmuuBluetoothManager.getSmuuBluetoothManger().cmdAskBlePrepareRe();
                }
                // Once connected, both the screen-off alarm chain and the scan window are stopped.
                cancelAlarm();
                closerAutoConnect();
            }

            @Override
            public void onDis() {
                boolean isHandSwitch = SmuuApplication.getApplication().isHandSwitch();
                Log.d("gy", "SmuuService onBleGatCallBack onDis: " + isHandSwitch);
                if (isHandSwitch) {
                    return;
                }
                // As on the watch path: the scan below only starts for a device marked disconnected.
                SmuuApplication.getApplication().setCurrConnectState(false);
                // Left before the scan window below, which subscribes again for its results.
                unregister(SmuuService.this);
                // Mirrors the watch path: screen off hands over to the alarm chain, and
                // isLowScanBle marks that the next scan runs in screen-off mode.
                if (SmuuApplication.getApplication().getActivityKeepAlive()) {
                    if(SmuuApplication.isScreenOff) {
                        Log.d("gy", "SmuuService onDisconned setAlarm");
                        isLowScanBle = true;
                        setAlarm();
                    }else{
                        Log.d("gy", "SmuuService onDisconned openAutoConnect");
                        openAutoConnect();
                    }
                }
                // Sent after the reconnect has been set up; mReceiver reacts to it as well.
                SmuuApplication.getApplication().sendBroadcast(new Intent(SmuuBluetoothManager.SMUU_ACTION_STATE_DIS));
            }
        });

        // Static flags let other code check, without binding, that the service is running.
        sInstance = this;
        mIsMainServiceActive = true;
        // The app list maps numeric slots to app IDs and keeps the highest slot under the "MaxApp"
        // key; the checks below make sure the battery-low and SMS-result IDs are listed.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Map<Object, Object> appMap = AppList.getInstance().getAppList();
            if (appMap.size() == 0) {
                appMap.put("MaxApp", 3);
                appMap.put(3, AppList.BATTERYLOW_APPID);
                appMap.put(3, AppList.SMSRESULT_APPID);
                AppList.getInstance().saveAppList(appMap);
            }

            // A missing ID is appended in a new slot. With MaxApp 3, the ID goes under key 4 and
            // MaxApp becomes 4; the SMS check below then reads 4 and uses 5 if needed. Each change
            // is saved at once.
            if (appMap.containsValue(AppList.BATTERYLOW_APPID) == false) {
                // Going through toString before parseInt reads MaxApp whatever boxed type the
                // saved map holds for it.
                int max =  Integer.parseInt(appMap.get("MaxApp").toString());
                appMap.remove("MaxApp");
                int newMax = max + 1;
                appMap.put("MaxApp",newMax);
                appMap.put(newMax, AppList.BATTERYLOW_APPID);
                AppList.getInstance().saveAppList(appMap);
            }

            if (appMap.containsValue(AppList.SMSRESULT_APPID) == false) {
                int max =  Integer.parseInt(appMap.get("MaxApp").toString());
                appMap.remove("MaxApp");
                int newMax = max + 1;
                appMap.put("MaxApp",newMax);
                appMap.put(newMax, AppList.SMSRESULT_APPID);
                AppList.getInstance().saveAppList(appMap);
            }
        }

    }
    // 尝试连接设备
    public void onDeviceConnect(String mac) {

        try {
            // The stored device type chooses the path: a bracelet connects through the band
            // utility, any other type through the watch manager.
            int type = SmuuApplication.getApplication().getDeviceType();
            if(type == Constant.DEVICE_TYPE_BRACELET) {

                Log.d("gy", "SmuuService onDeviceConnect DEVICE_TYPE_BRACELET ");
                onBleDeviceConnect(mac);
            }else{

                Log.d("gy", "SmuuService onDeviceConnect DEVICE_TYPE_WHATCH ");
                // The adapter is fetched once and kept; if no Bluetooth service is available,
                // mAdapter stays null and the call does nothing.
                if(mAdapter == null) {
                    BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    if (bluetoothManager != null) {
                        mAdapter = bluetoothManager.getAdapter();
                    }
                }

                if(mAdapter != null) {
                    // checkBluetoothAddress accepts only the upper-case colon form, such as
                    // "00:11:22:AA:BB:CC"; any other string shows a toast and returns before
                    // getRemoteDevice.
                    if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
                        Toast.makeText(this, R.string.service_2502_not_support, Toast.LENGTH_LONG).show();
                        return;
                    }
                    BluetoothDevice device = mAdapter.getRemoteDevice(mac);
                    SmuuBluetoothManager.getSmuuBluetoothManger().MTKConnect(device);
                }
            }
        } catch (IllegalArgumentException ex) {
            // getRemoteDevice throws IllegalArgumentException for a bad address; it is logged here
            // and not rethrown.
            ex.printStackTrace();
            Log.e("手表设备Mac地址错误: ", ex.getMessage());
        }

    }
    /**
     * Handles MSG_FOR_CONNECT_BLE. It re-enters openAutoConnect only when keep-alive is on,
     * nothing is connected and a saved address longer than two characters exists; any exception is
     * logged and swallowed.
     */
    private void onRepeatBleDeviceConnect(){
        if (!SmuuApplication.getApplication().getActivityKeepAlive()) {
            Log.d("gy", "* SmuuService onRepeatBleDeviceConnect getActivityKeepAlive == false");
            return;
        }
        try {
            if (SmuuApplication.getApplication().getCurrConnectState()) {
                Log.d("gy", "* SmuuService onRepeatBleDeviceConnect getCurrConnectState == true");
                return;
            }
            Log.d("gy", "SmuuService for ... onRepeatBleDeviceConnect ...");
            autoAddress = SmuuApplication.getApplication().getConnectDevice();
            if (autoAddress != null && !autoAddress.equals("") && autoAddress.length() > 2) {
                Log.d("gy", "SmuuService for ... onRepeatBleDeviceConnect mac : " + autoAddress);
                openAutoConnect();
            }
        }catch (Exception e) {
            Log.d("gy", "SmuuService onRepeatBleDeviceConnect Error: "+e);
        }
    }

    /**
     * Bracelet connect; no address check is made on this path.
     */
    public void onBleDeviceConnect(String mac)  {
            SmuuApplication.getBandUtil().connectDevice(mac);
    }

    public void onDeviceDis() {
        Log.d("gy", "********* SmuuService onDeviceDis");
        SmuuBluetoothManager.getSmuuBluetoothManger().disConnect();
    }
    /**
     * Runs on every start, including each alarm set by setAlarm, because that alarm targets this
     * service. It refreshes the foreground notification, queues a retry of the saved address one
     * second later when disconnected, and re-arms the alarm; START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        titleIndex++;
        initNotification(getString(R.string.app_name),titleIndex + "IMFit服务正在运行...");
        Log.d("gy", "SmuuService onStartCommand");
        if (!SmuuApplication.getApplication().getCurrConnectState()){
            final int OPEN_SCAN_TIME = 1000;
            mHandler.sendEmptyMessageDelayed(BLE_STATE_DIS,OPEN_SCAN_TIME);
        }
        setAlarm();// 设置唤醒手环任务
        return START_STICKY;
    }

    /**
     * Promotes the service to foreground under notification id 1, and tapping the notification
     * opens MainActivity. Android O and later need a channel, so channel "100" is created or
     * updated on each call at minimum importance, without lights or badge and hidden on the lock
     * screen.
     */
    public void initNotification(String contentTitle,String contentText)
    {
        Intent intent = new Intent(this, MainActivity.class);
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                .setSmallIcon(R.mipmap.imfit_icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("100", "IMFit service notification", NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("100");
        }
        Notification notification = builder.build();

        startForeground(1, notification);
    }
    /**
     * Binder for clients in the same process; start and end only log.
     */
    public class LocalBinder extends Binder {
        public  SmuuService getservices(){
            return SmuuService.this;
        }
        public void  start(){
            Log.e(TAG, "start:");
        }
        public void  end(){
            Log.e(TAG, "end:");
        }
    }

    public String myway() {
        Log.e(TAG, "myway:"+"hello world");
        return "hello world";
    }
    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind:");
        return super.onUnbind(intent);
    }

    /**
     * Copies a stream into a file. It deletes and recreates destFile, reads the byte count
     * reported by available() in one read, writes those bytes to the path appConfigdest and closes
     * both streams; an IOException is printed and dropped.
     */
    private void WriteAppDetailFile(InputStream inputStream,File destFile,String appConfigdest) {
        if(destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            inputStream.close();
            FileOutputStream fs = new FileOutputStream(appConfigdest);
            fs.write(buffer);
            fs.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that built the service, the main thread;
     * every connect, scan-window and media-key step is serialized through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
             // Code 200 carries a raw bracelet response queued by onResponse.
             if (msg.what == 200){
                byte[] data = msg.getData().getByteArray("data");
                SmuuBluetoothManager.getSmuuBluetoothManger().BlueDataParsing(data);
            }
             else if (msg.what == MSG_FOR_CONNECT_BLE) {
                onRepeatBleDeviceConnect();
            } else if (msg.what == MSG_FOR_CLOSER_AUTO) {
                closerAutoConnect();
            } else if (msg.what == MSG_FOR_OPEN_AUTO) {
                openAutoConnect();
            } else if (msg.what == MSG_CONTROL_MUSIC_PLAY) {
                 // Play toggles: while audio is active a pause key is sent, otherwise play. Each
                 // key goes out as a down/up pair through AudioManager's dispatchMediaKeyEvent and
                 // is followed by two broadcasts with a fixed action string.
                 if(audioManager.isMusicActive()){
                     KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
                     KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
                     audioManager.dispatchMediaKeyEvent(downEvent);
                     audioManager.dispatchMediaKeyEvent(upEvent);
                     sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                     sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                 }else{
                     KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
                     KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
                     audioManager.dispatchMediaKeyEvent(downEvent);
                     audioManager.dispatchMediaKeyEvent(upEvent);
                     sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                     sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                 }
            } else if (msg.what == MSG_CONTROL_MUSIC_PAUSE) {
                 // Same down/up pair and broadcasts as above, always with the pause key.
                 KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
                 KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
                 audioManager.dispatchMediaKeyEvent(downEvent);
                 audioManager.dispatchMediaKeyEvent(upEvent);
                 sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                 sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
            } else if (msg.what == MSG_CONTROL_MUSIC_PREVIOUS ) {
                 // Previous-track key, sent the same way.
                 KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                 KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                 audioManager.dispatchMediaKeyEvent(downEvent);
                 audioManager.dispatchMediaKeyEvent(upEvent);
                 sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                 sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
            } else if (msg.what == MSG_CONTROL_MUSIC_NEXT ) {
                 // Next-track key, sent the same way.
                 KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                 KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                 audioManager.dispatchMediaKeyEvent(downEvent);
                 audioManager.dispatchMediaKeyEvent(upEvent);
                 sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
                 sendBroadcast(new Intent("com.heytap.browser/com.zhangyue.iReader.read.ui.MediaButtonReceiver"));
            } else if (msg.what == BLE_STATE_DIS){
                 Log.i("gy", "SmuuService BLE_STATE_DIS");
                 // A device the user disconnected by hand is left alone, as in openAutoConnect.
                 if (SmuuApplication.getApplication().isHandSwitch()) {
                     return;
                 }
                // The address comes from preferences, not from autoAddress.
                String address = SharedPreferencesUtil.getConnectDevice(SmuuService.this);
                     Log.i("gy", "SmuuService !isReconnecting address: "+address);
                     // strip a 6-character suffix appended to the 17-character MAC
                     if(address.length() == (17+6)){
                         address = address.substring(0, address.length() - 6);
                     }
            // Only a 17-character address is used: a stored "1" or any other length stops here. A
            // 23-character value was already cut to 17 above and passes, while a 20-character one
            // is rejected.
            if (address.equals("1") || address == null || address.length() != 17) {
                return;
            }
                     Log.d("gy", "SmuuService !isReconnecting address2: "+address);
                     // The address is also stored as the application's current MAC once the
                     // attempt has started.
                     onDeviceConnect(address);
                     SmuuApplication.getApplication().setMac(address);
            }else if(msg.what == BLE_STATE_DATA){
                Log.i("gy", "SmuuService BLE_STATE_DATA");
                isReconnecting = true;
                Bundle bundle = msg.getData();
                String type = bundle.getString(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE);
                String data = "";
                // Data messages are acted on only when the type contains a comma and MainActivity
                // is not in front. For "SEND,13,1" the first field contains SEND, the second is 13
                // and the third is 1, which starts the alert; any other third field calls
                // virateCancle.
                if (type.indexOf(",") != -1 && !SmuuApplication.getApplication().isActivity()) {
                    String [] typeArray =  type.split(",");
                    data = bundle.getString(SmuuBluetoothManager.SMUU_ACTION_DATA);
                    Log.d("gy","SmuuService handler : "+type);
                    Log.d("gy","SmuuService handler : "+data);
                    if(typeArray[0].contains("SEND")){
                        if("13".equals(typeArray[1])) {
                            Log.d("gy","SmuuService SMUU_DATA_SEND_13");
                            if("1".equals(typeArray[2])){
                                vibrateStart();
                                Log.d("gy","SmuuService SMUU_DATA_SEND_13 1");
                            }else{
                                virateCancle();
                                Log.d("gy","SmuuService SMUU_DATA_SEND_13 0");
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * These flags mirror whether the SMS and call listeners are registered; the start and stop
     * methods set them.
     */
    private boolean mIsSmsServiceActive = false;
    private boolean mIsCallServiceActive = false;
    /**
     * True while the connection notification under id R.string.app_name is posted.
     */
    private boolean mIsConnectionStatusIconShow = false;



    public static boolean getWriteAppConfigStatus() {
        return mWriteAppConfigDone;
    }

    public static boolean isMainServiceActive() {
        return mIsMainServiceActive;
    }

    public void updateConnectionStatus() {
        updateNotification();
    }

    /**
     * Posts an ongoing status notification while the watch manager reports the link available, and
     * cancels it otherwise. The icon follows mBatteryValue: below 0 (no reading yet, the initial
     * -1) the plain connected icon, below 33 the empty icon, below 66 the 33 icon, below 100 the
     * 66 icon, and 100 or more the full icon.
     */
    private void updateNotification() {
        boolean showNotification = WearableManager.getInstance().isAvailable();
        Log.i(TAG, "updateNotification(), showNotification = " + showNotification);
        NotificationManager manager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (showNotification) {
            Notification notification = new Notification();
            if (mBatteryValue < 0) {
                notification.icon = R.drawable.ic_connected_status;
            } else if (mBatteryValue < 33) {
                notification.icon = R.drawable.ic_battery_status_0;
            } else if (mBatteryValue < 66) {
                notification.icon = R.drawable.ic_battery_status_33;
            } else if (mBatteryValue < 100) {
                notification.icon = R.drawable.ic_battery_status_66;
            } else {
                notification.icon = R.drawable.ic_battery_status_100;
            }
            CharSequence contentTitle = sContext.getText(R.string.notification_content);
            if (mBatteryValue < 0) {
                notification.tickerText = sContext.getText(R.string.notification_ticker_text);
            } else {
                // The ticker rounds the level to the nearest ten in integer math: 47 gives
                // (52/10)*10 = 50, 45 gives 50 and 44 gives 40.
                notification.tickerText = sContext.getString(R.string.notification_ticker_battery, (mBatteryValue + 5)/10*10);
            }
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            Intent notificationIntent = new Intent(sContext, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notification.contentIntent = PendingIntent.getActivity(sContext, 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Any earlier status notification is cancelled first and then replaced under the same
            // id.
            if (mIsConnectionStatusIconShow) {
                manager.cancel(R.string.app_name);
            }
            Log.i(TAG, "updateConnectionStatus(), show notification=" + notification);
            manager.notify(R.string.app_name, notification);
            mIsConnectionStatusIconShow = true;
        } else {
            if (mIsConnectionStatusIconShow) {
                manager.cancel(R.string.app_name);
                mIsConnectionStatusIconShow = false;
                Log.i(TAG, "updateConnectionStatus(),  cancel notification id=" + R.string.app_name);
            }
        }
    }



    private SmsService mSmsService;
    private SystemNotificationService mSystemNotificationService;
    private CallService mCallService;
    private int mBatteryValue = -1;
    /**
     * Battery updates from LocalPxpFmpController. The value is stored on every call, but the
     * notification is redrawn only when showNotification is true.
     */
    private BatteryChangeListener mBatteryChangeListener = new BatteryChangeListener() {
        @Override
        public void onBatteryValueChanged(int batteryValue, boolean showNotification) {
            Log.d("myservice", "onBatteryValueChanged() value = " + batteryValue);
            mBatteryValue = batteryValue;
            if (showNotification) {
                updateNotification();
            }
        }
    };

    /**
     * Called from onCreate. It registers mReceiver as not exported, so only this app's broadcasts
     * reach it, then hooks battery updates, creates the FotaOperator instance, loads the weather
     * city on Android M and later, and starts the system, SMS and notification listeners. The call
     * listener starts only when both call-log permissions are granted.
     */
    public void registerService() {
        Log.i(TAG, "registerService()");
        IntentFilter filter = new IntentFilter();
        filter.addAction(SmuuBluetoothManager.SMUU_ACTION_CONTROL_MUSIC);
        filter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DIS);
        filter.addAction(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA);
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        LocalPxpFmpController.registerBatteryLevelListener(mBatteryChangeListener);
        FotaOperator.getInstance(sContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            YahooWeatherController.loadCity(sContext);
        }
        startSystemNotificationService();

        startSmsService();
        if (ContextCompat.checkSelfPermission(SmuuApplication.getApplication(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(SmuuApplication.getApplication(), Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            startCallService();
        }
        startNotificationService();
    }

    /**
     * Only logs; no listener is attached here.
     */
    public void startNotificationService() {
        Log.i(TAG, "startNotificationService()");
    }

    public void stopNotificationService() {
        Log.i(TAG, "stopNotificationService()");
    }

    /**
     * One receiver instance is registered three times, for low battery, charger connected and
     * battery changed. BATTERY_CHANGED is sticky, so the receiver gets the current battery state
     * right away. onDestroy removes all three registrations with a single unregisterReceiver.
     */
    void startSystemNotificationService() {
        mSystemNotificationService = new SystemNotificationService();
        IntentFilter batteryLowFilter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        registerReceiver(mSystemNotificationService, batteryLowFilter);
        IntentFilter chargeFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(mSystemNotificationService, chargeFilter);
        IntentFilter changeFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        registerReceiver(mSystemNotificationService, changeFilter);
    }

    public boolean getSmsServiceStatus() {
        return mIsSmsServiceActive;
    }

    /**
     * Reuses an existing SmsService and listens for both the system SMS_RECEIVED action and an
     * in-app action string.
     */
    public void startSmsService() {
        Log.i(TAG, "startSmsService()");
        if (mSmsService == null) {
            mSmsService = new SmsService();
        }
        IntentFilter filter = new IntentFilter("com.mtk.btnotification.SMS_RECEIVED");
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        registerReceiver(mSmsService, filter);
        mIsSmsServiceActive = true;
    }

    /**
     * When no receiver exists, only the flag is cleared.
     */
    public void stopSmsService() {
        Log.i(TAG, "stopSmsService()");
        if (mSmsService != null) {
            unregisterReceiver(mSmsService);
            mSmsService = null;
        }
        mIsSmsServiceActive = false;
    }

    public boolean getCallServiceStatus() {
        return mIsCallServiceActive;
    }

    /**
     * Attaches the CallService phone-state listener for call-state changes through the
     * application's TelephonyManager.
     */
    public void startCallService() {
        Log.i(TAG, "startCallService()");
        if (mCallService == null) {
            mCallService = new CallService(SmuuApplication.getApplication());
        }
        TelephonyManager telephonyManager = (TelephonyManager) SmuuApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mCallService, PhoneStateListener.LISTEN_CALL_STATE);
        mIsCallServiceActive = true;
    }

    public void stopCallService() {
        Log.i(TAG, "stopCallService()");
        if (mCallService != null) {
            TelephonyManager telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE detaches the listener before CallService's own stop method runs.
            telephonyManager.listen(mCallService, PhoneStateListener.LISTEN_NONE);
            mCallService.stopCallService();
            mCallService = null;
        }
        mIsCallServiceActive = false;
    }
    public static boolean mWriteAppConfigDone = false;
    /**
     * Set and cleared by callers; isNotificationReceiverActived reports whether one is currently
     * set.
     */
    private static NotificationReceiver sNotificationReceiver = null;

    public static void setNotificationReceiver(NotificationReceiver receiver) {
        sNotificationReceiver = receiver;
    }

    public static void clearNotificationReceiver() {
        sNotificationReceiver = null;
    }

    public static boolean isNotificationReceiverActived() {
        return sNotificationReceiver != null;
    }

    /**
     * Opens one reconnect scan window. Nothing is done when the user switched off by hand, when
     * keep-alive is off or when a device is connected; the notification counter and isReconnecting
     * are updated before these checks.
     */
    public void  openAutoConnect() {
        titleIndex++;
        initNotification(getString(R.string.app_name),"!"+titleIndex+" IMFit服务正在运行...");
        isReconnecting = true;
        Log.d("gy", "SmuuService openAutoConnect 1 ... ...");
        boolean isHandSwitch = SmuuApplication.getApplication().isHandSwitch();
        Log.d("gy", "SmuuService openAutoConnect isHandSwitch: " + isHandSwitch);
        if (isHandSwitch) {
            return;
        }
        if (!SmuuApplication.getApplication().getActivityKeepAlive()) {
            Log.d("gy", "* SmuuService openAutoConnect getActivityKeepAlive == false");
            return;
        }
        if (SmuuApplication.getApplication().getCurrConnectState()) {
            Log.d("gy", "* SmuuService openAutoConnect getCurrConnectState == true");
            return;
        }
        autoAddress = SmuuApplication.getApplication().getConnectDevice();
        // Bracelet: subscribe to EventBus Device events, ask for a direct connect, then start a
        // scan whose matches reach onMessageEvent.
        if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICE_TYPE_BRACELET) {
            register(this);
            try {
                if (autoAddress != null && !autoAddress.equals("") && autoAddress.length() > 2) {
                    if (!SmuuApplication.getApplication().getCurrConnectState()) {
                        onDeviceConnect(autoAddress);
                    }
                    Log.d("gy", "SmuuService BRACELET openAutoConnect 2 mac : " + autoAddress);
                    Log.d("gy", "SmuuService BRACELET openAutoConnect 3 isScanBle ing : " + isOpenScanBle);
                    // If a window is already open, this call closes it instead, so repeated calls
                    // alternate between scanning and pausing.
                    if (!isOpenScanBle) {
                        isOpenScanBle = true;
                        // On Android O and later with the screen off, the scan is filtered by the
                        // saved bracelet name. Otherwise it is unfiltered, and with the screen on
                        // a close step is queued after closerAutoTime (8 s).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  && SmuuApplication.isScreenOff) {
                            Log.d("gy", "SmuuService BRACELET openAutoConnect OK 4 - low : " + SmuuApplication.getApplication().getBraceletName());
                            SmuuApplication.getBandUtil().scanDevice(SmuuApplication.getApplication().getBraceletName());
                            isLowScanBle = true;
                        }else{
                            Log.d("gy", "SmuuService BRACELET openAutoConnect OK 4 - unlow");
                            SmuuApplication.getBandUtil().scanDevice();
                            if (!SmuuApplication.isScreenOff) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendEmptyMessageDelayed(MSG_FOR_CLOSER_AUTO, closerAutoTime);
                            }
                            isLowScanBle = false;
                        }
                    } else {
                        closerAutoConnect();
                    }
                }
            } catch (Exception e) {
                // On any failure with the screen on, the window is closed and another attempt is
                // queued after openAutoTime.
                Log.d("gy", "SmuuService openAutoConnect BRACELET Error: "+e);
                if (!SmuuApplication.isScreenOff) {
                    closerAutoConnect();
                    mHandler.sendEmptyMessageDelayed(MSG_FOR_OPEN_AUTO, openAutoTime);
                }
            }
        }else if(SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH){
            try {
                // Watch: a scan through scanDevice starts only when no window is open. With the
                // screen on, the close step is queued after 8 s even if a scan was already
                // running.
                isLowScanBle = false;
                if (autoAddress != null&& !autoAddress.equals("") && autoAddress.length() > 2 && !isOpenScanBle) {
                    Log.d("gy", "SmuuService openAutoConnect WATCH : ");
                    isOpenScanBle = true;
                    scanDevice(autoAddress);
                }
                if (!SmuuApplication.isScreenOff) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MSG_FOR_CLOSER_AUTO, closerAutoTime);
                }
            }catch (Exception e){
                Log.d("gy", "SmuuService openAutoConnect WATCH Error: "+e);
                if (!SmuuApplication.isScreenOff) {
                    closerAutoConnect();
                    mHandler.sendEmptyMessageDelayed(MSG_FOR_OPEN_AUTO, openAutoTime);
                }
            }
        }
    }

    /**
     * Closes the current scan window and, while the screen is on, queues the next openAutoConnect
     * after openAutoTime; with the screen off, setAlarm schedules the next step instead. It does
     * nothing when the user disconnected by hand.
     */
    public void closerAutoConnect() {
        boolean isHandSwitch = SmuuApplication.getApplication().isHandSwitch();
        Log.d("gy", "SmuuService openAutoConnect isHandSwitch: " + isHandSwitch);
        if (isHandSwitch) {
            return;
        }
        Log.d("gy", "SmuuService closerAutoConnect 1");
        if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICE_TYPE_BRACELET) {
            if (isOpenScanBle) {
                Log.d("gy", "SmuuService BRACELET closerAutoConnect 2");
                isOpenScanBle = false;
                SmuuApplication.getBandUtil().stopScanDevice();
            }
        }else if(SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH){
                if (isOpenScanBle) {
                    Log.d("gy", "SmuuService WATCH closerAutoConnect 2");
                    isOpenScanBle = false;
                    mScanner.stopScan();
                    // The wake lock that scanDevice takes with the screen off is dropped together
                    // with the watch scan.
                    releaseWakeLock();
                }
        }
        if (!SmuuApplication.isScreenOff) {
            // Clearing all messages first leaves only the one open step pending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(MSG_FOR_OPEN_AUTO, openAutoTime);
        }
    }

    /**
     * Looks for the watch by address with BTDeviceScanner and connects on a match. With the screen
     * off on Android O and later, a partial wake lock is taken first so the CPU keeps running
     * during the scan.
     */
    public void scanDevice(final String autoAddress){
        Log.d("gy", "SmuuService ScanDevice scanDevice");
        if (SmuuApplication.isScreenOff && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            acquireWakeLock();
        }
        // On the first call the scanner is only built; its callback skips LE-only devices and
        // connects when the MAC equals the autoAddress passed on that first call. Later calls
        // start a scan stream observed on the main thread whose matches also connect; errors and
        // completion are ignored.
        if (mScanner==null){
            mScanner = new BTDeviceScanner(this, new BTDeviceScanner.BtDeviceScannerCall(){

                @Override
                public void BtDeviceScan(BluetoothDeviceInfo deviceInfo) {

                    if (deviceInfo.device.getType()==BluetoothDevice.DEVICE_TYPE_LE){
                        return;
                    }
                    if (deviceInfo.getMacAddress().equals(autoAddress)){
                        Log.d("gy", "----------- SmuuService onCreate BtDeviceScan : " + autoAddress);
                        onDeviceConnect(autoAddress);
                    }
                }
            });
        }else{

            mScanner.startScan()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BluetoothDeviceInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(BluetoothDeviceInfo deviceInfo) {

                            if(deviceInfo.getMacAddress().equals(autoAddress)){

                                Log.d("gy", "SmuuService ---------- scanDevice onNext : " + autoAddress);

                                onDeviceConnect(autoAddress);
                            }
                        }
                    });
        }
    }

    /**
     * Delivered on the main thread for each Device posted to EventBus while this service is
     * registered: openAutoConnect registers it, onDis and onDestroy unregister it. A match against
     * autoAddress during an open window connects first and then closes the window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Device message) {
        Log.d("scan", "SmuuService onMessageEvent");
        if (message.getDevice().getAddress().equals(autoAddress) && isOpenScanBle) {
            Log.d("gy", "!!!!!! SmuuService onMessageEvent connectDevice Name: " + message.getDevice().getName() + " ; mac: " + message.getDevice().getAddress());
            onDeviceConnect(message.getDevice().getAddress());
            closerAutoConnect();
        }
    }

    /**
     * The isRegistered check matters because EventBus throws on a second registration of the same
     * subscriber, and openAutoConnect can run many times.
     */
    private void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            Log.d("scan", "SmuuService register");
            EventBus.getDefault().register(subscriber);
        }
    }

    private void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            Log.d("scan", "SmuuService unregister");
            EventBus.getDefault().unregister(subscriber);
        }
    }
    /**
     * Runs on the main thread and only posts messages, so the handler does the actual work.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            // Music codes: "3" is play/pause toggle, "4" pause, "7" previous, "8" next; other
            // codes are ignored. The type extra must be present. While MainActivity shows, it
            // takes the keys instead.
            if (SmuuBluetoothManager.SMUU_ACTION_CONTROL_MUSIC.equals(action) && !SmuuApplication.getApplication().isActivity()) {
                String type = intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_CONTROL_MUSIC_TYPE);
                if(type.equals("3")){
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_PLAY);
                }else if(type.equals("4")){
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_PAUSE);
                }else if(type.equals("7")){
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_PREVIOUS);
                }else if(type.equals("8")){
                    mHandler.sendEmptyMessage(MSG_CONTROL_MUSIC_NEXT);
                }
            }
            else if(SmuuBluetoothManager.SMUU_ACTION_STATE_DIS.equals(action)) {
                // Waits one second before retrying the saved address.
                mHandler.sendEmptyMessageDelayed(BLE_STATE_DIS, 1000);
            }
            else if(SmuuBluetoothManager.SMUU_ACTION_STATE_DATA.equals(action)) {
                // The two string extras are copied into a Bundle under the same keys that the
                // BLE_STATE_DATA branch reads.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(SmuuBluetoothManager.SMUU_ACTION_DATA, intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA));
                bundle.putString(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE, intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE));
                msg.setData(bundle);
                msg.what = BLE_STATE_DATA;
                mHandler.sendMessage(msg);
            }
        }
    };

    private Vibrator vibrator;
    private MediaPlayer mPlayMedia = null;
    private boolean isVibrateRunning = false;
    /**
     * Toggles the alert: a call while it is off starts vibration and looping sound, and a call
     * while it runs stops both.
     */
    public void vibrateStart(){
        if(!isVibrateRunning){
            isVibrateRunning = true;

            // Pattern in ms: wait 1000, vibrate 2000, pause 1000, vibrate 2000; repeat index 0
            // loops it from the start until cancelled.
            long[] pattern = {1000, 2000, 1000, 2000};

            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(pattern,0);
            }
            playSound();
        }else{
            virateCancle();
        }
    }
    public void virateCancle(){
        // Clears the flag, then stops vibration and sound; the stop steps are run twice.
        isVibrateRunning = false;
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();    //停止震动
        mediaRelease();   //停止响铃
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();    //停止震动
        mediaRelease();   //停止响铃
    }
    /**
     * Plays the default notification sound in a loop, creating the player on first use. Any
     * failure discards the player so the next call builds a new one.
     */
    public void playSound(){
        try{
            if(mPlayMedia==null){
                mPlayMedia = new MediaPlayer();
                mPlayMedia.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            mPlayMedia.prepare();
            mPlayMedia.start();
            mPlayMedia.setLooping(true);
        }catch(Exception e){
            mPlayMedia=null;
        }
    }

    /**
     * Stops and frees the player only while it is playing; a player that exists but is silent is
     * kept.
     */
    public void mediaRelease(){
        if(mPlayMedia!=null){
            if(mPlayMedia.isPlaying()){
                mPlayMedia.stop();
                mPlayMedia.release();
                mPlayMedia = null;
            }
        }
    }

    /**
     * Drives reconnects while the screen is off and does nothing unless the screen is off and
     * keep-alive is on. Each call flips the scan window (close if open, open if not) and schedules
     * an exact wake-up alarm that starts this service again; onStartCommand then calls setAlarm
     * for the next flip.
     */
    private void setAlarm() {
        Log.d("gy", "-------- SmuuService setAlarm Wake up the Device 1 -------- isScreenOff : " + SmuuApplication.isScreenOff);
        Log.d("gy", "-------- SmuuService setAlarm Wake up the Device 2 -------- isKeepAlive : " + SmuuApplication.getApplication().getActivityKeepAlive());
        if (SmuuApplication.isScreenOff && SmuuApplication.getApplication().getActivityKeepAlive()) {
            mHandler.removeCallbacksAndMessages(null);
            // Uses elapsed time since boot, so wall-clock changes do not shift the alarm; at
            // 120000 ms since boot with the 8000 ms delays, the alarm fires at 128000.
            long triggerTime = SystemClock.elapsedRealtime();//计算出触发时间

            if (isOpenScanBle) {
                closerAutoConnect();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    triggerTime += sleepCloserAutoTime;
                } else {
                    triggerTime += closerAutoTime;
                }
            } else {
                openAutoConnect();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    triggerTime += sleepOpenAutoTime;
                } else {
                    triggerTime += openAutoTime;
                }
            }
            // The intent, manager and PendingIntent are built once. Reusing the same PendingIntent
            // means each new set replaces the previous alarm instead of adding another.
            if (alarmIntent == null) {
                alarmIntent = new Intent(this, SmuuService.class);
            }
            if (mAlarmManager == null) {
                mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            }
            if (mPendingIntent == null) {
                mPendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // setExactAndAllowWhileIdle lets the alarm fire in Doze on M and later; KitKat and
            // later need setExact for exact timing, and older releases use set.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, mPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, mPendingIntent);
            } else {
                Log.d("gy", "-------- SmuuService setAlarm Wake up the Device set Alarm ok --------");
                mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, mPendingIntent);
            }
        }
    }

    /**
     * Cancels only when an alarm was armed before; called once a bracelet connects.
     */
    private void cancelAlarm(){
        Log.d("gy", "-------- SmuuService cancelAlarm --------");
        if (mAlarmManager != null && mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    /**
     * Takes at most one partial wake lock; while wakeLock is non-null further calls do nothing
     * until releaseWakeLock clears it.
     */
    private void acquireWakeLock() {
        Log.d("gy", "SmuuService ScanDevice acquireWakeLock 1");
        if (wakeLock == null) {
            Log.d("gy", "SmuuService ScanDevice acquireWakeLock 2");
            PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases only a held lock and then forgets it, so the next scan can take a new one.
     */
    private void releaseWakeLock() {
        Log.d("gy", "SmuuService ScanDevice releaseWakeLock 1");
        if( null != wakeLock && wakeLock.isHeld()) {
            Log.d("gy", "SmuuService ScanDevice releaseWakeLock 2");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Leaves foreground and removes its notification, detaches the listed watch controllers and
     * the battery and LocalBluetoothLEManager listeners, closes FotaOperator and clears the active
     * flag. It then unregisters the system receiver, the EventBus subscription and, after
     * super.onDestroy, mReceiver.
     */
    public void onDestroy() {
        Log.e("gy", "SmuuService onDestroy");
        stopForeground(true);
        WearableManager manager = WearableManager.getInstance();
        manager.removeController(YahooWeatherController.getInstance(sContext));
        manager.removeController(RemoteCameraController.getInstance());
        manager.removeController(NotificationController.getInstance(sContext));
        manager.removeController(MapController.getInstance(sContext));
        manager.removeController(VxpInstallController.getInstance());
        manager.removeController(DataSyncController.getInstance(sContext));
        manager.removeController(RemoteMusicController.getInstance(sContext));
        manager.removeController(SOSController.getInstance());
        LocalPxpFmpController.unregisterBatteryLevelListener();
        LocalBluetoothLEManager.getInstance().unregisterPDMSListener();
        LocalBluetoothLEManager.getInstance().unregisterHRListener();

        FotaOperator.getInstance(sContext).close();
        mIsMainServiceActive = false;
        if (mSystemNotificationService != null) {
            unregisterReceiver(mSystemNotificationService);
            mSystemNotificationService = null;
        }
        SmuuBluetoothManager.getSmuuBluetoothManger().stopRemoteCameraService();
        stopNotificationService();
        unregister(this);
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
