/*
 * Walks a new user through three setup steps for the menstrual cycle (a duration wheel, an
 * interval wheel and a start-date picker), then opens MainActivity. indexLayut is the shared step
 * counter: the Enter text raises it, Cancel lowers it, and setLayoutShow either redraws the
 * matching step or, once the counter leaves the 0..2 range, hands off to toMainActivity. Only
 * stepping forward past the last step stores the chosen values as a GirlEn in the application and
 * sends them through CallManager. Cancelling before the first step opens MainActivity without
 * saving anything.
 */
package com.obveria.smuu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.okhttp.CallManager;
import com.obveria.smuu.util.DayUtil;
import com.obveria.smuu.view.wheel.NumerView2Adapter;
import com.obveria.smuu.view.wheel.OnItemSelectedListener;
import com.obveria.smuu.view.wheel.WheelView;
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.base.BaseDatePickerView;
import com.zyyoona7.picker.listener.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class GirlNavigationActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mContinLayout, mIntervLayout, mCalendarLayout;
    private DatePickerView mDatePickerView;
    private TextView mTitleText, mContentText;
    private TextView mCancelTv, mEnterTv;
    private WheelView mWheelView_contin, mWheelView_interv;
    private NumerView2Adapter mAdapterM = null;
    private NumerView2Adapter mAdapterD = null;
    /**
     * Current wizard step, compared with the LAYOUT_* constants. It can reach -1 or 3, and
     * setLayoutShow treats either value as leaving the wizard.
     */
    private int indexLayut = 0;
    /**
     * These values are used in the titles if a wheel is never moved. Each wheel listener replaces
     * its value with the index it receives.
     */
    private int wheel_con = 3;// 月经持续
    private int wheel_int = 23;//周期
    private String userid;
    /**
     * Parts of the chosen start date, kept as strings and joined with "-" in toMainActivity. init
     * replaces the "1" defaults with today's date.
     */
    private String item_y = "1", item_m = "1", item_d = "1";
    /**
     * Today's numeric year, month and day, used to bound the date picker. They stay 0 if parsing
     * in init fails.
     */
    private int year = 0, month = 0, current_day = 0;
    
    private final int LAYOUT_CONTIN = 0;
    private final int LAYOUT_INTERV = 1;
    private final int LAYOUT_CALEND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_women);
        userid = getIntent().getStringExtra("userid");
        init();
        // Draws step 0 straight away, because indexLayut starts at 0.
        setLayoutShow();
    }
    
    private void init(){
        mContinLayout = (LinearLayout) findViewById(R.id.navigation_layout_wheel_continuo);
        mIntervLayout = (LinearLayout) findViewById(R.id.navigation_layout_wheel_interval);
        mCalendarLayout = (LinearLayout) findViewById(R.id.navigation_layout_wheel);
        mDatePickerView = (DatePickerView) findViewById(R.id.pickerView);
        
        mTitleText = (TextView) findViewById(R.id.navigation_title);
        mContentText = (TextView) findViewById(R.id.navigation_content);
        mCancelTv = (TextView)findViewById(R.id.navigation_cancel);
        mEnterTv = (TextView) findViewById(R.id.navigation_ok);
        mCancelTv.setOnClickListener(this);
        mEnterTv.setOnClickListener(this);
        mDatePickerView.setOnClickListener(this);

        mWheelView_contin = (WheelView) findViewById(R.id.navigation_wheel_continuo);
        mWheelView_interv  = (WheelView) findViewById(R.id.navigation_wheel_interval);
        mWheelView_contin.setItemsVisible(5);
        mWheelView_interv.setItemsVisible(5);

        // The duration wheel is built with the arguments 3 and 8, and the interval wheel with 23
        // and 90. Both start on item 0.
        mWheelView_contin.setAdapter(new NumerView2Adapter(3, 8, "%01d"));
        mWheelView_contin.setCurrentItem(0);
        mWheelView_contin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Stores the index passed by the wheel. That number is what later appears in the
                // step titles and in men_continued_day.
                wheel_con = index;
            }
        });

        mWheelView_interv.setAdapter(new NumerView2Adapter(23, 90, "%01d"));
        mWheelView_interv.setCurrentItem(0);
        mWheelView_interv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheel_int = index;
            }
        });

        // With the "yyyy-M-d" pattern the parts are not zero-padded. arr is expected to hold year,
        // month and day in that order once the dashes are turned into commas.
        String currentDate = DayUtil.getCurrentDateStr("yyyy-M-d");
        Log.d("view", "GirlNavigationActivity currentDate : " + currentDate);
        currentDate = currentDate.replace("-", ",");
        String[] arr = currentDate.split(",");
        this.item_y = arr[0];
        this.item_m = arr[1];
        this.item_d = arr[2];
        // If a part is not a number, the catch keeps any field already parsed and leaves the rest
        // at 0. With year at 0, the picker's year range below becomes -1 to 1.
        try{
            this.year = Integer.parseInt(arr[0]);
            this.month = Integer.parseInt(arr[1]);
            this.current_day = Integer.parseInt(arr[2]);
        }catch (Exception e){

        }


        mDatePickerView.setTextSize(20, true);
        mDatePickerView.setShowLabel(false);
        mDatePickerView.setTextBoundaryMargin(20, true);
        mDatePickerView.setShowDivider(true);
        mDatePickerView.setLineSpacing(20, true);
        mDatePickerView.setDividerType(0);
        mDatePickerView.setDividerColor(Color.parseColor("#66000000"));
        mDatePickerView.setDividerPaddingForWrap(10, true);
        mDatePickerView.setVisibleItems(3);
        // Allows only the year before, the same year and the year after the parsed year.
        mDatePickerView.setYearRange(this.year - 1, this.year + 1);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_YEAR, this.year + 1);
        mDatePickerView.setMaxDate(maxCalendar);
        mDatePickerView.setSelectedYear(this.year);
        // Only records the picked parts as strings. They are first joined into a date in
        // toMainActivity.
        mDatePickerView.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(BaseDatePickerView basePickerView, int year, int month, int day, Date date) {
                item_y = String.valueOf(year);
                item_m = String.valueOf(month);
                item_d = String.valueOf(day);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resets the step to the first one on every resume but does not redraw. The visible panel
        // only changes on the next click.
        indexLayut = LAYOUT_CONTIN;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, so the back key cannot
            // leave the wizard.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void setLayoutShow(){
        // Out of range means the user went below step 0 or past step 2.
        if(indexLayut < LAYOUT_CONTIN || indexLayut > LAYOUT_CALEND){
            toMainActivity();
            return;
        }
        // All panels are hidden first so that exactly one is shown. The duration panel uses
        // INVISIBLE rather than GONE, so it keeps its layout space.
        mContinLayout.setVisibility(View.INVISIBLE);;
        mIntervLayout.setVisibility(View.GONE);
        mCalendarLayout.setVisibility(View.GONE);

        if(indexLayut == LAYOUT_CONTIN){
            mContinLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(this.getString(R.string.fragment_girl_navigation_title));
            mContentText.setText(this.getString(R.string.fragment_girl_menstrual_date1));
        } else if(indexLayut == LAYOUT_INTERV) {
            mIntervLayout.setVisibility(View.VISIBLE);
            // Later steps repeat earlier choices in the title. Step 2, for example, shows the
            // duration value and then the interval value.
            mTitleText.setText(this.getString(R.string.fragment_girl_menstrual_day) + wheel_con +this.getString(R.string.fragment_girl_menstrual5));
            mContentText.setText(this.getString(R.string.fragment_girl_menstrual_date2));
        } else if(indexLayut == LAYOUT_CALEND){
            mCalendarLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(this.getString(R.string.fragment_girl_menstrual_day)+ wheel_con + this.getString(R.string.fragment_girl_menstrual5)
                    + "," + this.getString(R.string.fragment_girl_menstrual_interval) + wheel_int +this.getString(R.string.fragment_girl_menstrual5));
            mContentText.setText(this.getString(R.string.fragment_girl_menstrual_date3));
        }
    }
    
    public void toMainActivity(){
        // Only a forward exit, with the index at 3, saves. An exit at -1 just opens MainActivity.
        if(indexLayut > LAYOUT_CALEND){
            GirlEn en = new GirlEn();
            // The start day is built unpadded from the three strings, for example "y-m-d" with
            // single-digit month or day where they apply.
            en.men_start_day = this.item_y + "-" + this.item_m + "-" + this.item_d;
            en.men_continued_day = wheel_con + "";
            en.men_interval_day = wheel_int + "";
            en.men_pregnancy_switch = "0";
            en.isMenMode = true;
            SmuuApplication.getApplication().setGirlInfo(en);
            CallManager.getCallManager().httpUpdateGirlInfo(en);
        }
        // This activity is not finished, so it stays in the back stack under MainActivity.
        Intent intent = new Intent(GirlNavigationActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A click on the date picker changes no step but still redraws the current one.
        if(v == mCancelTv){
            indexLayut--;
        } else if(v == mEnterTv){
            indexLayut++;
        }
        setLayoutShow();
    }

}
