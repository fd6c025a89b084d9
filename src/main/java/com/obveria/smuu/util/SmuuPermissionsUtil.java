/*
 * Requests a fixed list of Android runtime permissions from an activity in one call.
 * checkPermission passes the whole permissions array to ActivityCompat.requestPermissions with
 * request code 100, so the activity's onRequestPermissionsResult must match 100 to handle the
 * outcome. The int fields are not read by checkPermission.
 */
package com.obveria.smuu.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class SmuuPermissionsUtil {


    /**
     * Public, non-final numbers named after permissions; nothing in this class reads them, and
     * checkPermission always uses code 100 instead.
     */
    public static int CAMERA = 12;
    public static int BLUETOOTH = 10;
    public static int BLUETOOTH_ADMIN = 11;
    public static int FLASHLIGHT = 14;
    public static int VIBRATE = 13;
    public static int READ_PHONE_STATE = 19;
    public static int ACCESS_COARSE_LOCATION = 15;
    public static int ACCESS_FINE_LOCATION = 17;
    public static int INTERNET = 16;
    public static int FOREGROUND_SERVICE = 18;
    public static int GET_TASKS = 20;
    public static int READ_SYNC_SETTINGS = 22;
    public static int WRITE_SYNC_SETTINGS = 21;
    public static int READ_LOGS = 25;
    public static int WRITE_EXTERNAL_STORAGE = 25;
    public static int RECEIVE_SMS = 26;
    public static int SEND_SMS = 27;
    public static int WRITE_SMS = 28;
    public static int READ_SMS = 29;
    public static int READ_CONTACTS = 30;
    public static int READ_CALL_LOG = 32;
    public static int MOUNT_UNMOUNT_FILESYSTEMS = 36;
    public static int MANAGE_USERS = 36;
    public static int RECEIVE_BOOT_COMPLETED = 33;
    public static int WRITE_CONTACTS = 34;
    public static int WRITE_CALL_LOG = 35;
    public static int ACCESS_NETWORK_STATE = 40;
    public static int PEERS_MAC_ADDRESS = 38;

    /**
     * Public and non-final, so any code can replace the array before checkPermission runs; Android
     * prompts only for dangerous permissions that the manifest declares.
     */
    public static String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.BROADCAST_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.VIBRATE,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SYNC_SETTINGS,
            Manifest.permission.READ_SYNC_SETTINGS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.READ_PHONE_NUMBERS
    };

    /**
     * Sends the request and returns at once; the grant results arrive later through the activity's
     * callback with request code 100.
     */
    public static void checkPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions, 100);
    }




}
