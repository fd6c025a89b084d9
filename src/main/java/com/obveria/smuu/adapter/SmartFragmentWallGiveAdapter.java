/*
 * Supplies an AdapterView with dial rows from a list of SmartWallAdapterEn, reusing recycled rows
 * through a Recyble tag. Each getView decodes the entry's image resource into a bitmap and wraps
 * it in a RoundedBitmapDrawable. The drawable's shape follows the app's "dial" device-model value,
 * and the row's title is then set from the entry.
 */
package com.obveria.smuu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.SmartWallAdapterEn;
import com.obveria.smuu.view.UIUtils;

import java.util.List;

public class SmartFragmentWallGiveAdapter extends BaseAdapter {

    public Context mContext;
    public List<SmartWallAdapterEn> mData;

    public SmartFragmentWallGiveAdapter(Context context, List<SmartWallAdapterEn> data) {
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
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recyble holder = null;
        // A null convertView means a new row must be inflated; otherwise its cached holder is
        // reused so findViewById runs once per row.
        if (convertView == null) {
            holder = new Recyble();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.smart_fragment_wall_item_view, null, true);
            holder.image = (ImageView) convertView.findViewById(R.id.smart_fragment_wall_item_image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.smart_fragment_wall_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Recyble) convertView.getTag();
        }
        // The bitmap is decoded from imageId on every call, including for recycled rows, and is
        // not kept between calls.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                mData.get(position).imageId);
        // The shape is read on each bind, so a changed device model shows on the next rebind.
        String dialShape = SmuuApplication.getApplication().getDeviceModel("dial");
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        // Dial shape "2" is round; others get rounded corners
        if ("2".equals(dialShape)){
            drawable.setCircular(true);
        }else {
            // setCornerRadius takes pixels, so the 10 is passed through UIUtils.dp2px first.
            drawable.setCornerRadius(UIUtils.dp2px(mContext,10));
        }
        holder.image.setImageDrawable(drawable);
        // Title and colour are set on every call because a recycled row still holds the previous
        // item's text.
        holder.mTitle.setText(mData.get(position).title);
        holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.colorText));
        return convertView;
    }

    public class Recyble {
        public ImageView image;
        public TextView mTitle;
    }
}
