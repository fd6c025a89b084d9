/*
 * Feeds a popup list used in one of three modes, held in mFlag: day selection, ring length or
 * type. In DAYS mode each label has a matching "1"/"0" entry in mDaysList, drawn as an on/off
 * image and flipped by setDaySelect. Other modes show plain text rows from a second layout. The
 * caller picks the mode with setDataList or setDataListDay before the list is drawn, and reads the
 * edited day flags back with getDataListDay.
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
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.AlarmEn;

import java.util.ArrayList;

public class AlarmPopupAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private String[] mStringList;
    private String[] mDaysList;

    private AlarmEn mAlarmEn = null;
    private ArrayList<AlarmEn> mAlarEnList = new ArrayList<AlarmEn>();
    /**
     * Mode selector compared against DAYS, RING and TYPE; only DAYS changes how rows are built.
     */
    private int mFlag;// 0天1铃声长度2类型
    private final int DAYS = 0;
    private final int RING = 1;
    private final int TYPE = 2;

    public AlarmPopupAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

    }

    /**
     * Sets the labels and a mode code; the day flags from an earlier setDataListDay stay in place
     * but are not read unless the mode is DAYS.
     */
    public void setDataList(String[] mStringList, int mFlag) {
        this.mStringList = mStringList;
        this.mFlag = mFlag;
    }

    /**
     * mDaysList must have an entry for every label position, since getView reads
     * mDaysList[position] for each row in this mode.
     */
    public void setDataListDay(String[] mStringList, String[] mDaysList) {
        this.mStringList = mStringList;
        this.mDaysList = mDaysList;
        this.mFlag = DAYS;
    }

    /**
     * Returns the same array that setDaySelect edits, so it reflects every toggle made so far.
     */
    public String[] getDataListDay() {

        return this.mDaysList;
    }

    /**
     * Toggles in place: "1" becomes "0" and any other value becomes "1". It does not redraw, so
     * the caller must refresh the list to show the new state.
     */
    public void setDaySelect(int position) {

        if (mDaysList[position].equals("1")) {
            mDaysList[position] = "0";
        } else {
            mDaysList[position] = "1";
        }

    }

    @Override
    public int getCount() {
        // Row count follows the labels, not mDaysList.
        return mStringList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterView adapterView = null;

        // The layout depends on the mode at inflate time, and only the DAYS layout fills isSelect.
        // A recycled row of another mode is not reused for a DAYS row.
        if (convertView == null || mFlag == DAYS && ((AdapterView) convertView.getTag()).isSelect == null) {
            adapterView = new AdapterView();

            if (mFlag == DAYS) {
                convertView = mInflater.inflate(
                        R.layout.alarm_popup_listview_item, null);
                adapterView.isSelect = (ImageView) convertView
                        .findViewById(R.id.alar_item_seleck);
                adapterView.textView = (TextView) convertView
                        .findViewById(R.id.alarm_popup_text);

            } else {
                convertView = mInflater.inflate(
                        R.layout.alarm_popup_listview_item2, null);
                adapterView.textView = (TextView) convertView
                        .findViewById(R.id.alarm_popup_text2);
            }
            convertView.setTag(adapterView);

        } else {
            adapterView = (AdapterView) convertView.getTag();
        }

        // A label list of exactly five entries is treated as ring choices. For example, each of
        // five entries is shown after the device_set_alarm_clock_ring prefix; any other length
        // shows the labels as they are.
        if (mStringList.length == 5) {//設置鬧鐘的鈴聲
            adapterView.textView.setText( mContext.getResources().getString(R.string.device_set_alarm_clock_ring) + mStringList[position]);
        } else {
            adapterView.textView.setText(mStringList[position]);
        }

        // Text is black for the women wall type and gray for every other type.
        String deviceTypeWall = SmuuApplication.getApplication().getDeviceTypeWall();
        adapterView.textView
                .setTextColor(mContext.getResources().getColor(
                        deviceTypeWall.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                                ? R.color.black : R.color.gray));

        // Only DAYS rows have isSelect; in other modes it is null and is left untouched.
        if (mFlag == DAYS) {

            adapterView.isSelect.setVisibility(View.VISIBLE);

            // Only "1" draws the on image; every other value draws off.
            if (mDaysList[position].equals("1")) {
                String deviceType = SmuuApplication.getApplication().getDeviceTypeWall();
                adapterView.isSelect
                        .setBackgroundResource(deviceType.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                                ? R.drawable.activity_drink_water_on_image_g : R.drawable.activity_drink_water_on_image);
            } else {
                String deviceType = SmuuApplication.getApplication().getDeviceTypeWall();
                adapterView.isSelect
                        .setBackgroundResource(deviceType.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                                ? R.drawable.activity_drink_water_off_image_g : R.drawable.activity_drink_water_off_image);
            }
        }

        return convertView;
    }

    class AdapterView {
        TextView textView;
        ImageView isSelect;
    }
}
