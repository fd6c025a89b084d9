/*
 * Shows the about screen and routes its rows: the return row and the back key close it, two rows
 * open AppActivity and FirmwareActivity, and three rows open a shared prompt dialog. Each prompt
 * gets a title string and a body made of two joined string resources. The layout of both the
 * screen and the dialog depends on whether SmuuApplication's getDeviceTypeWall() equals "02", so
 * the same check appears in onCreate and showDialog. init() must run after setContentView, because
 * every lookup there searches the inflated layout, and it also fills the version label from the
 * package manager.
 */
package com.obveria.smuu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;             //返回键

    private TextView mAboutVersion;             //版本信息

    private RelativeLayout mUpdateLayout;       //app检查更新

    private RelativeLayout cooperationLayout;

    private RelativeLayout appealLayout;

    private RelativeLayout customerService;

    private RelativeLayout firmwareUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "_girl" layout is used only when getDeviceTypeWall() returns exactly "02"; any other
        // string falls to the default layout, and a null return would throw here.
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            setContentView(R.layout.about_activity_view_girl);
        }else{
            setContentView(R.layout.about_activity_view);
        }
        init();
    }


    public void init() {
        // Both layouts must define every id looked up below; a missing id gives null, and the
        // following setOnClickListener call throws.
        mReturn = (RelativeLayout) findViewById(R.id.about_activity_return);
        mReturn.setOnClickListener(this);

        mAboutVersion = (TextView) findViewById(R.id.about_activity_verison_text);
        mUpdateLayout = (RelativeLayout) findViewById(R.id.activity_about_check_update);
        mUpdateLayout.setOnClickListener(this);

        cooperationLayout = (RelativeLayout) findViewById(R.id.activity_about_cooperation);
        cooperationLayout.setOnClickListener(this);

        appealLayout = (RelativeLayout) findViewById(R.id.activity_about_appeal);
        appealLayout.setOnClickListener(this);

        customerService = (RelativeLayout) findViewById(R.id.activity_about_customer_service);
        customerService.setOnClickListener(this);

        firmwareUpdate = (RelativeLayout) findViewById(R.id.activity_about_firmware_update);
        firmwareUpdate.setOnClickListener(this);


        // With a version name of "1.5.4" the label ends in "V1.5.4"; if the lookup failed,
        // getVersionName returns "" and the label ends in a bare "V".
        mAboutVersion.setText("IMFit V" + getVersionName());
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in init(), so each branch fires
        // only for that exact view.
        if (v == mReturn) {
            finish();

        } else if (v == mUpdateLayout) {
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);

        } else if (v == cooperationLayout) {
            // Each prompt body is two string resources joined with no separator, so any spacing
            // between them must come from the resources themselves.
            showDialog(getString(R.string.activity_about_cooperation),
                    getString(R.string.activity_about_email1)
                            + getString(R.string.activity_about_email));
        } else if (v == appealLayout) {
            showDialog(getString(R.string.activity_about_appeal),
                    getString(R.string.activity_about_email2)
                            + getString(R.string.activity_about_email));
        } else if (v == customerService) {
            showDialog(getString(R.string.activity_about_customer_service),
                    getString(R.string.activity_about_email3)
                            + getString(R.string.activity_about_phone));
        } else if(v == firmwareUpdate) {
            Intent intent = new Intent(this,FirmwareActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Reads versionCode for this package; any exception is printed and 0 is returned.
     */
    private int getVersionCode() {
        PackageManager packageManager = this.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Uses the same lookup as getVersionCode but reads versionName; on failure it returns ""
     * rather than null.
     */
    private String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showDialog(String title, String message) {
        // Declared final so the OK button's anonymous listener can dismiss this same dialog.
        final Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = null;
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            layout = (LinearLayout) inflater.inflate( R.layout.dialog_prompt_girl, null);
        }else{
            layout = (LinearLayout) inflater.inflate( R.layout.dialog_prompt, null);
        }

        builder.setView(layout);
        // show() builds and displays the dialog first; the title and text are then set on the
        // layout that is already attached, so they appear once it is on screen.
        dialog = builder.show();

        TextView mTitleText = (TextView) layout.findViewById(R.id.dialog_prompt_tltle);
        TextView mContentText = (TextView) layout.findViewById(R.id.dialog_prompt_text);
        TextView mOk = (TextView) layout.findViewById(R.id.dialog_prompt_ok);
        mTitleText.setText(title);
        mContentText.setVisibility(View.VISIBLE);
        mContentText.setText(message);
        mOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        // This call acts on a dialog that is already showing; the window background is then made
        // transparent so only the inflated layout's own background is visible.
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key and all other keys go
        // to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
