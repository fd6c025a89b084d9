package com.obveria.smuu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.view.DeviceOutLoginDialog;

/**
 * Settings screen opened from the user page: about the app, and log out.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mSetActivityReturn;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mAbout;
    private RelativeLayout mLogOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity_view);
        init();
    }

    private void init() {
        mSetActivityReturn = (RelativeLayout) findViewById(R.id.set_activity_return);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mAbout = (RelativeLayout) findViewById(R.id.set_activity_about);
        mLogOut = (RelativeLayout) findViewById(R.id.set_activity_login_out);

        mSetActivityReturn.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mLogOut.setOnClickListener(this);

        // Same title bar colours as the help screen.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            mTitleLayout.setBackgroundColor(getResources().getColor(R.color.girl_pink));
        } else {
            mTitleLayout.setBackgroundResource(R.drawable.main_bg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSetActivityReturn) {
            finish();
        } else if (v == mAbout) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (v == mLogOut) {
            new DeviceOutLoginDialog(this, new DeviceOutLoginDialog.OnDeviceOutLoginDialogClick() {
                @Override
                public void Click() {
                    logOut();
                }
            }).show();
        }
    }

    /**
     * Tells the server when an account is logged in, then drops the login state and starts over
     * at the login screen. The saved user id and password stay, so the login screen fills them in.
     */
    private void logOut() {
        String account = SmuuApplication.getApplication().getUserAccount();
        Log.d("gy", "SetActivity logOut account: " + account);
        if (account != null && !account.isEmpty()) {
            CallManager.getCallManager().httpLogOut(account, "");
        }
        SmuuApplication.getApplication().setUserLoginState(false);
        SmuuApplication.getApplication().setUserAccount("");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
