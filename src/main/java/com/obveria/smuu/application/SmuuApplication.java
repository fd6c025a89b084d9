/*
 * Serves as the app's process-wide hub. onCreate sets up the Bmob backend, Bugly crash reporting,
 * the BandUtil BLE helper, the PXP/FMP controller and WearableManager, and refreshes the
 * notification listener. It then starts SmuuService, schedules the JobSchedulerService job and
 * binds LiveService. The instance is published through the static mSmartApplication, which is
 * assigned in the overridden getApplicationInfo() and handed out by getApplication(). State comes
 * in two kinds: plain fields hold in-memory connection and UI flags that reset when the process
 * restarts, while most getter/setter pairs pass getApplication() to SharedPreferencesUtil so their
 * values survive restarts.
 */
package com.obveria.smuu.application;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import cn.bmob.v3.Bmob;

import com.mediatek.wearable.WearableManager;
import com.obveria.smuu.R;
import com.obveria.smuu.bluetooth.ble.BandBleCallBackImpl;
import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.bluetooth.bt.s.LocalPxpFmpController;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.service.JobSchedulerService;
import com.obveria.smuu.service.LiveService;
import com.obveria.smuu.service.SmuuService;
import com.obveria.smuu.service.notification.NotificationReceiver18;
import com.obveria.smuu.util.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class SmuuApplication extends Application {
	/**
     * 这是蓝牙配置
     * 
     */
    private static BandUtil bandUtil;
    public static final String UNIT="device_set_unit";
    /**
     * SEDENTARY is the preference key that setSedentary and getSedentary pass to the
     * sedentary-type store.
     */
    public static final String SEDENTARY="device_set_sedentary";

    /****************************** bt 当前所连接的设备的数据 begin*****************************/
    public static SmuuApplication mSmartApplication;

    /**
     * This field and the flags below live only in memory, so they return to their initial values
     * (null, false, 0) whenever the process is recreated, unlike the SharedPreferencesUtil-backed
     * values further down.
     */
    private BluetoothDevice mCurrConnectDevice;        //当前连接的设备
    private boolean         mCurrConnectState=false;
    private boolean         isSmartPush=false;
    private boolean 	    isBonNone=false;
   private boolean         isRingingCall=false;
   private boolean         isHandSwitch=false;
   private boolean         isOpenCamare=false;
   private boolean			isActivity=false;
   private boolean          isSmartPushAct=false;
   public int               CurrentWall=0;
   public final String         WALL_DEVICE_TYPE_DEFAULT_ID = "01";
   public final String WALL_DEVICE_TYPE_WOMEN_ID = "02";
   public static int               int_restart_app=-1;
    public static int               app_activity_focus;

    /**
     * Starts as an empty string rather than null, so getAddress returns null only after
     * setAddress(null).
     */
    public String mAddress="";

   public void setSmartPushAct(boolean smartPushAct) {
		isSmartPushAct = smartPushAct;
	}

	public boolean isSmartPushAct() {
		return isSmartPushAct;
	}

	public void setActivity(boolean activity) {
		isActivity = activity;
	}

	public boolean isActivity() {
		return isActivity;
	}

	public void setOpenCamare(boolean isOpen) {
	   this.isOpenCamare=isOpen;
   }

   public boolean isOpenCamare() {
	   return isOpenCamare;
   }

   public void setHandSwitch(boolean isSwitch){
	   this.isHandSwitch=isSwitch;
   }
   public boolean isHandSwitch(){
	   return isHandSwitch;
   }
   public void setRingingCall(boolean isRingingCall){
	   this.isRingingCall=isRingingCall;
   }
   public boolean isRingingCall(){
	   return isRingingCall;
   }
	
	public void setIsBonNone(boolean bool){
		this.isBonNone=bool;
	}
	public boolean isBonNone(){
		return isBonNone;
	}
   public void setIsSmartPush(boolean isItSmartPush) {
        this.isSmartPush = isItSmartPush;
    }
    
    public boolean isSmartPush() {
        return isSmartPush;
    }    
	private String mSedentary="0";
	public void setSedentary(String sedentary) {
		mSedentary = sedentary;
		// Updates the cached field and persists the same value under the SEDENTARY key, so a later
		// getSedentary returns it even in a new process.
		setSedentarType(SEDENTARY, sedentary);
	}
	public String getSedentary() {
		// Reloads from preferences on every call, so the field's initial "0" is replaced by
		// whatever the store holds for SEDENTARY before it is returned.
		mSedentary=getSedentarType(SEDENTARY);
		return mSedentary;
	}

    /**
     * currentRun and deep_slepp exist only in memory, while toDayDistance is also written to
     * preferences by setCurrentDistance, whose getter reads the preference rather than this field.
     */
    private String currentRun="0";
    private String toDayDistance="0.0";
    private String toDayCalorie="0.0";
    private String deep_slepp="0";

    private String braceletName="";
    
    /**
     * Returns the helper built in onCreate, which stays null if BandUtil.getBandUtil threw there,
     * so callers must handle null.
     */
    public static BandUtil getBandUtil(){
    	return bandUtil;
    }
    public boolean isConnect(){
    	return connect;
    }
    public void setConnect(boolean connect){
    	this.connect=connect;
    }
    public String getName(){
    	return name;
    }
    public void setName(String name){
    	this.name=name;
    }
    
    
    public String getBraceletName() {
		return braceletName;
	}
	public void setBraceletName(String braceletName) {
		// Null or empty names are ignored and the previous name (initially "") is kept, e.g.
		// setBraceletName("") after setBraceletName("Band") still leaves "Band".
		if(braceletName!=null){
			if(!braceletName.isEmpty()){
				this.braceletName=braceletName;
			}
		}
	}
	public void setCurrentRun(String run) {
		currentRun=run;
	}
	public String getCurrentRun() {
		return currentRun;
	}
	public void setDeepslepp(String deepslepp) {
		deep_slepp = deepslepp;
	}
	public String getDeepslepp() {
		return deep_slepp;
	}
    
	/**
	 * connect and name back isConnect and getName; this class does not keep them in step with
	 * mCurrConnectState.
	 */
	private boolean connect;
    private String name;
    private String mac;

    public void onCreate() {
        //初始化后端云
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		Context context = getApplicationContext();
		// 初始化Bugly 
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false,strategy);
		strategy.setAppChannel("myChannel");
		// getPackageInfo returns null when the package lookup fails, so the version is set only
		// when the lookup succeeds; the lookup is repeated to read versionName.
		if(getPackageInfo()!=null){
			
			strategy.setAppVersion(getPackageInfo().versionName);
		}
		strategy.setAppPackageName("com.obveria.smuu");
		
		CrashReport.setUserSceneTag(context, 501);
     try {
    	 // A failure building the BLE helper is only logged, so startup continues with bandUtil
    	 // left null.
    	 bandUtil = BandUtil.getBandUtil(this);
         // Registers the shared callback object from BandBleCallBackImpl with the freshly built
         // helper.
         bandUtil.setBandBleCallBack(BandBleCallBackImpl.getBandBleCallBack());
     } catch (Exception e1) {
    	 e1.printStackTrace(); 
    	 Log.d("gy", "BandUtil.getBandUtil: "+e1.getMessage());
     }
        
        
        Log.d("gy", "onCreate(), SDK level = " + android.os.Build.VERSION.SDK_INT);
        // The LE feature check runs only on API 18 and later, and its result is only logged;
        // startup does not depend on it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boolean support = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            Log.d("gy", "onCreate(), LE support = " + support);
        }
        
        super.onCreate();
        try {
    		// An error from the PXP/FMP setup is attached to Bugly as user data and reported as a
    		// caught exception instead of ending startup, which needs Bugly to be initialised
    		// above.
    		LocalPxpFmpController.initPxpFmpFunctions(this);
    	} catch (Exception e) {
    		CrashReport.putUserData(context, "appLication", e.getMessage());
			CrashReport.postCatchedException(e);
    	}
        // The boolean result is only logged; startup proceeds whether init returns true or false.
        Boolean bRet = WearableManager.getInstance().init(true, this, "we had", R.xml.wearable_config);
        Log.d("TAG", "WearableManager init " + bRet);
        
        //通知监听已启用时，重新启用通知监听组件
        String strListener = Settings.Secure.getString(this.getContentResolver(),"enabled_notification_listeners");
        Log.i("TAG","strListener = " + strListener);
        // The secure setting is a colon-separated list of flattened listener component names; only
        // if NotificationReceiver18 appears there is its component toggled.
        if (strListener != null  && strListener.contains(new ComponentName(this, NotificationReceiver18.class).flattenToString())) {
            ComponentName componentName = new ComponentName(this, NotificationReceiver18.class);
            PackageManager pm = getPackageManager();
            // Disabling and then re-enabling makes the system rebind the already-granted listener,
            // since enabling alone would leave an enabled component unchanged; DONT_KILL_APP keeps
            // this process alive during both changes.
            pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.d("TAG", "setComponentEnabledSetting");
        }
		// Background components start last, after the SDKs above are ready: the foreground service
		// first, then the scheduled job, then the bound LiveService.
		startService();
		startJob();
        bindService();

		// Called for its side effect: the override below assigns mSmartApplication, so
		// getApplication() and every preference wrapper get this instance from here on.
		getApplicationInfo();

		// CallManager receives the application context, not this instance.
		CallManager.getCallManager().setContext(getApplicationContext());
	}

	public PackageInfo getPackageInfo(){
		PackageManager pm;
		PackageInfo pi = null;
		try {
			pm=getApplicationContext().getPackageManager();
			// Returns null instead of throwing when the package manager cannot find this package
			// name.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	private void startService() {
        // From API 26 a start via startForegroundService obliges SmuuService to call
        // startForeground within the system's time limit; earlier versions use a plain
        // startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SmuuService.class));
        }else {
            startService(new Intent(this, SmuuService.class));
        }
        try {
            startService(new Intent(this, NotificationReceiver18.class));
        } catch (IllegalStateException e) {
            // Refused on O and later while the app is in the background; the system binds the
            // enabled listener itself.
            Log.d("gy", "startService NotificationReceiver18: " + e);
        }
    }

    private void startJob() {
        // Nothing is scheduled below API 21, and a missing JobScheduler service also ends the
        // method quietly.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {  //API 5.0以上 系统自带JobScheduler  Job机制，
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(jobScheduler==null)
                return;
            // Job id 1 is fixed, so every onCreate replaces any pending job with that id instead
            // of adding another.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), JobSchedulerService.class.getName()));
            // NETWORK_TYPE_ANY makes each run wait until some network connection is available.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // On API 24 and later the job is one-shot and runs no sooner than 1000 ms after
            // scheduling; below that it repeats with a 3000 ms interval (the platform raises
            // periodic intervals to at least 15 minutes from API 24).
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // 调度延迟
                builder.setMinimumLatency(1000);
            }else {
                // 周期性
                builder.setPeriodic(3000);   //  3秒
            }
            jobScheduler.schedule(builder.build());
        }
    }

    private void bindService() {
        Intent live =  new Intent(this, LiveService.class);
        // BIND_AUTO_CREATE creates LiveService if needed and keeps it running while the binding
        // exists; the callbacks below ignore the binder, so the service's lifetime is the
        // binding's only effect here.
        bindService(live, connection, Context.BIND_AUTO_CREATE);
    }
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };
    /**
     * Returns null until getApplicationInfo() on this class has been called; onCreate makes that
     * call explicitly.
     */
    public static SmuuApplication getApplication() {
    	return mSmartApplication;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
    	// Reassigned on every call from the framework or app code; the returned ApplicationInfo is
    	// the superclass's, unchanged.
    	mSmartApplication = this;
		return super.getApplicationInfo();
	}
    /**
     * 获取当前连接的设备
     * @return 当前连接的设备
     */
	public BluetoothDevice getCurrConnectDevice() {
		return mCurrConnectDevice;
	}

	/**
	 * 设置当前连接蓝牙设备
	 * @param currConnectDevice
	 */
	public void setCurrConnectDevice(BluetoothDevice currConnectDevice) {
		// Kept only in memory; this class never derives the connect state from the device or the
		// reverse, so callers set both.
		mCurrConnectDevice = currConnectDevice;
	}

	/**
	 * 获取当前连接状态
	 * @return 当前连接状态
	 */
	public boolean getCurrConnectState() {
		return mCurrConnectState;
	}

	/**
	 * 设置当前连接状态
	 * @param currConnectState
	 */
	public void setCurrConnectState(boolean currConnectState) {
		mCurrConnectState = currConnectState;
	}

	public void setAddress(String address){
		mAddress = address;
	}
	
	public String getAddress(){
		return mAddress;
	}
	/******************************** bt 当前所连接的设备的数据 end ***********************************/
	public void setUserEn(UserEn userEn) {
		// Wrappers from here on use getApplication() rather than this as the context, so they
		// depend on mSmartApplication having been set.
		SharedPreferencesUtil.saveUser(getApplication(),userEn);
	}
	
	public UserEn getUserEn() {
		return SharedPreferencesUtil.getUser(getApplication());
	}
	
	public String getUserIcon() {
		return SharedPreferencesUtil.getUserIcon(getApplication());
	}
	public void setUserIcon(String url) {
		SharedPreferencesUtil.setUserIcon(getApplication(),url);
	} 
	
	public void setDeviceType(int deviceType) {
		SharedPreferencesUtil.setDeviceType(getApplication(), deviceType);
	}
	
	public int getDeviceType() {
		return SharedPreferencesUtil.getDeviceType(getApplication());
	}
	
	/**
	 * The two stored strings for the keep-alive preference: setActivityKeepAlive writes one of
	 * them and getActivityKeepAlive compares against "on".
	 */
	public static final String activityKeepAlive_On="on";
	public static final String activityKeepAlive_Off="off";
	/**
	 * 设置每日饮水时间
	 *
	 */
	public void setDrinkType(String name,int type) {
		SharedPreferencesUtil.setDrinkType(getApplication(), name, type);
	}
	/**
	 * 设置每日饮水时间
	 *
	 */
	public void setDrinkType(String name, String type) {
		int temp = 0;
		try {
			// Non-numeric input falls back to 0: "30" stores 30, while "abc", null or an
			// out-of-int-range "99999999999" store 0, since Integer.parseInt throws
			// NumberFormatException for each.
			temp = Integer.parseInt(type);
		}catch (NumberFormatException e){
		    e.printStackTrace();
		    temp = 0;
		}
		SharedPreferencesUtil.setDrinkType(getApplication(), name, temp);
	}
	
	/**
	 * 获取每日饮水时间
	 *
	 */
	public int getDrinkType(String name) {
		return SharedPreferencesUtil.getDrinkType(getApplication(), name);
	}
	
	/**
	 * 设置每日久坐时间
	 *
	 */
	public void setSedentarType(String name,String type) {
		SharedPreferencesUtil.setSedentarType(getApplication(), name, type);
	}
	
	/**
	 * 获取每日久坐时间
	 *
	 */
	public String getSedentarType(String name) {
		return SharedPreferencesUtil.getSedentarType(getApplication(), name);
	}

	/**
	 * Preference keys for notification settings: index 0 is the catch-all entry, 1 to 12 are
	 * "nt_activity_" plus a package name, and 13 covers other apps, 14 entries in all.
	 */
	public String [] sharedName= {"nt_activity_all" ,"nt_activity_com.android.incallui",
	"nt_activity_com.android.mms","nt_activity_com.tencent.mobileqq","nt_activity_com.tencent.mm", 
	"nt_activity_com.facebook.katana","nt_activity_com.twitter.android","nt_activity_com.google.android.gm",
	"nt_activity_com.linkedin.android","nt_activity_com.whatsapp", "nt_activity_jp.naver.line.android",  
	"nt_activity_com.instagram.android","nt_activity_com.snapchat.android","nt_activity_other"};
	public void setNotifcation(int position,int count) {
		// position must be 0 to 13, since any other value throws ArrayIndexOutOfBoundsException;
		// e.g. setNotifcation(9, 1) writes 1 under the tenth key.
		SharedPreferencesUtil.setNotificationType(getApplication(), sharedName[position], count);
	}
	public int getNotifcation(String packageName) {
		// Takes the preference key itself, not a position, so to read what setNotifcation wrote
		// the caller passes a full entry such as sharedName[i].
		return SharedPreferencesUtil.getNotificationType(getApplication(), packageName);
	}
	
	public void setConnectDevice(String address) {
		SharedPreferencesUtil.saveConnectDevice(getApplication(), address);
	}

	public String getConnectDevice() {
		return SharedPreferencesUtil.getConnectDevice(getApplication());
	}
	
	public void setScanQC(boolean qc) {
		SharedPreferencesUtil.setScanQC(getApplication(),qc);
	}

	public boolean isScanQC() {
		return SharedPreferencesUtil.isScanQC(getApplication());
	}

	
		/**
		 * Static flags are shared across the whole process, start false, and keep whatever other
		 * code sets until the process restarts.
		 */
		public static  boolean setS;
		public static  boolean setDrink;
		public static  boolean setWear;
		public static  boolean setAuto;
	   public static  boolean setScanApple;
		public static  boolean setHeartRate;
		public static  boolean setInformation;
		public static  boolean setUnit;
		public static  boolean isScreenOff;

		public static  boolean followImage;
		public static  boolean privateMessage;
		
		public static boolean  m60Open;
	   public static boolean  m15Open;
	   public static boolean  m30Open;
	   public static boolean  m90Open;
	   public static boolean  mOnOpen;

		public static  boolean sendNotif;
		public static  boolean setCall;
		public static  boolean setAwrist;
		public static  boolean setDis;
		/**
		 * Static multiplier for distance values, e.g. 10.0 * 0.621 = 6.21.
		 */
		public static double mKgToMiel_Distance=0.621;
	
	public int getNotifcation(int position) {
		// Uses the same key table and 0..13 bounds as setNotifcation, so setNotifcation(3, 2)
		// followed by getNotifcation(3) reads back 2.
		return SharedPreferencesUtil.getNotificationType(getApplication(), sharedName[position]);
	}
	
	public void setActivityKeepAlive(boolean keepLive){
		// true is stored as "on" and false as "off".
		String activKeepAlive=activityKeepAlive_Off;
		if(keepLive){
			activKeepAlive=activityKeepAlive_On;
		}
		SharedPreferencesUtil.setActivityKeepAlive(getApplication(), activKeepAlive);
	}
	public boolean getActivityKeepAlive(){
		String activKeepAlive=SharedPreferencesUtil.getActivityKeepAlive(getApplication());
		boolean bool=false;
		// Only an exact "on" yields true; "off" or any other stored string gives false.
		if(activKeepAlive.equals(activityKeepAlive_On)){
			bool=true;
		}
		return bool;
	}
	//用户登陆状态 
	public void setUserLoginState(boolean state) {
		SharedPreferencesUtil.setUserLoginState(getApplication(), state);
	}
	public boolean isUserLoginState() {
		return SharedPreferencesUtil.isUserLoginState(getApplication());
	}
	
	//用户密码是否显示
	public void setUserPasswordShow(boolean state) {
		SharedPreferencesUtil.setUserPasswordShow(getApplication(), state);
	}
	public boolean isUserPasswordShow() {
		return SharedPreferencesUtil.isUserPasswordShow(getApplication());
	}
	//用户账号
	public void setUserAccount(String account) {
		SharedPreferencesUtil.setUserAccount(getApplication(), account);
	}
	public String getUserAccount() {
		return SharedPreferencesUtil.getUserAccount(getApplication());
	}
	//设备id
	public void setDeviceId(String deviceId) {
		SharedPreferencesUtil.setDeviceId(getApplication(), deviceId);
	}
	public String getDeviceId_2() {
		return SharedPreferencesUtil.getDeviceId(getApplication());
	}
	//设备的类型 女神墙  是男神墙还是女神墙
	public void setDeviceTypeWall(String deviceTypeWall) {
		SharedPreferencesUtil.setDeviceTypeWall(getApplication(), deviceTypeWall);
	}
	public String getDeviceTypeWall() {
		return SharedPreferencesUtil.getDeviceTypeWall(getApplication());
	}
	//设备的类型
	public void setDeviceModel(String key,String deviceModel) {
		// Values are stored per key, so different models can be kept side by side under different
		// keys.
		SharedPreferencesUtil.setDeviceModel(getApplication(), key,deviceModel);
	}
	public String getDeviceModel(String key) {
		return SharedPreferencesUtil.getDeviceModel(getApplication(),key);
	}
	
	//女神信息
	public void setGirlInfo(GirlEn girlEn) {
		SharedPreferencesUtil.setGirlInfo(getApplication(), girlEn);
	}
	public GirlEn getGirlInfo() {
		return SharedPreferencesUtil.getGirlInfo(getApplication());
	}
	//是否连接
	public void setIsLinkState(String isLinkState) {
		SharedPreferencesUtil.setIsLinkState(getApplication(), isLinkState);
	}
	public String getIsLinkState() {
		return SharedPreferencesUtil.getIsLinkState(getApplication());
	}

	//是否连接UP9s
	public void setIsUP9OneState(String isUP9OneState) {
		SharedPreferencesUtil.setIsUP9OneState(getApplication(), isUP9OneState);
	}
	public String getIsUP9OneState() {
		return SharedPreferencesUtil.getIsUP9OneState(getApplication());
	}

	//是否连接UP6s
	public void setIsUP6OneState(String isUP6OneState) {
		SharedPreferencesUtil.setIsUP6OneState(getApplication(), isUP6OneState);
	}
	public String getIsUP6OneState() {
		return SharedPreferencesUtil.getIsUP6OneState(getApplication());
	}

	
	//语系
	public void setLanguage(String language) {
		SharedPreferencesUtil.setLanguage(getApplication(), language);
	}
	public String getLanguage() {
		return SharedPreferencesUtil.getLanguage(getApplication());
	}

	//时区
	public void setTimeZone(String timeZone) {
		SharedPreferencesUtil.setTimeZone(getApplication(), timeZone);
	}
	public String getTimeZone() {
		return SharedPreferencesUtil.getTimeZone(getApplication());
	}
	
	//当天的距离
	public void setCurrentDistance(String distance) {
		this.toDayDistance = distance;
		// The distance is cached in toDayDistance and also persisted.
		SharedPreferencesUtil.setCurrentDistance(getApplication(), distance);
	}
	public String getCurrentDistance() {
		return SharedPreferencesUtil.getCurrentDistance(getApplication());
	}
	
	//当天的卡路里
	public void setCurrentCalorie(String Calorie) {
		// Unlike setCurrentDistance, the calorie value is not cached in toDayCalorie and goes only
		// to preferences.
		SharedPreferencesUtil.setCurrentCalorie(getApplication(), Calorie);
	}
	public String getCurrentCalorie() {
		return SharedPreferencesUtil.getCurrentCalorie(getApplication());
	}

	//跑步播放的当前播放界面
	public void setRunOrTabId(int id) {
		SharedPreferencesUtil.setRunOrTabId(getApplication(), id);
	}
	public int getRunOrTabId() {
		return SharedPreferencesUtil.getRunOrTabId(getApplication());
	}
	
	//协议版本
	public void setProtocolVersion(String ProtocolVersion) {
		SharedPreferencesUtil.setProtocolVersion(getApplication(), ProtocolVersion);
	}
	public String getProtocolVersion() {
		return SharedPreferencesUtil.getProtocolVersion(getApplication());
	}
	
	//软件版本号
	public void setSoftwareVersion(String softVersion) {
		SharedPreferencesUtil.setSoftwareVersion(getApplication(), softVersion);
	}
	public String getSoftwareVersion() {
		return SharedPreferencesUtil.getSoftwareVersion(getApplication());
	}
	
	//用户id
	public void setUserId(String userId) {
		SharedPreferencesUtil.setUserId(getApplication(), userId);
	}
	public String getUserId_2() {
		return SharedPreferencesUtil.getUserId(getApplication());
	}
	
	//用户密码
	public void setPwd(String pwd) {
		SharedPreferencesUtil.setPwd(getApplication(), pwd);
	}
	public String getPwd() {
		return SharedPreferencesUtil.getPwd(getApplication());
	}
	
	//设备连接成功后是否发送指令
	public void setIsSendData(boolean isSendData) {
		// Persisted, so it keeps its value across process restarts, unlike the in-memory flags
		// near the top of the class.
		SharedPreferencesUtil.setIsSendData(getApplication(), isSendData);
	}
	public boolean isSendData() {
		return SharedPreferencesUtil.isSendData(getApplication());
	}
	
	//保存手环的mac地址
	public void setMac(String mac) {
		SharedPreferencesUtil.setMac(getApplication(), mac);
	}
	public String getMac() {
		return SharedPreferencesUtil.getMac(getApplication());
	}
	
	//保存OTA的mac地址
	public void setOTAMac(String mac) {
		SharedPreferencesUtil.setOTAMac(getApplication(), mac);
	}
	public String getOTAMac() {
		return SharedPreferencesUtil.getOTAMac(getApplication());
	}
	
}
