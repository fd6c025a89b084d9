/*
 * Shows a full-screen popup with three rows for cancel, taking a photo and choosing an image, and
 * passes the chosen action to a callback. init finds the rows and routes their clicks to onClick.
 * Cancel closes the popup, while the photo and image rows send "photo" or "image" and leave the
 * popup open. A tap released above the content layout also closes it.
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

import com.obveria.smuu.R;

public class PhotoPopwindow extends PopupWindow implements View.OnClickListener {
	private View view;
	/**
	 * Public and may be null; null makes the photo and image rows do nothing.
	 */
	public OnImagePopWindowClick imagePopWindowClick;
	private RelativeLayout mCancel;
	private RelativeLayout mPhoto;
	private RelativeLayout mImage;
	
	
	
	public PhotoPopwindow(Context context , OnImagePopWindowClick imagePopWindowClick) {
        super(context);
        this.imagePopWindowClick = imagePopWindowClick;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.photo_popwindow_view, null);
        
        init();
        
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xd0000000);
        setBackgroundDrawable(dw);

        // Finger-up above the top of photo_content_layout closes the popup; all touches are
        // consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.photo_content_layout).getTop();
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

	public void init(){
		mCancel = (RelativeLayout) view.findViewById(R.id.photo_canal_layout) ;
		mPhoto = (RelativeLayout) view.findViewById(R.id.photo_photo_layout) ;
		mImage = (RelativeLayout) view.findViewById(R.id.photo_images_layout) ;
		
		mCancel.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mImage.setOnClickListener(this);
	}

	/**
	 * Only cancel closes the popup here, so after a "photo" or "image" callback the caller has to
	 * dismiss it.
	 */
	public void onClick(View v) {
		if (v == mCancel) {
			dismiss();
		}else if(v == mImage){
			if(imagePopWindowClick!=null){
				imagePopWindowClick.OnImagePopWindowClickItem("image");
			}
		}else if(v == mPhoto){
			if(imagePopWindowClick!=null){
				imagePopWindowClick.OnImagePopWindowClickItem("photo");
			}
		}
	}

	
    
    public interface OnImagePopWindowClick {
    	void OnImagePopWindowClickItem(String item);
    }

}
