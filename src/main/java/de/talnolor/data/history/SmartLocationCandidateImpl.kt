/*
 * Holds a smart location candidate in a form kotlinx.serialization can write and read, with custom
 * serializers for the location, the preferred stations and the bitmap. It can be built from any
 * candidate and turned back into a SmartLocation once a location is present. Equality and hashing
 * go through the shared smartLocation helpers instead of the data class fields.
 */
package de.talnolor.data.history

import android.graphics.Bitmap
import de.talnolor.data.Location
import de.talnolor.utils.BitmapSerializer
import kotlinx.serialization.Serializable

@Serializable
data class SmartLocationCandidateImpl(
    @Serializable(with = MigratingLocationSerializer::class) override val location: Location? = null,
    override val alias: String? = null,
    override val iconKey: String? = null,
    @Serializable(with = BitmapSerializer::class) override val bitmap: Bitmap? = null,
    override val initials: String? = null,
    override val quickAccessTimestamp: Long? = null,
    override val preferredStations: List<@Serializable(with = MigratingLocationSerializer::class) Location> = emptyList()
) : SmartLocationCandidate {
    /**
     * Copies every field of another candidate, treating a null station list as empty and dropping
     * null station entries.
     */
    constructor(smartLocation: SmartLocationCandidate) : this(
        smartLocation.location,
        smartLocation.alias,
        smartLocation.iconKey,
        smartLocation.bitmap,
        smartLocation.initials,
        smartLocation.quickAccessTimestamp,
        smartLocation.preferredStations.orEmpty().filterNotNull()
    )

    /**
     * Gives null when there is no location, since a SmartLocation is always built with one.
     */
    fun toSmartLocation(): SmartLocation? = location?.let {
        SmartLocation(it, alias, iconKey, bitmap, initials, quickAccessTimestamp, preferredStations)
    }

    override fun equals(other: Any?): Boolean = smartLocationEquals(this, other)

    override fun hashCode(): Int = smartLocationHashCode(this)
}
