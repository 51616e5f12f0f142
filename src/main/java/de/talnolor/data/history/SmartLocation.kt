/*
 * Stores a location with optional user labelling (alias, icon key, bitmap, initials), a
 * quick-access timestamp and preferred stations as a serializable value, and moves candidates
 * through Android Bundles. SmartLocation implements SmartLocationCandidate with a non-null
 * location and replaces the generated equality so that bitmaps are compared with sameAs. Free
 * functions give value equality and hashing for any candidate. The Bundle helpers wrap a candidate
 * as SmartLocationCandidateImpl inside a JsonParcel and read it back.
 */
package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import de.talnolor.data.Location
import de.talnolor.utils.BitmapSerializer
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.LocationResourceProvider
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Location fields go through MigratingLocationSerializer and the bitmap through BitmapSerializer
 * instead of default encodings; every field but location has a default, and JvmOverloads gives
 * Java the matching shorter constructors.
 */
@Serializable
public data class SmartLocation @JvmOverloads constructor(
    @Serializable(with = MigratingLocationSerializer::class)
    override val location: Location,
    override val alias: String? = null,
    override val iconKey: String? = null,
    @Serializable(with = BitmapSerializer::class)
    override val bitmap: Bitmap? = null,
    override val initials: String? = null,
    override val quickAccessTimestamp: Long? = null,
    override val preferredStations: List<@Serializable(with = MigratingLocationSerializer::class) Location> = emptyList(),
) : SmartLocationCandidate {
    /**
     * If the interface default's icon chain gives no drawable, a drawable is taken from the
     * location's own resources.
     */
    override fun getDrawable(context: Context): Drawable? {
        return super.getDrawable(context)
            ?: LocationResourceProvider(context, location).getDrawable()
    }

    /**
     * Routed to the private top-level function, so this data class uses the sameAs bitmap check
     * instead of its generated equality.
     */
    override fun equals(other: Any?): Boolean = equals(this, other)

    override fun hashCode(): Int = hashCode(this)
}

private fun equals(smartLocation: SmartLocation, other: Any?): Boolean {
    if (smartLocation === other) return true
    // Past this check, the bitmaps match when both are null, are the same object, or sameAs finds
    // equal content; a null on only one side never matches.
    if (other !is SmartLocation) return false
    // Bitmaps are compared by content
    val sameBitmap = smartLocation.bitmap === other.bitmap ||
        smartLocation.bitmap?.sameAs(other.bitmap) == true
    return smartLocation.location == other.location &&
        smartLocation.alias == other.alias &&
        smartLocation.iconKey == other.iconKey &&
        sameBitmap &&
        smartLocation.initials == other.initials &&
        smartLocation.quickAccessTimestamp == other.quickAccessTimestamp &&
        smartLocation.preferredStations == other.preferredStations
}

/**
 * Leaves the bitmap out, so two instances that are equal by bitmap content still hash alike, as
 * equals requires; each null field adds 0, and each step multiplies by 31 before adding the next
 * field.
 */
private fun hashCode(smartLocation: SmartLocation): Int {
    var result = smartLocation.location.hashCode()
    result = 31 * result + (smartLocation.alias?.hashCode() ?: 0)
    result = 31 * result + (smartLocation.iconKey?.hashCode() ?: 0)
    result = 31 * result + (smartLocation.initials?.hashCode() ?: 0)
    result = 31 * result + (smartLocation.quickAccessTimestamp?.hashCode() ?: 0)
    result = 31 * result + smartLocation.preferredStations.hashCode()
    return result
}

// Value equality over all candidate properties
fun smartLocationEquals(candidate: SmartLocationCandidate, other: Any?): Boolean {
    // Any two implementing types can compare equal here, because only interface properties are
    // read; the bitmap uses ==, not the sameAs check of SmartLocation.
    with(candidate) {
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
}

// Hash code consistent with the equality above
fun smartLocationHashCode(candidate: SmartLocationCandidate): Int {
    with(candidate) {
        // location is nullable on the interface, so a candidate without one starts from 0; unlike
        // SmartLocation's hash, this one includes the bitmap.
        var result = location?.hashCode() ?: 0
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + (iconKey?.hashCode() ?: 0)
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        result = 31 * result + (initials?.hashCode() ?: 0)
        result = 31 * result + (quickAccessTimestamp?.hashCode() ?: 0)
        // preferredStations may be null, and Kotlin's nullable hashCode gives 0 for that.
        result = 31 * result + preferredStations.hashCode()
        return result
    }
}

fun Location.asSmart(): SmartLocation = History.getSmartLocation(this)

fun Bundle.getSmartLocationCandidate(key: String): SmartLocationCandidate? {
    val arg = getParcelable<JsonParcel>(key)
    @Suppress("UNCHECKED_CAST")
    return arg?.let {
        // Returns null when no JsonParcel is stored under key. A bundle payload holds JSON text
        // that is decoded into SmartLocationCandidateImpl, with null text giving null. The other
        // two payload kinds already hold an object and are cast, so stored null data also gives
        // null.
        when (val p = it.content) {
            is JsonParcel.Payload.FromBundle -> p.json?.let { json ->
                Json.decodeFromString(SmartLocationCandidateImpl.serializer(), json)
            }
            is JsonParcel.Payload.FromGsonable -> p.data as SmartLocationCandidateImpl?
            is JsonParcel.Payload.FromSerializableX<*> -> p.data as SmartLocationCandidateImpl?
        }
    }
}

fun Bundle.putSmartLocationCandidate(key: String, smartLocation: SmartLocationCandidate): Bundle {
    // Candidates of another type are first copied into SmartLocationCandidateImpl, so the reader's
    // casts to that class hold; the bundle is returned to allow chaining.
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(
            smartLocation as? SmartLocationCandidateImpl ?: SmartLocationCandidateImpl(smartLocation),
            SmartLocationCandidateImpl.serializer()
    )))
    return this
}
