package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a mobile entitlement provider.
 * @property iconUrl URL of the provider's icon.
 * @property id Identifier of the entitlement provider.
 * @property name Name of the entitlement provider.
 */
@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementProvider")
public class MobileEntitlementProvider(public val iconUrl: String? = null, public val id: String? = null, public val name: String? = null) {
    /**
     * Equality compares iconUrl, id and name by value, so two providers with all three fields null
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MobileEntitlementProvider) return false

        if (iconUrl != other.iconUrl) return false
        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Hashes the same three fields as equals, with null counting as 0, so equal providers always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = iconUrl?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "MobileEntitlementProvider(iconUrl=$iconUrl, id=$id, name=$name)"
}
