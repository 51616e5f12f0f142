/*
 * Wraps an optional usage price DTO, exposing its value and currency. Equality and hash depend
 * only on the DTO, so two instances with null DTOs are equal and hash to 0.
 */
package app.core

class UsagePrice(private val usagePriceDto: UsagePriceDto?) {
    val price: Int? = usagePriceDto?.value
    val label: String? = usagePriceDto?.currency

    override fun toString() = "UsagePrice(usagePriceDto=$usagePriceDto)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is UsagePrice) {
            if (usagePriceDto != other.usagePriceDto) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int = usagePriceDto?.hashCode() ?: 0
}
