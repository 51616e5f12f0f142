package app.core

/**
 * Makes the selectable tariff entry of an external content (a ticket shop, a booking link ...).
 */
interface TariffEntryFactory {
    fun createTariffEntry(e: ExternalContent?, conn: Connection?): TariffEntry?

    interface TariffEntry {
        val text: String?
        val subtitle: String?
        fun onSelect()
    }

    object TariffEntryHelper {
        @JvmStatic
        fun createEntry(factory: TariffEntryFactory, content: ExternalContent?): TariffEntry? =
            factory.createTariffEntry(content, null)
    }
}
