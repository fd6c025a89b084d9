/*
 * Lists nearby devices in one of two modes chosen at construction: a BaseEn list read from its
 * address and name fields, or a bracelet list of Device objects read through getDevice(). The
 * isBracelet flag decides which list getCount, getItem and getView use, and the other list is left
 * unset. Each row shows an address and a name, with its views cached in the row tag.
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
import com.obveria.smuu.bluetooth.ble.beans.Device;
import com.obveria.smuu.en.BaseEn;

import java.util.List;

public class ScanDeviceListAdapter extends BaseAdapter {
    public Context mContext;
    private   List<BaseEn> mListData;
    private   boolean isBracelet = false;
    private List<Device> mListDeviceData;

    /**
     * Non-bracelet mode: only mListData is set, so setData has no effect on what is shown.
     */
    public ScanDeviceListAdapter(Context context, List<BaseEn> listData) {
        this.mContext = context;
        this.mListData = listData;
        isBracelet = false;
    }

    /**
     * The flag passed in picks the list; with false, this constructor leaves mListData unset while
     * getCount still reads it.
     */
    public ScanDeviceListAdapter(Context context, List<Device> listData, boolean isBracelet) {
        this.mContext = context;
        this.mListDeviceData = listData;
        this.isBracelet = isBracelet;
    }

    /**
     * Replaces the device list without notifying, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void setData(List<Device> listData){
        this.mListDeviceData = listData;
    }

    @Override
    public int getCount() {
        // Bracelet mode counts the Device list; otherwise the BaseEn list is counted.
        if (isBracelet){
            return mListDeviceData.size();
        }
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        if (isBracelet){
            return mListDeviceData.get(position);
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recyble recyble = null;
        if (convertView == null) {
            recyble = new Recyble();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_device_list_item, null, true);
            recyble.mac = (TextView) convertView.findViewById(R.id.scan_device_list_item_state);
            recyble.macName = (TextView) convertView.findViewById(R.id.scan_device_list_item_name);
            recyble.itemImage = (ImageView) convertView.findViewById(R.id.scan_device_list_item_image);
            convertView.setTag(recyble);
        } else {
            recyble = (Recyble) convertView.getTag();
        }

        // The address goes in the view with id scan_device_list_item_state and the name in
        // scan_device_list_item_name.
        if (isBracelet){
            recyble.mac.setText(mListDeviceData.get(position).getDevice().getAddress());
            recyble.macName.setText(mListDeviceData.get(position).getDevice().getName());
        }else{
            recyble.mac.setText(mListData.get(position).address);
            recyble.macName.setText(mListData.get(position).name);
        }


        return convertView;
    }


    public class Recyble {
        public TextView mac;
        public TextView macName;
        public ImageView itemImage;
    }

}
