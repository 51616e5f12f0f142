/*
 * Ignores the new Boolean and only runs the given callback.
 */
package de.talnolor.map.viewmodel

class LocationSearchOptionObserver(private val callback: () -> Unit) : (Boolean?) -> Unit {

    override fun invoke(value: Boolean?) = callback()

}
