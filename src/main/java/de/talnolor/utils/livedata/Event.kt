/*
 * Wraps a value that each scope string can consume once: consume returns the content the first
 * time per scope and null afterwards, while peek always returns it.
 */
package de.talnolor.utils.livedata

class Event<T>(@JvmField val content: T) {

    @JvmField
    val consumedScopes: HashSet<String> = HashSet()

    @JvmOverloads
    fun consume(scope: String = ""): T? {
        if (isConsumed(scope)) {
            return null
        }
        consumedScopes.add(scope)
        return content
    }

    @JvmOverloads
    fun isConsumed(scope: String = ""): Boolean {
        return consumedScopes.contains(scope)
    }

    fun peek(): T {
        return content
    }
}
