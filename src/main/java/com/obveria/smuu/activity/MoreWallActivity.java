/*
 * Shows a three-column grid of wall items passed in the launching intent, under a title taken from
 * the same bundle. The layout is chosen by device type "02". Tapping an item opens
 * WallDetailActivity with that item, but only while a device is connected and its model is not
 * "TW"; otherwise a toast explains why.
 */
package com.obveria.smuu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.adapter.MoreWallAdapter;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.SmartWallAdapterEn;

import java.util.ArrayList;

public class MoreWallActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout mBack;
    private TextView mTitle;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            setContentView(R.layout.activity_more_wall_girl);
        }else {
            setContentView(R.layout.activity_more_wall);
        }
        initView();
        initData();
    }

    private void initView(){
        mBack = this.findViewById(R.id.back);
        mTitle = this.findViewById(R.id.title);
        mRecyclerView = this.findViewById(R.id.recyclerView);
        mBack.setOnClickListener(this);
    }

    private void initData(){
        // Precondition: the intent must carry "fileEnList_bundle" holding an int string-resource
        // id and a parcelable list. Without the bundle, getInt throws.
        Bundle bundle = getIntent().getBundleExtra("fileEnList_bundle");
        int title = bundle.getInt("fileEnList_title");
        mTitle.setText(getString(title));

        ArrayList list = bundle.getParcelableArrayList("fileEnList");
        // Three columns, scrolling vertically, not reversed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(),3,GridLayoutManager.VERTICAL,false));
        MoreWallAdapter adapter=new MoreWallAdapter(this, list);
        adapter.setMoreWallDialImgOnClickListener(mMoreWallDialImgOnClickListener);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    public MoreWallAdapter.MoreWallDialImgOnClickListener mMoreWallDialImgOnClickListener
            = new MoreWallAdapter.MoreWallDialImgOnClickListener() {
        @Override
        public void OnClick(View view, SmartWallAdapterEn dial) {
            // isConnect shows its own toast before refusing.
            if (!isConnect()) {return;}
            Bundle bundle = new Bundle();
            bundle.putSerializable("fileEn", dial);
            Intent intent = new Intent(MoreWallActivity.this, WallDetailActivity.class);
            // SINGLE_TOP reuses the detail screen if it is already at the top instead of stacking
            // another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("fileEn_bundle",bundle);
            startActivity(intent);
        }
    };

    /**
     * Checks two things in order: the connection flag first, then the stored model. Either failure
     * shows a toast and returns false.
     */
    private boolean isConnect(){
        boolean connect=SmuuApplication.getApplication().getCurrConnectState();
        if (!connect) {
            Toast.makeText(MoreWallActivity.this, getString(R.string.fragment_device_curr), Toast.LENGTH_SHORT).show();
            return false;
        }
        String deviceModel = SmuuApplication.getApplication().getDeviceModel("model");
        if (deviceModel.equals("TW")){
            Toast.makeText(MoreWallActivity.this, getString(R.string.fragment_2502_not_support), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
