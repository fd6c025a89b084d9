/*
 * Stands in for the BLE bracelet (the band), a device. It plays the band's side of Android's BLE
 * API under Robolectric's Bluetooth shadows: it advertises to LE scans, accepts the app's GATT
 * connection with the band service of BleCore, reads every packet the app writes (layout in
 * BandUtil), answers the "ICA ..." commands from the state a test gives it, and sends its answers
 * and its own messages as 0xED frames on the notify characteristic.
 */
package com.obveria.smuu.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.obveria.smuu.bluetooth.ble.ble.BandUtil;
import com.obveria.smuu.bluetooth.ble.ble.core.BleCore;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Use: enable the phone's adapter (shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)),
 * create the band, powerOn(), then idle the main looper after each step of the app (all band
 * traffic goes through it). Dates are the band's own text; the app reads "yyyy-MM-dd" for
 * GET,10/GET,11 and "yyyy-M-d" for GET,13.
 */
public class BandStandIn {

    /** A message the band showed (not an "ICA" command): type is the MessageType code. */
    public static class Notice {
        public final int type;
        public final String title;
        public final String text;

        Notice(int type, String title, String text) {
            this.type = type;
            this.title = title;
            this.text = text;
        }
    }

    private final String mac;
    private final String name;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());

    private boolean poweredOn;
    private boolean writesFail;
    private ScanResult advert;

    // The current link.
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyChar;
    private boolean connected;
    private boolean subscribed;

    // Message packets being put together.
    private final List<byte[]> chunks = new ArrayList<>();
    // Image packets being put together.
    private ByteArrayOutputStream image;
    private int imagePackets;
    private int imageNextIndex;

    // What the app sent.
    private final List<String> commands = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private byte[] lastImage;
    private String lastImageHead;
    private boolean lastImageOk;

    // State the test gives.
    private String softwareVersion = "Up9_BLE_V3.50";
    private String deviceId = "00000001";
    private long clockSeconds = -1;
    private final Map<String, int[][]> steps = new LinkedHashMap<>();
    private final List<String> sleepDays = new ArrayList<>();
    private final List<String> sleepSegments = new ArrayList<>();
    private String heartRate;
    private String bloodPressure;
    private String bloodOxygen;

    public BandStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onGattConnection);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    // ---------------------------------------------------------------- radio

    /**
     * Switches the band on: it advertises its name (to running and later LE scans) and accepts
     * connections.
     */
    public void powerOn() {
        poweredOn = true;
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[3 + 2 + nameBytes.length];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = (byte) (nameBytes.length + 1);
        adv[4] = 0x09;
        System.arraycopy(nameBytes, 0, adv, 5, nameBytes.length);
        advert = new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, System.nanoTime());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        shadowScanner.addScanResult(advert);
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowScanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), advert)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
            }
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the band off: the link drops, it stops advertising and refuses connections.
     */
    public void powerOff() {
        poweredOn = false;
        if (advert != null) {
            ShadowBluetoothLeScanner shadowScanner =
                    Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            Set<ScanResult> results = ReflectionHelpers.getField(shadowScanner, "scanResults");
            results.remove(advert);
            advert = null;
        }
        if (connected) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.notifyDisconnection(mac);
        }
    }

    /**
     * Makes the band refuse the app's writes (writeCharacteristic returns false) or take them
     * again.
     */
    public void setWritesFail(boolean fail) {
        writesFail = fail;
        if (gatt != null) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.setWriteCharacteristicResult(fail ? BluetoothStatusCodes.ERROR_UNKNOWN : BluetoothStatusCodes.SUCCESS);
        }
    }

    /** True while the app has a link and has turned notifications on. */
    public synchronized boolean isConnected() {
        return connected && subscribed;
    }

    private void onGattConnection(BluetoothGatt newGatt) {
        if (!poweredOn) {
            return;
        }
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(BleCore.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleCore.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleCore.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleCore.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        shadowGatt.setWriteCharacteristicResult(writesFail ? BluetoothStatusCodes.ERROR_UNKNOWN : BluetoothStatusCodes.SUCCESS);
        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Wire(newGatt, app));
        synchronized (this) {
            gatt = newGatt;
            appCallback = app;
            notifyChar = notify;
        }
        // The link comes up a moment later, as on a phone.
        main.post(() -> {
            if (poweredOn && gatt == newGatt) {
                shadowGatt.notifyConnection(mac);
            }
        });
    }

    /**
     * Sits between the shadow GATT and the app's callback: the band sees each write and each
     * state change, then the app gets the callback as usual.
     */
    private class Wire extends BluetoothGattCallback {
        private final BluetoothGatt wireGatt;
        private final BluetoothGattCallback app;

        Wire(BluetoothGatt wireGatt, BluetoothGattCallback app) {
            this.wireGatt = wireGatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (BandStandIn.this) {
                if (gatt == wireGatt) {
                    connected = newState == BluetoothProfile.STATE_CONNECTED;
                    subscribed = false;
                    chunks.clear();
                    image = null;
                }
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BandStandIn.this) {
                if (gatt == wireGatt) {
                    subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
            receive(shadowGatt.getLatestWrittenBytes());
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }

    // ---------------------------------------------------------------- band → app

    /**
     * Sends text from the band (e.g. "SEND,10,2024-05-01|1234|900|50", "SEND,62,0", "SET,14,1").
     * False when the app is not listening.
     */
    public boolean sendText(String text) {
        return sendBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends one message as 0xED frames: [0xED, total, index, up to 16 payload bytes, checksum],
     * checksum = sum of the payload bytes & 0xFF. Frames are delivered through the main looper.
     */
    public synchronized boolean sendBytes(byte[] payload) {
        if (!connected || !subscribed) {
            return false;
        }
        int total = Math.max(1, (payload.length + 15) / 16);
        for (int i = 0; i < total; i++) {
            int from = i * 16;
            int length = Math.min(16, payload.length - from);
            byte[] frame = new byte[4 + length];
            frame[0] = (byte) 0xED;
            frame[1] = (byte) total;
            frame[2] = (byte) i;
            int sum = 0;
            for (int j = 0; j < length; j++) {
                frame[3 + j] = payload[from + j];
                sum += payload[from + j] & 0xff;
            }
            frame[3 + length] = (byte) sum;
            final BluetoothGatt toGatt = gatt;
            final BluetoothGattCallback toApp = appCallback;
            final BluetoothGattCharacteristic characteristic = notifyChar;
            main.post(() -> {
                synchronized (BandStandIn.this) {
                    if (gatt != toGatt || !connected || !subscribed) {
                        return;
                    }
                }
                characteristic.setValue(frame);
                toApp.onCharacteristicChanged(toGatt, characteristic, frame);
            });
        }
        return true;
    }

    // ---------------------------------------------------------------- app → band

    private synchronized void receive(byte[] packet) {
        if (packet == null || packet.length < 4) {
            return;
        }
        int cmd = packet[0] & 0xff;
        if (cmd == BandUtil.CMD_MESSAGE && packet.length >= 5) {
            int index = packet[3] & 0xff;
            int total = packet[4] & 0xff;
            if (index == 0) {
                chunks.clear();
            }
            chunks.add(packet);
            if (index == total - 1) {
                onMessage(new ArrayList<>(chunks));
                chunks.clear();
            }
        } else if (cmd == BandUtil.CMD_IMAGE) {
            onImagePacket(packet);
        }
    }

    private void onMessage(List<byte[]> packets) {
        int type = packets.get(0)[1] & 0xff;
        int titleChunks = Math.max(1, packets.get(0)[2] & 0xff);
        ByteArrayOutputStream title = new ByteArrayOutputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < packets.size(); i++) {
            byte[] p = packets.get(i);
            (i < titleChunks ? title : text).write(p, 5, p.length - 5);
        }
        String titleText = cut(title.toByteArray());
        String bodyText = cut(text.toByteArray());
        String command = bodyText.isEmpty() ? titleText : bodyText;
        if (type == 0 && command.startsWith("ICA ")) {
            onCommand(command.substring(4));
        } else {
            notices.add(new Notice(type, titleText, bodyText));
        }
    }

    /** Text up to its NUL terminator. */
    private static String cut(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.UTF_8);
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }

    private void onImagePacket(byte[] packet) {
        int index = ((packet[1] & 0xff) << 8) | (packet[2] & 0xff);
        int length = packet[3] & 0xff;
        if (index == 0) {
            image = new ByteArrayOutputStream();
            imagePackets = 0;
            imageNextIndex = 0;
        }
        if (image == null) {
            return;
        }
        if (index == imageNextIndex) {
            image.write(packet, 4, Math.min(length, packet.length - 4));
            imagePackets++;
        }
        imageNextIndex = index + 1;
        byte[] stream = image.toByteArray();
        if (stream.length < BandUtil.IMAGE_HEADER_LENGTH) {
            return;
        }
        int count = readInt(stream, 24);
        if (index != count - 1) {
            return;
        }
        String head = new String(stream, 0, 20, StandardCharsets.US_ASCII).replace("\0", "");
        int dataLength = readInt(stream, 20);
        int sum = readInt(stream, 28);
        byte[] data = Arrays.copyOfRange(stream, BandUtil.IMAGE_HEADER_LENGTH, stream.length);
        int realSum = 0;
        for (byte b : data) {
            realSum += b & 0xff;
        }
        lastImage = data;
        lastImageHead = head;
        lastImageOk = imagePackets == count && data.length == dataLength && realSum == sum;
        image = null;
        String answer = head.startsWith("ICA ") ? head.substring(4) : head;
        sendText(answer + (lastImageOk ? "1" : "0"));
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    /**
     * One "ICA" command, prefix removed: "GET,n,...", "SET,n,value" or the app's "RET,..." acks.
     */
    private void onCommand(String command) {
        commands.add(command);
        String[] f = command.split(",");
        if (f.length < 2) {
            return;
        }
        if ("SET".equals(f[0])) {
            String key = f[1];
            String value = command.length() > 5 + key.length() ? command.substring(5 + key.length()) : "";
            settings.put(key, value);
            if ("45".equals(key)) {
                String[] time = value.split("\\|");
                if (time.length > 2 && time[2].matches("\\d+")) {
                    clockSeconds = Long.parseLong(time[2]);
                }
            }
            sendText("RET,SET," + key + ",1");
        } else if ("GET".equals(f[0])) {
            answerGet(f);
        }
    }

    private void answerGet(String[] f) {
        switch (f[1]) {
            case "66":
                sendText("RET,GET,66");
                break;
            case "67":
                sendText("RET,GET,67," + (f.length > 2 ? f[2] : "1"));
                break;
            case "0": {
                String profile = settings.containsKey("10") ? settings.get("10") : "0|0|0|0";
                sendText("RET GET,0,1,1,20240101|1.0|1,0|0|" + profile + ",0|0|0|0,0,0,0,0,0,"
                        + softwareVersion + ",0," + deviceId);
                break;
            }
            case "10": {
                String today = today();
                int[] sum = daySum(today);
                // Distance and calories in the units the app reads for GET,10: ten times the
                // GET,11 slot sums, so both give the home page one figure.
                sendText("RET GET,10," + today + "|" + sum[0] + "|" + sum[1] * 10 + "|" + sum[2] * 10);
                break;
            }
            case "11": {
                // A day the band holds no steps for gets the bare answer, as GET,14/22/23 do.
                String day = f.length > 2 ? f[2] : today();
                if (steps.containsKey(day)) {
                    sendBytes(stepRecord(day));
                } else {
                    sendText("RET GET,11");
                }
                break;
            }
            case "12": {
                StringBuilder s = new StringBuilder("RET GET,12");
                for (String day : sleepDays) {
                    s.append(',').append(day);
                }
                sendText(s.toString());
                break;
            }
            case "13": {
                StringBuilder s = new StringBuilder("RET GET,13,1,1");
                for (String segment : sleepSegments) {
                    s.append(',').append(segment);
                }
                sendText(s.toString());
                break;
            }
            case "14":
                sendText(heartRate == null ? "RET GET,14" : "RET GET,14," + heartRate);
                break;
            case "15": {
                String alarms = settings.get("13");
                sendText("RET GET,15," + (alarms == null ? "0" : alarms));
                break;
            }
            case "22":
                sendText(bloodPressure == null ? "RET GET,22" : "RET GET,22," + bloodPressure);
                break;
            case "23":
                sendText(bloodOxygen == null ? "RET GET,23" : "RET GET,23," + bloodOxygen);
                break;
            default:
                break;
        }
    }

    /**
     * The binary GET,11 answer: [0, 0, 0x0B, slot count (2 bytes), year / 100, year % 100, month,
     * day], then 144 ten-minute slots of [steps (2 bytes), distance (2 bytes), calories (1 byte)].
     */
    private byte[] stepRecord(String day) {
        String[] ymd = day.split("-");
        int year = Integer.parseInt(ymd[0]);
        int[][] slots = steps.get(day);
        byte[] bytes = new byte[9 + 144 * 5];
        bytes[2] = 0x0B;
        bytes[3] = 0;
        bytes[4] = (byte) 144;
        bytes[5] = (byte) (year / 100);
        bytes[6] = (byte) (year % 100);
        bytes[7] = (byte) Integer.parseInt(ymd[1]);
        bytes[8] = (byte) Integer.parseInt(ymd[2]);
        for (int i = 0; i < 144; i++) {
            int at = 9 + i * 5;
            bytes[at] = (byte) (slots[i][0] >> 8);
            bytes[at + 1] = (byte) slots[i][0];
            bytes[at + 2] = (byte) (slots[i][1] >> 8);
            bytes[at + 3] = (byte) slots[i][1];
            bytes[at + 4] = (byte) slots[i][2];
        }
        return bytes;
    }

    private int[] daySum(String day) {
        int[] sum = new int[3];
        int[][] slots = steps.get(day);
        if (slots != null) {
            for (int[] slot : slots) {
                sum[0] += slot[0];
                sum[1] += slot[1];
                sum[2] += slot[2];
            }
        }
        return sum;
    }

    /** The band's date: from the time the app set (SET,45), else the phone's clock. */
    private String today() {
        long millis = clockSeconds >= 0 ? clockSeconds * 1000 : System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
    }

    // ---------------------------------------------------------------- state a test gives

    /** Main software version reported in GET,0 (the app's Message picks its title form by it). */
    public synchronized void setSoftwareVersion(String version) {
        softwareVersion = version;
    }

    /** Device id reported in GET,0 (the app keeps it only when it has eight characters). */
    public synchronized void setDeviceId(String id) {
        deviceId = id;
    }

    /** Sets the band's clock, in epoch seconds (the app's SET,45 sets it too). */
    public synchronized void setClock(long epochSeconds) {
        clockSeconds = epochSeconds;
    }

    /**
     * Steps of one ten-minute slot (0 = 00:00, 143 = 23:50) of a day "yyyy-MM-dd". GET,11 sends
     * the slots, GET,10 the day's sums for the band's today.
     */
    public synchronized void putSteps(String day, int slot, int stepCount, int distance, int calories) {
        if (!steps.containsKey(day)) {
            steps.put(day, new int[144][3]);
        }
        steps.get(day)[slot] = new int[]{stepCount, distance, calories};
    }

    /** A night summary for GET,12: "day|deep|light", deep and light as the band's "h:m" text. */
    public synchronized void putSleep(String day, String deep, String light) {
        sleepDays.add(day + "|" + deep + "|" + light);
    }

    /** A sleep segment for GET,13: "day|start|end|duration" (the app keeps yesterday's, "yyyy-M-d"). */
    public synchronized void putSleepSegment(String day, String start, String end, String duration) {
        sleepSegments.add(day + "|" + start + "|" + end + "|" + duration);
    }

    /** Last heart rate for GET,14: "dateTime|bpm", dateTime as "date time". */
    public synchronized void setHeartRate(String dateTime, int bpm) {
        heartRate = dateTime + "|" + bpm;
    }

    /**
     * Last blood pressure for GET,22: "dateTime|first|second" in wire order (the app stores it as
     * "second|first").
     */
    public synchronized void setBloodPressure(String dateTime, int first, int second) {
        bloodPressure = dateTime + "|" + first + "|" + second;
    }

    /** Last blood oxygen for GET,23: "dateTime|value". */
    public synchronized void setBloodOxygen(String dateTime, int value) {
        bloodOxygen = dateTime + "|" + value;
    }

    // ---------------------------------------------------------------- what a test reads

    /** Every "ICA" command received, prefix removed, in order ("GET,66", "SET,45,1|8|...", "RET,GET,12"). */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    /** Value of the last "SET,n,value" for n ("45" → "1|8|1700000000|0|0000..."), or null. */
    public synchronized String getSetting(String n) {
        return settings.get(n);
    }

    /** The band's clock in epoch seconds, -1 when never set. */
    public synchronized long getClock() {
        return clockSeconds;
    }

    /** Messages the band showed (calls, notifications, plain text). */
    public synchronized List<Notice> getNotices() {
        return new ArrayList<>(notices);
    }

    /** Image data of the last finished transfer (header removed), or null. */
    public synchronized byte[] getLastImage() {
        return lastImage;
    }

    /** Head text of the last finished transfer ("ICA SET,16," or "ICA SET,17,"). */
    public synchronized String getLastImageHead() {
        return lastImageHead;
    }

    /** Whether packet count, length and sum of the last transfer matched its header. */
    public synchronized boolean isLastImageOk() {
        return lastImageOk;
    }
}
