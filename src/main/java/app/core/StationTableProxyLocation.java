package app.core;

import java.io.Serializable;

/**
 * Where a location search or location dialog sends its result: the result key it is dispatched
 * under, and the id the receiver uses to tell its requests apart.
 */
public final class StationTableProxyLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String resultKey;
    public final Serializable resultId;

    public StationTableProxyLocation(String resultKey, Serializable resultId) {
        this.resultKey = resultKey;
        this.resultId = resultId;
    }
}
