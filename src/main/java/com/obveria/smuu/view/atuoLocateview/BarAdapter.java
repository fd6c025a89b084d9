/*
 * Drives a horizontal bar chart in which each entry's colon-separated time becomes a zero-padded
 * label and its num value becomes a bar. The bar height is set in onViewSelected, not when the
 * item is bound. onCreateViewHolder picks one of two layouts by device type and keeps the last
 * inflated view for getItemView. onViewSelected then resizes the bar and recolours the label of
 * the holder it is given.
 */
package com.obveria.smuu.view.atuoLocateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

import java.util.List;

public class BarAdapter extends RecyclerView.Adapter implements LocateHorizontalView.IAutoLocateHorizontalView{
    /**
     * setSourcesData only swaps this reference and calls no notify method.
     */
    List<En> mSources;
    /**
     * Holds the view most recently inflated by onCreateViewHolder, which is what getItemView
     * returns.
     */
    private View itemView;
    private OnSelectedPositionListener listener;
    /**
     * The value that maps to the full maxHeight: num 80 gives 80/160*500 = 250 pixels, and values
     * above 160 give bars taller than 500.
     */
    private  int maxValue=160;
    private int maxHeight=500;
    private Context context;

    public BarAdapter(Context context, List<En> sources){
        this.mSources=sources;
        this.context=context;
    }
    public void setSourcesData(List<En> sources){
        this.mSources=sources;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Device type "02" selects the alternative layout and colour set, and any other value uses
        // the default ones.
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
            itemView = LayoutInflater.from(context).inflate(R.layout.loact_adapter_item_view_girl, parent, false);
        }else {
            itemView = LayoutInflater.from(context).inflate(R.layout.loact_adapter_item_view, parent, false);
        }
        return new BarAdapter.ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Pads each single-character part with a leading zero and rejoins the parts with colons,
        // so "8:5" becomes "08:05" while "12:30" stays unchanged.
        String[] split = String.valueOf(mSources.get(position).index).split(":");
        String time="";
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            if(s.length()==1){
                s="0"+s;
            }
            if(i!=(split.length-1)) {
                s=s+":";
            }
            time=time+s;
        }
        ((ViewHolder)holder).tvTime.setText(time);
        ((ViewHolder)holder).tvValue.setText(mSources.get(position).num+"");
    }
    @Override
    public int getItemCount() {
        return mSources.size();
    }


    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder,int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        ViewGroup.LayoutParams layoutParams=myHolder.bar.getLayoutParams();
        // A null or empty list leaves the holder exactly as it was.
        if(mSources!=null&&mSources.size()>0){
            // Float division avoids integer truncation: num 100 gives 0.625, then 312.5 is cut to
            // 312 by the int cast.
            float rate=mSources.get(pos).num*1.0f/maxValue;
            layoutParams.height= (int) (rate*maxHeight);
            myHolder.bar.setLayoutParams(layoutParams);
            if(isSelected){
                if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
                    myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.girl_run_yellow));
                }else {
                    myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.main_color));
                }
                // Only a selected, positive value is shown. The unselected branch never touches
                // visibility, so a hidden value stays hidden until the next selection.
                if (mSources.get(pos).num>0){
                    myHolder.tvValue.setVisibility(View.VISIBLE);
                    myHolder.tvValue.setText(mSources.get(pos).num+"");
                }else{
                    myHolder.tvValue.setVisibility(View.GONE);
                }
            }else{
                if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
                    myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.girl_tip_gray_text));
                }else {
                    myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.gray));
                }
            }
        }
    }

    public void setOnSelectedPositionListener(OnSelectedPositionListener l){
        this.listener=l;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public  TextView tvTime;
        public  View bar;
        public  TextView tvValue;

        public ViewHolder(View view) {
            super(view);
            this.bar = view.findViewById(R.id.loact_view_bar);
            this.tvTime = (TextView) view.findViewById(R.id.loact_tv_bar);
            this.tvValue = (TextView) view.findViewById(R.id.loact_tv_value);
        }
    }
    public interface OnSelectedPositionListener{
        void onClikItem(boolean clikFlag,int res, BarAdapter.ViewHolder holder,int flag,List<En> mSources);
    }
}
