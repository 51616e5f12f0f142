/*
 * Acts as a predicate on lifecycle owners, returning whatever isOutsideLiveViews reports for the
 * owner against the given collection of screen fragments.
 */
package app.core

import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerCheck(
    @Suppress("UNUSED_PARAMETER") tag: String,
    private val checkAgainst: Collection<BaseScreenFragment>
) : (LifecycleOwner) -> Boolean {
    override fun invoke(lifecycleOwner: LifecycleOwner): Boolean {
        val unhandledLiveData = lifecycleOwner.isOutsideLiveViews(checkAgainst)
        if (unhandledLiveData) {
            lifecycleOwner.toString()
        }
        return unhandledLiveData
    }
}
