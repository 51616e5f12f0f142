package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import de.talnolor.data.Location
import de.talnolor.utils.BitmapSerializer
import de.talnolor.utils.LocationResourceProvider
import kotlinx.serialization.Serializable

/**
 * Location is non-null here, so isComplete is always true for this class.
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
    override fun getDrawable(context: Context): Drawable? {
        return super.getDrawable(context)
            ?: LocationResourceProvider(context, location).getDrawable()
    }

    override fun equals(other: Any?): Boolean = equals(this, other)

    override fun hashCode(): Int = hashCode(this)
}

/**
 * Written by hand because the generated data class equality would compare bitmaps by reference.
 * Two null bitmaps match; a null and a non-null bitmap do not.
 */
private fun equals(smartLocation: SmartLocation, other: Any?): Boolean {
    if (smartLocation === other) return true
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
 * Bitmap is left out on purpose. Equals matches bitmaps by content, so a reference-based bitmap
 * hash would give equal instances different hash codes.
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
