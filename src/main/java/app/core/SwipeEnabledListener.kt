/*
 * Applies a nullable flag to the view's swipe setting, treating null as disabled.
 */
package app.core

import de.talnolor.ui.view.OptionDescriptionView

class SwipeEnabledListener(private val view: OptionDescriptionView) : Function1<Boolean?, Unit> {

    override operator fun invoke(enabled: Boolean?) {
        view.setSwipeEnabled(enabled ?: false)
    }
}
