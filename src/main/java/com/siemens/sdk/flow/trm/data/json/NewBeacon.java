/*
 * Reports a beacon seen for the first time, by uuid, major and minor and with the sighting's
 * position as one string. Unlike Beacon it has no server id.
 */
package com.siemens.sdk.flow.trm.data.json;

/**
 * A beacon seen for the first time, with the "lat,lng" of the sighting.
 */
public class NewBeacon {
    String uuid;
    /**
     * major and minor are primitives and default to 0 when never set.
     */
    int major;
    int minor;
    String latlng;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }
}
