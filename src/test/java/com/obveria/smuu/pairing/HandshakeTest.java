package com.obveria.smuu.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.mediatek.wearable.WatchStandIn;
import com.obveria.smuu.R;
import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.standin.BandStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** Job 14: the handshake and first sync after a connection. */
@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {

    @BeforeClass
    public static void fresh() {
        Link.forget();
    }

    @After
    public void tidy() {
        Link.forget();
    }

    /**
     * Resolves the resource through the application, so it matches the text the dialog was given.
     */
    private static String text(int id) {
        return Link.app().getString(id);
    }

    @Test
    public void bandHandshakeRunsTheSyncChainAndClosesTheDialogOnTheUnitReply() {
        BandStandIn band = Link.pairedBand();
        // The band reports this id in its replies, and it is read back below through
        // getDeviceId_2.
        band.setDeviceId("12345678");
        Link.service();
        // After this, only the looper clock drives the handshake, so every idleFor below decides
        // the timing.
        Link.stopConnectTimer(Link.main().get());
        assertTrue(band.isConnected());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.scan_device_activity_coning_data), shadowOf((ProgressDialog) dialog).getMessage());

        // At 11 s the dialog is still open, and by 13 s it has closed, so the close comes between
        // those two points.
        Link.idleFor(11000);
        assertTrue(dialog.isShowing());
        Link.idleFor(2000);
        assertFalse(dialog.isShowing());
        // A prefix ending in a comma matches its command with any arguments, and other commands
        // may lie between the listed ones.
        Link.assertInOrder(band.getCommands(), "GET,66", "SET,15,1", "GET,0", "SET,44,", "SET,45,", "GET,12",
                "GET,13", "GET,11,", "SET,12,", "SET,19,", "SET,46,");
        // The band's chain has no SET,10, while the watch test expects SET,10,10000|1|175|60 at
        // the end of its chain.
        assertFalse(band.getCommands().contains("SET,10"));
        // The GET,0 answer came in five frames.
        assertEquals("Up9_BLE_V3.50", Link.app().getSoftwareVersion());
        assertEquals("12345678", Link.app().getDeviceId_2());
    }

    @Test
    public void watchHandshakeSendsTheProfileAndClosesTheDialogOnItsReply() {
        WatchStandIn watch = Link.pairedWatch();
        Link.service();
        Link.stopConnectTimer(Link.main().get());
        assertTrue(watch.isLinked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Polls in 100 ms steps, at most 150 times (15 s of looper time), until the watch has
        // received SET,46,0.
        for (int i = 0; i < 150 && !watch.getCommands().contains("SET,46,0"); i++) {
            Link.idleFor(100);
        }
        // Runs the tasks still queued, so the reply to SET,46 is handled before the dialog is
        // checked.
        Link.idle();
        // RET_SET_46 closes the band's dialog only.
        assertTrue(dialog.isShowing());
        Link.idleFor(1000);
        assertFalse(dialog.isShowing());
        List<String> commands = watch.getCommands();
        // GET,66 opens only the band's chain, and the watch's chain starts at SET,15,1.
        assertFalse(commands.contains("GET,66"));
        // SET,15,1 opens the chain; MainActivity handles the connect broadcast once, 3 s later.
        assertEquals(2, Collections.frequency(commands, "SET,15,1"));
        Link.assertInOrder(commands, "SET,15,1", "GET,0", "SET,44,", "SET,45,", "GET,12", "GET,13",
                "SET,12,", "SET,19,", "SET,46,", "SET,10,10000|1|175|60");
    }

    @Test
    public void eachHandshakeStepIsTriedSevenTimesAtMostThenTheChainGoesOn() throws Exception {
        BandStandIn band = Link.pairedBand();
        Link.service().onDeviceConnect(Link.BAND_MAC);
        Link.idle();
        assertTrue(band.isConnected());
        // Waits for the band's own time-sync thread, then 3 s more, so the connect chain is quiet
        // before the counted run starts.
        Link.awaitTimeSync(band);
        Link.idleFor(3000);
        SmuuBluetoothManager manager = SmuuBluetoothManager.getSmuuBluetoothManger();

        // Later checks look only at commands after this count.
        int sent = band.getCommands().size();
        band.setWritesFail(true);
        // Starts the handshake chain again while every write is refused.
        manager.cmdAskBlePrepareRe();
        // GET,0 at 2 s, then every 200 ms: six refusals, the seventh try goes through.
        Link.idleFor(3100);
        band.setWritesFail(false);
        Link.idleFor(200);
        // Exactly one GET,0 is expected, so refused writes must leave no entry and the accepted
        // try must end the retries. Tries at 2.0, 2.2, 2.4, 2.6, 2.8 and 3.0 s are refused, and
        // the one at 3.2 s comes after writes reopen at 3.1 s.
        assertEquals(1, Collections.frequency(band.getCommands().subList(sent, band.getCommands().size()), "GET,0"));
        // SET,44 follows 300 ms later: refused seven times, the chain goes on to SET,45.
        Link.idleFor(100);
        band.setWritesFail(true);
        // With the same 200 ms spacing, SET,44 tries from 3.5 s to 4.7 s fall inside the refused
        // window that ends at 4.8 s.
        Link.idleFor(1400);
        band.setWritesFail(false);
        int before = band.getCommands().size();
        Link.idleFor(400);
        List<String> after = band.getCommands().subList(before, band.getCommands().size());
        assertFalse(after.toString(), after.toString().contains("SET,44"));
        // The first command after the refused window must be SET,45, so SET,44 was given up rather
        // than tried an eighth time.
        assertTrue(band.getCommands().toString(), !after.isEmpty() && after.get(0).startsWith("SET,45,"));
    }
}
