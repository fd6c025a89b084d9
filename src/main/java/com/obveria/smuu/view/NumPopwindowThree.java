/*
 * Shows a full-screen popup from the birthday layout that holds three wheels, and reports a picked
 * number as text when OK is tapped. init gives the year, month and day wheels the same
 * start-to-end range and "%02d" format. The adapter is NumerViewAdapter when adapterType is 1 and
 * NumerView2Adapter otherwise. Only the year wheel is moved to curr and given a listener, so the
 * reported value comes from that wheel alone and the month and day wheels do not affect it. A tap
 * released above the content area closes the popup.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.view.wheel.NumViewEn;
import com.obveria.smuu.view.wheel.NumerView2Adapter;
import com.obveria.smuu.view.wheel.NumerViewAdapter;
import com.obveria.smuu.view.wheel.OnItemSelectedListener;
import com.obveria.smuu.view.wheel.WheelView;

public class NumPopwindowThree extends PopupWindow implements View.OnClickListener {
	
	private View view;
	public OnWheelPopwindowListener mListener;
	private TextView mOk;
	private WheelView mWheelView_y;
    private WheelView mWheelView_m;
    private WheelView mWheelView_d;
	/**
	 * Holds the year wheel's last pick; it stays "1" until that wheel reports.
	 */
	private String items = "1";
	/**
	 * Never assigned, so callbacks always receive 0.
	 */
	private int index = 0;
	
	public NumPopwindowThree(Context context,  NumViewEn en , OnWheelPopwindowListener mListener ,int adapterType) {
        super(context);
        this.mListener = mListener;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.num_popwindow_view_birthday, null);
        
        init(en.start,en.end,en.curr, en.text,adapterType);
        
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xd0000000);
        setBackgroundDrawable(dw);

        // Dismisses on finger-up above the content layout's top, and returns true to consume every
        // touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.wheel_pop_content_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                    	dismiss();
                    }
                }
                return true;
            }
        });
    }

	public void init(int startNum,int stopNum,int curr,String text,int adapterType){
		mWheelView_y = (WheelView) view.findViewById(R.id.wheel_popwindow_view_wheel_year);
		mWheelView_m = (WheelView) view.findViewById(R.id.wheel_popwindow_view_wheel_month);
		mWheelView_d = (WheelView) view.findViewById(R.id.wheel_popwindow_view_wheel_day);
        if(1==adapterType){
        	mWheelView_y.setAdapter(new NumerViewAdapter(startNum, stopNum, "%02d"));
        	mWheelView_m.setAdapter(new NumerViewAdapter(startNum, stopNum, "%02d"));
        	mWheelView_d.setAdapter(new NumerViewAdapter(startNum, stopNum, "%02d"));
        }else{
        	mWheelView_y.setAdapter(new NumerView2Adapter(startNum, stopNum, "%02d"));
        	mWheelView_m.setAdapter(new NumerView2Adapter(startNum, stopNum, "%02d"));
        	mWheelView_d.setAdapter(new NumerView2Adapter(startNum, stopNum, "%02d"));
        }
        // Month and day wheels are left where their adapters start.
        mWheelView_y.setCurrentItem(curr);
        // Only this wheel writes items, so the month and day picks never reach the callback.
        mWheelView_y.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int value) {
            	items=""+value;
            }
        });

        mOk = (TextView) view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
	}
	
	/**
	 * Sends the year wheel's text when a listener exists, then always closes the popup.
	 */
	public void onClick(View v) {
		if (v == mOk) {
			if(mListener != null){
				mListener.OnWheelPopwindowClick(index,items);
			}
			dismiss();
		}
		
	}

	
    
    public interface OnWheelPopwindowListener {
    	void OnWheelPopwindowClick(int index,String items);
    }

}
