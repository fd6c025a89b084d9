/*
 * Holds static int codes for the watch and bracelet device types.
 */
package com.obveria.smuu.util;

public class Constant {

    public static int DEVICT_TYPE_WATCH = 0x01;
    public static int DEVICE_TYPE_BRACELET = 0x02;
}
