/*
 * Plain mutable holder for one entrance's direction, label, number, reference, id and remote
 * device id, with no logic beyond its getters and setters.
 */
package com.siemens.sdk.flow.trm.data.json.carpark;

/**
 * Car park entrance element.
 */
public class Entrance {
    /**
     * Fields are package-private with no initializers, so the int ones read 0 and the String ones
     * null until set, and code in the same package can read or write them without the accessors.
     */
    int entranceDirection;
    String entranceLabel;
    int entranceNumber;
    int entranceRef;
    int id;
    String remoteDeviceId;

    public int getEntranceDirection() {
        return entranceDirection;
    }

    public void setEntranceDirection(int entranceDirection) {
        this.entranceDirection = entranceDirection;
    }

    public String getEntranceLabel() {
        return entranceLabel;
    }

    public void setEntranceLabel(String entranceLabel) {
        this.entranceLabel = entranceLabel;
    }

    public int getEntranceNumber() {
        return entranceNumber;
    }

    public void setEntranceNumber(int entranceNumber) {
        this.entranceNumber = entranceNumber;
    }

    public int getEntranceRef() {
        return entranceRef;
    }

    public void setEntranceRef(int entranceRef) {
        this.entranceRef = entranceRef;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }
}
