package app.core

import android.content.Context
import android.widget.CompoundButton
import android.widget.Toast
import de.talnolor.android.R
import de.talnolor.utils.showToast
/**
 * Node representation for a setting that has two options depending on a boolean state.
 *
 * When toggled, the new state is set using the provided setter.
 *
 * @param title The title of the node in the tree view
 * @param stateSetter The functional way to set the state when the UI toggle is explicitly switched
 * @param stateGetter The functional way to query the state from the underlying storage
 */
class ToggleSettingItem(
    val title: String,
    stateSetter: (Boolean) -> Unit,
    val stateGetter: () -> Boolean,
) : TreeAdapter.Node(3) {

    /**
     * Android also calls this when setChecked changes the state in code, so the preference is
     * written then too.
     */
    val checkedListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, state ->
            stateSetter(state)
        }

    internal companion object Factory {

        /**
         * Binds the item to the boolean preference prefKey. Every write shows a restart hint.
         */
        fun create(context: Context, title: String, prefKey: String) = ToggleSettingItem(
            title,
            {
                setBoolPref(prefKey, it)
                context.showToast(R.string.haf_debug_changes_need_restart, Toast.LENGTH_LONG) // Show hint that a restart might be required
            },
            {
                // Read again on each call, so the value always comes from storage.
                getBoolPref(prefKey)
            }
        )
    }
}
