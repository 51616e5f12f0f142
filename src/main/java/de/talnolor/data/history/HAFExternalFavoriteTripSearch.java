package de.talnolor.data.history;

import java.util.List;

/**
 * A trip search favourite as an external favourite provider keeps it.
 */
public abstract class HAFExternalFavoriteTripSearch {
    public abstract String getExternalReferenceId();

    public abstract String getTitle();

    public abstract HAFExternalFavoriteLocation getOrigin();

    public abstract HAFExternalFavoriteLocation getDestination();

    public abstract List<HAFExternalFavoriteLocation> getVias();
}
