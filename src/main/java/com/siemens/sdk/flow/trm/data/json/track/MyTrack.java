/*
 * Collects the fields of one tracking report: position text, transport data, device and driver
 * names, a time, and status values. Each field is stored and returned unchanged, and none depends
 * on another.
 */
package com.siemens.sdk.flow.trm.data.json.track;

import java.util.Date;

/**
 * A position report sent when a geofence is crossed.
 */
public class MyTrack {
    private String loc;
    private String transData;
    private String deviceName;
    private String driver;
    /**
     * A mutable Date; the getter returns this same instance, so a caller who changes it changes
     * the report.
     */
    private Date timestamp;
    /**
     * A numeric status kept beside the text status below; the class does not keep the two in step,
     * and an unset value reads as 0.
     */
    private int simpleStatus;
    private String status;
    /**
     * A plain int; it is 0 until set.
     */
    private int locationType;
    /**
     * A separate text field; setting status does not fill it in.
     */
    private String statusChange;

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getTransData() {
        return transData;
    }

    public void setTransData(String transData) {
        this.transData = transData;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getSimpleStatus() {
        return simpleStatus;
    }

    public void setSimpleStatus(int simpleStatus) {
        this.simpleStatus = simpleStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getStatusChange() {
        return statusChange;
    }

    public void setStatusChange(String statusChange) {
        this.statusChange = statusChange;
    }
}
