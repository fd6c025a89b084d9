/*
 * Stands in for the watch on the far end of the MediaTek SmartDevice SDK link (the SDK itself is a
 * proprietary jar that no registry serves). Tests and the start drive it:
 *   WatchStandIn watch = WatchStandIn.present("00:11:22:33:44:55"); // WearableManager.connect() now succeeds
 *   watch.setResponder(cmd -> "GET,0".equals(cmd) ? "RET GET,0,..." : null);  // answers, framed like the command
 *   watch.getCommands();             // payloads the phone sent, e.g. "GET,0"
 *   watch.push(WatchStandIn.excdFrame("SEND,13,1"));  // a frame from the watch, routed by its receiver tag
 *   watch.setBatteryLevel(80);       // reported through LocalBluetoothLEManager while linked
 *   watch.leave();                   // link lost (state 5), connect() fails until present() again
 * Frames reach the controllers on the main Looper.
 */
package com.mediatek.wearable;

import android.util.Log;

import com.mediatek.leprofiles.LocalBluetoothLEManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class WatchStandIn {
    private static final String TAG = "WatchStandIn";

    private static final Map<String, WatchStandIn> sPresent = new ConcurrentHashMap<String, WatchStandIn>();

    /** One frame the phone sent: the sending controller, the header and the payload. */
    public static final class Frame {
        public final String controller;
        public final int cmdType;
        public final String header;
        public final byte[] data;

        Frame(String controller, int cmdType, String header, byte[] data) {
            this.controller = controller;
            this.cmdType = cmdType;
            this.header = header;
            this.data = data;
        }

        /** The payload as text, e.g. "GET,0". */
        public String payload() {
            return new String(data, StandardCharsets.UTF_8);
        }

        /** Header and payload as text, e.g. "ICA_PEDOMETER ica_pedometer 0 0 5 GET,0". */
        public String text() {
            return header + payload();
        }

        @Override
        public String toString() {
            return text();
        }
    }

    private final String mAddress;
    private final List<Frame> mSent = new CopyOnWriteArrayList<Frame>();
    private volatile Function<String, String> mResponder;
    private volatile int mBatteryLevel = -1;
    private volatile int mAlertLevel;

    private WatchStandIn(String address) {
        mAddress = address;
    }

    /** Makes a watch present at this address (the same one on later calls). */
    public static WatchStandIn present(String address) {
        return sPresent.computeIfAbsent(key(address), k -> new WatchStandIn(address));
    }

    /** The watch present at this address, or null. */
    public static WatchStandIn find(String address) {
        return address == null ? null : sPresent.get(key(address));
    }

    /** The watch the WearableManager is linked to, or null. */
    public static WatchStandIn linked() {
        return WearableManager.getInstance().linkedWatch();
    }

    /** Forgets every watch and puts the WearableManager back to its fresh state. */
    public static void reset() {
        sPresent.clear();
        WearableManager.getInstance().reset();
    }

    /** "ICA_PEDOMETER ica_pedometer 0 0 <byte length> " + cmd, the frame of the app's EXCD channel. */
    public static String excdFrame(String cmd) {
        return frame("ICA_PEDOMETER", "ica_pedometer", cmd);
    }

    /** "<prefix> <receiverTag> 0 0 <byte length> " + payload. */
    public static String frame(String prefix, String receiverTag, String payload) {
        return prefix + " " + receiverTag + " 0 0 " + payload.getBytes(StandardCharsets.UTF_8).length + " " + payload;
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isLinked() {
        return linked() == this;
    }

    /** The watch goes away: no longer present, and a live link is lost. */
    public void leave() {
        sPresent.remove(key(mAddress), this);
        WearableManager.getInstance().watchGone(this);
    }

    /** Every frame the phone sent to this watch, oldest first. */
    public List<Frame> getFrames() {
        return new ArrayList<Frame>(mSent);
    }

    /** Every frame sent, as header plus payload text. */
    public List<String> getSent() {
        List<String> texts = new ArrayList<String>();
        for (Frame frame : mSent) {
            texts.add(frame.text());
        }
        return texts;
    }

    /** Every payload sent, as text (the app's commands, e.g. "GET,0"). */
    public List<String> getCommands() {
        List<String> commands = new ArrayList<String>();
        for (Frame frame : mSent) {
            commands.add(frame.payload());
        }
        return commands;
    }

    public void clearSent() {
        mSent.clear();
    }

    /**
     * The responder gets each payload the phone sends (e.g. "GET,0") and returns the watch's answer
     * payload, or null for none. The answer goes back framed with the command's prefix and receiver
     * tag, to the controllers holding that tag, or to the sending controller when none does.
     */
    public void setResponder(Function<String, String> responder) {
        mResponder = responder;
    }

    /** Sends a text frame to the phone, e.g. excdFrame("SEND,13,1"). */
    public void push(String frameText) {
        push(frameText.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a frame to the phone; its second space-separated field picks the controllers. */
    public void push(byte[] frame) {
        deliver(receiverTagOf(new String(frame, StandardCharsets.UTF_8)), frame, null);
    }

    /** Sends raw bytes (e.g. a binary record without a text header) to the controllers holding this tag. */
    public void pushTo(String receiverTag, byte[] data) {
        deliver(receiverTag, data, null);
    }

    /** The level reaches the phone's battery listeners now if linked, else when the link comes up. */
    public void setBatteryLevel(int level) {
        mBatteryLevel = level;
        if (isLinked()) {
            LocalBluetoothLEManager.getInstance().batteryLevelReported(level);
        }
    }

    /** The find-me alert level the phone last set (0 off, 1 mild, 2 high). */
    public int getAlertLevel() {
        return mAlertLevel;
    }

    /** Find-me alert written by the phone. */
    public void alert(int level) {
        Log.d(TAG, "watch " + mAddress + " alert level " + level);
        mAlertLevel = level;
    }

    void onLinkUp() {
        if (mBatteryLevel >= 0) {
            LocalBluetoothLEManager.getInstance().batteryLevelReported(mBatteryLevel);
        }
    }

    void receive(Controller sender, String header, byte[] data) {
        Frame frame = new Frame(sender.getName(), sender.getCmdType(), header, data.clone());
        mSent.add(frame);
        Log.d(TAG, "watch " + mAddress + " got: " + frame.text());
        Function<String, String> responder = mResponder;
        if (responder == null) {
            return;
        }
        String reply = responder.apply(frame.payload());
        if (reply == null) {
            return;
        }
        String[] fields = header.split(" ");
        if (fields.length > 1) {
            deliver(fields[1], frame(fields[0], fields[1], reply).getBytes(StandardCharsets.UTF_8), sender);
        } else {
            deliver(null, reply.getBytes(StandardCharsets.UTF_8), sender);
        }
    }

    private void deliver(String receiverTag, final byte[] data, Controller fallback) {
        if (!isLinked()) {
            throw new IllegalStateException("watch " + mAddress + " has no link to the phone");
        }
        List<Controller> targets = WearableManager.getInstance().controllersFor(receiverTag);
        if (targets.isEmpty() && fallback != null) {
            targets = Collections.singletonList(fallback);
        }
        if (targets.isEmpty()) {
            Log.w(TAG, "no controller takes receiver tag " + receiverTag);
        }
        for (final Controller controller : targets) {
            WearableManager.post(new Runnable() {
                @Override
                public void run() {
                    controller.onReceive(data.clone());
                }
            });
        }
    }

    private static String receiverTagOf(String text) {
        String[] fields = text.split(" ", 3);
        return fields.length > 1 ? fields[1] : null;
    }

    private static String key(String address) {
        return address.toUpperCase(Locale.ROOT);
    }
}
