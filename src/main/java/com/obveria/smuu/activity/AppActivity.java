/*
 * Shows the app update screen in one of two layouts, chosen by whether getDeviceTypeWall() equals
 * "02". init() binds the return row, three text views and a start-update row. Only the return row
 * and the back key act, and both finish the activity.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class AppActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;             //返回键

    private TextView mUpdatetext;           //appActivity显示框

    private TextView mUpdateVersion;        //版本号

    private TextView mUpdateHintText;       //提示文字

    private RelativeLayout mStartUpdate;    //开始更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            setContentView(R.layout.app_activity_view_girl);
        }else{
            setContentView(R.layout.app_activity_view);
        }
        init();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById searches the inflated
     * layout, and both layouts need every id used here.
     */
    public void init() {

        mReturn = (RelativeLayout) findViewById(R.id.app_activity_return);
        mReturn.setOnClickListener(this);

        mUpdatetext = (TextView) findViewById(R.id.app_activtiy_new_update);

        mUpdateVersion = (TextView) findViewById(R.id.app_activtiy_new_version);

        mUpdateHintText = (TextView) findViewById(R.id.app_activtiy_update_text);

        mStartUpdate = (RelativeLayout) findViewById(R.id.app_activtiy_update_start);
        mStartUpdate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the return row is matched; clicks from any other view with this listener fall
        // through.
        if (v == mReturn) {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; repeats and other keys pass to the base
        // class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
