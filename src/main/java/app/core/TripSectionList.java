/*
 * Interface for a page of journey results with its completion state, error, request and items. The
 * default methods treat an implementation as a single first page without a result context or
 * off-day connections, until it overrides them.
 */
package app.core;

public interface TripSectionList extends MessageList {
    boolean isComplete();

    RequestError getError();

    PossibleDestinationsRequest getRequest();

    boolean isEmpty();

    ExtendedJourney get(int i);

    int size();

    /** The data of this page of a station table. */
    default TripSectionList getResultData() {
        // Without an override, the list itself is its own result data.
        return this;
    }

    default boolean isFirstPage() {
        return true;
    }

    default String getResultContext() {
        return null;
    }

    /**
     * False unless an implementation overrides it.
     */
    default boolean isContainOffdayConLs() {
        return false;
    }
}
