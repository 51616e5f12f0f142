/*
 * Builds a map item for a location: a vertical LinearLayout with one DynamicDataGridLayout per
 * data grid, wrapped in a ViewHolderBase, or null when the location has no data grids.
 */
package app.core

import android.content.Context
import android.widget.LinearLayout
import de.talnolor.data.Location
import de.talnolor.ui.view.DynamicDataGridLayout

internal class DataGridViewProvider(private val context: Context) : MapItemProvider {
    override fun createMapItem(location: Location): ViewHolderBase? {
        // takeIf turns an empty list into null, which selects the null branch below.
        val dataGrids = location.dataGrids.takeIf { it.isNotEmpty() }

        return if (dataGrids != null) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                for (dataGrid in dataGrids) {
                    addView(DynamicDataGridLayout(context).apply {
                        this.dataGrid = dataGrid
                    })
                }
            }.let { ViewHolderBase(it) }
        } else {
            null
        }
    }
}
