package com.obveria.smuu.bluetooth.ble.beans;

/**
 * EventBus event for the bracelet link: true when it is up and ready for commands, false when it
 * is lost.
 */
public class Connect {

    private boolean connect;

    public Connect(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
