/*
 * Request whose listener ignores every callback. Its builder overrides return the request
 * unchanged, so constraints, interval and timeout stay at whatever the superclass holds.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

public final class NoOpLocationServiceRequest extends LocationServiceRequest {

    public static NoOpLocationServiceRequest EMPTY;

    public NoOpLocationServiceRequest(NoOpLocationServiceListener listener) {
        super(listener);
    }

    public static final class NoOpLocationServiceListener implements ILocationServiceListener {
        @Override
        public void onLocationFound(GeoPositioning pos) {
        }

        @Override
        public void onError(ErrorType error) {
        }

        @Override
        public void onTimeout() {
        }
    }

    /**
     * Drops the constraint and returns this, so chained builder calls still work on the same
     * request.
     */
    @Override
    public final LocationServiceRequest addConstraint(Constraint constraint) {
        return this;
    }

    @Override
    public final LocationServiceRequest setInterval(int interval) {
        return this;
    }

    @Override
    public final LocationServiceRequest setTimeout(long millis) {
        return this;
    }
}
