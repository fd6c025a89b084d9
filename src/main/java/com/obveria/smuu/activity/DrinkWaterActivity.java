/*
 * Shows the drink-water layout, where the return row is the only control with a click handler.
 * Both that row and the Back key close the screen.
 */
package com.obveria.smuu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obveria.smuu.R;

public class DrinkWaterActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mReturn;//返回
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drink_water_activity_view);
        init();
    }

    public void init( ) {
        mReturn = (RelativeLayout)findViewById(R.id.activity_drink_water_return);
        mReturn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mReturn) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press finishes and is consumed; held-key repeats fall through to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
