/*
 * Serializable tariff group node holding a name, a description (serialized under "desc"), an icon,
 * tariff definitions that serve as its TreeNode children, and message entries. Messages default to
 * an empty list; then getMessageCount is 0 and getMessage returns null for any index, as it does
 * for any out-of-range index.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.tariff.TariffGroup")
class TariffGroup(
        val name: String?,
        @SerialName("desc")
        val description: String?,
        private val tariffDefinitions: List<TariffDefinition>,
        val icon: String?,
        private val messages: List<MessageEntry?> = ArrayList()
): TreeNode {

    override fun getChildren() = tariffDefinitions
    override fun getMessageCount() = messages.size
    override fun getMessage(index: Int) = messages.getOrNull(index)

    val tariffDefinitionList get() = tariffDefinitions

    /**
     * Folds all five fields together with the 31-multiplier scheme, counting null strings as 0, so
     * groups that are equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + tariffDefinitions.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + messages.hashCode()
        return result
    }

    override fun toString(): String {
        return "TariffGroup(name=$name, desc=$description, tariffDefinitions=$tariffDefinitions, icon=$icon, messages=$messages)"
    }

    /**
     * Compares all five fields in turn, with the lists compared element by element; the same
     * instance short-circuits to true.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is TariffGroup)
            return false

        if (name != other.name)
            return false
        if (description != other.description)
            return false
        if (tariffDefinitions != other.tariffDefinitions)
            return false
        if (icon != other.icon)
            return false
        if (messages != other.messages)
            return false

        return true
    }
}
