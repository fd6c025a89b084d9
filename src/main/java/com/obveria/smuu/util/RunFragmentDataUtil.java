package com.obveria.smuu.util;

import android.content.Context;
import android.util.Log;

import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.HealthyDataEn;
import com.obveria.smuu.view.atuoLocateview.En;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate, blood pressure and blood oxygen of the day shown on the run page, as chart entries.
 * setData picks the day; each getter reads that day from the database again, so readings the
 * device or the server stored since show up; the add methods append to the list got last. Each
 * entry's index is the reading's time, num its value, and for blood pressure num and num2 hold the
 * two values stored as "high|low".
 */
public class RunFragmentDataUtil {

    private final int SQL_DATA_XINLV = 0;
    private final int SQL_DATA_XUEYA = 1;
    private final int SQL_DATA_XUEYANG = 2;

    private Context mContext;
    private String mDay = "";
    private List<En> mHealthy = new ArrayList<>();
    private List<En> mPressure = new ArrayList<>();
    private List<En> mOxygen = new ArrayList<>();

    public RunFragmentDataUtil(Context context) {
        mContext = context;
    }

    /**
     * @param day the day as the calendar shows it, "yyyy-M-d"
     */
    public void setData(String day) {
        Log.d("gy", "RunFragmentDataUtil setData day: " + day);
        mDay = day;
    }

    private List<En> load(int type) {
        SQLiteUtil sqLiteUtil = new SQLiteUtil(mContext);
        List<HealthyDataEn> dataList = sqLiteUtil.getHealthyData(mDay, type);
        sqLiteUtil.close();
        List<En> list = new ArrayList<>();
        for (HealthyDataEn data : dataList) {
            En en = new En();
            en.index = data.time;
            // A value that does not parse is shown as 0.
            try {
                String[] values = data.healthydata.split("\\|");
                en.num = Integer.parseInt(values[0]);
                if (values.length > 1) {
                    en.num2 = Integer.parseInt(values[1]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            list.add(en);
        }
        return list;
    }

    public List<En> getHealthy() {
        mHealthy = load(SQL_DATA_XINLV);
        return mHealthy;
    }

    public List<En> getPressure() {
        mPressure = load(SQL_DATA_XUEYA);
        return mPressure;
    }

    public List<En> getOxygen() {
        mOxygen = load(SQL_DATA_XUEYANG);
        return mOxygen;
    }

    public void addHealthy(En en) {
        mHealthy.add(en);
    }

    public void addPressure(En en) {
        mPressure.add(en);
    }

    public void addOxygen(En en) {
        mOxygen.add(en);
    }
}
