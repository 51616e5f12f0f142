/*
 * Extension functions that deliver the payload of a LiveData holding Event wrappers, either
 * through consume(scope), where the observer runs only when consume returns non-null, or through
 * peek without consuming. Each observe variant registers a wrapping observer with the
 * LifecycleOwner. The Until and Next variants remove that wrapper themselves, after the condition
 * holds or after the first delivery. setEvent and postEvent wrap a value, or Unit, in a new Event
 * before setValue or postValue.
 */
@file:JvmName("EventKt")

package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * The wrapper is returned because it, not the given observer, is what LiveData holds, so it must
 * be passed to removeObserver.
 */
public fun <T> LiveData<Event<T>>.observeEvent(lifecycleOwner: LifecycleOwner, scope: String = "", observer: Observer<T>): Observer<Event<T>> {
    val eventObserver = Observer<Event<T>> { event -> event?.consume(scope)?.let { observer.onChanged(it) } }
    observe(lifecycleOwner, eventObserver)
    return eventObserver
}

public fun <T> LiveData<Event<T>>.observeContent(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Observer<Event<T>> {
    // Delivers the content without consuming it
    val eventObserver = Observer<Event<T>> { event -> observer.onChanged(event.peek()) }
    observe(lifecycleOwner, eventObserver)
    return eventObserver
}

public fun <T> LiveData<Event<T>>.observeEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Observer<Event<T>> =
        observeEvent(lifecycleOwner, "", observer)

/**
 * Returns Unit, so the wrapper can only be removed by the condition or by the lifecycle ending.
 */
public fun <T> LiveData<Event<T>>.observeEventUntil(lifecycleOwner: LifecycleOwner, scope: String = "", condition: (T) -> Boolean, observer: Observer<T>): Unit =
        observe(lifecycleOwner, object : Observer<Event<T>> {
            override fun onChanged(event: Event<T>?) {
                event?.consume(scope)?.let { t ->
                    observer.onChanged(t)
                    if (condition(t)) {
                        // Removal happens only after the triggering value has been delivered, so
                        // the value that satisfies the condition still reaches the observer.
                        this@observeEventUntil.removeObserver(this)
                    }
                }
            }
        })

public fun <T> LiveData<Event<T>>.observeEventUntil(lifecycleOwner: LifecycleOwner, condition: (T) -> Boolean, observer: Observer<T>): Unit =
        observeEventUntil(lifecycleOwner, "", condition, observer)

public fun <T> LiveData<Event<T>>.observeNextEvent(lifecycleOwner: LifecycleOwner, scope: String = "", observer: Observer<T>): Unit {
    // Consume the pending event so that only the next one is delivered
    value?.consume(scope)
    // LiveData replays the current value on observe, and the consume above should leave nothing to
    // deliver for this scope.
    observe(lifecycleOwner, object : Observer<Event<T>> {
        override fun onChanged(event: Event<T>?) {
            event?.consume(scope)?.let { t ->
                this@observeNextEvent.removeObserver(this)
                observer.onChanged(t)
            }
        }
    })
}

public fun <T> LiveData<Event<T>>.observeNextEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Unit =
        observeNextEvent(lifecycleOwner, "", observer)

public fun <T> MutableLiveData<Event<T>>.setEvent(value: T) = setValue(Event(value))

public fun MutableLiveData<Event<Unit>>.setEvent() = setValue(Event(Unit))

public fun <T> MutableLiveData<Event<T>>.postEvent(value: T) = postValue(Event(value))

public fun MutableLiveData<Event<Unit>>.postEvent() = postValue(Event(Unit))
