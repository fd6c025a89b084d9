/*
 * Holds one message's flag, title, text, source package name, time, icon id and bitmap behind
 * plain getters and setters. The constructor calls clearData, so a new instance starts with flag
 * 0, empty strings and icon id -1. printMsgInfoLog dumps the text fields and flag to the debug
 * log.
 */
package com.obveria.smuu.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MsgInfo {

    private byte mMsgFlag;
    private String mTitle = new String("utf-8");
    private String mText = new String("utf-8");
    /**
     * Not reset by clearData, so this reads "utf-8" until setNtPackageName is called.
     */
    private String mPackageName = new String("utf-8");
    private String mTime = new String("utf-8");
    private Bitmap mBitmap;
    private List<byte[]> mDataLists = new ArrayList<byte[]>();
    private int mIconID;

    public MsgInfo() {
        clearData();
    }

    /**
     * The bitmap is also left untouched, so a cleared instance can still return an earlier image.
     */
    public void clearData() {
        // the package name is kept
        this.mMsgFlag = (byte) 0x00;
        this.mTitle = "";
        this.mText = "";
        this.mTime = "";
        this.mIconID = -1;
    }

    /**
     * Writes under the tag "gy"; icon id and bitmap are not logged.
     */
    public void printMsgInfoLog() {
        Log.d("gy", "MsgFlag: " + mMsgFlag);
        Log.d("gy", "MsgTitle: " + mTitle);
        Log.d("gy", "MsgText: " + mText);
        Log.d("gy", "MsgTime: " + mTime);
        Log.d("gy", "MsgPackage: " + mPackageName);
    }

				public void setMsgFlag(byte flag) {
								this.mMsgFlag = flag;
				}

				public byte getMsgFlag() {
								return mMsgFlag;
				}

				public void setTitle(String title) {
								this.mTitle = title;
				}

				public String getTitle() {
								return mTitle;
				}

				public void setText(String text) {
								this. mText = text;
				}

    public void setNtPackageName(String name) {
        this. mPackageName = name;
    }

    public String getNtPackageName() {
        return mPackageName;
    }

    public String getText() {
								return mText;
				}

				public void setTime(String time) {
								this.mTime = time;
				}

				public String getTime() {
								return mTime;
				}

    public void setIconID(int iconID) {
        this.mIconID = iconID;
    }

    public int getIconID() {
        return mIconID;
    }

    /**
     * Returns 0 whatever the object holds.
     */
    public int getDatelength(){
				    return 0;
				}
				public void setBitmap(Bitmap bit){
				    this.mBitmap = bit;
				}
				public Bitmap getBitmap(){
				    return this.mBitmap;
				}
}
