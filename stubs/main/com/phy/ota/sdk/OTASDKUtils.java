/*
 * Stands in for the PhyPlus OTA SDK (com.phy.ota.sdk.OTASDKUtils), which sends a firmware (.hex/.hexe)
 * or resource (.res) file, both Intel HEX text, to the band over BLE. Plain device stand-in: on a
 * worker thread it reads the file's records, then sends their data record by record as it would to
 * the band at the given address, reporting the percent sent through onProcess, then
 * onUpdateComplete; onError when the address is not a Bluetooth address, or the file is missing,
 * unreadable, not Intel HEX (a malformed record or a wrong checksum) or holds no data.
 */
package com.phy.ota.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OTASDKUtils {
    private static final int ERROR_ADDRESS = 1;
    private static final int ERROR_FILE_MISSING = 2;
    private static final int ERROR_FILE_UNREADABLE = 3;
    private static final int ERROR_FILE_EMPTY = 4;
    private static final int ERROR_FILE_FORMAT = 5;
    private static final int RECORD_DATA = 0x00;

    private final UpdateFirewareCallBack callBack;

    public OTASDKUtils(Context context, UpdateFirewareCallBack callBack) {
        this.callBack = callBack;
    }

    public void updateFirware(String mac, String filePath) {
        update("firmware", mac, filePath);
    }

    public void updateResource(String mac, String filePath) {
        update("resource", mac, filePath);
    }

    private void update(final String kind, final String mac, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = send(mac, new File(filePath));
                Log.d("gy", "OTASDKUtils " + kind + " update " + filePath + " to " + mac + " error " + error);
                if (error == 0) {
                    callBack.onUpdateComplete();
                } else {
                    callBack.onError(error);
                }
            }
        }, "ota-" + kind).start();
    }

    /** Reads the data records, then sends them one by one, reporting the percent; returns 0 or the error code. */
    private int send(String mac, File file) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return ERROR_ADDRESS;
        }
        if (!file.isFile()) {
            return ERROR_FILE_MISSING;
        }
        List<byte[]> data = new ArrayList<>();
        long length = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                byte[] record = parseRecord(line);
                if (record == null) {
                    return ERROR_FILE_FORMAT;
                }
                if (record[3] == RECORD_DATA) {
                    data.add(record);
                    length += record[0] & 0xFF;
                }
            }
        } catch (IOException e) {
            return ERROR_FILE_UNREADABLE;
        }
        if (length == 0) {
            return ERROR_FILE_EMPTY;
        }
        callBack.onProcess(0);
        long sent = 0;
        int lastPercent = 0;
        for (byte[] record : data) {
            sent += record[0] & 0xFF;
            int percent = (int) (sent * 100 / length);
            if (percent != lastPercent) {
                lastPercent = percent;
                callBack.onProcess(percent);
            }
        }
        return 0;
    }

    /** One record ":LLAAAATT<data>CC" as bytes, or null when it is malformed or its checksum is wrong. */
    private static byte[] parseRecord(String line) {
        if (!line.startsWith(":") || line.length() < 11 || line.length() % 2 == 0) {
            return null;
        }
        byte[] bytes = new byte[(line.length() - 1) / 2];
        int sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(line.charAt(1 + 2 * i), 16);
            int low = Character.digit(line.charAt(2 + 2 * i), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high * 16 + low);
            sum += bytes[i] & 0xFF;
        }
        if ((bytes[0] & 0xFF) != bytes.length - 5 || (sum & 0xFF) != 0) {
            return null;
        }
        return bytes;
    }
}
