/*
 * Shows one watch face, either a built-in dial or the user's customized one, and pushes it to the
 * connected watch over Bluetooth. The layout, dial name and picture are chosen from the launching
 * intent's bundle and the application's device settings. Install checks the connection and device
 * model, reads the dial bytes, and computes a total in 16-byte units. It then asks
 * SmuuBluetoothManager to prepare the transfer. The manager reports back through
 * mSmartWallListener, which opens the progress dialog with that total, updates its progress and
 * passes on the final result.
 */
package com.obveria.smuu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.en.SmartWallAdapterEn;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.view.LoadingDialog;
import com.obveria.smuu.view.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WallDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBack;
    private TextView mTitle,mName,mRepalceBg;
    private Button mInstall;
    private ImageView mWallImg;
    /**
     * Taken from the intent bundle; fileEn is read only when enList_title is not 100, the value
     * marking the customized dial.
     */
    private SmartWallAdapterEn fileEn;
    private int enList_title;
    private LoadingDialog mLoadingDialog = null;
    /**
     * Number of 16-byte units to be pushed; becomes the dialog's progress total when the manager
     * calls showDialog.
     */
    private int pushDatalength = 0;
    private int pushListDatalength = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device type "02" gets its own layout; both layouts must supply the same view ids used in
        // initView.
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            setContentView(R.layout.activity_wall_detail_gril);
        }else{
            setContentView(R.layout.activity_wall_detail);
        }
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void initView() {
        mBack = this.findViewById(R.id.back);
        mTitle = this.findViewById(R.id.title);
        mWallImg=this.findViewById(R.id.wallImg);
        mName=this.findViewById(R.id.name);
        mRepalceBg=this.findViewById(R.id.repalce_bg);
        mInstall=this.findViewById(R.id.install);
        mBack.setOnClickListener(this);
        mInstall.setOnClickListener(this);
    }
    private void initData() {
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("fileEn_bundle");
        enList_title=bundle.getInt("fileEnList_title",0);
        fileEn=(SmartWallAdapterEn) bundle.getSerializable("fileEn");
        Bitmap bitmap;
        // The customized dial shows its picture from the stored "p00.png" file, while built-in
        // dials use their drawable resource id.
        if(enList_title==100){
            mName.setText(R.string.fragment_smart_customize);
            bitmap=ImageDispose.fileAsBitmap("p00.png");
        }else{
            mName.setText(fileEn.title);
            bitmap= BitmapFactory.decodeResource(getResources(), fileEn.imageId);
        }
        String deviceModel = SmuuApplication.getApplication().getDeviceModel("dial");
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Dial model "2" gets a circular image with a ring background; every other model gets 10dp
        // rounded corners.
        if("2".equals(deviceModel)){
            roundedBitmap.setCircular(true);
            mWallImg.setBackgroundResource(R.drawable.stroke_wall_img2);
        }else{
            roundedBitmap.setCornerRadius(UIUtils.dp2px(this,10));
        }
        mWallImg.setImageDrawable(roundedBitmap);
        // Registering here routes the manager's push callbacks to this screen until another
        // listener replaces it.
        SmuuBluetoothManager.getSmuuBluetoothManger().setSmartFragmentListener(mSmartWallListener);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.install:
                // isConnect shows its own toast, so returning here needs no further feedback.
                if(!isConnect())
                    return;
                if (enList_title==100){
                    installCustomize();
                    return;
                }
                Log.i("gy_view","第: "+fileEn.stylePosition+"---种类型 ==> "+ "第: "+fileEn.id+"---张表盘");
                if(fileEn!=null){
                    byte[] readFile = ImageDispose.readFileFromAssets(this,fileEn.stylePosition, fileEn.id);
                    // An empty or unreadable asset does nothing.
                    if(readFile != null && readFile.length > 0){
                        pushListDatalength = readFile.length;
                        // Rounds (length + 62) up to whole 16-byte units: a 1000-byte file gives
                        // 1062 / 16 = 66 with 6 left over, so 67.
                        int pushData = (readFile.length + 62) / 16;
                        if((readFile.length + 62) % 16 != 0){
                            pushData++;
                        }
                        pushDatalength = pushData;
                        SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetWallPrepare(readFile,0);
                    }
                }
                break;
        }
    }

    /**
     * Concatenates the two customized image files into one buffer and also passes them separately
     * as a list. If either file cannot be read, nothing is sent.
     */
    private void installCustomize(){
        List<byte[]> list=new ArrayList<>();
        byte[] p00 = ImageDispose.getByteFromPath2("p00.png");
        byte[] p01 = ImageDispose.getByteFromPath2("p01.png");
        if(p00 == null){
            return;
        }
        if(p01 == null){
            return;
        }
        if(list.size()>0)
            list.clear();
        list.add(p00);
        list.add(p01);
        int listLength = p00.length + p01.length;
        // p00 occupies the front of the buffer and p01 follows it at offset p00.length.
        byte[] wallImage = new byte[listLength];
        System.arraycopy(p00, 0, wallImage, 0, p00.length);
        System.arraycopy(p01, 0, wallImage, p00.length, p01.length);
        byte[] flag = {0x00, 0x00, 0x00, 51};
        // Opens the dialog with a zero total first; the manager's showDialog callback later sets
        // the real total.
        setShowDialog(0);
        // Unlike the built-in path, the byte count here already includes the extra 62. For
        // example, 600 + 400 bytes gives 1062, which rounds up to 67 units.
        pushListDatalength = wallImage.length + 62;
        int pushData = pushListDatalength / 16;
        if(pushListDatalength % 16 != 0){
            pushData += 1;
        }
        pushDatalength = pushData;
        SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetWallPrepare2(list, wallImage, flag, 1);
    }


    /**
     * Repeats the connection and model checks because the manager's showDialog callback can also
     * call it. The dialog is created once and reused, and each call only resets its total and
     * shows it if it is hidden.
     */
    public void setShowDialog(int progressTotal){
        if(!SmuuApplication.getApplication().getCurrConnectState()) {
            Toast.makeText(this, getString(R.string.fragment_device_curr), Toast.LENGTH_SHORT).show();
            return;
        }
        if(SmuuApplication.getApplication().getDeviceModel("model").equals("TW")){
            Toast.makeText(this, getString(R.string.fragment_2502_not_support), Toast.LENGTH_SHORT).show();
            return;
        }
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.hintDialog);
            mLoadingDialog.setContext(this);
        }

        mLoadingDialog.setProgressTotal(progressTotal);
        if(!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            Log.d("ts", "SmartFragment mLoadingDialog show dialog");
        }
    }
    // 推送进度
    private void setDialogProgress(int progressNum) {
        // Progress or results that arrive before a dialog exists are dropped.
        if(mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.setProgress(progressNum);
    }
    // 推送结果
    private void setDismissDislog(boolean isSuccessful){
        if(mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.setPushIsSuccessful(isSuccessful);
    }
    private boolean isConnect(){
        if(!SmuuApplication.getApplication().getCurrConnectState()) {
            Toast.makeText(this, getString(R.string.fragment_device_curr), Toast.LENGTH_SHORT).show();
            return false;
        }
        if(SmuuApplication.getApplication().getDeviceModel("model").equals("TW")){
            Toast.makeText(this, getString(R.string.fragment_2502_not_support), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Callbacks from the Bluetooth manager during a push; they use the totals computed in onClick
     * or installCustomize.
     */
    SmuuBluetoothManager.onSmartWallListener mSmartWallListener = new SmuuBluetoothManager.onSmartWallListener() {
        @Override
        public void showDialog() {
            Log.d("ts", "SmartFragment onSmartWallListener showDialog all: " + pushDatalength);
            // The manager keeps this listener after the screen is closed; a closed screen has no
            // window left for the dialog.
            if (isDestroyed()) {
                return;
            }
            setShowDialog(pushDatalength);
        }

        @Override
        public void isWallSuccessful(boolean isSuccessful) {
            Log.d("ts", "SmartFragment onSmartWallListener isSuccess : " + isSuccessful);
            setDismissDislog(isSuccessful);
        }

        @Override
        public void setProgress(int progress) {
            // A progress value of zero is neither logged nor shown.
            if (progress != 0) {
                Log.d("ts", "SmartFragment onSmartWallListener setProgress : " + progress);
                setDialogProgress(progress);
            }
        }

    };
}
