@file:JvmName("CollectionsUtilsKt")

package de.talnolor.utils

import android.util.SparseArray

/**
 * The value stored for [key]; otherwise the supplier's value, which is stored. When the supplier
 * throws, [fallback] is returned and nothing is stored.
 */
fun <T> getOrPutCatching(cache: SparseArray<T>, key: Int, fallback: T, supplier: () -> T): T {
    cache.get(key)?.let { return it }
    return try {
        supplier().also { cache.put(key, it) }
    } catch (e: Exception) {
        fallback
    }
}
