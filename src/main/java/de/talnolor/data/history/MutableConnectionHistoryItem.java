/*
 * History item for a connection that also exposes a request, a request timestamp and a role
 * bitmask. Its expired state is fixed once, in the constructor, from the time at construction.
 */
package de.talnolor.data.history;

import de.talnolor.app.MainConfig;

import app.core.CalendarTime;
import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.ListIndexFinder;

/**
 * Class to store Connection with additionally RequestParams
 */
class MutableConnectionHistoryItem extends MutableHistoryItem<Connection> implements ConnectionHistoryItem {
    /**
     * Read from config with 120 as the default; -1 turns the expiry check off.
     */
    public static final int connectionExpirationTime = MainConfig.getInstance().getInt(120, "CONNECTION_EXPIRATION_TIME");
    public ConnectionRequestParams request;
    public CalendarTime requestTimestamp;
    public int roles;
    public boolean expired;

    public MutableConnectionHistoryItem(Connection data, String key) {
        super(key, data);

        expired = checkExpired(new CalendarTime());
    }

    @Override
    public ConnectionRequestParams getRequest() {
        return request;
    }

    @Override
    public CalendarTime getRequestTimestamp() {
        return requestTimestamp;
    }

    @Override
    public int getRoles() {
        return roles;
    }

    @Override
    public boolean hasRoles(int roles) {
        // True only if every bit of the given mask is set: with roles 5, hasRoles(4) is true and
        // hasRoles(6) is false.
        return (this.roles & roles) == roles;
    }

    public final boolean checkExpired(CalendarTime now) {
        // Takes the from-stop time of day with the realtime check off, places it on the date from
        // getFares(), and marks the connection expired when now.diffMinutes of that date exceeds
        // the limit, for example 121 against the default 120.
        if (connectionExpirationTime > -1) {
            Connection con = getData();
            boolean checkRealTime = false;
            int time = ListIndexFinder.getRealtimeTime(con.getFromStop(), checkRealTime);
            CalendarTime date = con.getFares().withTimeOfDay(time);
            int diffMin = (int) now.diffMinutes(date);
            if (diffMin > connectionExpirationTime) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }
}
