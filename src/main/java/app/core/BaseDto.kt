package app.core

import kotlinx.serialization.Serializable

/**
 * Body of an operation request sent to the sales platform ([EntitlementApi.createOperation]);
 * each subclass names its operation.
 */
@Serializable
sealed class BaseDto {
    abstract val operation: String
}
