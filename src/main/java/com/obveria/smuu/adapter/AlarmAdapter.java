/*
 * Backs an alarm list where each row shows an alarm's time, an on/off image and a delete control,
 * with layout and images switched to the "girl" set when the device wall type equals
 * WALL_DEVICE_TYPE_WOMEN_ID. The caller hands in the list through setDataList, and getView binds
 * each row to a fresh MyclickListener that knows its position. Tapping the image flips that
 * entry's flag string between "1" and "0" and swaps the image in place. Tapping delete removes the
 * entry. Both actions edit the shared list and pass the whole list back through
 * CheckOnClickListener.
 */
package com.obveria.smuu.adapter;

import android.content.Context;
import android.util.Log;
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

public class AlarmAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private AlarmEn mAlarmEn = null;
    private ArrayList<AlarmEn> mAlarEnList = new ArrayList<AlarmEn>();
    /**
     * Called after every toggle or delete with the whole edited list; it is the only way the
     * change leaves this adapter.
     */
    public CheckOnClickListener checkListener;

    public void setCheckListener(CheckOnClickListener checkListener) {
        this.checkListener = checkListener;
    }
    public interface CheckOnClickListener {
        //定义一个回调接口以便把数据传回给主类
        public void setAlarEnList(ArrayList<AlarmEn> alarEnList);
    }

    public AlarmAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's own list object, so later toggles and deletes change that same list, and
     * records its size as the row count.
     */
    public void setDataList(ArrayList<AlarmEn> datas) {
        this.mAlarEnList = datas;
        alarmListNumber = mAlarEnList.size();
    }

    /**
     * Row count reported by getCount; it is the size at the last setDataList call, not read live
     * from the list.
     */
    private int alarmListNumber=0;

    @Override
    public int getCount() {
        return alarmListNumber;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdapterView adapterView = null;
        // A new listener per bind, so a recycled row always acts on the position it is showing
        // now, not the one it was first built for.
        MyclickListener myclickListener = new MyclickListener(position);
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // holder from getTag.
        if (convertView == null) {
            adapterView = new AdapterView();
            String deviceTypeWall = SmuuApplication.getApplication().getDeviceTypeWall();
            // Inflated with no parent, so the row's layout params come from the ListView rather
            // than the root of the item layout.
            convertView = mInflater.inflate(deviceTypeWall.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                    ? R.layout.alarm_listview_item_girl : R.layout.alarm_listview_item, null);
            adapterView.timeView = (TextView) convertView
                    .findViewById(R.id.alar_item_time);
            adapterView.deleteView = (TextView) convertView
                    .findViewById(R.id.alar_item_delete);

            adapterView.isOnImageView = (ImageView) convertView
                    .findViewById(R.id.alar_item_isOn);
            convertView.setTag(adapterView);

        } else {
            adapterView = (AdapterView) convertView.getTag();
        }
        adapterView.timeView.setText(mAlarEnList.get(position).time);

        // Only the exact string "1" counts as on; any other flag, such as "0" or "", shows the off
        // image.
        if (mAlarEnList.get(position).flag.equals("1")) {
            String deviceTypeWall = SmuuApplication.getApplication().getDeviceTypeWall();
            adapterView.isOnImageView
                    .setBackgroundResource(deviceTypeWall.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                            ? R.drawable.activity_drink_water_on_image_g : R.drawable.activity_drink_water_on_image);
        } else {
            String deviceTypeWall = SmuuApplication.getApplication().getDeviceTypeWall();
            adapterView.isOnImageView
                    .setBackgroundResource(deviceTypeWall.equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                            ? R.drawable.activity_drink_water_off_image_g : R.drawable.activity_drink_water_off_image);
        }
        // The listener keeps these two views so onClick can tell which one was tapped by identity.
        myclickListener.setImageView(adapterView.isOnImageView);
        myclickListener.setTextView(adapterView.deleteView);
        adapterView.isOnImageView.setOnClickListener(myclickListener);
        adapterView.deleteView.setOnClickListener(myclickListener);

        return convertView;
    }

    class AdapterView {
        TextView timeView;
        TextView deleteView;
        ImageView isOnImageView;
    }

    class MyclickListener implements View.OnClickListener {
        private int position;
        private ImageView isOnImageView;
        private TextView deleteView;

        public MyclickListener(int position) {
            super();
            this.position = position;
        }

        public void setImageView(ImageView isOnImageView) {
            this.isOnImageView = isOnImageView;
        }

        public void setTextView(TextView deleteView) {
            this.deleteView = deleteView;
        }

        @Override
        public void onClick(View v) {
            Log.d("gy", "adapterView.isOnImageView onClick");
            // Both views share one listener, so the tapped view is compared by reference with the
            // views stored for this row.
            if (v == isOnImageView) {

                Log.d("gy", "adapterView.isOnImageView onClick");
                AlarmEn mAlarmEn = mAlarEnList.get(position);
                // Flips the flag: "1" becomes "0" and anything else becomes "1", then the image
                // for the new state is set right away without a list refresh.
                if (mAlarmEn.flag.equals("1")) {
                    mAlarmEn.flag = "0";
                    v.setBackgroundResource(SmuuApplication.getApplication().getDeviceTypeWall().equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                            ? R.drawable.activity_drink_water_off_image_g : R.drawable.activity_drink_water_off_image);
                } else {
                    mAlarmEn.flag = "1";
                    v.setBackgroundResource(SmuuApplication.getApplication().getDeviceTypeWall().equals(SmuuApplication.getApplication().WALL_DEVICE_TYPE_WOMEN_ID)
                            ? R.drawable.activity_drink_water_on_image_g : R.drawable.activity_drink_water_on_image);
                }
                // Writes the same object back into its slot; the edit is already in the list,
                // since mAlarmEn is the entry itself.
                mAlarEnList.set(position, mAlarmEn);
                checkListener.setAlarEnList(mAlarEnList);
            } else if (v == deleteView) {
                Log.d("gy", "adapterView.deleteView onClick");
                // Removing shifts every later entry down by one, so positions held by other rows'
                // listeners refer to new entries until the rows are bound again.
                mAlarEnList.remove(position);
                checkListener.setAlarEnList(mAlarEnList);
            }
        }
    }
}
