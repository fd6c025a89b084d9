/*
 * Builds a two-level list in which each outer row shows a category title, a More button and a
 * three-column grid. The grid is filled by SmartFragmentAdapterItemAdapter with at most three of
 * that category's dials. Taps on a grid dial go to pushDialImgOnClickListener, and taps on More
 * pass the category's name id and its full dial list to moreDialImgOnClickListener. Neither
 * listener is null-checked, so both must be set before the rows can be tapped.
 */
package com.obveria.smuu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.SmartWallAdapterEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter with one row per category. mCategoryNameIds and mData are read at the same
 * position, so mCategoryNameIds needs at least mData.size() entries.
 */
public class SmartFragmentItemAdapter extends RecyclerView.Adapter {
    public Context mContext;
    public List<Integer> mCategoryNameIds;
    public List<List<SmartWallAdapterEn>> mData;
    public MoreDialImgOnClickListener moreDialImgOnClickListener;
    public PushDialImgOnClickListener pushDialImgOnClickListener;

    public void setMoreDialImgOnClickListener(MoreDialImgOnClickListener moreDialImgOnClickListener) {
        this.moreDialImgOnClickListener = moreDialImgOnClickListener;
    }

    public void setPushDialImgOnClickListener(PushDialImgOnClickListener pushDialImgOnClickListener) {
        this.pushDialImgOnClickListener = pushDialImgOnClickListener;
    }

    public  SmartFragmentItemAdapter(Context context,List<Integer> categoryNameIds,List<List<SmartWallAdapterEn>> data){
        this.mCategoryNameIds = categoryNameIds;
        this.mContext = context;
        this.mData = data;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout, so viewType is ignored and onBindViewHolder can cast to
        // MainViewHolder without checking.
        return new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_smart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTypeMain((MainViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        // The row count follows mData alone, not mCategoryNameIds.
        return mData.size();
    }

    private void bindTypeMain(MainViewHolder holder,int position) {

        // Device type "02" uses the pink theme
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            // The device type is an app-wide value, so every row takes the same branch; when the
            // check fails, mIcon keeps the layout's own background.
            holder.mIcon.setBackgroundColor(mContext.getResources().getColor(R.color.girl_pink));
        }
        // The entry is a string resource id, so setText(int) resolves it through the app
        // resources.
        holder.mClassification.setText(mCategoryNameIds.get(position));
        // A new layout manager and a new inner adapter are made on every bind, so a recycled
        // holder's grid is replaced, not updated.
        holder.mRecyclerView.setLayoutManager(new GridLayoutManager(holder.mRecyclerView.getContext(),3,GridLayoutManager.VERTICAL,false));
        // Show at most the first three dials of each category
        List<SmartWallAdapterEn> preview=new ArrayList<>();
        // A category of 5 dials copies indexes 0 to 2, one of 2 dials copies both, and an empty
        // category gives an empty grid.
        if(mData.get(position).size()>3) {
            for (int i = 0; i < 3; i++) {
                preview.add(mData.get(position).get(i));
            }
        }else{
            for(int i=0;i<mData.get(position).size();i++){
                preview.add(mData.get(position).get(i));
            }
        }
        SmartFragmentAdapterItemAdapter adapter = new SmartFragmentAdapterItemAdapter(mContext, preview);
        holder.mRecyclerView.setAdapter(adapter);
        // The inner click is forwarded unchanged, so the receiver gets the tapped dial itself.
        adapter.setDialImgOnClickListener(new SmartFragmentAdapterItemAdapter.DialImgOnClickListener() {
            @Override
            public void OnClick(View view, SmartWallAdapterEn smartWallAdapterEn) {
                pushDialImgOnClickListener.OnClick(view, smartWallAdapterEn);
            }
        });

        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position is captured by the listener, and the click passes the
                // category's whole dial list rather than the three-item preview.
                moreDialImgOnClickListener.OnClick(view,mCategoryNameIds.get(position),mData.get(position));
            }
        });
    }

    public interface MoreDialImgOnClickListener{
        void OnClick(View view, Integer categoryNameId, List<SmartWallAdapterEn> dials  );
    }
    public interface PushDialImgOnClickListener{
        void OnClick(View view, SmartWallAdapterEn smartWallAdapterEn  );
    }


    /**
     * The four views are looked up once here and reused on every later bind of this holder.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        public TextView mIcon;
        public TextView mClassification;
        public TextView mMore;
        public RecyclerView mRecyclerView;

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            mClassification = itemView.findViewById(R.id.classification);
            mMore = itemView.findViewById(R.id.more);
            mIcon = itemView.findViewById(R.id.icon);
            mRecyclerView = itemView.findViewById(R.id.fragmentItemRecyclerView);
        }
    }
}
