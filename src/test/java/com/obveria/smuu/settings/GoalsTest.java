/*
 * Verifies that moving the step and sleep seek bars in TargetActivity, opened from the profile
 * tab, updates their labels, and that leaving the screen stores both goals, sends the profile line
 * to the band under key 10 and uploads TargetSteps to the server.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.TargetActivity;
import com.obveria.smuu.en.UserEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: step and sleep goals set in TargetActivity reach the store, the band and the server. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    @Before
    public void fresh() {
        Rig.fresh();
    }

    @Test
    public void goalsAreStoredSentAsCodesAndUploaded() throws Exception {
        Rig.account();
        MainActivity main = Rig.start(true);
        TargetActivity target = Rig.<TargetActivity>open(main, Rig.TAB_USER, R.id.fragment_user_set_num_layout).get();
        ((SeekBar) target.findViewById(R.id.activity_target_target_pro)).setProgress(8);
        ((SeekBar) target.findViewById(R.id.activity_target_sleep_pro)).setProgress(96);
        // Progress 8 is expected to read 12000 steps and progress 96 to read 11:00, while the
        // stored targetSleep checked below is 480.
        assertEquals("12000", ((TextView) target.findViewById(R.id.activity_target_target_run_num)).getText().toString());
        assertEquals("11:00", ((TextView) target.findViewById(R.id.activity_target_sleep_targer_time)).getText().toString());

        target.findViewById(R.id.activity_taryet_return).performClick();
        Rig.idle(1);
        UserEn stored = Rig.app().getUserEn();
        assertEquals("12000|480", stored.goal + "|" + stored.targetSleep);
        // The band gets the sex as its code, as UserActivity and the connect chain send it.
        assertEquals("12000|0|175|60", Rig.band.getSetting("10"));
        // The upload runs on a real thread, so the server profile is polled until TargetSteps
        // matches.
        Rig.await(() -> {
            try {
                return "12000".equals(Rig.profile().getString("TargetSteps"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
