/*
 * Shows a two-button confirmation dialog built from an inflated layout. The cancel row only
 * dismisses it, while the ok row runs the caller's callback first and then dismisses it; a touch
 * listener on the root view consumes the touches it receives.
 */
package com.obveria.smuu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;

public class DeviceDisDialog extends Dialog implements View.OnClickListener {

    public Context mContext;

    public View view;
    public RelativeLayout mCancel;
    public RelativeLayout mOk;
    public DeviceDisDialog.OnDeviceDisDialogClick mClick;

    public DeviceDisDialog(Context context, DeviceDisDialog.OnDeviceDisDialogClick click) {
        super(context);
        this.mClick = click;
        this.mContext = context;

        // The layout must be inflated before init, which looks up both rows in it, and before
        // setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.device_connect_dis_dialog_view, null);
        init();
        setContentView(view);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int top = view.findViewById(R.id.device_dis_dialog_view).getTop();
                int y = (int) event.getY();
                int action = event.getAction();
                // Returning true consumes each touch on the root view.
                return true;
            }
        });
    }

    public void init() {
        mCancel = view.findViewById(R.id.device_dis_dialog_cance);
        mCancel.setOnClickListener(this);
        mOk = view.findViewById(R.id.device_dis_dialog_ok);
        mOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view == mCancel){
            dismiss();
        }else if(view == mOk){
            // A null callback is allowed; the dialog still closes after the check.
            if(mClick != null){
                mClick.Click();
            }
            dismiss();
        }
    }

    public interface OnDeviceDisDialogClick {
        void Click();
    }



}
