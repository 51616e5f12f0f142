/*
 * Implements TripSectionList as a finished, error-free list with exactly one journey and no
 * messages, so a row can be laid out without any request; the shared DEFAULT instance holds no
 * state.
 */
package app.core;

/**
 * A station table with one placeholder departure, shown only to measure the height of a row.
 */
public final class SampleData implements TripSectionList {
    public static final SampleData DEFAULT = new SampleData();

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public RequestError getError() {
        return null;
    }

    @Override
    public PossibleDestinationsRequest getRequest() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Ignores i, so every index yields the same fallback journey.
     */
    @Override
    public ExtendedJourney get(int i) {
        return SectionDefaults.FALLBACK_JOURNEY;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public MessageEntry getMessage(int index) {
        // Every index is out of range here, because getMessageCount() is zero.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getMessageCount() {
        return 0;
    }
}
