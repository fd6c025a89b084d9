/*
 * Shows a full-screen popup holding a wheel of integers from min to max over a dimmed background.
 * The wheel starts at curIndex, and each selection updates the stored index and value text. The OK
 * button passes both to the listener and closes the popup, and an up event above the content block
 * closes it without reporting.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.view.wheel.NumerView2Adapter;
import com.obveria.smuu.view.wheel.OnItemSelectedListener;
import com.obveria.smuu.view.wheel.WheelView;

public class SingleWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The last selected value and wheel position; init overwrites both, so pressing OK without
     * moving the wheel reports the starting item.
     */
    private String items = "1";
    private int index=0;

    public WheelView mWheelView;
    private View view;
    private TextView mOk;
    public OnWheelPopwindowListener mListener;

    public SingleWindow(Context context, int min,int max,int curIndex, OnWheelPopwindowListener listener) {
        super(context);
        this.mListener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.girl_popwindow_view, null);
        init(min,max,curIndex);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xD0000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Touches that no child handled land here, in root-view coordinates; an up event
                // above the content block dismisses the popup.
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

    public void init(int min,int max,int curIndex) {
        mWheelView = view.findViewById(R.id.wheel_popwindow_view_wheel);
        // "%01d" pads to at least one digit, so values show as plain integers.
        NumerView2Adapter wheelView2Adapter = new NumerView2Adapter(min,max,"%01d");
        mWheelView.setAdapter(wheelView2Adapter);
        mWheelView.setCurrentItem(curIndex);
        index=curIndex;
        // For example, min 30 and curIndex 5 give index 5 and items "35".
        items=String.valueOf(min+curIndex);
        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int value) {
                // The wheel reports the selected value (min + index).
                items=String.valueOf(value);
                // Selecting 40 with min 30 gives index 10; the index is derived from the value,
                // not read from the wheel.
                index=value-min;
            }

        });

        mOk = view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mOk) {
            if (mListener != null) {
                Log.d("debug", "---------------------------onClick " + index);
                Log.d("debug", "---------------------------onClick " + items);
                // The listener gets the zero-based offset from min and the value as text; without
                // a listener the popup still closes.
                mListener.OnWheelPopwindowClick(index, items);
            }
            dismiss();
        }


    }
    public interface OnWheelPopwindowListener {
        void OnWheelPopwindowClick(int index, String items);
    }
}
