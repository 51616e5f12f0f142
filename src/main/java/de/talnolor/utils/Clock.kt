package de.talnolor.utils

/**
 * The source of the current time for DateTimeUtils.
 */
fun interface Clock {
    fun currentTimeMillis(): Long
}
