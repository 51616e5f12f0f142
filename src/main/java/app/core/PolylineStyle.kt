package app.core

import de.talnolor.data.TalnolorDataTypes

class PolylineStyle : TransportLine {
    private var lineWidth = 0
    private var outlineWidth = 0
    private var color = 0
    private var lineStyle = TalnolorDataTypes.LineStyle.SOLID
    private var outlineStyle: StyledProductIcon? = null
    private var fillStyle: StyledProductIcon? = null
    private var zIndex = 0
    /**
     * Every new style starts invisible with zIndex 0 until setVisible and setZIndex are called.
     */
    private var visible = false
    constructor()
    constructor(icon: StyledProductIcon?) {
        // A null icon leaves all defaults: zero widths and color, solid line, no outline or fill.
        if (icon == null) {
            return
        }
        lineWidth = icon.priority
        outlineWidth = icon.layer
        color = icon.order
        this.outlineStyle = icon
    }

    /**
     * zIndex and visibility are not copied, so a copy starts at zIndex 0 and invisible.
     */
    constructor(style: TransportLine?) {
        if (style == null) {
            return
        }
        lineWidth = style.lineWidth
        outlineWidth = style.outlineWidth
        color = style.color
        lineStyle = style.lineStyle
        outlineStyle = style.outlineStyle
        fillStyle = style.fillStyle
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setLineWidth(lineWidth: Int) {
        this.lineWidth = lineWidth
    }

    fun setOutlineWidth(outlineWidth: Int) {
        this.outlineWidth = outlineWidth
    }

    fun setLineStyle(lineStyle: TalnolorDataTypes.LineStyle) {
        this.lineStyle = lineStyle
    }

    fun setOutlineStyle(outlineStyle: StyledProductIcon?) {
        this.outlineStyle = outlineStyle
    }

    fun setFillStyle(fillStyle: StyledProductIcon?) {
        this.fillStyle = fillStyle
    }

    fun setZIndex(zIndex: Int) {
        this.zIndex = zIndex
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun getLineWidth(): Int {
        return lineWidth
    }

    override fun getOutlineWidth(): Int {
        return outlineWidth
    }

    override fun getOutlineStyle(): StyledProductIcon? {
        return outlineStyle
    }

    override fun getColor(): Int {
        return color
    }

    override fun getFillStyle(): StyledProductIcon? {
        return fillStyle
    }

    override fun getLineStyle(): TalnolorDataTypes.LineStyle {
        return lineStyle
    }

    override fun getZIndex(): Int {
        return zIndex
    }

    override fun isVisible(): Boolean {
        return visible
    }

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
        // Infix calls share one precedence and run left to right: ((lineWidth xor outlineWidth) or
        // color) xor lineStyle hash, e.g. 1 xor 2 = 3, 3 or 4 = 7. zIndex and visibility are not
        // hashed.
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
