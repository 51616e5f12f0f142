/*
 * Mutable style holder implementing TransportLine whose interface getters read fields with other
 * names; for example, getPriority returns lineWidth, getOrder returns color and isCancelled
 * returns visible. It can be built empty, from a StyledProductIcon, or by copying another
 * TransportLine, and a null argument leaves every default in place.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes

class PolylineStyle : TransportLine {
    var lineWidth = 0
    var outlineWidth = 0
    var color = 0
    override var lineStyle: TalnolorDataTypes.LineStyle? = TalnolorDataTypes.LineStyle.SOLID
    var outlineStyle: StyledProductIcon? = null
    var fillStyle: StyledProductIcon? = null
    @get:JvmName("zIndexValue")
    var zIndex = 0
    var visible = false
    constructor()
    /**
     * Copies the icon's priority, layer and order into the three int fields and keeps the icon
     * itself as outlineStyle.
     */
    constructor(icon: StyledProductIcon?) {
        if (icon == null) {
            return
        }
        lineWidth = icon.priority
        outlineWidth = icon.layer
        color = icon.order
        this.outlineStyle = icon
    }

    constructor(style: TransportLine?) {
        if (style == null) {
            return
        }
        lineWidth = style.priority
        outlineWidth = style.layer
        color = style.order
        lineStyle = style.lineStyle
        outlineStyle = style.operator
        fillStyle = style.direction
    }

    override fun getPriority(): Int = lineWidth

    override fun getLayer(): Int = outlineWidth

    override fun getOrder(): Int = color

    override val operator: StyledProductIcon?
        get() = outlineStyle

    override val direction: StyledProductIcon?
        get() = fillStyle

    override fun getZIndex(): Int = zIndex

    override val isCancelled: Boolean
        get() = visible

    /**
     * Compares against any TransportLine through SegmentStyleDefaults, so this can equal another
     * implementation.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is TransportLine) {
            TransportLine.TransportLineComparator.isSameLine(this, o)
        } else false
    }

    override fun hashCode(): Int {
        // Kotlin infix calls share one precedence and group from the left, so with 1, 2 and 4 this
        // gives ((1 xor 2) or 4) = 7 before lineStyle's hash is xored in.
        var hash = lineWidth xor outlineWidth or color xor lineStyle.hashCode()
        if (outlineStyle != null) {
            hash += outlineStyle.hashCode()
        }
        if (fillStyle != null) {
            hash += fillStyle.hashCode()
        }
        return hash
    }
}
