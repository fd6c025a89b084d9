/*
 * Builds a settings list from three parallel arrays: icons and keys fixed at construction, values
 * supplied later through setDate. The icon array sets the row count. The row at the last index of
 * the value array is treated as a switch: its value text is blanked and its right-hand icon shows
 * on or off. Every other row shows an enter arrow next to its value.
 */
package com.obveria.smuu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveria.smuu.R;

public class GirlSettingAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mGirlIconArry;
    private String[] mGirlKeyArry;
    private String[] mGirlValueArry;
    private LayoutInflater mInflater;

    /**
     * Icon and key arrays are indexed by the same position and must be at least as long as the
     * icon array, which sets the row count.
     */
    public GirlSettingAdapter(Context context, int[] iconArry, String[] keyArry) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mGirlIconArry = iconArry;
        this.mGirlKeyArry = keyArry;
    }

    /**
     * Replaces the values and redraws; it must be called before the list is first drawn, since
     * getView reads this array for every row.
     */
    public void setDate(String[] values) {
        mGirlValueArry = values;
        notifyDataSetChanged();
    }

    /**
     * Returns the array passed to setDate itself, not a copy.
     */
    public String[] getDate() {
        return mGirlValueArry;
    }

    @Override
    public int getCount() {
        return mGirlIconArry.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GirlHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.girl_setting_item, null);
            holder = new GirlHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.girl_item_iv_icon);
            holder.enterIcon = (ImageView) convertView
                    .findViewById(R.id.girl_item_iv_enter);

            holder.textKey = (TextView) convertView
                    .findViewById(R.id.girl_item_tv_features);
            holder.textVaule = (TextView) convertView
                    .findViewById(R.id.girl_item_tv_value);

            convertView.setTag(holder);
        } else {
            holder = (GirlHolder) convertView.getTag();
        }

        holder.icon.setBackgroundResource(mGirlIconArry[position]);
        holder.textKey.setText(mGirlKeyArry[position]);
        holder.textVaule.setText(mGirlValueArry[position]);
        // The switch row is found by the length of the value array. For example, with five values,
        // position 4 shows no value text and a check icon.
        if (position == mGirlValueArry.length - 1) {
            holder.textVaule.setText("");
            // Only "0" shows the off check; any other value, including "", shows it as on.
            if (mGirlValueArry[position].equals("0")) {
                holder.enterIcon
                        .setBackgroundResource(R.drawable.girl_check_off);
            } else {
                holder.enterIcon.setBackgroundResource(R.drawable.girl_check_on);
            }
        } else {
            holder.enterIcon.setBackgroundResource(R.drawable.girl_enter);
        }

        return convertView;
    }

    class GirlHolder {
        ImageView icon;
        ImageView enterIcon;
        TextView textKey;
        TextView textVaule;
    }

}
