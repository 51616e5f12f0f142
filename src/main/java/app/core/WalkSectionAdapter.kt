/*
 * Feeds a custom list one navigation line view per journey of a walk section, all rows sharing the
 * section's line color and the divider setting read once at construction.
 */
package app.core

import android.content.Context
import android.view.View
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.IVNavigationLineView
import de.talnolor.utils.StyledLineResourceProvider

class WalkSectionAdapter(val context: Context, val walkSection: MapLocationItem2) : CustomListAdapter() {
    val dividersEnabled = context.resources.getBoolean(R.bool.haf_dividers_enabled)
    val lineColor = StyledLineResourceProvider.forDetails(context, walkSection).lineBackgroundColor

    /**
     * A missing journey list yields zero rows rather than failing.
     */
    override fun getCount() = walkSection.journeys?.count() ?: 0

    override fun createViewAt(view: CustomListView?, position: Int) = IVNavigationLineView(context).also {
        it.setShowBottomDivider(dividersEnabled)
        it.setNavigationElement(walkSection, walkSection.journeys?.get(position), null, null, lineColor)
        // Each row hides its details view, showing only the navigation line.
        it.detailsView.visibility = View.GONE
    }

    override fun createView(view: CustomListView) = null
}
