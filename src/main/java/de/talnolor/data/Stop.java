/*
 * Read-only view of one stop on a journey. Each arrival value has a departure counterpart: planned
 * and real-time times, time-zone offsets, delay colours, platforms, and change, approximate-delay,
 * cancel and hide flags. It also carries messages, indoor start and target locations, and
 * attributes.
 */
package de.talnolor.data;

import app.core.ListEntry;
import app.core.MessageList;

/**
 * A stop of a journey. Times are HHmm values that may pass 2400 for later days; -1 means none.
 */
public interface Stop extends MessageList {

    Location getLocation();

    int getArrivalTime();

    int getDepartureTime();

    /**
     * Real-time counterpart of getArrivalTime, in the same time format.
     */
    int getRtArrivalTime();

    int getRtDepartureTime();

    int getArrivalTimeZoneOffset();

    int getDepartureTimeZoneOffset();

    int getArrivalDelayColor();

    int getDepartureDelayColor();

    Platform getArrivalPlatform();

    Platform getDeparturePlatform();

    boolean hasArrivalPlatformChange();

    boolean hasDeparturePlatformChange();

    boolean hasArrivalApproxDelay();

    boolean hasDepartureApproxDelay();

    boolean isArrivalCanceled();

    boolean isDepartureCanceled();

    boolean isArrivalHideTime();

    boolean isDepartureHideTime();

    boolean isAdditionalStop();

    Location getIndoorStart();

    Location getIndoorTarget();

    JourneyPropertyList<ListEntry> getAttributes();
}
