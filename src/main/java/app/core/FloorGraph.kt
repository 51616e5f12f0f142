/*
 * Serializable graph record of id, index, optional name and levels, under a fixed @SerialName.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.DataGraph")
class FloorGraph(val id: String, val index: Int, val name: String?, val subGraphs: List<GraphLevel>)
