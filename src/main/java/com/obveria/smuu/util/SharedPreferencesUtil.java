/*
 * Persists app settings, device details, login data and two profile records in one private
 * SharedPreferences file named smuu.share, through paired static setters and getters. Every
 * accessor goes through getShare, which opens the file once and caches it in a static field, so
 * all calls share one instance. Setters write with apply, so a getter called right after sees the
 * new value in memory even before it reaches disk. Getters supply a per-key fallback when a key is
 * missing, and several int values are stored as strings and parsed back. The user profile and the
 * cycle record are each stored as a JSON string and rebuilt on read.
 */
package com.obveria.smuu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.en.UserEn;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil {
    /**
     * Preference keys: each string is the literal name its value is stored under in smuu.share, so
     * changing a string leaves data already saved under the old name unreachable.
     */
    private static String DEVICE_TYPE = "DEVICE_TYPE";
    private static String DRINK_TYPE = "DRINK_TYPE";
    /**
     * Public and filled on the first getShare call; code that assigns it directly changes the file
     * that every accessor here reads and writes.
     */
    public static SharedPreferences sharedPreferences;
    private static String FLAG_SCAN = "FLAG_SCAN";
    private static String SYSTEM_LANGUAGE = "SYSTEM_LANGUAGE";
    private static String SYSTEM_TIEMZONE = "SYSTEM_TIEMZONE";
    private static String ADDRESS_DEVICE = "ADDRESS_DEVICE";
    private static String INFO_DISTANCE = "INFO_DISTANCE";
    private static String INFO_CALORIE = "INFO_CALORIE";
    private static String RUN_OR_TABID = "RUN_OR_TABID";
    private static String PROTOCOL_VERSION = "PROTOCOL_VERSION";
    private static String SOFTWARE_VERSION = "SOFTWARE_VERSION";
    private static String USERID = "USERID";
    private static String PWD = "PWD";
    private static String IS_LINK_STATE = "IS_LINK_STATE";
    private static String IS_UP9ONE_STATE = "IS_UP9ONE_STATE";
    private static String IS_UP6ONE_STATE = "IS_UP6ONE_STATE";
    private static String SEND_DATA_STATE = "SEND_DATA_STATE";
    private static String MAC_ADDRESS = "MAC_ADDRESS";
    private static String MAC_OTA_ADDRESS = "MAC_OTA_ADDRESS";
    private static String USER_CONTEXT = "USER_CONTEXT";
    private static String USER_ICON = "USER_ICON";
    private static String KEEP_ALIVE = "KEEP_ALIVE";
  /**
   * Opens smuu.share only on the first call and returns the cached instance afterwards, so the
   * context passed on later calls is ignored; while the cache is still empty, a null context
   * throws NullPointerException here.
   */
  public static SharedPreferences getShare(Context context){
        if(sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("smuu.share", Context.MODE_PRIVATE);
            return sharedPreferences;
        }
        return sharedPreferences;
    }


    public static String getConnectDevice(Context context) {
        String device = getShare(context).getString(ADDRESS_DEVICE,"");
        // A missing or empty address reads back as "1", so saving "" cannot be told apart from
        // never saving.
        if (device == null || "".equals(device)) return "1";
        return device;
    }

    public static void saveConnectDevice(Context context, String address) {
        getShare(context).edit().putString(ADDRESS_DEVICE, address).apply();
    }


    public static void setScanQC(Context context, boolean isSucess) {
        getShare(context).edit().putBoolean(FLAG_SCAN, isSucess).apply();
    }

    public static boolean isScanQC(Context context) {
        return getShare(context).getBoolean(FLAG_SCAN, false);
    }

    public static void setIsLinkState(Context context,String state){
        getShare(context).edit().putString(IS_LINK_STATE,state).apply();
    }

    /**
     * Link and upgrade states are stored as text, not booleans, so callers compare strings; an
     * unset key reads as "false".
     */
    public static String getIsLinkState(Context context){
       return getShare(context).getString(IS_LINK_STATE,"false");
    }

    public static void setIsUP9OneState(Context context,String state){
        getShare(context).edit().putString(IS_UP9ONE_STATE,state).apply();
    }
    public static String getIsUP9OneState(Context context){
        return getShare(context).getString(IS_UP9ONE_STATE,"false");
    }
    public static void setIsUP6OneState(Context context,String state){
        getShare(context).edit().putString(IS_UP6ONE_STATE,state).apply();
    }
    public static String getIsUP6OneState(Context context){
        return getShare(context).getString(IS_UP6ONE_STATE,"false");
    }
    public static void setLanguage(Context context,String language){
        getShare(context).edit().putString(SYSTEM_LANGUAGE,language).apply();
    }
    public static String getLanguage(Context context){
        // An unset language reads as zh_Hans_CN and an unset time zone as GMT+8:00; neither
        // fallback is taken from the device.
        return getShare(context).getString(SYSTEM_LANGUAGE,"zh_Hans_CN");
    }

    public static void setTimeZone(Context context,String timeZone){
        getShare(context).edit().putString(SYSTEM_TIEMZONE,timeZone).apply();
    }

    public static String getTimeZone(Context context){
        return getShare(context)
                .getString(SYSTEM_TIEMZONE,"GMT+8:00");
    }

    public static void setCurrentDistance(Context context,String distance){
        getShare(context).edit().putString(INFO_DISTANCE,distance).apply();
    }

    public static String getCurrentDistance(Context context){
        // Distance and calorie are stored as text and read as "0.0" until first set.
        return getShare(context).getString(INFO_DISTANCE,"0.0");
    }
    public static void setCurrentCalorie(Context context,String calorie){
        getShare(context).edit().putString(INFO_CALORIE,calorie).apply();
    }
    public static String getCurrentCalorie(Context context){
        return getShare(context).getString(INFO_CALORIE,"0.0");
    }

    public static void setRunOrTabId(Context context,int tab){
        getShare(context).edit().putInt(RUN_OR_TABID,tab).apply();
    }

    public static int getRunOrTabId(Context context){
        // Reads tab 0 when nothing has been saved.
        return getShare(context).getInt(RUN_OR_TABID,0);
    }

    public static void setProtocolVersion(Context context,String version){
        getShare(context).edit().putString(PROTOCOL_VERSION,version).apply();
    }

    public static String getProtocolVersion(Context context){
       return getShare(context).getString(PROTOCOL_VERSION,"0.0");
    }

    public static void setSoftwareVersion(Context context,String version){
        getShare(context).edit().putString(SOFTWARE_VERSION,version).apply();
    }

    public static String getSoftwareVersion(Context context){
        return getShare(context).getString(SOFTWARE_VERSION,"0.0");
    }

    public static void setUserId(Context context,String UserId){
        getShare(context).edit().putString(USERID,UserId).apply();
    }

    public static String getUserId(Context context){
        return getShare(context).getString(USERID,"");
    }
    public static void setPwd(Context context,String pwd){
        getShare(context).edit().putString(PWD,pwd).apply();
    }

    public static String getPwd(Context context){
        return getShare(context).getString(PWD,"");
    }

    public static void setIsSendData(Context context,boolean isSend){
        getShare(context).edit().putBoolean(SEND_DATA_STATE,isSend).apply();
    }

    public static boolean isSendData(Context context){
        return getShare(context).getBoolean(SEND_DATA_STATE,false);
    }

    public static void setMac(Context context,String macAddress){
        getShare(context).edit().putString(MAC_ADDRESS,macAddress).apply();
    }
    public static  String getMac(Context context){
        // Unlike getOTAMac, which falls back to "", this returns null when no address has been
        // saved, so callers must check for null before using it.
        return getShare(context).getString(MAC_ADDRESS,null);
    }

    public static void setOTAMac(Context context,String macAddress){
        getShare(context).edit().putString(MAC_OTA_ADDRESS,macAddress).apply();
    }
    public static  String getOTAMac(Context context){
        return getShare(context).getString(MAC_OTA_ADDRESS,"");
    }

    /**
     * Writes height, weight, sex, goal and targetSleep as one JSON string under USER_CONTEXT, each
     * JSON key prefixed with that name, for example "USER_CONTEXTheight". Age and name go to
     * separate keys and only when age is non-empty, so saving a user with a blank age keeps the
     * previously stored age and name.
     */
    public static void saveUser(Context context,UserEn user){
        JSONObject object = new JSONObject();
        try {
            object.put(USER_CONTEXT+"height",user.height);
            // weight is kept under the "width" key
            object.put(USER_CONTEXT+"width",user.weight);
            object.put(USER_CONTEXT+"sex",user.sex);
            object.put(USER_CONTEXT+"goal",user.goal);
            object.put(USER_CONTEXT+"targetSleep",user.targetSleep);

        } catch (JSONException e) {
            // If a put fails, the partly filled object is still saved below.
            e.printStackTrace();
        }
        getShare(context).edit().putString(USER_CONTEXT,object.toString()).apply();


        if(user.age == null || "".equals(user.age)) return;
        getShare(context)
                .edit()
                .putString(USER_CONTEXT+"age",user.age)
                .putString(USER_CONTEXT+"name",user.name)
                .apply();


    }

    /**
     * Rebuilds a UserEn from the separate age and name keys plus the JSON blob written by
     * saveUser. With no blob stored, fixed defaults are used: height 175, weight 60, sex 1, goal
     * 10000, targetSleep 0.
     */
    public static UserEn getUser(Context context){
        UserEn user = new UserEn();

        String age = getShare(context).getString(USER_CONTEXT+"age","");

        if(age!=null && !"".equals(age)){
            user.age = age;
        }


        String name = getShare(context).getString(USER_CONTEXT+"name","");
        if(name != null && !"".equals(name)){
            user.name = name;
        }


        // saveUser does not write this separate key; whatever it holds is replaced below by the
        // default "0" or by the blob's value, unless the blob fails to parse.
        String targetSleep = getShare(context).getString(USER_CONTEXT+"targetSleep","");
        if(targetSleep != null && !"".equals(targetSleep)){
            user.targetSleep = targetSleep;
        }

        String js = getShare(context).getString(USER_CONTEXT,"");
        if(js.equals("")){

            user.height = "175";
            user.weight = "60";
            user.sex = "1";
            user.goal = "10000";
            user.targetSleep = "0";

        }else {
            JSONObject Jobj = null;
            try {
                Jobj = new JSONObject(js);
                // optString returns "" for a key the blob lacks, so a blob missing a field yields
                // an empty string rather than one of the defaults above.
                user.height = Jobj.optString(USER_CONTEXT+"height");
                user.weight = Jobj.optString(USER_CONTEXT+"width");
                user.sex = Jobj.optString(USER_CONTEXT+"sex");
                user.goal = Jobj.optString(USER_CONTEXT+"goal");
                user.targetSleep = Jobj.optString(USER_CONTEXT+"targetSleep");

            } catch (JSONException e) {
                // On an unparsable blob, fields not yet assigned keep whatever the new UserEn
                // held.
                e.printStackTrace();
            }

        }
        return user;
    }


    public static String  getUserIcon(Context context){
        // Returns the saved file path, or "" if none has been set.
        return getShare(context).getString(USER_ICON,"");
    }

    public static void setUserIcon(Context context,String filePath){
        getShare(context).edit().putString(USER_ICON,filePath).apply();
    }



    /**
     * Login and device keys carry an SMUU_ prefix, unlike the keys declared above.
     */
    private static String USER_LOGIN_STATE = "SMUU_USER_LOGIN_STATE";
    private static String USER_PASSWORD_SHOW = "SMUU_USER_PASSWORD_SHOW";
    private static String USER_LOGIN_ACCOUNT = "SMUU_USER_LOGIN_ACCOUNT";
    private static String USER_DEVICE_ID = "SMUU_DEVICE_ID";
    private static String USER_DEVICE_TYPE_ID = "SMUU_DEVICE_TYPE_ID";
    private static String USER_DEVICE_MODEL_ID = "SMUU_DEVICE_MODEL_ID";

    public static void setDeviceType(Context context,int type){
        // Stores the int as text, e.g. type 5 becomes "5", which getDeviceType parses back.
        getShare(context).edit().putString(DEVICE_TYPE,""+type).apply();
    }

    public static int getDeviceType(Context context){
        String type =  getShare(context).getString(DEVICE_TYPE,"");
        // Missing or empty reads as type 2; a stored value that is not an integer makes parseInt
        // throw NumberFormatException.
        if("".equals(type) || type == null) return 2;
       return Integer.parseInt(type);
    }

    public static void setDrinkType(Context context,String key,int type){
        // The caller's key is appended to DRINK_TYPE, so key "am" is stored as "DRINK_TYPEam";
        // each key holds its own drink type, and an unset one reads as 0.
        getShare(context).edit().putString(DRINK_TYPE+key,""+type).apply();
    }

    public static int getDrinkType(Context context,String key){
        String type =  getShare(context).getString(DRINK_TYPE+key,"");
        if("".equals(type) || type == null) return 0;
        return Integer.parseInt(type);
    }

    public static void setSedentarType(Context context,String key,String type){
        // Uses the caller's key as the raw preference name with no prefix, so it shares one
        // namespace with every other key in smuu.share; the notification methods below do the
        // same.
        getShare(context).edit().putString(key,type).apply();
    }

    public static String getSedentarType(Context context,String key){
        return getShare(context).getString(key,"0");
    }

    public static void setNotificationType(Context context,String key,int type){
        getShare(context).edit().putString(key,""+type).apply();
    }

    public static int getNotificationType(Context context,String key){
        String type =  getShare(context).getString(key,"");
        // An unset or empty notification type reads as 1.
        if("".equals(type) || type == null) return 1;
        return Integer.parseInt(type);
    }

    public static void setActivityKeepAlive(Context context,String alive){
        getShare(context).edit().putString(KEEP_ALIVE,alive).apply();
    }

    public static String getActivityKeepAlive(Context context){
        // Both a missing key and a stored empty string read as "off".
        String alive =  getShare(context).getString(KEEP_ALIVE,"off");
        if("".equals(alive) || alive == null) return "off";
        return alive;
    }

    public static void setUserLoginState(Context context,boolean state){
        getShare(context).edit().putBoolean(USER_LOGIN_STATE,state).apply();
    }

    public static boolean isUserLoginState(Context context){
        return getShare(context).getBoolean(USER_LOGIN_STATE,false);
    }

    public static void setUserPasswordShow(Context context,boolean state){
        getShare(context).edit().putBoolean(USER_PASSWORD_SHOW,state).apply();
    }

    public static boolean isUserPasswordShow(Context context){
        return getShare(context).getBoolean(USER_PASSWORD_SHOW,false);
    }

    public static void setUserAccount(Context context,String account){
        getShare(context).edit().putString(USER_LOGIN_ACCOUNT,account).apply();
    }

    public static String getUserAccount(Context context){
        return getShare(context).getString(USER_LOGIN_ACCOUNT,"");
    }

    public static void setDeviceId(Context context,String deviceId){
        getShare(context).edit().putString(USER_DEVICE_ID,deviceId).apply();
    }

    public static String getDeviceId(Context context){
        // The only getter that checks for a null context; it returns "" without touching
        // preferences.
        if(context == null) return "";
        return getShare(context).getString(USER_DEVICE_ID,"");
    }
    public static void setDeviceTypeWall(Context context,String type){
        getShare(context).edit().putString(USER_DEVICE_TYPE_ID,type).apply();
    }

    public static String getDeviceTypeWall(Context context){
        // An unset device type reads as "01".
        return getShare(context).getString(USER_DEVICE_TYPE_ID,"01");
    }

    public static void setDeviceModel(Context context,String deviceType,String deviceMoel){
        // The model is kept per device type, e.g. type "03" is stored under
        // "SMUU_DEVICE_MODEL_ID03"; a type never saved reads as "0".
        getShare(context).edit().putString(USER_DEVICE_MODEL_ID+deviceType,deviceMoel).apply();
    }

    public static String getDeviceModel(Context context,String deviceType){
        return getShare(context).getString(USER_DEVICE_MODEL_ID+deviceType,"0");
    }


    private static String GIRL_INFO = "GIRL_INFO";

    /**
     * Serialises the cycle record into one JSON string under GIRL_INFO; a null record is ignored
     * and leaves the stored one in place. The two flags are written as the strings "true" or
     * "false", and the pregnancy day goes under the "remin_off" key.
     */
    public static void setGirlInfo(Context context,GirlEn girl){
        if (girl == null) return;
        Log.d("gy","CallManager setGirlInfo men_start_day : "+girl.toString());
        JSONObject object = new JSONObject();
        String menMode = "true";
        String pregnancyKnow = "true";
        if (!girl.isMenMode){
            menMode = "false";
        }
        if (!girl.isPregnancyKnow){
            pregnancyKnow = "false";
        }
        try {
            object.put(GIRL_INFO+"start_day",girl.men_start_day);
            object.put(GIRL_INFO+"conti_day",girl.men_continued_day);
            object.put(GIRL_INFO+"inter_day",girl.men_interval_day);
            object.put(GIRL_INFO+"remin_off",girl.men_pregnancy_day);
            object.put(GIRL_INFO+"remin_switch",girl.men_pregnancy_switch);
            object.put(GIRL_INFO+"boolean_men",menMode);
            object.put(GIRL_INFO+"boolean_know",pregnancyKnow);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        Log.d("view","---------- json1 : "+json);
        getShare(context).edit().putString(GIRL_INFO,json).apply();

    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed. Any flag text other than
     * "false", including a missing key, reads as true, so a blob without the flags gives isMenMode
     * and isPregnancyKnow both true.
     */
    public static GirlEn getGirlInfo(Context context){
        String js = getShare(context).getString(GIRL_INFO,"");
        Log.d("gy","---------- json2 : "+js);
        if (!js.isEmpty()){
            try {
                GirlEn girl = new GirlEn();
                JSONObject Jobj = new JSONObject(js);
                girl.men_start_day = Jobj.optString(GIRL_INFO+"start_day");
                girl.men_continued_day = Jobj.optString(GIRL_INFO+"conti_day");
                girl.men_interval_day = Jobj.optString(GIRL_INFO+"inter_day");
                girl.men_pregnancy_switch = Jobj.optString(GIRL_INFO+"remin_switch");
                girl.men_pregnancy_day = Jobj.optString(GIRL_INFO+"remin_off");
                String menString = Jobj.optString(GIRL_INFO+"boolean_men");
                if(menString.equals("false")){
                    girl.isMenMode = false;
                }else {
                    girl.isMenMode = true;
                }
                String knowString = Jobj.optString(GIRL_INFO+"boolean_know");
                if(knowString.equals("false")){
                    girl.isPregnancyKnow = false;
                }else {
                    girl.isPregnancyKnow = true;
                }
                return girl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
