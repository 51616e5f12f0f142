package app.core

import java.io.Serializable

/**
 * Identifies the [requestKey] and any optional [payload] that should be provided as part
 * of the result of the location input action.
 *
 * @property requestKey The string that identifies this specific navigation operation.
 * It's usually a good practice to make this request key unique or, at least, as unique as possible.
 * @property payload    An optional (i.e. can be null) [Serializable] that contains any necessary
 * data for processing the event or response once it's obtained.
 */
class LocationResultTarget(val requestKey: String, val payload: Serializable?) : Serializable {

    companion object {
        /**
         * Kept fixed so serialized instances stay readable after the class changes. As a companion
         * const it becomes a static field of this class.
         */
        const val serialVersionUID = 4096L
    }

    override fun toString() = "LocationResultTarget(requestKey=$requestKey, payload=$payload)"

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is LocationResultTarget -> false
        requestKey != other.requestKey -> false
        payload != other.payload -> false
        else -> true
    }

    /**
     * Matches equals, and a null payload adds 0. For example, requestKey "a" (hash 97) with no
     * payload gives 31 × 97 = 3007.
     */
    override fun hashCode(): Int = 31 * requestKey.hashCode() +
        (payload?.hashCode() ?: 0)
}
