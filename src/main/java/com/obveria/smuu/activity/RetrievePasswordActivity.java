/*
 * Lets a user reset a forgotten password with a phone number or email address and a verification
 * code. The code button and the reset button each check the account with judgeFormat, register
 * mResponseBodyString on the CallManager and send a request. The reply is parsed into a result
 * code and posted to mHandler, which updates the views. The isResetPass flag is set from the
 * reply's protocol field, and it tells mHandler whether codes 1 and 2 answer the code request or
 * the reset request. The 60-second lock on the code button runs by reposting a delayed message to
 * mHandler.
 */
package com.obveria.smuu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.view.MyTextView;

import org.json.JSONObject;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mReturn;
    private RelativeLayout mGetVerification, mLogin;
    private EditText mEtPwdName, mEtPwdRegister, mEtPwd, mEtPwdAgain;
    private ProgressBar mProgressBar;
    private MyTextView mTvGetVerification;
    private ImageView mHiddenPass, mHiddenPassBom;
    /**
     * Mirrors the password-visibility setting kept in SmuuApplication; either eye icon toggles it,
     * and the new value is written back after each toggle.
     */
    private boolean isHiddenPass = false;

    /**
     * Error kinds passed to wrongFormat; PHONE and EMAIL are also the two request types that
     * judgeFormat chooses between.
     */
    private final int PHONE = 0;
    private final int EMAIL = 1;
    private final int REGIS = 2;
    private final int PASSW_SAME = 3;
    private final int PASSW = 4;
    private final int MULL_P_E = 5;
    private final int OTHER = 9;
    /**
     * Message codes for mHandler; MSG_LONGIN and MSG_DERROR line up with server result_code
     * values, because the reply's code is posted unchanged as the message what.
     */
    private final int MSG_LONGIN = 1;
    private final int MSG_DERROR = 2;
    private final int MSG_EERROR = 3;
    private final int MSG_OTHERR = 9;
    private final int MSG_COUNTDOWN = 11;

    /**
     * Lock time for the code button in milliseconds; divided by 1000 it gives 60 one-second ticks,
     * the starting value of countDown_register and the value it returns to after each run.
     */
    private final int COUNTDOWN_GET_REGISTER = 60000;
    private int countDown_register = COUNTDOWN_GET_REGISTER / 1000;

    /**
     * Set from each reply's protocol field: false after a code-request reply, true after a reset
     * reply; a reply with any other protocol keeps the previous value.
     */
    private boolean isResetPass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password_activity_view);
        init();
    }

    public void init() {

        mReturn = findViewById(R.id.retrieve_activity_return);
        mProgressBar = findViewById(R.id.progressBar);
        mGetVerification = findViewById(R.id.register_pwd_get_verification_layout);
        mLogin = findViewById(R.id.register_pwd_login_layout);
        mTvGetVerification = findViewById(R.id.register_pwd_get_verification_tv);
        mEtPwdName = findViewById(R.id.pwd_name_et);
        mEtPwdRegister = findViewById(R.id.pwd_register_et);
        mEtPwd = findViewById(R.id.pwd_pwd_et);
        mEtPwdAgain = findViewById(R.id.pwd_pwd_again_et);
        mHiddenPass = findViewById(R.id.login_password_hidden_iv);
        mHiddenPassBom = findViewById(R.id.login_password_bom_hidden_iv);

        mEtPwdName.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtPwdName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        mHiddenPassBom.setOnClickListener(this);
        mHiddenPass.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mGetVerification.setOnClickListener(this);

        // The field initializer for mResponseBodyString runs at construction, before onCreate
        // calls init, so its null does not overwrite this assignment.
        mResponseBodyString = new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String string) {
                Log.d("wl", "RetrievePasswordActivity onResponseString : " + string);
                JSONObject object = null;
                try {
                    object = new JSONObject(string);
                    if (object.getString("protocol").equals("USER_REG_GETPWDCODE_RSP")) {
                        isResetPass = false;
                    } else if (object.getString("protocol").equals("USER_RESETPWD_RSP")) {
                        isResetPass = true;
                    }
                    // result_code arrives as a string and becomes the message code, so 1 reaches
                    // the success branch and 2 the error branch; codes matching no branch are
                    // ignored. Malformed JSON, a missing field or a non-numeric code all fall into
                    // the catch and post MSG_OTHERR.
                    int result_code = Integer.parseInt(object.getString("result_code"));
                    mHandler.sendEmptyMessage(result_code);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_OTHERR);
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure() {
                // Transport failures post MSG_EERROR, which hides the progress bar and shows the
                // network error toast.
                mHandler.sendEmptyMessage(MSG_EERROR);
                Log.d("wl", "RetrievePasswordActivity onFailure");
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume takes the show/hide flag from the stored password-visibility state.
        isHiddenPass = SmuuApplication.getApplication().isUserPasswordShow();
        if (isHiddenPass) {
            mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPwdAgain.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mReturn) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (view == mGetVerification) {
            // Outer spaces are trimmed here; judgeFormat removes inner spaces in the field, and
            // the replace below strips them from this local copy before sending.
            String strTel = mEtPwdName.getText().toString().trim();
            if (judgeFormat(strTel)) {
                // The countdown starts once the format passes, before any reply arrives; an
                // account-error reply later unlocks the button.
                mHandler.sendEmptyMessage(MSG_COUNTDOWN);
                // Registered before each request so that the reply comes back to this screen's
                // callback.
                CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
                CallManager.getCallManager().httpGetForgetPawVCode(strTel.replace(" ", ""));
            }
        } else if (view == mLogin) {
            // Checks run in a fixed order and stop at the first failure: empty account, account
            // format, empty code, passwords differ, password shorter than 6. For example, matching
            // passwords "abc12" pass the equality check and fail on length, so mEtPwd gets the
            // six-character error.
            String strTel = mEtPwdName.getText().toString();
            String strVerf = mEtPwdRegister.getText().toString();
            String strPws = mEtPwd.getText().toString();
            String strPwsD = mEtPwdAgain.getText().toString();
            if (TextUtils.isEmpty(strTel)) {
                wrongFormat(MULL_P_E);
                return;
            }
            if (!judgeFormat(strTel)) {
                return;
            }
            if (strVerf.isEmpty()) {
                wrongFormat(REGIS);
                return;
            }
            if (!strPws.equals(strPwsD)) {
                wrongFormat(PASSW_SAME);
                return;
            }
            if (strPws.length() < 6) {
                wrongFormat(PASSW);
                return;
            }

            // The progress bar stays visible until mHandler handles a reset success, a reset
            // error, a network error or a parse error.
            mProgressBar.setVisibility(View.VISIBLE);
            CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
            CallManager.getCallManager().httpResetLogin(strTel.replace(" ", ""), strPws, strVerf);


        } else if (view == mHiddenPass || view == mHiddenPassBom) {
            // Both fields switch together, the cursor is put back at the end of each, and the flag
            // is saved so onResume restores it.
            isHiddenPass = !isHiddenPass;
            if (isHiddenPass) {
                mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mEtPwdAgain.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mEtPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mEtPwd.setSelection(mEtPwd.getText().toString().length());
            mEtPwdAgain.setSelection(mEtPwdAgain.getText().toString().length());
            SmuuApplication.getApplication().setUserPasswordShow(isHiddenPass);
        }
    }

    private boolean judgeFormat(String param) {
        int requestType = PHONE;
        if (param.equals("")) {
            wrongFormat(OTHER);
            return false;
        }
        if (param.contains(" ")) {
            param = param.replace(" ", "");
            mEtPwdName.setText(param);
        }
        boolean isLegal;
        if (param.contains("@")) {
            requestType = EMAIL;
            isLegal = CallManager.getCallManager().isEmail(param);
        } else {
            isLegal = CallManager.getCallManager().isPhoneNumber(param);
        }
        if (!isLegal) {
            wrongFormat(requestType);
        }
        return isLegal;
    }

    /**
     * Maps an error kind to feedback: field errors go on the account, password or confirm field, a
     * missing code gets a toast, and any other value, OTHER included, gets the last message on the
     * account field.
     */
    private void wrongFormat(int wrongType) {
        if (wrongType == PHONE) {
            mEtPwdName.setError(getString(R.string.activity_login_phone));
        } else if (wrongType == EMAIL) {
            mEtPwdName.setError(getString(R.string.activity_login_email));
        } else if (wrongType == REGIS) {
            Toast.makeText(RetrievePasswordActivity.this,
                    getString(R.string.activity_login_code), Toast.LENGTH_SHORT).show();
        } else if (wrongType == PASSW_SAME) {
            mEtPwdAgain.setError(getString(R.string.activity_login_error_pass));
        } else if (wrongType == PASSW) {
            mEtPwd.setError(getString(R.string.activity_login_six_pass));
        } else if (wrongType == MULL_P_E) {
            mEtPwdName.setError(getString(R.string.activity_login_phone_email_null));
        } else {
            mEtPwdName.setError(getString(R.string.activity_login_phone_email));
        }
    }

    /**
     * Built during construction on the main thread, so it runs on the main looper; the network
     * callbacks reach the views only through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {//获取验证码倒计时
                // Each tick shows the seconds left, keeps the button disabled, decrements and
                // reposts itself one second later. Starting at 60, the text reads 60 down to 1,
                // and the tick that finds 0 restores the button and resets the counter to 60.
                if (countDown_register > 0) {
                    mTvGetVerification.setText(countDown_register + getString(R.string.activity_loing_get_code_countdown));
                    mGetVerification.setEnabled(false);
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back_unclick));
                    countDown_register--;
                    mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    mTvGetVerification.setText(getString(R.string.activity_loing_get_code));
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back));
                    mGetVerification.setEnabled(true);
                    countDown_register = COUNTDOWN_GET_REGISTER / 1000;
                }
            } else if (msg.what == MSG_LONGIN) {//重置密码成功
                // Acts only when the last reply was a reset reply; code 1 answering the code
                // request changes nothing.
                if (isResetPass) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(RetrievePasswordActivity.this,
                            getString(R.string.activity_loing_user_change_success), Toast.LENGTH_SHORT).show();
                    toMainActivity();
                }
            } else if (msg.what == MSG_DERROR) {//验证码或账号错误
                // For a code-request error the button is unlocked at once and the counter is set
                // to 0, so the pending delayed tick ends the countdown through its reset branch.
                if (isResetPass) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(RetrievePasswordActivity.this,
                            getString(R.string.activity_loing_code_error), Toast.LENGTH_SHORT).show();
                } else {
                    mTvGetVerification.setText(getString(R.string.activity_loing_get_code));
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back));
                    mGetVerification.setEnabled(true);
                    countDown_register = 0;
                    Toast.makeText(RetrievePasswordActivity.this,
                            getString(R.string.activity_login_error_account), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == MSG_EERROR) {//网络错误
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(RetrievePasswordActivity.this,
                        getString(R.string.activity_http_failed), Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_OTHERR) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(RetrievePasswordActivity.this,
                        getString(R.string.reset_pass), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private CallManager.ResponseBodyString mResponseBodyString = null;

    /**
     * Opens LoginActivity after a successful reset; this activity is not finished here.
     */
    public void toMainActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts: it opens LoginActivity with the typed account in
        // "userid" and finishes, and the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("userid", mEtPwdName.getText().toString());
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the code and both password fields when the screen is destroyed.
        mEtPwd.setText("");
        mEtPwdAgain.setText("");
        mEtPwdRegister.setText("");
    }

}
