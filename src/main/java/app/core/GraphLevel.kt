/*
 * Serializable record with an id, index, optional name, Floor views and group index.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.DataSubGraph")
class GraphLevel(
    val id: String,
    val index: Int,
    val name: String?,
    val views: List<Floor>,
    val groupIndex: Int
)
