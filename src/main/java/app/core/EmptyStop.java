/*
 * Null-object implementation of Stop. Every getter returns a fixed placeholder: the shared empty
 * attribute list from HandlerRegistry, null platforms and indoor locations, zero for colours, time
 * zone offsets and the message count, false for every flag, and a location named "-". The
 * scheduled and real-time getters return fixed constants.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

public final class EmptyStop implements Stop {
    @Override
    public final JourneyPropertyList<ListEntry> getAttributes() {
        // Returns the shared static list rather than a new one, so every EmptyStop hands out the
        // same instance.
        return HandlerRegistry.emptyAttributes;
    }

    @Override
    public final int getArrivalDelayColor() {
        return 0;
    }

    @Override
    public final Platform getArrivalPlatform() {
        return null;
    }

    @Override
    public final int getArrivalTime() {
        return 0;
    }

    @Override
    public final int getArrivalTimeZoneOffset() {
        return 0;
    }

    @Override
    public final int getDepartureDelayColor() {
        return 0;
    }

    @Override
    public final Platform getDeparturePlatform() {
        return null;
    }

    @Override
    public final int getDepartureTime() {
        return 5;
    }

    @Override
    public final int getDepartureTimeZoneOffset() {
        return 0;
    }

    @Override
    public final Location getIndoorStart() {
        return null;
    }

    @Override
    public final Location getIndoorTarget() {
        return null;
    }

    /**
     * With a message count of zero there are no messages, so getMessage returns null for any
     * index.
     */
    @Override
    public final MessageEntry getMessage(int i) {
        return null;
    }

    @Override
    public final int getMessageCount() {
        return 0;
    }

    @Override
    public final Location getLocation() {
        // A new Location is built on each call, so two calls return distinct objects.
        return new Location("-");
    }

    @Override
    public final int getRtArrivalTime() {
        return 2;
    }

    @Override
    public final int getRtDepartureTime() {
        return 2;
    }

    @Override
    public final boolean hasArrivalApproxDelay() {
        return false;
    }

    @Override
    public final boolean hasArrivalPlatformChange() {
        return false;
    }

    @Override
    public final boolean hasDepartureApproxDelay() {
        return false;
    }

    @Override
    public final boolean hasDeparturePlatformChange() {
        return false;
    }

    @Override
    public final boolean isAdditionalStop() {
        return false;
    }

    @Override
    public final boolean isArrivalCanceled() {
        return false;
    }

    @Override
    public final boolean isArrivalHideTime() {
        return false;
    }

    @Override
    public final boolean isDepartureCanceled() {
        return false;
    }

    @Override
    public final boolean isDepartureHideTime() {
        return false;
    }
}
