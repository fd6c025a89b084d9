/*
 * Lets the user turn notification forwarding on or off for each source, stored in fourteen
 * numbered slots in SmuuApplication: slot 0 is a master switch and slots 1 to 13 are single
 * sources. The image array, the imageId array and the slot numbers line up by index, so position i
 * in each refers to the same toggle. init() binds each image and paints it from its stored slot,
 * and it opens the system's notification access screen if this package is not among the enabled
 * notification listeners. Clicks write the slots directly, and onDestroy sends all fourteen slots
 * to the server in one request.
 */
package com.obveria.smuu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppNotificationCheckout extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;         //返回键

    private ImageView mAll;                 //应用消息总开关
    private ImageView mCall;                //通话记录
    private ImageView mSms;                 //短信
    private ImageView mQQ;                  //QQ
    private ImageView mWeChat;              //微信
    private ImageView mFacebook;            //Facebook
    private ImageView mTwitter;             //Twitter
    private ImageView mGoolge;              //Google
    private ImageView mLinkedin;            //Linkedin
    private ImageView mWhatsApp;            //WhatsApp
    private ImageView mLine;                //line
    private ImageView mInstagram;           //insatgram
    private ImageView mSnapchat;            //snapchat
    private ImageView mOther;               //other

    /**
     * The array is built when field initialisers run, before any view exists, so every entry
     * starts null; init() fills it by position, and later code uses only these entries, not the
     * single named fields.
     */
    private ImageView[] image = new ImageView[]{mAll, mCall, mSms, mQQ, mWeChat, mFacebook, mTwitter, mGoolge, mLinkedin, mWhatsApp, mLine, mInstagram, mSnapchat, mOther};


    /**
     * This order must match the image array and the slot numbers: entry 0 is the master switch,
     * then calls, SMS and so on; adding a toggle means extending both arrays at the same position.
     */
    private int[] imageId = new int[]{
            R.id.actiivty_application_notification_all_image_click,
            R.id.actiivty_application_notification_call_image_click,
            R.id.actiivty_application_notification_sms_image_click,
            R.id.actiivty_application_notification_qq_image_click,
            R.id.actiivty_application_notification_wx_image_click,
            R.id.actiivty_application_notification_facebook_image_click,
            R.id.actiivty_application_notification_twitter_image_click,
            R.id.actiivty_application_notification_google_image_click,
            R.id.actiivty_application_notification_linkedin_image_click,
            R.id.actiivty_application_notification_whatsapp_image_click,
            R.id.actiivty_application_notification_line_image_click,
            R.id.actiivty_application_notification_instagram_image_click,
            R.id.actiivty_application_notification_snapchat_image_click,
            R.id.actiivty_application_notification_other_image_click

      };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            setContentView(R.layout.app_notification_actiivty_checkout_view_girl);
        }else{
            setContentView(R.layout.app_notification_actiivty_checkout_view);

        }
        init();
    }
    private void init(){

        // Runs over all fourteen entries; each view is looked up, given this listener and painted
        // from getNotifcation(i).
        for (int i = 0; i < image.length; i++) {

            image[i] = ((ImageView) findViewById(imageId[i]));
            image[i].setOnClickListener(this);
            Log.d("gy", "AppNotification : " + i + " ; mode : " + SmuuApplication.getApplication().getNotifcation(i));
            setBackground(image[i],SmuuApplication.getApplication().getNotifcation(i));
        }

        mReturn = (RelativeLayout) findViewById(R.id.application_activity_return);
        mReturn.setOnClickListener(this);

        // Runs on every creation, so the settings screen opens again each time this screen opens
        // while access is still missing.
        if(!isNotificationEnable(this)){
            gotoNotificationAccessSettingUI(this);
        }

    }
    private boolean isNotificationEnable(Context context) {
        if (context == null)
            return false;

        String pkgName = context.getPackageName();
        // The secure setting holds the enabled listener components as one string; a substring
        // match on the package name counts as enabled, and a missing setting counts as disabled.
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    private boolean gotoNotificationAccessSettingUI(Context context) {
        if (context == null)
            return false;
        try {
            // Tries the public settings action first; if starting it throws, the code names the
            // Settings app's access activity directly, and it returns false only when both
            // attempts throw.
            Intent intent = new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // The new-task flag lets the start also work when the given context is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment",
                        "NotificationAccessSettings");
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void setBackground(ImageView image,int mode){
        // Only a stored 0 paints the off image; any other value paints the on image.
        if(mode == 0){
            if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
                image.setBackgroundResource(R.drawable.activity_drink_water_off_image_g);
            }else{
                image.setBackgroundResource(R.drawable.activity_drink_water_off_image);

            }
        }else{
            if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
                image.setBackgroundResource(R.drawable.activity_drink_water_on_image_g);
            }else{
                image.setBackgroundResource(R.drawable.activity_drink_water_on_image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mReturn){
            finish();
        }

        // After the return branch the loop still runs but matches nothing, since mReturn is not in
        // the image array; for a toggle, only the clicked view's slot is handled.
        for (int i = 0; i < image.length; i++) {
            if (v == image[i]) {
                int modes = SmuuApplication.getApplication().getNotifcation(i);
                Log.d("gy", "checkId: " + i);
                Log.d("gy", "modes: " + modes);
                // Master switch: when slot 0 reads 0, every slot including slot 0 is set to 1;
                // otherwise every slot is set to 0. setAllStatus's flag is inverted, so false here
                // writes 1.
                if (v == image[0]) {                                        //all
                    for (int j = 0; j < image.length; j++) {
                        if (modes == 0) {
                            setAllStatus(false,j);
                        } else {
                            setAllStatus(true,j);
                        }
                    }

                } else {
                    // Turning one source on also turns the master on if it was off; for example,
                    // flipping slot 3 from 0 to 1 also sets slot 0 to 1.
                    if (modes == 0) {                               //打开
                        setBackground(image[i],1);
                        SmuuApplication.getApplication().setNotifcation(i, 1);

                        int allMode = SmuuApplication.getApplication().getNotifcation(0);
                        Log.d("gy", "ON_allMode: " + SmuuApplication.getApplication().getNotifcation(i));
                        if (allMode == 0) {
                            setBackground(image[0],1);
                            SmuuApplication.getApplication().setNotifcation(0, 1);
                        }
                    } else {                                         //关闭
                        setBackground(image[i],0);
                        SmuuApplication.getApplication().setNotifcation(i, 0);

                        Log.d("gy", "OFF_allMode: " + SmuuApplication.getApplication().getNotifcation(i));
                        // Counts how many of slots 1 to 13 are now 0; only the size of the list is
                        // used, not the stored values.
                        List<Integer> logNuber = new ArrayList<Integer>();
                        for (int j = 1; j < image.length; j++) {
                            int allMode = SmuuApplication.getApplication().getNotifcation(j);
                            if (allMode == 0) {
                                logNuber.add(allMode);
                            }
                        }
                        // The master turns off only when all 13 single sources are 0, as after
                        // switching off the last source that was on; if any source is still on,
                        // the master stays on.
                        if (logNuber.size() == image.length - 1) {
                            Log.d("gy", "logNuber.length: " + logNuber.size()+"1"+"\timage.length: "+image.length);
                            setBackground(image[0],0);
                            SmuuApplication.getApplication().setNotifcation(0, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * turnOff true writes 0 (off) and false writes 1 (on), then redraws that slot.
     */
    public void setAllStatus(boolean turnOff, int id){
        // Writes the slot and repaints it in the same call, so the view and the stored value stay
        // matched; the read-back below is only logged.
        if(turnOff){
            setBackground(image[id],0);
            SmuuApplication.getApplication().setNotifcation(id, 0);
        } else {
            setBackground(image[id],1);
            SmuuApplication.getApplication().setNotifcation(id, 1);
        }

        int newMode = SmuuApplication.getApplication().getNotifcation(id);
        Log.d("gy", "id: " + id + " *** newMode: " + newMode);
    }

    /**
     * Joins the fourteen slot values in index order, so with 0 or 1 in each slot the result is
     * fourteen digits with the master first; for example, "11000000000000" means the master and
     * calls are on.
     */
    private void upDateHttpNotification() {
        String httpValue = "";
        for (int i = 0; i < image.length; i++) {
            httpValue = httpValue + SmuuApplication.getApplication().getNotifcation(i);
        }
        Log.d("wl", "AppNotificationCheckout setOnClick httpValue : " + httpValue);
        JSONObject object = new JSONObject();
        try {
            object.put("notifications", httpValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON has a single "notifications" key holding that string; sending it is left to
        // CallManager.
        CallManager.getCallManager().httpUpdateDeviceSetting(object.toString());
    }

    @Override
    protected void onDestroy() {
        // Runs each time the screen is destroyed, so the server receives the slot values once per
        // visit, after all clicks.
        super.onDestroy();
        upDateHttpNotification();
    }
}
