package com.obveria.smuu.en;

/**
 * Holds only the watch type code described on its field.
 */
public class DeviceInfo {
    /**
     * deviceType :        01、男手表   02、女手表
     */
    public int deviceType;

}
