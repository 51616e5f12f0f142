/*
 * Receives the complete list of external favourites in a single call.
 */
package de.talnolor.data.history;

import java.util.List;

public interface VaoExternalFavoritesConsumer<T> {
    void setExternalFavorites(List<T> favorites);
}
