package app.core

import de.talnolor.hci.model.HCIShareMode
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Abstract base class for HCI requests.
 *
 * @param version The HCI protocol version.
 * @param language The language code.
 * @param authentication The HCI authentication object.
 * @param configuration The HCI configuration object.
 * @param client The HCI client object.
 */
abstract class HciBaseRequest(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciRequestFactory(version, language, authentication, configuration, client) {

    companion object {
        /**
         * Converts a [ShareChannel] enum to a corresponding [HCIShareMode].
         *
         * @param mode The [ShareChannel] enum to convert.
         * @return The corresponding [HCIShareMode] value.
         */
        @JvmStatic
        fun toShareMode(mode: ShareChannel): HCIShareMode {
            // Mapping is by ordinal, so reordering the ShareChannel constants changes which
            // HCIShareMode each one yields. Any ordinal above 2 falls back to TEXT.
            return when (mode.ordinal) {
                0 -> HCIShareMode.TEXT_SMS
                1 -> HCIShareMode.TEXT
                2 -> HCIShareMode.TEXT_CAL
                else -> HCIShareMode.TEXT // Any other mode is shared as text
            }
        }
    }
}
