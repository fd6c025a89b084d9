/*
 * Stands in for the PhyPlus OTA SDK's update callback (com.phy.ota.sdk.firware.UpdateFirewareCallBack).
 * Calls arrive on the update's worker thread.
 */
package com.phy.ota.sdk.firware;

public interface UpdateFirewareCallBack {
    void onUpdateComplete();

    /** Percent sent so far, 0..100. */
    void onProcess(float progress);

    void onError(int errorCode);
}
