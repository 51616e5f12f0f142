package app.core

/**
 * The e-mobility booking module a BookingContainerFragment runs; keeps the history messages of its
 * rides, newest last.
 */
class EMobilModule {
    val history = mutableListOf<String>()
}
