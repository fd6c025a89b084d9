/*
 * Runs the change-password screen: it checks the old, new and confirmation entries locally, then
 * sends the old and new password through the shared CallManager and reports the outcome as a
 * toast. The server reply arrives in the ResponseBodyString callback. It is parsed there and
 * turned into a handler message, so the main thread hides the progress bar and shows the text. A
 * single show/hide flag sets the input type of all three fields. That flag is loaded from the
 * application in onResume and written back to it on each toggle.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mCheckPwd,mNewPwd,mPwd;
    private RelativeLayout mUpdatePwd;
    private ImageView mCheckPwdImage,mPwdImage,mNewPwdImage;
    private RelativeLayout mReturn;
    /**
     * Codes for failed local checks; they are only passed to wrongFormat and never reach the
     * handler.
     */
    private final int PWD_FONT_OLD = 0;
    private final int PWD_FONT_NEW = 1;
    private final int PWD_LENGTH_OLD = 2;
    private final int PWD_LENGTH_NEW = 3;
    private final int PWD_EQUALS_OLD = 4;
    private final int PWD_EQUALS_NEW = 5;
    private final int PWD_ERROR = 9;
    /**
     * Handler codes: the server's result_code is sent as the message code unchanged, so 1, 2 and 3
     * must match the server's meanings. PWD_ERROR shares the value 9 with MSG_OTHERR, so a reply
     * that cannot be parsed shows the same toast.
     */
    private final int MSG_LONGIN = 1;
    private final int MSG_DERROR = 2;
    private final int MSG_HTTP_ERROR = 3;
    private final int MSG_OTHERR = 9;
    private CallManager.ResponseBodyString mResponseBodyString = null;
    private ProgressBar mProgressBar;
    /**
     * Shared by all three fields, so tapping any eye icon switches all of them together.
     */
    private boolean isHiddenPass = false;

    /**
     * Created on the activity's thread, so each branch touches views safely. Each of the four
     * handled codes hides the progress bar before its toast; any other code matches no branch.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LONGIN) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(UpdatePwdActivity.this, R.string.activity_loing_user_change_success, Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_DERROR) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(UpdatePwdActivity.this, R.string.activity_login_error_pass, Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_HTTP_ERROR) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(UpdatePwdActivity.this, R.string.activity_http_failed, Toast.LENGTH_SHORT).show();
            }else if (msg.what == MSG_OTHERR) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(UpdatePwdActivity.this, R.string.reset_pass, Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pwd_activity_view);
        init();
    }
    public void init(){
        mUpdatePwd=findViewById(R.id.activity_update_pwd_ok);
        mProgressBar = findViewById(R.id.progressBar);
        mUpdatePwd.setOnClickListener(this);
        mCheckPwd=findViewById(R.id.activity_update_check_pwd);
        mCheckPwdImage=findViewById(R.id.activity_update_check_pwd_image);
        mCheckPwdImage.setOnClickListener(this);
        mNewPwd=findViewById(R.id.activity_update_new_pwd);
        mNewPwdImage=findViewById(R.id.activity_update_new_pwd_image);
        mNewPwdImage.setOnClickListener(this);
        mPwd=findViewById(R.id.activity_update_pwd);
        mPwdImage=findViewById(R.id.activity_update_pwd_image);
        mPwdImage.setOnClickListener(this);
        mReturn=findViewById(R.id.activity_update_return);
        mReturn.setOnClickListener(this);

        // Built once in init and handed to the CallManager singleton before each request.
        mResponseBodyString = new CallManager.ResponseBodyString() {

            @Override
            public void onResponseString(String response) {
                Log.d("wl","UpdatePwdActivity onResponseString : " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // A reply with any other protocol value sends no message at all.
                    if (jo.getString("protocol").equals("USER_UPDATEPWD_RSP")) {
                        // A missing or non-numeric result_code throws, and the catch below sends
                        // PWD_ERROR instead.
                        int code = Integer.parseInt(jo.getString("result_code"));
                        mHandler.sendEmptyMessage(code);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(PWD_ERROR);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Network failures use code 3, which the handler reports as an HTTP failure.
                mHandler.sendEmptyMessage(MSG_HTTP_ERROR);
                Log.d("wl","UpdatePwdActivity onFailure");
            }
        };


    }

    @Override
    public void onClick(View v) {
        if (mUpdatePwd == v) {
            String oldPass = mPwd.getText().toString();
            String newPass = mNewPwd.getText().toString();
            String doublePass = mCheckPwd.getText().toString();
            // Checks run in a fixed order and stop at the first failure, so one error marker shows
            // at a time. For example, old "abcdef", new "abc", confirm "abc" passes the first four
            // checks and fails only the new-length check.
            if (oldPass.isEmpty()){
                wrongFormat(PWD_FONT_OLD);
                return;
            }else if (oldPass.length() < 6) {
                wrongFormat(PWD_LENGTH_OLD);
                return;
            }else if(oldPass.equals(newPass)){
                wrongFormat(PWD_EQUALS_OLD);
                return;
            }else if(!newPass.equals(doublePass)){
                wrongFormat(PWD_EQUALS_NEW);
                return;
            }else if (newPass.length() < 6) {
                wrongFormat(PWD_LENGTH_NEW);
                return;
            }
            // Stays visible until the handler handles one of its four codes.
            mProgressBar.setVisibility(View.VISIBLE);
            // The callback must be registered before the request starts, or the reply would go to
            // whatever listener was set last.
            CallManager.getCallManager().setResponseBodyString(mResponseBodyString);
            CallManager.getCallManager().httpUpdatePwd(oldPass,newPass);

        }else if (v == mPwdImage||v == mNewPwdImage||v == mCheckPwdImage){
            // Every press flips the shared flag, whichever of the three icons was pressed.
            isHiddenPass = !isHiddenPass;
            if(isHiddenPass) {
                mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mCheckPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mCheckPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Puts each cursor back at the end of its text after the input type changes.
            mPwd.setSelection(mPwd.getText().toString().length());
            mNewPwd.setSelection(mNewPwd.getText().toString().length());
            mCheckPwd.setSelection(mCheckPwd.getText().toString().length());
            // Saved so the next onResume, here or on a new instance, restores the same choice.
            SmuuApplication.getApplication().setUserPasswordShow(isHiddenPass);
        }else if(v==mReturn){
            finish();
        }
    }
    /**
     * Turns a local check code into an error marker on the field at fault. The old-equals-new case
     * marks the new field, and the mismatch case marks the confirmation field.
     */
    private void wrongFormat(int type){
        if(type == PWD_FONT_OLD ){
            mPwd.setError(getString(R.string.activity_login_error_pass));
        }else if(type == PWD_LENGTH_OLD ){
            mPwd.setError(getString(R.string.activity_login_six_pass));
        }else if(type == PWD_EQUALS_OLD ){
            mNewPwd.setError(getString(R.string.activity_update_pwd_the_same));
        }else if(type == PWD_EQUALS_NEW ){
            mCheckPwd.setError(getString(R.string.activity_update_pwd_confirm_error));
        }else if(type == PWD_LENGTH_NEW ){
            mNewPwd.setError(getString(R.string.activity_login_six_pass));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is taken from the stored password-visibility state each time the screen
        // resumes.
        isHiddenPass = SmuuApplication.getApplication().isUserPasswordShow();

        // Same two input-type settings as the toggle in onClick, so resuming and toggling give the
        // same look.
        if(isHiddenPass) {
            mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mCheckPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mCheckPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; held-key repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
