package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * StopList models a list of stops.
 */
public interface StopList extends MessageList, RouteLoader {
    /**
     * Returns the number of changes.
     */
    int getChangeCount();

    /**
     * Returns the number of transfers.
     */
    int getTransferCount();

    /**
     * Returns the stop with the corresponding index.
     *
     * @param index The index of the returned stop
     */
    Stop getStop(int index);

    /**
     * Returns the platform information of this StopList.
     */
    CalendarTime getPlatformInfo();

    /**
     * Returns the attributes of this {@link StopList}.
     */
    JourneyPropertyList<ListEntry> getAttributes();

    /**
     * Returns the operation days of this {@link StopList}.
     */
    JourneyPropertyList<EntityKey> getOperationDays();

    /**
     * Returns a list of Notes for this {@link StopList}.
     */
    JourneyPropertyList<String> getNotes();

    /**
     * Returns a list of Remarks for this {@link StopList}.
     */
    JourneyPropertyList<String> getRemarks();

    /**
     * Returns a list of Warnings for this {@link StopList}.
     */
    JourneyPropertyList<String> getWarnings();

    /**
     * Gets this {@link StopList} delay.
     *
     * @return the delay
     */
    int getDelay();

    /**
     * Returns a boolean indicating whether this {@link StopList} is cancelled.
     *
     * @return <code>true</code> if this StopList is cancelled, <code>false</code> if not
     */
    boolean isCancelled();
}
