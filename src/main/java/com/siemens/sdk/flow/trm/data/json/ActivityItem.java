/*
 * A plain record of an activity name and the Date it happened. Its fields are package-private and
 * it has no validation; the setter keeps the caller's Date reference, so later changes to that
 * Date show through.
 */
package com.siemens.sdk.flow.trm.data.json;

import java.util.Date;

/**
 * An app activity reported to the server.
 */
public class ActivityItem {
    String activity;
    Date timestamp;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
