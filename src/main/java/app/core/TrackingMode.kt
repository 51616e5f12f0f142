package app.core

/**
 * Whether the live map camera follows a journey or is moved freely.
 */
enum class TrackingMode {
    FOLLOW,
    FREE
}
