/*
 * Searches a view tree for drag-and-drop snap targets. collectSnapViews walks the tree depth-first
 * and records each tagged view with its depth. findSnapTargetView then keeps the recorded entry
 * with the greatest depth.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import de.talnolor.android.R

object SnapViewFinder {
    /**
     * Returns the most deeply nested view below [viewParent] (itself included) that is
     * tagged as a drag-and-drop snap target, or null if there is none.
     */
    @JvmStatic
    fun findSnapTargetView(viewParent: View): View? {
        // Maps each tagged view to its depth, with the root counting as 1.
        val map = HashMap<View, Int>()
        collectSnapViews(map, viewParent, 0)
        var entry: Map.Entry<View, Int>? = null
        val iterator = map.entries.iterator()
        if (iterator.hasNext()) {
            entry = iterator.next()
            if (iterator.hasNext()) {
                var value = entry.value
                do {
                    val nextEntry = iterator.next()
                    val nextValue = nextEntry.value
                    // The strict comparison keeps the earlier entry on ties, so among equally deep
                    // targets the choice follows HashMap iteration order.
                    if (value < nextValue) {
                        entry = nextEntry
                        value = nextValue
                    }
                } while (iterator.hasNext())
            }
        }
        return if (entry == null) null else entry.key
    }

    private fun collectSnapViews(outList: MutableMap<View, Int>, view: View, count: Int) {
        if (view.getTag(R.id.tag_drag_and_drop_snap_to_view) != null) {
            // Example: for an untagged root with a tagged grandchild, the grandchild is stored at
            // depth 3.
            outList[view] = count + 1
        }
        if (view is ViewGroup) {
            for (child in view.children) {
                collectSnapViews(outList, child, count + 1)
            }
        }
    }
}
