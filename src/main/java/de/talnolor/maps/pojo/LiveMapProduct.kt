/*
 * Holds one serializable live-map product entry; only id can be reassigned, and the enabled flag
 * changes only through copies.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class LiveMapProduct(
    var id: String,
    val nameKey: String,
    val prodBitsDecimal: Int = 0,
    val minZoomlevel: Int = 0,
    val enabled: Boolean = true,
    val lineName: String? = null,
    val iconKey: String? = null,
    val iconWithoutRTKey: String? = null,
    val iconServerColors: Boolean = false,
    val iconFilterKey: String? = null,
    val drawHimHint: Boolean = false,
    val iconHimKey: String? = null,
    val iconSecondaryKey: String? = null,
    val hiddenInFilter: Boolean = false
) {
    /**
     * The copy is a separate instance, so reassigning its id leaves the original unchanged.
     */
    fun clone(): LiveMapProduct {
        return this.copy()
    }

    /**
     * The receiver keeps its old flag, so callers must use the returned copy.
     */
    fun setEnabled(enabled: Boolean): LiveMapProduct {
        return this.copy(enabled = enabled)
    }
}
