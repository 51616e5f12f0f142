package app.core

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import de.talnolor.app.dataflow.ScopedViewModelHost

/**
 * ViewModel stores shared by the screens of one scope (key "ScopedViewModels.scopeName" in their
 * arguments); they live in the activity's ScopedViewModelHost while an owner of the scope lives.
 */
object ViewModelResolver {

    /** The scope key of a screen of its own. */
    @JvmStatic
    fun fragmentKey(fragment: Fragment): String = fragment.javaClass.name + "@" + System.identityHashCode(fragment)

    /** The store of the scope [key] (the owner's own scope when null), held by [owner]. */
    @JvmStatic
    fun scopedStore(activity: ComponentActivity, owner: LifecycleOwner, key: String?): ViewModelStore =
        ViewModelProvider(activity).get(ScopedViewModelHost::class.java)
            .acquireStore(owner, key ?: owner.javaClass.name + "@" + System.identityHashCode(owner))

    @JvmStatic
    fun getScopedProvider(activity: ComponentActivity, owner: LifecycleOwner, scopeName: String?): ViewModelProvider =
        ViewModelProvider(scopedStore(activity, owner, scopeName), ViewModelProvider.AndroidViewModelFactory(activity.application))

    @JvmStatic
    fun fragmentProvider(fragment: Fragment): ViewModelProvider =
        getScopedProvider(fragment.requireActivity(), fragment, fragmentKey(fragment))
}
