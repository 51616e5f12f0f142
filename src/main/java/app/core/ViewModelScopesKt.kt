/*
 * Gives each fragment instance a ViewModel store held by its activity rather than by the fragment.
 * A ScopedViewModelHost is kept in the activity's own ViewModelStore, and it hands out a store per
 * lifecycle owner and key.
 */
@file:JvmName("ViewModelScopesKt")

package app.core

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import de.talnolor.app.dataflow.ScopedViewModelHost

/**
 * Uses the activity's default factory, so fragment-scoped ViewModels are created the same way as
 * activity ones.
 */
fun BaseScreenFragment.fragmentProvider(): ViewModelProvider =
    fragmentProviderWithFactory(requireActivity().defaultViewModelProviderFactory)

fun BaseScreenFragment.fragmentProviderWithFactory(factory: ViewModelProvider.Factory):
        ViewModelProvider =
    ViewModelProvider(fragmentStore(), factory)

/**
 * The hex identity hash identifies the instance; for example, hash 255 gives "ff". Identity hashes
 * are not guaranteed unique, so two instances can share a key.
 */
fun Fragment.fragmentKey(): String =
    Integer.toHexString(System.identityHashCode(this))

fun Fragment.fragmentStore(): ViewModelStore {
    val activity = requireActivity()
    return storeForFragment(activity)
}

fun Fragment.storeForFragment(activity: ComponentActivity): ViewModelStore =
    activity.scopedStore(this, fragmentKey())

fun FragmentActivity.scopedProvider(owner: LifecycleOwner, scopeKey: String): ViewModelProvider =
    ViewModelProvider(scopedStore(owner, scopeKey), defaultViewModelProviderFactory)

/**
 * The host is created once per activity in its ViewModelStore, and later calls reuse it.
 */
fun ComponentActivity.scopedStore(owner: LifecycleOwner, scopeKey: String): ViewModelStore =
    ViewModelProvider(this)
        .get(ScopedViewModelHost::class.java)
        .acquireStore(owner, scopeKey)
