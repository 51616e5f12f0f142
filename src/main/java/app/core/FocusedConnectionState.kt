/*
 * Holder that pairs a connection and its focused stop item with delay, cancellation and platform
 * change flags.
 */
package app.core

class FocusedConnectionState(
    val connection: Connection, val focusedSection: JourneyStopItem,
    val isDelayed: Boolean, val isCancelled: Boolean, val isPlatformChanged: Boolean
)
