/*
 * Holds a possibly null calendar time together with a flag for whether it is a departure time,
 * with value equality over both fields.
 */
package app.core

class ConnectionDateParams(
	val date: CalendarTime?,
	val isDeparture: Boolean,
) {
	override fun toString(): String {
		return "ConnectionRequestParamsDate(date=" + date + ", isDeparture=" + isDeparture + ')'
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ConnectionDateParams) return false
		if (date != other.date) return false
		if (isDeparture != other.isDeparture) return false
		return true
	}

	override fun hashCode(): Int {
		// A null date hashes to 0, because Kotlin's hashCode on a nullable receiver returns 0 for
		// null.
		var result = date.hashCode()
		result = 31 * result + if (isDeparture) 1 else 0
		return result
	}
}
