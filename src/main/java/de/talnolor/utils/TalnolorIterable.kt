/*
 * Adapts a size function and an index getter into a lazily evaluated Iterable whose iterator calls
 * size() again on every check.
 */
package de.talnolor.utils

class TalnolorIterable<T>(val size: () -> Int, val get: kotlin.Function1<kotlin.Int, T>) : Iterable<T> {

    fun asList() = this.toList()

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var index = 0
        override fun hasNext(): Boolean = index < size()
        // A null from get is thrown as IndexOutOfBoundsException.
        override fun next(): T = get(index++) ?: throw IndexOutOfBoundsException()
    }
}
