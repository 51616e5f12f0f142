package de.talnolor.utils

/**
 * The device's real clock.
 */
class SystemClock : Clock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
