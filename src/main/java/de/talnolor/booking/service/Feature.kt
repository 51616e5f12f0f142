package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Represents the set of the available features.
 */
@Serializable
public enum class Feature {
    /**
     * Encoded by constant name, so renaming a constant changes its JSON value.
     */
    LARGE,
    ECO
}
