package app.core

import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.RevitalisationState

/**
 * The server's verdict on one stored location, under the key it was sent with: still valid,
 * updated to [location], or broken.
 */
data class RevitalisationEntry(
    @JvmField val key: String?,
    @JvmField val state: RevitalisationState,
    @JvmField val location: Location?
)
