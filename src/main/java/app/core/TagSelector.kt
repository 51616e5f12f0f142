package app.core

/**
 * Uses each configuration's name as its key.
 */
val TagSelector: (CombinedRequestConfig) -> String = { it.name
}
