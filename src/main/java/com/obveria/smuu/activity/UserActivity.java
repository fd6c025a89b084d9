/*
 * Edits a user profile (avatar, nickname, sex, height, weight and a birth date kept in the age
 * field), then stores it, sends it to the connected device and uploads it. onCreate picks a layout
 * and calls init, which binds the views, builds the pickers and popups, fills the fields through
 * initData and registers a Bluetooth listener that can refresh them later. Height and weight pass
 * through setHeightUnit and setWeightUnit, which rescale stored values for display when the
 * "device_set_unit" setting is 1; saveData reverses that scaling before storing. Server replies
 * arrive on mResponseBodyString and reach the UI thread as mHandler messages, while avatar images
 * come back through onActivityResult as a pick-or-capture step followed by a crop step.
 */
package com.obveria.smuu.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.util.FileUtil;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.view.ManyWindow;
import com.obveria.smuu.view.NumPopwindow;
import com.obveria.smuu.view.PhotoPopwindow;
import com.obveria.smuu.view.SexWindow;
import com.obveria.smuu.view.UserIconImage;
import com.obveria.smuu.view.wheel.NumViewEn;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class UserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These codes are compared with the server's parsed result_code, so a reply whose result_code
	 * is 2 or 3 is handled the same as the locally raised errors that reuse those values.
	 */
	public static int HTTP_UPDATE_INFO_CONNECT = 1;
	public static int HTTP_UPDATE_INFO_CONNECT_ERORR = 0;
	public static int HTTP_SERVER_ERORR = 2;
	public static int HTTP_SERVER_OTHER = 3; 

	private RelativeLayout updateIcon;
	
	/**
	 * Target of the crop step. It starts as a file URI under the app's AVATAR folder and is
	 * replaced by a new MediaStore entry on Android Q and later.
	 */
	private Uri imageUri;
	/**
	 * Camera output location, set just before the capture intent starts and read back when request
	 * 50 returns.
	 */
	private Uri photoUri;
	private static String IMAGE_FILE_LOCATION="";
	private EditText userName;			
	private TextView userHeight;
	private TextView userHeightUnit;
	private TextView userWeight;
	private TextView userWeightUnit;
	private TextView userSex;
	private TextView userAge;
	private RelativeLayout userNameLayout;
	private RelativeLayout userHeightLayout;
	private RelativeLayout userWeightLayout;
	private RelativeLayout userSexLayout;
	private RelativeLayout userAgeLayout;
	private UserIconImage updateIconImage;
	
	private NumPopwindow mHeightView;
	private NumPopwindow mWeightView;
	private SexWindow mSexView;
	private PhotoPopwindow mPhotoPopwindow;
	private RelativeLayout mProgressBarLayout;
	private RelativeLayout mReturn;
	private Button mSave;

	private CallManager.ResponseBodyString mResponseBodyString;
	private ManyWindow mMenPerView ;
	private SmuuBluetoothManager.onUpDateUIActivity mUpDateUIActivity;
	private String photoPath = "";

	/**
	 * Checked in both server callbacks so that no handler message is posted after this flag is
	 * cleared. Only the return button clears it.
	 */
	private boolean isThisAct=true;
	/**
	 * Read once when the activity object is constructed, so a model change made while the screen
	 * is open is not seen by onClick.
	 */
	String model = SmuuApplication.getApplication().getDeviceModel("model");
	String dial = SmuuApplication.getApplication().getDeviceModel("dial");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Device type "02" selects the alternate layout. Both layouts must contain every view id
		// that init looks up.
		if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")){
			setContentView(R.layout.user_activity_view_girl);
		}else {
			setContentView(R.layout.user_activity_view);
		}
		
		
		init();
		// Runs when CallManager delivers a response. The parsed result_code is passed straight to
		// mHandler as the message code. A reply without that key, or with a non-numeric value,
		// falls into the catch and shows HTTP_SERVER_OTHER.
		mResponseBodyString = new CallManager.ResponseBodyString() {
			public void onResponseString(String data) {
				Log.d("wl", "userActivity onResponseString 1: "+data);
				if(!isThisAct) return;
				try {
					JSONObject jsonObject = new JSONObject(data);
					int result = Integer.parseInt(jsonObject.getString( "result_code" )) ;
					mHandler.sendEmptyMessage( result );
				} catch (Exception e) {
					mHandler.sendEmptyMessage( HTTP_SERVER_OTHER );
					e.printStackTrace();
				}
			}
			public void onFailure() {
				Log.d("wl", "UserActivity onFailure");
				if(!isThisAct) return;
				mHandler.sendEmptyMessage( HTTP_SERVER_ERORR );
			};
		};
	}
	
	public void init(){
		Log.d("gy", "UserActivity init");
		// This default crop target is used on versions below Q. The upper branch of
		// onActivityResult replaces it on Q and later.
		imageUri = Uri.fromFile(new File(SmuuApplication.getApplication().getExternalFilesDir(null)
				.getAbsolutePath()+"/AVATAR/crop_photo.jpg"));
		mReturn = ((RelativeLayout)findViewById(R.id.activity_user_return));
		mProgressBarLayout = ((RelativeLayout)findViewById(R.id.progressBarLayout));
		mReturn.setOnClickListener( this );
		mSave = (Button)findViewById(R.id.activity_info_save);
		mSave.setOnClickListener( this );
		updateIconImage = (UserIconImage)findViewById(R.id.activity_user_update_icon);
		updateIconImage.setOnClickListener(this);

		userName = ((EditText)findViewById(R.id.activity_user_update_name));
		userHeight 	 = ((TextView)findViewById(R.id.activity_user_update_height));
		userHeightUnit = ((TextView)findViewById(R.id.activity_user_update_height_unit));
		userWeight = ((TextView)findViewById(R.id.activity_user_update_width));
		userWeightUnit = ((TextView)findViewById(R.id.activity_user_update_width_unit));
		userSex = ((TextView)findViewById(R.id.activity_user_update_set));
		userAge = ((TextView)findViewById(R.id.activity_user_update_age));
		updateIcon = (RelativeLayout)findViewById(R.id.activity_user_update_icon_layout);

		// Shows the avatar saved by an earlier crop. The path is the encoded path of a file URI
		// stored by onActivityResult.
		String path = SmuuApplication.getApplication().getUserIcon();
		if(!"".equals(path) && path != null){
			Bitmap bm = BitmapFactory.decodeFile(path);
			updateIconImage.setImageBitmap(bm);
		}

		userNameLayout = ((RelativeLayout)findViewById(R.id.activity_user_update_name_layout));
		userHeightLayout 	 = ((RelativeLayout)findViewById(R.id.activity_user_update_height_layout));
		userWeightLayout = ((RelativeLayout)findViewById(R.id.activity_user_update_width_layout));
		userSexLayout = ((RelativeLayout)findViewById(R.id.activity_user_update_sex_layout));
		userAgeLayout = ((RelativeLayout)findViewById(R.id.activity_user_update_age_layout));

		updateIcon.setOnClickListener(this);
		userNameLayout.setOnClickListener(this);
		userHeightLayout.setOnClickListener(this);
		userWeightLayout.setOnClickListener(this);
		userSexLayout.setOnClickListener(this);
		userAgeLayout.setOnClickListener(this);
		
		// Builds the height wheel once. curr is an offset from start, so a numeric text at or
		// above start has start subtracted: with unit setting 1, a text of "6" gives 6-3=3. Text
		// that does not parse leaves the unit-based default in place before that subtraction.
		if( mHeightView == null ){
			NumViewEn numViewEn = new NumViewEn();
			int defualt;
			if(SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1){
				numViewEn.start = 3;
				numViewEn.end = 9;
				defualt = 6;
			}else {
				numViewEn.start = 90;
				numViewEn.end = 240;
				defualt = 90;
			}
			String currentNum = userHeight.getText().toString();
			if( !currentNum.isEmpty()){
				try {
					defualt = Integer.parseInt(currentNum);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1){
					if(defualt >= 3){
						defualt -= numViewEn.start;
					}
				}else {
					if(defualt >= 90){
						defualt -= numViewEn.start;
					}
				}
			}
			numViewEn.curr =defualt;
			if(SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1){
				numViewEn.text = this.getResources().getString(R.string.frament_user_height_mile);
			}else {
				numViewEn.text = this.getResources().getString(R.string.frament_user_height_cm);
			}

			// A picked value other than "1" is shown unchanged, because fromPicker=true skips
			// rescaling.
			mHeightView = new NumPopwindow(this, numViewEn, new NumPopwindow.OnWheelPopwindowListener() {
				@Override
				public void OnWheelPopwindowClick(int dex, String result) {
					if(!result.equals("1")){
							setHeightUnit(result,true);
					}
				}
			},0);
		}
		// The weight wheel spans 20 to 240. start is subtracted only when the value is at least
		// 60, so "60" becomes offset 40, while "45" stays 45.
		if( mWeightView == null ){
			NumViewEn numViewEn = new NumViewEn();
			numViewEn.start = 20;
			numViewEn.end = 240;
			int defualt = 40; 
			String currentNum = userWeight.getText().toString();
			if( !currentNum.isEmpty()){
				try {
					defualt = Integer.parseInt(currentNum);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(defualt >= 60){
					defualt -= numViewEn.start;
				}
			}
			numViewEn.curr =defualt;
			if(SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1){
				numViewEn.text = this.getResources().getString(R.string.frament_user_weight_mile);
			}else {
				numViewEn.text = this.getResources().getString(R.string.frament_user_weight_kg);
			}

			mWeightView = new NumPopwindow(this, numViewEn, new NumPopwindow.OnWheelPopwindowListener() {
				@Override
				public void OnWheelPopwindowClick(int dex, String result) {
					if(!result.equals("1")){
							setWeightUnit(result,true);
					}
				}
			},0);
		}
		String sex_1 = getResources().getString(R.string.activity_uesr_sex_1);
		String sex_0 = getResources().getString(R.string.activity_uesr_sex_0);
		// The sex chooser writes one of the two localized strings into userSex. saveData later
		// maps that text back to "0" or "1" by comparing it with the sex_0 string.
		mSexView = new SexWindow(this, sex_1,sex_0, new SexWindow.onSexPopwindowListener() {
			@Override
			public void onSexPopwindowClick(String str) {
				userSex.setText(str);
			}
		});
		mPhotoPopwindow = new PhotoPopwindow(this, new PhotoPopwindow.OnImagePopWindowClick() {
			@Override
			public void OnImagePopWindowClickItem(String str) {
				// "image" opens the gallery with request code 2, and "photo" opens the camera with
				// request code 50. Each action runs only if some activity can resolve the intent,
				// and the popup is dismissed either way.
				if( "image".equals( str ) ){
					File path = new File(getExternalFilesDir(null).getAbsolutePath()+ "/AVATAR");
					if( !path.exists() ){
						path.mkdirs();
					}
					Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,null);
					if(openAlbumIntent.resolveActivity(getPackageManager()) != null){
						openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						openAlbumIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(openAlbumIntent, 2);
					}
				}else if("photo".equals( str )){
			        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if(openCameraIntent.resolveActivity(getPackageManager()) != null) {
						// android7.0
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.obveria.smuu.fileprovider", FileUtil.createFile("photo.jpg"));
						} else {
							photoUri = Uri.fromFile(FileUtil.createFile("photo.jpg"));
						}
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(openCameraIntent, 50);
					}
				}
				mPhotoPopwindow.dismiss();
			}
		});
		initData();
		getUpDateUIActivity();
	}
	/**
	 * Returns a FileProvider URI on N and later and a plain file URI below that, using the same
	 * authority as the camera branch.
	 */
	private Uri getUriForFile(Context context, File file) {
		if (context == null || file == null) {
			throw new NullPointerException();
		}
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.obveria.smuu.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	
	/**
	 * Starts from fixed defaults (sex_1, height 175, weight 60) and then overwrites them with the
	 * stored UserEn when one exists. On device type "02" with model "Up9_BLE", the stored sex is
	 * forced to "0" before display.
	 */
	public void initData(){
		userSex.setText(R.string.activity_uesr_sex_1);
		UserEn userEn = SmuuApplication.getApplication().getUserEn();
		setHeightUnit("175",false);
		setWeightUnit("60",false);

		String walltype = SmuuApplication.getApplication().getDeviceTypeWall();
		if(walltype.equals("02") && userEn != null){
			String deviceModel = SmuuApplication.getApplication().getDeviceModel("model");
			if("Up9_BLE".equals(deviceModel)){
				userEn.sex = "0";
			}
		}

		if( userEn != null ){
			if( "0".equals( userEn.sex ) ){
				userSex.setText(R.string.activity_uesr_sex_0);
			}else {
				userSex.setText(R.string.activity_uesr_sex_1);
			}
			// A stored "0" height or weight is replaced with 175 or 60 on the UserEn object
			// itself, then passed in as stored units with fromPicker=false.
			if( "0".equals( userEn.height ) ){
				userEn.height = "175";
			}
			String height = userEn.height ;
			if( height != null && !"".equals(height) ){
				setHeightUnit(height,false);
			}
			if( "0".equals( userEn.weight ) ){
				userEn.weight = "60";
			}
			String weight = userEn.weight ;
			if( weight != null && !"".equals(weight) ){
				setWeightUnit(weight,false);
			}
			if( !"".equals( userEn.age ) && userEn.age != null){
				userAge.setText(userEn.age);
			}
			// A missing name shows the placeholder nickname. saveData turns that placeholder back
			// into an empty name.
			if( !"".equals(userEn.name) && userEn.name != null){
				userName.setText(userEn.name);
			}else {
				userName.setText(getString(R.string.activity_uesr_nickname));
			}
		}
	}


	/**
	 * Reads every field back into the stored UserEn, or into a new one if none exists. With unit
	 * setting 1, the displayed numbers are converted back: height 6 becomes round(6*30.5)=183, and
	 * weight 150 becomes round(150/2.2)=68. Fields that do not parse as numbers make parseDouble
	 * throw here.
	 */
	public void saveData(){
		UserEn userEn = SmuuApplication.getApplication().getUserEn();
		if (userEn == null) {
			userEn = new UserEn();
		}
		if( getString(R.string.activity_uesr_sex_0).equals(userSex.getText().toString()) ){
			userEn.sex = "0";
		}else {
			userEn.sex = "1";
		}
		userEn.weight = userWeight.getText().toString();
		userEn.height = userHeight.getText().toString();
		if(userName.getText().toString().equals(getString(R.string.activity_uesr_nickname))){
			userEn.name = "";
		}else {
			userEn.name = userName.getText().toString();
		}
		userEn.age = userAge.getText().toString();
		if(SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1){
			double _height = Math.round(Double.parseDouble(userEn.height)*30.5);
			Double aDouble = new Double(_height);
			int h = aDouble.intValue();
			userEn.height = String.valueOf(h);
			double _weight = Math.round(Double.parseDouble(userEn.weight)/2.2);
			Double aw = new Double(_weight);
			int w = aw.intValue();
			userEn.weight = String.valueOf(w);
		}
		Log.d("gy", "en.height: "+userEn.height+"******+en.weight: "+userEn.weight);
		// The profile is stored locally before the device and server steps, so it stays saved even
		// if neither step runs.
		SmuuApplication.getApplication().setUserEn(userEn);
		Log.d("gy", "UserActivity setUserContext 1 ");
		// The device receives the values only while a connection is active. The goal is taken
		// unchanged from the stored UserEn.
		if (SmuuApplication.getApplication().getCurrConnectState()){
			Log.d("gy", "UserActivity setUserContext 2 ");
			SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetUserContext(
					userEn.goal, userEn.sex, userEn.height, userEn.weight);
		}
		
		// With no account, nothing is uploaded and only a toast is shown. Otherwise the progress
		// layout stays visible until mHandler receives a result code it handles.
		if( "".equals(SmuuApplication.getApplication().getUserAccount())  ){
			Toast.makeText(this, getResources().getString(R.string.activity_login_no_login), Toast.LENGTH_SHORT).show();
		}else {
			mProgressBarLayout.setVisibility( View.VISIBLE );
			// The callback is registered on the shared CallManager before the request is sent, so
			// the reply reaches this activity's handler.
			CallManager.getCallManager().setResponseBodyString( mResponseBodyString );
			String picString = "n";
			// If the upload call throws, it is issued once more with the same string. picString
			// keeps "n" only if getPicString itself throws.
			try {
				picString = getPicString();
				CallManager.getCallManager().httpUpdateInfo(picString);
			} catch (Exception e) {
				CallManager.getCallManager().httpUpdateInfo(picString);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the avatar file and writes each byte as two lowercase hex digits, padding values below
	 * 0x10: for example 0x0A gives "0a" and 0xFF gives "ff". If reading fails partway, whatever
	 * was built so far is returned, which is an empty string when nothing was read.
	 */
	private String getPicString() {
		StringBuilder hex =new StringBuilder("");
        byte[] bytes;
        try {        	
        	bytes = ImageDispose.getByteFromPath(SmuuApplication.getApplication().getUserIcon());
        	Log.d("wl", "UserActivity byte length: "+bytes.length);
        	for (int i = 0; i < bytes.length; i++){                    //将图片格式转换为string字符串
        		String strHex = Integer.toHexString(bytes[i] & 0xFF);
                if (strHex.length() < 2) {
                	hex.append(0);
                }
                hex.append(strHex);
            }
        	Log.d("wl", "UserActivity test : "+hex.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex.toString();
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the view by identity. The sex chooser is skipped for model
		// "Up9_BLE", and the age row opens a date picker going back 100 years, with no upper year
		// offset.
		if( v == mReturn ){
			isThisAct=false;
			finish();
		}else if( v == updateIcon || v == updateIconImage ){
			// Every popup is anchored to the bottom view and shown only if it is not already
			// visible, so repeated taps do not stack copies.
			if( !mPhotoPopwindow.isShowing() )
				mPhotoPopwindow.showAtLocation((View) findViewById(R.id.user_activity_botton_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if( v == userNameLayout ){
			userName.requestFocus();
			userName.setSelection(userName.getText().toString().length());
		}else if( v == userSexLayout ){
			if("Up9_BLE".equals(model)){
				return;
			}
			if( !mSexView.isShowing() )
				mSexView.showAtLocation((View) findViewById(R.id.user_activity_botton_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if( v == userHeightLayout ){
			if( !mHeightView.isShowing() )
				mHeightView.showAtLocation((View) findViewById(R.id.user_activity_botton_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if( v == userWeightLayout ){
			if( !mWeightView.isShowing() )
				mWeightView.showAtLocation((View) findViewById(R.id.user_activity_botton_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if( v == userAgeLayout ){
			setSlectorDate(userAge.getText().toString(),"yyyy-M-d",100, 0, 0);
		}else if( v == mSave ){
			Log.d("wl", "UserActivity save");
			saveData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press finishes the screen. Held-key repeats go to the
		// default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 (gallery) and 50 (camera) both lead to a square 140x140 crop sent as request
		// 3. Request 3 loads the cropped image. A cancelled result from any of these shows the
		// same failure toast.
		if( resultCode == RESULT_OK ){
			if( requestCode == 2 ){
				if( data != null ){
					//可以裁剪图片
					Uri uri = data.getData();//获取系统返回的照片的Uri
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("scale", true);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 140);//输出图片的大小
					intent.putExtra("outputY", 140);
					intent.putExtra("return-data", false);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					// On Q and later, the crop writes into a new MediaStore image entry, and
					// request 3 later copies it out and deletes that entry.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop_photo.jpg");
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					} else {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

					}
					startActivityForResult(intent, 3);

				}else {
					showToast(R.string.activity_user_info_get_img_failure);
				}
			}
			else if(requestCode==50){
				// Uses photoUri from the camera branch. The FileProvider URI needs the read grant
				// added above so the crop activity can open it.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(photoUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 140);
				intent.putExtra("outputY", 140);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				// android10
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop_photo.jpg");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				} else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				}
				startActivityForResult(intent, 3);
			}

			else if( requestCode == 3 ){
				File file = null;
				Uri uri = imageUri;
				Bitmap bitmap = null;
				Log.i("gy", "==aaaa: get image success");
				// On Q and later, the MediaStore entry is copied to AVATAR/crop_photo.jpg under
				// the app's files folder, and the icon is decoded from that copy before the entry
				// is deleted. Below Q, imageUri already points at that file.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					file = FileUtil.uriToFile(this,imageUri, "/AVATAR/crop_photo.jpg");
					uri = Uri.fromFile(file);
					bitmap = ImageDispose.getExternalFilesDirUriBitmap(this, uri);
					getContentResolver().delete(imageUri, null, null);
				}else {
					uri = imageUri;
					bitmap = ImageDispose.getBitmapFromUri(this, uri);
				}
				// The stored icon path is the encoded path of the file URI. getPicString and init
				// later read the image back from this path.
				String path = uri.getEncodedPath();
				SmuuApplication.getApplication().setUserIcon(path);
				Log.e("gye","setUserIcon Path: "+path);
				updateIconImage.setImageBitmap( bitmap );
			}
		}else if( resultCode == RESULT_CANCELED ){
			showToast(R.string.activity_user_info_get_img_failure);
		}
	}
	
	/**
	 * Decodes the stream behind a content or file URI. It returns null when the URI cannot be
	 * opened.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
           bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
           e.printStackTrace();
           return null;
        }
        return bitmap;
     }

	/**
	 * httpHandler
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if( msg.what == HTTP_UPDATE_INFO_CONNECT ){
				mProgressBarLayout.setVisibility( View.GONE );
				Toast.makeText(UserActivity.this, getString(R.string.activity_loing_user_change_success), Toast.LENGTH_SHORT).show();
			}else if( msg.what == HTTP_UPDATE_INFO_CONNECT_ERORR ){
				mProgressBarLayout.setVisibility( View.GONE );
				Toast.makeText(UserActivity.this, getString(R.string.activity_loing_user_change_failure), Toast.LENGTH_SHORT).show();
			}else if( msg.what == HTTP_SERVER_ERORR ){
				mProgressBarLayout.setVisibility( View.GONE );
				Toast.makeText(UserActivity.this, getString(R.string.activity_http_failed), Toast.LENGTH_SHORT).show();
			}else if( msg.what == HTTP_SERVER_OTHER ){
				mProgressBarLayout.setVisibility( View.GONE );
				Toast.makeText(UserActivity.this, getString(R.string.reset_pass), Toast.LENGTH_SHORT).show();}
		};
	};

	/**
	 * Values pushed from the watch are in metric, so they are passed with fromPicker=false and
	 * converted for display.
	 */
	public void getUpDateUIActivity(){
		// Registered on the shared Bluetooth manager singleton. A later registration therefore
		// replaces this one, and the callback writes into this activity's views.
		mUpDateUIActivity = new SmuuBluetoothManager.onUpDateUIActivity() {
			@Override
			public void onUpDataUser(String sex, String height, String weight) {
				Log.d("gy", "UserActivity GET 10 updateUI");
				if( "0".equals( sex ) ){
					userSex.setText(R.string.activity_uesr_sex_0);
				}else {
					userSex.setText(R.string.activity_uesr_sex_1);
				}
				setHeightUnit(height,false);
				setWeightUnit(weight,false);
			}
		};
		SmuuBluetoothManager.getSmuuBluetoothManger().setUpDateUIActivity(mUpDateUIActivity);
	}

	/**
	 * With unit setting 1, a stored value is multiplied by 2.2 and rounded, so 60 becomes 132. A
	 * picker value is shown as is. Any other setting shows the value unchanged with the kg label.
	 */
	private void setWeightUnit(String result,boolean fromPicker){
		Log.d("gy", "weight0: "+result);
		if (SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1) {
			if(fromPicker){
				userWeight.setText("" + result);
				Log.d("gy", "weight1: "+result);
			}else {
				double _weight = Math.round(Double.parseDouble(result) * 2.2);
				Double aw = new Double(_weight);
				int wt = aw.intValue();
				Log.d("gy", "weight2: "+wt);
				userWeight.setText("" + wt);
			}
			userWeightUnit.setText(this.getResources().getString(R.string.frament_user_weight_mile));
		} else {
			userWeight.setText(result);
			userWeightUnit.setText(this.getResources().getString(R.string.frament_user_weight_kg));
		}
	}
	/**
	 * Below unit setting 1, the value is shown unchanged with the cm label.
	 */
	private void setHeightUnit(String result,boolean fromPicker){
		// When fromPicker is false the value arrives in stored units and is scaled for display,
		// e.g. 175/30.5=5.74, rounded to 6. When it is true the value is shown as is.
		if(SmuuApplication.getApplication().getDrinkType("device_set_unit") == 1 ){
			if(fromPicker){
				userHeight.setText("" + result);
			}else {
				double _height = Math.round(Double.parseDouble(result)/30.5);
				Double aDouble = new Double(_height);
				int ht = aDouble.intValue();
				userHeight.setText("" + ht);

			}
			userHeightUnit.setText(this.getResources().getString(R.string.frament_user_height_mile));
		}else {
			userHeight.setText(result);
			userHeightUnit.setText(this.getResources().getString(R.string.frament_user_height_cm));
		}

	}

	/**
	 * Holds the last date chosen in the picker. It is written only from the picker callback.
	 */
	private String dateN="";
	/**
	 * Parses dateText (such as "1990-5-12") both by splitting and by SimpleDateFormat. The range
	 * then runs from January 1 of year minus yearLat (1890 here) to today, or to January 1 of year
	 * plus yearMax when yearMax is non-zero. rangeLat is not read.
	 */
	public String setSlectorDate(String dateText, final String sdf_Str, int yearLat, int yearMax, int rangeLat) {

		String[] split = dateText.replace("-", ",").split(",");
		SimpleDateFormat sdf = new SimpleDateFormat(sdf_Str, Locale.ENGLISH);
		Date date = new Date();
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();//起始时间
		Calendar endDate = Calendar.getInstance();// 终止时间
		// If the age text does not parse as yyyy-M-d, the picker opens on today and the range
		// starts yearLat years before today.
		try {
			int	modifyYear = Integer.parseInt(split[0]);
			int	modifyMonth = Integer.parseInt(split[1]);
			int	modifyDay = Integer.parseInt(split[2]);
			date = sdf.parse(dateText);
			selectedDate.setTime(date);
			// 时间选择器
			startDate.set(modifyYear - yearLat, 0, 1);
			if (yearMax != 0) {
				endDate.set(modifyYear + yearMax, 0, 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			startDate.add(Calendar.YEAR, -yearLat);
		}

		// The picker shows only year, month and day. The choice is formatted with sdf_Str and
		// written straight into userAge.
		TimePickerView pvCustomTime = new TimePickerBuilder(UserActivity.this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date pickedDate, View v) {
				dateN = DayUtil.getCurrentDateStr(sdf_Str,pickedDate);
				userAge.setText(dateN);
			}
		}).setType(new boolean[]{true, true, true, false, false, false})
				.setCancelText(getString(R.string.activity_uesr_update_canal))//取消按钮文字
				.setSubmitText(getString(R.string.dialog_prompt_ok))//确认按钮文字
				.setContentTextSize(18)//滚轮文字大小
				.setTextColorCenter(Color.BLACK)//设置选中项的颜色
				.setTextColorOut(Color.BLACK)
				.setDividerColor(Color.BLACK)
				.setTitleSize(20)//标题文字大小
				.setItemVisibleCount(5)//设置各项数据显示的个数
				.setTitleColor(Color.BLACK)//标题文字颜色
				.setSubmitColor(Color.BLACK)//确定按钮文字颜色
				.setCancelColor(Color.BLACK)//取消按钮文字颜色
				.setTitleBgColor(Color.WHITE)//标题背景颜色
				.setBgColor(Color.WHITE)//滚轮背景颜色
				.setDate(selectedDate)
				.setRangDate(startDate, endDate)//起始终止年月日设定
				.setLabel(getString(R.string.fragment_run_year), getString(R.string.fragment_run_month)
						, getString(R.string.fragment_run_day), "H", "m", "s")//设置每一列的单位
				.build();
		pvCustomTime.show();
		// show() does not wait for a selection, so the returned value is dateN from an earlier
		// pick, or an empty string if nothing has been picked yet.
		return dateN;
	}

}
