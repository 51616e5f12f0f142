package de.talnolor.data.history

import android.content.Context

/**
 * Location history that also holds the favourites of an external provider. It registers as the
 * location consumer of the shared callback, so each sync replaces the external entries.
 */
open class VaoExternalFavoritesRepository(
    context: Context,
    val favoriteManager: HAFExternalFavoriteManager,
    callback: VaoExternalHistoryProviderFactory.ExternalCallback
) : LocationHistoryRepository(), VaoExternalFavoritesConsumer<HAFExternalFavoriteLocation> {

    init {
        callback.registerExternalLocationFavoritesConsumer(this)
    }

    override fun setExternalFavorites(favorites: List<HAFExternalFavoriteLocation>) {
        deleteExternalItems()
        for (favorite in favorites) {
            markAsFavorite(favorite.toSmartLocation(), true, true, null)
        }
    }

    fun deleteExternalItems() {
        for (item in items.orEmpty()) {
            if (item.data.location.isExternal) {
                delete(item.data)
            }
        }
    }
}
