/*
 * Serializable floor description whose key joins group, sub-group and index, and whose ordering
 * uses the index alone.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.DataView")
class Floor(
    val id: String,
    val index: Int,
    val name: String?,
    val tileUrl: String?,
    val coordType: Int,
    val groupIndex: Int,
    val subGroupIndex: Int,
) : Comparable<Floor> {

    fun toKey() = "$groupIndex,$subGroupIndex,$index"

    /**
     * Equal indexes compare as equal, whatever their group.
     */
    override fun compareTo(other: Floor) = index - other.index
}
