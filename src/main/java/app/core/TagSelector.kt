package app.core

/**
 * Uses each configuration's tag as its key.
 */
val TagSelector: (CombinedRequestConfig) -> String = { it.tag
}
