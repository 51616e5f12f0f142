package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * One message the server sent for a subscription: its text, when the monitored event happened
 * (date, time) and when it was pushed (pushDate, pushTime).
 */
public class HCISubscrEvent {

    @Expose
    private String msg;

    @Expose
    private String date;

    @Expose
    private String time;

    @Expose
    private String pushDate;

    @Expose
    private String pushTime;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPushDate() {
        return pushDate;
    }

    public String getPushTime() {
        return pushTime;
    }
}
