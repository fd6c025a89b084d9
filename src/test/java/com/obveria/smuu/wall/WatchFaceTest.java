package com.obveria.smuu.wall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.MoreWallActivity;
import com.obveria.smuu.activity.WallDetailActivity;
import com.obveria.smuu.adapter.MainViewPagerAdapter;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.util.ImageDispose;
import com.obveria.smuu.view.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** Jobs 34 and 35: preset dials, the "more" gallery, the custom dial from a photo, the refusals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    /**
     * Read when the test instance is built, before WallBench.band switches the default zone to
     * GMT+08:00, so tearDown puts back the zone the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions, so this finds an item only
     * while it is attached on screen.
     */
    private static View dial(RecyclerView dials, int item) {
        return dials.getChildAt(item).findViewById(R.id.smart_fragment_wall_item_image);
    }

    /**
     * Each child of the wallpaper grid carries its own nested RecyclerView of dials, which is what
     * dial() then indexes into.
     */
    private static RecyclerView row(MainActivity main, int row) {
        RecyclerView rows = main.findViewById(R.id.smart_fragment_wallpaper_grid);
        return rows.getChildAt(row).findViewById(R.id.fragmentItemRecyclerView);
    }

    /**
     * Fails if the next started activity is of another class. If nothing was started, intent is
     * null and getComponent throws. The activity is then built with that same intent, so its
     * extras reach it.
     */
    private static Activity started(Activity from, Class<? extends Activity> cls) {
        Intent intent = WallBench.next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void presetDialIsInstalledWithProgressToTheEnd() {
        BandStandIn band = WallBench.band("Up9_BLE", "2");
        MainActivity main = WallBench.main();
        WallBench.link();
        WallBench.smartTab(main);
        // Round dial: the up9 lists; the first row is the pointer dials, newest (id 38) first.
        dial(row(main, 0), 0).performClick();
        Activity detail = started(main, WallDetailActivity.class);
        assertEquals("NO.1", text(detail, R.id.name));

        detail.findViewById(R.id.install).performClick();
        byte[] got = WallBench.untilImage(band);
        // The expected bytes are read from the assets with the same (0, 38) arguments, so the band
        // must get that file unchanged.
        assertArrayEquals(ImageDispose.readFileFromAssets(detail, 0, 38), got);
        assertTrue(band.isLastImageOk());
        assertEquals("ICA SET,16,", band.getLastImageHead());
        // The progress text carries a trailing space after the percent sign, and the comparison
        // keeps it.
        assertEquals("100 % ", WallBench.dialogText(R.id.loading_tv_progress).getText().toString());

        // The push prompt shows one second after the last packet while the dialog is still open.
        // Four seconds later it has closed, so it closes between 1 and 5 s after the image
        // arrives.
        WallBench.idle(1000);
        assertEquals(detail.getString(R.string.fragment_smart_tuisong_text),
                WallBench.dialogText(R.id.loading_tv_prompt).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WallBench.idle(4000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customDialFromPickedPhotoIsSavedPreviewedAndInstalled() throws Exception {
        BandStandIn band = WallBench.band("Up6_BLE", "1");
        MainActivity main = WallBench.main();
        WallBench.link();
        WallBench.smartTab(main);
        // A gallery offers to pick images, as it declares in its manifest.
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        IntentFilter pickImage = new IntentFilter(Intent.ACTION_PICK);
        pickImage.addCategory(Intent.CATEGORY_DEFAULT);
        pickImage.addDataType("image/*");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(gallery, pickImage);

        main.findViewById(R.id.select_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a content URI, as a gallery returns it, and the app follows by
        // asking for a crop.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Square dial: 240 x 280.
        assertEquals(240, crop.intent.getIntExtra("outputX", 0));
        assertEquals(280, crop.intent.getIntExtra("outputY", 0));
        // The crop app writes its JPEG where EXTRA_OUTPUT points.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The fake crop result has exactly the requested 240 × 280 size, so no scaling is expected
        // in p01.
        Bitmap photo = Bitmap.createBitmap(240, 280, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Makes reads of the EXTRA_OUTPUT URI return these JPEG bytes, standing where the crop app
        // would have written its file.
        shadowOf(main.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Runs the work posted after the crop result so the files and the preview exist before
        // they are checked.
        WallBench.idle(0);

        File dir = new File(ImageDispose.reFilesDirParent);
        Bitmap p00 = BitmapFactory.decodeFile(new File(dir, "p00.png").getPath());
        Bitmap p01 = BitmapFactory.decodeFile(new File(dir, "p01.png").getPath());
        // p00 matches two thirds of the crop: 240 × 2/3 = 160 and 280 × 2/3 ≈ 186.7, which comes
        // out as 187. p01 keeps the full 240 × 280.
        assertEquals(Arrays.asList(160, 187, 240, 280),
                Arrays.asList(p00.getWidth(), p00.getHeight(), p01.getWidth(), p01.getHeight()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_layout).getVisibility());
        RoundedBitmapDrawable preview = (RoundedBitmapDrawable) ((ImageView) main.findViewById(R.id.img)).getDrawable();
        // On the square dial the preview has rounded corners but is not made circular.
        assertFalse(preview.isCircular());
        assertTrue(preview.getCornerRadius() > 0);

        main.findViewById(R.id.img).performClick();
        Activity detail = started(main, WallDetailActivity.class);
        assertEquals(main.getString(R.string.fragment_smart_customize), text(detail, R.id.name));
        detail.findViewById(R.id.install).performClick();
        byte[] got = WallBench.untilImage(band);
        // The installed image must be exactly p00's bytes followed by p01's, read back through the
        // same ImageDispose helper.
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(ImageDispose.getByteFromPath2("p00.png"));
        both.write(ImageDispose.getByteFromPath2("p01.png"));
        assertArrayEquals(both.toByteArray(), got);
        assertTrue(band.isLastImageOk());
        WallBench.idle(1000);
        assertEquals(detail.getString(R.string.fragment_smart_tuisong_text),
                WallBench.dialogText(R.id.loading_tv_prompt).getText().toString());
    }

    @Test
    public void dialsAreRefusedWhileNoBandIsLinked() {
        WallBench.band("Up6_BLE", "1");
        MainActivity main = WallBench.main();
        WallBench.smartTab(main);
        String refusal = main.getString(R.string.fragment_device_curr);

        dial(row(main, 0), 0).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // A null next intent shows that the refusal stops the detail screen from opening.
        assertNull(WallBench.next(main));

        // "more" opens the whole category; its dials refuse the same way.
        RecyclerView rows = main.findViewById(R.id.smart_fragment_wallpaper_grid);
        rows.getChildAt(0).findViewById(R.id.more).performClick();
        Activity more = started(main, MoreWallActivity.class);
        assertEquals(main.getString(R.string.fragment_push_classification_illustration), text(more, R.id.title));
        RecyclerView grid = more.findViewById(R.id.recyclerView);
        // The "more" screen lists all 10 dials of the first category, not just those shown in the
        // row.
        assertEquals(10, grid.getAdapter().getItemCount());
        // Both refusals have the same text, so clearing the toasts is what proves the second click
        // made a toast of its own.
        ShadowToast.reset();
        dial(grid, 1).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertNull(WallBench.next(more));
    }

    @Test
    public void dialsAreRefusedForTheWatch() {
        // Model "TW" with dial "0" gets a different refusal text from the unlinked case, even
        // though the band is linked.
        BandStandIn band = WallBench.band("TW", "0");
        MainActivity main = WallBench.main();
        WallBench.link();
        WallBench.smartTab(main);
        dial(row(main, 0), 0).performClick();
        assertEquals(main.getString(R.string.fragment_2502_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(WallBench.next(main));
        // The "GET,67,1" command never reaches the band either.
        assertFalse(band.getCommands().contains("GET,67,1"));
    }

    /**
     * The dialog counts ceil((data + 62) / 16) packets, as the band's header does: at exactly 96
     * bytes 6 packets, one byte more 7. Progress is shown per packet after the first.
     */
    @Test
    public void packetCountIsDataPlusHeaderInSixteensRoundedUp() throws IOException {
        BandStandIn band = WallBench.band("Up9_BLE", "2");
        MainActivity main = WallBench.main();
        WallBench.link();
        Intent intent = new Intent(main, WallDetailActivity.class);
        Bundle marker = new Bundle();
        marker.putInt("fileEnList_title", 100);
        intent.putExtra("fileEn_bundle", marker);
        // Built straight from an intent whose bundle holds 100 under fileEnList_title. With it,
        // install sends the two files written by custom(): 10 + 24 = 34 bytes, then 10 + 25 = 35.
        Activity detail = Robolectric.buildActivity(WallDetailActivity.class, intent).setup().get();
        List<String> shown = new ArrayList<>();

        custom(10, 24);
        detail.findViewById(R.id.install).performClick();
        // The listener goes on after the click, because dialogText reads the latest dialog, which
        // exists only once install has been pressed.
        watch(shown);
        assertEquals(34, WallBench.untilImage(band).length);
        assertTrue(band.isLastImageOk());
        // 34 + 62 = 96 bytes gives 6 packets, and shown percentages truncate: 2/6 = 33, 3/6 = 50,
        // 4/6 = 66.7 → 66, 5/6 = 83, 6/6 = 100.
        assertEquals(Arrays.asList("33 % ", "50 % ", "66 % ", "83 % ", "100 % "), shown);

        // Waits until the first dialog has closed. No new listener is added, so the second run's
        // percentages must reach the same progress view.
        WallBench.idle(5000);
        shown.clear();
        custom(10, 25);
        detail.findViewById(R.id.install).performClick();
        assertEquals(35, WallBench.untilImage(band).length);
        assertTrue(band.isLastImageOk());
        // 35 + 62 = 97 bytes gives ceil(97/16) = 7 packets: 2/7 → 28, 3/7 → 42, 4/7 → 57, 5/7 →
        // 71, 6/7 → 85, 7/7 → 100.
        assertEquals(Arrays.asList("28 % ", "42 % ", "57 % ", "71 % ", "85 % ", "100 % "), shown);
    }

    /**
     * Writes zero-filled files of the given sizes where the app keeps the custom dial. Only their
     * lengths matter to these checks, and mkdirs covers a folder that does not exist yet.
     */
    private static void custom(int dialBytes, int photoBytes) throws IOException {
        File dir = new File(ImageDispose.reFilesDirParent);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p00.png"))) {
            out.write(new byte[dialBytes]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p01.png"))) {
            out.write(new byte[photoBytes]);
        }
    }

    private static void watch(List<String> shown) {
        WallBench.dialogText(R.id.loading_tv_progress).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips changes that leave the text empty, so only shown percentages are recorded.
                if (s.length() > 0) {
                    shown.add(s.toString());
                }
            }
        });
    }

    @Test
    public void closedDetailScreenShowsNoDialogForALaterPush() {
        BandStandIn band = WallBench.band("Up9_BLE", "2");
        MainActivity main = WallBench.main();
        WallBench.link();
        WallBench.smartTab(main);
        dial(row(main, 0), 0).performClick();
        ActivityController<WallDetailActivity> detail = Robolectric.buildActivity(WallDetailActivity.class,
                WallBench.next(main)).setup();
        detail.get().findViewById(R.id.back).performClick();
        // Runs the rest of the lifecycle after back, so the screen is destroyed before the later
        // push.
        detail.pause().stop().destroy();

        // A wallpaper pushed later from the home screen's own crop, as MainActivity sends it.
        byte[] image = ImageDispose.readFileFromAssets(main, 0, 38);
        // Pushes straight through the Bluetooth manager with the same asset bytes, with no detail
        // screen open.
        SmuuBluetoothManager.getSmuuBluetoothManger().cmdSetWallPrepare(image, 0);
        assertArrayEquals(image, WallBench.untilImage(band));
        // Only the detail screen makes a LoadingDialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog that is not a LoadingDialog may still be the latest one, so the check fails
        // only on a LoadingDialog that is showing.
        assertFalse(latest instanceof LoadingDialog && latest.isShowing());
    }

    @Test
    public void pagerDropsTheGivenPageAfterItsViewsWereReplaced() {
        View first = new View(WallBench.app());
        View second = new View(WallBench.app());
        FrameLayout pager = new FrameLayout(WallBench.app());
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(Arrays.asList(first, second));
        // Adds the second view to the pager and returns it as the page object.
        Object page = adapter.instantiateItem(pager, 1);
        adapter.updateImageList(Collections.singletonList(first));
        // Position 1 no longer exists in the replaced list. The pager ends up empty, so the view
        // passed in as the page is the one removed.
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
    }
}
