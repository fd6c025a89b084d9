package com.obveria.smuu.bluetooth.ble.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.obveria.smuu.R;
import com.obveria.smuu.bluetooth.ble.ble.bean.Message;
import com.obveria.smuu.bluetooth.ble.ble.bean.MessageType;
import com.obveria.smuu.bluetooth.ble.ble.core.BleCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bracelet facade: scan, connect, and packets for the band over BleCore.
 *
 * Packets the app writes (one BLE write each, all numbers big-endian):
 *
 * Message packet (sendMsg), one per chunk of bean.Message:
 *   [0x38, type, titleAllNum, index, total, chunk...]
 *   type = MessageType code; titleAllNum = Message.getTitleAllNum(); index = 0-based chunk number;
 *   total = number of chunks. Chunks 0 .. max(titleAllNum, 1) - 1 are the title (12 bytes each;
 *   old firmware gets the whole title as chunk 0 with titleAllNum 0), the rest are the content
 *   (15 bytes each, at most 12, plus a "..." chunk). Title and content are NUL-terminated UTF-8.
 *   The band acts on the message when chunk total-1 has arrived.
 *
 * Image packet (sendMsgWall, sendMsgWallClock, sendMsgWallClock2):
 *   [0x39, index high, index low, length, payload...]
 *   The stream header(62) + image bytes is cut into payloads of 16 bytes (the last may be
 *   shorter; length gives its size), so there are ceil((data + 62) / 16) packets, index 0-based.
 *   The 62-byte header:
 *     0-19  head text, ASCII, zero-padded: "ICA SET,17," wallpaper, "ICA SET,16," dial
 *     20-23 image data length in bytes
 *     24-27 packet count, header included
 *     28-31 checksum: sum of all image data bytes, each unsigned, modulo 2^32
 *     32-35 type flag (custom dial {0,0,0,51}; zeros for wallpaper and preset dial)
 *     36-37 number of images n (1, or the custom dial's list size)
 *     38-61 length of each image, up to six, 4 bytes each, unused ones zero
 *   The band answers "SET,16,<1|0>" / "SET,17,<1|0>" (1 = count and sum matched).
 */
public class BandUtil {

    public static final int CMD_MESSAGE = 0x38;
    public static final int CMD_IMAGE = 0x39;
    public static final int IMAGE_HEADER_LENGTH = 62;
    public static final int IMAGE_PAYLOAD = 16;

    private static final String TIP_CHANNEL = "band_tip";
    private static final int TIP_ID = 2;

    /**
     * What the link reports to the app beyond onBleGatCallBack: scan hits and link up/down.
     */
    public interface BandBleCallBack {
        void onScanDevice(BluetoothDevice device);
        void onConnect(BluetoothDevice device);
        void onDisConnect(BluetoothDevice device);
    }

    private static BandUtil bandUtil;

    private Context context;
    private BleCore bleCore;

    private BandUtil(Context context) {
        this.context = context;
        bleCore = new BleCore(context);
    }

    public static synchronized BandUtil getBandUtil(Context context) {
        if (bandUtil == null) {
            bandUtil = new BandUtil(context);
        }
        return bandUtil;
    }

    public void setBandBleCallBack(BandBleCallBack bandBleCallBack) {
        bleCore.setBandBleCallBack(bandBleCallBack);
    }

    public void setBleStateChangerListener(BleCore.BleStateChangerListener listener) {
        bleCore.setBleStateChangerListener(listener);
    }

    public void setmBleCall(BleCore.onBleGatCallBack bleCall) {
        bleCore.setBleCall(bleCall);
    }

    public void connectDevice(String mac) {
        Log.d("gy", "BandUtil connectDevice: " + mac);
        bleCore.connect(mac);
    }

    public void disConnectDevice() {
        Log.d("gy", "BandUtil disConnectDevice");
        bleCore.disconnect();
    }

    public void scanDevice() {
        bleCore.scan(null);
    }

    /**
     * Scans only for bands advertising this name.
     */
    public void scanDevice(String name) {
        bleCore.scan(name);
    }

    public void stopScanDevice() {
        bleCore.stopScan();
    }

    /**
     * Hands the request to the service's auto-scan (onBleGatCallBack.onAutoScan).
     */
    public void openAutoScan() {
        bleCore.onAutoScan();
    }

    /**
     * Reminds the user, in a notification, that the band is not connected.
     */
    public void disDeviceTip() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.imfit_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.fragment_device_curr))
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TIP_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(TIP_CHANNEL);
        }
        manager.notify(TIP_ID, builder.build());
    }

    /**
     * Sends title and msg as Message packets (layout above). False when they could not be
     * written: no link or no write characteristic.
     */
    public boolean sendMsg(String title, String msg, MessageType type) {
        Log.d("gy", "BandUtil sendMsg: " + title + " type: " + type);
        if (!bleCore.isConnected()) {
            return false;
        }
        Message message = new Message(title, msg);
        List<byte[]> chunks = message.getMsgList();
        List<BleCore.Packet> packets = new ArrayList<>();
        for (int i = 0; i < chunks.size(); i++) {
            byte[] chunk = chunks.get(i);
            byte[] packet = new byte[5 + chunk.length];
            packet[0] = (byte) CMD_MESSAGE;
            packet[1] = (byte) type.getType();
            packet[2] = (byte) message.getTitleAllNum();
            packet[3] = (byte) i;
            packet[4] = (byte) chunks.size();
            System.arraycopy(chunk, 0, packet, 5, chunk.length);
            packets.add(new BleCore.Packet(packet, -1));
        }
        return bleCore.write(packets);
    }

    /**
     * Wallpaper: head is "ICA SET,17,".
     */
    public boolean sendMsgWall(String head, byte[] data) {
        return sendImage(head, Collections.singletonList(data), data, new byte[4]);
    }

    /**
     * Preset dial.
     */
    public boolean sendMsgWallClock(byte[] data) {
        return sendImage("ICA SET,16,", Collections.singletonList(data), data, new byte[4]);
    }

    /**
     * Custom dial: imgs are the pictures, allBytes the same pictures one after the other.
     */
    public boolean sendMsgWallClock2(List<byte[]> imgs, byte[] allBytes, byte[] typeFlag) {
        return sendImage("ICA SET,16,", imgs, allBytes, typeFlag);
    }

    /**
     * Builds the 62-byte header and the image packets (layout above); packet i reports progress
     * i once written.
     */
    private boolean sendImage(String head, List<byte[]> imgs, byte[] data, byte[] typeFlag) {
        if (!bleCore.isConnected()) {
            Log.d("gy", "BandUtil sendImage: not connected");
            return false;
        }
        int count = (data.length + IMAGE_HEADER_LENGTH + IMAGE_PAYLOAD - 1) / IMAGE_PAYLOAD;
        long sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        byte[] stream = new byte[IMAGE_HEADER_LENGTH + data.length];
        byte[] headBytes = head.getBytes();
        System.arraycopy(headBytes, 0, stream, 0, Math.min(headBytes.length, 20));
        putInt(stream, 20, data.length);
        putInt(stream, 24, count);
        putInt(stream, 28, (int) sum);
        System.arraycopy(typeFlag, 0, stream, 32, 4);
        stream[36] = (byte) (imgs.size() >> 8);
        stream[37] = (byte) imgs.size();
        for (int i = 0; i < imgs.size() && i < 6; i++) {
            putInt(stream, 38 + i * 4, imgs.get(i).length);
        }
        System.arraycopy(data, 0, stream, IMAGE_HEADER_LENGTH, data.length);
        Log.d("gy", "BandUtil sendImage " + head + " length: " + data.length + " packets: " + count);

        List<BleCore.Packet> packets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int from = i * IMAGE_PAYLOAD;
            int length = Math.min(IMAGE_PAYLOAD, stream.length - from);
            byte[] packet = new byte[4 + length];
            packet[0] = (byte) CMD_IMAGE;
            packet[1] = (byte) (i >> 8);
            packet[2] = (byte) i;
            packet[3] = (byte) length;
            System.arraycopy(stream, from, packet, 4, length);
            packets.add(new BleCore.Packet(packet, i));
        }
        return bleCore.write(packets);
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >> 24);
        bytes[at + 1] = (byte) (value >> 16);
        bytes[at + 2] = (byte) (value >> 8);
        bytes[at + 3] = (byte) value;
    }

    /**
     * Drops the band packets that are still waiting to be written.
     */
    public void clearCmdList() {
        bleCore.clearQueue();
    }

    /**
     * Incoming call ringing: tells the band to alert.
     */
    public void sendMsgCall_Vivo_OPPO() {
        boolean sent = sendMsg("", null, MessageType.CALL);
        Log.d("gy", "BandUtil sendMsgCall_Vivo_OPPO: " + sent);
    }

    /**
     * The ringing call has ended: tells the band to stop alerting.
     */
    public void sendMsgEndCall_Vivo_OPPO() {
        boolean sent = sendMsg("", null, MessageType.CALL_END);
        Log.d("gy", "BandUtil sendMsgEndCall_Vivo_OPPO: " + sent);
    }
}
