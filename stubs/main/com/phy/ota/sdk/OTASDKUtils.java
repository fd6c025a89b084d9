/*
 * Stands in for the PhyPlus OTA SDK (com.phy.ota.sdk.OTASDKUtils), which sends a firmware (.hex/.hexe)
 * or resource (.res) file to the band over BLE. Plain device stand-in: on a worker thread it reads
 * the file block by block as it would send it to the band at the given address, reports the percent
 * read through onProcess, then onUpdateComplete; onError when the address is not a Bluetooth
 * address or the file is missing, unreadable or empty.
 */
package com.phy.ota.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OTASDKUtils {
    private static final int ERROR_ADDRESS = 1;
    private static final int ERROR_FILE_MISSING = 2;
    private static final int ERROR_FILE_UNREADABLE = 3;
    private static final int ERROR_FILE_EMPTY = 4;
    /** Bytes per BLE write to the band (default ATT payload). */
    private static final int BLOCK_SIZE = 20;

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

    /** Sends the file block by block, reporting the percent; returns 0 or the error code. */
    private int send(String mac, File file) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return ERROR_ADDRESS;
        }
        if (!file.isFile()) {
            return ERROR_FILE_MISSING;
        }
        long length = file.length();
        if (length == 0) {
            return ERROR_FILE_EMPTY;
        }
        byte[] block = new byte[BLOCK_SIZE];
        long sent = 0;
        try (InputStream in = new FileInputStream(file)) {
            callBack.onProcess(0);
            int lastPercent = 0;
            int n;
            while ((n = in.read(block)) != -1) {
                sent += n;
                int percent = (int) (sent * 100 / length);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callBack.onProcess(percent);
                }
            }
        } catch (IOException e) {
            return ERROR_FILE_UNREADABLE;
        }
        return 0;
    }
}
