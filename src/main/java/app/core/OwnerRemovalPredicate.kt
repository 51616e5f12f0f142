package app.core

import androidx.lifecycle.LifecycleOwner

/**
 * Matches the owners of the scope [key] that are no longer among the [living] screens.
 */
class OwnerRemovalPredicate(
    private val key: String,
    private val living: Collection<BaseScreenFragment>
) : (LifecycleOwner) -> Boolean {
    override fun invoke(owner: LifecycleOwner): Boolean = owner.isOutsideLiveViews(living)
}
