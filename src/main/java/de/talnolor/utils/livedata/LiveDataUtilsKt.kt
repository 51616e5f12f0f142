/*
 * Helpers for combining LiveData sources. multiMapLiveData feeds two or three sources into a
 * MediatorLiveData and reruns the map whenever any source emits. The infix and builds a Boolean
 * result on top of it, and observeNonNull drops null values.
 */
@file:JvmName("LiveDataUtilsKt")

package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

public fun <T> LiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Unit = observe(lifecycleOwner) { it?.let { observer.onChanged(it) } }

/**
 * A null or missing value counts as false, so true and null gives false.
 */
public infix fun LiveData<out Boolean>.and(other: LiveData<out Boolean>): LiveData<Boolean> = multiMapLiveData(this, other) { a: Boolean?, b: Boolean? -> a == true && b == true }

public fun <T1, T2, R> multiMapLiveData(source1: LiveData<out T1>, source2: LiveData<out T2>, map: (T1?, T2?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    // The emitting source's value arrives as it, while the other is read from value and stays null
    // until that source has a value, so map must handle nulls.
    result.addSource(source1) { result.value = map(it, source2.value) }
    result.addSource(source2) { result.value = map(source1.value, it) }
    return result
}

public fun <T1, T2, T3, R> multiMapLiveData(source1: LiveData<out T1>, source2: LiveData<out T2>, source3: LiveData<out T3>, map: (T1?, T2?, T3?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(source1) { result.value = map(it, source2.value, source3.value) }
    result.addSource(source2) { result.value = map(source1.value, it, source3.value) }
    result.addSource(source3) { result.value = map(source1.value, source2.value, it) }
    return result
}
