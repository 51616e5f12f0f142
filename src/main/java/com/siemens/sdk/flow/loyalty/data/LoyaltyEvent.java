/*
 * Serializable record of one loyalty event, filled and read back through plain accessors; it has
 * no logic, so every field holds exactly what was last set.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A loyalty event (e.g. a redeemed discount) sent to the server.
 */
public class LoyaltyEvent implements Serializable {
    /**
     * eventType is a bare int; eventTypeParams and eventLabel are strings stored beside it without
     * checks.
     */
    private int eventType;
    private String eventTypeParams;
    private String eventLabel;
    /**
     * A double that reads 0.0 when never set.
     */
    private double eventValue;
    /**
     * userId and appId are stored as given; either may be null.
     */
    private String userId;
    private String appId;
    /**
     * Null until set.
     */
    private Date eventDate;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeParams() {
        return eventTypeParams;
    }

    public void setEventTypeParams(String eventTypeParams) {
        this.eventTypeParams = eventTypeParams;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public double getEventValue() {
        return eventValue;
    }

    public void setEventValue(double eventValue) {
        this.eventValue = eventValue;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }
}
