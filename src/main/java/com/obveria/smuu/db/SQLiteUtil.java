/*
 * Reads and writes run, sleep and health rows in the database that SQLite opens, with one writable
 * handle per instance. Save methods fill ContentValues from the entity objects and add a comma
 * plus the application's current device type to the period and reading columns. They then upsert
 * through SqlSave, keyed on one column. Readers add the same suffix to the query value and strip
 * it again from each row. Each save method closes the handle when it finishes, so later calls need
 * a new instance, while the get methods leave the handle open.
 */
package com.obveria.smuu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.HealthyDataEn;
import com.obveria.smuu.en.RunDataEn;
import com.obveria.smuu.en.SleepDataEn;

import java.util.ArrayList;
import java.util.List;

public class SQLiteUtil {

    public SQLite msqLite;
    public SQLiteDatabase db;
    /**
     * Separator between a stored value and its device type suffix; readers cut each suffixed
     * column at its first occurrence.
     */
    private String segmentTion = ",";

    /**
     * A null context falls back to the application context. Opening the writable database here
     * creates the tables on first use.
     */
    public SQLiteUtil(Context context) {
        if (context == null) {
            context = SmuuApplication.getApplication().getApplicationContext();
        }
        msqLite = new SQLite(context);
        db = msqLite.getWritableDatabase();
    }

    private String getTimeStamp() {
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        Log.d("wl", "SQLite getTimeStamp : " + timeStamp);
        return timeStamp;
    }

    public void saveRunData(RunDataEn runDataEn) {
        ContentValues c = new ContentValues();
        c.put("user", runDataEn.user);
        c.put("deviceId", runDataEn.deviceId);
        c.put("stamp", runDataEn.time_stamp);
        c.put("date", runDataEn.date);
        // Day 12 with device type 3 is stored as "12,3", and week and month get the same suffix.
        c.put("day", runDataEn.day + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("week", runDataEn.week + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("month", runDataEn.month + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("dataRun", runDataEn.dataRun);
        c.put("allDataRun", runDataEn.allDataRun);
        c.put("distance", runDataEn.distance);
        c.put("calories", runDataEn.calories);
        Log.d("gy", "SQL saveRunData month : " + runDataEn.month + segmentTion + SmuuApplication.getApplication().getDeviceType());
        // The row is matched on the unsuffixed date alone, so an existing row with that date is
        // updated whatever device type suffix it has.
        SqlSave("rundata", c, "date", new String[]{runDataEn.date});
        close();
    }

    public void saveSleepData(SleepDataEn sleepDataEn) {
        ContentValues c = new ContentValues();
        c.put("user", sleepDataEn.user);
        c.put("deviceId", sleepDataEn.deviceId);
        c.put("stamp", sleepDataEn.time_stamp);
        c.put("day", sleepDataEn.day + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("week", sleepDataEn.week + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("month", sleepDataEn.month + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("deep", sleepDataEn.deep);
        c.put("light", sleepDataEn.light);
        c.put("sleepList", sleepDataEn.sleepList);
        // Sleep rows are keyed on the suffixed day, so the same day saved under two device types
        // gives two separate rows.
        SqlSave("sleepdata", c, "day", new String[]{sleepDataEn.day + segmentTion + SmuuApplication.getApplication().getDeviceType()});
        close();
    }

    public void saveHealthyData(HealthyDataEn healthyDataEn) {
        ContentValues c = new ContentValues();
        c.put("user", healthyDataEn.user);
        c.put("deviceId", healthyDataEn.deviceId);
        c.put("stamp", healthyDataEn.time_stamp);
        c.put("date", healthyDataEn.date);
        c.put("day", healthyDataEn.day + segmentTion + SmuuApplication.getApplication().getDeviceType());
        // Time and the three readings also get the suffix, but date, which is the match key, does
        // not.
        c.put("time", healthyDataEn.time + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("xinlv", healthyDataEn.xinlv + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("xueya", healthyDataEn.xueya + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("xueyang", healthyDataEn.xueyang + segmentTion + SmuuApplication.getApplication().getDeviceType());
        c.put("datahealthy", healthyDataEn.healthydata);
        SqlSave("healthydata", c, "date", new String[]{healthyDataEn.date});
        close();
    }

    /**
     * Type 1, 2 or 3 picks the day, week or month column. Any other value picks date, which is
     * matched without the suffix.
     */
    public List<RunDataEn> getRunData(String value, int type) {
        String select;
        switch (type) {
            case 1:// day
                select = "day";
                break;
            case 2:// week
                select = "week";
                break;
            case 3:// month
                select = "month";
                break;
            default:// date
                select = "date";
                break;
        }

        // The same device type suffix that saveRunData appends to day, week and month is added
        // here, so only rows from the current device type match. The date column has none.
        if (!select.equals("date")) {
            value += segmentTion + SmuuApplication.getApplication().getDeviceType();
        }
        Log.d("gy", "Sql value : " + value);

        List<RunDataEn> list = new ArrayList<>();
        Cursor cursor = SqlQuery("rundata", select, value);
        if (cursor != null) {
            // An empty result returns the empty list at once; a null cursor, which means no open
            // database, also gives an empty list.
            if (cursor.getCount() == 0) {
                cursor.close();
                return list;
            }

            while (cursor.moveToNext()) {
                try {
                    RunDataEn data = new RunDataEn();
                    data.user = cursor.getString(cursor.getColumnIndex("user"));
                    data.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                    data.time_stamp = cursor.getString(cursor.getColumnIndex("stamp"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.day = cursor.getString(cursor.getColumnIndex("day"));
                    data.week = cursor.getString(cursor.getColumnIndex("week"));
                    data.month = cursor.getString(cursor.getColumnIndex("month"));
                    data.dataRun = cursor.getString(cursor.getColumnIndex("dataRun"));
                    data.allDataRun = cursor.getString(cursor.getColumnIndex("allDataRun"));
                    data.distance = cursor.getString(cursor.getColumnIndex("distance"));
                    data.calories = cursor.getString(cursor.getColumnIndex("calories"));

                    // Each suffixed column is cut at its first comma, so "12,3" becomes "12"
                    // again. A value with no comma makes substring throw, and the catch skips that
                    // row.
                    int dayIndex = data.day.indexOf(segmentTion);
                    data.day = data.day.substring(0, dayIndex);

                    int weekIndex = data.week.indexOf(segmentTion);
                    data.week = data.week.substring(0, weekIndex);

                    int monthIndex = data.month.indexOf(segmentTion);
                    data.month = data.month.substring(0, monthIndex);
                    list.add(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Every type queries a suffixed column, and any type other than 1 to 3 falls back to day.
     */
    public List<SleepDataEn> getSleepData(String value, int type) {
        String select;
        switch (type) {
            case 1:// day
                select = "day";
                break;
            case 2:// week
                select = "week";
                break;
            case 3:// month
                select = "month";
                break;
            default:
                select = "day";
                break;
        }

        value += segmentTion + SmuuApplication.getApplication().getDeviceType();
        List<SleepDataEn> list = new ArrayList<>();
        Cursor cursor = SqlQuery("sleepdata", select, value);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return list;
            }
            while (cursor.moveToNext()) {
                try {
                    SleepDataEn data = new SleepDataEn();
                    data.user = cursor.getString(cursor.getColumnIndex("user"));
                    data.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                    data.time_stamp = cursor.getString(cursor.getColumnIndex("stamp"));
                    data.day = cursor.getString(cursor.getColumnIndex("day"));
                    data.week = cursor.getString(cursor.getColumnIndex("week"));
                    data.month = cursor.getString(cursor.getColumnIndex("month"));
                    data.deep = cursor.getString(cursor.getColumnIndex("deep"));
                    data.light = cursor.getString(cursor.getColumnIndex("light"));
                    data.sleepList = cursor.getString(cursor.getColumnIndex("sleepList"));

                    int dayIndex = data.day.indexOf(segmentTion);
                    data.day = data.day.substring(0, dayIndex);

                    int weekIndex = data.week.indexOf(segmentTion);
                    data.week = data.week.substring(0, weekIndex);

                    int monthIndex = data.month.indexOf(segmentTion);
                    data.month = data.month.substring(0, monthIndex);

                    list.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Type 0, 1 or 2 picks the heart rate, blood pressure or blood oxygen column, and other types
     * fall back to heart rate. The value must exactly equal a stored reading once the suffix is
     * added.
     */
    public List<HealthyDataEn> getHealthyData(String value, int type) {
        String select;
        switch (type) {
            case 0:// heart rate
                select = "xinlv";
                break;
            case 1:// blood pressure
                select = "xueya";
                break;
            case 2:// blood oxygen
                select = "xueyang";
                break;
            default:
                select = "xinlv";
                break;
        }

        value += segmentTion + SmuuApplication.getApplication().getDeviceType();
        List<HealthyDataEn> list = new ArrayList<>();
        Cursor cursor = SqlQuery("healthydata", select, value);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return list;
            }
            while (cursor.moveToNext()) {
                try {
                    HealthyDataEn data = new HealthyDataEn();
                    data.user = cursor.getString(cursor.getColumnIndex("user"));
                    data.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                    data.time_stamp = cursor.getString(cursor.getColumnIndex("stamp"));
                    data.date = cursor.getString(cursor.getColumnIndex("date"));
                    data.day = cursor.getString(cursor.getColumnIndex("day"));
                    data.time = cursor.getString(cursor.getColumnIndex("time"));
                    data.xinlv = cursor.getString(cursor.getColumnIndex("xinlv"));
                    data.xueya = cursor.getString(cursor.getColumnIndex("xueya"));
                    data.xueyang = cursor.getString(cursor.getColumnIndex("xueyang"));
                    data.healthydata = cursor.getString(cursor.getColumnIndex("datahealthy"));

                    // Date and datahealthy are returned as stored, while the three readings, day
                    // and time lose their suffix.
                    int xinlvIndex = data.xinlv.indexOf(segmentTion);
                    data.xinlv = data.xinlv.substring(0, xinlvIndex);

                    int xueyaIndex = data.xueya.indexOf(segmentTion);
                    data.xueya = data.xueya.substring(0, xueyaIndex);

                    int xueyangIndex = data.xueyang.indexOf(segmentTion);
                    data.xueyang = data.xueyang.substring(0, xueyangIndex);

                    int dayIndex = data.day.indexOf(segmentTion);
                    data.day = data.day.substring(0, dayIndex);

                    int timeIndex = data.time.indexOf(segmentTion);
                    data.time = data.time.substring(0, timeIndex);

                    list.add(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns true whenever the database handle is set, whether a row was updated or inserted,
     * without checking the result of either.
     */
    public boolean SqlSave(String table, ContentValues initialValues, String value, String[] args) {
        if (db != null) {
            // Only args[0] is used to probe for an existing row, while the update below binds all
            // of args. args[0] must be the value as stored, suffix included, for the probe to
            // match.
            Cursor probe = SqlQuery(table, value, args[0]);
            int count = probe.getCount();
            probe.close();
            if (count > 0) {
                db.update(table, initialValues, value + "=?", args);
            } else {
                // Because only _id is unique in these tables and the values carry no _id, replace
                // adds a new row here.
                db.replace(table, null, initialValues);
            }
            return true;
        }
        return false;
    }

    /**
     * True only for a positive row id; insert reports failure as -1.
     */
    public boolean save(String table, ContentValues initialValues) {
        long row = db.insert(table, null, initialValues);
        if (row > 0)
            return true;
        else
            return false;
    }


    /**
     * Tries to insert first, and updates the rows where value equals args only when the insert
     * gives no positive row id; the result shows whether either step changed something.
     */
    public boolean SqlSaves(String table, ContentValues initialValues, String value, String[] args) {
        long row = 0;
        if (db != null) {
            row = db.insert(table, null, initialValues);
            if (row > 0)
                return true;
            else {
                int i = db.update(table, initialValues, value + "=?", args);
                if (i > 0)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * Selects every column where one column equals args. Returns null when no handle is set, and
     * getRunData, getSleepData and getHealthyData check for that.
     */
    public Cursor SqlQuery(String table, String value, String args) {
        if (db != null)
            return db.query(table, null, value + "=?", new String[]{args}, null, null, null);
        else
            return null;
    }

    /**
     * Same as the one-column form, but both columns must match.
     */
    public Cursor SqlQuery(String table, String querys, String args, String querys1, String args1) {
        if (db != null)
            return db.query(table, null, querys + "=? and " + querys1 + "=?", new String[]{args, args1}, null, null, null);
        else
            return null;
    }

    /**
     * Returns every row of the table, with no filter or ordering.
     */
    public Cursor Query(String table) {
        if (db != null)
            return db.query(table, null, null, null, null, null, null);
        else
            return null;
    }

    /**
     * True only means the delete was issued; the number of deleted rows is dropped.
     */
    public boolean SqlDelete(String table, String querys, String[] arg) {
        if (db != null) {
            db.delete(table, querys + "=?", arg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * db keeps its reference after closing, so the null checks in the other methods still pass
     * once this has run.
     */
    public boolean close() {
        if (db != null) {
            db.close();
            return true;
        } else {
            return false;
        }
    }
}
