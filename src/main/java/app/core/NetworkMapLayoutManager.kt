/*
 * List divider that skips items of view type 1.
 */
package app.core

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

class NetworkMapLayoutManager(private val recyclerView: RecyclerView, context: Context) : ListDividerDecoration(context) {
    override fun shouldDrawDivider(itemPosition: Int): Boolean {
        // Without an adapter the type counts as -1, so dividers are drawn.
        return !(recyclerView.adapter?.getItemViewType(itemPosition) ?: -1 == 1)
    }

}
