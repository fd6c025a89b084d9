/*
 * Shows a full-screen popup with two labelled choices over a dimmed background. Tapping a choice
 * passes its label string to the listener and closes the popup, and lifting a finger above the
 * content block closes it without a choice.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.smuu.R;

public class SexWindow extends PopupWindow implements View.OnClickListener {
    public Context mContext;
    public LayoutInflater mInflater;
    public View view;
    public onSexPopwindowListener mListener;
    private RelativeLayout mMale;
    private RelativeLayout mFemale;
    private TextView mItemText1;
    private TextView mItemText2;
    private String mItemString1;
    private String mItemString2;

    public SexWindow(Context context, String item1, String item2,onSexPopwindowListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        // init reads the item strings, so the fields are assigned after inflation and before init
        // is called.
        view = LayoutInflater.from(context).inflate(R.layout.sex_window_view, null);
        mItemString1=item1;
        mItemString2=item2;
        init();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB black with alpha 0xD0, so the screen behind shows through dimmed.
        ColorDrawable dw = new ColorDrawable(0xD0000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is relative to the root view, and only touches no child handled
                // arrive here; an up event above the content block's top edge dismisses the popup.
                int height = view.findViewById(R.id.sex_pop_content_layout).getTop();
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


    public void init() {
        mMale= view.findViewById(R.id.sex_pop_male_layout);
        mMale.setOnClickListener(this);
        mFemale= view.findViewById(R.id.sex_pop_female_layout);
        mFemale.setOnClickListener(this);
        mItemText1=view.findViewById(R.id.pop_item_text1);
        mItemText2=view.findViewById(R.id.pop_item_text2);
        mItemText1.setText(mItemString1);
        mItemText2.setText(mItemString2);
    }

    @Override
    public void onClick(View v) {
        // The male row reports item1 and the female row item2; the popup closes even when no
        // listener is set.
        if (v == mMale ){
            if (mListener != null) {
                mListener.onSexPopwindowClick(mItemString1);
            }
            dismiss();

        } else if (v == mFemale){
            if (mListener != null) {
                mListener.onSexPopwindowClick(mItemString2);
            }
            dismiss();

        }

    }

    public interface onSexPopwindowListener {
        void onSexPopwindowClick(String item);
    }

}
