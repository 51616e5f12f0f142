package app.core

import androidx.lifecycle.MutableLiveData

/**
 * getValue returns a copy, so callers cannot change the stored value. modify mutates it in place
 * and then republishes it.
 */
open class ObservableParams<T : RequestParams2>(initialValue: T, private val copyFunction: (T) -> T) {
    private var value = initialValue
    private val liveData = MutableLiveData(copyFunction(initialValue))
    val publicLiveData = liveData

    open fun beforeUpdate(value: T) {}
    open fun afterUpdate(value: T) {}

    fun getValue() = copyFunction(value)

    fun update(requestParams: T) {
        value = copyFunction(requestParams)
        beforeUpdate(value)
        // postValue delivers on the main thread later, possibly after afterUpdate. Several quick
        // updates may reach observers only as the last one.
        liveData.postValue(value)
        afterUpdate(value)
    }

    fun modify(modification: (T) -> Unit) {
        modification(value)
        update(value)
    }
}
