/*
 * Dialog that edits one alarm of a list the caller supplies, or adds a new one when the position
 * is past the list's end. The constructor fills mAlarmEn either from the list element or from the
 * default strings. onCreate then runs init, which finds the views, sets up the 24-hour TimePicker
 * and loads the day and type labels, and then initData, which shows the time, days, ring and type
 * in those views. The picker and the three pop-up lists write back into mAlarmEn's strings. Save
 * writes mAlarmEn into the list and hands the list to dismissListener when one is set; cancel only
 * closes.
 */
package com.obveria.smuu.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obveria.smuu.R;
import com.obveria.smuu.adapter.AlarmPopupAdapter;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.AlarmEn;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Edits one AlarmEn. When editing, mAlarmEn is a copy of the list's element, which only save puts
 * back into the list.
 */
public class SetAlarmDialog extends Dialog implements android.view.View.OnClickListener {
	private Context mContext = null;
	private TimePicker timePicker;
	private TextView btnCancel;
	private TextView btnSave;
	private TextView tvTitle;
	private TextView tvSelectRing;
	private TextView tvSelectDays;
	private TextView tvSelectType;
	private RelativeLayout layoutRing;
	private RelativeLayout layoutDays;
	private RelativeLayout layoutType;
	/**
	 * One "0" or "1" flag per weekday, in the same order as dayList; parsingIn fills it from
	 * mAlarmEn.days and parsingOut joins it back.
	 */
	private String[] daysList = { "0", "0", "0", "0", "0", "0", "0" };
	/**
	 * Labels appended to the ring text; mAlarmEn.ring holds an index into this array, stored as a
	 * string.
	 */
	private String[] ringList = { "1", "2", "3", "4", "5" };
	private String[] dayList;
	private String[] typeList;
	private int mPosition = 0;
	private final int DAYS = 0;
	private final int RING = 1;
	private final int TYPE = 2;
	/**
	 * Defaults for a new alarm: 00:00, no days flagged, ring and type index 0, and flag "1".
	 */
	private final String AlarmDefaultTime = "00:00";
	private final String AlarmDefaultDays = "0000000";
	private final String AlarmDefaultRing = "0";
	private final String AlarmDefaultType = "0";
	private final String AlarmDefaultFlag = "1";
	/**
	 * The constructor stores the caller's own list object here, so the changes setReturnList makes
	 * are seen by the caller.
	 */
	private ArrayList<AlarmEn> mAlarEnList = new ArrayList<>();
	private AlarmEn mAlarmEn = null;
	/**
	 * Chooses between appending and replacing in setReturnList.
	 */
	private boolean isAddAlarm = true;

	public SetAlarmDialog(Context context, int position,
			ArrayList<AlarmEn> alarmEnArrayList) {
		super(context, R.style.hintDialog);
		this.mContext = context;
		this.mPosition = position;
		this.mAlarEnList = alarmEnArrayList;
		// A position equal to or beyond the size means a new alarm; for example, position 3 in a
		// list of 3 becomes a fourth entry on save.
		if (position < alarmEnArrayList.size()) {
			AlarmEn alarmEn = alarmEnArrayList.get(position);
			mAlarmEn = new AlarmEn();
			mAlarmEn.alarmNum = alarmEn.alarmNum;
			mAlarmEn.time = alarmEn.time;
			mAlarmEn.days = alarmEn.days;
			mAlarmEn.ring = alarmEn.ring;
			mAlarmEn.type = alarmEn.type;
			mAlarmEn.flag = alarmEn.flag;
			isAddAlarm = false;
		} else {
			mAlarmEn = new AlarmEn();
			mAlarmEn.time = this.AlarmDefaultTime;
			mAlarmEn.days = this.AlarmDefaultDays;
			mAlarmEn.ring = this.AlarmDefaultRing;
			mAlarmEn.type = this.AlarmDefaultType;
			mAlarmEn.flag = this.AlarmDefaultFlag;
			isAddAlarm = true;
		}
	}

	/**
	 * Receives the whole list after a save, and only if it was set through setCmdString before the
	 * save button is pressed.
	 */
	public interface OnDismissListener {
		public void setCmdString(ArrayList<AlarmEn> alarmEnList);
	}

	public OnDismissListener dismissListener = null;

	public void setCmdString(OnDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Device type "02" uses the alternate layout. init looks up the same view ids in either
		// layout, so both layouts must define them.
		if(SmuuApplication.getApplication().getDeviceTypeWall().
                equals("02")){
    			setContentView(R.layout.dialog_set_alarm_girl);
    		}else {
    			setContentView(R.layout.dialog_set_alarm);
    		}

		// init must run first, because initData uses timePicker, dayList, typeList and the text
		// views that init sets up.
		init();
		initData();
	}

	private void init() {
		layoutDays = (RelativeLayout) findViewById(R.id.alarm_dialog_layout_day);
		layoutRing = (RelativeLayout) findViewById(R.id.alarm_dialog_layout_ring);
		layoutType = (RelativeLayout) findViewById(R.id.alarm_dialog_layout_type);
		tvTitle = (TextView) findViewById(R.id.alarm_dialog_title);
		btnSave = (TextView) findViewById(R.id.alarm_dialog_save);
		btnCancel = (TextView) findViewById(R.id.alarm_dialog_cancel);
		tvSelectDays = (TextView) findViewById(R.id.alarm_dialog_select_day);
		tvSelectRing = (TextView) findViewById(R.id.alarm_dialog_select_ring);
		tvSelectType = (TextView) findViewById(R.id.alarm_dialog_select_type);

		layoutRing.setOnClickListener(this);
		layoutDays.setOnClickListener(this);
		layoutType.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The title shows a 1-based number, so position 0 reads as alarm 1.
		tvTitle.setText(mContext.getResources().getString(
				R.string.device_set_alarm_clock_alarm)
				+ " " + (mPosition + 1));
		timePicker = (TimePicker) findViewById(R.id.alarm_dialog_time_picker);

		// 去掉模式切换按钮
		try {
			// Hides the picker's mode-toggle button by reading, through reflection, TimePicker's
			// private mDelegate and that delegate's private mRadialTimePickerModeButton. If a
			// class or field is absent or has another type, the exception is logged and the button
			// stays shown.
			Class<?> timePickerClass = Class.forName("android.widget.TimePicker");
			// 获取该类的成员变量mDelegate
			Field field = timePickerClass.getDeclaredField("mDelegate");
			field.setAccessible(true);
			// 获取它的实现类
			Class<?> delegate = Class.forName("android.widget.TimePickerClockDelegate");
			Field amPmField = delegate.getDeclaredField("mRadialTimePickerModeButton");
			amPmField.setAccessible(true);//私有变量可以操作
			Object timePickerDelegate = field.get(timePicker);
			Object amPmObject = amPmField.get(timePickerDelegate);
			Log.d("gy","getClass: "+amPmObject.getClass().getName());
			ImageButton amPmView = (ImageButton) amPmObject;
			//隐藏模式切换按钮
			amPmView.setVisibility(View.GONE);
		} catch (Exception e) {
		e.printStackTrace();
		Log.d("gy","getClass: "+e.getMessage());
		}

		// Blocking descendant focus keeps the picker's inner views from taking focus.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		// 设置为24小时格式
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker timePicker, int hour, int min) {
				// Writes the time as zero-padded HH:MM, the same form parsingIn splits; for
				// example, hour 7 and minute 5 give "07:05".
				if (hour < 10) {
					mAlarmEn.time = "0" + hour + ":";
				} else {
					mAlarmEn.time = hour + ":";
				}
				if (min < 10) {
					mAlarmEn.time += "0" + min;
				} else {
					mAlarmEn.time += min;
				}
				Log.d("gy", mAlarmEn.time);
			}
		});

		dayList = new String[] { mContext.getResources().getString(R.string.device_set_alarm_clock_day1),
				mContext.getResources().getString(R.string.device_set_alarm_clock_day2),
				mContext.getResources().getString(R.string.device_set_alarm_clock_day3),
				mContext.getResources().getString(R.string.device_set_alarm_clock_day4),
				mContext.getResources().getString(R.string.device_set_alarm_clock_day5),
				mContext.getResources().getString(R.string.device_set_alarm_clock_day6),
				mContext.getResources().getString(R.string.device_set_alarm_clock_day7) };
		typeList = new String[] {
				mContext.getResources().getString(R.string.device_set_alarm_clock_type1),
				mContext.getResources().getString(R.string.device_set_alarm_clock_type2),
				mContext.getResources().getString(R.string.device_set_alarm_clock_type3) };
	}

	private void initData() {
		parsingIn();
		parsingOut();
		int type = 0;
		int ring = 0;
		try {
			// If a string is not a number, values parsed before it are kept and the rest stay 0. A
			// bad ring string therefore shows index 0 of both ringList and typeList.
			ring = Integer.parseInt(mAlarmEn.ring);
			type = Integer.parseInt(mAlarmEn.type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tvSelectRing.setText(mContext.getResources().getString(
				R.string.device_set_alarm_clock_ring)
				+ ringList[ring]);
		tvSelectType.setText(typeList[type]);
	}

	@Override
	public void onClick(View view) {
		// Without a dismissListener, save closes the dialog and leaves the list unchanged.
		if (view == btnSave) {
			if (dismissListener != null) {
				setReturnList();
				dismissListener.setCmdString(mAlarEnList);
			}
			this.dismiss();
		} else if (view == btnCancel) {
			this.dismiss();
		} else if (view == layoutRing) {
			showDialogRing();
		} else if (view == layoutDays) {
			showDialogDay();
		} else if (view == layoutType) {
			showDialogType();
		}
	}

	/**
	 * 解析天 ，解析时间
	 */
	private void parsingIn() {
		Log.d("gy","SetAlarmDialog parsingIn length 1: " + mAlarmEn.days);
		// Each character of days becomes one daysList entry; for example, "1010000" flags entries
		// 0 and 2.
		char[] tempCharDay = mAlarmEn.days.toCharArray();
		Log.d("gy","SetAlarmDialog parsingIn length 2: " + tempCharDay.length);
		for (int i = 0; i < tempCharDay.length; i++) {
			daysList[i] = String.valueOf(tempCharDay[i]);
			Log.d("gy","SetAlarmDialog parsingIn 3: " + daysList[i]);
		}
		// "07:30" becomes "07,30" and splits into hour 7 and minute 30.
		String[] temp = mAlarmEn.time.replace(":", ",").split(",");
		try {
			int hour = Integer.parseInt(temp[0]);
			int min = Integer.parseInt(temp[1]);
			// NoSuchMethodError is an Error, not an Exception, so it needs its own catch where
			// these setters are missing. In that case the picker keeps its current time.
			timePicker.setHour(hour);
			timePicker.setMinute(min);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			Log.d("gy", " No virtual method ~!!!!!");
		}
	}

	/**
	 * 拼接天，日期
	 */
	private void parsingOut() {
		// Rebuilds days from daysList and adds the label of each flagged day to text, with commas
		// between. For example, flags 1,0,1,0,0,0,0 give days "1010000" and text dayList[0] + ","
		// + dayList[2].
		mAlarmEn.days = "";
		String text = "";
		for (int i = 0; i < daysList.length; i++) {
			mAlarmEn.days = mAlarmEn.days + daysList[i];
			if (daysList[i].equals("1")) {
				if (!text.equals("")) {
					text = text + ",";
				}
				text = text + dayList[i];
			}
		}
		Log.d("gy","SetAlarmDialog parsingOut returnDays: " + mAlarmEn.days);
		// All zeros and all ones get their own labels instead of a list of day names.
		if (mAlarmEn.days.equals(this.AlarmDefaultDays)) {
			tvSelectDays.setText(R.string.device_set_alarm_clock_day_zero);
		} else if (mAlarmEn.days.equals("1111111")) {
			tvSelectDays.setText(R.string.device_set_alarm_clock_day_all);
		} else {
			tvSelectDays.setText(text);
		}
	}

	/**
	 * Multi-select pop-up: a row tap goes to adapter.setDaySelect and redraws the list. Only the
	 * OK button replaces daysList with the adapter's array and refreshes the days text through
	 * parsingOut.
	 */
	private void showDialogDay() {
		final Dialog dayDialog = new Dialog(mContext, R.style.hintDialog);
		View view = null;

		if(SmuuApplication.getApplication().getDeviceTypeWall().
                equals("02")){
			view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_alarm_girl, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_alarm, null);
		}

		ListView listView = (ListView) view.findViewById(R.id.popup_alarmlist);
		TextView btnOK = (TextView) view.findViewById(R.id.popup_ok);
		final AlarmPopupAdapter adapter = new AlarmPopupAdapter(mContext);
		adapter.setDataListDay(dayList, daysList);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				daysList = null;
				daysList = adapter.getDataListDay();
				parsingOut();
				dayDialog.dismiss();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				adapter.setDaySelect(i);
				adapter.notifyDataSetChanged();
			}
		});
		dayDialog.setContentView(view);
		dayDialog.show();
	}

	/**
	 * Single-choice pop-up with the OK button hidden: tapping a row stores its index as the ring
	 * string, updates the ring text and closes the pop-up.
	 */
	private void showDialogRing() {
		final Dialog dayDialog = new Dialog(mContext, R.style.hintDialog);
		View view = null;

		if(SmuuApplication.getApplication().getDeviceTypeWall().
                equals("02")){
			view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_alarm_girl, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_alarm, null);
		}
		ListView listView = (ListView) view.findViewById(R.id.popup_alarmlist);
		TextView btnOK = (TextView) view.findViewById(R.id.popup_ok);
		final AlarmPopupAdapter adapter = new AlarmPopupAdapter(mContext);
		adapter.setDataList(ringList, RING);
		btnOK.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mAlarmEn.ring = i + "";
				tvSelectRing.setText(mContext.getResources().getString(R.string.device_set_alarm_clock_ring) + ringList[i]);
				dayDialog.dismiss();
			}
		});
		dayDialog.setContentView(view);
		dayDialog.show();
	}

	/**
	 * Works like showDialogRing, but stores the tapped row's index in mAlarmEn.type and shows its
	 * label.
	 */
	private void showDialogType() {
		final Dialog dayDialog = new Dialog(mContext, R.style.hintDialog);
		View view = null;

		if(SmuuApplication.getApplication().getDeviceTypeWall().
                equals("02")){
			view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_alarm_girl, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_alarm, null);
		}
		ListView listView = (ListView) view.findViewById(R.id.popup_alarmlist);
		TextView btnOK = (TextView) view.findViewById(R.id.popup_ok);
		final AlarmPopupAdapter adapter = new AlarmPopupAdapter(mContext);
		adapter.setDataList(typeList, TYPE);
		btnOK.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mAlarmEn.type = i + "";
				tvSelectType.setText(typeList[i]);
				dayDialog.dismiss();
			}
		});
		dayDialog.setContentView(view);
		dayDialog.show();
	}

	/**
	 * A new alarm is appended to the end; an edited one replaces the element at mPosition.
	 */
	private void setReturnList() {
		if (isAddAlarm) {
			mAlarEnList.add(mAlarmEn);
		} else {
			mAlarEnList.set(mPosition, mAlarmEn);
		}
	}

}
