/*
 * Checks the band alarm screen reached from the device tab of MainActivity, and two views it uses.
 * Opening the screen asks the band with GET,15. Saving, switching or deleting an alarm rewrites
 * all five slots with SET,13, which BandStandIn keeps as setting "13": a count of 5, then one
 * "HH:MM|days|ring|type|on" entry per slot. Rig.fresh resets shared state before each test, and
 * Rig.idle runs the looper so band replies reach the screen. The last two tests check the popup
 * adapter's row reuse and SlideListView's touch handling without a band.
 */
package com.obveria.smuu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obveria.smuu.R;
import com.obveria.smuu.activity.MainActivity;
import com.obveria.smuu.activity.TCmdActivity;
import com.obveria.smuu.adapter.AlarmPopupAdapter;
import com.obveria.smuu.en.AlarmEn;
import com.obveria.smuu.view.wheel.SlideListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 31: alarm clocks on the band, read with GET,15 and written with SET,13. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Before
    public void fresh() {
        Rig.fresh();
    }

    /**
     * Form of an unused slot; the setting lists five slots, with unused ones in this form after
     * the filled ones.
     */
    private static final String EMPTY = "00:00|0000000|0|0|0";

    private static ActivityController<TCmdActivity> openAlarms(MainActivity main) {
        // Rig.open taps the alarm row of the device tab; idling a second lets the GET,15 reply
        // fill the list.
        ActivityController<TCmdActivity> screen = Rig.open(main, Rig.TAB_DEVICE, R.id.device_set_alarm_clock_layout);
        Rig.idle(1);
        return screen;
    }

    private static ListView list(TCmdActivity alarms) {
        ListView list = alarms.findViewById(R.id.alarm_clock_activity_list);
        // Without populating, the list has no child views for getChildAt to return.
        shadowOf(list).populateItems();
        return list;
    }

    /** Picks items of the list popup that a row of the alarm dialog opens. */
    private static void choose(Dialog alarm, int row, int... items) {
        alarm.findViewById(row).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView list = popup.findViewById(R.id.popup_alarmlist);
        for (int item : items) {
            list.performItemClick(null, item, 0);
        }
        // OK is pressed only when shown, so popups without one rely on the item clicks alone.
        View ok = popup.findViewById(R.id.popup_ok);
        if (ok.getVisibility() == View.VISIBLE) {
            ok.performClick();
        }
    }

    @Test
    public void alarmIsAddedOnBandAndReadBack() {
        MainActivity main = Rig.start(true);
        ActivityController<TCmdActivity> screen = openAlarms(main);
        // GET,15 is the second-to-last command, sent when the screen opened; the band starts with
        // no alarms, so the list is empty.
        assertEquals("GET,15", Rig.band.getCommands().get(Rig.band.getCommands().size() - 2));
        assertEquals(0, list(screen.get()).getCount());

        screen.get().findViewById(R.id.alarm_clock_activity_add).performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        TimePicker time = alarm.findViewById(R.id.alarm_dialog_time_picker);
        time.setHour(7);
        time.setMinute(5);
        // Days 0 and 4 give the day string 1000100. Ring item 2 and type item 1 give the 2 and 1
        // fields, and a new alarm is on.
        choose(alarm, R.id.alarm_dialog_layout_day, 0, 4);
        choose(alarm, R.id.alarm_dialog_layout_ring, 2);
        choose(alarm, R.id.alarm_dialog_layout_type, 1);
        alarm.findViewById(R.id.alarm_dialog_save).performClick();
        Rig.idle(1);
        assertEquals("5,07:05|1000100|2|1|1," + EMPTY + "," + EMPTY + "," + EMPTY + "," + EMPTY,
                Rig.band.getSetting("13"));
        screen.get().findViewById(R.id.alarm_clock_activity_return).performClick();
        // Finishing the controller lets the screen be opened afresh below.
        screen.pause().stop().destroy();

        // Opened again, the screen shows what the band keeps.
        TCmdActivity again = openAlarms(main).get();
        ListView list = list(again);
        assertEquals(1, list.getCount());
        assertEquals("07:05", ((TextView) list.getChildAt(0).findViewById(R.id.alar_item_time)).getText().toString());

        // Edits that end in Cancel leave the alarm as it was.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TimePicker) edit.findViewById(R.id.alarm_dialog_time_picker)).setHour(9);
        choose(edit, R.id.alarm_dialog_layout_ring, 4);
        edit.findViewById(R.id.alarm_dialog_cancel).performClick();
        // The screen's alarm list is read by reflection; after Cancel it must still hold 07:05 and
        // ring 2.
        AlarmEn kept = ((List<AlarmEn>) ReflectionHelpers.getField(again, "mAlarEnList")).get(0);
        assertEquals("07:05|2", kept.time + "|" + kept.ring);

        // A band that keeps no alarms may answer with the bare reply: it is acknowledged.
        Rig.band.sendText("RET GET,15");
        Rig.idle(1);
        // The bare reply is answered with RET,GET,15, the last command sent.
        assertEquals("RET,GET,15", Rig.band.getCommands().get(Rig.band.getCommands().size() - 1));
    }

    @Test
    public void fiveSlotsAtMostAndSwitchOffAndDeleteRewriteThem() {
        MainActivity main = Rig.start(true);
        TCmdActivity alarms = openAlarms(main).get();
        View add = alarms.findViewById(R.id.alarm_clock_activity_add);
        // Five saves fill every slot; hours 1 to 5 give times 01:00 to 05:00 with the default day,
        // ring and type.
        for (int hour = 1; hour <= 5; hour++) {
            add.performClick();
            Dialog alarm = ShadowDialog.getLatestDialog();
            ((TimePicker) alarm.findViewById(R.id.alarm_dialog_time_picker)).setHour(hour);
            alarm.findViewById(R.id.alarm_dialog_save).performClick();
        }
        Rig.idle(1);
        // With five alarms the add button is hidden, which caps the list at five.
        assertEquals(View.GONE, add.getVisibility());
        assertEquals("5,01:00|0000000|0|0|1,02:00|0000000|0|0|1,03:00|0000000|0|0|1,04:00|0000000|0|0|1,"
                + "05:00|0000000|0|0|1", Rig.band.getSetting("13"));

        ListView list = list(alarms);
        // Switching off row 1 rewrites all slots, and only the second entry's last field turns 0.
        list.getChildAt(1).findViewById(R.id.alar_item_isOn).performClick();
        Rig.idle(1);
        assertEquals("5,01:00|0000000|0|0|1,02:00|0000000|0|0|0,03:00|0000000|0|0|1,04:00|0000000|0|0|1,"
                + "05:00|0000000|0|0|1", Rig.band.getSetting("13"));
        // Deleting row 0 shifts the rest up one slot, fills the last slot with EMPTY and brings
        // the add button back.
        list.getChildAt(0).findViewById(R.id.alar_item_delete).performClick();
        Rig.idle(1);
        assertEquals("5,02:00|0000000|0|0|0,03:00|0000000|0|0|1,04:00|0000000|0|0|1,05:00|0000000|0|0|1,"
                + EMPTY, Rig.band.getSetting("13"));
        assertEquals(4, list(alarms).getCount());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void popupRowOfAnotherModeIsNotReusedForADay() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmPopupAdapter adapter = new AlarmPopupAdapter(context);
        ListView parent = new ListView(context);
        // Type mode with three items and item 2 selected builds the row that is passed on as
        // convertView.
        adapter.setDataList(new String[]{"A", "B", "C"}, 2);
        View typeRow = adapter.getView(0, null, parent);
        adapter.setDataListDay(new String[]{"Mon", "Tue", "Wed"}, new String[]{"1", "0", "0"});
        // Given a row built in type mode, the day-mode view must still show its selection mark for
        // a day marked 1.
        View dayRow = adapter.getView(0, typeRow, parent);
        assertEquals(View.VISIBLE, dayRow.findViewById(R.id.alar_item_seleck).getVisibility());
    }

    @Test
    public void rowSwipedOpenIsReleasedWithoutALongClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideListView list = new SlideListView(activity, null);
        boolean[] longClicked = {false};
        list.setOnItemLongClickListener((parent, view, position, id) -> longClicked[0] = true);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] {"07:05"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(activity);
                // Each row is 440 px wide: a 320 px part and a 120 px part beyond it.
                row.addView(new TextView(activity), new LinearLayout.LayoutParams(320, 60));
                row.addView(new TextView(activity), new LinearLayout.LayoutParams(120, 60));
                return row;
            }
        });
        activity.setContentView(list);
        // Idling lays out the list so a touch finds row 0.
        Rig.idle(0);
        long t = SystemClock.uptimeMillis();
        // The touch starts at x 300 on row 0. 200 ms later it moves left to 200 and then to 100, a
        // 200 px swipe, and lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 200, 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 100, 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 30, 0));
        // Running two seconds of the looper gives any pending long-press or press callback time to
        // fire before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(list.getChildAt(0).isPressed());
        assertFalse(longClicked[0]);
        assertFalse(list.canClick());
    }
}
