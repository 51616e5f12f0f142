/*
 * Returns the cached value, or produces, stores and returns one on a miss.
 */
package de.talnolor.utils

import android.util.LruCache

inline fun <Key, Value> LruCache<Key, Value>.getOrPut(key: Key, valueProducer: () -> Value): Value =
  get(key) ?: valueProducer().also { put(key, it) }
