/*
 * Drives a horizontal chart with two bars per entry: num and num2 each get a bar and a text label.
 * Binding writes the zero-padded time and both numbers. Bar heights are set only in
 * onViewSelected, using one shared scale of 160 units to 500 pixels. Layout and selected-label
 * colour depend on whether the device type is "02", and getItemView returns the view most recently
 * created by onCreateViewHolder.
 */
package com.obveria.smuu.view.atuoLocateview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

import java.util.List;

public class HealthyXueLocateAdapter extends RecyclerView.Adapter implements LocateHorizontalView.IAutoLocateHorizontalView {
    List<En> mSources;
    private View itemView;
    /**
     * Shared scale for both bars, so num and num2 stay comparable: 160 maps to 500 pixels.
     */
    private int maxValue = 160;
    private int maxHeight = 500;
    private Context context;

    public HealthyXueLocateAdapter(Context context, List<En> sources) {
        this.mSources = sources;
        this.context = context;
    }

    public void setSourcesData(List<En> sources) {
        this.mSources = sources;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Device type "02" uses the alternative two-bar layout, and any other value uses the
        // default one.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            itemView = LayoutInflater.from(context).inflate(R.layout.loact_adapter_xue_item_view_girl, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.loact_adapter_xue_item_view, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("gy", "mSources time: " + mSources.get(position).index);
        // Each single-digit part gets a leading zero, so "7:0" is shown as "07:00"; longer parts
        // pass through unchanged.
        String[] split = String.valueOf(mSources.get(position).index).split(":");
        String time = "";
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            if (s.length() == 1) {
                s = "0" + s;
            }
            if (i != (split.length - 1)) {
                s = s + ":";
            }
            time = time + s;
        }
        ((ViewHolder) holder).tvTime.setText(time);
        ((ViewHolder) holder).tvValue.setText(mSources.get(position).num + "");
        ((ViewHolder) holder).tvValues.setText(mSources.get(position).num2 + "");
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
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int position) {
        // The entry comes from pos and the view from holder, so the caller must pass a matching
        // pair.
        HealthyXueLocateAdapter.ViewHolder myHolder = (HealthyXueLocateAdapter.ViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = myHolder.bar.getLayoutParams();
        // There is no null or empty check here, unlike the single-bar adapter, so pos must index
        // an existing entry or List.get throws.
        float rate = mSources.get(pos).num * 1.0f / maxValue;
        layoutParams.height = (int) (rate * maxHeight);
        myHolder.bar.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = myHolder.bar2.getLayoutParams();
        // The second bar is scaled exactly like the first: num 120 and num2 80 give heights of 375
        // and 250.
        float rate1 = mSources.get(pos).num2 * 1.0f / maxValue;
        layoutParams1.height = (int) (rate1 * maxHeight);
        myHolder.bar2.setLayoutParams(layoutParams1);

        if (isSelected) {
            if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
                myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.girl_run_yellow));
            } else {
                myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.main_color));
            }

        } else {
            // The deselected colour is the same for every device type; only the selected colour
            // depends on it.
            myHolder.tvTime.setTextColor(context.getResources().getColor(R.color.locat_adapter_botton_text_color));
        }
    }

    /**
     * Adds a second bar and label, loact_view_bars and loact_tv_values, for the num2 series.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime;
        public View bar;
        public TextView tvValue;
        public TextView tvValues;
        public View bar2;

        public ViewHolder(View view) {
            super(view);
            this.bar = view.findViewById(R.id.loact_view_bar);
            this.bar2 = view.findViewById(R.id.loact_view_bars);
            this.tvTime = (TextView) view.findViewById(R.id.loact_tv_bar);
            this.tvValue = (TextView) view.findViewById(R.id.loact_tv_value);
            this.tvValues = (TextView) view.findViewById(R.id.loact_tv_values);
        }
    }
}
