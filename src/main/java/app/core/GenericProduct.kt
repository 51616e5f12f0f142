/*
 * Holds a product's line, journey and operator data as a mutable, serializable value. It can be
 * copied from any Product and compares by class and name only. The copy constructor carries
 * message ids over only when the source is itself this type, and the message lookups always report
 * none.
 */
package app.core

import de.talnolor.data.Product
import kotlinx.serialization.Serializable

/**
 * Generic product implementation.
 */
@Suppress("SerializableCheck")
@Serializable
class GenericProduct(
    override var name: String? = null,
    override var id: String? = null,
    override val shortName: String? = null,
    override val icon: StyledProductIcon,
    override val lineId: String? = null,
    override var lineNumber: String? = null,
    override val journeyNumber: String? = null,
    override var category: String? = null,
    override var productClass: Int = 0,
    override val adminCode: String? = null,
    override var operator: Operator? = null,
    override var statistics: Statistics? = null,
    private var himMessageIds: List<String> = emptyList()
) : Product, java.io.Serializable {

    /**
     * Copies every field from another Product; a missing icon becomes a default StyledProductIcon
     * because icon here is non-null.
     */
    constructor(product: Product): this(
        name = product.name,
        id = product.id,
        shortName = product.shortName,
        icon = product.icon ?: StyledProductIcon(),
        lineId = product.lineId,
        lineNumber = product.lineNumber,
        journeyNumber = product.journeyNumber,
        category = product.category,
        productClass = product.productClass,
        adminCode = product.adminCode,
        operator = product.operator,
        statistics = product.statistics,
        himMessageIds = (product as? GenericProduct)?.himMessageIds ?: emptyList()
    )

    fun setHimMessageIds(himMessageIds: List<String>) {
        this.himMessageIds = himMessageIds
    }

    fun getHimMessageIds(): List<String> = himMessageIds

    /**
     * Two products match when productClass and name agree, ignoring ids, line and operator; a null
     * name matches only a null name.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Product) {
            return false
        }
        if (productClass != other.productClass) {
            return false
        }
        return if (name == null) other.name == null else name == other.name
    }

    /**
     * Uses the same two fields as equals so that equal products hash alike; for example, class 2
     * with a null name gives 34.
     */
    override fun hashCode(): Int {
        var hash = 0
        hash += 17 * productClass
        val name = name
        if (name != null) {
            hash += 1109 * name.hashCode()
        }
        return hash
    }

    override fun toString(): String {
        return name ?: super.toString()
    }

    override fun getMessage(index: Int): MessageEntry? {
        return null
    }

    override fun getMessageCount(): Int {
        return 0
    }

    companion object {
        private const val serialVersionUID = 3457732098314354725L
    }
}
