/*
 * Plain mutable holder for the client fields of an HCI request, filled through setters and read
 * through getters.
 */
package de.talnolor.utils;

import android.graphics.Rect;

/**
 * The client description sent with each HCI request: id, app name, layout, user agent, version and
 * screen bounds.
 */
public class HciInterfaceClient {
    /**
     * Each string field is null until its setter runs.
     */
    private String clientID;
    private String appname;
    private String clientLayout;
    private String useragent;
    /**
     * Unlike the other fields this is a primitive, so it reads 0 rather than null until set.
     */
    private int versionCode;
    private String versionName;
    private String stats;
    private Rect bounds;

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getClientLayout() {
        return clientLayout;
    }

    public void setClientLayout(String clientLayout) {
        this.clientLayout = clientLayout;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    /**
     * Returns the held Rect itself, so changing the returned object changes this client's bounds.
     */
    public Rect getBounds() {
        return bounds;
    }
}
