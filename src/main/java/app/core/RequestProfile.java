/*
 * A named, timestamped set of connection request parameters whose identity is an id computed by
 * ProfileStorage. Equality and hashing use only that id, while ordering uses the creation
 * timestamp. copyParams builds request parameters that keep the stored profile's options but take
 * the trip-specific fields from another request.
 */
package app.core;

import androidx.annotation.NonNull;

public final class RequestProfile implements Comparable {
    public final String id;
    public String name;
    public ConnectionRequestParams params;
    public final long timestamp;

    public RequestProfile(ConnectionRequestParams params) {
        name = "";
        timestamp = System.currentTimeMillis();
        setParams(params);
        // The id is assigned last, once name, timestamp and params are set, because
        // computeProfileId receives this object.
        id = ProfileStorage.computeProfileId(this);
    }

    /**
     * Starts from a new copy of the stored params. It overwrites start, target, date, direction,
     * via locations and each via duration up to the request's maximum via count with the request's
     * values, and everything else stays as stored.
     */
    public final ConnectionRequestParams copyParams(ConnectionRequestParams request) {
        ConnectionRequestParams copy = new ConnectionRequestParams(params);
        copy.setStart(request.getStart());
        copy.setTarget(request.getTarget());
        copy.setDate(request.getDate());
        copy.setDepart(request.isDepart());
        copy.setViaLocations(request.getViaLocations());
        for (int i = 0; i < request.getMaxViaCount(); i++) {
            copy.setViaDuration(i, request.getViaDuration(i));
        }
        return copy;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final int compareTo(@NonNull Object other) {
        // Older profiles sort first; if other is not a RequestProfile, the cast throws
        // ClassCastException.
        return Long.compare(timestamp, ((RequestProfile) other).timestamp);
    }

    public final ConnectionRequestParams getParams() {
        return params;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof RequestProfile) && id.equals(((RequestProfile) other).id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder createBuilder = StringBuilderFactory.createBuilder("RequestProfile{name='");
        createBuilder.append(name);
        createBuilder.append('\'');
        createBuilder.append(", id='");
        createBuilder.append(id);
        createBuilder.append('\'');
        createBuilder.append('}');
        return createBuilder.toString();
    }

    public final void setParams(ConnectionRequestParams params) {
        if (params == null) {
            throw new IllegalArgumentException("RequestParams dürfen nicht null sein!");
        }
        // Stores a new ConnectionRequestParams built from the argument and 351, not the argument
        // object itself.
        this.params = new ConnectionRequestParams(params, 351);
    }

    public final void setName(String name) {
        // Null is stored as an empty string.
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Restores a profile with all values as given; unlike the other constructor, it neither checks
     * params nor computes the id.
     */
    public RequestProfile(String id, String name, ConnectionRequestParams params, long timestamp) {
        this.id = id;
        this.name = name;
        this.params = params;
        this.timestamp = timestamp;
    }
}
