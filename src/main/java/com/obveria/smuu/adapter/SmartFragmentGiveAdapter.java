/*
 * Feeds an AdapterView from a list of SmartEn entries. getView inflates a new row or reuses a
 * recycled one, and keeps the row's image and text views in a Recyble tag. It then fills the image
 * background from back_image and the label from name.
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
import com.obveria.smuu.en.SmartEn;

import java.util.List;

public class SmartFragmentGiveAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Kept by reference; getCount, getItem and getView all index into it, so positions must stay
     * inside its current size.
     */
    public List<SmartEn> mData;

    public SmartFragmentGiveAdapter(Context context, List<SmartEn> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recyble holder = null;
        // A null convertView means there is no recycled row; otherwise the cached holder is reused
        // so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new Recyble();
            // With a null root, the attach flag has no effect and the inflated layout itself is
            // returned.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.smart_fragment_item_view, null, true);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.smart_fragment_item_view_iamge);
            holder.mText = (TextView) convertView.findViewById(R.id.smart_fragment_item_view_text);
            convertView.setTag(holder);
        } else {
            holder = (Recyble) convertView.getTag();
        }
        // Every field is set again on each call because a recycled row still shows the previous
        // item's image and text.
        holder.mImageView.setBackgroundResource(mData.get(position).back_image);
        holder.mText.setText(mData.get(position).name);
        holder.mText.setTextColor(mContext.getResources().getColor(R.color.colorText));
        return convertView;
    }

    public class Recyble {
        public ImageView mImageView;
        public TextView mText;
    }
}
