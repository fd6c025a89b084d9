/*
 * Listener interface reporting a float progress value, completion, and an error message string.
 */
package com.obveria.smuu.bluetooth.ble.ble;

public interface OTACallBack {
    void onProcess(float p);
    void onComplete();
    void onError(String e);
}
