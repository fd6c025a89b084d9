/*
 * Shows a two-button confirmation dialog whose window spans the screen width over a transparent
 * background. Cancel only dismisses it, while ok invokes the optional callback and then dismisses
 * it; the root view consumes the touches it receives.
 */
package com.obveria.smuu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;

public class DeviceOutLoginDialog extends Dialog implements View.OnClickListener {
    public Context mContext;

    public View view;
    public RelativeLayout mCancel;
    public RelativeLayout mOk;
    public DeviceOutLoginDialog.OnDeviceOutLoginDialogClick mClick;

    public DeviceOutLoginDialog(Context context,  DeviceOutLoginDialog.OnDeviceOutLoginDialogClick click) {
        super(context);
        this.mContext = context;
        this.mClick = click;
        view = LayoutInflater.from(mContext).inflate(R.layout.login_out_dialog_view,null);
        init();
        setContentView(view);

        // These window settings come after setContentView. Of the two setLayout calls below, the
        // later one decides the final size: full width, with the height of the content.
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
         /*
         使dialog充满全屏
         */

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        /*
        设置透明背景
         */
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                /*
        使dialog充满宽 高为自己自定义xml的高
         */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int top = view.findViewById(R.id.device_out_dialog_view).getTop();
                int y = (int) event.getY();
                int action = event.getAction();
                // Returning true keeps touches on the root view from being handled further.
                return true;
            }
        });
    }

    /**
     * Called from the constructor once view is inflated; both ids must exist in the layout, or
     * setOnClickListener is invoked on null.
     */
    public void  init() {
        mCancel = view.findViewById(R.id.device_out_dialog_canal);
        mCancel.setOnClickListener(this);
        mOk = view.findViewById(R.id.device_out_dialog_ok);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == mCancel){
            dismiss();
        }else if(view == mOk){
            // The callback runs before dismiss, so it sees the dialog still showing; a null
            // callback is skipped.
            if(mClick != null){
                mClick.Click();
            }
            dismiss();
        }
    }

    public interface OnDeviceOutLoginDialogClick {
        void Click();
    }

}
