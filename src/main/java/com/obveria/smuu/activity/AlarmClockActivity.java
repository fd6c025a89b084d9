package com.obveria.smuu.activity;

import android.os.Bundle;

import com.obveria.smuu.R;

public class AlarmClockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init is empty, so this screen shows only the static layout.
        setContentView(R.layout.alrem_clock_activity_view);

        init();
    }

    public void init(){

    }
}
