package app.core

import de.talnolor.booking.service.UsageDto
import kotlinx.serialization.Serializable

/**
 * The state of the usage of a booking.
 */
@Serializable
enum class UsageState {
    UNKNOWN,
    NOT_USED,
    IN_USE,
    USAGE_ENDED,
    USAGE_ENDED_AND_PRICE_AVAILABLE,
    USAGE_CANCELED;

    companion object {
        /** The state a usage reports; one this app does not know is UNKNOWN. */
        @JvmStatic
        fun from(usage: UsageDto): UsageState = values().firstOrNull { it.name == usage.status } ?: UNKNOWN
    }
}
