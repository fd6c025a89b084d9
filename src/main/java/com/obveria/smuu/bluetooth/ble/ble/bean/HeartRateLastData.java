/*
 * Immutable holder for one heart-rate int given to the constructor.
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

public class HeartRateLastData {

    private int heartRate;
    public HeartRateLastData(int heartRate){
        this.heartRate=heartRate;
    }

    /**
     * @return the heartRate
     */
    public int getHeartRate() {
        return heartRate;
    }


}
