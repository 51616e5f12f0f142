/*
 * Creates the view holders for the debug info tree, choosing a header or a normal item layout by
 * view type, with rows inflated unattached to the parent.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import de.talnolor.android.R

/**
 * Adapter for the debug info list.
 */
public open class DebugInfoAdapter : TreeAdapter<TreeAdapter.TreeViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreeAdapter.TreeViewHolder {
        // view type 1 is a header row
        if (viewType == 1) {
            return TextNodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_debug_info_header_item, parent, false))
        }
        // Any view type other than 1, including 0, gets the normal row.
        return NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_debug_info_normal_item, parent, false))
    }
}
