/*
 * Checks that an account's profile, avatar and period settings already on the server are fetched
 * and stored when MainActivity starts. The server is filled through Rig.post with the same
 * requests the app's uploads make, then the app starts unlinked and the test polls until both the
 * avatar path and the period info exist.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obveria.smuu.en.GirlEn;
import com.obveria.smuu.en.UserEn;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the profile and the period data kept on the server come down when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void fresh() {
        Rig.fresh();
    }

    @Test
    public void profileAvatarAndPeriodComeDownOnStart() throws Exception {
        Rig.account();
        // The userpic sent below is these bytes written as two lowercase hex digits each; the icon
        // file must hold them as raw bytes again.
        byte[] pic = {(byte) 0xFF, (byte) 0xD8, 0x0A, 0x00, 0x7F};
        Rig.post("userUpdateInfo.php", "protocol", "USER_UPDATE_INFORMATION_REQ", "userid", Rig.user, "userinfo",
                new JSONObject().put("username", "Bea").put("usersex", "1").put("userheight", "168")
                        .put("userweight", "55").put("userbirth", "1992-3-4").put("TargetSteps", "9000")
                        .put("userpic", "ffd80a007f").toString());
        // As GirlNavigationActivity uploads it: no pregnancy day, so the server keeps "n" there.
        Rig.post("periodset.php", "protocol", "UPDATE_PERIOD_DATA_REQ", "userid", Rig.user, "periodinfo",
                new JSONObject().put("periodday", "5").put("perioditerval", "28").put("perioddate", "2024-3-1")
                        .put("prompt", "0").toString());

        Rig.start(false);
        // Both values are filled in on real threads after the download, so the test polls for both
        // instead of waiting a fixed time.
        Rig.await(() -> !"".equals(Rig.app().getUserIcon()) && Rig.app().getGirlInfo() != null);
        UserEn user = Rig.app().getUserEn();
        assertEquals("Bea|1|168|55|1992-3-4|9000", user.name + "|" + user.sex + "|" + user.height + "|" + user.weight + "|" + user.age
                + "|" + user.goal);
        assertArrayEquals(pic, Files.readAllBytes(Paths.get(Rig.app().getUserIcon())));
        GirlEn girl = Rig.app().getGirlInfo();
        // The pregnancy day comes back as an empty string, so the joined string ends with a bare
        // separator.
        assertEquals("2024-3-1|5|28|0|", girl.men_start_day + "|" + girl.men_continued_day + "|"
                + girl.men_interval_day + "|" + girl.men_pregnancy_switch + "|" + girl.men_pregnancy_day);
    }
}
