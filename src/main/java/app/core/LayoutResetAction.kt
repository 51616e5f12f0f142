/*
 * Callable that switches the transition layout to layout 1 and marks the list item collapsed.
 */
package app.core

import de.talnolor.ui.view.MagicalTransitionLayout

internal class LayoutResetAction(
    private val layout: MagicalTransitionLayout,
    private val controller: ListItemModel
) : () -> Unit {
    override fun invoke() {
        layout.setCurrentLayout(1)
        controller.expanded = false
    }
}
