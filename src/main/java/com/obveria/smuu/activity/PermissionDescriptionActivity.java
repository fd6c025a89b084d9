/*
 * Shows the permission-settings help page in a WebView with JavaScript enabled and pinch zoom
 * without on-screen zoom buttons. The wide page is scaled to fit the screen. A progress bar
 * follows page loading and is hidden at completion. The title bar is pink for device type "02" and
 * uses main_bg otherwise, and the return button closes the screen.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class PermissionDescriptionActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mSetActivityReturn;
    private RelativeLayout title_layout;

    private WebView mWebView;
    private ProgressBar mProgressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_description);

        mSetActivityReturn = findViewById(R.id.set_activity_return);
        mSetActivityReturn.setOnClickListener(this);
        title_layout = findViewById(R.id.title_layout);
        // The title layout gets this listener too, but onClick acts only on the return button, so
        // taps on the title do nothing.
        title_layout.setOnClickListener(this);
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            title_layout.setBackgroundColor(getResources().getColor(R.color.girl_pink));
        }else{
            title_layout.setBackgroundResource(R.drawable.main_bg);
        }
        mProgressbar=findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Built-in zoom stays active through gestures while its on-screen buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);
        // 扩大比例的缩放
        mWebView.getSettings().setUseWideViewPort(true);
        // 自适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl("http://203.0.113.10/permissions_settings_app1/index.html");
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and reset to 0. Any other value shows it at that level;
                // for example, 40 shows the bar at 40.
                if(newProgress==100){
                    mProgressbar.setVisibility(View.GONE);
                    mProgressbar.setProgress(0);
                }else {
                    mProgressbar.setVisibility(View.VISIBLE);
                    mProgressbar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == mSetActivityReturn){
            finish();
        }
    }
}
