/*
 * Reports the result of a favourites fetch: both lists, or an error code, title and message.
 */
package de.talnolor.data.history;

import java.util.List;

public interface HAFExternalFavoriteCallback {
    void success(List<HAFExternalFavoriteLocation> locations, List<HAFExternalFavoriteTripSearch> tripSearches);

    void failure(int code, String title, String message);
}
