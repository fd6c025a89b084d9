/*
 * Shows a full-screen popup with year, month and day wheels and, when OK is tapped, passes the
 * picked date to the listener as "year-month-day" text. Each constructor inflates the layout and
 * calls one setup method before setting it as content: init builds a picker capped at today's
 * date, and initAge builds a birthday picker whose years run either from 1900 to this year or from
 * five years back to ten ahead. The wheel listeners write the picked parts into item_y, item_m and
 * item_d and reset the month and day ranges to fit. onClick joins those three strings, and a tap
 * released above the content area closes the popup.
 */
package com.obveria.smuu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.view.wheel.NumerView2Adapter;
import com.obveria.smuu.view.wheel.OnItemSelectedListener;
import com.obveria.smuu.view.wheel.WheelView;

public class ManyWindow extends PopupWindow implements View.OnClickListener {
	
	private View view;
	/**
	 * Public and set only by the constructors; when null, OK just closes the popup.
	 */
	public OnWheelPopwindowListener mListener;
	private TextView mOk;
    private WheelView mWheelView_y;
    private WheelView mWheelView_m;
    private WheelView mWheelView_d;
    private NumerView2Adapter mAdapterM;
    private NumerView2Adapter mAdapterY;
    private NumerView2Adapter mAdapterD=null;
	private String item_y = "1";
	private String item_m = "1";
	private String item_d = "1";
	/**
	 * Never assigned here, so every callback receives 0.
	 */
	private int index = 0;
	/**
	 * Number of years before the current year that init offers.
	 */
	private int yearMax=5;
	/**
	 * Length of the month of the passed date; only initAge uses it as the day wheel's limit.
	 */
	private int currentDayMax=30;
	/**
	 * In init and initAge2 these hold today's year, month and day; in initAge they hold the passed
	 * date's parts.
	 */
	int year = 0;
	int month = 0;
	int current_day = 0;

	/**
	 *@ManyWindow 构造函数
	 * @param context
	 * @param deta：时间2017-1-1
	 * @param mListener
	 */
	public ManyWindow(Context context,String deta,OnWheelPopwindowListener mListener) {
        // init runs before setContentView because it looks up the wheels and the OK button in the
        // inflated view.
        super(context);
        this.mListener = mListener;
        LayoutInflater inflater = LayoutInflater.from(context);  
        view = inflater.inflate(R.layout.girl_many_popwindow_view, null);
        
        init(deta);
        
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // Translucent black behind the content.
        ColorDrawable dw = new ColorDrawable(0xd0000000);
        setBackgroundDrawable(dw);

        // Dismisses only on finger-up at a point above the content layout's top edge; returning
        // true consumes every touch on the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.wheel_pop_content_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                    	dismiss();
                    }
                }
                return true;
            }
        });
    }
	
	/**
	 * ManyWindow 构造函数--重载
	 * @param context
	 * @param deta：时间2017-1-1
	 * @param year_user:是否从1900开始点
	 * @param mListener
	 */
	public ManyWindow(Context context,String deta,boolean year_user, OnWheelPopwindowListener mListener) {
        // The same steps as the first constructor, except that initAge sets up the wheels.
        super(context);
        this.mListener = mListener;
         LayoutInflater inflater = LayoutInflater.from(context);
         view = inflater.inflate(R.layout.girl_many_popwindow_view, null);
        
        initAge(deta,year_user);
        
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xd0000000);
        setBackgroundDrawable(dw);

        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.wheel_pop_content_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                    	dismiss();
                    }
                }
                return true;
            }
        });
    }

	/**
	 *@ 初始化
	 * @param deta：时间2017-1-1
	 */
	public void init(String deta){

		String date = DayUtil.getCurrentDateStr("yyyy-M-d");
		// Turning dashes into commas and splitting gives [year, month, day] for text like
		// "2017-1-1". Fewer than three parts makes the indexing below throw, because that indexing
		// sits outside the try.
		String[] day_all = deta.replace("-", ",").split(",");
		String[] new_day_all = date.replace("-", ",").split(",");
		// Only logged here; the day wheel's limit comes from today's day.
		currentDayMax=DayUtil.getDaysOfMonth(deta);
		Log.d("view","init days : "+deta);
		Log.d("view","init currentDayMax : "+currentDayMax);
        // These hold the passed date until a wheel reports, while the wheels themselves are
        // positioned on today's date below.
        item_y = day_all[0];
        item_m =day_all[1];
        item_d =day_all[2];
        // If parsing fails, the three fields keep their earlier values, which are 0 on the first
        // call.
        try {
    		year = Integer.parseInt(new_day_all[0]);
    		month = Integer.parseInt(new_day_all[1]);
    		current_day = Integer.parseInt(new_day_all[2]);
		} catch (Exception e) {
		}

        mWheelView_y = (WheelView)view.findViewById(R.id.wheel_popwindow_view_wheel_year);
        mWheelView_m = (WheelView)view.findViewById(R.id.wheel_popwindow_view_wheel_month);
        mWheelView_d = (WheelView)view.findViewById(R.id.wheel_popwindow_view_wheel_day);
        // With today at 2024 the years run from 2019 up to 2024, and item yearMax, counted from
        // 2019, lands on 2024 itself.
        mAdapterY = new NumerView2Adapter(year-yearMax, year, "%04d");
        mWheelView_y.setAdapter(mAdapterY);
        // Months stop at the current month and days at the current day, because the wheels open on
        // this year.
        mAdapterM = new NumerView2Adapter(1,month,"%01d");
        mWheelView_m.setAdapter(mAdapterM);
        mAdapterD = new NumerView2Adapter(1,current_day,"%1d");
        mWheelView_d.setAdapter(mAdapterD);
        mWheelView_y.setCurrentItem(yearMax);
        mWheelView_m.setCurrentItem(month-1);
        mWheelView_d.setCurrentItem(current_day-1);
        mWheelView_y.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int value) {
            	// value is the year itself, which is why it is compared with year below.
            	item_y =""+value;
            	// Day 1 is used only so the string forms a date, since the month length depends
            	// just on year and month.
            	int daysOfMonth = DayUtil.getDaysOfMonth(item_y + "-" + item_m + "-1");
            	// This year caps months at today, and days too when the month is this month; any
            	// other year allows all 12 months and the full length of the selected month.
            	if(value==year){
            		mAdapterM.setNumMaxVaule(month);
            		mAdapterD.setNumMaxVaule(item_m.equals(""+month) ? current_day : daysOfMonth);
            	}else{
            		mAdapterM.setNumMaxVaule(12);
            		mAdapterD.setNumMaxVaule(daysOfMonth);
            	}
            	// Both wheels are refreshed so the new limits apply to what is drawn.
            	mWheelView_m.upDate();
            	mWheelView_d.upDate();
            }
        });
        mWheelView_m.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int value) {
            	// The checks compare text, so the date parts must be unpadded: "05" never equals
            	// "5".
            	item_m=""+value;
            	int daysOfMonth = DayUtil.getDaysOfMonth(item_y + "-" + item_m + "-1");
            	// With today 2024-5-10 and item_y "2024", picking 5 caps days at 10 and picking 4
            	// allows all of April.
            	if(item_y.equals(""+year)&&month==value){
            		mAdapterD.setNumMaxVaule(current_day);
            	}else{
            		mAdapterD.setNumMaxVaule(daysOfMonth);
            	}
            	mWheelView_m.upDate();
            	mWheelView_d.upDate();
            }
        });
        // The day pick only changes no limits, so it is just recorded.
        mWheelView_d.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int value) {
            	item_d =""+value;
            }
        });
        
        mOk = (TextView) view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
	}
	/**
	 * Parses the date like init and wires OK, but creates no adapters or wheel listeners; a parse
	 * failure prints the stack trace.
	 */
	public void init2(String deta){
		String date = DayUtil.getCurrentDateStr("yyyy-M-d");
		String[] day_all = deta.replace("-", ",").split(",");
		String[] new_day_all = date.replace("-", ",").split(",");
		currentDayMax=DayUtil.getDaysOfMonth(deta);
		Log.d("view","init days : "+deta);
		Log.d("view","init currentDayMax : "+currentDayMax);
        item_y = day_all[0];
        item_m =day_all[1];
        item_d =day_all[2];
        try {
            year = Integer.parseInt(new_day_all[0]);
            month = Integer.parseInt(new_day_all[1]);
            current_day = Integer.parseInt(new_day_all[2]);
        }catch (Exception e){
            e.printStackTrace();
        }
        mOk = (TextView) view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
    }
	
	/**
	 * @initAge 重载--适用于生日的初始化   
	 * @param deta：时间 2016-5-1
	 * @param year_user：是否可以向上滚动到1900年，false：不可以，true:可以
	 */
	public void initAge(String deta,boolean year_user){
		// A null or empty date falls back to today.
		if(deta == null || deta.isEmpty()){
			deta = DayUtil.getCurrentDateStr("yyyy-M-d");
		}
		String date = DayUtil.getCurrentDateStr("yyyy-M-d");//当前日期
		currentDayMax=DayUtil.getDaysOfMonth(deta);
		
		String[] day_all = deta.replace("-", ",").split(",");
		String[] new_day_all = date.replace("-", ",").split(",");
        // A date that does not split into three parts is replaced by today's date.
        if(day_all.length!=3) {
            day_all = DayUtil.getCurrentDateStr("yyyy-M-d").replace("-", ",").split(",");
        }
		int newYear = 0;
		try {
	        item_y = day_all[0];
	        item_m =day_all[1];
	        item_d =day_all[2];
	        
    		// Unlike init, year, month and current_day here come from the passed date, and newYear
    		// takes today's year.
    		year = Integer.parseInt(item_y);
    		month = Integer.parseInt(item_m);
    		current_day = Integer.parseInt(item_d);
    		
    		// If today's year fails to parse, newYear stays 0 and the year ranges below are built
    		// around 0.
    		newYear = Integer.parseInt(new_day_all[0]);
    		Integer.parseInt(new_day_all[1]);
    		Integer.parseInt(new_day_all[2]);
		} catch (Exception e) {
		}

		Log.d("gyr","ManyWindow initAge year: "+year);
        mWheelView_y = (WheelView)view.findViewById(R.id.wheel_popwindow_view_wheel_year);
        mWheelView_m = (WheelView)view.findViewById(R.id.wheel_popwindow_view_wheel_month);
        mWheelView_d = (WheelView)view.findViewById(R.id.wheel_popwindow_view_wheel_day);
        // With newYear 2024, true gives 1900 to 2024 and false gives 2019 to 2034; the passed year
        // must fall inside that range for the positions below to match it.
        if (year_user) {
        	mAdapterY = new NumerView2Adapter(1900,newYear, "%04d");
		}else {
			mAdapterY = new NumerView2Adapter(newYear-5,newYear+10, "%04d");
		}
        mWheelView_y.setAdapter(mAdapterY);
        // All twelve months are offered whatever the year, so only the day range needs adjusting
        // later.
        mAdapterM = new NumerView2Adapter(1,12,"%01d");
        mWheelView_m.setAdapter(mAdapterM);
        // Day limit starts at the length of the passed date's month.
        mAdapterD = new NumerView2Adapter(1,currentDayMax,"%1d");
        mWheelView_d.setAdapter(mAdapterD);
        if (year_user) {//设置摇轮的默认位置
        	// Year 1990 gives position 90.
        	mWheelView_y.setCurrentItem(year-1900);
		}else {
        	// Year 2022 with newYear 2024 gives 2022 - 2019 = 3.
        	mWheelView_y.setCurrentItem(year-(newYear-5));
		}
        mWheelView_m.setCurrentItem(month-1);
        mWheelView_d.setCurrentItem(current_day-1);
        
        
        //年
        mWheelView_y.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Day range is recomputed for the selected month in the newly picked year; the month
            // wheel needs no refresh.
            public void onItemSelected(int value) {
            	item_y =""+value;
            	int daysOfMonth = DayUtil.getDaysOfMonth(item_y + "-" + item_m + "-1");
            		mAdapterD.setNumMaxVaule(daysOfMonth);
            	mWheelView_d.upDate();
            }
        });
        //月
        mWheelView_m.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Day range follows the new month within the selected year.
            public void onItemSelected(int value) {
            	item_m=""+value;
            	mAdapterD.setNumMaxVaule(DayUtil.getDaysOfMonth(item_y + "-" + item_m + "-1"));
            	mWheelView_d.upDate();
            }
        });
        //天
        mWheelView_d.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int value) {
            	item_d =""+value;
            }
        });
        
        mOk = (TextView) view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
	}
    /**
     * Same setup as initAge, but year, month and current_day come from today and no wheels are
     * configured; only OK is wired.
     */
    public void initAge2(String deta, boolean year_user){
        if(deta == null || deta.isEmpty()){
            deta = DayUtil.getCurrentDateStr("yyyy-M-d");
        }
        String date = DayUtil.getCurrentDateStr("yyyy-M-d");//当前日期
        currentDayMax=DayUtil.getDaysOfMonth(deta);

        String[] day_all = deta.replace("-", ",").split(",");
        String[] new_day_all = date.replace("-", ",").split(",");
        if(day_all.length!=3) {
            day_all = DayUtil.getCurrentDateStr("yyyy-M-d").replace("-", ",").split(",");
        }
        try {
            item_y = day_all[0];
            item_m =day_all[1];
            item_d =day_all[2];

            year = Integer.parseInt(new_day_all[0]);
            month = Integer.parseInt(new_day_all[1]);
            current_day = Integer.parseInt(new_day_all[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("gyr","ManyWindow initAge year: "+year);
        mOk = (TextView) view.findViewById(R.id.wheel_popwindow_view_ok);
        mOk.setOnClickListener(this);
    }


    /**
     * Builds the result from item_y, item_m and item_d as text, for example "2017-3-8", and closes
     * the popup whether or not a listener is set.
     */
    public void onClick(View v) {
		if (v == mOk) {
			if(mListener != null){
				mListener.OnWheelPopwindowClick(index,item_y+"-"+item_m+"-"+item_d);
			}
			dismiss();
		}
	}

	
    
    /**
     * Receives the index (always 0) and the joined date text.
     */
    public interface OnWheelPopwindowListener {
    	void OnWheelPopwindowClick(int index,String items);
    }

}
