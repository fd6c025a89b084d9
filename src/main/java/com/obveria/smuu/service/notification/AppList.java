package com.obveria.smuu.service.notification;

import android.content.SharedPreferences;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of notification app ids. Integer keys hold the ids and "MaxApp" the highest key used;
 * SmuuService adds the two system ids below. The map is kept as JSON in the app's preferences.
 */
public class AppList {

    public static final String BATTERYLOW_APPID = "com.obveria.smuu.batterylow";
    public static final String SMSRESULT_APPID = "com.obveria.smuu.smsresult";

    private static final String APP_LIST = "APP_LIST";
    private static final String MAX_APP = "MaxApp";
    private static AppList sInstance;

    private Map<Object, Object> mAppMap;

    public static AppList getInstance() {
        if (sInstance == null) {
            sInstance = new AppList();
        }
        return sInstance;
    }

    /**
     * Read from the preferences on first use; empty when nothing was saved.
     */
    public Map<Object, Object> getAppList() {
        if (mAppMap == null) {
            mAppMap = new HashMap<>();
            String saved = getShare().getString(APP_LIST, "");
            if (!saved.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(saved);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // JSON keys are text, so the app slots get their integer keys back.
                        mAppMap.put(MAX_APP.equals(key) ? key : Integer.valueOf(key), json.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mAppMap;
    }

    public void saveAppList(Map<Object, Object> appMap) {
        mAppMap = appMap;
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Object, Object> entry : appMap.entrySet()) {
                json.put(entry.getKey().toString(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("gy", "AppList saveAppList: " + json);
        getShare().edit().putString(APP_LIST, json.toString()).apply();
    }

    private SharedPreferences getShare() {
        return SharedPreferencesUtil.getShare(SmuuApplication.getApplication());
    }
}
