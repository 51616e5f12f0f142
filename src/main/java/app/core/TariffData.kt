/*
 * Holds a serializable tariff result and exposes its message list through the MessageList index
 * and count lookups. The parse method passes a ticket string to EosTariffParser together with this
 * object's bookingResult and tariffReconstructionKey, so the parsed ticket depends on those fields
 * as well as on the string.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed to "de.talnolor.data.TariffData" rather than this package, so serialized
 * data keeps the same type name.
 */
@Serializable
@SerialName("de.talnolor.data.TariffData")
data class TariffData(
        val messages: List<MessageEntry> = ArrayList(),
        val totalPrice: TariffPrice? = null,
        val externalContent: ExternalContent? = null,
        val quickActionExternalContent: ExternalContent? = null,
        val connectionSummaryExternalContent: ExternalContent? = null,
        val overviewExternalContent: ExternalContent? = null,
        val stickyExternalContent: ExternalContent? = null,
        val infoBoxGroups: Collection<TariffInfoBoxGroup> = ArrayList(),
        val fareSets: Collection<TariffFareSet> = ArrayList(),
        val tariffReconstructionKey: String? = null,
        val variantList: List<TariffVariant>? = null,
        val additionalData: String? = null,
        val bookingResult: BookingData? = null,
        val clickout: String? = null
) : MessageList {
    /**
     * An out-of-range index gives null instead of throwing.
     */
    override fun getMessage(index: Int) = messages.getOrNull(index)

    override fun getMessageCount() = messages.size

    /**
     * A null string returns null without calling the parser, and any Exception from parsing also
     * becomes null, so callers cannot tell missing input from unparseable input.
     */
    fun parseTicket(contentType: ContentType2?, s: String?): TariffProductDataModel? {
        return s?.let {
            try {
                EosTariffParser.parseEosTicket(bookingResult, it, tariffReconstructionKey, contentType)
            } catch (e: Exception) {
                null
            }
        }
    }
}
