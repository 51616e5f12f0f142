/*
 * Supplies a map flyout for a location's website: it gives no label and builds a
 * FlyoutWebViewHolder for the location's websiteURL. The last holder is cached and reused when the
 * next location has the same URL; otherwise a new holder replaces it.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location

class WebsiteLinkProvider(private val context: Context) : MapItemProvider {
    private var cachedLink: FlyoutWebViewHolder? = null

    override fun getLabel(location: Location): String? {
        super.getLabel(location)
        return null
    }

    override fun createMapItem(location: Location): ViewHolderBase? {
        var popup: FlyoutWebViewHolder? = null
        val websiteUrl = location.websiteURL
        // A null or empty URL yields no map item and leaves the cache unchanged.
        if (websiteUrl == null || websiteUrl.isEmpty()) {
            return popup
        }
        // Reuse the cached holder while it shows the same URL
        if (cachedLink != null && cachedLink!!.contentUrl == websiteUrl) {
            popup = cachedLink
        }
        if (popup == null) {
            cachedLink = FlyoutWebViewHolder(context, websiteUrl)
            popup = cachedLink
        }
        return popup
    }
}
