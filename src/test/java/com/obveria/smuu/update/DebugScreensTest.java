/*
 * Opens TestCmdActivity with an explicit intent carrying a connected band's address, then clicks
 * its buttons one by one. For each click it collects only the commands the BandStandIn received.
 * The band gets one heart-rate record, and the handshake is given 30 s to finish so its commands
 * do not mix with the screen's. Last, the reply to GET,14 is read back from the screen as JSON
 * together with its length.
 */
package com.obveria.smuu.update;

import static com.obveria.smuu.update.UpdateKit.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.R;
import com.obveria.smuu.activity.TestCmdActivity;
import com.obveria.smuu.application.SmuuApplication;
import com.obveria.smuu.standin.BandStandIn;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 56: the debug screens, started by explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * Sets UpdateKit's time zone and resets WatchStandIn before each test.
     */
    @Before
    public void setUp() {
        UpdateKit.setUp();
        WatchStandIn.reset();
    }

    /**
     * Interrupts the band connect threads, then restores the default time zone.
     */
    @After
    public void tearDown() {
        UpdateKit.tearDown();
    }

    /** Clicks the button and returns the commands the band got for it. */
    private static List<String> click(TestCmdActivity screen, BandStandIn band, int id) {
        // The command count is taken before the click, so the returned sublist holds only what
        // this click added; an empty list means the button sent nothing.
        int before = band.getCommands().size();
        screen.findViewById(id).performClick();
        // Runs the main-looper tasks that are already due, so the click's work is done before the
        // commands are read.
        UpdateKit.idleFor(0);
        List<String> commands = band.getCommands();
        return commands.subList(before, commands.size());
    }

    @Test
    public void commandScreenSendsEachButtonsCommandAndShowsTheReply() throws Exception {
        BandStandIn band = UpdateKit.connectedBand();
        // This record, 72 at 10:20 on that date, is what the GET,14 reply later shows as JSON.
        band.setHeartRate("2024-05-01 10:20", 72);
        UpdateKit.idleFor(30); // the connect handshake's commands are through
        SmuuApplication.getApplication().setCurrConnectState(true); // as MainActivity marks the link
        Intent start = new Intent(app(), TestCmdActivity.class).putExtra("address", band.getDevice().getAddress());
        TestCmdActivity screen = Robolectric.buildActivity(TestCmdActivity.class, start).setup().get();
        // The title is "MAC:" followed by the address passed in the intent extra.
        assertEquals("MAC:" + band.getDevice().getAddress(),
                ((TextView) screen.findViewById(R.id.test_cmd_activity_title)).getText().toString());

        assertEquals(List.of("GET,0"), click(screen, band, R.id.test_cmd_activity_send_0_get));
        assertEquals(List.of("GET,10"), click(screen, band, R.id.test_cmd_activity_send_10_get));
        // The button for 11 sends no command, and neither does the one for 16 below.
        assertEquals(List.of(), click(screen, band, R.id.test_cmd_activity_send_11_get));
        assertEquals(List.of("GET,12"), click(screen, band, R.id.test_cmd_activity_send_12_get));
        assertEquals(List.of("GET,13"), click(screen, band, R.id.test_cmd_activity_send_13_get));
        assertEquals(List.of("GET,15"), click(screen, band, R.id.test_cmd_activity_send_15_get));
        assertEquals(List.of("GET,22"), click(screen, band, R.id.test_cmd_activity_send_22_get));
        assertEquals(List.of("SET,10,9999|1|175|60"), click(screen, band, R.id.test_cmd_activity_send_10_set));
        assertEquals(List.of("SET,12,90"), click(screen, band, R.id.test_cmd_activity_send_12_set));
        // Only the alarm command's prefix and its field-name suffix are compared, not the part
        // between them.
        String alarms = click(screen, band, R.id.test_cmd_activity_send_13_set).get(0);
        assertTrue(alarms, alarms.startsWith("SET,13,") && alarms.endsWith("time|days|ring|type|flag"));
        assertEquals(List.of("SET,15,1"), click(screen, band, R.id.test_cmd_activity_send_15_set));
        assertEquals(List.of(), click(screen, band, R.id.test_cmd_activity_send_16_set));
        // The button with id 18 sends a SET,45 command, and only its start is checked.
        String date = click(screen, band, R.id.test_cmd_activity_send_18_set).get(0);
        assertTrue(date, date.startsWith("SET,45,1|8|"));
        assertEquals(List.of("SET,19,1"), click(screen, band, R.id.test_cmd_activity_send_19_set));
        // A second press of the same button sends 0 after 1; buttons 20 and 21 both toggle this
        // way.
        assertEquals(List.of("SET,20,1"), click(screen, band, R.id.test_cmd_activity_send_20_set));
        assertEquals(List.of("SET,20,0"), click(screen, band, R.id.test_cmd_activity_send_20_set));
        assertEquals(List.of("SET,21,1"), click(screen, band, R.id.test_cmd_activity_send_21_set));
        assertEquals(List.of("SET,21,0"), click(screen, band, R.id.test_cmd_activity_send_21_set));

        assertEquals(List.of("GET,14"), click(screen, band, R.id.test_cmd_activity_send_14_get));
        // One more second of main-looper time lets the band's reply reach the data view.
        UpdateKit.idleFor(1);
        String shown = ((TextView) screen.findViewById(R.id.test_cmd_activity_data)).getText().toString();
        // The stored "2024-05-01 10:20" comes back split into date_time and day_time, with the
        // rate as the string "72".
        assertEquals("{\"arr\":[{\"date_time\":\"2024-05-01\",\"day_time\":\"10:20\",\"bmp\":\"72\"}]}", shown);
        // The size label is "DATA Size: " followed by the character count of the text shown above.
        assertEquals("DATA Size: " + shown.length(),
                ((TextView) screen.findViewById(R.id.test_cmd_activity_data_size)).getText().toString());
    }
}
