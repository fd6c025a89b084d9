/*
 * Login screen that pre-fills stored or discovered credentials and checks the account locally as
 * an email, a phone number or a fixed test account before calling CallManager.httpLogin. The
 * network callback parses result_code and userid from the JSON reply and posts them to a Handler.
 * The Handler runs on the thread that created the activity, shows a toast and either moves on to
 * the main screens or clears the stored account. onCreate checks permissions, wires the views and
 * builds the callback in init, prompts for notification-listener access if it is off, and then
 * loads saved data. Back sends the task to the background instead of closing it.
 */
package com.obveria.smuu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.SmuuPermissionsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener  {

    private RelativeLayout mLogin;
    private RelativeLayout mRegister;
    private RelativeLayout mRegister2;
    private TextView mNullLogin;
    private RelativeLayout mRePwd;
    private ProgressBar mProgressBar;
    private TextView mHelp;

    private ImageView mSelectIv;
    private boolean isSelectHint = false;
    /**
     * Codes passed to wrongFormat to choose which error to show. OTHER (9) is also posted to the
     * Handler when a reply cannot be parsed.
     */
    private final int PHONE = 0;
    private final int EMAIL = 1;
    private final int REGIS = 2;
    private final int PASSW = 3;
    private final int HINTS = 4;
    private final int NULL_P_E = 5;
    private final int OTHER = 9;

    /**
     * Compared against the server's result_code in the Handler: 1 means success, 0, 2 and 3 are
     * specific failures, and 4 is posted locally on network failure. Any value without its own
     * branch, such as 5 or 9, reaches the final else.
     */
    private final int MSG_LONGINE_RORR = 0;
    private final int MSG_LONGIN = 1;
    private final int MSG_PADMIS = 2;
    private final int MSG_USEMIS = 3;
    private final int MSG_ERROR = 4;
    private final int MSG_UPDATE_APK = 5;
    private final int MSG_OTHERR = 9;

    /**
     * Built in init and registered with the CallManager singleton just before each login request.
     */
    private CallManager.ResponseBodyString mResponseBodyString;
    /**
     * Mirrors the stored setting read on every resume. It chooses which input-type flags the
     * password field gets.
     */
    private boolean isHiddenPass = false;
    private ImageView mHiddenPass;

    private EditText mEtLoginName;
    private EditText mEtLoginPwd;
    /**
     * Accepted by judgeFormat even though it is neither an email nor a phone number.
     */
    private final String TEST_ACCOUNT = "TEST_ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_view);
        SmuuPermissionsUtil.checkPermission(this);

        init();

        // Runs on every creation while this package is missing from the enabled notification
        // listeners, so the settings screen keeps reopening until access is granted.
        if (!isNotificationListenerEnabled(this)) {
            openNotificationListenSettings();
        }

        initData();
    }

    /**
     * Only on API 23 and above does this open the system prompt for this package; on older
     * versions it does nothing. Any exception from starting it is printed and swallowed.
     */
    public void requestIgnoreBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                @SuppressLint("BatteryLife")
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The set is queried with this activity, while the context argument only supplies the package
     * name looked up in it.
     */
    public boolean isNotificationListenerEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Opens the system notification-listener settings. A failure to start it is printed and
     * ignored.
     */
    public void openNotificationListenSettings() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any login click, because onClick registers mResponseBodyString, which is
     * only assigned here.
     */
    public void init() {
        mLogin = findViewById(R.id.login_activity_login);
        mProgressBar = findViewById(R.id.progressBar);

        mHelp = findViewById(R.id.help);

        mRegister = findViewById(R.id.login_activity_register);
        mRegister2 = findViewById(R.id.login_activity_register2);
        mRePwd = findViewById(R.id.login_activity_retrieve_pwd);
        mNullLogin = findViewById(R.id.login_activity_view_null_view);
        mSelectIv = findViewById(R.id.activity_login_hint_iv);
        mLogin.setOnClickListener(this);
        mHelp.setOnClickListener(this);

        mRegister.setOnClickListener(this);
        mRegister2.setOnClickListener(this);
        mRePwd.setOnClickListener(this);
        mNullLogin.setOnClickListener(this);
        mHiddenPass = findViewById(R.id.login_password_hidden_iv);
        mHiddenPass.setOnClickListener(this);

        mEtLoginName = findViewById(R.id.login_name_et);
        mEtLoginPwd = findViewById(R.id.login_password_et);
        // Both fields need a hint defined in the layout, or getHint() returns null and toString()
        // throws.
        setEditTextHintSize(mEtLoginName, mEtLoginName.getHint().toString(), 14);
        setEditTextHintSize(mEtLoginPwd, mEtLoginPwd.getHint().toString(), 14);
        //相机权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The request is made only when camera permission is not yet granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1);
        }

        mResponseBodyString = new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String httpBody) {
                Log.d("wl","LoginActivity onResponseString 1: " + httpBody);
                try {
                    JSONObject jsonObject = new JSONObject(httpBody);
                    Message msg = Message.obtain();
                    int resultCode = Integer.parseInt(jsonObject.getString("result_code"));
                    String userId = jsonObject.getString("userid");
                    msg.obj = userId;
                    msg.what = resultCode;
                    // Sending through mHandler moves the UI work onto the Handler's thread,
                    // whatever thread CallManager calls back on.
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(OTHER);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

                // Network failure maps to MSG_ERROR (4): a failed-request toast, and the stored
                // account is cleared.
                mHandler.sendEmptyMessage(MSG_ERROR);
                Log.d("wl","LoginActivity onFailure");
            }
        };
    }


    /**
     * Prefers the stored user id and password. If either one is empty, the search picks the
     * MediaStore route on Android 10 and above, and the folder route below that.
     */
    private void initData(){

        String account = SmuuApplication.getApplication().getUserId_2();
        String password = SmuuApplication.getApplication().getPwd();
        if(!account.equals("") && !password.equals("")) {
            mEtLoginName.setText(account);
            mEtLoginPwd.setText(password);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchAccountInMediaStore(false, mEtLoginName, mEtLoginPwd);
            } else {
                searchAccountInFolder(false, mEtLoginName, mEtLoginPwd);
            }
        }

    }



    /**
     * Reads the whole file as UTF-8, one char at a time. Any exception leaves the result as the
     * empty string, because jsonStr is assigned only after the loop finishes.
     */
    public static String readJsonFile(String fileName) {
        String jsonStr="";
        try {
            File jsonFile = new File(fileName);
            Reader reader = new InputStreamReader(new FileInputStream(jsonFile), "utf-8");
            int ch = 0;
            StringBuffer sb = new StringBuffer();
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
            reader.close();
            jsonStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the show/hide choice made by the toggle persists across
        // screens.
        isHiddenPass = SmuuApplication.getApplication().isUserPasswordShow();
        if(isHiddenPass){
            // True sets only the password variation bits without TYPE_CLASS_TEXT. False sets both
            // TYPE_CLASS_TEXT and the password variation.
            mEtLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {
            mEtLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type can switch the field to a monospace typeface, so the name
        // field's typeface is copied back to keep both fields alike.
        mEtLoginPwd.setTypeface(mEtLoginName.getTypeface());
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            hideSoftKeyboard();
            String account = mEtLoginName.getText().toString();
            String pwd = mEtLoginPwd.getText().toString();
            // judgeFormat shows its own error and returns false for an empty or badly formatted
            // account, so nothing below runs in that case.
            if (judgeFormat(account)) {
                //判断密码
                if (TextUtils.isEmpty(account)) {
                    wrongFormat(NULL_P_E);
                } else if (pwd.length() < 6) {
                    wrongFormat(PASSW);
                } else{
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The callback is set on the shared CallManager before sending so the reply
                    // reaches this activity's Handler. Spaces are stripped again because
                    // judgeFormat rewrote only the field, not this local copy: "123 456" is sent
                    // as "123456".
                    CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
                    CallManager.getCallManager().httpLogin(account.replace(" ", ""), pwd);
                }
            }
        } else if (v == mRePwd) {
            startActivity(new Intent(this,RetrievePasswordActivity.class));
            // Each of these navigation branches closes the login screen after starting the next
            // one.
            this.finish();
        } else if (v == mRegister) {
            startActivity(new Intent(this,RegisterActivity.class));
            this.finish();
        } else if (v == mRegister2) {
            startActivity(new Intent(this,QuickRegisterActivity.class));
            this.finish();
        } else if (v == mNullLogin) {
            // Enters without an account; toMainActivity stores an empty account and marks the user
            // as logged in.
            toMainActivity(true);
        } else if (v == mHiddenPass) {
            isHiddenPass = !isHiddenPass;
            if (isHiddenPass) {
                mEtLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mEtLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
            }
            mEtLoginPwd.setTypeface(mEtLoginName.getTypeface());
            // Changing the input type resets the cursor, so it is moved back to the end of the
            // text.
            mEtLoginPwd.setSelection(mEtLoginPwd.getText().toString().length());
            // The new state is saved so onResume restores it the next time.
            SmuuApplication.getApplication().setUserPasswordShow(isHiddenPass);

        }else if (v == mHelp) {
            startActivity(new Intent(this,HelpActivity.class));
        }
    }

    /**
     * An empty input fails with the OTHER error. Spaces are removed and written back to the field.
     * A '@' selects email validation, anything else phone validation, and TEST_ACCOUNT passes
     * either way. On failure the error matches the guessed kind: for example, "a@b" that fails the
     * email check shows the email error.
     */
    private boolean judgeFormat(String account) {
        if (account.equals("")) {
            wrongFormat(OTHER);
            return false;
        }
        if (account.contains(" ")) {
            account = account.replace(" ", "");
            mEtLoginName.setText(account);
        }
        boolean isSuccess;
        boolean isEmail = false;
        if (account.contains("@")) {
            //输入的为邮箱
            isEmail = true;
            isSuccess = CallManager.getCallManager().isEmail(account);
        } else {
            isSuccess = CallManager.getCallManager().isPhoneNumber(account);
        }
        isSuccess = isSuccess || account.equals(TEST_ACCOUNT);
        if (!isSuccess) {
            wrongFormat(isEmail ? EMAIL : PHONE);
        }
        return isSuccess;
    }

    /**
     * REGIS and HINTS show a toast. The other codes set an error on one of the fields, and any
     * unmatched code, including OTHER, falls to the generic phone-or-email error.
     */
    private void wrongFormat(int format) {
        if (format == PHONE) {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone));
        } else if (format == EMAIL) {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_email));
        } else if (format == REGIS) {
            Toast.makeText(this, getResources().getString(R.string.activity_login_code), Toast.LENGTH_SHORT).show();
        } else if (format == PASSW) {
            mEtLoginPwd.setError(getResources().getString(R.string.activity_login_six_pass));
        } else if(format == HINTS){
            Toast.makeText(this, getString(R.string.activity_login_hint3), Toast.LENGTH_SHORT).show();
        }else if(format == NULL_P_E){
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone_email_null));
        }else {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone_email));
        }
    }

    /**
     * An anonymous entry clears the account and sets the logged-in flag. Otherwise the typed name
     * is stored. Device type "02" goes to MainActivity only if girl info exists with a non-empty
     * men_start_day, and to GirlNavigationActivity otherwise. Every other type goes to
     * MainActivity with FLAG_ACTIVITY_RETAIN_IN_RECENTS.
     */
    public void toMainActivity(boolean isNullLogin) {

        if (isNullLogin) {
            SmuuApplication.getApplication().setUserAccount("");
            SmuuApplication.getApplication().setUserLoginState(true);
        } else {
            SmuuApplication.getApplication().setUserAccount(mEtLoginName.getText().toString());
        }
        Log.e("gy", "Login_DeviceTypeWall_id: " + SmuuApplication.getApplication().getDeviceTypeWall());
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            if(SmuuApplication.getApplication().getGirlInfo() != null && !SmuuApplication.getApplication().getGirlInfo().men_start_day.equals("") && !SmuuApplication.getApplication().getGirlInfo().men_start_day.isEmpty()) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, GirlNavigationActivity.class);
                startActivity(intent);
            }
            this.finish();
        }else{
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
            startActivity(intent);
            this.finish();
        }
        // finish() does not destroy the activity at once, so the field still exists and the
        // password is cleared from it.
        mEtLoginPwd.setText("");

    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide from.
     */
    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs there, not on CallManager's callback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LONGIN) {
                mProgressBar.setVisibility(View.GONE);
                String userId = (String)msg.obj;
                Toast.makeText(LoginActivity.this,
                        getString(R.string.activity_login), Toast.LENGTH_SHORT)
                        .show();
                //记住登录的账号和登录状态
                SmuuApplication.getApplication().setUserLoginState(true);
                toMainActivity(false);
                // After toMainActivity, which stores the typed name: the server's id is kept.
                SmuuApplication.getApplication().setUserAccount(userId);
                // Detaches this activity's callback from the shared CallManager after a successful
                // login.
                CallManager.getCallManager().setResponseBodyString(null);
            } else if(msg.what == MSG_LONGINE_RORR){
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this,
                        getString(R.string.activity_login_erorr), Toast.LENGTH_SHORT)
                        .show();
            }  else if (msg.what == MSG_USEMIS) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this,
                        getString(R.string.activity_login_error_account), Toast.LENGTH_SHORT)
                        .show();
                // Every failure branch clears the stored account, so nothing from a failed attempt
                // stays saved.
                SmuuApplication.getApplication().setUserAccount("");
            } else if (msg.what == MSG_PADMIS) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this,
                        getString(R.string.activity_login_error_pass), Toast.LENGTH_SHORT)
                        .show();
                SmuuApplication.getApplication().setUserAccount("");
            }else if (msg.what == MSG_ERROR) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this,
                        getString(R.string.activity_http_failed), Toast.LENGTH_SHORT)
                        .show();
                SmuuApplication.getApplication().setUserAccount("");
            } else {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this,
                        getString(R.string.reset_pass), Toast.LENGTH_SHORT)
                        .show();
                SmuuApplication.getApplication().setUserAccount("");
            }
        }
    };



    /**
     * 给EditText控件设置默认字体大小
     *
     * @param editText
     * @param value
     * @param size
     */
    public static void setEditTextHintSize(EditText editText, String value, int size) {
        // The span covers the whole hint, and dip=true makes the size density-independent, so 14
        // means 14dp.
        SpannableString ss = new SpannableString(value);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true: the task goes to the background and the activity is
        // not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
