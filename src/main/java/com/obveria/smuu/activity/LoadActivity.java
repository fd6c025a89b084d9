/*
 * Launch screen that checks the Android major version and then routes the user. A version below 5
 * shows a toast and kills the process five seconds later through the Handler, without setting a
 * layout. Otherwise a background thread waits two seconds and posts message 200. The main-thread
 * Handler then picks LoginActivity, GirlNavigationActivity or MainActivity from the login state,
 * the device type and the stored girl info. onDestroy interrupts the thread, so a sleep still in
 * progress ends without posting.
 */
package com.obveria.smuu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.util.SystemUtil;

public class LoadActivity extends Activity{

    private RelativeLayout mNext;
    private ToMainActiivtyThread toMainActiivtyThread;
    /**
     * Created on the main thread without a Looper argument, so it handles messages on that thread.
     * 200 navigates, 2000 shows the version toast and 2001 kills this process.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                // Message 200 can come from the button before the thread wakes. Interrupting it
                // makes the sleep throw, and run returns, so no second 200 is posted.
                if (toMainActiivtyThread != null) {
                    toMainActiivtyThread.interrupt();
                    toMainActiivtyThread = null;
                }
                toMainActivity();
            } else if (msg.what == 2000) {
                Toast.makeText(LoadActivity.this, R.string.activity_load_version_point, Toast.LENGTH_LONG).show();
            } else if (msg.what == 2001) {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // equalsVersion returns true when the version is too low. In that case no layout is set
        // and no thread is started.
        if(!equalsVersion()){
            setContentView(R.layout.load_activity_view_no_one_start);
            if (toMainActiivtyThread == null) {
                toMainActiivtyThread = new ToMainActiivtyThread();
                toMainActiivtyThread.start();
            }
        }

    }

    /**
     * 判断设备版本
     * @return  true表示版本过低，将退出应用；false继续
     */
    private boolean equalsVersion() {
        String system_version = SystemUtil.getSystemVersion();
        // Reads at most the first two characters: "4.4" gives 4, "10" gives 10 and "8,1" gives 8.
        // A one-character string keeps the default 5 and passes. The characters read must be
        // digits, or parseInt throws.
        char[] chars = system_version.toCharArray();
        int version = 5;
        if(chars.length>1){
            Character character1=chars[0];
            Character character2=chars[1];
            if(!character2.toString().equals(".")&&!character2.toString().equals(",")){
                version=Integer.parseInt(character1.toString()+character2.toString());
            }else{
                version=Integer.parseInt(character1.toString());
            }
        }
        Log.d("gy", "android version: " + version);
        // Both messages are queued together: the toast right away and the kill 5000 ms later.
        if (version < 5) {
            this.mHandler.sendEmptyMessage(2000);
            this.mHandler.sendEmptyMessageDelayed(2001, 5000);
            return true;
        }
        return false;
    }
    public void init(){
        // Lets the user skip the two-second wait by posting 200 at once.
        mNext = (RelativeLayout) findViewById(R.id.load_activity_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(200);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An interrupt during the sleep makes run return without posting 200.
        if (toMainActiivtyThread != null) {
            toMainActiivtyThread.interrupt();
            toMainActiivtyThread = null;
        }
    }

    public void toMainActivity(){
        boolean isLogin = SmuuApplication.getApplication().isUserLoginState();
        Intent intent;
        if(isLogin) {
            Log.e("gy", "Load_DeviceTypeWall_id: " + SmuuApplication.getApplication().getDeviceTypeWall());
            // Device type "02" users with no stored girl info go to the setup wizard first.
            if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
                if(SmuuApplication.getApplication().getGirlInfo()==null){
                    intent = new Intent(LoadActivity.this, GirlNavigationActivity.class);
                }else{
                    intent = new Intent(LoadActivity.this, MainActivity.class);
                }
            } else {
                intent = new Intent(LoadActivity.this, MainActivity.class);
            }
        } else {
            intent = new Intent(LoadActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the launch screen from the back stack.
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is consumed, so a single press cannot close the
        // launch screen. Repeated events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { return true; }
        return super.onKeyDown(keyCode, event);
    }
    public class ToMainActiivtyThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(200);
        }
    }

}
