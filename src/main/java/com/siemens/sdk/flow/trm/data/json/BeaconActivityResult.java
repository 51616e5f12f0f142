package com.siemens.sdk.flow.trm.data.json;

/**
 * The server's answer to a beacon sighting (departure or guide bar).
 */
public class BeaconActivityResult {
    int beaconRef;
    String result;

    public int getBeaconRef() {
        return beaconRef;
    }

    public void setBeaconRef(int beaconRef) {
        this.beaconRef = beaconRef;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
