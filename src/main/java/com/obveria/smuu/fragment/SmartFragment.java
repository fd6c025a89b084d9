/*
 * Shows the watch-face page: a one-page pager whose RecyclerView lists preset dials, plus a
 * preview of a custom dial built from a gallery photo. onCreateView inflates the layouts, with
 * wall type "02" choosing the _girl variants. It then wires clicks in initView, and initData
 * prepares imageUri. Tapping a preset opens WallDetailActivity only after isConnect passes. The
 * gallery button starts a pick (request 2), which launches a crop (request 3) that writes to
 * imageUri. The cropped photo is then merged with an overlay, saved as two PNGs and shown as a
 * circular or rounded preview.
 */
package com.obveria.smuu.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MoreWallActivity;
import com.obveria.smuu.activity.WallDetailActivity;
import com.obveria.smuu.adapter.MainViewPagerAdapter;
import com.obveria.smuu.adapter.SmartFragmentItemAdapter;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.en.SmartWallAdapterEn;
import com.obveria.smuu.util.FileUtil;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.util.PushRIDUtil;
import com.obveria.smuu.view.MyViewPager;
import com.obveria.smuu.view.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * imageUri carries state from the pick step to the crop step. mRecyclerView and wallAdaapter are
 * public, so the host can reach them directly.
 */
public class SmartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 滑动页面
     */
    public RecyclerView mRecyclerView;
    private MainViewPagerAdapter viewPagerAdapter;
    public SmartFragmentItemAdapter wallAdaapter;

    private View clockView;
    private View wallpaperView;
    private List<View> viewList;
    private ImageButton mBackgroundAdd;
    private ImageView mSmartCarmeView;
    private MyViewPager mViewPage;
    private RelativeLayout mBackgroundImgLyout;
    private ImageView mBackgroundImg;

    //上传壁纸表盘
    private Uri imageUri;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("gy", "------------------------  initSmartFragment onCreateView");
        View view = null;
        // Inflated with a null parent, so the root's layout_ attributes are not applied against
        // container; initView repeats the same "02" test to choose matching pager pages.
        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            view = inflater.inflate(R.layout.smart_fragment_view_girl, null);
        } else {
            view = inflater.inflate(R.layout.smart_fragment_view, null);
        }
        // initView needs the inflated tree; initData only sets imageUri and the rePic folder,
        // which the crop steps use later.
        initView(view);
        initData();
        return view;
    }

    public onSmartFragmentCall smartFragmentCall;

    public void setonSmartFragmentCall(onSmartFragmentCall smartFragmentCall){
        this.smartFragmentCall = smartFragmentCall;
    }
    public interface onSmartFragmentCall {
        void onAction(int i);
    }

    /**
     * Every id looked up here must exist in both the normal and _girl layouts, or the
     * setOnClickListener call that follows throws a NullPointerException.
     */
    public void initView(View view) {

        //相册 按钮
        mBackgroundAdd = view.findViewById(R.id.select_img);
        mBackgroundAdd.setOnClickListener(this);

        //照片外层 布局
        mBackgroundImgLyout = view.findViewById(R.id.img_layout);
        //照片 图片
        mBackgroundImg = view.findViewById(R.id.img);
        mBackgroundImg.setOnClickListener(this);

        mSmartCarmeView = view.findViewById(R.id.fragment_smart_carme_view);
        mSmartCarmeView.setOnClickListener(this);

        mViewPage = view.findViewById(R.id.smart_fragment_viewpage);
        viewList = new ArrayList<View>();

        if (SmuuApplication.getApplication().getDeviceTypeWall().equals("02")) {
            clockView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_fragment_clock_dial_view_girl, null);
            wallpaperView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_fragment_wallpaper_view_girl, null);
        } else {
            clockView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_fragment_clock_dial_view, null);
            wallpaperView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_fragment_wallpaper_view, null);
        }


        // The RecyclerView lives inside wallpaperView, so this must run after wallpaperView is
        // inflated above; the pager then gets that single page.
        initWallpaperView();
        viewList.add(wallpaperView);
        viewPagerAdapter = new MainViewPagerAdapter(viewList);
        mViewPage.setAdapter(viewPagerAdapter);
        mViewPage.setCurrentItem(0);


        // When p00.png loads as a bitmap, the preview is rebuilt with the same shape rule used
        // after a crop and made visible; otherwise img_layout keeps the visibility set in its
        // layout.
        Bitmap dialMap = ImageDispose.fileAsBitmap("p00.png");
        if (dialMap != null) {
            String model = SmuuApplication.getApplication().getDeviceModel("dial");
            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(getResources(), dialMap);
            if ("2".equals(model)) {     //上传表盘 2为圆形，其他为圆角矩形
                circularBitmapDrawable.setCircular(true);
            } else {
                circularBitmapDrawable.setCornerRadius(UIUtils.dp2px(getActivity(), 10));
            }
            mBackgroundImg.setImageDrawable(circularBitmapDrawable);
            mBackgroundImgLyout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * imageUri starts as a file URI for wallFiles/rePic/TSBG.jpg under the external files dir,
     * which serves as crop output below API 29; the folder is created here so that the write has a
     * parent.
     */
    private void initData() {
        imageUri = Uri.fromFile(new File(SmuuApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/wallFiles/rePic/TSBG.jpg"));
        File file = new File(SmuuApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/wallFiles/rePic");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void initWallpaperView() {

        mRecyclerView = wallpaperView.findViewById(R.id.smart_fragment_wallpaper_grid);

        // The arguments are span count 1, orientation 1 (vertical) and no reverse layout, so the
        // grid acts as a single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), 1, 1, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Dial model "2" selects the up9 title and dial arrays and any other value the up6 ones;
        // the same "2" test picks a circular preview in initView and onActivityResult.
        if ("2".equals(SmuuApplication.getApplication().getDeviceModel("dial"))) {
            wallAdaapter = new SmartFragmentItemAdapter(getActivity(), PushRIDUtil.up9AllTitle, PushRIDUtil.up9AllDial2);
        } else {
            wallAdaapter = new SmartFragmentItemAdapter(getActivity(), PushRIDUtil.up6AllTitle, PushRIDUtil.up6AllDial2);
        }

        mRecyclerView.setAdapter(wallAdaapter);
        // Both listener fields are set by their initializers when the fragment is constructed, so
        // they are non-null by the time they are handed to the adapter.
        wallAdaapter.setMoreDialImgOnClickListener(moreDialImgOnClickListener);
        wallAdaapter.setPushDialImgOnClickListener(pushDialImgOnClickListener);
    }

    private SmartFragmentItemAdapter.MoreDialImgOnClickListener moreDialImgOnClickListener
            = new SmartFragmentItemAdapter.MoreDialImgOnClickListener() {
        @Override
        public void OnClick(View view, Integer titleRes, List<SmartWallAdapterEn> fileEnList) {
            // Each path in this fragment that opens a dial screen sets this application-wide flag
            // before starting the activity.
            SmuuApplication.getApplication().setSmartPushAct(true);
            Bundle fileList = new Bundle();
            fileList.putInt("fileEnList_title", titleRes);
            fileList.putParcelableArrayList("fileEnList", (ArrayList<? extends Parcelable>) fileEnList);
            Intent fileActivity = new Intent(getActivity(), MoreWallActivity.class);

            // SINGLE_TOP reuses an instance already at the top of the task, delivered through
            // onNewIntent, instead of stacking a second one.
            fileActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fileActivity.putExtra("fileEnList_bundle", fileList);
            getActivity().startActivity(fileActivity);
        }
    };
    private SmartFragmentItemAdapter.PushDialImgOnClickListener pushDialImgOnClickListener
            = new SmartFragmentItemAdapter.PushDialImgOnClickListener() {
        @Override
        public void OnClick(View view, SmartWallAdapterEn fileEn) {
            if (!isConnect()) return;
            SmuuApplication.getApplication().setSmartPushAct(true);
            Bundle fileList = new Bundle();
            fileList.putSerializable("fileEn", fileEn);
            Intent wallDetailActivity = new Intent(getActivity(), WallDetailActivity.class);
            wallDetailActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            wallDetailActivity.putExtra("fileEn_bundle", fileList);
            startActivity(wallDetailActivity);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mBackgroundAdd) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The picker opens only if some app picks images; otherwise the click does
            // nothing. Request code 2 continues in onActivityResult.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 2);
            }
        } else if (v == mBackgroundImg) {
            SmuuApplication.getApplication().setSmartPushAct(true);
            Bundle fileList = new Bundle();
            fileList.putInt("fileEnList_title", 100);//传100，用于区分是点击图标进入还是点击列表进入
            Intent wallDetailActivity = new Intent(getActivity(), WallDetailActivity.class);
            wallDetailActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Uses the same fileEn_bundle key as the preset listener, but this bundle holds only
            // the title 100 and no fileEn entry.
            wallDetailActivity.putExtra("fileEn_bundle", fileList);
            getActivity().startActivity(wallDetailActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // model is read once and decides both the crop size in request 2 and the overlay and
        // preview shape in request 3.
        String model = SmuuApplication.getApplication().getDeviceModel("dial");
        switch (requestCode) {
            case 2:
                if (data != null) {
                    Uri uri = data.getData();
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");

                    intent.putExtra("crop", "true");         //设置裁剪
                    //按固定比例裁剪：
                    intent.putExtra("scale", true);
                    if (Build.MANUFACTURER.equals("HUAWEI")) {
                        intent.putExtra("aspectX", 9998);   //华为机型使用9998,9999
                        intent.putExtra("aspectY", 9999);
                    } else {
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                    }
                    // Example: model "1" requests 240 by 280 pixels; "2" or any other value
                    // requests 240 by 240.
                    if (model.equals("1")) {     //   1为6代
                        intent.putExtra("outputX", 240);
                        intent.putExtra("outputY", 280);
                    } else {  //上传表盘 9代的高和宽是一样的
                        intent.putExtra("outputX", 240);
                        intent.putExtra("outputY", 240);
                    }
                    // With return-data false, the cropped image is not packed into the result
                    // intent, so request 3 reads it from imageUri (EXTRA_OUTPUT) rather than from
                    // data.
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                    // From API 29 the crop writes to a new MediaStore image row named TSBG.jpg,
                    // and imageUri becomes that content URI; if insert returns null, request 3 has
                    // no URI and does nothing.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ContentValues values = new ContentValues(2);
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, "TSBG.jpg");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        imageUri = getActivity().getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    }
                    startActivityForResult(intent, 3);
                }
                break;
            case 3:
                // The content URI is kept in cropUri because imageUri is overwritten below on API
                // 29+, while the MediaStore row must still be deleted through the original URI.
                Uri cropUri = imageUri;
                // A cancelled crop leaves the saved files as they were; from API 29 its empty
                // entry is deleted.
                if (resultCode != Activity.RESULT_OK) {
                    if (cropUri != null && Build.VERSION.SDK_INT >= 29)
                        getActivity().getContentResolver().delete(cropUri, null, null);
                    break;
                }
                if (cropUri != null) {
                    Bitmap bm = null;
                    if (Build.VERSION.SDK_INT >= 29) {
                        // FileUtil.uriToFile gets the content URI and the wallFiles/rePic/TSBG.jpg
                        // path, and imageUri becomes the URI of the File it returns; the bitmap is
                        // read from it before the MediaStore row is deleted.
                        imageUri = Uri.fromFile(FileUtil.uriToFile(getActivity(), imageUri, "/wallFiles/rePic/TSBG.jpg"));
                        bm = ImageDispose.getExternalFilesDirUriBitmap(getActivity(), imageUri);
                        getActivity().getContentResolver().delete(cropUri, null, null);//删除图片
                    } else {
                        // Below API 29 the crop wrote straight to the file URI set in initData, so
                        // that file is decoded directly.
                        bm = ImageDispose.getBitmapFromUri(getActivity(), imageUri);
                    }
                    Drawable drawableUp;
                    Bitmap bmUp = null;
                    if (model.equals("1")) {    //上传表盘
                        drawableUp = getResources().getDrawable(R.drawable.date_up6);
                        bmUp = ImageDispose.drawableToBitmap(drawableUp);
                    } else {
                        drawableUp = getResources().getDrawable(R.drawable.date_up9);
                        bmUp = ImageDispose.drawableToBitmap(drawableUp);
                    }
                    // If decoding gave no bitmap, nothing is saved and the preview keeps its
                    // previous image.
                    if (bm != null) {
                        // Two PNGs are written under ImageDispose.reFilesDirParent: index 0 is the
                        // photo merged with the overlay and then zoomed, which is also the
                        // preview, and index 1 comes from the photo alone through combineBitmap2.
                        Bitmap dialBm = ImageDispose.combineBitmap(bm, bmUp);
                        dialBm = ImageDispose.zoomBitmap2(dialBm);
                        Bitmap bm2 = ImageDispose.combineBitmap2(bm);
                        String fileName = getActivity().getExternalFilesDir(null).getPath();
                        byte[] dialBytes = ImageDispose.getByteFromBit(dialBm);
                        ImageDispose.getFileFromBytesPng(dialBytes, 0, ImageDispose.reFilesDirParent);
                        byte[] bm2Bytes = ImageDispose.getByteFromBit(bm2);
                        ImageDispose.getFileFromBytesPng(bm2Bytes, 1, ImageDispose.reFilesDirParent);
                        mBackgroundImgLyout.setVisibility(View.VISIBLE);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), dialBm);
                        if ("2".equals(model)) {     //上传表盘 2为圆形，其他为圆角矩形
                            circularBitmapDrawable.setCircular(true);
                        } else {
                            circularBitmapDrawable.setCornerRadius(UIUtils.dp2px(getActivity(), 10));
                        }
                        mBackgroundImg.setImageDrawable(circularBitmapDrawable);
                    }
                }
                break;
        }
    }

    /**
     * 判断设备是否连接及是否支持
     */
    private boolean isConnect() {
        // The checks run in order: with no current connection one toast appears, and with a
        // "model" value of "TW" the not-supported toast appears; both return false, so the preset
        // listener stops before setting any flag.
        if (!SmuuApplication.getApplication().getCurrConnectState()) {
            Toast.makeText(getActivity(), getString(R.string.fragment_device_curr), Toast.LENGTH_SHORT).show();
            return false;
        } else if (SmuuApplication.getApplication().getDeviceModel("model").equals("TW")) {
            Toast.makeText(getActivity(), getString(R.string.fragment_2502_not_support), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
