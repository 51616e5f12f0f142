/*
 * Wraps a GeoJSON shape with an optional title and url. Every style getter reads the "style"
 * object inside that JSON through GeoStyle, along with fallbackSrc.
 */
package de.talnolor.data

import app.core.GeoStyle
import app.core.ShapeStyle2
import org.json.JSONObject

class MapGeometry(
        val id: String,
        val geoJson: JSONObject,
        val title: String? = null,
        val url: String? = null,
        fallbackSrc: String? = null): ShapeStyle2 {

    private val style = GeoStyle(geoJson.optJSONObject(STYLE), fallbackSrc)

    /**
     * The hash is computed once, from the string forms of title, url, geoJson and id, so later
     * changes to the JSON object don't change equality. A null title or url enters the string as
     * "null".
     */
    private val hash = (title + url + geoJson + id).hashCode()

    override fun equals(other: Any?): Boolean {
        return other is MapGeometry && other.hash == hash
    }

    override fun hashCode(): Int = hash

    companion object {
        const val STYLE = "style"
    }

    override fun getIconResName(): String? {
        return style.iconResName
    }

    override fun getStrokeColor(): Int? {
        return style.strokeColor
    }

    override fun getStrokeWidth(): Int? {
        return style.strokeWidth
    }

    override fun getStrokeOpacity(): Double? {
        return style.strokeOpacity
    }

    override fun getFillColor(): Int? {
        return style.fillColor
    }

    override fun getFillOpacity(): Double? {
        return style.fillOpacity
    }

    override fun getZIndex(): Int? {
        return style.zIndex
    }
}
