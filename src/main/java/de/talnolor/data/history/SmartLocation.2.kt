package de.talnolor.data.history

import android.os.Bundle

import de.talnolor.data.Location
import de.talnolor.utils.JsonParcel

import kotlinx.serialization.json.Json

// Value equality over all candidate properties
fun SmartLocationCandidate.`_access$equals`(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SmartLocationCandidate) return false
    return location == other.location &&
            alias == other.alias &&
            iconKey == other.iconKey &&
            bitmap == other.bitmap &&
            initials == other.initials &&
            quickAccessTimestamp == other.quickAccessTimestamp &&
            preferredStations == other.preferredStations
}

// Hash code consistent with the equality above
fun SmartLocationCandidate.`_access$hashCode`(): Int {
    var result = location?.hashCode() ?: 0
    result = 31 * result + (alias?.hashCode() ?: 0)
    result = 31 * result + (iconKey?.hashCode() ?: 0)
    result = 31 * result + (bitmap?.hashCode() ?: 0)
    result = 31 * result + (initials?.hashCode() ?: 0)
    result = 31 * result + (quickAccessTimestamp?.hashCode() ?: 0)
    // preferredStations is hashed without a null fallback, so it is never null, unlike the other
    // properties.
    result = 31 * result + preferredStations.hashCode()
    return result
}

fun Location.asSmart(): SmartLocation = History.getSmartLocation(this)

/**
 * Returns null when the key is absent or a FromBundle payload carries no JSON. Otherwise the
 * payload is decoded or cast to SmartLocationCandidateImpl.
 */
fun Bundle.getSmartLocationCandidate(key: String): SmartLocationCandidate? {
    val arg = getParcelable<JsonParcel>(key)
    @Suppress("UNCHECKED_CAST")
    return arg?.let {
        when (val p = it.content) {
            is JsonParcel.Payload.FromBundle -> p.json?.let { json ->
                Json.decodeFromString(SmartLocationCandidateImpl.serializer(), json)
            }
            is JsonParcel.Payload.FromGsonable -> p.data as SmartLocationCandidateImpl?
            is JsonParcel.Payload.FromSerializableX -> p.data as SmartLocationCandidateImpl?
        }
    }
}

fun Bundle.putSmartLocationCandidate(key: String, smartLocation: SmartLocationCandidate): Bundle {
    // Always stored as a FromSerializableX payload. A candidate of another implementation is first
    // copied into SmartLocationCandidateImpl so that its serializer applies.
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(
            smartLocation as? SmartLocationCandidateImpl ?: SmartLocationCandidateImpl(smartLocation),
            SmartLocationCandidateImpl.serializer()
    )))
    return this
}
