package app.core

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial

internal class SwitchViewHolder(itemView: View) : TreeAdapter.TreeViewHolder(itemView) {
    override fun bind(node: TreeAdapter.Node) {
        // Other node types leave the view untouched.
        if (node is ToggleSettingItem) {
            // The item view must itself be a SwitchMaterial; otherwise this cast throws.
            val switchMaterial = itemView as SwitchMaterial

            // Important: Unset the listeners so they are not triggered while updating the
            // state of the switch
            switchMaterial.setOnCheckedChangeListener(null)
            switchMaterial.text = node.title
            // stateGetter must return a Boolean, or the cast throws.
            switchMaterial.setChecked(node.stateGetter.invoke())

            // Now it's safe to set the new listener
            switchMaterial.setOnCheckedChangeListener(node.checkedListener)
        }
    }
}
