/*
 * Covers editing the profile in UserActivity (name, height and weight wheels, sex popup, birthday
 * picker, avatar) and where each edit lands. Saving sends the profile line to the band under key
 * 10, stores it as UserEn and, with an account, uploads it, which the tests read back through
 * Rig.profile. Wheels are moved by simulated drags through wheel(). In imperial mode the screens
 * show feet and pounds while store and band keep centimetres and kilograms, and a profile the band
 * sends is stored, acknowledged and redrawn.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.UserActivity;
import com.obveria.smuu.en.UserEn;
import com.obveria.smuu.standin.BandStandIn;
import com.obveria.smuu.view.wheel.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 25: the profile edited in UserActivity reaches the band, the phone's store and the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void fresh() {
        Rig.fresh();
    }

    /**
     * The newest PopupWindow the application has shown, which is how the wheel, sex and photo
     * popups are reached.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a value on the wheel popup of a row and confirms it. */
    private static void wheel(UserActivity user, int row, float items, String value) {
        user.findViewById(row).performClick();
        PopupWindow pop = popup();
        Rig.drag((WheelView) pop.getContentView().findViewById(R.id.wheel_popwindow_view_wheel), items);
        // The popup's items field holds the value under the wheel and is updated from the wheel's
        // timer, so it is polled; if polling runs out, assertEquals repeats the check so the
        // failure reports the value actually reached.
        try {
            Rig.await(() -> value.equals(ReflectionHelpers.getField(pop, "items")));
        } catch (AssertionError e) {
            assertEquals(value, ReflectionHelpers.getField(pop, "items"));
        }
        pop.getContentView().findViewById(R.id.wheel_popwindow_view_ok).performClick();
    }

    @Test
    public void editedProfileGoesToBandStoreAndServer() throws Exception {
        Rig.account();
        MainActivity main = Rig.start(true);
        BandStandIn band = Rig.band;
        UserActivity user = Rig.<UserActivity>open(main, Rig.TAB_USER, R.id.fragment_user_layout).get();

        ((EditText) user.findViewById(R.id.activity_user_update_name)).setText("Ann");
        // The wheels open on 180 cm and 60 kg.
        wheel(user, R.id.activity_user_update_height_layout, -8.3f, "172");
        // From the opening 180, a drag of -8.3 items settles on 172; from 60, +3.2 settles on 63.
        wheel(user, R.id.activity_user_update_width_layout, 3.2f, "63");
        user.findViewById(R.id.activity_user_update_sex_layout).performClick();
        popup().getContentView().findViewById(R.id.sex_pop_male_layout).performClick();
        user.findViewById(R.id.activity_user_update_age_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 with day 20 is shown below as month 5.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted UI work run before the age row is read.
        Rig.idle(0);
        assertEquals("1995-5-20", ((TextView) user.findViewById(R.id.activity_user_update_age)).getText().toString());

        user.findViewById(R.id.activity_info_save).performClick();
        // One clock second for the band to take key 10: goal 10000 untouched, sex 1 from the male
        // row, 172 and 63 from the wheels.
        Rig.idle(1);
        assertEquals("10000|1|172|63", band.getSetting("10"));
        UserEn stored = Rig.app().getUserEn();
        assertEquals("Ann|1|172|63|1995-5-20", stored.name + "|" + stored.sex + "|" + stored.height + "|"
                + stored.weight + "|" + stored.age);
        // The success toast comes after the upload's reply on a real thread, so it is awaited
        // before the server profile is fetched.
        Rig.await(() -> user.getString(R.string.activity_loing_user_change_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject profile = Rig.profile();
        assertEquals("Ann|1|172|63|1995-5-20|10000", profile.getString("username") + "|" + profile.getString("usersex")
                + "|" + profile.getString("userheight") + "|" + profile.getString("userweight") + "|"
                + profile.getString("userbirth") + "|" + profile.getString("TargetSteps"));
    }

    @Test
    public void imperialProfileIsKeptMetricAndBandProfileComesBack() {
        // No account is made, and the unit is set on the app before it starts; 1 makes the screens
        // show feet and pounds.
        Rig.app().setDrinkType("device_set_unit", 1);
        MainActivity main = Rig.start(true);
        UserActivity user = Rig.<UserActivity>open(main, Rig.TAB_USER, R.id.fragment_user_layout).get();
        // The stored 175 cm and 60 kg are shown in feet and pounds.
        assertEquals("6|132", text(user, R.id.activity_user_update_height) + "|" + text(user, R.id.activity_user_update_width));
        // The feet wheel opens on 9 ft, the pounds wheel on 60.
        wheel(user, R.id.activity_user_update_height_layout, -2.2f, "7");
        // From 9 ft, -2.2 items settles on 7; from 60 lb, +94.2 settles on 154.
        wheel(user, R.id.activity_user_update_width_layout, 94.2f, "154");
        user.findViewById(R.id.activity_info_save).performClick();
        Rig.idle(1);
        UserEn stored = Rig.app().getUserEn();
        // The store stays metric: 7 ft is kept as 214 cm and 154 lb as 70 kg, and the band gets
        // the same values.
        assertEquals("214|70", stored.height + "|" + stored.weight);
        assertEquals("10000|" + stored.sex + "|214|70", Rig.band.getSetting("10"));
        // Without an account the profile stays on the phone.
        assertEquals(user.getString(R.string.activity_login_no_login), ShadowToast.getTextOfLatestToast());

        // A profile the band sends is stored, acknowledged and shown, in feet and pounds.
        Rig.band.sendText("SET,10,9000|1|180|80");
        // One clock second lets the app take the band's SET line, store it and answer.
        Rig.idle(1);
        stored = Rig.app().getUserEn();
        assertEquals("9000|1|180|80", stored.goal + "|" + stored.sex + "|" + stored.height + "|" + stored.weight);
        // The acknowledgement is the last command the band received, echoing key 10 with 1.
        assertEquals("RET,SET,10,1", Rig.band.getCommands().get(Rig.band.getCommands().size() - 1));
        // 180 cm is shown as 6 ft and 80 kg as 176 lb, and sex 1 as activity_uesr_sex_1.
        assertEquals("6|176|" + user.getString(R.string.activity_uesr_sex_1), text(user, R.id.activity_user_update_height)
                + "|" + text(user, R.id.activity_user_update_width) + "|" + text(user, R.id.activity_user_update_set));
        // The profile tab in MainActivity is redrawn as well, not only UserActivity.
        assertEquals("176", ((TextView) main.findViewById(R.id.fragment_user_width)).getText().toString());
    }

    @Test
    public void birthdayCanBePickedWhenNoneIsShown() {
        MainActivity main = Rig.start(true);
        UserActivity user = Rig.<UserActivity>open(main, Rig.TAB_USER, R.id.fragment_user_layout).get();
        ((TextView) user.findViewById(R.id.activity_user_update_age)).setText("");
        user.findViewById(R.id.activity_user_update_age_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar birthday = Calendar.getInstance();
        birthday.set(1995, Calendar.MAY, 20);
        // The picker's minimum date must not be later than this birthday, so it stays selectable.
        assertTrue(date.getDatePicker().getMinDate() <= birthday.getTimeInMillis());
    }

    @Test
    public void avatarFromGalleryIsCroppedStoredShownAndUploaded() throws Exception {
        Rig.account();
        MainActivity main = Rig.start(false);
        UserActivity user = Rig.<UserActivity>open(main, Rig.TAB_USER, R.id.fragment_user_layout).get();
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        // The same ResolveInfo is registered for ACTION_PICK and ACTION_IMAGE_CAPTURE, so each
        // intent resolves to an activity in Robolectric's package manager.
        shadowOf(user.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK), gallery);

        shadowOf(user.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), gallery);

        // The camera writes its photo through the app's FileProvider, and the photo goes to the crop.
        user.findViewById(R.id.activity_user_update_icon_layout).performClick();
        popup().getContentView().findViewById(R.id.photo_photo_layout).performClick();
        // Request code 50 marks the camera, and its output Uri carries the app's FileProvider
        // authority.
        ShadowActivity.IntentForResult camera = shadowOf(user).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("50|com.obveria.smuu.fileprovider", camera.requestCode + "|" + shot.getAuthority());
        // The camera answers with no data Intent because its photo went to EXTRA_OUTPUT; the app
        // then starts the crop with request code 3 on that same Uri.
        shadowOf(user).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals("3|" + shot, crop.requestCode + "|" + crop.intent.getData());

        // The gallery hands back the picked image's Uri.
        user.findViewById(R.id.activity_user_update_icon_layout).performClick();
        popup().getContentView().findViewById(R.id.photo_images_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + "|2", pick.intent.getAction() + "|" + pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Unlike the camera, the gallery's result carries the picked Uri as the Intent's data, and
        // the crop is started on it asking for 140 by 140 output; the pick itself used request
        // code 2.
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP|3|" + picked + "|140|140", crop.intent.getAction() + "|"
                + crop.requestCode + "|" + crop.intent.getData() + "|" + crop.intent.getIntExtra("outputX", 0)
                + "|" + crop.intent.getIntExtra("outputY", 0));
        // The crop app writes its JPEG where EXTRA_OUTPUT points.
        Bitmap photo = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 20));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Registering a stream at the crop's output Uri supplies the JPEG bytes the app reads back
        // from there.
        shadowOf(user.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(user).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Lets posted work finish so the icon file is written and the image view updated.
        Rig.idle(0);

        String icon = Rig.app().getUserIcon();
        assertEquals(user.getExternalFilesDir(null) + "/AVATAR/crop_photo.jpg", icon);
        StringBuilder hex = new StringBuilder();
        for (byte b : Files.readAllBytes(Paths.get(icon))) {
            hex.append(String.format("%02x", b));
        }
        // Two hex digits per byte, so half the hex length is the file's byte count, which must
        // equal the JPEG's size.
        assertEquals(hex.length() / 2, jpeg.size());
        Bitmap shown = ((BitmapDrawable) ((ImageView) user.findViewById(R.id.activity_user_update_icon)).getDrawable())
                .getBitmap();
        assertEquals("140x140", shown.getWidth() + "x" + shown.getHeight());

        user.findViewById(R.id.activity_info_save).performClick();
        Rig.await(() -> user.getString(R.string.activity_loing_user_change_success).equals(ShadowToast.getTextOfLatestToast()));
        // The upload sends the avatar file as the hex string built above.
        assertEquals(hex.toString(), Rig.profile().getString("userpic"));
    }

    private static String text(UserActivity user, int id) {
        return ((TextView) user.findViewById(id)).getText().toString();
    }
}
