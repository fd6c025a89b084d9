package com.obveria.smuu.en;

/**
 * 搜索设备
 */
public class ScanDeviceEn extends BaseEn {
}
