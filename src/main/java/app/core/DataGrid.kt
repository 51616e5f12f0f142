/*
 * Holds a serializable table of nullable strings, with size helpers and a cell lookup that
 * tolerates bad indices.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.DynamicDataGrid")
class DataGrid(val type: String, val title: String?, val entries: Array<Array<String?>>) {

    constructor(type: String, rows: Int, cols: Int, title: String?) : this(
        type,
        title,
        Array(rows) { _ ->
            arrayOfNulls<String?>(cols)
        }
    )

    /**
     * Width comes from the first row only, so an empty grid reports 0.
     */
    val columnCount: Int
        get() = entries.firstOrNull()?.size ?: 0

    val rowCount: Int
        get() = entries.size

    /**
     * Returns null for out-of-range indices as well as for empty cells.
     */
    fun getCell(row: Int, col: Int) = entries.getOrNull(row)?.getOrNull(col)
}
