/*
 * One beacon sighting: a string beaconRef, the received signal strength as an int, and the Date it
 * was seen. It holds data only.
 */
package com.siemens.sdk.flow.trm.data.json;

import java.util.Date;

/**
 * A beacon sighting kept in the upload buffer.
 */
public class BeaconActivity {
    String beaconRef;
    /**
     * A primitive, so it reads 0 when never set, not null.
     */
    int rssi;
    Date timestamp;

    public String getBeaconRef() {
        return beaconRef;
    }

    public void setBeaconRef(String beaconRef) {
        this.beaconRef = beaconRef;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
