/*
 * Keeps one ViewModelStore per scope key, shared by every lifecycle owner that acquires that key.
 * Dialog owners and owners that are not BaseScreenFragments leave their scope on ON_DESTROY
 * through a subscriber, and the store is cleared once no owners remain. Non-dialog
 * BaseScreenFragment owners are dropped only when onResult applies EntryPruner to the scope
 * entries. Clearing the host clears every remaining store.
 */
package de.talnolor.app.dataflow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.core.BaseScreenFragment
import app.core.EntryPruner
import app.core.ResultListener
import java.util.Objects

/**
 * Manages lifecycle-scoped ViewModelStores and automatically clears them when
 * the last subscriber for a scope is no longer alive.
 */
class ScopedViewModelHost : ViewModel(), ResultListener {
    data class Scope(
        val owners: MutableSet<LifecycleOwner> = linkedSetOf(),
        val store: ViewModelStore = ViewModelStore()
    )

    private val scopes: MutableMap<String, Scope> = mutableMapOf()

    override fun onCleared() {
        super.onCleared()
        scopes.values.forEach { scope -> scope.store.clear() }
        scopes.clear()
    }

    /**
     * Returns (or creates) a ViewModelStore associated with the provided scope key.
     */
    @Synchronized
    fun acquireStore(owner: LifecycleOwner, scopeKey: String): ViewModelStore {
        Objects.toString(owner)
        val scope = scopes.getOrPut(scopeKey) { Scope() }
        // add returns false for an owner already in the set, so repeated calls for the same owner
        // register no second observer.
        if (scope.owners.add(owner)) {
            // A non-dialog BaseScreenFragment gets no destroy observer. Its scope is only pruned
            // through onResult.
            if (owner !is BaseScreenFragment || owner.showsDialog) {
                owner.lifecycle.addObserver(LifecycleScopedSubscriber(owner, scopeKey))
            }
        }
        return scope.store
    }

    @Synchronized
    override fun onResult(livingObservers: MutableList<BaseScreenFragment>) {
        scopes.entries.removeAll(EntryPruner(livingObservers))
    }

    inner class LifecycleScopedSubscriber(
        private val owner: LifecycleOwner,
        private val scopeKey: String
    ) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            releaseScope(this@ScopedViewModelHost, owner, scopeKey)
        }
    }

    companion object {
        private fun releaseScope(
            viewModelHost: ScopedViewModelHost,
            owner: LifecycleOwner,
            scopeKey: String
        ) {
            // Locks the host, the same monitor its @Synchronized methods use, so a release cannot
            // interleave with acquireStore or onResult.
            synchronized(viewModelHost) {
                Objects.toString(owner)
                // A scope already dropped by onResult or onCleared is ignored.
                val scope = viewModelHost.scopes[scopeKey] ?: return
                scope.owners.remove(owner)
                // The store is cleared only when the last owner leaves. For example, with two
                // owners on key "a", the first destroy leaves one owner, and the second clears the
                // store and drops the scope.
                if (scope.owners.isEmpty()) {
                    scope.store.clear()
                    viewModelHost.scopes.remove(scopeKey)
                }
            }
        }
    }
}
