package com.obveria.smuu.util;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the phone, for the device commands and the phone-info reports.
 */
public class SystemUtil {

    /**
     * The language code of the current locale, such as "en" or "ar".
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The Android release, such as "10" or "9".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
