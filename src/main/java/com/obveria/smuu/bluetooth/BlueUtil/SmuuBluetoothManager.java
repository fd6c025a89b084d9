/*
 * Links the app to a paired band or watch through comma-separated text commands such as "GET,12":
 * sendBtCmd sends them through the band utility with an "ICA " prefix, or for watches through
 * EXCDController inside an "ICA_PEDOMETER" frame. Replies reach AnalyticalData, which routes them
 * by their first two fields to handlers that save records through SQLiteUtil, broadcast
 * SMUU_ACTION_STATE_DATA intents and usually acknowledge with "RET,...". Once the GET,66 probe is
 * answered, delayed mHandler messages run the setup chain GET,0, SET,44, SET,45, GET,12, GET,13,
 * GET,11. Each step schedules the next, and all steps share cmdIndexNum and isCmdConnectInit. A
 * Context must be set through setSmuuBluetooth or setContext before use.
 */
package com.obveria.smuu.bluetooth.BlueUtil;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.android.internal.telephony.ITelephony;
import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.ctrl.epo.EpoDownloadController;
import com.mediatek.ctrl.map.MapController;
import com.mediatek.ctrl.music.RemoteMusicController;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sos.SOSController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.ctrl.yahooweather.YahooWeatherController;
import com.mediatek.wearable.VxpInstallController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.ble.bean.MessageType;
import com.obveria.smuu.bluetooth.ble.ble.core.BleCore;
import com.obveria.smuu.bluetooth.bt.s.EXCDController;
import com.obveria.smuu.bluetooth.bt.s.MusicController;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.en.HealthyDataEn;
import com.obveria.smuu.en.RunDataEn;
import com.obveria.smuu.en.SleepDataEn;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.service.notification.NotificationService;
import com.obveria.smuu.service.remotecamera.RemoteCameraService;
import com.obveria.smuu.util.Constant;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.obveria.smuu.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共蓝牙接口
 */
public class SmuuBluetoothManager {

    /**
     * Intent action and extra keys for the broadcasts built below; they are public static but not
     * final, so a reassignment anywhere changes every later broadcast.
     */
    public static String SMUU_ACTION_CAMERA = "smmu_action.camera";
    public static String SMUU_ACTION_CAMERA_TYPE = "smmu_action.camera.type";
    public static String SMUU_ACTION_CONTROL_MUSIC = "smmu_action.control.music";
    public static String SMUU_ACTION_CONTROL_MUSIC_TYPE = "smmu_action.control.music.type";
    public static String SMUU_ACTION_DATA = "smuu.data";
    public static String SMUU_ACTION_DATA_TYPE = "smuu.type";
    public static String SMUU_ACTION_LOCK_SCREEN_TYPE = "smmu_action.lock_screen.type";
    public static String SMUU_ACTION_STATE_CONNECT = "smmu_action.smuu.connect";
    public static String SMUU_ACTION_STATE_DATA = "smmu_action.smuu.data";
    public static String SMUU_ACTION_STATE_DIS = "smmu_action.smuu.dis";
    /**
     * Values written into the SMUU_ACTION_DATA_TYPE extra so a receiver can tell which command a
     * broadcast answers. SMUU_DATA_SEND_13 and SMUU_DATA_SEND_14 hold a comma where the rest hold
     * an underscore, so match them by the exact text; cmdFindPhoneRe stores texts such as
     * "SEND,13,1" in the same extra, which begin with SMUU_DATA_SEND_13.
     */
    public static String SMUU_DATA_GET_0 = "GET_0";
    public static String SMUU_DATA_GET_10 = "GET_10";
    public static String SMUU_DATA_GET_11 = "GET_11";
    public static String SMUU_DATA_GET_12 = "GET_12";
    public static String SMUU_DATA_GET_13 = "GET_13";
    public static String SMUU_DATA_GET_14 = "GET_14";
    public static String SMUU_DATA_GET_15 = "GET_15";
    public static String SMUU_DATA_GET_20 = "GET_20";
    public static String SMUU_DATA_GET_22 = "GET_22";
    public static String SMUU_DATA_GET_23 = "GET_23";
    public static String SMUU_DATA_GET_65 = "GET_65";
    public static String SMUU_DATA_RET_SET_10 = "RET_SET_10";
    public static String SMUU_DATA_RET_SET_12 = "RET_SET_12";
    public static String SMUU_DATA_RET_SET_14 = "RET_SET_14";
    public static String SMUU_DATA_RET_SET_15 = "RET_SET_15";
    public static String SMUU_DATA_RET_SET_16 = "RET_SET_16";
    public static String SMUU_DATA_RET_SET_18 = "RET_SET_18";
    public static String SMUU_DATA_RET_SET_19 = "RET_SET_19";
    public static String SMUU_DATA_RET_SET_20 = "RET_SET_20";
    public static String SMUU_DATA_RET_SET_21 = "RET_SET_21";
    public static String SMUU_DATA_RET_SET_46 = "RET_SET_46";
    public static String SMUU_DATA_SEND_10 = "SEND_10";
    public static String SMUU_DATA_SEND_11 = "SEND_11";
    public static String SMUU_DATA_SEND_12 = "SEND_12";
    public static String SMUU_DATA_SEND_13 = "SEND,13";
    public static String SMUU_DATA_SEND_14 = "SEND,14";
    public static String SMUU_DATA_SET_10 = "SET_10";
    public static String SMUU_DATA_SET_12 = "SET_12";
    public static String SMUU_DATA_SET_13 = "SET_13";
    public static String SMUU_DATA_SET_14 = "SET_14";

    /**
     * Shared instance, created on the first getSmuuBluetoothManger call; the mHandler steps also
     * reach this class through that getter.
     */
    public static SmuuBluetoothManager smuuBluetoothManager = null;

    /**
     * Preference key passed to getDrinkType when the MSG_CMD_SET_19 step builds the SET,19
     * command.
     */
    private final String DRINK_WATER = "device_set_drinkwater";
    public List<String> sleepList = new ArrayList<>();

    /**
     * Each setter keeps one listener and replaces whatever was set before; passing null turns that
     * callback off, because every use of mUpDateUI, mUpDateUIActivity and mSleepFragmentListener
     * checks for null first.
     */
    public void setUpDateUI(onUpDateUI onUpDateUI) {
        mUpDateUI = onUpDateUI;
    }
    public void setUpDateUIActivity(onUpDateUIActivity onUpDateUIActivity) {
        mUpDateUIActivity = onUpDateUIActivity;
    }
    public void setSleepFragmentListener(SleepFragmentListener sleepFragmentListener) {
        mSleepFragmentListener = sleepFragmentListener;
    }
    /**
     * Unlike the other listeners, mSmartWallListener is used without a null check by cmdSetWall,
     * cmdSetDial, cmdSetDial2 and cmdDialorWallRe, so it has to be set before any dial or
     * wallpaper command is sent or answered.
     */
    public void setSmartFragmentListener(onSmartWallListener onSmartWallListener) {
        mSmartWallListener = onSmartWallListener;
    }

    /**
     * Receives height and weight when the device pushes SET,10, through cmdSetUserContextRe.
     */
    public onUpDateUI mUpDateUI;

    /**
     * Receives sex, height and weight from the same SET,10 push.
     */
    public onUpDateUIActivity mUpDateUIActivity;

    /**
     * Notified once for every daily sleep row saved from a GET,12 reply.
     */
    public SleepFragmentListener mSleepFragmentListener;
    public onSmartWallListener mSmartWallListener;

    /**
     * Creates the controller on first use with this class's onExcdController callback, so watch
     * traffic received through it is parsed by AnalyticalData; every watch send in this class goes
     * through this getter.
     */
    public EXCDController getExcdController() {
        if (excdController==null)
        excdController = EXCDController.getInstance(this.onExcdController);
        return excdController;
    }
    /**
     * Sets the Context without registering controllers; the Context is needed by
     * RemoteCameraService, the watch branch of cmdSynchronizationTimeRe, cmdCallPhone, is24 and
     * the time zone toasts.
     */
    public void setContext(Context context){
        this.context = context;
    }
    /**
     * Because mHandler is a field, the thread that makes the first call here creates it, and that
     * thread's Looper then runs every scheduled command.
     */
    public static SmuuBluetoothManager getSmuuBluetoothManger() {
        if (smuuBluetoothManager == null) {
            smuuBluetoothManager = new SmuuBluetoothManager();
        }
        return smuuBluetoothManager;
    }

    /*设置手表接口*/
    public void setSmuuBluetooth(Context context, onSmuuBluetoothManager onSmuuBluetooth) {
        // Stores the Context and callback, then, for any device type other than the band,
        // registers the wearable controllers and mWearableListener with WearableManager; for the
        // band only the camera and notification services and the BLE connect listener are set up.
        Log.d("gy", "SmuuService >>> SmuuBluetoothManager Set Watch Interface");
        this.context = context;
        this.onSmuuBluetooth = onSmuuBluetooth;
        if(SmuuApplication.getApplication().getDeviceType()!= Constant.DEVICE_TYPE_BRACELET){
            // Add controller, including EXCDController
            WearableManager.getInstance().addController(getExcdController());
            WearableManager.getInstance().addController(YahooWeatherController
                    .getInstance(SmuuApplication.getApplication()));

            WearableManager.getInstance().addController(NotificationController
                    .getInstance(SmuuApplication.getApplication()));

            // The map controller is registered only on API 23 and later, and only when getInstance
            // returns an object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MapController mapController = MapController
                        .getInstance(SmuuApplication.getApplication());
                if (mapController != null) {
                    WearableManager.getInstance().addController(mapController);
                }
            }

            WearableManager.getInstance().addController(VxpInstallController.getInstance());

            WearableManager.getInstance().addController(DataSyncController
                    .getInstance(SmuuApplication.getApplication()));

            WearableManager.getInstance().addController(EpoDownloadController.getInstance());

            WearableManager.getInstance().addController(RemoteMusicController
                    .getInstance(SmuuApplication.getApplication()));
            WearableManager.getInstance().addController(MusicController
                    .getInstance(SmuuApplication.getApplication()));

            WearableManager.getInstance().addController(SOSController.getInstance());

            WearableManager.getInstance().registerWearableListener(mWearableListener);
        }
        startRemoteCameraService();
        // Runs when the band reports a BLE connection: sends SET,45 with the 24-hour flag fixed to
        // "1", sleeps 20 seconds on the thread that calls the callback, then sends SET,45 again;
        // an interrupt during the wait skips the second send. Each successful SET,45 also
        // schedules GET,12 on mHandler through cmdSetDate.
        mBleStateChangerListener = new BleCore.BleStateChangerListener() {
            @Override
            public void isBleConnect() {
                Log.d("gy", "mBleStateChangerListener");
                cmdSetDate("1", getCurrentTimeZone());
                try {
                    Thread.sleep(20*1000);
                    cmdSetDate("1", getCurrentTimeZone());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered with the band utility for every device type, so the listener is installed
        // even when a watch is in use.
        SmuuApplication.getBandUtil().setBleStateChangerListener(mBleStateChangerListener);
    }

    /**
     * Needs context already set, since RemoteCameraService is built from it. Creates a
     * RemoteCameraService, which cmdOpenCapRe notifies of camera events, and a NotificationService
     * installed as NotificationController's static listener; calling it again replaces both
     * objects.
     */
    public void startRemoteCameraService() {
        Log.i("gy", "startRemoteCameraService()");
        mRemoteCameraService = new RemoteCameraService(context);
        mNotificationService = new NotificationService();
        NotificationController.setListener(mNotificationService);
    }

    /**
     * Clears the static listeners of RemoteCameraController and NotificationController and drops
     * both references; afterwards cmdOpenCapRe still broadcasts camera events but no longer
     * notifies a service.
     */
    public void stopRemoteCameraService() {
        RemoteCameraController.setListener(null);
        if (mRemoteCameraService != null) {
            mRemoteCameraService = null;
        }
        NotificationController.setListener(null);
        if (mNotificationService != null) {
            mNotificationService = null;
        }
    }

    /**
     * MTKConnect unregisters mWearableListener after each connect, so call this again to receive
     * onConnectChange callbacks.
     */
    public void registerWearable() {
        WearableManager.getInstance().registerWearableListener(mWearableListener);
    }


    /*手表连接*/
    public void MTKConnect(BluetoothDevice remoteDevice) {
        Log.d("gy", "SmuuBluetoothManager BTConnect device : " + remoteDevice);
        // A null device returns after logging, with nothing saved and no connection attempt.
        if (remoteDevice == null) {
            return;
        }
        // The address is saved before connecting and stays stored even if the connect below
        // throws.
        SharedPreferencesUtil.saveConnectDevice(context, remoteDevice.getAddress());
        // Switches WearableManager to SPP mode when it is in another mode, then sets the device
        // and connects; any exception is only logged.
        try {
            // 工作模式 0 为 SPP 模式
            if (WearableManager.getInstance().getWorkingMode() != WearableManager.MODE_SPP) {
                Log.e("gy", "非 SPP 模式 设置为 SPP 模式");
                WearableManager.getInstance().switchMode();
            }
            WearableManager.getInstance().setRemoteDevice(remoteDevice);
            WearableManager.getInstance().connect();
            // Unregistering right after connect() means onSmuuBluetooth receives no
            // onConnectChange from mWearableListener until registerWearable runs.
            WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("gy", "SmuuBluetoothManager BTConnect Error");
        }
    }

    public void disConnect(){
       // Band: the band utility disconnects and no broadcast is sent from here. Watch:
       // WearableManager disconnects and the app's connection state is set to false before
       // SMUU_ACTION_STATE_DIS is broadcast, so receivers already read the new state.
       if(SmuuApplication.getApplication().getDeviceType()== Constant.DEVICE_TYPE_BRACELET){
           Log.d("gy","******** SmuuBlutoothManager disConnect BRACELET");
           SmuuApplication.getBandUtil().disConnectDevice();
       }else {
           Log.d("gy","******** SmuuBlutoothManager disConnect WHATCH");
           WearableManager.getInstance().disconnect();
           SmuuApplication.getApplication().setCurrConnectState(false);
           Intent intent = new Intent();
           intent.setAction(SMUU_ACTION_STATE_DIS);
           SmuuApplication.getApplication().sendBroadcast(intent);
       }
    }

    /**
     * 询问设备是否就绪 (GET,66)，2 秒后重发
     */
    public void cmdAskBlePrepare() {
        Log.d("gy","cmd get 66");
        sendBtCmd("GET,66");
        // removeAakPrepareHandler clears every pending mHandler message, not only an earlier
        // probe, so starting the probe also drops any setup step or retry still waiting. The
        // two-second loop ends when RET,GET,66 reaches cmdAskBlePrepareRe, which clears the
        // handler again.
        removeAakPrepareHandler();
        mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_66, 2000);
    }

    /**
     * Dial image kept between cmdSetWallPrepare and the device's RET,GET,67 answer, which
     * cmdSetWallPrepareRe turns into cmdSetDial when wallType is 0.
     */
    private byte[] mType_image;
    /**
     * 0 selects the preset-dial path in cmdSetWallPrepareRe, any other value the custom path built
     * from img_data_list; both dial preparers set it.
     */
    private int wallType = 0;
    /**
     * First half of a two-step send: stores the data and sends GET,67,1; nothing is transferred
     * until the device answers.
     */
    public void cmdSetWallPrepare(byte[] type_image, int wall_type) {
        mType_image = type_image;
        this.wallType = wall_type;
        Log.d("gy","GET,67,1");
        sendBtCmd("GET,67,1");
    }
    /**
     * Chunk list, full image bytes and type for the custom-dial path; the list is stored by
     * reference, so changes the caller makes later are seen when the transfer starts.
     */
    private List<byte[]> img_data_list = new ArrayList<>();
    private byte[] img_all_bytes, img_type;
    /**
     * Same GET,67,1 handshake as cmdSetWallPrepare, for a custom dial given as pre-split chunks
     * plus the whole image.
     */
    public void cmdSetWallPrepare2(List<byte[]> img_data_list, byte[] img_all_bytes, byte[] img_type, int wall_type) {
        this.img_data_list.clear();
        this.img_data_list = img_data_list;
        this.img_all_bytes = img_all_bytes;
        this.img_type = img_type;
        this.wallType = wall_type;
        Log.d("gy","GET,67,1");
        sendBtCmd("GET,67,1");
    }

    /**
     * Wallpaper bytes held until a RET,GET,67 answer whose fourth field is "0" calls cmdSetWall.
     */
    private byte[] mWall_Data;
    /**
     * First half of the wallpaper send; the transfer starts from cmdSetWallPrepareRe when the
     * answer arrives.
     */
    public void cmdSetWallPrepar(byte[] data) {
        mWall_Data = data;
        Log.d("gy","GET,67,0");
        sendBtCmd("GET,67,0");
    }

    /**
     * Handles RET,GET,67: the fourth comma field chooses the transfer. For "RET,GET,67,0" data[3]
     * is "0" and mWall_Data goes out as a wallpaper; any other value sends a dial, preset when
     * wallType is 0 and custom otherwise. Answers with fewer than four fields are ignored, and the
     * band utility's command queue is cleared before any transfer.
     */
    public void cmdSetWallPrepareRe(String cmd) {
        Log.d("gy", "SmuuBluetoothManager cmdSetWallPrepareRe : " + cmd);
        String[] data = cmd.split(",");
        if (data.length >= 4) {
            SmuuApplication.getBandUtil().clearCmdList();
            switch (data[3]) {
                case "0":
                    cmdSetWall(mWall_Data);
                    break;
                default:
                    if (wallType == 0) {
                        Log.i("gy", "wallType: 预设表盘");
                        cmdSetDial(mType_image);
                    }else{
                        Log.i("gy", "wallType: 自定义表盘");
                        cmdSetDial2(img_data_list, img_all_bytes, img_type);
                    }
                    break;
            }
        }
    }

    /**
     * Returns false without sending for watch devices; otherwise shows the progress dialog and
     * hands the bytes to the band utility with the "ICA SET,17," header, returning its result. The
     * device's answer reaches cmdDialorWallRe.
     */
    public boolean cmdSetWall(byte[] data) {
        if(SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH){
            return false;
        }
        mSmartWallListener.showDialog();
        Log.d("gy", "SmuuBluetoothManager cmdSetWall SET,17");
        return SmuuApplication.getBandUtil().sendMsgWall("ICA SET,17,",data);
    }

    /**
     * Same watch check and dialog as cmdSetWall; the band utility builds the preset dial transfer
     * from the bytes and its result is returned.
     */
    public boolean cmdSetDial(byte[] data) {
        if(SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH){
            return false;
        }
        mSmartWallListener.showDialog();
        return SmuuApplication.getBandUtil().sendMsgWallClock(data);
    }

    /**
     * Custom-dial variant: the chunk list, full image and type go to the band utility in one call
     * after the same watch check and dialog.
     */
    public boolean cmdSetDial2(List<byte[]> img_data_list, byte[] img_all_bytes, byte[] img_type) {
        if(SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH){
            return false;
        }
        mSmartWallListener.showDialog();
        return SmuuApplication.getBandUtil().sendMsgWallClock2(img_data_list, img_all_bytes, img_type);
    }

    /*参数初始化*/
    public void cmdAskBlePrepareRe() {
        Log.d("gy", "--- SmuuBluetoothManager cmdAskBlePrepareRe");
        // Answer to the GET,66 probe: cancels the probe loop, resets the shared retry count and
        // sends SET,15 with "1" before isCmdConnectInit is set, so on the band sendBtCmd still
        // tries SET,15 a second time at once if the first attempt fails.
        removeAakPrepareHandler();
        cmdIndexNum = 0;
        cmdApkRun("1");
        isCmdConnectInit = true;
        // Timeline from the answer: GET,0 after 2 s, whose result leads on to SET,44, SET,45,
        // GET,12, GET,13 and GET,11; then SET,12 at 9 s, SET,19 at 10 s, SET,30 at 11 s, SET,46 at
        // 12 s and, for watches, SET,10 at 13 s. All wait on mHandler, so a new probe or
        // removeAakPrepareHandler cancels whatever has not run yet.
        mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_0, 2000);
        mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_12, 9000);
        mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_19, 10000);
        mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_30, 11000);
        mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_46, 12000);
        if(SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH){
            mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_10, 13000);
        }
    }

    private boolean isClearRunSql = false;
    /**
     * Entry point for one complete reply. A binary GET,11 reply, recognized by equal first two
     * bytes and 0x0B in the third, is first rebuilt as the text "RET
     * GET,11,<date>,<step|distance|calories>,..." so one handler parses both forms; anything else
     * is decoded as UTF-8. The text is then split on commas and routed by the first and second
     * fields.
     */
    public void AnalyticalData(byte[] bytes) throws UnsupportedEncodingException {
        String datas;
        if (bytes.length > 2 && bytes[0]==bytes[1]) {
            if ((bytes[2] & 0xff)==0x0B && bytes.length >= 9){   // get 11 二进制返回
                // Bytes from index 5 on, read as unsigned values 0 to 255; the 9-byte minimum
                // guarantees the four date bytes.
                int[] data = new int[(bytes.length-5)];
                for(int i = 0;i < bytes.length;i++){
                    if(i>4){
                        data[i-5] = bytes[i]&0xff;
                    }
                }
                // The date bytes are the year's hundreds, the rest of the year, month and day: 20,
                // 24, 3, 7 give "2024-3-7", which the lenient parse and format below turn into
                // "2024-03-07".
                String dataTime = data[0]*100+data[1]+"-"+data[2]+"-"+data[3];
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = null;
                try {
                    date = format.parse(dataTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("gy","AnalyticalData dataTime: "+dataTime);
                String dataTimes = format.format(date);
                String sync_data = "";
                // Each record is five bytes from data[4]: steps high and low, distance high and
                // low, and one calorie byte, so 0x01, 0x2C, 0x00, 0xC8, 0x0F give 300|200|15. The
                // bound i < data.length-4 keeps data[i+4] in range, so a trailing partial record
                // is dropped.
                for(int i= 4;i < data.length-4;i+=5){
                    int data_step = data[i]*256+data[i+1];
                    int data_distance = data[i+2]*256+data[i+3];
                    int data_calories = data[i+4];
                    sync_data += data_step+"|"+data_distance+"|"+data_calories+",";
                }
                // The first field "RET GET" contains "GET" and the second is "11", so the routing
                // below hands this text to cmdSynchronizationTimeRe; the trailing comma adds no
                // empty record because split drops trailing empty strings.
                datas = "RET GET,11,"+dataTimes+","+sync_data;

            }else {
                datas = new String(bytes, "utf-8");
            }

        } else {
            datas = new String(bytes, "utf-8");
        }
        Log.e("gy","------ AnalyticalData: "+datas);
        // Music control text is broadcast here and then still passes through the routing below.
        if(!datas.isEmpty()&&datas.indexOf("mtk_msctrl")!=-1){
            controlMusicClick(datas);
        }
        // First-field tests use contains, so "ICA GET" or "RET GET" match the GET branches, which
        // are tested first. "RET,SET,..." and "RET,GET,..." answers carry "SET" or "GET" as their
        // second field and reach the RET branches further down. A text that matches no branch is
        // only logged above.
        String[] data = datas.split(",");
        if (data!=null && data.length>1){
            if (data[0].contains("GET") && "0".equals(data[1])) {
                cmdQueryRe(datas);
                Log.e("gy","get 0: "+datas);
            } else if (data[0].contains("GET") && "10".equals(data[1])) {
                Log.d("gy","------ AnalyticalData Get 10: "+datas);
                cmdGetRunNumberRe(datas);
                // Today's step record is broadcast, then RET,GET,10 acknowledges the reply even
                // when no record matched today.
                cmdGetNumberReCmd();
                Log.e("get 10",datas);
            } else if (data[0].contains("GET") && "11".equals(data[1])) {
                Log.d("gy","------ AnalyticalData Get 11");
                cmdSynchronizationTimeRe(datas);
                Log.e("get 11",datas);
            } else if (data[0].contains("GET") && "12".equals(data[1])) {
                Log.d("gy","------ AnalyticalData Get 12");
                cmdGetSleepDataRe(datas);
                Log.e("get 12",datas);
            }else if (data[0].contains("GET") && "13".equals(data[1])){
                cmdUpdateSleepDataRe(datas);
                Log.e("get 13",datas);
            }else if (data[0].contains("GET") && "14".equals(data[1])){
                cmdGetXinLuDataRe(datas);
                Log.e("get 14",datas);
            }else if (data[0].contains("GET") && "15".equals(data[1])){
                cmdGetAlarmClockRe(datas);
                Log.e("get 15",datas);
            }else if (data[0].contains("GET") && "22".equals(data[1])){
                cmdXueYaRe(datas);
            }else if (data[0].contains("GET") && "23".equals(data[1])){
                cmdXueYangRe(datas);
            } else if (data[0].contains("SET") && "10".equals(data[1])) {
                // 返回用户信息
                cmdSetUserContextRe(datas);
                Log.e("red set 10",datas);
            } else if (data[0].contains("SET") && "12".equals(data[1])){
                // 防久坐返回
                Log.e("red set 12",datas);
            } else if (data[0].contains("SET") && "13".equals(data[1])){
                // 闹钟返回
                Log.e("red set 13",datas);
                // Alarm setting answers are acknowledged at once with RET,SET,13,1; nothing is
                // broadcast.
                cmdSetAlarmClockReCmd();
            } else if (data[0].contains("SET") && "14".equals(data[1])){
                // 控制相机返回
                cmdOpenCapRe(datas);
            } else if (data[0].contains("SET") && "16".equals(data[1])){
                // 表盘设置返回
                cmdDialorWallRe(datas);
            } else if (data[0].contains("SET") && "17".equals(data[1])){
                // 壁纸设置返回
                cmdDialorWallRe(datas);
            } else if (data[0].contains("SET") && "40".equals(data[1])) {
                // 手表找手机
                Log.d("gy","---------------------SET 40 ? " + datas);
                if(datas.isEmpty()||datas==null)
                    return;
                String[] cmd = datas.split(",");
                // The find-phone state in the last field becomes "SEND,13,1" for "1" and
                // "SEND,13,0" for anything else, then goes out the same way as a SEND,13 push.
                String dataCMD = cmd[cmd.length-1].equals("1")?"SEND,13,"+1:"SEND,13,"+0;
                cmdFindPhoneRe(dataCMD);
            }else if (data.length > 2 && data[0].contains("RET") && "SET".equals(data[1])) {
                // Device confirmations of settings sent from this class; "RET,SET,14" and
                // "RET,SET,16" are accepted and ignored. "RET,SET,45" goes to the one-argument
                // cmdSetDate, which broadcasts with the SMUU_DATA_RET_SET_18 type.
                if ("10".equals(data[2])){
                    // 设置数据回复
                    cmdSetUserContextReCmdRe(datas);
                }else if ("12".equals(data[2])){
                    // 防久坐设置回复
                    cmdSetJiuzuoReCmdRe(datas);
                }else if ("14".equals(data[2])){
                    // 设置拍照回复，不处理
                }else if ("15".equals(data[2])){
                    // SET,15 回复
                    cmdApkRunRe(datas);
                }else if ("16".equals(data[2])){
                    // SET,16 回复，不处理
                } else if ("45".equals(data[2])) {
                    // 设置时间
                    cmdSetDate(datas);
                } else if ("19".equals(data[2])) {
                    // 设置喝水提醒
                    cmdSetHeshuiRe(datas);
                }else if ("20".equals(data[2])) {
                    // 设置扫描设备
                    cmdScanDeviceRe(datas);
                }else if ("21".equals(data[2])) {
                    // 设置切换设备
                    cmdZhuanRe(datas);
                } else if ("46".equals(data[2])) {
                    cmdSetUnitRe(datas);
                }
            } else if (data.length > 2 && data[0].contains("RET") && "GET".equals(data[1])) {
                // RET,GET,66 starts the connection setup chain; RET,GET,67 continues a dial or
                // wallpaper transfer.
                if ("66".equals(data[2])){
                    cmdAskBlePrepareRe();
                }else if("67".equals(data[2])){
                    cmdSetWallPrepareRe(datas);
                }
            }else if (data[0].contains("SEND") && "10".equals(data[1])){
                // SEND texts are pushes the device starts on its own: steps (10), step records
                // (11), live heart rate (12), find phone (13) and call control (62).
                cmdUpdateRunNumber(datas);
                Log.e("send 10",datas);
            }else if (data[0].contains("SEND") && "11".equals(data[1])){
                cmdUpdateSynchronization(datas);
                Log.e("send 11",datas);
            }else if (data[0].contains("SEND") && "12".equals(data[1])){
                getGetXinLuS(datas);
                Log.e("send 12",datas);
            }else if (data[0].contains("SEND") && "14".equals(data[1])){
                // A SEND,14 push carries nothing used here; it triggers a GET,14 fetch whose reply
                // reaches cmdGetXinLuDataRe.
                cmdGetXinLuData();
                Log.e("send 14",datas);
            }else if (data[0].contains("SEND") && "13".equals(data[1])){
                cmdFindPhoneRe(datas);
                Log.e("send 13",datas);
                // SEND,13,<寻找手机开始或结束>
            }else if (data[0].contains("SEND") && "22".equals(data[1])){
                // SEND,22 and SEND,23 pushes likewise fetch with GET,22 and GET,23.
                cmdXinLv();
            }else if (data[0].contains("SEND") && "23".equals(data[1])){
                cmdYangLv();
            }else if (data[0].contains("SEND") && "62".equals(data[1])){
                // cmdCallPhone ends the current call when the type field is "0".
                cmdCallPhone(datas);
                Log.e("send 62",datas);
            }
        }
    }

    public void controlMusicClick(String cmd) {
        try {
            // Spaces become commas so space- and comma-separated texts split alike, and the third
            // field from the end is broadcast as the music action: "mtk_msctrl,a,b,c" gives "a".
            // Texts with three or fewer fields are ignored, and any exception is only printed.
            String[] cmdList = cmd.replace(" ", ",").split(",");
            if(cmdList.length>3) {
                String musicType = cmdList[cmdList.length - 3];
                Intent intent = new Intent(SMUU_ACTION_CONTROL_MUSIC);
                intent.putExtra(SMUU_ACTION_CONTROL_MUSIC_TYPE, musicType);
                SmuuApplication.getApplication().sendBroadcast(intent);
                Log.i("gy","controlMusicClick: "+musicType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Forwards a ready-made watch command: the buffer is decoded with the platform charset and
     * split at the fifth space. Everything up to and including that space is the header, the rest
     * the payload, so "A B C D E xyz" gives header "A B C D E " and payload "xyz"; spaces after
     * the fifth stay in the payload.
     */
    public void sendCmd(final byte[] buffer) {
        String cmdString = new String();
        String dataPart = new String();
        try {
            String datasString = new String(buffer);
            Log.i("gy", "GET EXCD CMD FROM THRIDPARTY:" + Arrays.toString(buffer));
            int spaceCnt = 0;
            for (int i = 0; i < datasString.length(); ++i) {
                char c = datasString.charAt(i);
                if (spaceCnt == 5) {
                    dataPart += c;
                } else {
                    cmdString += c;
                    if (c == ' ') {
                        spaceCnt++;
                    }
                }
            }
            getExcdController().send(cmdString, dataPart.getBytes(), true, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the send was accepted. Band: "ICA " plus the command goes through the band
     * utility; outside the setup chain a failed attempt is repeated once at once, during the chain
     * one attempt is made and the caller's timed retry takes over. Watch: the framed command goes
     * through EXCDController and true is returned even if sending threw, so retry branches in
     * callers run for the band only.
     */
    public boolean sendBtCmd(String cmd) {
        if (SmuuApplication.getApplication().getDeviceType()== Constant.DEVICE_TYPE_BRACELET){
            if (!isCmdConnectInit) {
                if (SmuuApplication.getBandUtil().sendMsg("ICA " + cmd, "ICA " + cmd, MessageType.MESSAGE)){
                    return true;
                }else{
                    return SmuuApplication.getBandUtil().sendMsg("ICA " + cmd, "ICA " + cmd, MessageType.MESSAGE);
                }
            } else {
                return SmuuApplication.getBandUtil().sendMsg("ICA " + cmd, "ICA " + cmd, MessageType.MESSAGE);
            }
        }else {
            String cmdString = new String();
            String dataPart = new String();
            try {
                // The watch frame is the fixed header "ICA_PEDOMETER ica_pedometer 0 0 ", the
                // command's byte length and a space, then the command. The header holds exactly
                // five spaces, so the loop splits right before the command: "GET,11" gives header
                // "ICA_PEDOMETER ica_pedometer 0 0 6 " and payload "GET,11".
                String datasString = "ICA_PEDOMETER ica_pedometer 0 0 " + cmd.getBytes().length + " " + cmd;
                Log.d("gy", "SmuuBluetoothManager sendBtCmd : WATCH datasString 1: " + datasString);
                int spaceCnt = 0;
                for (int i = 0; i < datasString.length(); ++i) {
                    char c = datasString.charAt(i);
                    if (spaceCnt == 5) {
                        dataPart += c;
                    } else {
                        cmdString += c;
                        if (c == ' ') {
                            spaceCnt++;
                        }
                    }
                }
                Log.d("gy", "SmuuBluetoothManager sendBtCmd : WATCH datasString 2");
                Log.e("gy","WATCH datasString 2: "+"\tcmdString: "+cmdString+" ***** dataPart.getBytes(): "+new String(dataPart.getBytes()));
                getExcdController().send(cmdString, dataPart.getBytes(), true, false, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * True from cmdAskBlePrepareRe until the GET,11 step; while true, a step that succeeds or runs
     * out of retries schedules the next, and the band branch of sendBtCmd makes a single attempt.
     */
    private boolean isCmdConnectInit = false;

    /**
     * One counter for every retrying command, reset by any success. With cmdTotalNum 5 the test
     * cmdIndexNum<=cmdTotalNum passes for counts 0 to 5, so a command gets six timed retries,
     * seven attempts in all, unless another command resets the counter meanwhile.
     */
    public int cmdIndexNum = 0;
    public int cmdTotalNum = 5;
    /**
     * The MSG_CMD_* values are only mHandler message codes and need only be distinct from each
     * other.
     */
    public final int MSG_CMD_GET_0 = 0x0014;
    /**
     * Sends GET,0; during the setup chain both success and running out of retries lead to SET,44
     * after 300 ms, so a silent device does not stop the chain. Failures retry every 200 ms;
     * outside the chain no next step is scheduled.
     */
    public void cmdQuery() {
        boolean sent = sendBtCmd("GET,0");
        if (sent) {
            Log.d("gy","------ SmuuBluetoothManager GET 0 true");
            cmdIndexNum = 0;
            if (isCmdConnectInit) {
                mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_44,300);
            }
        } else {
            if (cmdIndexNum<=cmdTotalNum) {
                Log.d("gy","* SmuuBluetoothManager GET 0 false");
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_0,200);
            } else if (isCmdConnectInit) {
                Log.d("gy","****** SmuuBluetoothManager GET 0 failed Connect");
                cmdIndexNum = 0;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_44,300);
            } else {
                Log.d("gy","****** SmuuBluetoothManager GET 0 failed");
                cmdIndexNum = 0;
            }
        }
    }

    /*CMD Receive*/
    public void cmdQueryRe(String cmd) {
        // Parses the GET,0 status reply. Three values are stored: the protocol version from
        // cmds[3], the software version from cmds[12] and, when cmds[14] exists with exactly 8
        // characters, the device id. An index error ends parsing silently and keeps what was
        // stored before it: with ten fields the protocol version is set but the software version
        // is not.
        try {
            String[] cmds = cmd.split(",");
            String soft_type = cmds[2];
            String soft_version = cmds[3];
            SmuuApplication.getApplication().setProtocolVersion(soft_version);
            // Sub-fields are separated by "|"; replacing it with "," before split avoids passing
            // "|" to split, whose argument is a regular expression in which "|" means alternation.
            // The same replace-then-split step recurs throughout this class.
            String[] smuu_version = cmds[4].replace("|", ",").split(",");
            String packing_date = smuu_version[0];
            String version = smuu_version[1];
            String cmdversion = smuu_version[2];
            String[] user_info = cmds[5].replace("|", ",").split(",");
            String user = user_info[0];
            String user_type = user_info[1];
            String goal = user_info[2];
            String sex = user_info[3];
            String height = user_info[4];
            String weight = user_info[5];
            UserEn userEn =new UserEn();
            userEn.height = height;
            userEn.weight = weight;
            userEn.sex = sex;
            userEn.goal = goal;
            String[] bleMac = cmds[6].replace("|", ",").split(",");
            String ble0 = bleMac[0];
            String ble1 = bleMac[1];
            String ble2 = bleMac[2];
            String ble3 = bleMac[3];

            String switch_information = cmds[7];
            String run_status = cmds[8];
            String GPS = cmds[9];
            String GPS_Batch = cmds[10];
            String calls = cmds[11];
            String main_control_softwire_version = cmds[12];
            SmuuApplication.getApplication().setSoftwareVersion(main_control_softwire_version);
            String debug = cmds[13];
            if (cmds.length >= 15) {
                if (cmds[14].length() == 8) {
                    SmuuApplication.getApplication().setDeviceId(cmds[14]);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * The reply goes to cmdGetRunNumberRe and is acknowledged with RET,GET,10.
     */
    public void cmdGetRunNumber() {
        sendBtCmd("GET,10");
    }

    /**
     * Created on first use in cmdGetRunNumberRe and reused afterwards.
     */
    private java.text.SimpleDateFormat simpleDateFormat;
    /**
     * Records from the third field on are date|step|distance|calories. Only a record whose date
     * text equals today's "yyyy-MM-dd" string is broadcast, so "2024-03-07" matches on that day
     * while "2024-3-7" does not; nothing is saved here.
     */
    public void cmdGetRunNumberRe(String cmd) {
        String[] data = cmd.split(",");
        if(data.length<=2)
            return;
        for (int i = 2; i <data.length ; i++) {
            String[] value = data[i].replace("|",",").split(",");

            String date = value[0];
            String step = value[1];
            String distance = value[2];
            String calories = value[3];
            Log.d("gy","get 10 date: "+date);
            Log.d("gy","get 10 step: "+step);
            Log.d("gy","get 10 dist: "+distance);
            Log.d("gy","get 10 calo: "+calories);
            if (simpleDateFormat == null) simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            java.util.Date currData = new java.util.Date(System.currentTimeMillis());
            String timeData = simpleDateFormat.format(currData);
            // 只上报当天的数据
            if (timeData.equals(date)) {
                Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
                intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_SEND_10);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("date", date);
                    jsonObject.put("step", step);
                    jsonObject.put("distance", distance);
                    jsonObject.put("calorie", calories);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra(SMUU_ACTION_DATA, jsonObject.toString());
                SmuuApplication.getApplication().sendBroadcast(intent);
            }
        }
    }

    public void cmdGetNumberReCmd() {
        sendBtCmd("RET,GET,10");
    }

    /**
     * Handles a SEND,10 push: only the third field is read and broadcast with the same type and
     * keys as a GET,10 record, but with no date filter and no acknowledgement. Any parse error
     * drops the push silently.
     */
    public void cmdUpdateRunNumber(String cmd) {
        try {
            String[] data = cmd.split(",");
            String[] value = data[2].replace("|",",").split(",");
            String date = value[0];
            String step = value[1];
            String distance = value[2];
            String calories = value[3];
            Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
            intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_SEND_10);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("date", date);
                jsonObject.put("step", step);
                jsonObject.put("distance", distance);
                jsonObject.put("calorie", calories);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra(SMUU_ACTION_DATA, jsonObject.toString());
            SmuuApplication.getApplication().sendBroadcast(intent);
        }catch (Exception e){

        }
    }

    /**
     * Handles a SEND,11 push whose records are date|time|mode|step|distance|calories, collected in
     * a JSON array under "arr". A push without records still broadcasts an empty object "{}", and
     * RET,SEND,11 is sent after the broadcast.
     */
    public void cmdUpdateSynchronization(String cmd) {
        String[] data = cmd.split(",");
        JSONObject dataJson = new JSONObject();
        if (data.length > 2) {
            JSONArray arrs = new JSONArray();
            for (int i = 2; i < data.length; i++) {
                String[] value = data[i].replace("|", ",").split(",");
                String date = value[0];
                String time = value[1];
                String mode = value[2];
                String step = value[3];
                String distance = value[4];
                String calories = value[5];

                JSONObject item = new JSONObject();
                try {
                    item.put("date", date);
                    item.put("time", time);
                    item.put("mode", mode);
                    item.put("delta_step", step);
                    item.put("delta_distance", distance);
                    item.put("delta_calorie", calories);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrs.put(item);
            }
            try {
                dataJson.put("arr", arrs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA, dataJson.toString());
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_SEND_11);
        SmuuApplication.getApplication().sendBroadcast(intent);
        cmdUpdateSynchronizationCmd();
    }

    public String cmdUpdateSynchronizationCmd() {
        String s = "RET,SEND,11";
        sendBtCmd(s);
        return s;
    }

    /**
     * Per-reply state of the band GET,11 parser: indexTime is the 10-minute slot number, runHour*
     * sum the current hour and runDay* the day so far. They are reset at the start of each band
     * reply and read by the summary after the loop.
     */
    public final int MSG_CMD_GET_11 = 0x006F;
    int indexTime = 0;
    int runHourStep = 0;
    int runHourDistance = 0;
    int runHourCalorie = 0;
    int runDayStep = 0;
    int runDayDistance = 0;
    int runDayCalorie = 0;

    /**
     * The band needs the date as a third field, giving "GET,11,yyyy-MM-dd"; the watch gets plain
     * "GET,11". This is the last step of the setup chain: success or running out of retries clears
     * isCmdConnectInit, and failures retry every 100 ms. The command text is returned whether or
     * not it went out.
     */
    public String cmdSynchronizationTime(boolean isHand, String currDate) {
        int deviceType = SmuuApplication.getApplication().getDeviceType();
        String s = "GET,11";
        if (deviceType == Constant.DEVICE_TYPE_BRACELET) {
            s = "GET,11,"+currDate;
        }else {
            s = "GET,11";
        }
        boolean sent = sendBtCmd(s);
        if (sent) {
            Log.d("gy","------ SmuuBlutoothManager GET 11 true");
            cmdIndexNum = 0;
            isCmdConnectInit = false;
        } else {
            if (cmdIndexNum<=cmdTotalNum) {
                Log.d("gy","* SmuuBlutoothManager GET 11 false");
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_11,100);
            } else if (isCmdConnectInit) {
                Log.d("gy","****** SmuuBlutoothManager GET 11 failed Connect");
                cmdIndexNum = 0;
                isCmdConnectInit = false;
            } else {
                Log.d("gy","****** SmuuBlutoothManager GET 11 failed");
                cmdIndexNum = 0;
            }
        }
        return s;
    }

    /**
     * Stores step data from a GET,11 reply in two layouts chosen by device type, then broadcasts a
     * summary and acknowledges with RET,GET,11. Watch replies carry full records merged into
     * hourly rows; band replies carry one day of 10-minute slots summed into hourly rows. An
     * exception in either branch returns "" with no summary broadcast or acknowledgement.
     */
    public String cmdSynchronizationTimeRe(String cmd) {
        String data_date = "";
        String delta_date = "";
        String data_step = "";
        String data_distance = "";
        String data_calories = "";
        String s = "";
        try {
            if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICT_TYPE_WATCH) {
                Log.d("gy", "SmuuApplication.getApplication().getDeviceType DEVICT_TYPE_WATCH GET 11 ");

                String[] data = cmd.split(",");
                // date|time|mode|step|distance|calories

                for (int i = 4; i < data.length; i++) {
                    String[] value = data[i].replace("|", ",").split(",");
                    data_date = value[0];
                    delta_date = value[1];
                    String mode = value[2];
                    data_step = value[3];
                    data_distance = value[4];
                    data_calories = value[5];

                    // Normalizes the date to zero-padded form, so "2024-3-7" becomes "2024-03-07"
                    // and the month taken from it already has two digits.
                    data_date = getDateFormat(data_date);
                    String[] dateParts = data_date.split("-");
                    String month = dateParts[1];
                    if (dateParts[1].length() < 2) {
                        month = "0" + month;
                    }
                    // Minutes are dropped, so every record of one hour shares the key date + "," +
                    // hour + ":00"; "14:37" becomes "14:00".
                    delta_date = delta_date.split(":")[0] + ":" + "00";

                    String date = data_date;
                    Log.d("gy", "______ 2 WATCH GET 11 date: " + date);
                    Log.d("gy", "______ 3 WATCH GET 11 month: " + month);
                    Log.d("gy", "______ 4 WATCH GET 11 time: " + delta_date);
                    Log.d("gy", "______ 5 WATCH GET 11 step_watch: " + data_step);
                    Log.d("gy", "______ 6 WATCH GET 11 distance_watch: " + data_distance);
                    Log.d("gy", "______ 7 WATCH GET 11 calories_watch: " + data_calories);

                    SQLiteUtil sqLiteUtil = new SQLiteUtil(context);

                    // 同一小时已有数据时累加
                    List<RunDataEn> runDataEnList = sqLiteUtil.getRunData(date + "," + delta_date, 0);
                    if (runDataEnList != null && runDataEnList.size() != 0) {
                        Log.d("gy", "______ 8 WATCH GET 11 sqLiteUtil size: " + runDataEnList.size());
                        RunDataEn runDataEn = runDataEnList.get(runDataEnList.size() - 1);
                        try {
                            Log.d("gy", "______ 9 WATCH GET 11 step_watch: " + runDataEn.dataRun);
                            Log.d("gy", "______ 10 WATCH GET 11 distance_watch: " + runDataEn.distance);
                            Log.d("gy", "______ 11 WATCH GET 11 calories_watch: " + runDataEn.calories);
                            data_step = (Integer.parseInt(runDataEn.dataRun) + Integer.parseInt(data_step)) + "";
                            data_distance = (Integer.parseInt(runDataEn.distance) + Integer.parseInt(data_distance)) + "";
                            data_calories = (Integer.parseInt(runDataEn.calories) + Integer.parseInt(data_calories)) + "";
                        } catch (Exception e) {
                            // 解析失败时保留手表数据
                        }
                        Log.d("gy", "______ 12 WATCH GET 11 data_step: " + data_step);
                        Log.d("gy", "______ 13 WATCH GET 11 data_dist: " + data_distance);
                        Log.d("gy", "______ 14 WATCH GET 11 data_calo: " + data_calories);
                    }

                    // 存入数据库
                    RunDataEn runDataEn = new RunDataEn();

                    // A blank account is stored as "000000", and a connect device of "1" becomes
                    // "000000" as well; the same fallback is applied wherever this class saves a
                    // record.
                    String deviceID = SmuuApplication.getApplication().getConnectDevice();
                    String username = SmuuApplication.getApplication().getUserAccount();
                    if (username.equals("")) username = "000000";
                    runDataEn.user = username;
                    if (deviceID.equals("1")) deviceID = "000000";
                    runDataEn.deviceId = deviceID;
                    // With offset 0, getTimeStamp gives 23:59:59 of a past day and the current
                    // time for today.
                    runDataEn.time_stamp = getTimeStamp(date, 0);
                    runDataEn.date = date + "," + delta_date;
                    runDataEn.day = date;
                    runDataEn.week = "" + DayUtil.getWeek(date);
                    runDataEn.month = month;
                    runDataEn.dataRun = data_step;
                    runDataEn.allDataRun = data_step;
                    runDataEn.distance = data_distance;
                    runDataEn.calories = data_calories;
                    sqLiteUtil.saveRunData(runDataEn);
                }
                // After saving, GET,10 is requested and a GET_11 broadcast without data goes out;
                // execution then continues to the shared summary below, which broadcasts GET_11
                // again with JSON and sends RET,GET,11.
                cmdGetRunNumber();
                Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
                intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_11);
                SmuuApplication.getApplication().sendBroadcast(intent);
                s = "RET,GET,11";
            } else if (SmuuApplication.getApplication().getDeviceType() == Constant.DEVICE_TYPE_BRACELET) {
                Log.d("gy", "SmuuApplication.getApplication().getDeviceType DEVICE_TYPE_BRACELET GET 11 ");

                String[] data = cmd.split(",");
                // 日期后为每 10 分钟一组 step|distance|calories

                if (data.length < 2) return s;

                // Day totals, hourly accumulators and the slot index restart with each reply.
                runDayStep = 0;
                runDayDistance = 0;
                runDayCalorie = 0;
                runHourStep = 0;
                runHourDistance = 0;
                runHourCalorie = 0;
                indexTime = 0;
                // The day comes from the third field and the slots start at the fourth; the month
                // is padded to two digits, so "3" becomes "03".
                data_date = data[2];
                String[] dateParts = data[2].split("-");
                String month = dateParts[1];
                if (dateParts[1].length() < 2) {
                    month = "0" + month;
                }
                Log.d("gy", "cmdSynchronizationTimeRe day : " + data_date);
                SQLiteUtil sqLiteUtil = new SQLiteUtil(SmuuApplication.getApplication());
                sqLiteUtil.SqlDelete("rundata", "day", new String[]{data_date + "," + SmuuApplication.getApplication().getDeviceType()});

                // Each field from the fourth on is one 10-minute slot step|distance|calories.
                // "0|0|0" counts as zeros without parsing; a field that fails to parse keeps the
                // values read before the failure and 0 for the rest.
                for (int i = 3; i < data.length; i++) {
                    String value = data[i];
                    int step_hour=0, distance_hour=0, calories_hour=0;
                    if (!data[i].equals("0|0|0")) {
                        String[] parts = value.replace("|", ",").split(",");
                        Log.d("gy","cmdSynchronizationTimeRe Step : " + data[i]);
                        try{
                            step_hour = Integer.parseInt(parts[0]);
                            distance_hour = Integer.parseInt(parts[1]);
                            calories_hour = Integer.parseInt(parts[2]);
                        }catch (Exception e){
                            // 解析失败的值按 0 处理
                        }
                        Log.d("gy","cmdSynchronizationTimeRe Step : " + step_hour);
                    } else {
                        Log.d("gy","cmdSynchronizationTimeRe null");
                    }

                    Log.d("gy","cmdSynchronizationTimeRe indexTime : " + indexTime);

                    // Slots below index 144, one full day of 24 × 6, are always added; from 144 on
                    // the sixth slot of each group is left out. Slot 5 (5 % 6 == 5, 5 < 144) is
                    // added, slot 149 (149 % 6 == 5, not below 144) is not.
                    if (indexTime % 6 != 5 || indexTime < 144) {
                        runHourStep += step_hour;
                        Log.d("gy","cmdSynchronizationTimeRe runHourStep 1: " + runHourStep);
                        runHourDistance += distance_hour;
                        runHourCalorie += calories_hour;
                    }
                    // 每 6 组为一小时
                    if (indexTime % 6 == 5) {
                        // 数据存入数据库
                        if (runHourStep > 0) {
                            runDayStep += runHourStep;
                            runDayDistance += runHourDistance;
                            runDayCalorie += runHourCalorie;
                            // The label is the hour plus the last slot's tens of minutes, so it
                            // always ends in ":50": slot 5 gives "0:50" and slot 11 gives "1:50".
                            delta_date = indexTime / 6 + ":";
                            delta_date += (indexTime % 6) + "0";
                            data_step = runHourStep + "";
                            data_distance = runHourDistance + "";
                            data_calories = runHourCalorie + "";

                            SQLiteUtil sqLiteUtil1 = new SQLiteUtil(SmuuApplication.getApplication());
                            RunDataEn runDataEn = new RunDataEn();

                            String deviceID = SmuuApplication.getApplication().getConnectDevice();
                            String username = SmuuApplication.getApplication().getUserAccount();
                            if (username.equals("")) username = "000000";
                            runDataEn.user = username;
                            if (deviceID.equals("1")) deviceID = "000000";
                            runDataEn.deviceId = deviceID;
                            runDataEn.time_stamp = getTimeStamp(data_date, 0);
                            // Band rows join day and time with "|", watch rows with ",". dataRun
                            // holds the hour's steps while allDataRun, distance and calories hold
                            // running day totals: hours of 120 and 80 steps give a second row with
                            // dataRun 80 and allDataRun 200.
                            runDataEn.date = data_date + "|" + delta_date;
                            Log.d("gy", "---------------------- tata_time : " + runDataEn.date);
                            runDataEn.day = data_date;
                            runDataEn.week = "" + DayUtil.getWeek(data_date);
                            runDataEn.month = month;
                            runDataEn.dataRun = data_step;
                            runDataEn.allDataRun = runDayStep + "";
                            runDataEn.distance = runDayDistance + "";
                            runDataEn.calories = runDayCalorie + "";
                            sqLiteUtil1.saveRunData(runDataEn);
                            runHourStep = 0;
                            runHourDistance = 0;
                            runHourCalorie = 0;

                            Log.d("gy","get 11 date: " + data_date + "; " + month + " Month; " + delta_date + "; "
                                    + data_step + "|" + data_distance + "|" + data_calories);
                        }else {
                            Log.d("gy","get 11 date: null");
                        }
                    }
                    Log.d("gy","cmdSynchronizationTimeRe runHourStep 2: " + runHourStep);

                    // The slot index advances for every field, empty or not, so time labels follow
                    // field position.
                    indexTime++;
                }
            }
        } catch (Exception e) {
            Log.e("gy", "****** GET 11 data Error : " + e);
            return s;
        }
        // Builds one summary item: the date and time of the last saved hour or record, its step
        // value, and runDayDistance and runDayCalorie as numbers; for watch replies those two hold
        // whatever the last band reply left. The acknowledgement is sent after the broadcast.
        try {
            JSONObject data_json = new JSONObject();
            JSONArray arrs = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.put("date", data_date);
                item.put("time", delta_date);
                item.put("delta_step", data_step);
                item.put("delta_distance", runDayDistance);
                item.put("delta_calorie", runDayCalorie);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrs.put(item);
            try {
                data_json.put("arr", arrs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
            intent.putExtra(SMUU_ACTION_DATA, data_json.toString());
            intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_11);
            SmuuApplication.getApplication().sendBroadcast(intent);
            s = "RET,GET,11";
            sendBtCmd(s);
            return s;
        } catch (Exception e) {
            Log.e("gy", "****** GET 11 data Error : " + e);
        }
        return s;
    }

    /**
     * Parses leniently with "yyyy-MM-dd" and formats back, so "2024-3-7" comes back as
     * "2024-03-07".
     */
    private String getDateFormat(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        java.util.Date currData = null;
        try {
            currData = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(currData);
    }
    public final int MSG_CMD_GET_12 = 0x0070;
    /**
     * Sends GET,12 for daily sleep totals. During the setup chain success and running out of
     * retries both schedule GET,13 after 300 ms; failures retry every 100 ms.
     */
    public String cmdGetSleepData() {
        Log.d("gy","cmd GET 12 isCmdConnectInit : "+isCmdConnectInit);
        boolean sent = sendBtCmd("GET,12");
        if (sent) {
            Log.d("gy","------ SmuuBlutoothManager GET 12 true");
            cmdIndexNum = 0;
            if (isCmdConnectInit) {
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_13,300);
            }
        } else {
            if (cmdIndexNum<=cmdTotalNum) {
                Log.d("gy","* SmuuBlutoothManager GET 12 false");
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_12,100);
            } else if (isCmdConnectInit) {
                Log.d("gy","****** SmuuBlutoothManager GET 12 failed Connect");
                cmdIndexNum = 0;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_13,300);
            } else {
                Log.d("gy","****** SmuuBlutoothManager GET 12 failed");
                cmdIndexNum = 0;
            }
        }
        return "GET,12";
    }

    /**
     * Each record from the third field is date|deep|light, saved as one sleep row with the
     * listener notified per row. A record with fewer than three sub-fields ends the method at
     * once, so that reply gets no RET,GET,12 and no broadcast; otherwise both follow the loop,
     * even when there are no records.
     */
    public void cmdGetSleepDataRe(String cmd) {
        try {
            String[] data = cmd.split(",");
            if (data.length > 2) {
                for (int i = 2; i < data.length; i++) {
                    String[] value = data[i].replace("|", ",").split(",");
                    if (value == null || value.length < 3) {
                        Log.d("gy","***  GET 12 lenght: ");
                        return;
                    }
                    String sleepTime = value[0];
                    sleepTime = getDateAddOneday(sleepTime);
                    String deep_sleep = value[1];  //深睡
                    String light_sleep = value[2];  //浅睡
                    String[] months = sleepTime.replace("-",",").split(",");
                    // 数据存入数据库
                    SQLiteUtil sqLiteUtil = new SQLiteUtil(SmuuApplication.getApplication());

                    SleepDataEn sleepData = new SleepDataEn();

                    String deviceID = SmuuApplication.getApplication().getConnectDevice();
                    String username = SmuuApplication.getApplication().getUserAccount();
                    if (username.equals("")) username = "000000";
                    sleepData.user = username;
                    if (deviceID.equals("1")) deviceID = "000000";
                    sleepData.deviceId = deviceID;
                    sleepData.time_stamp = getTimeStamp(sleepTime,-1);
                    sleepData.day = sleepTime;
                    sleepData.week = ""+DayUtil.getWeek(sleepTime);
                    // The month defaults to "1" and is taken, trimmed but unpadded, from the
                    // date's second part when the date splits into more than two parts.
                    sleepData.month = "1";
                    if(months.length>2)
                        sleepData.month = months[1].trim();
                    sleepData.deep = deep_sleep;
                    sleepData.light = light_sleep;
                    sqLiteUtil.saveSleepData(sleepData);

                    // 用于个人界面睡眠实时更新显示
                    if(mSleepFragmentListener!=null)
                        mSleepFragmentListener.sleepDataListener();
                    Log.d("gy", "get 12 date: " + sleepTime);
                    Log.d("gy", "get 12 deep_slepp: " + deep_sleep);
                    Log.d("gy", "get 12 light_sleep: " + light_sleep);
                }
            }
            cmdGetSleepDataReCmd();
            Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
            intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_12);
            SmuuApplication.getApplication().sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("gy", "****** GET 12 Sleep data Error : " + e);
        }
    }

    public String cmdGetSleepDataReCmd() {
        String s = "RET,GET,12";
        sendBtCmd(s);
        return s;
    }

    public final int MSG_CMD_GET_13 = 0x0071;
    /**
     * Sends GET,13 for detailed sleep segments. Success schedules nothing here, since
     * cmdUpdateSleepDataRe moves the chain to GET,11 after the last packet; only when retries run
     * out during the chain does this method jump to GET,11 itself.
     */
    public String cmdUpdateSleepData() {
        boolean sent = sendBtCmd("GET,13");
        String s = "GET,13";
        if (sent) {
            Log.d("gy","------ SmuuBlutoothManager GET 13 true");
            cmdIndexNum = 0;
        } else {
            if (cmdIndexNum<=cmdTotalNum) {
                Log.d("gy","* SmuuBlutoothManager GET 13 false");
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_13,100);
            } else if (isCmdConnectInit) {
                Log.d("gy","****** SmuuBlutoothManager GET 13 failed Connect");
                cmdIndexNum = 0;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_11,100);
            } else {
                Log.d("gy","****** SmuuBlutoothManager GET 13 failed");
                cmdIndexNum = 0;
            }
        }
        return s;
    }

    /**
     * Segment text built across GET,13 packets as "start,end,duration," groups;
     * setSleepTimeListOver pads, saves and clears it.
     */
    String mSleepList = "";
    /**
     * Hour slots of one night from 22:00 to 8:00; setSleepTimeListOver compares their hour text
     * with the first segment's hour to add zero-filled slots before it.
     */
    public String[] sleepTimes = {"22:00", "23:00", "00:00", "1:00", "2:00", "3:00", "4:00", "5:00",
            "6:00", "7:00", "8:00"};
    /**
     * Handles one GET,13 packet; fields 2 and 3 are the packet total and index. Only segments
     * whose day equals yesterday's phone date in "yyyy-M-d" form, such as "2024-3-6", are kept.
     * The acknowledgement "RET,GET,13,<total>,<index>" is returned; AnalyticalData does not use
     * the return value, so it is not sent on that path.
     */
    public String cmdUpdateSleepDataRe(String cmd) {
        Log.d("gy","GET 13 Sleep All data : " + cmd);
        String s = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            String phone_date = simpleDateFormat.format(calendar.getTime());
            String[] data = cmd.split(",");
            String packet_sum = data[2];//包总数
            String packet_index = data[3];//包序号
            int packet_sum_int = 0;
            int packet_index_int = 0;
            try{
                packet_sum_int = Integer.parseInt(packet_sum);
                packet_index_int = Integer.parseInt(packet_index);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if (data.length > 4) {
                int leng = data.length;
                // For text containing "ICA_PEDOMETER" the last field is left out of the loop,
                // which also keeps data[i+1] in range for the duration step below.
                if(cmd.indexOf("ICA_PEDOMETER")!=-1){
                    leng = data.length-1;
                }
                for (int i = 4; i < leng; i++) {
                    Log.d("gy","GET 13 Sleep datas.length : " + data.length);
                    Log.d("gy","GET 13 Sleep data index : " + (i - 4) + " : data : " + data[i]);
                    String[] fields = data[i].replace("|", ",").split(",");
                    String sleep_day = fields[0];
                    String start_time = fields[1];
                    String end_time = fields[2];
                    String sleep_time;

                    // 手表数据需根据下一段的时间计算时长
                    if(cmd.indexOf("ICA_PEDOMETER")!=-1){
                        // Without a duration field, the duration runs from this segment's end time
                        // to the next segment's end time, wrapping past midnight: ends "23:40" and
                        // "01:15" give h = 1 − 23 + 24 = 2 and m = 15 − 40 + 60 = 35 with h
                        // lowered to 1, so "1:35". Minutes are not zero-padded, so 5 minutes
                        // appear as ":5".
                        String[] startTimes = end_time.replace(":",",").split(",");
                        String[] nextFields = data[i+1].replace("|",",").split(",");
                        String[] endTimes = nextFields[2].replace(":",",").split(",");
                        int h = Integer.parseInt(endTimes[0])-Integer.parseInt(startTimes[0]);
                        h = h<0?h+24:h;
                        int m = Integer.parseInt(endTimes[1])-Integer.parseInt(startTimes[1]);
                        if(m<0){
                            m+=60;
                            h--;
                        }
                        sleep_time = h+":"+m;
                    } else {
                        // Other replies carry the duration as the fourth sub-field.
                        sleep_time = fields[3];
                    }
                    Log.d("gy", "Phone date: " + phone_date + " *** device sleep date: " + sleep_day);
                    if (phone_date.equals(sleep_day)) {
                        setSleepTimeList(start_time + "," + end_time + "," + sleep_time);
                        // A separator follows each kept segment unless the index exceeds the
                        // total, so groups stay comma-separated across packets.
                        if(packet_index_int<=packet_sum_int) {
                            setSleepTimeList(",");
                        }
                    }
                }
                Log.i("gy","packet_sum: "+packet_sum+" *** pac_index: "+packet_index_int);
                // The packet whose index equals the total ends the night: the collected segments
                // are saved for yesterday and, during the setup chain, GET,11 follows after 100
                // ms. A packet without segments during the chain also moves on, and a parse error
                // moves on after one second.
                if (packet_sum_int == packet_index_int) { // 包总数等于包序号
                    setSleepTimeListOver(phone_date);
                    if (isCmdConnectInit) {
                        mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_11, 100);
                    }
                }
            } else if (isCmdConnectInit) {
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_11, 100);
            }
            s = "RET,GET,13,"+packet_sum+","+packet_index;
        } catch (Exception e) {
            Log.e("gy", "****** GET 13 Sleep detailed data Error : " + e);
            Log.e("gy", "****** GET 13 Sleep detailed data : " + cmd);
            if (isCmdConnectInit) {
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_11, 1000);
            }
            s = "";
        }
        return s;
    }

    private void setSleepTimeList(String time) {
        mSleepList += time;
    }

    /**
     * Saves the collected night as one sleep row; with nothing collected it returns before saving
     * or broadcasting.
     */
    private void setSleepTimeListOver(String date) {
        if (mSleepList.equals("")) {
            Log.d("gy","****** setSleepTimeListOver == null");
            return;
        }
        Log.d("gy","setSleepTimeListOver mSleepList: " + mSleepList);
        String[] entries = mSleepList.trim().split(",");
        // firstTime is the second field of the first stored entry, split at ':' to get its hour.
        String[] firstTime = entries[1].split(":");
        // 在开始时间之前的时段补 0
        String fillers = "";
        // One "0,<slot>,00:00," filler is prepended for every slot before the one whose hour text
        // equals firstTime[0]. An hour of "1" matches "1:00" at index 3 and adds fillers for 22:00, 23:00
        // and 00:00. Hours are compared as text, so "0", "01" or an hour outside the list add
        // nothing.
        for (int i = 0; i < sleepTimes.length; i++) {
            String slotHour = sleepTimes[i].split(":")[0];
            String firstHour = firstTime[0];
            if (slotHour.equals(firstHour)) {
                for (int j = 0; j < i; j++) {
                    fillers += "0,"+sleepTimes[j]+",00:00,";
                }
            }
        }
        if (!fillers.equals("")) {
            mSleepList = fillers + mSleepList;
        }
        // The date is "yyyy-M-d", so the stored month is unpadded, "3" for March.
        String[] dateParts = date.replace("-",",").split(",");
        // 数据存入数据库
        SQLiteUtil sqLiteUtil = new SQLiteUtil(SmuuApplication.getApplication());

        SleepDataEn sleepData = new SleepDataEn();

        String deviceID = SmuuApplication.getApplication().getConnectDevice();
        String username = SmuuApplication.getApplication().getUserAccount();
        if (username.equals("")) username = "000000";
        sleepData.user = username;
        if (deviceID.equals("1")) deviceID = "000000";
        sleepData.deviceId = deviceID;
        sleepData.time_stamp = getTimeStamp(date,-1);
        // The day is stored as the date plus "-1", for example "2024-3-6-1", while the time stamp
        // is computed from the plain date.
        sleepData.day = getDateAddOneday(date) + "-" + "1";
        sleepData.week = ""+DayUtil.getWeek(date);
        sleepData.month = "1";
        if(dateParts.length>2)
            sleepData.month = dateParts[1].trim();
        sleepData.sleepList = mSleepList;
        sqLiteUtil.saveSleepData(sleepData);
        // Cleared after saving so the next night's packets start from empty.
        mSleepList = "";
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_13);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    private void isInsertSleepData(String time, String type) {
    }
    /**
     * CMD_GET_14 : 获取心率
     */

    public String cmdGetXinLuData() {
        // Also sent when the device pushes SEND,14.
        String s = "GET,14";
        sendBtCmd(s);
        return s;
    }

    /**
     * CMD_GET_14 : 获取心率
     */
    public void cmdGetXinLuDataRe(String cmd) {
        // Only the last record of the reply is used; earlier ones are passed over. It is "<date>
        // <time>|<value>", split on the space. A value of "0" returns before saving and before
        // RET,GET,14, and a reply with no records also returns without acknowledging.
        String[] data = cmd.split(",");
        if (data.length <= 2)
            return;
        for (int i = 2; i < data.length; i++) {
            if (i == data.length-1) {
                String[] xinlv = data[i].replace("|", ",").split(",");
                if (xinlv[1].equals("0")) return;
                String[] dataTime = xinlv[0].split(" ");
                String date = dataTime[0];
                String time = dataTime[1];
                String xinLvStr = xinlv[1];
                Log.d("gy", "------ cmdGetXinLuDataRe ------ : "+i);
                // 存入数据库
                SQLiteUtil sqLiteUtil = new SQLiteUtil(SmuuApplication.getApplication());
                HealthyDataEn healthyData = new HealthyDataEn();

                String deviceID = SmuuApplication.getApplication().getConnectDevice();
                String username = SmuuApplication.getApplication().getUserAccount();
                if (username.equals("")) username = "000000";
                healthyData.user = username;
                if (deviceID.equals("1")) deviceID = "000000";
                healthyData.deviceId = deviceID;
                healthyData.time_stamp = getTimeStamp(date,0);
                // date joins date and time with no separator, for example "2024-03-0708:30"; the
                // xinlv field holds the date and healthydata the reading.
                healthyData.date = date+time;
                healthyData.day = date;
                healthyData.time = time;
                healthyData.xinlv = date;
                healthyData.healthydata = xinLvStr;
                sqLiteUtil.saveHealthyData(healthyData);

                JSONArray arrs = new JSONArray();
                JSONObject item = new JSONObject();
                JSONObject data_json = new JSONObject();
                try {
                    item.put("date_time", date);
                    item.put("day_time", time);
                    item.put("bmp", xinLvStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrs.put(item);
                try {
                    data_json.put("arr", arrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
                intent.putExtra(SMUU_ACTION_DATA, data_json.toString());
                intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_14);
                SmuuApplication.getApplication().sendBroadcast(intent);
            }
        }
        // Sent once per reply, after the last record is handled.
        cmdGetXinLuDataReCmd();
    }

    /**
     * CMD_RET_GET_14 : 获取心率回复
     */
    public String cmdGetXinLuDataReCmd() {
        String s = "RET,GET,14";
        sendBtCmd(s);
        return s;
    }

    /**
     * CMD_SEND_12 : 实时心率
     */
    public void getGetXinLuS(String data) {
        // 实时心率
        String xinlu = data.split(",")[2];
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_SEND_12);
        JSONObject data_json = new JSONObject();
        try {
            data_json.put("bmp", xinlu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra(SMUU_ACTION_DATA, data_json.toString());
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * CMD_GET_15 : 获取闹钟数据
     */
    public String cmdGetAlarmClock() {
        String s = "GET,15";
        sendBtCmd(s);
        return s;
    }

    /**
     * The third field is read as an id; alarms follow from the fourth field as
     * time|days|ring|type|flag. An alarm with fewer than five sub-fields returns before the
     * broadcast and RET,GET,15; a reply with no alarms broadcasts "{}" and is acknowledged.
     */
    public void cmdGetAlarmClockRe(String cmd) {
        String[] data = cmd.split(",");
        JSONObject dataJson = new JSONObject();
        if (data.length > 2) {
            String id = data[2];
            JSONArray arrs = new JSONArray();
            for (int i = 3; i < data.length; i++) {
                String[] value = data[i].replace("|", ",").split(",");
                if (value.length < 5) return;
                String time = value[0];
                String days = value[1];
                String ring = value[2];
                String type = value[3];
                String flag = value[4];

                JSONObject item = new JSONObject();
                try {
                    item.put("time", time);
                    item.put("days", days);
                    item.put("ring", ring);
                    item.put("type", type);
                    item.put("flag", flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrs.put(item);
            }
            try {
                dataJson.put("arr", arrs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA, dataJson.toString());
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_15);
        SmuuApplication.getApplication().sendBroadcast(intent);
        cmdGetAlarmClockReCmd();
    }

    public String cmdGetAlarmClockReCmd() {
        String s = "RET,GET,15";
        sendBtCmd(s);
        return s;
    }

    /**
     * Builds "SET,10,goal|sex|height|weight" from the strings as given: 10000, 1, 175, 60 give
     * "SET,10,10000|1|175|60". The device confirms with RET,SET,10, handled by
     * cmdSetUserContextReCmdRe.
     */
    public String cmdSetUserContext(String goal, String sex, String height, String weight) {
        String value = "10,";
        value += goal + "|" + sex + "|" + height + "|" + weight;
        String s = "SET," + value;
        sendBtCmd(s);
        return s;
    }

    /**
     * Handles a SET,10 push from the device carrying goal|sex|height|weight and an optional fifth
     * part: the values replace the app's user, are broadcast as JSON and are passed to the UI
     * listeners.
     */
    public void cmdSetUserContextRe(String cmd) {
        Log.d("gy","------ cmdSetUserContextRe : "+cmd);
        String[] data = cmd.split(",");
        String[] userInfo = data[2].replace("|",",").split(",");
        String goal = userInfo[0];  // 步数目标
        String sex = userInfo[1];  //性别
        String height = userInfo[2];  //身高 cm
        String weight = userInfo[3];  //体重 kg
        String version = "";
        if (userInfo.length == 5)
            version = userInfo[4];
        savaUserDate(goal, sex, height, weight);
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("goal", goal);
            dataJson.put("sex", sex);
            dataJson.put("weight", weight);
            dataJson.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA, dataJson.toString());
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_SET_10);
        SmuuApplication.getApplication().sendBroadcast(intent);
        // cmdSetUserContextReCmd already sends RET,SET,10,1 and returns that text, which is sent
        // again here, so the device receives the acknowledgement twice.
        sendBtCmd(cmdSetUserContextReCmd());
        // Listeners get the positional sub-fields: index 1 sex, 2 height, 3 weight.
        if (mUpDateUI != null) {
            mUpDateUI.onUpDataUserFragment(userInfo[2],userInfo[3]);
        }
        if (mUpDateUIActivity != null) {
            mUpDateUIActivity.onUpDataUser(userInfo[1],userInfo[2],userInfo[3]);
        }
    }

    /**
     * Builds a new UserEn from the four values and hands it to the app, replacing the stored user.
     */
    public void savaUserDate(String goal, String sex, String height, String weight) {
        UserEn en = new UserEn();
        en.height = height;
        en.weight = weight;
        en.sex = sex;
        en.goal = goal;
        SmuuApplication.getApplication().setUserEn(en);
    }

    /**
     * Forwards the raw RET,SET,10 text as the data extra instead of JSON.
     */
    public void cmdSetUserContextReCmdRe(String cmd) {
        Log.d("gy","------ cmdSetUserContextRe : "+cmd);
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA, cmd);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_10);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 数据确认返回
     */
    public String cmdSetUserContextReCmd() {
        String s = "RET,SET,10,1";
        sendBtCmd(s);
        return s;
    }

    /**
     * 防久坐
     */
    public String cmdSetJiuzuo(String time) {
        // Sends "SET,12," plus the time text unchanged; the MSG_CMD_SET_12 step passes the app's
        // stored sedentary setting.
        String value = "12,";
        value += time;
        String s = "SET," + value;
        sendBtCmd(s);
        return s;
    }

    /**
     * 防久坐回复
     */
    public void cmdSetJiuzuoRe(String cmd) {
        // Broadcasts the third field as "time"; AnalyticalData only logs SET,12 answers, so this
        // runs only when called directly.
        String[] data = cmd.split(",");
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("time", data[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA, dataJson.toString());
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_SET_12);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * ret
     */
    public String cmdSetJiuzuoReCmd() {
        String s = "RET,SET,12,1";
        sendBtCmd(s);
        return s;
    }

    /**
     * RET,SET,12 confirmations are broadcast with a fixed {"cmd":"1"} body.
     */
    public void cmdSetJiuzuoReCmdRe(String cmd) {
        Log.d("gy","------ cmdSetJiuzuoRe");
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("cmd", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("gy","cmdSetJiuzuoRe");
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA, dataJson.toString());
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_12);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 设置闹钟数据
     */
    public String cmdSetAlarmClock(List<String> list) {
        // Builds the count and then each entry: entries a and b give "SET,13,2,a,b", an empty list
        // gives "SET,13,0".
        String value = "13,";
        value = value + list.size();
        for (String s : list) {
            value = value + "," + s;
        }
        String s = "SET," + value;
        sendBtCmd(s);
        return s;
    }

    /**
     * set ret
     */
    public String cmdSetAlarmClockReCmd() {
        String s = "RET,SET,13,1";
        sendBtCmd(s);
        return s;
    }

    public void cmdFindPhoneRe(String cmd) {
        // The whole command text, such as "SEND,13,1", goes in the type extra, and no data extra
        // is set.
        Log.d("gy", "cmdFindPhoneRe: "+ cmd);
        Intent intent = new Intent();
        intent.setAction(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, cmd);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    public void cmdCallPhone(String cmd) {
        // Acts only on type "0", ending the current call; other values are only logged.
        Log.d("gy", "cmdCallPhone: " + cmd);
        // SEND,62,<类型>
        String state = cmd.split(",")[2];
        if (state.equals("0")){
            try {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                // API 28 and later use TelecomManager.endCall, which needs ANSWER_PHONE_CALLS;
                // without it the method returns silently. Older versions reach ITelephony through
                // the hidden android.os.ServiceManager by reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("gy", "cmdCallPhone: no permission");
                        return;
                    }
                        telecomManager.endCall();
                        Log.d("gy", "*** endCall ok ***");
                }else {
                    Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                    IBinder binder = (IBinder) getService.invoke(null, new Object[] {Context.TELEPHONY_SERVICE});
                    ITelephony telephony = ITelephony.Stub.asInterface(binder);
                    telephony.endCall();
                    Log.d("gy", "*** endCall ok2 ***");
                }
            } catch (Exception e) {
                e.printStackTrace();

                // If either route throws, the fallback sends an ENDCALL key down and up through
                // AudioManager, but only while the audio mode is MODE_IN_CALL.
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int mode = audioManager.getMode();
                if (mode == AudioManager.MODE_IN_CALL) {
                    // 模拟挂断键挂断电话
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_ENDCALL);
                    KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_ENDCALL);
                    audioManager.dispatchMediaKeyEvent(downEvent);
                    audioManager.dispatchMediaKeyEvent(upEvent);
                    Log.d("gy", "*** endCall ok3 ***");
                }
                Log.d("gy", "SmuuBluetoothManager cmdCallPhone Exception:" + e);
            }
        }
    }

    /**
     * 抬手拍照
     */
    public void cmdOpenCap(String state) {
        // Sends "RET,SET,14," plus the given state.
        String s = "RET,SET,14,"+state;
        sendBtCmd(s);
    }

    public void cmdOpenCapRe(String cmd) {
        // The third field is parsed as an integer before anything goes out, so a non-numeric state
        // throws from this method with no broadcast or acknowledgement. Otherwise the state is
        // broadcast as a camera event, reaches RemoteCameraService if startRemoteCameraService has
        // run, and RET,SET,14,1 is sent.
        String state = cmd.split(",")[2];
        int eventType = Integer.parseInt(state);
        Intent intent = new Intent();
        intent.setAction(SMUU_ACTION_CAMERA);
        intent.putExtra(SMUU_ACTION_CAMERA_TYPE, ""+state);
        SmuuApplication.getApplication().sendBroadcast(intent);
        if (mRemoteCameraService != null) {
            mRemoteCameraService.notifyRemoteCameraEvent(eventType);
        }
        cmdOpenCapReCmd();
    }

    public String cmdOpenCapReCmd() {
        String s = "RET,SET,14,1";
        sendBtCmd(s);
        return s;
    }

    public String cmdApkRun(String secondes) {
        Log.d("gy","SmuuBluetoothManager SET 15 : "+SmuuApplication.getApplication().getCurrConnectState());
        // Skips sending and returns "" while the screen is off or the app is not connected.
        // Failures retry every 100 ms through MSG_CMD_SET_15; after the retries it gives up
        // without scheduling another step, since SET,15 is not a link in the setup chain.
        if (SmuuApplication.isScreenOff || !SmuuApplication.getApplication().getCurrConnectState()){
            return "";
        }
        Log.d("gy","cmdApkRun SET 15: "+secondes);
        String value = "15,";
        value += secondes;
        String s = "SET," + value;

        boolean sent = sendBtCmd(s);
        if (sent) {
            Log.d("gy","------ SmuuBlutoothManager set 15 true");
            cmdIndexNum = 0;
        } else {
            if (cmdIndexNum<=cmdTotalNum) {
                Log.d("gy","* SmuuBlutoothManager set 15 false");
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_15,100);
            } else {
                Log.d("gy","* SmuuBlutoothManager set 15 failed");
                cmdIndexNum = 0;
            }
        }
        return s;
    }

    public void cmdApkRunRe(String cmd) {
        Log.d("gy","------cmdApkRunRe");
        Log.d("gy","------cmdApkRunRe: "+cmd);

        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_15);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * Handles SET,16 and SET,17 answers: a third field of "1" reports success, so "SET,17,1" gives
     * true and "SET,17,0" false. An answer with two fields or fewer clears the band command queue
     * and reports failure.
     */
    public void cmdDialorWallRe(String cmd) {
        String[] datas = cmd.replace("|", ",").split(",");
        if (datas.length > 2) {
            mSmartWallListener.isWallSuccessful(datas[2].equals("1"));
        }else {
            SmuuApplication.getBandUtil().clearCmdList();
            mSmartWallListener.isWallSuccessful(false);
        }
        Log.d("ts","cmdDialorWallRe: "+cmd);
    }

    /**
     * 喝水提醒
     */
    public String cmdSetHeshui(String state) {
        // Sends SET,19 with the state as given; the RET,SET,19 confirmation is broadcast by
        // cmdSetHeshuiRe.
        String value = "19,";
        value = value + state;
        String s = "SET," + value;
        sendBtCmd(s);
        return s;
    }

    public void cmdSetHeshuiRe(String cmd) {
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_19);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 扫描设备
     */
    public String cmdSacnDevice(String state) {
        // Sends SET,20 the same way; its confirmation goes through cmdScanDeviceRe.
        String value = "20,";
        value = value + state;
        String s = "SET," + value;
        sendBtCmd(s);
        return s;
    }

    public void cmdScanDeviceRe(String cmd) {
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_20);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    public void cmdZhuan(String info) {
        // Sends SET,21 the same way, confirmed through cmdZhuanRe; nothing is returned.
        String value = "21,";
        value = value + info;
        String s = "SET," + value;
        sendBtCmd(s);
    }

    public void cmdZhuanRe(String cmd) {
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_21);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    public void cmdXinLv() {
        // GET,22 request, also sent when the device pushes SEND,22; the reply reaches cmdXueYaRe.
        String value = "22";
        String s = "GET," + value;
        sendBtCmd(s);
    }

    public void cmdYangLv() {
        // GET,23 request, also sent on a SEND,23 push; the reply reaches cmdXueYangRe.
        String value = "23";
        String s = "GET," + value;
        sendBtCmd(s);
    }

    /**
     * 血压
     */
    public void cmdXueYaRe(String cmd) {
        // Records from the third field are "<date> <time>|<a>|<b>"; the second sub-field is kept
        // as bmp2, the third as bmp1, and healthydata stores bmp1 first: "2024-03-07 08:30|120|80"
        // gives bmp2 120, bmp1 80 and "80|120". A zero in either value returns before later
        // records and before RET,GET,22; only index errors are caught.
        try {
            String[] data = cmd.split(",");
            if (data.length > 2) {
                for (int i = 2; i < data.length; i++) {
                    String[] fields = data[i].replace("|", ",").split(",");
                    String date = fields[0].split(" ")[0];
                    String time = fields[0].split(" ")[1];
                    String bmp2 = fields[1];
                    String bmp1 = fields[2];
                    if (bmp1.equals("0") || bmp2.equals("0")) return;
                    Log.d("gy", "SmuuBluetoothManager date:" + date);
                    Log.d("gy", "SmuuBluetoothManager time:" + time);
                    Log.d("gy", "SmuuBluetoothManager bmp1:" + bmp1);
                    Log.d("gy", "SmuuBluetoothManager bmp2:" + bmp2);

                    // 存入数据库
                    SQLiteUtil sqLiteUtil = new SQLiteUtil(SmuuApplication.getApplication());
                    HealthyDataEn healthyData = new HealthyDataEn();

                    String deviceID = SmuuApplication.getApplication().getConnectDevice();
                    String username = SmuuApplication.getApplication().getUserAccount();
                    if (username.equals("")) username = "000000";
                    healthyData.user = username;
                    if (deviceID.equals("1")) deviceID = "000000";
                    healthyData.deviceId = deviceID;
                    healthyData.time_stamp = getTimeStamp(date, 0);
                    healthyData.date = date + time;
                    healthyData.day = date;
                    healthyData.time = time;
                    healthyData.xueya = date;
                    healthyData.healthydata = bmp1 + "|" + bmp2;
                    sqLiteUtil.saveHealthyData(healthyData);

                    JSONArray arrs = new JSONArray();
                    JSONObject data_json = new JSONObject();
                    JSONObject item = new JSONObject();
                    try {
                        item.put("date", date);
                        item.put("time", time);
                        item.put("bmp1", bmp1);
                        item.put("bmp2", bmp2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arrs.put(item);
                    try {
                        data_json.put("arr", arrs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
                    intent.putExtra(SMUU_ACTION_DATA, data_json.toString());
                    intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_22);
                    SmuuApplication.getApplication().sendBroadcast(intent);
                }
            }
            sendBtCmd("RET,GET,22");
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     *  血氧
     */
    public void cmdXueYangRe(String cmd) {
        // Same layout with a single value; a "0" returns before the remaining records and before
        // RET,GET,23.
        String[] data = cmd.split(",");
        if (data.length > 2) {
            for (int i = 2; i < data.length; i++) {
                String[] fields = data[i].replace("|", ",").split(",");
                String date = fields[0].split(" ")[0];
                String time = fields[0].split(" ")[1];
                String bmp1 = fields[1];//血氧
                if (bmp1.equals("0")) return;
                Log.d("gy", "SmuuBluetoothManager date:"+date);
                Log.d("gy", "SmuuBluetoothManager time:"+time);
                Log.d("gy", "SmuuBluetoothManager bmp1:"+bmp1);

                // 存入数据库
                SQLiteUtil sqLiteUtil = new SQLiteUtil(SmuuApplication.getApplication());
                HealthyDataEn healthyData = new HealthyDataEn();

                String deviceID = SmuuApplication.getApplication().getConnectDevice();
                String username = SmuuApplication.getApplication().getUserAccount();
                if (username.equals("")) username = "000000";
                healthyData.user = username;
                if (deviceID.equals("1")) deviceID = "000000";
                healthyData.deviceId = deviceID;
                healthyData.time_stamp = getTimeStamp(date, 0);
                healthyData.date = date+time;
                healthyData.day = date;
                healthyData.time = time;
                healthyData.xueyang = date;
                healthyData.healthydata = bmp1;
                sqLiteUtil.saveHealthyData(healthyData);

                JSONArray arrs = new JSONArray();
                JSONObject data_json = new JSONObject();
                JSONObject item = new JSONObject();
                try {
                    item.put("date", date);
                    item.put("time", time);
                    item.put("bmp1", bmp1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrs.put(item);
                try {
                    data_json.put("arr", arrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
                intent.putExtra(SMUU_ACTION_DATA, data_json.toString());
                intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_GET_23);
                SmuuApplication.getApplication().sendBroadcast(intent);
            }
        }
        sendBtCmd("RET,GET,23");
    }

    /**
     * Message codes for the setup steps and retries dispatched in mHandler.
     */
    public final int MSG_CMD_SET_10 = 0x00d2;
    public final int MSG_CMD_SET_12 = 0x00d4;
    public final int MSG_CMD_SET_19 = 0x00db;
    public final int MSG_CMD_SET_15 = 0x00d7;
    public final int MSG_CMD_SET_30 = 0x00e6;
    public final int MSG_CMD_SET_44 = 0x00f4;
    public final int MSG_CMD_SET_45 = 0x00f5;
    public final int MSG_CMD_SET_46 = 0x00f6;
    public final int MSG_CMD_GET_66 = 0x00a6;
    /**
     * Sends "SET,30,days|interval|start|0" with the start date turned into epoch seconds by
     * getMilliseconds. The MSG_CMD_SET_30 step calls it only when the device type text is "02" and
     * girl info is stored.
     */
    public void cmdGirl(String continuedDays, String bloodInterval, String previousTime) {
        String s = "SET,30," + continuedDays + "|" + bloodInterval + "|" + getMilliseconds(previousTime) + "|" + 0;

        Log.d("gy", "cmdGirl(String contin,String interv,String start): " + s);
        sendBtCmd(s);
    }


    /**
     * Sets the first three parts to 0 and puts the converted date in the fourth.
     */
    public void cmdGirl(String pregnant) {
        String s = "SET,30,0|0|0|" + getMilliseconds(pregnant);

        Log.d("gy", "cmdGirl(String pregnancy): " + s);
        sendBtCmd(s);
    }

    /**
     * Turns the app's locale tag into one device locale: "-" becomes "_", then substring tests run
     * in the order below and the first code found anywhere in the tag wins, with "en_US" as
     * fallback. During the setup chain success and running out of retries both lead to SET,45
     * after 300 ms; failures retry every 200 ms.
     */
    public void cmdLocale() {
        // get language
        String language = SmuuApplication.getApplication().getResources().getConfiguration().locale.toLanguageTag().replace("-", "_");
        Log.d("gy","CMD SET 44 String : "+language);
        SmuuApplication.getApplication().setLanguage(SystemUtil.getSystemLanguage());

        String deviceLocale;
        if (language.contains("en")) {
            deviceLocale = "en_US";
        } else if (language.contains("ar")) {
            deviceLocale = "ar";
        } else if (language.contains("ko")) {
            deviceLocale = "ko";
        } else if (language.contains("ja")) {
            deviceLocale = "ja_JP";
        } else if (language.contains("de")) {
            deviceLocale = "de_DE";
        } else if (language.contains("fr")) {
            deviceLocale = "fr_FR";
        } else if (language.contains("it")) {
            deviceLocale = "it_IT";
        } else if (language.contains("es")) {
            deviceLocale = "es_SA";
        } else if (language.contains("pl")) {
            deviceLocale = "pl_PL";
        } else if (language.contains("pt")) {
            deviceLocale = "pt_PT";
        } else if (language.contains("nl")) {
            deviceLocale = "nl_NL";
        } else if (language.contains("tr")) {
            deviceLocale = "tr_TR";
        } else if (language.contains("ru")) {
            deviceLocale = "ru_RU";
        } else if (language.contains("zh")) {
            deviceLocale = "zh_CN";
        } else if (language.contains("cs")) {
            deviceLocale = "cs_CZ";
        }else if (language.contains("id")) {
            deviceLocale = "id_ID";
        }else if (language.contains("ms")) {
            deviceLocale = "ms_MY";
        } else {
            deviceLocale = "en_US";
        }

        String s = "SET,44," + deviceLocale;

        boolean sent = sendBtCmd(s);
        if (sent) {
            Log.d("gy","------ SmuuBlutoothManager SET 44 true");
            cmdIndexNum = 0;
            mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_45,300);
        } else {
            if (cmdIndexNum<=cmdTotalNum) {
                Log.d("gy","* SmuuBlutoothManager SET 44 false");
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_44,200);
            } else if (isCmdConnectInit) {
                Log.d("gy","****** SmuuBlutoothManager SET 44 failed Connect");
                cmdIndexNum = 0;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_45,300);
            } else {
                Log.d("gy","****** SmuuBlutoothManager SET 44 failed");
                cmdIndexNum = 0;
            }
        }

    }

    /**
     * Places the wall-clock time in the zone and asks the zone rules whether daylight saving
     * applies at that instant; in an overlap atZone picks the earlier offset.
     */
    public boolean isDaylightTime(LocalDateTime dt, ZoneId zoneId) {
        ZonedDateTime zdt = dt.atZone(zoneId);
        return zoneId.getRules().isDaylightSavings(zdt.toInstant());
    }

    /**
     * Builds "SET,45,<24h>|<zone hours>|<epoch seconds>|<minute code>|<DST flags>" from
     * getCurrntDate, getTimeZoneNum and getIsDaylightTime. Success schedules GET,12 after 100 ms
     * whether or not the setup chain is running; failures retry every 200 ms.
     */
    public String cmdSetDate(String is24Hour, String timeZone) {
        //判断各时区是否处于夏令时
        String[] allTimeZones={
                "America/New_York",
                "Africa/Cairo",
                "Europe/London",
                "Europe/Moscow",
                "America/Toronto",
                "America/Los_Angeles",
                "America/Chicago",
                "Europe/Paris",
                "Europe/Rome",
                "Europe/Zurich",
                "Europe/Paris",
                "Europe/Berlin",
                "Australia/Sydney",
                "Brazil/East",
        };
        // The flag string has one digit per array entry in array order, 14 in all; "Europe/Paris"
        // appears twice and yields two digits, so removing or reordering entries moves every later
        // digit.
        String value = "45," + is24Hour+"|"+timeZone +"|"+ getCurrntDate()+"|"+getTimeZoneNum()+"|"+getIsDaylightTime(allTimeZones);
        String s = "SET," + value;
        boolean sent = sendBtCmd(s);
        if (sent) {
            Log.d("gy","------ SmuuBlutoothManager SET 45 true");
            cmdIndexNum = 0;
            mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_12,100);
        } else {
            Log.d("gy","* SmuuBlutoothManager SET 45 false");
            if (cmdIndexNum<=cmdTotalNum) {
                cmdIndexNum++;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_SET_45,200);
            } else if (isCmdConnectInit) {
                Log.d("gy","****** SmuuBlutoothManager SET 45 failed Connect");
                cmdIndexNum = 0;
                mHandler.sendEmptyMessageDelayed(MSG_CMD_GET_12,100);
            } else {
                Log.d("gy","****** SmuuBlutoothManager SET 45 failed");
                cmdIndexNum = 0;
            }
        }
        return s;
    }


    /**
     * Returns the current epoch seconds as text, plus 3600 when the default zone is in daylight
     * saving now: 1,000,000 becomes 1,003,600. API 26 and later, except on devices whose brand is
     * "samsung" in any case, decide with java.time; others use TimeZone.inDaylightTime. Any
     * exception returns "".
     */
    public String  getCurrntDate() {
        String currntDate="";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        TimeZone defaultTime=TimeZone.getDefault();
        sdf.setTimeZone(TimeZone.getDefault());
        String formattedNow =sdf.format(new Date());
        boolean isDaylightTime=false;

        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&!Build.BRAND.equalsIgnoreCase("samsung")){
                // The pattern keeps milliseconds, so formatting and re-parsing loses no part of
                // the current time.
                LocalDateTime dateTime =LocalDateTime.parse(formattedNow,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
                isDaylightTime = isDaylightTime(dateTime, ZoneId.of(TimeZone.getDefault().getID()));
            }else{
                Date parsedNow = sdf.parse(formattedNow);

                if (defaultTime.useDaylightTime()){
                    isDaylightTime = defaultTime.inDaylightTime(parsedNow);
                }
                Log.e("gy", "useDaylightTime: "+defaultTime.useDaylightTime()+", isDaylightTime: " +isDaylightTime);
            }

            // 夏令时期间时间加一小时
            if (isDaylightTime) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(sdf.parse(formattedNow));
                    calendar.add(Calendar.HOUR_OF_DAY, +1);
                    currntDate = String.valueOf(calendar.getTime().getTime()/1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                currntDate =String.valueOf(System.currentTimeMillis()/1000);
            }
            Log.d("gy", "currntDate:"+currntDate+"\tformatStr2: "+formattedNow+"\tisDaylightTime: "+isDaylightTime);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gy", "getIsDaylightTime: " + e.getMessage());
        }

        return currntDate;
    }

    /**
     * Derives a minute code from the short display name in Locale.CHINA, such as "GMT+05:30": when
     * it has more than six characters, its last two are the minutes. "15" gives "1", "30" gives
     * "2", "45" or "75" give "3", anything else "0"; a short name like "GMT" gives "0". Each call
     * also uploads phone details through upPhoneInfo.
     */
    public String getTimeZoneNum() {
        String zoneCode="";
        TimeZone defaultTime = TimeZone.getDefault();
        String zoneName = defaultTime.getDisplayName(false, TimeZone.SHORT, Locale.CHINA);
        char[] chars = zoneName.toCharArray();
        String zoneMinutes = "00";
        if (chars.length > 6) {
            Character minuteOnes = Character.valueOf(chars[chars.length - 1]);
            Character minuteTens = Character.valueOf(chars[chars.length - 2]);
            zoneMinutes = minuteTens.toString() + minuteOnes.toString();
        }
        if (zoneMinutes.equals("15")) {
            zoneCode = "1";
        }else if(zoneMinutes.equals("45")||zoneMinutes.equals("75")){
            zoneCode = "3";
        }else if (zoneMinutes.equals("30")) {
            zoneCode = "2";
        }else {
            zoneCode = "0";
        }
        Log.d("gy", "timeZoneNum: "+zoneCode+"*****"+"TimeZone: "+zoneName+"*****zoneM_S: "+zoneMinutes);
        upPhoneInfo(zoneName);
        return zoneCode;
    }

    /**
     * Saves brand, model, OS version and zone name as a BmobObject; the outcome is only logged.
     */
    private void upPhoneInfo(String timeZone) {
        BmobObject info = new BmobObject();
        info.add("PhoneInfo", SystemUtil.getDeviceBrand()+", "+SystemUtil.getSystemModel()+", "+SystemUtil.getSystemVersion());
        info.add("TimeZone", timeZone);
        info.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null){
                    Log.i("gy", "upPhoneInfo: 上传信息成功");
                }else{
                    Log.e("gy", "upPhoneInfo: 上传信息失败");
                }
            }
        });
    }

    /**
     * 是否是夏令时
     *
     * @param allTimeZones 时区 ID 列表
     * @return 01010101 格式
     */
    public String getIsDaylightTime(String[] allTimeZones) {
        String isDaylightTimes="";
        // Appends "1" or "0" per zone in order, choosing java.time or TimeZone the same way as
        // getCurrntDate. A zone whose check throws adds no digit, which shortens the string and
        // shifts later digits.
        for (String zoneIdName: allTimeZones) {
            SimpleDateFormat zoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

            TimeZone localTimeZone = TimeZone.getTimeZone(zoneIdName);
            zoneFormat.setTimeZone(localTimeZone);

            String formattedNow = zoneFormat.format(new Date());
            Log.d("gy", "ZoneIdTime: "+formattedNow);

            boolean isDaylightTime=false;
            try {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&!Build.BRAND.equalsIgnoreCase("samsung")){
                    LocalDateTime dateTime =LocalDateTime.parse(formattedNow,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
                    isDaylightTime = isDaylightTime(dateTime, ZoneId.of(zoneIdName));
                }else{
                    Date parsedNow = zoneFormat.parse(formattedNow);
                    if (localTimeZone.useDaylightTime()){
                        isDaylightTime = localTimeZone.inDaylightTime(parsedNow);
                    }
                }
                if (isDaylightTime) {
                    isDaylightTimes += "1";
                }else{
                    isDaylightTimes += "0";
                }
                Log.e("gy", "isDaylightTime: "+isDaylightTime);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gy", "getIsDaylightTime: " + e.getMessage());
            }
        }
        Log.d("gy", "allIsDaylight: "+isDaylightTimes);
        return isDaylightTimes;
    }





    /**
     * 设置时间
     */
    public void cmdSetDate(String data) {
        // Handles RET,SET,45; the broadcast uses SMUU_DATA_RET_SET_18 as its type and the reply
        // text is not read.
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_18);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 公英制
     *
     */
    public String cmdSetUnit(String type) {
        // Sends SET,46; the MSG_CMD_SET_46 step passes the app's "device_set_unit" value, and
        // cmdSetUnitRe broadcasts the confirmation.
        String value = "46,";
        value = value + type;
        String s = "SET," + value;
        sendBtCmd(s);
        return s;
    }

    public void cmdSetUnitRe(String cmd) {
        Log.d("gy", "ICA RET GET 46");
        Intent intent = new Intent(SMUU_ACTION_STATE_DATA);
        intent.putExtra(SMUU_ACTION_DATA_TYPE, SMUU_DATA_RET_SET_46);
        SmuuApplication.getApplication().sendBroadcast(intent);
    }

    public void cmdHistoryRunDate() {
        // Sends GET,61; AnalyticalData has no branch for a 61 reply.
        String s = "GET,61";
        sendBtCmd(s);
    }


    /**
     * Removes every pending message and callback of mHandler, not only the GET,66 probe: retries
     * and setup steps not yet run are dropped as well.
     */
    public void removeAakPrepareHandler() {
        Log.d("gy", "SmuuBletooth handler removeAakPrepareHandler");
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean isAskBlePrepare = true;
    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread; as a field
     * it is created with the instance in getSmuuBluetoothManger, so that first caller's thread
     * runs every scheduled step, one at a time, and must have a Looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CMD_GET_0) {
                cmdQuery();
            } else if (msg.what == MSG_CMD_SET_10) {
                // Blank user fields get defaults before SET,10 is built: height "175", weight
                // "60", sex "1", goal "10000", written into the UserEn object the app returned.
                UserEn userEn = SmuuApplication.getApplication().getUserEn();
                if (userEn.height.equals("")) userEn.height = "175";
                if (userEn.weight.equals("")) userEn.weight = "60";
                if (userEn.sex.equals("")) userEn.sex = "1";
                if (userEn.goal.equals("")) userEn.goal = "10000";
                cmdSetUserContext(userEn.goal, userEn.sex, userEn.height, userEn.weight);
            } else if (msg.what == MSG_CMD_SET_12) {
                // SET,12 and SET,19 read the stored settings and go through
                // getSmuuBluetoothManger, so they act on the shared instance.
                String data = SmuuApplication.getApplication().getSedentary();
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetJiuzuo(data);
            } else if (msg.what == MSG_CMD_SET_19) {
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetHeshui(SmuuApplication.getApplication().getDrinkType(DRINK_WATER)+"");
            }  else if (msg.what == MSG_CMD_SET_30) {
                // SET,30 is sent only when the device type text is "02" and girl info is stored;
                // otherwise this step sends nothing.
                String device = SmuuApplication.getApplication().getDeviceTypeWall();
                if (device.equals("02")) {
                    GirlEn girlEn = SmuuApplication.getApplication().getGirlInfo();
                    if (girlEn != null) {
                        cmdGirl(girlEn.men_continued_day, girlEn.men_interval_day, girlEn.men_start_day);
                    }
                }
            } else if (msg.what == MSG_CMD_SET_46) {
                // 公英制
                SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUnit(SmuuApplication.getApplication().getDrinkType("device_set_unit")+"");
            } else if (msg.what == MSG_CMD_GET_11) {
                // The band form of GET,11 needs today's date in "yyyy-MM-dd".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                java.util.Date currData = new java.util.Date(System.currentTimeMillis());
                String timeData = simpleDateFormat.format(currData);
                cmdSynchronizationTime(true, timeData);
            } else if (msg.what == MSG_CMD_GET_12) {
                cmdGetSleepData();
            } else if (msg.what == MSG_CMD_GET_13) {
                cmdUpdateSleepData();
            } else if (msg.what == MSG_CMD_SET_15) {
                    cmdApkRun("1");
            } else if (msg.what == MSG_CMD_SET_44) {
                cmdLocale();
            } else if (msg.what == MSG_CMD_SET_45) {
                // Unlike the BLE connect listener, this step reads the phone's 12/24-hour setting.
                cmdSetDate(is24(context)?"1":"0",getCurrentTimeZone());
            } else if (msg.what == MSG_CMD_GET_66) {
                cmdAskBlePrepare();
            }
        }
    };

    /**
     * Hours offset as text from the short zone name: "GMT+08:00" gives "8" and "GMT-05:00" gives
     * "-5". A name of six characters or fewer shows a toast and falls back to "8". The name is
     * also stored in the app.
     */
    public String getCurrentTimeZone() {
        String timezone="";
        TimeZone defaultTime = TimeZone.getDefault();
        String zoneName = defaultTime.getDisplayName(false, TimeZone.SHORT, Locale.CHINA);
        char[] chars = zoneName.toCharArray();
        if(chars.length>6) {
            timezone = getTZTimeZone(zoneName, chars);
        }else {
            Toast.makeText(context, "未知时区格式", Toast.LENGTH_SHORT).show();
            timezone = "8";
        }
        SmuuApplication.getApplication().setTimeZone(zoneName);
        Log.e("gy", "zoneName: "+zoneName+", timezone: "+timezone);
        return timezone;
    }

    /**
     * 从时区显示名 (如 GMT+08:00) 中取出小时数
     */
    public String getTZTimeZone(String zoneName, char[] chars) {
        Character hour0 = Character.valueOf(chars[chars.length - 5]);
        Character hour = Character.valueOf(chars[chars.length - 4]);
        String h0 = hour0.toString();
        String h = hour.toString();
        try {
            Integer.parseInt(h);
            if(h0.equals("1")){
                h = h0+h;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("gy", "未知时区格式");
            Toast.makeText(context, "未知时区格式", Toast.LENGTH_SHORT).show();
            h = "8";
        }
        return zoneName.indexOf("-")!=-1?"-"+h:h;
    }

    /**
     * Set by setSmuuBluetooth or setContext; null until one of them runs.
     */
    private Context context = null;

    /**
     * 判断是否为24小时格式
     */
    public boolean is24(Context context){
        String time_data = Settings.System.getString(context.getContentResolver(),Settings.System.TIME_12_24);
        if (time_data!=null&& time_data.equals("24")){
            return true;
        }
        return false;
    }

    /*CallBack*/
    private onSmuuBluetoothManager onSmuuBluetooth;

    /**
     * Wearable listener: listen to connect/disconnect and device changed.
     */
    private WearableListener mWearableListener = new WearableListener() {
        // 当连接状态改变时通知
        @Override
        public void onConnectChange(int oldState, int newState) {
            if (onSmuuBluetooth!=null){
                Log.d("gy", "SmuuBluetoothManager 286 Line onConnectChange old = "+oldState+" new = "+newState);
                onSmuuBluetooth.onConnectChange(oldState, newState);
            }
        }

        // 当设备切换成功时通知
        @Override
        public void onDeviceChange(BluetoothDevice newDevice) {
        }

        // 自动连接 当有设备扫描到的时候 通知
        @Override
        public void onDeviceScan(BluetoothDevice newDevice) {
        }

        // 当设备模式切换成功后通知
        @Override
        public void onModeSwitch(int newMode) {
            Log.d("gy", "onModeSwitch newMode = " + newMode);
        }
    };
    private RemoteCameraService mRemoteCameraService = null;

    private NotificationService mNotificationService = null;

    //Excd Controller
    private EXCDController.onExcdController onExcdController = new EXCDController.onExcdController() {
        @Override
        public void onConnectionStateChange(int newStat) {
            Log.d("gy", "SmuuBluetoothManager 321 Line Whatch onConnectionStateChange : " + newStat);
            if (onSmuuBluetooth != null) {
                onSmuuBluetooth.onConnectionStateChange(newStat);
            }
        }

        @Override
        public void onReceive(byte[] dataBuffer) {
            Log.d("gy", "SmuuBluetoothManager Whatch onReceive");
            if (onSmuuBluetooth != null) {
                onSmuuBluetooth.onReceive(dataBuffer);
            }
            try {
                Log.d("gy","dataBuffer.length : " + dataBuffer.length);

                AnalyticalData(dataBuffer);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reassembly state for BlueDataParsing: stringCmd collects payloads and cmdIndex holds the
     * frame total taken from the first frame; both are guarded by lock.
     */
    private byte[] stringCmd = new byte[0];
    private int cmdIndex = 0;
    private EXCDController excdController;

    /**
     * 分包数据拼接：buffer[1] 为包总数，buffer[2] 为包序号
     */
    public void BlueDataParsing(byte[] buffer) {
        // Frames shorter than 4 bytes are dropped, since the copy below needs a byte 3 and one
        // trailing byte.
        if (buffer == null || buffer.length < 4) {
            return;
        }
        // The lock keeps frames arriving on different threads from interleaving their appends;
        // AnalyticalData runs while it is held, and being reentrant the lock allows the same
        // thread to enter again.
        lock.lock();
        try {
        // Only frames starting with 0xED are handled. The payload is bytes 3 to length-2, the last
        // byte being left out: a 10-byte frame gives 6 payload bytes. Frame order is not checked,
        // so a missing middle frame goes unnoticed.
        if ((buffer[0] & 0xff) == 0xed) {
            // Index 0 starts a new message, discarding anything collected before; when the total
            // is 1 it is parsed at once.
            if ((buffer[2] & 0xff) == 0) {  // 分批
                Log.d("gy", "--- BlueDataParsing more data : " + "0");
                cmdIndex = buffer[1] & 0xff;
                stringCmd = new byte[0];
                byte[] payload = new byte[buffer.length-4];
                System.arraycopy(buffer, 3, payload, 0, payload.length);
                stringCmd = byteMerger(stringCmd, payload);
                if ((buffer[1] & 0xff) == 1) {
                    Log.d("gy", "--- BlueDataParsing only data");
                    try {
                        AnalyticalData(stringCmd);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }else if ((buffer[2] & 0xff) == cmdIndex-1) {
                Log.d("gy", "--- BlueDataParsing more data Over");
                byte[] payload = new byte[buffer.length-4];
                System.arraycopy(buffer, 3, payload, 0, payload.length);
                stringCmd = byteMerger(stringCmd, payload);
                try {
                    AnalyticalData(stringCmd);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                Log.d("gy", "--- BlueDataParsing more data ...");
                byte[] payload = new byte[buffer.length-4];
                System.arraycopy(buffer, 3, payload, 0, payload.length);
                stringCmd = byteMerger(stringCmd, payload);
            }
        }
        } finally {
            lock.unlock();
        }
    }
    /**
     * One lock shared by every BlueDataParsing call on this instance.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Returns a new array with first's bytes followed by second's; neither input is changed.
     */
    public byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    private BleCore.BleStateChangerListener mBleStateChangerListener;

    public boolean isDaylightTimeUnused() {
        return false;
    }

    private String getMilliseconds(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            // Epoch seconds at local midnight of a "yyyy-M-d" date. A parse failure (e.g. the "0"
            // cmdGirl(String) gets for no pregnancy day) gives 0.
            long seconds = calendar.getTimeInMillis() / 1000L;
            Log.d("gy", "SmuuBluetoothManager getMilliseconds : " + seconds);
            return "" + seconds;
        } catch (Exception e) {
            Log.e("wl", "SmuuBluetoothManager getMilliseconds Error: " + e);
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 取当天 23:59:59 与当前时间中较合适的时间戳（秒），dayOffset 为 -1 时用于健康/睡眠数据
     */
    private String getTimeStamp(String day, int dayOffset) {
        if (day != null && !day.isEmpty()) {
            Log.d("wl", "SmuuBluetoothManager  day : " + day + " ; isHealth : " + (dayOffset == -1));
            try {
                // Only the first three parts are used, so "2024-3-6-1" and "2024-03-06" read as
                // the same day.
                String[] parts = day.replace("-", ",").split(",");
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                        .parse(parts[0] + "-" + parts[1] + "-" + parts[2] + " 23:59:59");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                long maxTime = calendar.getTimeInMillis() / 1000L;
                long curTime = System.currentTimeMillis() / 1000L;
                Log.d("wl", "SmuuBluetoothManager current max day : " + maxTime);
                Log.d("wl", "SmuuBluetoothManager current cur day : " + curTime);
                if (dayOffset * 86400L + curTime - maxTime > 0L) {
                    Log.d("wl", "SmuuBluetoothManager getTimeStamp max 1: " + maxTime);
                    return "" + maxTime;
                }
                Log.d("wl", "SmuuBluetoothManager getTimeStamp latest 2: " + curTime);
                return "" + curTime;
            } catch (Exception e) {
                Log.e("wl", "SmuuBluetoothManager getTimeStamp Error: " + e);
                e.printStackTrace();
                return "0000000000";
            }
        }
        return "0000000000";
    }

    /**
     * Formats the current time as "yyyy-M-d|H:m" in the zone "GMT+" plus the two characters from
     * getTimeZone; "GMT+08:00" gives zone "GMT+08", and 9:05 is written "9:5".
     */
    private String getTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+" + getTimeZone()));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Log.d("gy", "year:" + year + "month:" + month + "day: " + day + "day: hour" + hour + "minute: " + minute);
        return year + "-" + month + "-" + day + "|" + hour + ":" + minute;
    }

    /**
     * Characters 4 and 5 of the short name, "08" for "GMT+08:00"; a name shorter than six
     * characters throws.
     */
    private String getTimeZone() {
        String displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.CHINA);
        Log.d("gy", "getTimeZone1: " + displayName);
        String hours = displayName.substring(4, 6);
        Log.d("gy", "getTimeZone2: " + hours);
        return hours;
    }

    /**
     * Returns the date unchanged; the sleep handlers still pass dates through it.
     */
    private String getDateAddOneday(String date) {
        return date;
    }


    /**
     * Callback of cmdSetUserContextRe, given height and weight from a device SET,10 push.
     */
    public interface onUpDateUI {
        void onUpDataUserFragment(String inHeight, String inWeight);
    }

    /**
     * Callback of cmdSetUserContextRe, given sex, height and weight from the same push.
     */
    public interface onUpDateUIActivity {
        void onUpDataUser(String inSex, String inHeight, String inWeight);
    }


    /*Bluetooth return Data*/
    public interface onSmuuBluetoothManager {
        void onConnectionStateChange(int state);
        void onReceive(byte[] receive);
        void onConnectChange(int oldStat, int newStat);
        void onDeviceChange(BluetoothDevice newDevice);
        void onDeviceScan(BluetoothDevice newDevice);
        void onModeSwitch(int newMode);
    }

    /**
     * sleepDataListener runs after each GET,12 row is saved; setSleepWeekUp is not called from
     * this class.
     */
    public interface SleepFragmentListener {
        void sleepDataListener();
        void setSleepWeekUp(int weekUpTime);
    }

    /**
     * showDialog runs before each dial or wallpaper transfer and isWallSuccessful on the device's
     * answer; setProgress is not called from this class.
     */
    public interface onSmartWallListener {
        void isWallSuccessful(boolean successful);
        void showDialog();
        void setProgress(int progress);
    }
}
