/*
 * Drives a registration screen where the user enters an account name (phone number or email), a
 * password twice, and must tick an agreement toggle. On the register button, input is checked
 * locally and then sent through CallManager with a callback. The callback parses the JSON reply
 * and turns its protocol and result code into a message for mHandler, so every view update happens
 * in handleMessage. The isRegister flag is set by the callback before it posts, and it tells the
 * handler which request a result code belongs to. On success the credentials are stored in the
 * application object and on storage, and the login screen opens.
 */
package com.obveria.smuu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.okhttp.CallManager;

import org.json.JSONObject;

public class QuickRegisterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mReturn, mGetVerification, mLogin;
    private ImageView mSelectIv;
    private TextView mTvGetVerification;
    private TextView mHelp, mHint1, mHint2;
    private LinearLayout mHint;
    private EditText mEtLoginName, mEtLoginRegister, mEtLoginPwd, mEtLoginPwdAgain;
    private ProgressBar mProgressBar;
    private CallManager.ResponseBodyString mResponseBodyString;
    private boolean isSelectHint;
    /**
     * Codes for wrongFormat that pick which field gets an error and which text is shown. OTHER (9)
     * also doubles as a handler message when parsing a reply fails.
     */
    private final int PHONE = 0, EMAIL = 1, REGIS = 2, PASSW = 3, HINTS = 4,
            NULL_P_E = 5, PASSW_FORMAT = 6, PASSW_ERROR = 7, PASSW_AGAIN_ERROR = 8,
            OTHER = 9;
    /**
     * The server's result_code is posted unchanged as msg.what, so these values must match its
     * numbering. A result_code of 1 reaches the success branch and 2 the error branch.
     */
    private final int MSG_LONGIN = 1, MSG_DERROR = 2, MSG_EERROR = 3, MSG_ALREADY = 4, MSG_OTHERR = 9;
    private final int MSG_COUNTDOWN = 11;
    private final int COUNTDOWN_GET_REGISTER = 1000 * 60;
    /**
     * Seconds left in the countdown shown on the verification button; it is reset to 60 once the
     * countdown reaches zero.
     */
    private int countDown_register = 60;
    /**
     * Set to true for a USER_REG_RSP reply and false for USER_REG_GETREGCODE_RSP; any other
     * protocol leaves it unchanged.
     */
    private boolean isRegister = false;
    /**
     * Captured on the register click and read back by the handler on success, so it must still
     * hold the submitted values when the reply arrives.
     */
    private String userid = "";
    private String pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_register_activity_view);
        // Must run after setContentView, because findViewById looks views up in the layout set
        // there.
        init();
        Log.d("wl", "------ QuickRegisterActivity onCreate");
    }

    @SuppressLint("SetTextI18n")
    public void init() {
        mReturn = findViewById(R.id.retrieve_activity_return);
        mHelp = findViewById(R.id.help);
        mGetVerification = findViewById(R.id.register_get_verification_layout);
        mLogin = findViewById(R.id.register_login_layout);
        mProgressBar = findViewById(R.id.progressBar);
        mTvGetVerification = findViewById(R.id.register_get_verification_tv);
        mSelectIv = findViewById(R.id.activity_login_hint_iv);
        mHint = findViewById(R.id.activity_login_hint_layout);
        mHint1 = findViewById(R.id.activity_login_hint_tv1);
        mHint2 = findViewById(R.id.activity_login_hint_tv2);

        mEtLoginName = findViewById(R.id.login_name_et);
        mEtLoginName.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        mEtLoginName.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtLoginRegister = findViewById(R.id.login_register_et);
        mEtLoginPwd = findViewById(R.id.login_pwd_et);
        mEtLoginPwdAgain = findViewById(R.id.login_pwd_again_et);

        mReturn.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mGetVerification.setOnClickListener(this);
        mSelectIv.setOnClickListener(this);
        mHint.setOnClickListener(this);
        mHint1.setOnClickListener(this);
        mHint2.setOnClickListener(this);

        // The callback touches no views itself; it only posts messages, so all UI work runs in
        // handleMessage on the handler's looper.
        mResponseBodyString = new CallManager.ResponseBodyString() {
            @Override
            public void onResponseString(String responseStr) {
                Log.d("wl", "RegisterActivity onResponseString 1: " + responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // isRegister is set before any message is posted, because the handler branches
                    // on it for the same result code.
                    if (jsonObject.getString("protocol").equals("USER_REG_GETREGCODE_RSP")) {
                        isRegister = false;
                    } else if (jsonObject.getString("protocol").equals("USER_REG_RSP")) {
                        isRegister = true;
                    }
                    String result_code = jsonObject.getString("result_code");
                    // A missing key or a non-numeric result_code throws and lands in the catch
                    // block, which posts OTHER.
                    int message = Integer.parseInt(result_code);
                    // A result_code of 0 with exactly this msg text is remapped to MSG_ALREADY.
                    // Every other code goes out unchanged, e.g. result_code "2" reaches the
                    // MSG_DERROR branch.
                    if (message == 0 && jsonObject.getString("msg").equals("userid已被注册")) {
                        mHandler.sendEmptyMessage(MSG_ALREADY);
                    } else {
                        mHandler.sendEmptyMessage(message);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(OTHER);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure hides the progress bar and shows the network-failure toast.
                mHandler.sendEmptyMessage(MSG_EERROR);
                Log.d("wl", "RegisterActivity onFailure");
            }
        };
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, not by resource id.
        if (v == mReturn) {
            startActivity(new Intent(QuickRegisterActivity.this, LoginActivity.class));
        } else if (v == mHelp) {
            startActivity(new Intent(QuickRegisterActivity.this, HelpActivity.class));
        } else if (v == mGetVerification) {
            // 快速注册不需要验证码，点击无操作
        } else if (v == mLogin) {
            // Checks run in order: empty name, then judgeFormat (agreement toggle and phone/email
            // format), then password length of at least 6, then a match with the repeat field. The
            // first failing check shows its error and stops. For example, "abc" with the toggle on
            // has no '@', fails isPhoneNumber, and gets the PHONE error.
            userid = mEtLoginName.getText().toString();
            pwd = mEtLoginPwd.getText().toString();
            String pwdagain = mEtLoginPwdAgain.getText().toString();
            if (TextUtils.isEmpty(userid)) {
                wrongFormat(NULL_P_E);
                return;
            }
            if (judgeFormat(userid)) {
                if (pwd.length() < 6) {
                    wrongFormat(PASSW);
                    return;
                }
                if (!pwd.equals(pwdagain)){
                    wrongFormat(PASSW_AGAIN_ERROR);
                    return;
                }

                // judgeFormat strips spaces only from its own copy and from the field, so userid
                // still holds them here and needs the same replacement before sending.
                userid = userid.replace(" ", "");
                // The progress bar stays visible until a handler branch hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                // The callback is registered on the object returned by getCallManager before the
                // request, so the reply is routed to this screen's callback.
                CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
                CallManager.getCallManager().httpResgisterLogin(userid, pwd, "REGISTER_CODE_PLACEHOLDER");
            }
        } else if (v == mSelectIv || v == mHint || v == mHint1) {
            // The icon and both hint views flip the same agreement flag, and judgeFormat requires
            // it to be true.
            isSelectHint = !isSelectHint;
            setSelectHintBg(isSelectHint);
        } else if (v == mHint2) {
            Intent intent = new Intent(QuickRegisterActivity.this, SetActivityUserAgreement.class);
            startActivity(intent);
        }
    }

    private void setSelectHintBg(boolean selected) {
        Log.d("gy", "setSelectHintBg : " + selected);
        if (selected) {
            mSelectIv.setBackgroundResource(R.drawable.switch_select);
        } else {
            mSelectIv.setBackgroundResource(R.drawable.switch_unselect);
        }
    }

    /**
     * Returns true only when the text is a valid email (if it contains '@') or a valid phone
     * number, and the agreement toggle is on. An unticked toggle overrides a valid format and
     * yields the HINTS toast. Empty text yields the OTHER error.
     */
    private boolean judgeFormat(String text) {
        if (text.equals("")) {
            wrongFormat(OTHER);
            return false;
        }
        if (text.contains(" ")) {
            text = text.replace(" ", "");
            mEtLoginName.setText(text);
        }
        boolean isLegal;
        int wrongType;
        if (text.contains("@")) {
            wrongType = EMAIL;
            isLegal = CallManager.getCallManager().isEmail(text);
        } else {
            wrongType = PHONE;
            isLegal = CallManager.getCallManager().isPhoneNumber(text);
        }
        if (!isSelectHint) {
            wrongType = HINTS;
            isLegal = false;
        }
        if (!isLegal) {
            wrongFormat(wrongType);
        }
        return isLegal;
    }

    /**
     * Name and password problems become setError on the matching field, while REGIS and HINTS
     * become toasts. Unlisted codes such as OTHER, PASSW_FORMAT and PASSW_ERROR fall through to
     * the generic phone/email error.
     */
    private void wrongFormat(int rules) {
        if (rules == PHONE) {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone));
        } else if (rules == EMAIL) {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_email));
        } else if (rules == REGIS) {
            Toast.makeText(this, getResources().getString(R.string.activity_login_code), Toast.LENGTH_SHORT).show();
        } else if (rules == PASSW) {
            mEtLoginPwd.setError(getResources().getString(R.string.activity_login_six_pass));
        }else if (rules == PASSW_AGAIN_ERROR){
            mEtLoginPwdAgain.setError(getResources().getString(R.string.activity_login_error_pass));
        } else if (rules == HINTS) {
            Toast.makeText(this, getString(R.string.activity_login_hint3), Toast.LENGTH_SHORT).show();
        } else if (rules == NULL_P_E) {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone_email_null));
        } else {
            mEtLoginName.setError(getResources().getString(R.string.activity_login_phone_email));
        }
    }

    public Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // Each tick shows the remaining seconds, disables the button, decrements, and reposts
            // itself after 1000 ms. Starting from 60, it runs 60 ticks before the else branch
            // restores the button and resets the count to 60.
            if (msg.what == MSG_COUNTDOWN) {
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
                    countDown_register = 60;
                }
            } else if (msg.what == MSG_LONGIN) {
                // Acts only for a register reply: it hides the progress bar, stores userid and pwd
                // in the application object, writes them to storage, then opens the login screen.
                if (isRegister) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(QuickRegisterActivity.this, getString(R.string.activity_loing_user_resgit_success), Toast.LENGTH_SHORT).show();

                    SmuuApplication.getApplication().setUserId(userid);
                    SmuuApplication.getApplication().setPwd(pwd);
                    saveFileForJson(userid,pwd);
                    toMainActivity();
                }
            } else if (msg.what == MSG_DERROR) {
                // The same code means a failed registration when isRegister is true, and a
                // rejected code request otherwise.
                if (isRegister) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(QuickRegisterActivity.this, getString(R.string.activity_loing_code_error), Toast.LENGTH_SHORT).show();
                } else {
                    mTvGetVerification.setText(getString(R.string.activity_loing_get_code));
                    mGetVerification.setBackground(getDrawable(R.drawable.login_button_back));
                    mGetVerification.setEnabled(true);
                    // Zeroing the counter makes any pending countdown tick take its reset branch
                    // instead of decrementing further.
                    countDown_register = 0;
                    Toast.makeText(QuickRegisterActivity.this, getString(R.string.activity_loing_user_again), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == MSG_EERROR) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(QuickRegisterActivity.this, getString(R.string.activity_http_failed), Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_ALREADY) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(QuickRegisterActivity.this, getString(R.string.activity_loing_user_again), Toast.LENGTH_SHORT).show();
            } else {
                // Any other code, including OTHER from a parse failure or an unmapped result_code,
                // hides the progress bar and shows a generic toast.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(QuickRegisterActivity.this, getString(R.string.reset_pass), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void saveFileForJson(String userid,String password) {
        // API 29 and above use the MediaStore helpers, while older versions use the folder
        // helpers. In both paths the new account is written only if the search call made with true
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isDelete = searchAccountInMediaStore(true, null, null);
            Log.d("gy", "isDelete: " + isDelete);
            if (isDelete)
                saveAccountInMediaStore(userid,password);
        } else {
            boolean isDelete2 = searchAccountInFolder(true, null, null);
            Log.d("gy", "isDelete2: " + isDelete2);
            if (isDelete2)
                saveAccountInFolder(userid,password);
        }
    }

    /**
     * 注册成功后返回登录界面
     */
    public void toMainActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // This screen is not finished here, so it stays in the back stack beneath the login
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key counts (repeat count 0); it opens the login screen
        // and finishes this one. The event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(QuickRegisterActivity.this, LoginActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the password and code fields when the screen is destroyed.
        mEtLoginPwd.setText("");
        mEtLoginRegister.setText("");
    }
}
