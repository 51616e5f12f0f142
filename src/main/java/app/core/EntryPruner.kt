/*
 * Serves as a predicate over scoped view-model entries. It strips the owners that
 * OwnerRemovalPredicate matches for the entry's key, and clears the scope's store once no owners
 * remain. It returns whether the scope is now ownerless.
 */
package app.core

import de.talnolor.app.dataflow.ScopedViewModelHost

class EntryPruner(filters: List<BaseScreenFragment>) : (Map.Entry<String, ScopedViewModelHost.Scope>) -> Boolean {
    val filters: Collection<BaseScreenFragment> = filters

    override fun invoke(entry: Map.Entry<String, ScopedViewModelHost.Scope>): Boolean {
        val key = entry.key
        val value = entry.value

        // The removal mutates the scope's own owner collection in place.
        val remindList = value.owners.apply {
            removeAll(OwnerRemovalPredicate(key, filters))
        }

        if (remindList.isEmpty()) {
            value.store.clear()
        }

        return remindList.isEmpty()
    }
}
