package app.core

/**
 * An event a view model posts to its screens; a Single carries one value, read with get().
 */
sealed class SIEvent<out T> {
    class Single<out T>(private val value: T) : SIEvent<T>() {
        fun get(): T = value
    }
}
