/*
 * Wraps the app's traffic with one HTTP backend and keeps local sleep, sport and health tables in
 * step with it. Each public http* method builds a form body with a protocol code and the current
 * user and device ids, then passes it to postJson, which enqueues an asynchronous OkHttp call.
 * POST responses are parsed as JSON and routed by their "protocol" field to setters. These setters
 * fill the application object or hand records to the *LargeTimestampsSave methods, which compare
 * server and local timestamps and either store the server data or upload newer local rows.
 * getCallManager lazily creates a shared instance holding the Context, listeners and cached ids,
 * and setContext must be called before downloaded rows can be saved.
 */
package com.obveria.smuu.okhttp;

import android.content.Context;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.db.SQLiteUtil;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.en.HealthyDataEn;
import com.obveria.smuu.en.RunDataEn;
import com.obveria.smuu.en.SleepDataEn;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.ImageDispose;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class  CallManager {
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Shared instance handed out by getCallManager; it stays null until the first call creates it.
	 */
	public static  CallManager smuuCallManager = null;
	/**
	 * Used only to open SQLiteUtil; while it is null the save methods return early, so downloaded
	 * sleep, sport and health data is logged and then dropped.
	 */
	private Context mContext = null;

	private final String DRINK_WATER = "device_set_drinkwater";

	/**
	 * Type codes chosen by the response router: 0 goes with the "heart" field and DOWN_HEART_RSP,
	 * 1 with "blood", 2 with "oxygen". The same code is passed to SQLiteUtil.getHealthyData and
	 * picks the upload method when local data is newer.
	 */
	private final int SQL_DATA_XINLV = 0;
	private final int SQL_DATA_XUEYA = 1;
	private final int SQL_DATA_XUEYANG = 2;

	private String protocol = "";
	/**
	 * Cached account id; getUserid overwrites it from the application object on every call, and
	 * httpLogOut empties it.
	 */
	private String userid = "";
	/**
	 * Cached device id; getDeviceid fills it once and afterwards keeps returning the cached value.
	 */
	private String deviceid = "";

	/**
	 * Told which screen data changed after a routed download: 15 after heart, blood or oxygen
	 * data, 0 after sport data, 2 after device settings.
	 */
	private UpDateHttpUI mUpDateHttpUI = null;
	/**
	 * Receives the raw body of every GET response and of POST responses whose protocol is not
	 * routed, plus a call on network failure.
	 */
	private ResponseBodyString mBodyString = null;

	/**
	 * Callback for responses this class does not consume itself; it runs on OkHttp's background
	 * thread, not the Android main thread.
	 */
	public interface ResponseBodyString{
		public void onResponseString(String response);
		public void onFailure();
	}

	/**
	 * Callback with an int code telling the listener which downloaded data has just been stored.
	 */
	public interface UpDateHttpUI{
		public void onUpDateHttpUI(int type);
	}

	/**
	 * Must be called before any download response arrives, or the save methods skip storing the
	 * data.
	 */
	public void setContext(Context context){
		mContext = context;
	}

	public void setResponseBodyString(ResponseBodyString bodyString){
		mBodyString = bodyString;
	}

	public void setUpDateHttpUI(UpDateHttpUI updateHttpUI){
		mUpDateHttpUI = updateHttpUI;
	}

	/**
	 * Lazily creates the shared instance on first use and returns the same object afterwards.
	 */
	public static CallManager getCallManager() {
		if(smuuCallManager == null){
			smuuCallManager = new CallManager();
		}
		return smuuCallManager;
	}

	/**
	 * Asks for a registration code; unlike the user-scoped requests it needs no logged-in account,
	 * only the id typed by the user.
	 */
	public void httpGetResgisterVCode(String user){
		protocol = "USER_REG_GETREGCODE_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_REG_GETREGCODE_REQ")
				.add("userid",user)
				.build();
		Log.d("wl", "CallManager httpGetVerificationCode userid: " + user);
		postJsonTry("http://203.0.113.10/app/getRegcode.php", formBody);
	}

	/**
	 * Caches the new account in userid before the server answers, so later log lines show it even
	 * if registration fails.
	 */
	public void httpResgisterLogin(String user, String password, String vCode){
		protocol = "USER_REG_REQ";
		userid = user;
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_REG_REQ")
				.add("userid",user)
				.add("userpwd",password)
				.add("regcode",vCode)
				.build();
		Log.d("wl", "CallManager httpResgisterLogin userid: " + user);
		postJsonTry("http://203.0.113.10/app/userReg.php", formBody);
	}

	/**
	 * Passes a null body, so postJson issues a GET and the text goes straight to mBodyString
	 * without protocol routing.
	 */
	public void httpUpdateVersion(){
		Log.d("wl", "CallManager httpLogin userid: " + userid);
		postJsonTry("http://203.0.113.10/version.json", null); //Version
	}

	public void httpUpdatePhoneInfo(String info){
		protocol = "USER_LOGIN_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_PHONE_REQ")
				.add("phoneinfo",info)
				.build();
		Log.d("wl", "CallManager httpUpdatePhoneInfo info: " + info);
		postJsonTry("http://203.0.113.10/app/phoneInfo.php", formBody);
	}

	/**
	 * Caches the account before the reply arrives; the reply itself is delivered raw to
	 * mBodyString because its protocol is not routed.
	 */
	public void httpLogin(String user, String password){
		userid = user;
		protocol = "USER_LOGIN_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_LOGIN_REQ")
				.add("userid",user)
				.add("userpwd",password)
				.build();
		Log.d("wl", "CallManager httpLogin userid: " + user);
		postJsonTry("http://203.0.113.10/app/userLogin.php", formBody);
	}

	/**
	 * The account sent is read through getUserid; the user argument appears only in the log.
	 * userid is cleared once the call is enqueued, and the body built earlier still carries the
	 * old id.
	 */
	public void httpLogOut(String user, String info){
		protocol = "USER_LOGOUT_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_LOGOUT_REQ")
				.add("userid",getUserid())
				.build();
		Log.d("wl", "CallManager httpLogOut userid: " + user);
		postJsonTry("http://203.0.113.10/app/userLogout.php", formBody);
		userid = "";
	}

	public void httpGetForgetPawVCode(String user){
		protocol = "USER_REG_GETPWDCODE_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol", "USER_REG_GETPWDCODE_REQ")
				.add("userid",user)
				.build();
		Log.d("wl", "CallManager httpGetForgetPawVCode userid: " + user);
		postJsonTry("http://203.0.113.10/app/getResetPwdCode.php", formBody);
	}

	public void httpResetLogin(String user, String password, String vCode){
		protocol = "USER_RESETPWD_REQ";
		userid = user;
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_RESETPWD_REQ")
				.add("userid",user)
				.add("userpwd",password)
				.add("regcode",vCode)
				.build();
		Log.d("wl", "CallManager httpResetLogin userid: " + user);
		postJsonTry("http://203.0.113.10/app/userResetPwd.php", formBody);
	}

	/**
	 * Like the other user-scoped requests below, it returns without sending anything when
	 * getUserid yields an empty account.
	 */
	public void httpUpdatePwd(String old_pwd, String new_pwd){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "USER_UPDATEPWD_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_UPDATEPWD_REQ")
				.add("userid",getUserid())
				.add("userpwd",old_pwd)
				.add("userpwd_new",new_pwd)
				.build();
		Log.d("wl", "CallManager httpUpdatePwd userid: " + userid);
		postJsonTry("http://203.0.113.10/app/userUpdatePwd.php", formBody);
	}

	public void httpGetUserInfo(){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "USER_GET_INFORMATION_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_GET_INFORMATION_REQ")
				.add("userid",getUserid())
				.build();
		Log.d("wl", "CallManager httpGetUserInfo userid: " + userid);
		postJsonTry("http://203.0.113.10/app/getInfo.php", formBody);
	}

	/**
	 * Serialises the profile held by the application object plus iconPath into one JSON string
	 * sent as the "userinfo" field. A JSONException while filling it is only printed, and the
	 * object is sent with whatever was put before the failure.
	 */
	public void httpUpdateInfo(String iconPath) {
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "USER_UPDATE_INFORMATION_REQ";
		UserEn en = SmuuApplication.getApplication().getUserEn();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username",en.name);
			jsonObject.put("usersex",en.sex);
			jsonObject.put("userheight",en.height);
			jsonObject.put("userweight",en.weight);
			jsonObject.put("userbirth",en.age);
			jsonObject.put("TargetSteps",en.goal);
			jsonObject.put("userpic",iconPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String info = jsonObject.toString();
		Log.d("wl", "httpUpdateInfo info : "+ info);
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_UPDATE_INFORMATION_REQ")
				.add("userid",getUserid())
				.add("userinfo",info)
				.build();
		Log.d("wl", "CallManager httpUpdateInfo userid: " + userid);
		postJsonTry("http://203.0.113.10/app/userUpdateInfo.php", formBody);
	}

	/**
	 * The reply, with protocol DOWN_PERIOD_DATA_RSP, is routed to setGirlDate. Download and upload
	 * share one endpoint and differ only by the protocol field.
	 */
	public void httpGetGirlInfo(){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "DOWN_PERIOD_DATA_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWN_PERIOD_DATA_REQ")
				.add("userid",getUserid())
				.build();
		Log.d("wl", "CallManager httpGetGirlInfo userid: " + userid);
		postJsonTry("http://203.0.113.10/app/periodset.php", formBody);
	}

	/**
	 * Sends the period settings as a JSON string under "periodinfo", using the same keys that
	 * setGirlDate reads back.
	 */
	public void httpUpdateGirlInfo(GirlEn en) {
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "UPDATE_PERIOD_DATA_REQ";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("periodday",en.men_continued_day);
			jsonObject.put("perioditerval",en.men_interval_day);
			jsonObject.put("perioddate",en.men_start_day);
			jsonObject.put("periodpregnancy",en.men_pregnancy_day);
			jsonObject.put("prompt",en.men_pregnancy_switch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String info = jsonObject.toString();
		Log.d("wl", "httpUpdateGirlInfo info : "+ info);
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_PERIOD_DATA_REQ")
				.add("userid",getUserid())
				.add("periodinfo",info)
				.build();
		Log.d("wl", "CallManager httpUpdateGirlInfo userid: " + userid);
		postJsonTry("http://203.0.113.10/app/periodset.php", formBody);
	}

	/**
	 * The server marks each unset field with "n". When all five are "n", enData stays null and
	 * null is stored. Otherwise each "n" gets a default: 7 for periodday, 30 for perioditerval,
	 * today for perioddate, "" for periodpregnancy and "0" for prompt. For example, periodday "5"
	 * with the rest "n" gives 5, 30, today, "", "0". A missing key throws and nothing is stored.
	 */
	private void setGirlDate(JSONObject object){
		GirlEn enData = null;
		try {
			String info = object.getString("periodinfo");
			JSONObject jinfo = new JSONObject(info);
			if("n".equals(jinfo.getString("periodday")) && "n".equals(jinfo.getString("perioditerval"))&&
					"n".equals(jinfo.getString("perioddate")) && "n".equals(jinfo.getString("periodpregnancy"))&& "n".equals(jinfo.getString("prompt"))) {

			}else{
				enData = new GirlEn();
				// Today's date as yyyy-M-d, the default start date when perioddate is "n".
				String nDay = DayUtil.getCurrentDateStr("yyyy-M-d");
				if("n".equals(jinfo.getString("periodday"))){
					enData.men_continued_day = "7";
				}else{
					enData.men_continued_day = jinfo.getString("periodday");
				}
				if("n".equals(jinfo.getString("perioditerval"))){
					enData.men_interval_day = "30";
				}else{
					enData.men_interval_day = jinfo.getString("perioditerval");
				}
				if("n".equals(jinfo.getString("perioddate"))){
					enData.men_start_day = nDay;
				}else{
					enData.men_start_day = jinfo.getString("perioddate");
				}
				if("n".equals(jinfo.getString("periodpregnancy"))){
					enData.men_pregnancy_day = "";
				}else{
					enData.men_pregnancy_day = jinfo.getString("periodpregnancy");
				}
				if("n".equals(jinfo.getString("prompt"))){
					enData.men_pregnancy_switch = "0";
				}else{
					enData.men_pregnancy_switch = jinfo.getString("prompt");
				}
			}

			// Also runs when all fields were "n", so a previously stored value is replaced by
			// null.
			SmuuApplication.getApplication().setGirlInfo(enData);
			Log.d("wl", "CallManager setGirlInfo : " + info);
		}catch (Exception e){
			Log.d("wl", "CallManager setGirlInfo error : " + e);
			e.printStackTrace();
		}
	}

	public void httpUpdateImage(String image){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "USER_UPDATE_INFORMATION_USERPIC_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_UPDATE_INFORMATION_USERPIC_REQ")
				.add("userid",getUserid())
				.add("userpic",image)
				.build();
		Log.d("wl", "CallManager httpUpdateImage userid: " + userid);
		postJsonTry("http://203.0.113.10/app/userUpdateUserPic.php", formBody);
	}

	/**
	 * Fills defaults before storing the profile: an empty username gets a placeholder nickname,
	 * height "0" becomes "175", weight "0" becomes "60", and an empty birth date gets a fixed
	 * default. The "userpic" hex string is then decoded with hexStringToBytes, written to a file
	 * by ImageDispose, and that path is stored as the user icon. The profile is stored before the
	 * icon is decoded, so an exception in the icon step is caught and logged but leaves the
	 * profile in place.
	 */
	private void setUserInfo(JSONObject object){
		try {
			String info = object.getString("userinfo");
			JSONObject jinfo = new JSONObject(info);
			String result = jinfo.getString("userpic");
			UserEn en = new UserEn();

			String name = jinfo.getString("username");
			en.sex = jinfo.getString("usersex");
			en.goal = jinfo.getString("TargetSteps");

			String height = jinfo.getString("userheight");
			String weight = jinfo.getString("userweight");
			String age = jinfo.getString("userbirth");
			if(name.isEmpty()){
				en.name = "You NickName";
			}else{
				en.name = jinfo.getString("username");
			}
			if(height.equals("0")){
				en.height = "175";
			}else{
				en.height = jinfo.getString("userheight");
			}
			if(weight.equals("0")){
				en.weight = "60";
			}else{
				en.weight = jinfo.getString("userweight");
			}
			if(age.isEmpty()){
				en.age ="1990-1-10";
			}else{
				en.age = jinfo.getString("userbirth");
			}

			SmuuApplication.getApplication().setUserEn(en);
			String iconPath = ImageDispose.getFileFromBytes(hexStringToBytes(result)).getPath();
			Log.d("wl", "CallManager setUserInfo userpic : " + jinfo.getString("userpic"));
			Log.d("wl", "CallManager setUserInfo userpic : " + iconPath);
			SmuuApplication.getApplication().setUserIcon(iconPath);
		}catch (Exception e){
			Log.d("wl", "CallManager setUserInfo error : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * The reply, with protocol DOWN_SLEEP_RSP, goes to setSleepData and then to
	 * sleepDataLargeTimestampsSave.
	 */
	public void httpGetSleep(String date){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "DOWN_SLEEP_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWN_SLEEP_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("date",date)
				.build();
		Log.d("wl", "CallManager httpGetSleep protocol : DOWN_SLEEP_REQ ; userid: " + userid + " ; deviceid : " + deviceid + " ; date : "+date);
		postJsonTry("http://203.0.113.10/app/deviceSleepInfo.php", formBody);
	}

	/**
	 * "sleep_time" holds deep and light joined by "|" (a comma also works after the replace). For
	 * example, "120|240" gives deep "120" and light "240". When both sleep_time and sleep_detail
	 * are "n", an all-"n" record is still passed on so the save step can upload local data. If
	 * only sleep_time is "n", it splits into one part and the record is dropped.
	 */
	public void setSleepData(JSONObject object){
		try {
			Log.d("wl", "CallManager setSleepData1");
			SleepDataEn enData = new SleepDataEn();
			enData.user = object.getString("userid");
			enData.deviceId = SmuuApplication.getApplication().getConnectDevice();
			enData.time_stamp = object.getString("time");
			String sleep_time = object.getString("sleep_time");
			enData.sleepList = object.getString("sleep_detail");
			if(sleep_time.equals("n") && enData.sleepList.equals("n")){
				enData.deep = "n";
				enData.light = "n";
				enData.sleepList= "n";
				sleepDataLargeTimestampsSave(enData);
				return;
			}else {
				String[] sleepTimes = sleep_time.replace("|",",").split(",");
				if(sleepTimes != null && sleepTimes.length >= 2){

				}else{
					return;
				}

				enData.deep = sleepTimes[0];
				enData.light = sleepTimes[1];
			}
			Log.d("wl", "CallManager setSleepData2");
			sleepDataLargeTimestampsSave(enData);
		}catch (JSONException e){
			Log.e("wl", "CallManager setSleepData Exception  -----  " + e);
		}
	}

	/**
	 * Writes sleep_time as deep|light, the same form setSleepData parses, with the detail list
	 * sent unchanged.
	 */
	public void httpUpdateSleep(SleepDataEn en){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "UPDATE_SLEEP_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_SLEEP_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("time",en.time_stamp)
				.add("sleep_time",en.deep+"|"+en.light)
				.add("sleep_detail",en.sleepList)
				.build();
		Log.d("wl", "CallManager httpUpdateSleep userid: " + userid + " ; time : " + timeStampsToDate(en.time_stamp,"yyyy-M-d"));
		postJsonTry("http://203.0.113.10/app/deviceSleepInfo.php", formBody);
	}

	/**
	 * The reply is routed to setHeartData with type 0 and then signals code 15 to mUpDateHttpUI.
	 */
	public void httpGetHeart(String date){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "DOWN_HEART_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWN_HEART_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("date",date)
				.build();
		Log.d("wl", "CallManager httpGetHeart protocol : DOWN_HEART_REQ ; userid: " + userid + " ; deviceid : " + deviceid + " ; date : "+date);
		postJsonTry("http://203.0.113.10/app/deviceHeartRate.php", formBody);
	}

	/**
	 * Sends one health record; heartDataLargeTimestampsSave fills "heart" as time|value from a
	 * single local row.
	 */
	public void httpUpdateHeart(HealthyDataEn en){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "UPDATE_HEART_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_HEART_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("time",en.time_stamp)
				.add("heart",en.healthydata)
				.build();
		Log.d("wl", "CallManager httpUpdateHeart userid: " + userid  + " ; time : " + timeStampsToDate(en.time_stamp,"yyyy-M-d"));
		postJsonTry("http://203.0.113.10/app/deviceHeartRate.php", formBody);
	}

	/**
	 * The reply is routed to setHeartData with type 1.
	 */
	public void httpGetBlood(String date){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "DOWN_BLOOD_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWN_BLOOD_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("date",date)
				.build();
		Log.d("wl", "CallManager httpGetBlood protocol : DOWN_BLOOD_REQ ; userid: " + userid + " ; deviceid : " + deviceid + " ; date : "+date);
		postJsonTry("http://203.0.113.10/app/deviceBlood.php", formBody);
	}

	/**
	 * Same shape as httpUpdateHeart, with the value under "blood".
	 */
	public void httpUpdateBlood(HealthyDataEn en){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "UPDATE_BLOOD_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_BLOOD_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("time",en.time_stamp)
				.add("blood",en.healthydata)
				.build();
		Log.d("wl", "CallManager httpUpdateBlood userid: " + userid  + " ; time : " + timeStampsToDate(en.time_stamp,"yyyy-M-d"));
		postJsonTry("http://203.0.113.10/app/deviceBlood.php", formBody);
	}

	/**
	 * The reply is routed to setHeartData with type 2.
	 */
	public void httpGetOxygen(String date){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "DOWN_OXYGEN_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWN_OXYGEN_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("date",date)
				.build();
		Log.d("wl", "CallManager httpGetOxygen protocol : DOWN_OXYGEN_REQ ; userid: " + userid + " ; deviceid : " + deviceid + " ; date : "+date);
		postJsonTry("http://203.0.113.10/app/deviceOxygen.php", formBody);
	}

	/**
	 * Same shape as httpUpdateHeart, with the value under "oxygen".
	 */
	public void httpUpdateOxygen(HealthyDataEn en){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "UPDATE_OXYGEN_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_OXYGEN_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("time",en.time_stamp)
				.add("oxygen",en.healthydata)
				.build();
		Log.d("wl", "CallManager httpUpdateOxygen userid: " + userid  + " ; time : " + timeStampsToDate(en.time_stamp,"yyyy-M-d"));
		postJsonTry("http://203.0.113.10/app/deviceOxygen.php", formBody);
	}

	/**
	 * The type picks which response field becomes healthydata; any other type leaves it "", so
	 * nothing useful is stored. The record keeps the server's "time" as its timestamp.
	 */
	public void setHeartData(JSONObject object, int type){
		try {
			Log.d("wl", "CallManager setHeartData");
			HealthyDataEn enData = new HealthyDataEn();
			enData.time_stamp = object.getString("time");
			enData.healthydata = "";
			if(type == SQL_DATA_XINLV){
				enData.healthydata = object.getString("heart");
			}else if(type == SQL_DATA_XUEYA){
				enData.healthydata = object.getString("blood");
			}else if(type == SQL_DATA_XUEYANG){
				enData.healthydata = object.getString("oxygen");
			}
			Log.d("wl", "CallManager setHeartData2");
			heartDataLargeTimestampsSave(enData, type);
		}catch (JSONException e){
			Log.e("wl", "CallManager setHeartData Exception  -----  " + e);
		}
	}
	/**
	 * The reply is routed to setRunData and then signals code 0.
	 */
	public void httpGetRun(String date){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "DOWN_SPORT_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWN_SPORT_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("date",date)
				.build();
		Log.d("wl", "CallManager httpGetRun protocol : DOWN_SPORT_REQ ; userid: " + userid + " ; deviceid : " + deviceid + " ; date : "+date);
		postJsonTry("http://203.0.113.10/app/deviceSport.php", formBody);
	}

	/**
	 * sport_type and sport_time are always the fixed strings "0" and "30". run_data carries the
	 * comma list of time|steps|distance|calories built by runDataLargeTimestampsSave.
	 */
	public void httpUpdateRun(RunDataEn en){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "UPDATE_SPORT_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","UPDATE_SPORT_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("time",en.time_stamp)
				.add("sport_type","0")
				.add("sport_time","30")
				.add("run_data",en.http_rundata)
				.build();
		Log.d("wl", "CallManager httpUpdateRun userid: " + userid  + " ; time : " + timeStampsToDate(en.time_stamp,"yyyy-M-d"));
		postJsonTry("http://203.0.113.10/app/deviceSport.php", formBody);
	}

	/**
	 * Copies only the timestamp and the raw "run_data" string; runSaveSQL splits that string
	 * later.
	 */
	public void setRunData(JSONObject object){
		try {
			Log.d("wl", "CallManager setRunData");
			RunDataEn enData = new RunDataEn();
			enData.time_stamp = object.getString("time");
			enData.http_rundata = object.getString("run_data");

			Log.d("wl", "CallManager setRunData2");
			runDataLargeTimestampsSave(enData);
		}catch (JSONException e){
			Log.e("wl", "CallManager setRunData Exception  -----  " + e);
		}
	}

	/**
	 * The reply is routed to setDeviceSetting and then signals code 2.
	 */
	public void httpGetDeviceSetting(){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "USER_GET_INFODEVICE_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_GET_INFODEVICE_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.build();
		Log.d("wl", "CallManager httpGetDeviceSetting userid: " + userid);
		postJsonTry("http://203.0.113.10/app/deviceSet.php", formBody);
	}

	public void httpUpdateDeviceSetting(String info){
		if(getUserid().equals("")){
			Log.d("gy", "Not userid");
			return;
		}
		protocol = "USER_UPDATE_INFODEVICE_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","USER_UPDATE_INFODEVICE_REQ")
				.add("userid",getUserid())
				.add("deviceid",getDeviceid())
				.add("deviceinfo",info)
				.build();
		Log.d("wl", "CallManager httpUpdateDeviceSetting userid: " + userid);
		Log.d("wl", "CallManager httpUpdateDeviceSetting deviceinfo: " + info);
		postJsonTry("http://203.0.113.10/app/deviceSet.php", formBody);
	}

	/**
	 * Each setting is applied only when it is neither "n" nor empty. "water" is parsed as an int;
	 * a non-numeric value leaves the goal at 0, and that 0 is still stored. "unil" is stored as a
	 * string under "device_set_unit".
	 */
	public void setDeviceSetting(JSONObject object){
		try {
			Log.d("wl", "CallManager setDeviceSetting");
			String deviceinfo = object.getString("deviceinfo");
			JSONObject jinfo = new JSONObject(deviceinfo);
			// The value is read and discarded, but a missing "notifications" key still throws and
			// ends the method before any setting is applied.
			jinfo.getString("notifications");
			String sedentary = jinfo.getString("sedentary");
			String water = jinfo.getString("water");
			String unil = jinfo.getString("unil");
			if(!sedentary.equals("n") && !sedentary.isEmpty()) {
				Log.d("wl", "CallManager setDeviceSetting sedentary : " + sedentary);
				SmuuApplication.getApplication().setSedentary(sedentary);
			}
			if(!water.equals("n") && !water.isEmpty()) {
				int goal = 0;
				try {
					goal = Integer.parseInt(water);
				}catch (Exception e){
					e.printStackTrace();
				}
				Log.d("wl", "CallManager setDeviceSetting water : " + water);
				SmuuApplication.getApplication().setDrinkType(DRINK_WATER, goal);

			}
			if(!unil.equals("n")&& !unil.isEmpty()) {
				Log.d("wl", "CallManager setDeviceSetting unil : " + unil);
				SmuuApplication.getApplication().setDrinkType("device_set_unit", unil);
			}
			Log.d("wl", "CallManager setDeviceSetting Over");
		}catch (JSONException e){
			Log.e("wl", "CallManager setDeviceSetting Exception  -----  " + e);
		}
	}

	/**
	 * Needs no logged-in account; the device id comes from the caller rather than from
	 * getDeviceid.
	 */
	public void httpOTA(String device){
		protocol = "DOWNDLOAD_OTA_REQ";
		final FormBody formBody = new FormBody.Builder()
				.add("protocol","DOWNDLOAD_OTA_REQ")
				.add("deviceid",device)
				.build();
		Log.d("wl", "CallManager httpOTA deviceid: " + device);
		postJsonTry("http://203.0.113.10/app/ota.php", formBody);
	}

	/**
	 * Only exceptions thrown while building and enqueueing are caught here; network errors arrive
	 * later through the callback's onFailure.
	 */
	private void postJsonTry(String url, RequestBody body){
		try {
			postJson(url,body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null body means a GET whose text goes unparsed to mBodyString; a body means a POST whose
	 * reply is routed by protocol. A new OkHttpClient is created per request. Both callbacks run
	 * on an OkHttp worker thread, so the listeners must switch to the main thread themselves
	 * before touching views.
	 */
	private void postJson(String url, RequestBody formBody) throws IOException {
		OkHttpClient client = new OkHttpClient();
		Request request = null;
		if(formBody == null){
			request = new Request.Builder()
					.url(url)
					.get()
					.build();

			client.newCall(request)
					.enqueue(new Callback(){
						/*请求失败，返回的信息*/
						@Override
						public void onFailure(Call call, IOException e) {
							Log.d("wl", "Call Manager call failure");
							if(mBodyString!=null){
								mBodyString.onFailure();
							}
						}

						/*请求成功，返回的信息*/
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							Log.d("wl", "Call Manager call onResponse message String : " + response.message());
							// The body can be read only once, so its text is kept in result for
							// logging and for the listener.
							String result = response.body().string();
							Log.d("wl", "Call Manager call onResponse String : " + result);
							if(mBodyString!=null){
								mBodyString.onResponseString(result);
							}
						}

					});
		}else {
			request = new Request.Builder()
					.url(url)
					.post(formBody)
					.build();
			client.newCall(request)
					.enqueue(new Callback() {
						/*请求失败，返回的信息*/
						@Override
						public void onFailure(Call call, IOException e) {
							Log.d("wl", "Call Manager call failure");
							if (mBodyString != null) {
								mBodyString.onFailure();
							}
						}

						/*请求成功，返回的信息*/
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							Log.d("wl", "Call Manager call onResponse message String : " + response.message());
							String result = response.body().string();
							Log.d("wl", "Call Manager call onResponse String : " + result);
							try {
								// A reply that is not JSON or lacks "protocol" throws here and
								// falls through to mBodyString. Routed protocols return early, so
								// mBodyString never sees them. User info, period and sleep replies
								// are stored without notifying mUpDateHttpUI.
								JSONObject object = new JSONObject(result);
								Log.d("wl", "Call Manager call onResponse protocol : " + object.getString("protocol"));
								if (object.getString("protocol").equals("USER_GET_INFORMATION_RSP")) {
									setUserInfo(object);
									return;
								}
								if (object.getString("protocol").equals("DOWN_PERIOD_DATA_RSP")) {
									setGirlDate(object);
									return;
								}
								if (object.getString("protocol").equals("DOWN_SLEEP_RSP")) {
									setSleepData(object);
									return;
								}
								if (object.getString("protocol").equals("DOWN_HEART_RSP")) {
									setHeartData(object, SQL_DATA_XINLV);
									mUpDateHttpUI.onUpDateHttpUI(15);
									return;
								}
								if (object.getString("protocol").equals("DOWN_BLOOD_RSP")) {
									setHeartData(object, SQL_DATA_XUEYA);
									mUpDateHttpUI.onUpDateHttpUI(15);
									return;
								}
								if (object.getString("protocol").equals("DOWN_OXYGEN_RSP")) {
									setHeartData(object, SQL_DATA_XUEYANG);
									mUpDateHttpUI.onUpDateHttpUI(15);
									return;
								}
								if (object.getString("protocol").equals("DOWN_SPORT_RSP")) {
									setRunData(object);
									mUpDateHttpUI.onUpDateHttpUI(0);
									return;
								}
								if (object.getString("protocol").equals("USER_GET_INFODEVICE_RSP")) {
									setDeviceSetting(object);
									mUpDateHttpUI.onUpDateHttpUI(2);
									return;
								}
							} catch (JSONException e) {
								Log.e("wl", "Call Manager call onResponse error: " + e);
								e.printStackTrace();
							}
							// Reached for any protocol not matched above, including login,
							// registration and every upload acknowledgement.
							if (mBodyString != null) {
								mBodyString.onResponseString(result);
							}
						}

					});
		}
	}

	/**
	 * Turns one downloaded day into two rows: a summary row keyed by the yyyy-M-d day with deep
	 * and light, and a detail row keyed by that day plus "-1" holding the minute list. It then
	 * compares them with the local rows under the same keys and either saves the server copy or
	 * uploads the local one.
	 */
	private void sleepDataLargeTimestampsSave(SleepDataEn sleepDatas){
		String date = timeStampsToDate(sleepDatas.time_stamp,"yyyy-M-d");
		Log.d("wl", "CallManager sleepDataLargeTimestampsSave date : " + date);
		// Splitting yyyy-M-d on "-" gives year, month and day; the month is the middle part
		// without a leading zero, and "1" is used if the split yields fewer than three parts.
		String[] sql_times = date.replace("-",",").split(",");
		SleepDataEn sleepEn = new SleepDataEn();
		sleepEn.user = sleepDatas.user;
		sleepEn.deviceId = sleepDatas.deviceId;
		sleepEn.time_stamp = sleepDatas.time_stamp;
		sleepEn.day = date;
		sleepEn.week = ""+DayUtil.getWeek(sleepEn.day);
		sleepEn.month = ""+1;
		if(sql_times.length > 2) {
			sleepEn.month = sql_times[1].trim();
		}
		sleepEn.deep = sleepDatas.deep;
		sleepEn.light = sleepDatas.light;
		SleepDataEn sleepDetailEn = new SleepDataEn();
		sleepDetailEn.user = sleepDatas.user;
		sleepDetailEn.deviceId = sleepDatas.deviceId;
		sleepDetailEn.time_stamp = sleepDatas.time_stamp;
		sleepDetailEn.day = date+"-1";//详细数据用 "-1" 后缀的日期保存
		sleepDetailEn.week = ""+DayUtil.getWeek(sleepEn.day);
		sleepDetailEn.month = ""+1;
		if(sql_times.length > 2) {
			sleepDetailEn.month = sql_times[1].trim();
		}
		sleepDetailEn.sleepList = sleepDatas.sleepList;
		// The rows are built first, but nothing is read or saved without a Context.
		if(mContext==null){
			Log.d("wl", "CallManager sleepDataLargeTimestampsSave Context == null");
			return;
		}
		SQLiteUtil sqLiteUtil = new SQLiteUtil(mContext);
		List<SleepDataEn> lins = sqLiteUtil.getSleepData(date,1);
		List<SleepDataEn> linsDe = sqLiteUtil.getSleepData(date+"-1",1);
		// With no local rows under either key, the server data is saved as is: nothing when both
		// parts are "n", otherwise the summary when deep is not "n" and the detail when the list
		// is not "n". After a save the helper is dropped and a fresh one is opened for the next
		// save, the same pattern used in the other save loops.
		if(lins.size() == 0 && linsDe.size()==0){
			if(sleepDatas.deep.equals("n")&&sleepDatas.sleepList.equals("n")){
				Log.d("wl", "CallManager Sleep start: 404");
				return;
			}
			if(!sleepDatas.deep.equals("n")) {
				Log.d("wl", "CallManager Sleep start: SE600");
				sqLiteUtil.saveSleepData(sleepEn);
				sqLiteUtil = null;
			}

			if(!sleepDatas.sleepList.equals("n")) {
				Log.d("wl", "CallManager Sleep start: SE601");
				if(sqLiteUtil == null){
					sqLiteUtil = new SQLiteUtil(mContext);
				}
				sqLiteUtil.saveSleepData(sleepDetailEn);
			}
		}else{
			// A missing local row and a server timestamp of "n" both count as 0, so their
			// comparisons fall on the server-newer or local-newer side.
			String sql_time ="0";
			String sqlDe_time ="0";
			String s_time = "0";
			if(lins.size()!=0){
				sql_time = lins.get(0).time_stamp;
			}
			if(linsDe.size()!=0) {
				sqlDe_time = linsDe.get(0).time_stamp;
			}
			if(!sleepDatas.time_stamp.equals("n")){
				s_time = sleepEn.time_stamp;
			}
			long time_sql = Long.parseLong(sql_time);
			long time_sqlde = Long.parseLong(sqlDe_time);
			long time_service = Long.parseLong(s_time);
			Log.d("wl", "CallManager long time_sql : " + time_sql);
			Log.d("wl", "CallManager long time_sqlde : " + time_sqlde);
			Log.d("wl", "CallManager long time_service : " + time_service);
			// Timestamps are in seconds; if the server time is within 10 of both local rows, for
			// example local 1000 and 1003 against server 1005, the day is treated as in sync and
			// nothing happens.
			if((Math.abs(time_service-time_sql) < 10) && (Math.abs(time_service-time_sqlde) < 10)){
				Log.d("wl", "CallManager Sleep start: 888");
				return;
			}
			// Each row is compared on its own, so the summary can be replaced while the detail is
			// kept, or the other way round.
			if(time_sql < time_service) {
				if(!sleepDatas.deep.equals("n")) {
					Log.d("wl", "CallManager Sleep start: SE600");
					sqLiteUtil.saveSleepData(sleepEn);
					sqLiteUtil = null;
				}
			}
			if(time_sqlde < time_service) {
				if(!sleepDatas.sleepList.equals("n")) {
					Log.d("wl", "CallManager Sleep start: SE601");
					if(sqLiteUtil == null){
						sqLiteUtil = new SQLiteUtil(mContext);
					}
					sqLiteUtil.saveSleepData(sleepDetailEn);
				}
			}
			// If either local row is newer than the server copy, one upload is built from the
			// local rows. The timestamp comes from the summary row, or from the detail row when
			// there is no summary. Light and the list are sent only when their own local row is
			// newer and not "n"; otherwise "n" is sent.
			if(time_sql > time_service || time_sqlde > time_service) {
				Log.d("wl", "CallManager Sleep start: SQ888");
				SleepDataEn sleepEn1 = new SleepDataEn();
				sleepEn1.user = sleepEn.user;
				sleepEn1.deviceId = sleepEn.deviceId;
				sleepEn1.time_stamp = (lins.size()!=0 ? lins : linsDe).get(0).time_stamp;//取第一个值的时间戳
				sleepEn1.deep = lins.size()!=0 ? lins.get(0).deep : "n";
				if((time_sql > time_service)&& !(lins.get(0).deep==null)) {
					if(!lins.get(0).deep.equals("n")){
						sleepEn1.light = lins.get(0).light;
					}else{
						Log.d("wl", "CallManager Sleep start: SQ400");
						sleepEn1.light = "n";
					}
				}else{
					Log.d("wl", "CallManager Sleep start: SQ400");
					sleepEn1.light = "n";
				}
				if((time_sqlde > time_service)&& !((linsDe.get(0).sleepList==null))) {
					if(!linsDe.get(0).sleepList.equals("n")) {//取第一个的值
						sleepEn1.sleepList = linsDe.get(0).sleepList;
					}else{
						Log.d("wl", "CallManager Sleep start: SQ401");
						sleepEn1.sleepList = "n";
					}
				}else{
					Log.d("wl", "CallManager Sleep start: SQ401");
					sleepEn1.sleepList = "n";
				}
				httpUpdateSleep(sleepEn1);
			}
		}
	}

	/**
	 * Uses a zero-padded yyyy-MM-dd key, unlike the yyyy-M-d key used for sleep and health. With
	 * no local rows, non-empty server data is saved. Otherwise the last local row's timestamp is
	 * compared with the server's: an equal time does nothing, with no 10-second tolerance. A newer
	 * server time saves the server data, and a newer local time re-uploads all local rows of that
	 * day.
	 */
	private void runDataLargeTimestampsSave(RunDataEn runDatas){
		String date = timeStampsToDate(runDatas.time_stamp,"yyyy-MM-dd");
		Log.d("wl", "CallManager runDataLargeTimestampsSave date : " + date);
		if(mContext==null){
			Log.d("wl", "CallManager runDataLargeTimestampsSave Context == null");
			return;
		}
		SQLiteUtil sqLiteUtil = null;
		sqLiteUtil = new SQLiteUtil(mContext);
		List<RunDataEn> runlis = sqLiteUtil.getRunData(date,1);
		if(runlis.size() == 0){
			if(runDatas.http_rundata.equals("n")||runDatas.http_rundata.isEmpty()){
				Log.d("wl", "CallManager Run start: 404");
				return;
			}
			Log.d("wl", "CallManager Run start1: SE600");
			runSaveSQL(date, runDatas);
		}else{
			String sql_time ="0";
			String s_time = "0";
			int runs = runlis.size()-1;
			// The validity check looks at the first row, but the time used is the last row's,
			// which is also the timestamp uploaded below.
			if(!(runlis.get(0).time_stamp.isEmpty()) && !(runlis.get(0).time_stamp.equals("n"))) {
				sql_time = runlis.get(runs).time_stamp;
			}
			if(!(runDatas.time_stamp.isEmpty()) && !(runDatas.time_stamp.equals("n"))) {
				s_time = runDatas.time_stamp;
			}
			long time_sql = Long.parseLong(sql_time);
			long time_service = Long.parseLong(s_time);
			if(time_service == time_sql){
				Log.d("wl", "CallManager Run start: 888");
				return;
			}
			if(time_sql < time_service) {
				if(runDatas.http_rundata.isEmpty()||runDatas.http_rundata.equals("n")){

				}else {
					Log.d("wl", "CallManager Run start2: SE600");
					runSaveSQL(date, runDatas);
				}
			}
			if(time_sql > time_service) {
				Log.d("wl", "CallManager Run start: SQ888");
				String runData = "";
				String timeData = "";
				Log.d("wl", "CallManager Run runlis.size() : " + runlis.size());
				// Each row's date was saved by runSaveSQL as "day,time", so r_time[1] is the time
				// part. A row with time "08", 100 steps, distance 70 and calories 5 adds
				// "08|100|70|5". Rows are joined by commas, the same form runSaveSQL splits.
				for (int r = 0; r < runlis.size(); r++) {
					String[] r_time = runlis.get(r).date.replace("|",",").split(",");
					Log.d("wl", "CallManager Run runlis data index: " + r + " : " + runlis.get(r).date + "|"
							+ runlis.get(r).dataRun + "|" + runlis.get(r).distance + "|" + runlis.get(r).calories);
					runData = runData + r_time[1] + "|" + runlis.get(r).dataRun + "|" + runlis.get(r).distance + "|" + runlis.get(r).calories;
					if (r != runlis.size() - 1) {
						runData = runData + ",";
					}else{
						timeData = runlis.get(r).time_stamp;
					}
				}
				RunDataEn runEn = new RunDataEn();
				runEn.user = getUserid();
				runEn.deviceId = getDeviceid();
				runEn.time_stamp = timeData;
				runEn.http_rundata = runData;
				Log.d("wl", "CallManager dataRun : " + runData);
				httpUpdateRun(runEn);
			}
		}
	}

	/**
	 * Looks up local rows for the day and type, then compares the last row's timestamp with the
	 * server's. An equal time does nothing; a newer server time stores the server entries. A newer
	 * local time uploads every local row newer than the server copy, one request per row, with its
	 * value sent as time|value.
	 */
	private void heartDataLargeTimestampsSave(HealthyDataEn heartDatas, int type){
		String date = timeStampsToDate(heartDatas.time_stamp,"yyyy-M-d");
		Log.d("wl", "CallManager heartDataLargeTimestampsSave date : " + date);
		if(mContext==null){
			return;
		}
		SQLiteUtil sqLiteUtil = new SQLiteUtil(mContext);
		// The type code keeps heart, blood and oxygen rows apart under the same day key.
		List<HealthyDataEn> healLits = sqLiteUtil.getHealthyData(date,type);
		Log.d("wl", "CallManager Heart healLits.size : " + healLits.size());
		if(healLits.size() == 0){
			if(heartDatas.healthydata.equals("n")){
				Log.d("wl", "CallManager Heart start: 404");
				return;
			}
			Log.d("wl", "CallManager Heart start1: SE600");
			forHealthySaveSQL(date, heartDatas, null,type);
		}else{
			String sql_time ="0";
			String s_time = "0";
			int runs = healLits.size()-1;
			if(!(healLits.get(runs).time_stamp==null) && !(healLits.get(runs).time_stamp.equals("n"))) {
				sql_time = healLits.get(runs).time_stamp;
			}
			if(!(heartDatas.time_stamp.equals("n"))) {
				s_time = heartDatas.time_stamp;
			}
			long time_sql = Long.parseLong(sql_time);
			long time_service = Long.parseLong(s_time);
			if(time_service == time_sql){
				Log.d("wl", "CallManager Heart start: 888");
				return;
			}
			if(time_sql < time_service) {
				if(!heartDatas.healthydata.equals("n")) {
					Log.d("wl", "CallManager Heart start2: SE600");
					forHealthySaveSQL(date, heartDatas, healLits.get(healLits.size()-1),type);
				}
			}
			if(time_sql > time_service) {
				Log.d("wl", "CallManager Heart start: SQ888");
				for (int r = 0; r < healLits.size(); r ++) {
					if(time_service < Long.parseLong(healLits.get(r).time_stamp)){
						HealthyDataEn healtyEn = new HealthyDataEn();
						healtyEn.time_stamp = healLits.get(r).time_stamp;
						healtyEn.healthydata = healLits.get(r).time + "|" +healLits.get(r).healthydata;
						if(type==SQL_DATA_XINLV){
							httpUpdateHeart(healtyEn);
						}else if(type==SQL_DATA_XUEYA){
							httpUpdateBlood(healtyEn);
						}else if(type==SQL_DATA_XUEYANG){
							httpUpdateOxygen(healtyEn);
						}
					}
				}
			}
		}
	}

	/**
	 * The server value is a comma list of "time|value" entries, for example "t1|72,t2|75", which
	 * gives two rows with values "72" and "75". For type 1 each entry has two values, stored
	 * together as "a|b". An entry with too few parts is logged and skipped, and the loop
	 * continues. Every row gets the server timestamp, and its date field is the day and time
	 * concatenated without a separator.
	 */
	private void forHealthySaveSQL(String date, HealthyDataEn heartDatas,HealthyDataEn lastDb, int type){
		SQLiteUtil sqLiteUtil = new SQLiteUtil(mContext);
		String[] sqlData = heartDatas.healthydata.split(",");
		for(int i = 0 ; i < sqlData.length; i++){
			String time_str = "";
			String healthy_data = "";
			if(sqLiteUtil==null){
				sqLiteUtil = new SQLiteUtil(mContext);
			}
			Log.d("wl", "CallManager forHealthySaveSQL sqlData: " + sqlData[i]);
			try {
				// Replacing "|" with "," lets one split separate the time from the values.
				String[] healthyData = sqlData[i].replace("|", ",").split(",");

				if(type==SQL_DATA_XINLV ||type==SQL_DATA_XUEYANG){
					time_str = healthyData[0];
					healthy_data = healthyData[1];
				}else if(type==SQL_DATA_XUEYA){
					time_str = healthyData[0];
					healthy_data = healthyData[1] + "|" + healthyData[2];
				}

				HealthyDataEn healthyEn = new HealthyDataEn();
				healthyEn.date = date + time_str;
				healthyEn.time_stamp = heartDatas.time_stamp;
				healthyEn.day = date;
				if(type==SQL_DATA_XINLV){
					healthyEn.xinlv = date;
				}else if(type==SQL_DATA_XUEYA){
					healthyEn.xueya = date;
				}else if(type==SQL_DATA_XUEYANG){
					healthyEn.xueyang = date;
				}
				healthyEn.time = time_str;
				healthyEn.healthydata = healthy_data;
				sqLiteUtil.saveHealthyData(healthyEn);
				sqLiteUtil = null;
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.d("wl", "CallManager forHealthySaveSQL Exception: " + e);
			}
		}
	}

	/**
	 * Splits the server string into comma entries of time|steps|distance|calories and stores one
	 * row per entry. The row's date is "day,time", the form runDataLargeTimestampsSave later
	 * splits. allDataRun is the running step total, for example 100 then 150 for entries with 100
	 * and 50 steps.
	 */
	private void runSaveSQL(String date, RunDataEn runDatas){
		int runCount = 0;
		SQLiteUtil sqLiteUtil = new SQLiteUtil(mContext);
		String[] sqlData = runDatas.http_rundata.split(",");
		Log.d("wl", "CallManager runSaveSQL serviceData: " + runDatas.http_rundata);
		String[] sql_times = date.replace("-",",").split(",");
		for(int i = 0 ; i < sqlData.length; i ++){
			if(sqLiteUtil==null){
				sqLiteUtil = new SQLiteUtil(mContext);
			}
			String[] runData = sqlData[i].replace("|",",").split(",");
			Log.d("wl", "CallManager runSaveSQL sqlData all : " + sqlData[i]);
			Log.d("wl", "CallManager runSaveSQL sqlData time: " + runData[0]);
			Log.d("wl", "CallManager runSaveSQL sqlData run :" + runData[1]);
			Log.d("wl", "CallManager runSaveSQL sqlData dis :" + runData[2]);
			Log.d("wl", "CallManager runSaveSQL sqlData cal :" + runData[3]);
			RunDataEn runEn = new RunDataEn();
			runEn.user = getUserid();
			runEn.deviceId = SmuuApplication.getApplication().getConnectDevice();
			runEn.time_stamp = runDatas.time_stamp;
			runEn.date = date + "," + runData[0];
			runEn.day = date;
			runEn.week = ""+DayUtil.getWeek(runEn.day);
			runEn.month = ""+1;
			if(sql_times.length > 2) {
				runEn.month = sql_times[1].trim();
			}
			// Non-numeric steps add 0 to the running total, but the raw text is still stored in
			// dataRun.
			int data_run = 0;
			try {
				data_run = Integer.parseInt(runData[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			runCount = runCount+data_run;
			runEn.dataRun = runData[1];
			runEn.allDataRun = ""+runCount;
			runEn.distance = runData[2];
			runEn.calories = runData[3];
			sqLiteUtil.saveRunData(runEn);
			sqLiteUtil = null;
		}
	}

	/**
	 * Timestamps here are in seconds; appending "000" turns them into milliseconds, so "1700"
	 * becomes 1700000 ms. Null, empty, "n" and "false" give a fixed fallback date string instead
	 * of throwing. A null or empty format falls back to the full date-time pattern, and the result
	 * uses the device's default time zone. Other non-numeric text makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private String timeStampsToDate(String timeStamps,String dateform){
		Log.d("wl", "CallManager timeStampsToDate : " + timeStamps);
		if(timeStamps==null || timeStamps.isEmpty()|| timeStamps.equals("n") || timeStamps.equals("false")){

			return "2020-01-01";
		}
		String format="yyyy-MM-dd HH:mm:ss";
		if(dateform!=null&&!dateform.isEmpty()){
			format = dateform;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		Long ts = Long.valueOf(timeStamps+"000");
		return sdf.format(new Date(ts));  //单位秒
	}

	public boolean isEmail(String email) {
		if (null==email || "".equals(email)) return false;
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public boolean isPhoneNumber(String mobiles){
		// Accepts only 9 to 11 characters, all digits: "123456789" passes and "12345678" fails.
		if(null != mobiles && mobiles.length() >=9 && mobiles.length() <=11) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(mobiles);
			return m.matches();
		}
		return false;
	}

	/**
	 * Reads two characters per byte, high nibble first, so "1a" becomes "1A" and then 1<<4|10 =
	 * 26. An odd trailing character is ignored, and an empty string gives null.
	 */
	public byte[] hexStringToBytes(String hexString) {
		if (hexString.isEmpty()) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private byte charToByte(char c) {
		// Uses the character's position in the upper-case digit string as its value; any other
		// character gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Reads the account from the application object on every call, so the user checks reflect the
	 * current login rather than the cached field.
	 */
	private String getUserid(){
		userid = SmuuApplication.getApplication().getUserAccount();
		return userid;
	}

	/**
	 * Fetched only while the cache is empty; once set, a later device change in the application
	 * object is not picked up.
	 */
	private String getDeviceid(){
		if(deviceid.isEmpty()){
			deviceid = SmuuApplication.getApplication().getDeviceId_2();
		}
		return deviceid;
	}

	/**
	 * Current time in seconds, the same unit the stored and downloaded timestamps use.
	 */
	private String getTimeStamp(){
		Long timeStamp = System.currentTimeMillis()/1000;
		String sTs = timeStamp+"";
		Log.d("wl", "CallManager getTimeStamp : " + sTs);
		return sTs;
	}

	private void saveDeviceSetting(){

	}

}
