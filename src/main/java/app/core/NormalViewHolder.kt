/*
 * Displays a NamedValue tree node as one text row reading name = value.
 */
package app.core

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

class NormalViewHolder(view: View) : TreeAdapter.TreeViewHolder(view) {
    override fun bind(node: TreeAdapter.Node) {
        // Other node types are skipped, so a reused row keeps whatever text it last showed.
        if (node is NamedValue) {
            val tv = itemView as TextView
            tv.text = SpannableStringBuilder(node.name).append(" = ").append(node.value)
        }
    }
}
