/*
 * Models a push subscription for one line whose identity is only its id, carrying an optional
 * label and two optional CalendarTime settings; createCopy rebuilds these on a new instance and
 * passes it to copyTo.
 */
package app.core

/**
 * A push subscription for a single line, identified by its id.
 *
 * @param id the line id
 */
class LinePushAbo(
    override var id: String = "",
) : AbstractMonitorSubscription() {

    @JvmField
    var label: String? = null

    @JvmField
    var outboundSettings: CalendarTime? = null

    @JvmField
    var returnSettings: CalendarTime? = null

    override fun createCopy(): AbstractMonitorSubscription {
        val linePushAbo = LinePushAbo(id)
        linePushAbo.label = label
        linePushAbo.outboundSettings = outboundSettings?.let { CalendarTime(it) }
        linePushAbo.returnSettings = returnSettings?.let { CalendarTime(it) }
        return copyTo(linePushAbo)
    }

    /**
     * Label and both settings are ignored, so subscriptions with equal ids are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinePushAbo) return false

        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "LinePushAbo(id=$id)"
    }
}
