/*
 * Shows the user profile page with avatar, name, age, sex icon, height and weight, and rows that
 * open the settings, target, password and profile screens. onCreateView asks CallManager for girl
 * and user info when an account is stored, inflates one of two layouts according to the stored
 * wall value, then init binds the views and calls initData. initData copies the application's
 * UserEn into the views. onResume, setUserIcon, updateUITest and the "unit_conversion" broadcast
 * registered in onStart all call it again, so the page follows profile and unit changes. Tapping
 * mWomenWaterOpen switches the wall value between "01" and "02" and restarts the app at
 * LoadActivity.
 */
package com.obveria.smuu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.LoadActivity;
import com.obveria.smuu.activity.SetActivity;
import com.obveria.smuu.activity.TargetActivity;
import com.obveria.smuu.activity.UpdatePwdActivity;
import com.obveria.smuu.activity.UserActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.view.SexWindow;
import com.obveria.smuu.view.UserIconImage;

public class UserFragment extends BaseFragment implements View.OnClickListener {


    private SexWindow mSexView;

    public Handler mHandlers = new Handler() {
        public void handlerMessage(Message msg) {
        }
    };
    private UserIconImage mUserIcon;
    private RelativeLayout mSet;
    private RelativeLayout mSwitchTheme_layout;
    private LinearLayout mUserLayout;
    private TextView mUserName;
    private TextView mUserAge;
    private ImageView mUserSexIcon;
    private TextView mUserHeigth;
    private TextView mUserWeight;
    private TextView mUserWeightUnit;
    private TextView mUserHeigthUnit;
    private RelativeLayout mSetNum;
    private RelativeLayout mUpdatePwd;
    private ImageView mWomenWater;
    private ImageView mWomenWaterOpen;

    /**
     * Starts empty and is set only by init, and only when a non-empty icon path is stored;
     * onResume and setUserIcon decode the icon again only when the stored path differs from it.
     */
    private String mUserIconPath = "";
    /**
     * Cached root view: onCreateView inflates it and runs init only while it is null, so a
     * repeated onCreateView returns the same view with its listeners already attached.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two requests run on every onCreateView with a non-empty account, even when the
        // cached view is reused; their results are not read in this method.
        String accountStr = SmuuApplication.getApplication().getUserAccount();
        if (accountStr != null && !accountStr.isEmpty()) {
            Log.d("wl", "UserFragment httpGetUserInfo : " + accountStr);
            CallManager.getCallManager().httpGetGirlInfo();
            CallManager.getCallManager().httpGetUserInfo();
        }
        if (view == null) {
            String wall = SmuuApplication.getApplication().getDeviceTypeWall();
            // Only "02" selects the girl layout; "01" or any other value uses the default one, and
            // a null wall value would throw here.
            if (wall.equals("02")) {
                view = inflater.inflate(R.layout.user_fragment_view_girl, null);
            } else {
                view = inflater.inflate(R.layout.user_fragment_view, null);
            }
            init();
        }
        return view;
    }

    public void setUserIcon() {
        String dial_face = SmuuApplication.getApplication().getDeviceModel("dial");
        String model = SmuuApplication.getApplication().getDeviceModel("model");
        // The theme row is only ever made visible here, never hidden, so once shown it stays
        // shown.
        if ("1".equals(dial_face) || "H66_BLE".equals(model)){
            mSwitchTheme_layout.setVisibility(View.VISIBLE);
        }
        String iconPath = SmuuApplication.getApplication().getUserIcon();
        if (!mUserIconPath.equals(iconPath)) {
            if (mUserIcon != null) {
                // decodeFile returns null for a missing or undecodable file, and
                // setImageBitmap(null) then clears the avatar.
                Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                mUserIcon.setImageBitmap(bitmap);
            }
        }
        initData();
    }


    /**
     * Needs view to be inflated first. It looks up every widget, attaches this fragment as the
     * click listener of five views, and ends with initData so the fields are filled on first
     * display.
     */
    public void init() {
        mUserIcon = (UserIconImage) view.findViewById(R.id.fragment_user_usericon);
        String usrIcon = SmuuApplication.getApplication().getUserIcon();
        // The empty-string test comes first, but "".equals(null) is false, so a null path still
        // reaches the null test and is skipped without throwing.
        if (!"".equals(usrIcon) && usrIcon != null) {
            mUserIconPath = usrIcon;
            Bitmap bitmap = BitmapFactory.decodeFile(usrIcon);
            mUserIcon.setImageBitmap(bitmap);
        }
        mSet = (RelativeLayout) view.findViewById(R.id.fragment_user_set);
        mSet.setOnClickListener(this);

        mSwitchTheme_layout = (RelativeLayout) view.findViewById(R.id.switchTheme_layout);

        mWomenWater = (ImageView) view.findViewById(R.id.women_water_image);
        mWomenWaterOpen = (ImageView) view.findViewById(R.id.women_water_open_image);

        mWomenWaterOpen.setOnClickListener(this);

        mUserLayout = (LinearLayout) view.findViewById(R.id.fragment_user_layout);
        mUserLayout.setOnClickListener(this);
        mSetNum = (RelativeLayout) view.findViewById(R.id.fragment_user_set_num_layout);
        mSetNum.setOnClickListener(this);
        mUpdatePwd = (RelativeLayout) view.findViewById(R.id.fragment_user_update_pwd_layout);
        mUpdatePwd.setOnClickListener(this);

        mUserName = (TextView) view.findViewById(R.id.fragment_user_name);
        mUserAge = (TextView) view.findViewById(R.id.fragment_user_age);
        mUserSexIcon = (ImageView) view.findViewById(R.id.fragment_user_sex_image);

        mUserHeigth = (TextView) view.findViewById(R.id.fragment_user_height);
        mUserHeigthUnit = (TextView) view.findViewById(R.id.frament_uset_height_text);
        mUserWeight = (TextView) view.findViewById(R.id.fragment_user_width);
        mUserWeightUnit = (TextView) view.findViewById(R.id.fragment_user_width_unit);

        // An empty stored account hides the password row; a null account would throw on equals.
        if (SmuuApplication.getApplication().getUserAccount().equals("")) {
            mUpdatePwd.setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * A null UserEn leaves every view as it was. Each view is null-checked, so calls arriving
     * before init are harmless.
     */
    public void initData() {
        Log.d("gy", "UserFragment initData");
        UserEn userEn = SmuuApplication.getApplication().getUserEn();
        String wall = SmuuApplication.getApplication().getDeviceTypeWall();
        if (wall.equals("02")) {
            String model = SmuuApplication.getApplication().getDeviceModel("model");
            // With wall "02" and model "Up9_BLE", "0" is written into userEn.sex, so the female
            // icon is always chosen below.
            if ("Up9_BLE".equals(model) && userEn != null) userEn.sex = "0";
        }
        if (userEn != null) {
            if (mUserSexIcon != null) {
                // The female icon is used when sex equals the localized string or "0"; any other
                // value, null included, gets the other icon.
                if (getString(R.string.activity_uesr_sex_0).equals(userEn.sex) || "0".equals(userEn.sex)) {
                    mUserSexIcon.setBackgroundResource(R.drawable.frament_user_sex_icon);
                } else {
                    mUserSexIcon.setBackgroundResource(R.drawable.frament_user_sex_icon_nan);
                }
            }
            if (mUserHeigth != null) {
                // A height of "0" is replaced by "175" in userEn itself before display.
                if ("0".equals(userEn.height)) {
                    userEn.height = "175";
                }
                Log.e("gy", "getDrinkType: " + SmuuApplication.getApplication().getDrinkType("device_set_unit"));
                // Unit setting 1 divides by 30.5 and rounds, e.g. 175 / 30.5 = 5.74 → "6"; any
                // other setting shows the stored string with the cm unit. A non-numeric height
                // makes parseDouble throw.
                if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
                    double feet = Math.round(Double.parseDouble(userEn.height) / 30.5);
                    int result = new Double(feet).intValue();
                    mUserHeigth.setText(result + "");
                    mUserHeigthUnit.setText(getResources().getString(R.string.frament_user_height_mile_unit));
                } else {
                    mUserHeigth.setText(userEn.height);
                    mUserHeigthUnit.setText(getResources().getString(R.string.frament_user_height_cm_unit));
                }
            }
            if (mUserWeight != null) {
                if ("0".equals(userEn.weight)) userEn.weight = "60";
                if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
                    // Unit setting 1 multiplies by 2.2 and rounds, e.g. the default 60 gives 132.0
                    // → "132".
                    double pounds = Math.round(Double.parseDouble(userEn.weight) * 2.2);
                    int result = new Double(pounds).intValue();
                    mUserWeight.setText(result + "");
                    mUserWeightUnit.setText(getResources().getString(R.string.frament_user_weight_mile_unit));
                } else {
                    mUserWeight.setText(userEn.weight);
                    mUserWeightUnit.setText(getResources().getString(R.string.frament_user_weight_kg_unit));
                }

            }
            if (mUserAge != null)
                mUserAge.setText(userEn.age);
            if (mUserName != null) {
                // An empty name shows the placeholder nickname; a null name would throw on equals.
                if (userEn.name.equals(""))
                    mUserName.setText(getString(R.string.activity_uesr_nickname));
                else mUserName.setText(userEn.name);
            }

        }
    }


    /**
     * Both date arguments are ignored; this only refreshes the profile fields.
     */
    public void updateUITest(String sleep_date, String step_date) {
        Log.d("gy", "UserFragment update UITest");

        initData();
    }

    /**
     * With an empty account, only the password row is hidden and the method returns, leaving
     * mSetNum as it was. If mUpdatePwd is still null, the second check also fails, so nothing
     * changes.
     */
    public void setGoneLayout(boolean hide) {

        if (SmuuApplication.getApplication().getUserAccount().equals("")) {
            if (mUpdatePwd != null) {
                mUpdatePwd.setVisibility(View.GONE);
                return;
            }
        }
        if (mSetNum != null && mUpdatePwd != null) {
            // hide == true hides both rows, and false shows both.
            if (!hide) {
                mSetNum.setVisibility(View.VISIBLE);
                mUpdatePwd.setVisibility(View.VISIBLE);
            } else {
                mSetNum.setVisibility(View.GONE);
                mUpdatePwd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered each time the fragment starts; onDestroy is where it is
        // unregistered.
        getFilter();
    }

    @Override
    public void onResume() {
        super.onResume();

        String model = SmuuApplication.getApplication().getDeviceModel("model");
        String dial_face = SmuuApplication.getApplication().getDeviceModel("dial");
        Log.d("gy", "UserFragment model: " + model);
        // Unlike setUserIcon, this check also shows the theme row for model "Up6_BLE".
        if ("Up6_BLE".equals(model) || "1".equals(dial_face)
                || "H66_BLE".equals(model)) {
            mSwitchTheme_layout.setVisibility(View.VISIBLE);
        }

        String iconPath = SmuuApplication.getApplication().getUserIcon();
        if (!mUserIconPath.equals(iconPath)) {
            if (mUserIcon != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                mUserIcon.setImageBitmap(bitmap);
            }
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onResume();
        // Hides both rows when an account exists; with an empty account only the password row is
        // hidden.
        setGoneLayout(true);

        getActivity().unregisterReceiver(updateStateReceiver);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields; clicks from any other view do
        // nothing.
        if (v == mUserLayout) {
            startActivity(new Intent(getActivity(), UserActivity.class));
        } else if (v == mSet) {
            startActivity(new Intent(getActivity(), SetActivity.class));
        } else if (v == mSetNum) {
            startActivity(new Intent(getActivity(), TargetActivity.class));
        } else if (v == mUpdatePwd) {
            Intent intent = new Intent(getActivity(), UpdatePwdActivity.class);
            startActivity(intent);
        }
        else if (v == mWomenWaterOpen) {
            // Sets the run-or-tab id to 0 before the app restarts.
            SmuuApplication.getApplication().setRunOrTabId(0);
            // "01" switches the icon on and stores "02"; any other stored value switches it off
            // and stores "01", so an unexpected value ends up as "01".
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("01")) {
                womenStatus(true);
                Log.d("gy", "UserFragment sex on woman");
                SmuuApplication.getApplication().setDeviceTypeWall("02");
            } else {
                womenStatus(false);
                Log.d("gy", "UserFragment sex off woman");
                SmuuApplication.getApplication().setDeviceTypeWall("01");
            }
            Intent intent = new Intent(getActivity(), LoadActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack. LoadActivity then starts
            // fresh, and a new fragment inflates the layout for the new wall value.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Swaps only the toggle's background. The surrounding onClick finishes the activity right
     * after, so the change is shown only briefly.
     */
    public void womenStatus(boolean on) {
        if (on) {
            mWomenWaterOpen.setBackground(getResources().getDrawable(R.drawable.activity_drink_water_on_image));
        } else {
            mWomenWaterOpen.setBackground(getResources().getDrawable(R.drawable.activity_drink_water_off_image));
        }
    }


    private void getFilter() {
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction(UNIT_CONVERSION);
        getActivity().registerReceiver(updateStateReceiver, myIntentFilter);

    }

    /**
     * Senders must use this exact action string. Instance fields are set at construction, before
     * onStart, so the filter never sees an unset value.
     */
    private final String UNIT_CONVERSION = "unit_conversion";

    public BroadcastReceiver updateStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so each delivered intent matches and triggers a
            // full initData refresh.
            if (UNIT_CONVERSION.equals(intent.getAction().toString())) {
                initData();
            }
        }
    };


}
