/*
 * Holds one mutable parameters object and publishes it to a LiveData, running overridable hooks
 * before and after each publish.
 */
package app.core

import androidx.lifecycle.MutableLiveData

open class ObservableParams<T : RequestParams2>(initialValue: T, private val copyFunction: (T) -> T) {
    private var current = initialValue
    private val liveData = MutableLiveData(copyFunction(initialValue))
    val publicLiveData = liveData

    open fun beforeUpdate(value: T) {}
    open fun afterUpdate(value: T) {}

    val value: T
        get() = copyFunction(current)

    /**
     * Stores copyFunction's result, and postValue delivers it later on the main thread, so
     * observers may see it after afterUpdate has already run.
     */
    fun update(requestParams: T) {
        current = copyFunction(requestParams)
        beforeUpdate(current)
        liveData.postValue(current)
        afterUpdate(current)
    }

    /**
     * The change is applied to the held object itself, then sent through update so hooks and
     * observers run as for a replacement.
     */
    fun modify(modification: (T) -> Unit) {
        modification(current)
        update(current)
    }
}
