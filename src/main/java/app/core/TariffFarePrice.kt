/*
 * A serializable price whose amount and currency may both be null; equality, hashing and text
 * output all depend only on those two fields.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("de.talnolor.data.TariffFarePrice")
@Serializable
class TariffFarePrice(
        val amount: Int? = null,
        val currency: String? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffFarePrice) return false

        if (this.amount != other.amount) return false
        if (this.currency != other.currency) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, amount 5 with no currency gives 5 * 31 + 0 = 155.
        return (this.amount?.hashCode() ?: 0) * 31 + (this.currency?.hashCode() ?: 0)
    }

    /**
     * For example, amount 5 with no currency prints "TariffFarePrice(amount=5, currency=null)".
     */
    override fun toString(): String =
            StringBuilder("TariffFarePrice(amount=")
                    .append(amount)
                    .append(", currency=")
                    .append(this.currency)
                    .append(')')
                    .toString()

}
