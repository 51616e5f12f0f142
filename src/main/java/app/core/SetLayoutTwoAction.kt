/*
 * Callable action that switches the layout to layout 2 and marks the model expanded.
 */
package app.core

import de.talnolor.ui.view.MagicalTransitionLayout

class SetLayoutTwoAction(val layout: MagicalTransitionLayout, val transitionState: ListItemModel) : () -> Unit {
    override fun invoke() {
        layout.setCurrentLayout(2)
        transitionState.expanded = true
    }
}
