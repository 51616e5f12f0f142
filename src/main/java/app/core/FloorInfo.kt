/*
 * Serializable floor data whose nested graphs can be flattened into one list of views.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.FloorInfo")
class FloorInfo(
    val graphs: List<FloorGraph>?
) {
    /**
     * Null graphs give null, and an empty list gives an empty list.
     */
    fun flattenGraphs() = graphs?.flatMap { graph ->
        graph.subGraphs.flatMap { it.views }
    }
}
