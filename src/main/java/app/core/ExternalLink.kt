/*
 * Holds a serializable external link: display text, icon name, content type and content, plus
 * optional attachments such as a tariff, connection, request parameters, location, info box and a
 * nested alternative link. requestParams is serialized through
 * ConnectionRequestParamsAsStringSerializer.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.utils.ConnectionRequestParamsAsStringSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ExternalLink(
        @JvmField val text: String? = "",
        @JvmField val iconName: String? = null,
        @JvmField val type: ContentType2? = ContentType2.WITHOUT_CONTENT,
        @JvmField var provider: String? = null,
        @JvmField val content: String? = null,

        @JvmField var tariffDefinition: TariffDefinition? = null,
        @JvmField var connection: Connection? = null,
        @Serializable(with = ConnectionRequestParamsAsStringSerializer::class)
        @JvmField var requestParams: ConnectionRequestParams? = null,
        @JvmField var location: Location? = null,

        @JvmField var tariffInfoBox: TariffInfoBoxDefinition? = null,

        @JvmField var urlAppAlternativeExternalLink: ExternalLink? = null
) {

    /**
     * Leaves provider null and every attachment at its default.
     */
    constructor(text: String?, iconName: String?, type: ContentType2?, content: String?)
            : this(text, iconName, type, null, content)

    /**
     * Takes content before provider, the reverse of the primary constructor's order, and passes
     * them on in the primary order.
     */
    constructor(text: String?, iconName: String?, type: ContentType2?, content: String?, provider: String?, reconstructionKey: String?)
            : this(text, iconName, type, provider, content) {
        // Wraps reconstructionKey in a new TariffDefinition, replacing the default null.
        this.tariffDefinition = TariffDefinition(reconstructionKey = reconstructionKey)
    }
}
