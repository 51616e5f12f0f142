package app.core

/**
 * Whether the own position marker turns with the compass.
 */
enum class CompassMode {
    REGULAR,
    ACTIVE
}
