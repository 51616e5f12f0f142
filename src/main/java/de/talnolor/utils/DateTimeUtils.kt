/*
 * Routes every current-time read and DateTime creation through one replaceable Clock, so setClock
 * changes the time for all later callers until setSystemClock restores it.
 */
package de.talnolor.utils

import org.joda.time.DateTime

object DateTimeUtils {
    private var clock: Clock = SystemClock()

    @JvmStatic
    val currentTimeMillis: Long
        get() = clock.currentTimeMillis()

    @JvmStatic
    fun newDateTime(): DateTime {
        return DateTime(clock.currentTimeMillis())
    }

    @JvmStatic
    fun setClock(newClock: Clock) {
        this.clock = newClock
    }

    @JvmStatic
    fun setSystemClock() {
        this.clock = SystemClock()
    }
}
