package com.obveria.smuu.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obveria.smuu.bluetooth.BlueUtil.SmuuBluetoothManager;
import com.obveria.smuu.standin.BandStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The band's wire: 0xED frames in, message packets out. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    @BeforeClass
    public static void fresh() {
        Link.forget();
    }

    @After
    public void tidy() {
        Link.forget();
    }

    /** [0xED, total, index, payload..., one trailing byte]. */
    private static byte[] frame(int total, int index, String payload) {
        byte[] text = payload.getBytes(StandardCharsets.UTF_8);
        // Three header bytes plus one trailing byte. For example, "3,1" is 3 bytes and gives a
        // 7-byte frame: the payload fills indices 3 to 5 and the trailer sits at index 6.
        byte[] frame = new byte[text.length + 4];
        frame[0] = (byte) 0xED;
        frame[1] = (byte) total;
        frame[2] = (byte) index;
        System.arraycopy(text, 0, frame, 3, text.length);
        frame[frame.length - 1] = 0x7F;
        return frame;
    }

    private static List<String> dataTypes() {
        List<String> types = new ArrayList<>();
        // Robolectric keeps every broadcast sent since the last clear, so this list also holds
        // other actions. Only the data action's type extra is collected, in the order sent.
        for (Intent intent : shadowOf(Link.app()).getBroadcastIntents()) {
            if (SmuuBluetoothManager.SMUU_ACTION_STATE_DATA.equals(intent.getAction())) {
                types.add(intent.getStringExtra(SmuuBluetoothManager.SMUU_ACTION_DATA_TYPE));
            }
        }
        return types;
    }

    @Test
    public void framesAreJoinedFromIndexZeroToTheLastIndex() {
        SmuuBluetoothManager manager = SmuuBluetoothManager.getSmuuBluetoothManger();
        // Drops broadcasts left over from getting the manager, so the emptiness check below sees
        // only what the first frame caused.
        shadowOf(Link.app()).clearBroadcastIntents();
        manager.BlueDataParsing(frame(2, 0, "SEND,1"));
        // Index 0 of a two-frame message is not yet a message, so nothing is broadcast.
        assertTrue(dataTypes().isEmpty());
        manager.BlueDataParsing(frame(2, 1, "3,1"));
        // The payloads are joined in index order, "SEND,1" + "3,1" = "SEND,13,1", and come out as
        // one broadcast whose type is that whole text.
        assertEquals("[SEND,13,1]", dataTypes().toString());

        // A new index 0 drops the message begun before it; frames without 0xED are no frames.
        shadowOf(Link.app()).clearBroadcastIntents();
        manager.BlueDataParsing(frame(3, 0, "SEND,13,"));
        manager.BlueDataParsing(frame(3, 1, "1"));
        // A total of 1 makes this frame a complete message at once, and it also abandons the
        // three-frame SEND begun above.
        manager.BlueDataParsing(frame(1, 0, "RET,SET,19,1"));
        byte[] stray = frame(1, 0, "RET,SET,20,1");
        stray[0] = 0x01;
        manager.BlueDataParsing(stray);
        // One entry only: the abandoned SEND and the stray frame give no broadcast, and the
        // reply's type comes back as RET_SET_19.
        assertEquals("[RET_SET_19]", dataTypes().toString());
    }

    @Test
    public void commandsReachTheBandWholeForOldAndNewFirmware() {
        BandStandIn band = Link.pairedBand();
        // Connects the service to the band's address, and idling lets the main looper finish the
        // connection before commands are sent.
        Link.service().onDeviceConnect(Link.BAND_MAC);
        Link.idle();
        SmuuBluetoothManager manager = SmuuBluetoothManager.getSmuuBluetoothManger();
        String command = "SET,30,5|28|1767225600";
        // Each command is sent after setting a different software version, and both must arrive at
        // the band unchanged.
        Link.app().setSoftwareVersion("Up9_BLE_V3.50");
        assertTrue(manager.sendBtCmd(command));
        Link.idle();
        Link.app().setSoftwareVersion("Up9_BLE_V3.20");
        assertTrue(manager.sendBtCmd(command + "|1"));
        Link.idle();
        List<String> commands = band.getCommands();
        // The full command list is the failure message, so a split or truncated command shows up
        // in the report.
        assertTrue(commands.toString(), commands.contains(command));
        assertTrue(commands.toString(), commands.contains(command + "|1"));
    }
}
