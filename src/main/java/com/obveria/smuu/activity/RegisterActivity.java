/*
 * Runs the sign-up screen, where the user enters a phone number or email, fetches a verification
 * code, sets a password and registers. Click handling in onClick checks input through judgeFormat
 * and wrongFormat and then sends requests through the shared CallManager with mResponseBodyString
 * as the callback. That callback turns each JSON reply into a message for mHandler, and mHandler
 * updates the UI. The isRegister flag records which request the last reply belonged to, and
 * countDown_register drives the one-second countdown on the get-code button.
 */
package com.obveria.smuu.activity;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obveria.smuu.R;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.view.MyTextView;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /** UI **/
    private RelativeLayout mReturn,mGetVerification,mLogin;
    private TextView mHelp,mHint1,mHint2;
    private MyTextView mTvGetVerification;
    private EditText mEtLoginName,mEtLoginPwd,mEtLoginPwdAgain,mEtLoginRegister;
    private ImageView mSelectIv;
    private LinearLayout mHint;
    private ProgressBar mProgressBar;
    /** VALUE **/
    private final int PHONE = 0,EMAIL = 1,REGIS = 2,PASSW = 3,HINTS = 4,NULL_P_E = 5,
            PASSW_FORMAT  = 6, PASSW_ERROR = 7,PASSW_AGAIN_ERROR = 8, OTHER = 9;
    /**
     * Message codes for mHandler; the server's result_code is sent as the message code itself, so
     * a result of 1, 2 or 3 picks a matching branch and any other value falls to the last branch.
     */
    private final int MSG_LONGIN = 1,MSG_DERROR = 2,MSG_EERROR = 3,MSG_OTHERR = 9;
    private final int MSG_COUNTDOWN = 11;
    private final int COUNTDOWN_GET_REGISTER = 60 * 1000;
    private boolean isSelectHint,isRegister = false;
    /**
     * Seconds left before the get-code button is enabled again; shown, then decremented once per
     * MSG_COUNTDOWN tick, and put back to 60 when it reaches zero.
     */
    private int countDown_register = 60;

    /**
     * Handed to CallManager before each request, so the same callback serves both the get-code and
     * the register replies.
     */
    private CallManager.ResponseBodyString mResponseBodyString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_view);
        init();
        Log.d("wl","------ RegisterActivity onCreate");
    }
    public void init(){
        mReturn = (RelativeLayout)findViewById(R.id.retrieve_activity_return);
        mHelp = (TextView)findViewById(R.id.help);
        mGetVerification = (RelativeLayout)findViewById(R.id.register_get_verification_layout);
        mLogin = (RelativeLayout)findViewById(R.id.register_login_layout);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mTvGetVerification = (MyTextView)findViewById(R.id.register_get_verification_tv);
        mSelectIv = (ImageView) findViewById(R.id.activity_login_hint_iv);
        mHint = (LinearLayout)findViewById(R.id.activity_login_hint_layout);
        mHint1 = (TextView)findViewById(R.id.activity_login_hint_tv1);
        mHint2 = (TextView)findViewById(R.id.activity_login_hint_tv2);

        mEtLoginName = (EditText)findViewById(R.id.login_name_et);
        mEtLoginName.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtLoginName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtLoginRegister = (EditText)findViewById(R.id.login_register_et);
        mEtLoginPwd = (EditText)findViewById(R.id.login_pwd_et);
        mEtLoginPwdAgain = (EditText)findViewById(R.id.login_pwd_again_et);
        mReturn.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mGetVerification.setOnClickListener(this);
        mSelectIv.setOnClickListener(this);
        mHint.setOnClickListener(this);
        mHint1.setOnClickListener(this);
        mHint2.setOnClickListener(this);

        // Replies may arrive on whichever thread CallManager uses, so the callback does no UI work
        // itself and only posts a message code to mHandler.
        mResponseBodyString = new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String s) {
                Log.d("wl","RegisterActivity onResponseString 1: "+s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    // The protocol field tells which request this reply answers; mHandler reads
                    // isRegister to choose a toast, so it must be set before the message is sent.
                    if(jsonObject.getString("protocol").equals("USER_REG_GETREGCODE_RSP")){
                        isRegister = false;
                    }else if(jsonObject.getString("protocol").equals("USER_REG_RSP")){
                        isRegister = true;
                    }
                    // A missing field, bad JSON or a non-numeric result_code throws and lands in
                    // the catch block below, which reports OTHER.
                    int result = Integer.parseInt(jsonObject.getString("result_code"));
                    mHandler.sendEmptyMessage(result);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(OTHER);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                // A failed request maps to MSG_EERROR, which hides the progress bar and shows the
                // network-failure toast.
                mHandler.sendEmptyMessage(MSG_EERROR);
                Log.d("wl","RegisterActivity onFailure");
            }
        };
    }
    @Override
    public void onClick(View v) {
        if(v == mReturn){
            startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
        }else if(v == mHelp){
            startActivity(new Intent(RegisterActivity.this,HelpActivity.class));
        }else if(v == mGetVerification){
            // judgeFormat shows its own error when the input is rejected, so nothing else needs
            // doing here before returning.
            String number = mEtLoginName.getText().toString().trim();
            boolean isOk = judgeFormat(number);
            if(!isOk){
                return;
            }
            /** 获取验证码 **/
            mHandler.sendEmptyMessage(MSG_COUNTDOWN);
            CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
            CallManager.getCallManager().httpGetResgisterVCode(number.replace(" ", ""));
        }else if(v == mLogin){
            // Not trimmed here, but judgeFormat strips spaces and writes the result back into the
            // field, and the request below strips them again.
            String textNum = mEtLoginName.getText().toString();
            String textCode = mEtLoginRegister.getText().toString();
            String textPsss = mEtLoginPwd.getText().toString();
            String textPssAgain = mEtLoginPwdAgain.getText().toString();
            if(TextUtils.isEmpty(textNum)){
                wrongFormat(NULL_P_E);
                return;
            }

            boolean isOk = judgeFormat(textNum);
            if(isOk){
                /** 判断验证码 **/
                if(textCode.isEmpty()){
                    wrongFormat(REGIS);
                    return;
                }
                if(textPsss.length() < 6){
                    wrongFormat(PASSW);
                    return;
                }
                if(!textPsss.equals(textPssAgain)){
                    wrongFormat(PASSW_AGAIN_ERROR);
                    return;
                }
                mProgressBar.setVisibility(View.VISIBLE);
                /** 注册账号登陆 **/
                CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
                CallManager.getCallManager().httpResgisterLogin(textNum.replace(" ", ""),textPsss,textCode);
            }
        }else if(v == mSelectIv || v == mHint || v == mHint1){
            isSelectHint = !isSelectHint;
            setSelectHintBg(isSelectHint);
        }else if(v == mHint2){
            Intent intent = new Intent(RegisterActivity.this, SetActivityUserAgreement.class);
            startActivity(intent);
        }
    }
    private void setSelectHintBg(boolean value){
        Log.d("gy","setSelectHintBg : "+value);
        if(value){
            mSelectIv.setBackgroundResource(R.drawable.switch_select);
        }else{
            mSelectIv.setBackgroundResource(R.drawable.switch_unselect);
        }
    }
    /**
     * Returns true only when the text is a valid email (if it contains '@') or a valid phone
     * number, and the agreement box is ticked. For example "12 34" becomes "1234" in both the
     * variable and the field, then goes to the phone check; an empty string reports OTHER.
     */
    private boolean judgeFormat(String s){
        boolean isOk = false;
        int format = PHONE;
        if(s.equals("")){
            format = OTHER;
        }else{
            if(s.contains(" ")){
                s = s.replace(" ","");
                mEtLoginName.setText(s);
            }
            if(s.contains("@")){
                isOk = CallManager.getCallManager().isEmail(s);
                format = EMAIL;
            }else{
                isOk = CallManager.getCallManager().isPhoneNumber(s);
            }
            // The agreement check overrides the format result, so a well-formed number is still
            // rejected with the HINTS toast while the box is unticked.
            if(!isSelectHint){
                format = HINTS;
                isOk = false;
            }
        }
        if(!isOk){
            wrongFormat(format);
        }
        return isOk;
    }

    /**
     * Created as the activity is built with the no-argument Handler constructor, so it is bound to
     * the main thread's looper and all of its UI work runs there.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_COUNTDOWN){
                // Each tick shows the current count, decrements it and posts the next tick one
                // second later; starting from 60 the button shows 60 down to 1 and is enabled
                // again on the 61st tick.
                if(countDown_register > 0){
                    mTvGetVerification.setText(countDown_register+getString(R.string.activity_loing_get_code_countdown));
                    mGetVerification.setEnabled(false);
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back_unclick));
                    countDown_register --;
                    mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN,1000);
                }else{
                    mTvGetVerification.setText(getString(R.string.activity_loing_get_code));
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back));
                    mGetVerification.setEnabled(true);
                    countDown_register = 60;
                }
            }else if(msg.what == MSG_LONGIN){
               // A result of 1 is acted on only for the register reply; a result of 1 for the
               // get-code request changes nothing here.
               if(isRegister){/** 注册登陆 */
                   mProgressBar.setVisibility(View.GONE);
                   Toast.makeText(RegisterActivity.this,getString(R.string.activity_loing_user_resgit_success),Toast.LENGTH_SHORT).show();
                   toMainActivity();
               }
            }else if(msg.what == MSG_DERROR){
                if(isRegister){/** 注册登陆 */
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(RegisterActivity.this,getString(R.string.activity_loing_code_error),Toast.LENGTH_SHORT).show();
                }else{/** 获取验证码 */
                    mTvGetVerification.setText(getString(R.string.activity_loing_get_code));
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back));
                    mGetVerification.setEnabled(true);
                    countDown_register = 0;
                    Toast.makeText(RegisterActivity.this,getString(R.string.activity_loing_user_again),Toast.LENGTH_SHORT).show();
                }
            }else if(msg.what == MSG_EERROR){
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(RegisterActivity.this,getString(R.string.activity_http_failed),Toast.LENGTH_SHORT).show();
            }else {
                // Any other result code, including OTHER from a parse failure, lands here.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(RegisterActivity.this,getString(R.string.reset_pass),Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Field-level problems are shown with setError on the matching EditText, while missing-code
     * and agreement problems use a toast; unmatched codes, including OTHER, show the generic
     * phone-or-email error.
     */
    private void wrongFormat(int format){
        if(format == PHONE){
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone));
        }else if(format == EMAIL){
            mEtLoginName.setError(getResources().getString(R.string.activity_login_email));
        }else if(format == REGIS){
            Toast.makeText(RegisterActivity.this,getResources().getString(R.string.activity_login_code),Toast.LENGTH_SHORT).show();
        }else if(format == PASSW){
            mEtLoginPwd.setError(getResources().getString(R.string.activity_login_six_pass));
        }else if(format == PASSW_AGAIN_ERROR){
            mEtLoginPwdAgain.setError(getResources().getString(R.string.activity_login_error_pass));
        }else if(format == HINTS){
            Toast.makeText(RegisterActivity.this,getString(R.string.activity_login_hint3),Toast.LENGTH_SHORT).show();
        }else if(format == NULL_P_E){
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone_email_null));
        }else {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone_email));
        }
    }
    /**
     * Despite its name it opens LoginActivity after a successful registration.
     */
    public void toMainActivity(){
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is handled; LoginActivity is started and this
        // activity finished, and the key is still passed on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent home = new Intent(RegisterActivity.this, LoginActivity.class);
            startActivity(home);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the password and code fields when the activity is torn down; the
        // repeated-password field is left as it is.
        mEtLoginPwd.setText("");
        mEtLoginRegister.setText("");
    }
}
