/*
 * Shows a help page from the app's bundled assets in a WebView, under a title bar whose background
 * depends on the device type stored in the application. Clicks on the title bar and the WebView
 * reach onClick but do nothing; only the return button acts, and it closes the activity.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class HelpActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mSetActivityReturn;
    private RelativeLayout mTitleLayout;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView(){
        mSetActivityReturn = (RelativeLayout) findViewById(R.id.set_activity_return);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mWebView = (WebView) findViewById(R.id.webView);

        mSetActivityReturn.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        mWebView.setOnClickListener(this);

        // Device type "02" gets the pink title colour, and any other type gets the main_bg
        // drawable. getDeviceTypeWall must not return null here, because equals is called on it.
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            mTitleLayout.setBackgroundColor(getResources().getColor(R.color.girl_pink));
        } else {
            mTitleLayout.setBackgroundResource(R.drawable.main_bg);

        }

        mWebView.loadUrl( "file:android_asset/html/help.html");
    }

    @Override
    public void onClick(View v) {
        if(v == mSetActivityReturn){
            finish();
        }
    }

}
