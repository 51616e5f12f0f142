package app.core;

/**
 * A reference together with a timestamp.
 */
public final class TimestampedRef {

    /**
     * ref may be replaced. The timestamp is fixed at construction.
     */
    public Connection ref;
    public final long timestamp;

    public TimestampedRef(Connection ref, long timestamp) {
        this.ref = ref;
        this.timestamp = timestamp;
    }
}
