/*
 * Supplies a view model store whenever it is invoked, resolved from the fragment's host activity,
 * the fragment and the tag. It must run only while the fragment is attached, because
 * requireActivity throws otherwise.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

internal class FragmentViewModelLazy(
    private val fragment: Fragment,
    private val tag: String
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val activity = fragment.requireActivity()
        return ViewModelResolver.scopedStore(activity, fragment, tag)
    }
}
