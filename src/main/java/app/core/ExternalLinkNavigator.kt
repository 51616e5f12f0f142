/*
 * Turns a location's tariff external content into selectable tariff entries. Each method resolves
 * the content through TariffLinks with the activity and wraps the result in an ExternalLinkItem.
 * Selecting that item later opens the link with the same activity and the navigation target.
 */
package app.core

import android.app.Activity
import de.talnolor.data.Location

class ExternalLinkNavigator(
    private val activity: Activity,
    private val viewNavigation: NavigationTarget
) : TariffEntryFactory {
    fun getTariffExternalLink(location: Location): ExternalLinkItem? =
        location.tariff?.externalContent?.let { e: ExternalContent ->
            ExternalLinkItem(TariffLinks.resolveTariff(activity, e, null))
        }

    fun getSecondaryTariffExternalLink(location: Location): ExternalLinkItem? =
        location.tariff?.quickActionExternalContent?.let { e: ExternalContent ->
            ExternalLinkItem(TariffLinks.resolveTariff(activity, e, null))
        }

    override fun createTariffEntry(
        e: ExternalContent?,
        conn: Connection?
    ): ExternalLinkItem? {
        // A null content yields no entry. Otherwise the resolved link carries the given
        // connection, which may itself be null.
        return e?.let { externalContent: ExternalContent ->
            ExternalLinkItem(TariffLinks.resolveTariff(activity, externalContent, null).apply {
                connection = conn
            })
        }
    }

    inner class ExternalLinkItem(private val externalLink: ExternalLink) : TariffEntryFactory.TariffEntry {
        override fun onSelect() {
            TariffLinks.openTariffLink(activity, externalLink, viewNavigation)
        }

        override val subtitle: String?
            get() = externalLink.iconName

        override val text: String?
            get() = externalLink.text
    }
}
