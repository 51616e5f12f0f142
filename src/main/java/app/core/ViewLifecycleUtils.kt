/*
 * Walks a lifecycle owner's BaseScreenFragment parent chain, returning true only when it runs out
 * of parents before meeting a dialog or a listed live view.
 */
package app.core

import androidx.lifecycle.LifecycleOwner

fun LifecycleOwner.isOutsideLiveViews(livingTopLevelViews: Collection<BaseScreenFragment>): Boolean {
    var host = this
    while (host is BaseScreenFragment) {
        when {
            host.showsDialog -> return false
            host in livingTopLevelViews -> return false
            else -> {
                host = host.parentFragment ?: host.parentView
                    ?: return true
            }
        }
    }
    // An owner that is not a BaseScreenFragment counts as inside.
    return false
}
