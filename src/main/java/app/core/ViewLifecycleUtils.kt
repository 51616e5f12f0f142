package app.core

import androidx.lifecycle.LifecycleOwner

/**
 * True only if the parent chain ends before reaching a shown dialog or a listed view.
 */
fun LifecycleOwner.isOutsideLiveViews(livingTopLevelViews: Collection<BaseDialogFragment>): Boolean {
    var host = this
    while (host is BaseDialogFragment) {
        when {
            host.showsDialog -> return false
            host in livingTopLevelViews -> return false
            else -> {
                host = host.parentFragment ?: host.parentView
                    ?: return true
            }
        }
    }
    // An owner that is not a BaseDialogFragment counts as inside.
    return false
}
