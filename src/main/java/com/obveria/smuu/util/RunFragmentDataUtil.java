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
 * setData loads the day from the database; readings that arrive later are appended with the add
 * methods. Each entry's index is the reading's time, num its value, and for blood pressure num and
 * num2 hold the two values stored as "high|low".
 */
public class RunFragmentDataUtil {

    private final int SQL_DATA_XINLV = 0;
    private final int SQL_DATA_XUEYA = 1;
    private final int SQL_DATA_XUEYANG = 2;

    private Context mContext;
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
        SQLiteUtil sqLiteUtil = new SQLiteUtil(mContext);
        mHealthy = toEnList(sqLiteUtil.getHealthyData(day, SQL_DATA_XINLV));
        mPressure = toEnList(sqLiteUtil.getHealthyData(day, SQL_DATA_XUEYA));
        mOxygen = toEnList(sqLiteUtil.getHealthyData(day, SQL_DATA_XUEYANG));
        sqLiteUtil.close();
    }

    private List<En> toEnList(List<HealthyDataEn> dataList) {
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
        return mHealthy;
    }

    public List<En> getPressure() {
        return mPressure;
    }

    public List<En> getOxygen() {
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
