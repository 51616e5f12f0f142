/*
 * Shows a TitledItem node's title in a TextView row; other nodes leave the text unchanged.
 */
package app.core

import android.view.View
import android.widget.TextView

class TextNodeViewHolder(itemView: View) : TreeAdapter.TreeViewHolder(itemView) {

    override fun bind(node: TreeAdapter.Node) {
        if (node is TitledItem) {
            (itemView as TextView).text = node.title
        }
    }
}
