/*
 * Shows the app notification settings: one row opens AppNotificationCheckout for per-source
 * toggles, and two images flip the static boolean fields SmuuApplication.followImage and
 * SmuuApplication.privateMessage. Because these are static fields, any other code reading them
 * sees the same values, and init() repaints each image from them on every creation. Unlike the
 * other screens here, this one uses a single layout with no device type check.
 */
package com.obveria.smuu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class ApplicationNotificationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;                     //返回键

    private RelativeLayout mNotification;               //Send notifications

    private ImageView followImage;                      //Follow

    private ImageView privateMessage;                   //private_message


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_notification_actiivty_view);
        init();
    }

    public void init(){
        mReturn = (RelativeLayout) findViewById(R.id.application_activity_return);
        mNotification = (RelativeLayout) findViewById(R.id.actiivty_application_notification_send_notif_layout);
        followImage = (ImageView) findViewById(R.id.actiivty_application_notification_follow_image_click);
        privateMessage = (ImageView) findViewById(R.id.actiivty_application_notification_private_message_image_click);
        // The on image stands for true and the off image for false; the click handlers below keep
        // the same mapping.
        followImage.setBackgroundResource(SmuuApplication.followImage ? R.drawable.activity_drink_water_on_image : R.drawable.activity_drink_water_off_image);
        privateMessage.setBackgroundResource(SmuuApplication.privateMessage ? R.drawable.activity_drink_water_on_image : R.drawable.activity_drink_water_off_image);

        mNotification.setOnClickListener(this);
        followImage.setOnClickListener(this);
        privateMessage.setOnClickListener(this);
        mReturn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The views are tested in order, and only one branch runs per click.
        if(v == mNotification){
            Intent intent = new Intent(this, AppNotificationCheckout.class);
            startActivity(intent);
        }else if(v == followImage){
                // Each tap flips the static flag and repaints the image to match; nothing beyond
                // the flag is written here.
                if(SmuuApplication.followImage){
                    SmuuApplication.followImage = false;
                    followImage.setBackgroundResource(R.drawable.activity_drink_water_off_image);
                }else{
                    SmuuApplication.followImage = true;
                    followImage.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        }else if(v == privateMessage){
            if(SmuuApplication.privateMessage){
                SmuuApplication.privateMessage = false;
                privateMessage.setBackgroundResource(R.drawable.activity_drink_water_off_image);
            }else{
                SmuuApplication.privateMessage = true;
                privateMessage.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        }else if(v == mReturn){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; repeats and other keys go to the base
        // class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
