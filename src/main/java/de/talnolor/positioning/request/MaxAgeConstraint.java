/*
 * Request constraint that accepts a position only when its fix is recent enough.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

import app.core.CalendarTime;

public final class MaxAgeConstraint implements LocationServiceRequest.Constraint {
    public static final MaxAgeConstraint DEFAULT_MAX_AGE = new MaxAgeConstraint(10000L);
    public long maxAgeMillis;

    public MaxAgeConstraint(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public final boolean matches(GeoPositioning pos) {
        long myFixTime = pos.getTimestamp().getMillis();
        long curCtime = new CalendarTime().getMillis();
        // A negative maxAgeMillis makes the bound 0, so any fix passes. With 10000 and a current
        // time of 50000, a fix at 40000 passes and one at 39999 fails.
        long earliestFixTime = maxAgeMillis >= 0 ? curCtime - maxAgeMillis : 0;
        return earliestFixTime <= myFixTime;
    }
}
