/*
 * Binds a PreferenceTextItem to an EditText row and reports later edits to that item's
 * changeHandler.
 */
package app.core

import android.text.Editable
import android.view.View
import android.widget.EditText
import de.talnolor.utils.DummyTextWatcher

class EditTextViewHolder(itemView: View) : TreeAdapter.TreeViewHolder(itemView) {
    /**
     * Changes only in bind, and only for PreferenceTextItem nodes; any other node leaves the
     * previous one in place.
     */
    var boundNode: PreferenceTextItem? = null
        private set
    private val textWatcher = object : DummyTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable is reported as an empty string.
            boundNode?.changeHandler?.invoke(editable ?: "")
        }
    }

    override fun bind(node: TreeAdapter.Node) {
        if (node is PreferenceTextItem) {
            boundNode = node

            // Perform the binding directly here without calling the super method
            with(itemView as EditText) {
                // Detached so that setText below does not fire changeHandler as if the user typed
                // it; re-adding afterwards avoids stacking duplicate listeners across rebinds.
                removeTextChangedListener(textWatcher)
                hint = node.title
                setText(node.textSupplier())
                addTextChangedListener(textWatcher)  // Re-add the listener after setting the text
            }
        }
    }
}
