/*
 * Shows a fixed local HTML page in a WebView below a title bar whose colour follows the device
 * type, and closes on the return button.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

/**
 * User agreement screen: a bundled HTML page under a title bar, opened from the registration
 * screens.
 */
public class SetActivityUserAgreement extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mSetActivityReturn;
    private RelativeLayout mTitleLayout;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        mSetActivityReturn = (RelativeLayout) findViewById(R.id.set_activity_return);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mWebView = (WebView) findViewById(R.id.webView);
        mSetActivityReturn.setOnClickListener(this);

        // Device type "02" gets the pink colour and any other value the main_bg drawable, the same
        // choice the settings screen makes.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            mTitleLayout.setBackgroundColor(getResources().getColor(R.color.girl_pink));
        } else {
            mTitleLayout.setBackgroundResource(R.drawable.main_bg);
        }

        mWebView.loadUrl("file:///android_asset/html/agreement.html");
    }

    @Override
    public void onClick(View v) {
        if (v == mSetActivityReturn) {
            finish();
        }
    }
}
