/*
 * Checks a server for a newer band firmware, downloads the update file into an app-private
 * "Firmware" folder and pushes it to the Bluetooth band through the OTA SDK. On start, searchFile
 * looks for a local .hex, .hexe or .res file. If none is found, initComponent asks the server, and
 * a differing version reveals the download button. A finished download re-runs searchFile so
 * filePath is set. The start button, or a matching Bluetooth discovery, posts UPDATE_START, which
 * picks a resource or firmware update. Network and SDK callbacks reach the views through mHandler
 * or runOnUiThread, and the flow shares otaMac, filePath, destFileName, versions, version_urls and
 * sendUpdateNum.
 */
package com.obveria.smuu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.phy.ota.sdk.OTASDKUtils;
import com.phy.ota.sdk.firware.UpdateFirewareCallBack;
import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.ble.ble.bean.FirmWareFile;
import com.obveria.smuu.bluetooth.ble.ble.bean.Partition;
import com.obveria.smuu.okhttp.CallManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FirmwareActivity extends EventBusBaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks,UpdateFirewareCallBack {
    private RelativeLayout mReturn;
    private FrameLayout mFrameLayout;
    private TextView mTitle;
    private TextView mVersion;
    private TextView mPoint_title;
    private TextView mPoint_text;
    private BluetoothAdapter mBluetoothAdapter;
    private CallManager.ResponseBodyString mResponseBodyString;
    private ProgressBar bar;
    /**
     * Request code checked in onActivityResult; a result carrying it registers the discovery
     * receiver again through startDiscovery.
     */
    private static final int SEARCH_CODE = 0x123;

    private String filePath;
    /**
     * Names of update files seen by the latest searchFile; it is cleared at the start of each scan
     * and only its size decides whether the server is queried.
     */
    List<String> fileList = new ArrayList<>();
    /**
     * Ends with a slash so a bare file name can be appended; it is both the download target folder
     * and the folder searchFile scans.
     */
    private String APP_UP_FILE_PATH =SmuuApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/Firmware/";
    private Button mDownloadStart;
    private Button mStartUpdate;
    /**
     * Last segment of the download URL, or the last matching name found by searchFile; used to
     * build filePath and to delete the file after a failed download or a finished update.
     */
    private String destFileName;
    private OTASDKUtils otasdkUtils;
    private TextView opertionTV;
    /**
     * Address handed to the OTA SDK; set from the stored connected device when already connected,
     * otherwise from a matching discovery result.
     */
    private String otaMac;
    /**
     * Download URL stored only when the server reports a version different from the local one;
     * while it stays empty, the download button does nothing.
     */
    private String version_urls = "";


    private String versions = "";
    /**
     * Message codes handled by mHandler; each background callback posts one of these instead of
     * touching views itself.
     */
    private final int MSG_RECONNECT = 200;
    private final int MSG_ERROR = 201;
    private final int MSG_DOWNDLOAD_OVER = 202;
    private final int MSG_DOWNDLOAD_ERROR = 203;

    private final int MSG_OTHERR = 206;
    private final int UPDATE_START=207;
    private final int RECONNECT_BLE=208;
    /**
     * Layout depends on the device type, with "02" selecting the alternate layout. initView must
     * run first because searchFile and the handler write to the bound views. Below API 23 there
     * are no runtime permissions, so searchFile runs at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String deviceType = SmuuApplication.getApplication().getDeviceTypeWall();
        if (deviceType.equals("02")) {
            setContentView(R.layout.firmware_activity_view_girl);
        } else {
            setContentView(R.layout.firmware_activity_view);
        }

        initView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("wl", "init 2-1");
            searchFile();
        } else {
            Log.d("wl", "init 2-2");
            initRequiredPermission();
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        startDiscovery();
        otasdkUtils = new OTASDKUtils(FirmwareActivity.this,this);
    }

    /**
     * Removes the receiver that startDiscovery registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_CODE) {
            startDiscovery();
        }
        Log.e("wl", "onActivityResult: " + requestCode);
        Log.e("wl", "onActivityResult: " + resultCode);
    }

    /**
     * Binds every view and its click listener; point_text gets a scrolling movement method so long
     * notes can scroll with a visible scrollbar.
     */
    public void initView() {
        Log.d("wl", "init 1");
        mReturn = (RelativeLayout)findViewById(R.id.firmware_activity_return);
        mReturn.setOnClickListener(this);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameyout);
        mFrameLayout.setOnClickListener(this);
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setOnClickListener(this);
        mPoint_title = (TextView)findViewById(R.id.point_title);
        mPoint_title.setOnClickListener(this);
        mPoint_text = (TextView)findViewById(R.id.point_text);
        mPoint_text.setOnClickListener(this);
        mPoint_text.setMovementMethod(new ScrollingMovementMethod());
        mPoint_text.setScrollbarFadingEnabled(false);
        mVersion = (TextView) findViewById(R.id.version);
        mVersion.setOnClickListener(this);
        mDownloadStart = (Button) findViewById(R.id.firmware_activtiy_download_start);
        mDownloadStart.setOnClickListener(this);
        mStartUpdate = (Button) findViewById(R.id.firmware_activtiy_update_start);
        mStartUpdate.setOnClickListener(this);
        opertionTV = findViewById(R.id.current_opertion);
        bar=findViewById(R.id.progress_bar);
    }

    /**
     * Registers a response callback on the shared CallManager and then requests OTA info for the
     * device model; the callback must be set before httpOTA is called, or the reply has no
     * listener.
     */
    public void initComponent() {
        Log.d("wl", "initComponent");
        mResponseBodyString = new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String response) {
                Log.d("wl", "FirmwareActivity onResponseString 1: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be JSON with "version" and "version_url"; a missing key
                    // throws and is reported as MSG_OTHERR.
                    String latestVersion = jsonObject.getString("version");

                    String softwareVersion = SmuuApplication.getApplication().getSoftwareVersion();

                    String version_url = jsonObject.getString("version_url");
                    if (!latestVersion.isEmpty() && !version_url.isEmpty()) {
                        Log.i("wl", "Firmware upVersion: " + latestVersion + " *** softwareVersion: " + softwareVersion);
                        // The local version is taken from after the first "V": "BandV1.2.3" gives
                        // "1.2.3". Server "1.2.4" differs, so an update is offered; an equal value
                        // posts MSG_OTHERR. A local string of five characters or fewer, or one
                        // without "V", posts nothing.
                        if(softwareVersion.length()>5&&softwareVersion.contains("V")){
                            String subVersion=softwareVersion.substring(softwareVersion.indexOf("V")+1,softwareVersion.length());
                            Log.i("wl", "substring softwareVersion: " + subVersion);
                            // Plain string equality, so any server version that differs from the
                            // local one, higher or lower, counts as an update.
                            if (!latestVersion.equals(subVersion)) {
                                version_urls = version_url;
                                versions = latestVersion;
                                mHandler.sendEmptyMessage(MSG_RECONNECT);

                            } else {
                                mHandler.sendEmptyMessage(MSG_OTHERR);
                            }
                        }
                    }

                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_OTHERR);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mHandler.sendEmptyMessage(MSG_ERROR);
                Log.d("wl", "FirmwareActivity onFailure");
            }

        };
        CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
        CallManager.getCallManager().httpOTA(SmuuApplication.getApplication().getDeviceModel("model"));
    }
    /**
     * Handles discovery results. Bonded devices are skipped. A device matches when its address
     * contains the stored address minus its last character, so "AA:BB:CC:DD:EE:F1" accepts any
     * address holding "AA:BB:CC:DD:EE:F". Stored values shorter than 17 characters, such as "1",
     * never match.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//找到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    Log.d("wl", "onReceive: " + device.getName() + ":" +
                            device.getAddress() + " ：m" + "\n");
                    String connectDevice =SmuuApplication.getApplication().getConnectDevice();
                    if(connectDevice.length()>=17){
                        String macAdress = connectDevice.substring(0, connectDevice.length() - 1);
                        if (device.getAddress().indexOf(macAdress) != -1) {
                            Log.i("wl", "Address: " + device.getAddress());
                            otaMac=device.getAddress();
                            // The first match starts the update; once sendUpdateNum is 1, a match
                            // only reconnects, which is how the band is picked up again after
                            // onUpdateComplete rescans.
                            if(sendUpdateNum==0){
                                mHandler.sendEmptyMessage(UPDATE_START);
                                sendUpdateNum=1;
                            }else{
                                mHandler.sendEmptyMessage(RECONNECT_BLE);
                                Log.i("wl", "升级成功自动重连Mac地址: " + otaMac);
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//扫描结束时执行
                Log.d("wl", "onReceive: 搜索完成");
            }
        }
    };

    /**
     * Only registers the receiver for both actions; the scan itself is started by startScanBluth.
     */
    private void startDiscovery() {
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(receiver, foundFilter);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
        Log.d("wl", "startDiscovery: 注册广播");
    }

    /**
     * Cancels any running discovery first so a fresh scan starts and the band is reported again.
     */
    private void startScanBluth() {
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * 0 until an update is started; set to 1 when UPDATE_START is posted or the update completes,
     * and reset to 0 by onError. It stops repeated start messages and decides between starting and
     * reconnecting on discovery.
     */
    private int sendUpdateNum=0;
    @Override
    public void onClick(View v) {
        if (v == mReturn) {
            finish();
        }else if(v==mDownloadStart){
            mFrameLayout.setVisibility(View.VISIBLE);
            mTitle.setText(getString(R.string.firmware_activity_downloading)+"0 %");
            if (version_urls != null && !version_urls.isEmpty()){
                httpDownloadFile(version_urls);
            }
        }else if(v==mStartUpdate){
            opertionTV.setText(R.string.activity_firmware_equipment_testing);
            String connectDevice =SmuuApplication.getApplication().getConnectDevice();
            // A stored value of "1" only raises a toast; the code goes on to scan or use it.
            if(connectDevice.equals("1")){
                Toast.makeText(FirmwareActivity.this,R.string.activity_firmware_bo_ble_mac,Toast.LENGTH_LONG).show();
            }
            if(!SmuuApplication.getApplication().isConnect()){
                startScanBluth();
            }else {
                SmuuApplication.getApplication().setHandSwitch(true);
                Log.i("wl", "isConnect Address: " + connectDevice);
                otaMac=connectDevice;
                if(sendUpdateNum==0){
                    mHandler.sendEmptyMessage(UPDATE_START);
                   sendUpdateNum=1;
                }
            }
        }
    }

    /**
     * The file name is the text after the last '/': ".../fw/band_1.2.4.hex" gives
     * "band_1.2.4.hex". The file is written under APP_UP_FILE_PATH, so searchFile finds it
     * afterwards.
     */
    public void httpDownloadFile(final String url) {
        String[] split = url.split("/");
        destFileName = split[split.length - 1];
        try{
            OkHttpUtils.get().addHeader("content-type", "application/octet-stream").addHeader("Accept-Encoding", "compress")
                    .url(url)
                    .build()
                    .execute(new FileCallBack(APP_UP_FILE_PATH, destFileName)
                    {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mHandler.sendEmptyMessage(MSG_DOWNDLOAD_ERROR);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            Log.d("wl", "httpDownloadFile total: " + total);
                            // progress is a fraction from 0 to 1: 0.374 becomes 37 after
                            // truncation.
                            int percent=(int)(progress * 100);
                            Log.d("wl", "httpDownloadFile progress: " + percent);
                            mTitle.setText(getString(R.string.firmware_activity_downloading)+percent+" %");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            Log.e("wl", "httpDownloadFile ok 升级文件下载完成");
                            // Completion waits 1000 ms before MSG_DOWNDLOAD_OVER shows the start
                            // button and rescans the folder.
                            mHandler.sendEmptyMessageDelayed(MSG_DOWNDLOAD_OVER,1000);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Handler(Callback) binds to the looper of the thread constructing the activity, the main
     * thread, so every branch may update views. Returning true marks a message handled.
     */
    public Handler mHandler = new Handler(new WeakReference<Handler.Callback>(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == MSG_RECONNECT){
                mVersion.setText(getString(R.string.firmware_activity_update_title2)+versions);
                mFrameLayout.setVisibility(View.GONE);
                mDownloadStart.setVisibility(View.VISIBLE);
                return true;
            }else if(msg.what == MSG_ERROR){
                mFrameLayout.setVisibility(View.GONE);
                showToast(R.string.activity_http_failed);
                return true;
            }else if(msg.what == MSG_DOWNDLOAD_OVER){
                mFrameLayout.setVisibility(View.GONE);
                mDownloadStart.setVisibility(View.GONE);
                mStartUpdate.setVisibility(View.VISIBLE);
                showToast(R.string.firmware_activity_down_success);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d("wl", "init 2-1");
                    searchFile();
                } else {
                    Log.d("wl", "init 2-2");
                    initRequiredPermission();
                }
                return true;
            }else if(msg.what == MSG_DOWNDLOAD_ERROR){
                try {
                    File file = new File(APP_UP_FILE_PATH+destFileName);
                    if(file.exists()){
                        file.delete();
                        Log.i("wl", "deleteOTAFile ok");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                mFrameLayout.setVisibility(View.GONE);
                Toast.makeText(FirmwareActivity.this, R.string.firmware_activity_down_error,Toast.LENGTH_LONG).show();
                return true;
            }else if(msg.what == MSG_OTHERR){
                mFrameLayout.setVisibility(View.GONE);
                mPoint_title.setVisibility(View.GONE);
                mPoint_text.setVisibility(View.GONE);
                showToast(R.string.firmware_activity_update_title3);
                return true;
            }else if(msg.what == UPDATE_START){
                mBluetoothAdapter.cancelDiscovery();
                if (otaMac == null || otaMac.isEmpty()) {
                    Log. d("wl", "*** getMac = null");
                    showToast(R.string.fragment_device_curr);
                    return false;
                }
                if (!SmuuApplication.getApplication().isConnect()){
                    Log.d("wl", "onClick SmuuApplication.getApplication().getMac(): "+otaMac);
                    SmuuApplication.getBandUtil().connectDevice(otaMac);
                }
                Log.d("wl", "onClick FilePath: "+filePath);
                if (filePath == null || filePath.isEmpty()) {
                    showToast(R.string.activity_about_firmware_not_found);
                    return false;
                }
                Log.d("wl", "OnClick get otaMac2: " + otaMac);
                if (filePath.endsWith(".res")) {
                    updateResurece(filePath);
                } else if (filePath.endsWith(".hex") || filePath.endsWith(".hexe")) {
                    updateFirware(filePath);
                }
                return true;
            }else if(msg.what == RECONNECT_BLE){
               SmuuApplication.getBandUtil().connectDevice(otaMac);
               return true;
            }
            return false;
        }
    }).get());
    /**
     * Only the first back-key event finishes the screen; repeated events from a held key go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> missingPermissions) {}

    /**
     * The annotation makes EasyPermissions call this method again once request 100 is granted, so
     * searchFile runs after the user accepts.
     */
    @AfterPermissionGranted(100)
    private void initRequiredPermission() {
        String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            searchFile();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.label_read_tips),
                    100, permissions);
        }
    }

    /**
     * Forwards the result so EasyPermissions can fire the granted or denied callbacks and the
     * annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * On denial searchFile never runs, so no server check or local file lookup happens until the
     * screen is opened again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        showToast(R.string.label_read_tips);
    }

    /**
     * If the folder holds any .hex, .hexe or .res file, the server is skipped and the start button
     * appears; with several matches, the last one in listFiles order wins. A missing folder is
     * created, and a missing or empty folder triggers the server query with the overlay shown.
     */
    private void searchFile() {
        Log.d("wl", "searchFile path : " + APP_UP_FILE_PATH);
        fileList.clear();
        try{

            File file = new File(APP_UP_FILE_PATH);
            if (file.exists()) {
                Log.d("wl", "searchFile 2-1 : ");
                File[] fileArray = file.listFiles();
                for (File f : fileArray) {
                    if (f.getName().endsWith(".hex") || f.getName().endsWith(".hexe")|| f.getName().endsWith(".res")) {
                        fileList.add(f.getName());
                        destFileName = f.getName();
                    }
                }
                if (fileList.size() > 0) {
                    filePath = APP_UP_FILE_PATH + destFileName;
                    // When no server query ran, versions is still empty, so only the title text is
                    // shown.
                    mVersion.setText(getString(R.string.firmware_activity_update_title2)+versions);
                    mStartUpdate.setVisibility(View.VISIBLE);
                }else{
                    mFrameLayout.setVisibility(View.VISIBLE);
                    initComponent();
                }
                Log.d("wl", "searchFile : " + filePath);
            } else {
                file.mkdir();
                Log.d("wl", "searchFile 2-2 : ");
                mFrameLayout.setVisibility(View.VISIBLE);
                initComponent();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * SDK callbacks may arrive off the main thread, hence runOnUiThread for the views. The used
     * file is deleted so the next visit queries the server again. The rescan lets the receiver,
     * now seeing sendUpdateNum 1, post RECONNECT_BLE.
     */
    @Override
    public void onUpdateComplete() {
        sendUpdateNum=1;
        Log.d("wl", "FirmWareActivity onUpdateComplete");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                opertionTV.setText(R.string.firmware_activity_update_complete);
                mStartUpdate.setVisibility(View.GONE);
                try {
                    File file = new File(APP_UP_FILE_PATH+destFileName);
                    if(file.exists()){
                        file.delete();
                        Log.i("wl", "deleteOTAFile ok");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        startScanBluth();
    }
    /**
     * progress is a percentage; the cast truncates 42.9 to 42 for both the label and the bar. The
     * start button is made unclickable while the transfer runs.
     */
    @Override
    public void onProcess(final float progress) {
        Log.d("wl", "FirmWareActivity update onProcess: " + (int) progress + "%");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                opertionTV.setText(getString(R.string.firmware_activity_updating) + (int) progress + "%");
                 bar.setProgress((int) progress);
                mStartUpdate.setClickable(false);
            }
        });
    }
    /**
     * Resets sendUpdateNum so the next start press can post UPDATE_START again, and makes the
     * start button clickable again.
     */
    @Override
    public void onError(final int errorCode) {
        sendUpdateNum=0;
        Log.d("wl", "FirmWareActivity onError");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                opertionTV.setText(getString(R.string.firmware_activity_update_error)+ errorCode+getString(R.string.firmware_activity_update_error2));
                mStartUpdate.setClickable(true);
            }
        });
    }
    /**
     * Hands otaMac and the .hex or .hexe path to the SDK; if the SDK helper was not created, it
     * returns after only a log.
     */
    private void updateFirware(String path) {
        opertionTV.setText("start...");
        Log.d("wl", "!!! updateFirware 1 .hex file : "+path);
        Log.d("wl", "!!! updateFirware 2 .hex otaMac : "+otaMac);
        if (otasdkUtils == null){
            Log.d("wl", "*** otasdkUtils = null");
            return;
        }
        otasdkUtils.updateFirware(otaMac, path);
    }
    /**
     * Parses the .res file and lists each partition's address and length in a dialog; the resource
     * update starts only when the user presses the positive button.
     */
    private void updateResurece(final String resourcePath) {
        Log.d("wl", "!!! updateResurece .res");
        String size = "";
        FirmWareFile firmWareFile = new FirmWareFile(resourcePath);
        for (int i = 0; i < firmWareFile.getList().size(); i++) {
            Partition partition = firmWareFile.getList().get(i);
            size = size + "address:";
            size = size + partition.getAddress();
            size = size + "\n";
            size = size + "size:";
            size = size + partition.getPartitionLength();
            size = size + "\n";
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Resource Update");
        ad.setMessage(size);
        ad.setPositiveButton(getString(R.string.start_resource_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                opertionTV.setText("start...");
                otasdkUtils.updateResource(otaMac, resourcePath);
                dialog.dismiss();
            }
        });
        ad.show();
    }
}
