/*
 * Scans a QR code with the camera and saves the result as the device to connect to. The scanner
 * view is started in init and in onStart and stopped in onStop, and a camera permission granted
 * later starts it from onRequestPermissionsResult. A successful scan reaches mHandler as message
 * 200 carrying the upper-cased text, which is written to SmuuApplication as address and connect
 * device before the screen closes.
 */
package com.obveria.smuu.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

/**
 * 扫码界面
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;

    private QRCodeView mQRCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request does not wait for an answer. The layout and scanner are set up
        // right away; onRequestPermissionsResult opens the camera once it is granted.
        if (ContextCompat.checkSelfPermission(ScanActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        Log.d("scan", "ScanActivity onCreate");

        // Device type "02" selects the alternate layout; both layouts must contain the ids that
        // init looks up.
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            setContentView(R.layout.scan_activity_view_girl);
        }else{
            setContentView(R.layout.scan_activity_view);
        }

        init();
    }

    public void init() {
        mReturn = findViewById(R.id.activity_scan_return);
        mReturn.setOnClickListener(this);
        mQRCodeView = findViewById(R.id.scan_activity_scan_view);
        mQRCodeView.changeToScanQRCodeStyle();
        Log.d("gy", "onScanQRCodeSuccess init");
        // Called by the scanner with the decoded text; the link state is marked only for non-empty
        // text, then the upper-cased text goes to mHandler and the phone vibrates.
        mQRCodeView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                if(!"".equals(result) && result != null){
                    Log.d("gy", "onScanQRCodeSuccess : " + result);
                    SmuuApplication.getApplication().setIsLinkState("true");
                }
                Message msg = new Message();
                msg.what = 200;
                Bundle bundle = new Bundle();
                // Upper-casing makes letters uniform, so a scanned "ab:cd" is stored as "AB:CD".
                bundle.putString("address", result.toUpperCase());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                vibrate();
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                Toast.makeText(ScanActivity.this,"打开相机错误！",Toast.LENGTH_SHORT).show();
            }
        });
        // Preview and recognition start here, and onStart starts them again on first launch and
        // after every onStop.
        mQRCodeView.closeFlashlight();
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera could not open before the grant: open it now.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mQRCodeView.startCamera();
            mQRCodeView.startSpot();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts preview and recognition after onStop released the camera, and draws the scan
        // frame again.
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQRCodeView.stopCamera();
        mQRCodeView.stopSpot();
    }

    @Override
    protected void onDestroy() {
        // Camera and recognition are stopped before the view's own onDestroy, and the superclass
        // call comes last.
        mQRCodeView.stopCamera();
        mQRCodeView.stopSpot();
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * A 200 ms vibration signals a successful scan.
     */
    private void vibrate() {
        //获取系统震动服务
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        //震动200毫秒
        vib.vibrate(200);
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message 200 carries the scanned text under "address"; setScanQC(true) records that
            // the address came from a scan.
            if (msg.what == 200) {
                String address = msg.getData().getString("address");
                Log.d("gy", "handleMessage: " + address);
                SmuuApplication.getApplication().setAddress(address);
                SmuuApplication.getApplication().setScanQC(true);
                // A 23-character code is saved as its 17-character MAC, the form every reader of
                // the saved device connects with; MainActivity reads model and theme from getAddress.
                SmuuApplication.getApplication().setConnectDevice(address.length() == 23 ? address.substring(0, 17) : address);
                finish();
            } else if (msg.what == 201) {
                Intent launchIntent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
                Process.killProcess(Process.myPid());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The return button only closes the scanner; a result is saved only through message 200.
        if (mReturn == v) {
            finish();
        }
    }
}
