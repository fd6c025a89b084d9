/*
 * Shows device dial thumbnails in a RecyclerView. Each item has a picture and a title taken from a
 * SmartWallAdapterEn entry. At bind time the picture is decoded from its resource id and wrapped
 * in a rounded drawable, made circular when the device's "dial" model is "2" and given 10dp
 * corners otherwise. Tapping a picture passes the view and its entry to the listener set through
 * setMoreWallDialImgOnClickListener.
 */
package com.obveria.smuu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.SmartWallAdapterEn;
import com.obveria.smuu.view.UIUtils;

import java.util.List;

public class MoreWallAdapter extends RecyclerView.Adapter {

    private List<SmartWallAdapterEn> enList;
    private Context context;
    public MoreWallDialImgOnClickListener moreWallDialImgOnClickListener;
    public void setMoreWallDialImgOnClickListener(MoreWallDialImgOnClickListener moreWallDialImgOnClickListener) {
        this.moreWallDialImgOnClickListener = moreWallDialImgOnClickListener;
    }

    /**
     * Keeps the caller's list object; changes to it show only after the caller notifies the
     * adapter.
     */
    public MoreWallAdapter(Context context, List<SmartWallAdapterEn> dialList) {
        this.context = context;
        this.enList = dialList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.smart_fragment_wall_item_view, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MainViewHolder.
        bindTypeMain((MainViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return enList.size();
    }


    private void bindTypeMain(MainViewHolder holder, int position) {
        // The bitmap is decoded anew on every bind, including when a recycled holder is rebound.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), enList.get(position).imageId);
        String model = SmuuApplication.getApplication().getDeviceModel("dial");
        RoundedBitmapDrawable roundedBitmapDrawable= RoundedBitmapDrawableFactory.create(context.getResources(),bitmap);
        // Model "2" gets a circular picture; any other value, including null, gets 10dp rounded
        // corners.
        if ("2".equals(model)) {
            roundedBitmapDrawable.setCircular(true);//圆形
        } else {
            roundedBitmapDrawable.setCornerRadius(UIUtils.dp2px(context,10));//圆角
        }
        holder.mDialImg.setImageDrawable(roundedBitmapDrawable);
        holder.mName.setText(enList.get(position).title);
        // A new click handler is set on each bind, so a recycled holder reports the entry at the
        // position it was last bound to.
        holder.mDialImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWallDialImgOnClickListener.OnClick(v,enList.get(position));
            }
        });
    }



    public static class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView mDialImg;
        private TextView mName;

        public MainViewHolder(View itemView) {
            super(itemView);
            mDialImg = itemView.findViewById(R.id.smart_fragment_wall_item_image);
            mName = itemView.findViewById(R.id.smart_fragment_wall_item_name);
        }
    }
    public interface MoreWallDialImgOnClickListener{
        void OnClick(View view, SmartWallAdapterEn smartWallAdapterEn);
    }

}
