/*
 * Collects what a location request needs: a listener, constraints, an interval and a timeout. The
 * setters return the request, so a request can be built in one chained expression. matches tests a
 * position against every constraint in turn, and the request's callback can be replaced at any
 * time.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A location request: the listener, the constraints a position must meet, an update interval
 * (0 for a single position) and a timeout (0 for none).
 */
public class LocationServiceRequest {

    public interface Constraint {
        boolean matches(GeoPositioning pos);
    }

    private ILocationServiceListener callback;
    /**
     * Constraints are only ever appended and keep their insertion order; matches checks them in
     * that order.
     */
    private final List<Constraint> constraints = new ArrayList<>();
    private int interval;
    private long timeout;

    public LocationServiceRequest(ILocationServiceListener callback) {
        this.callback = callback;
    }

    public ILocationServiceListener getCallback() {
        return callback;
    }

    /**
     * The callback is not final, so the listener can be replaced after construction.
     */
    public void setCallback(ILocationServiceListener callback) {
        this.callback = callback;
    }

    public LocationServiceRequest addConstraint(Constraint constraint) {
        constraints.add(constraint);
        return this;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Returns this for chaining, e.g. new
     * LocationServiceRequest(l).setInterval(5000).setTimeout(10000).
     */
    public LocationServiceRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The timeout is in milliseconds, as the parameter name says.
     */
    public LocationServiceRequest setTimeout(long millis) {
        this.timeout = millis;
        return this;
    }

    /**
     * Returns false at the first constraint that rejects, so later ones are not evaluated. With no
     * constraints it returns true for any position, even null.
     */
    public boolean matches(GeoPositioning pos) {
        for (Constraint constraint : constraints) {
            if (!constraint.matches(pos)) {
                return false;
            }
        }
        return true;
    }
}
