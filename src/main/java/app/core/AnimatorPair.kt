package app.core

/**
 * Two animations run together when the map is expanded or collapsed.
 */
data class AnimatorPair(@JvmField val first: AnimatorFactory, @JvmField val second: AnimatorFactory)
