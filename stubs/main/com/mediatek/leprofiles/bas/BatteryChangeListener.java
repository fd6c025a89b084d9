/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.leprofiles.bas.BatteryChangeListener), a
 * proprietary jar that no registry serves. Gets the watch's battery level (Battery Service).
 */
package com.mediatek.leprofiles.bas;

public interface BatteryChangeListener {

    /** batteryValue 0-100; showNotification is true when the level differs from the last one reported. */
    void onBatteryValueChanged(int batteryValue, boolean showNotification);
}
