/*
 * Creates the local database file with three tables, for run, sleep and health records, each
 * holding every column as TEXT next to an autoincrement _id. The three create statements run in
 * onCreate only when the file does not exist yet. The helper is at schema version 1, and onUpgrade
 * does nothing.
 */
package com.obveria.smuu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite extends SQLiteOpenHelper {
    private Context context;
    public String rundata = "create table rundata(_id integer primary key autoincrement,user TEXT,deviceId TEXT," +
            "stamp TEXT,date TEXT,day TEXT,week TEXT,month TEXT,dataRun TEXT,allDataRun TEXT,distance TEXT,calories TEXT)";

    public String sleepdata = "create table sleepdata(_id integer primary key autoincrement,user TEXT,deviceId TEXT," +
            "stamp TEXT,day TEXT,week TEXT,month TEXT,deep TEXT,light TEXT,sleepList TEXT)";

    public String healthydata = "create table healthydata(_id integer primary key autoincrement,user TEXT,deviceId TEXT," +
            "stamp TEXT,date TEXT,day TEXT,time TEXT,xinlv TEXT ,xueya TEXT ,xueyang TEXT ,datahealthy TEXT)";


    public SQLite(Context context) {
        super(context, "SUMM2.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(rundata);
        db.execSQL(sleepdata);
        db.execSQL(healthydata);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
