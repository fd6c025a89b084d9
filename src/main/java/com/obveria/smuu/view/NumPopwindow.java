/*
 * Shows a full-screen popup with one number wheel and reports the picked number as text to a
 * listener when OK is tapped. The constructor takes the range, start position and label from a
 * NumViewEn and passes them to init, which builds the wheel. adapterType 1 selects
 * NumerViewAdapter, and any other value selects NumerView2Adapter, both formatted "%02d". A tap
 * released above the content area closes the popup without reporting.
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

public class NumPopwindow extends PopupWindow implements View.OnClickListener {
	
	private View view;
	public OnWheelPopwindowListener mListener;
	private TextView mOk;
    private WheelView mWheelView;
	/**
	 * Changes only when the wheel reports a pick, so tapping OK without scrolling returns "1"
	 * whatever curr is.
	 */
	private String items = "1";
	/**
	 * Never assigned, so the callback always gets 0.
	 */
	private int index = 0;
	
	public NumPopwindow(Context context,  NumViewEn en , OnWheelPopwindowListener mListener ,int adapterType) {
        super(context);
        this.mListener = mListener;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.num_popwindow_view, null);
        
        // init needs view already inflated, since it looks up the wheel and OK button inside it.
        init(en.start,en.end,en.curr, en.text,adapterType);
        
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xd0000000);
        setBackgroundDrawable(dw);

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
        mWheelView = (WheelView) view.findViewById(R.id.wheel_popwindow_view_wheel);
        if(1==adapterType){
            mWheelView.setAdapter(new NumerViewAdapter(startNum, stopNum, "%02d"));
        }else{
            mWheelView.setAdapter(new NumerView2Adapter(startNum, stopNum, "%02d"));
        }
        mWheelView.setLabel(text);
        // curr is used as a position in the wheel, not as a number within the range.
        mWheelView.setCurrentItem(curr);
        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int value) {
            	items=""+value;
            }
        });

        mOk = (TextView) view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
	}
	
	/**
	 * Reports the current text only when a listener is set, then closes the popup in either case.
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
