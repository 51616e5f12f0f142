/*
 * Applies a map of per-destination navigation commands to fragment containers in one
 * FragmentManager transaction, acting only on destinations that have a configured Indicator. A
 * ShowViewCommand replaces the container's fragment with its view, and a HideCommand removes the
 * current fragment. The Indicator is shown or hidden only on a change to or from hidden.
 * currentState remembers the last command for each destination, so repeated calls skip unchanged
 * ones.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.NavigationTarget.Destination
import app.core.NavigationTarget.NavigationCommand
import app.core.NavigationTarget.NavigationCommand.HideCommand
import app.core.NavigationTarget.NavigationCommand.ShowViewCommand

class FragmentSwitcher(
    private val fragmentManager: FragmentManager,
    containerConfig: HashMap<Destination, Indicator>
) {
    private val containerConfigs: Map<Destination, Indicator> =
        containerConfig
    private val currentState =
        LinkedHashMap<Destination, NavigationCommand>()

    fun applyState(
        newState: Map<Destination, NavigationCommand>,
        finishListener: ClearListenersAction
    ) {
        val transaction = fragmentManager.beginTransaction()
        // Only containers whose state differs from the current one are touched
        for ((key, focusState) in newState) {
            val containerConfig: Indicator? = containerConfigs[key]
            if (containerConfig == null) continue

            val oldFocusState = currentState[key]
            if (oldFocusState == focusState) continue

            if (focusState is ShowViewCommand) {
                // show() runs only when coming from HideCommand; with no earlier command the
                // Indicator is left as it is.
                if (oldFocusState == HideCommand) {
                    containerConfig.show()
                }
                // The Indicator's count is used as the container view id.
                transaction.replace(
                    containerConfig.count,
                    focusState.talnolorView
                )
            } else if (focusState is HideCommand) {
                if (oldFocusState != HideCommand) {
                    containerConfig.hide()
                }

                val fragment: Fragment? =
                    fragmentManager.findFragmentById(
                        containerConfig.count
                    )
                if (fragment != null) {
                    transaction.remove(fragment)
                }
            }
        }

        // The listener runs only after the transaction is committed, which commitAllowingStateLoss
        // allows even after the state has been saved.
        transaction.runOnCommit { finishListener.invoke() }
        transaction.commitAllowingStateLoss()

        // The new state is merged into the old one, including skipped destinations. Destinations
        // missing from newState keep their last command, as their containers were left untouched.
        currentState.putAll(newState)
    }
}
