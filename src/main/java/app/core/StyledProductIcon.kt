/*
 * Holds how a product icon is drawn: optional icon and background resources, three colors, a z
 * index, short and long text and a shape, all serializable. Its ZIndexed methods read these fields
 * directly, with order taken from borderColor, priority from foregroundColor and layer from
 * backgroundColor.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.StyledProductIcon")
data class StyledProductIcon(
    val iconResource : String? = null,
    val backgroundResource : String? = null,
    val foregroundColor: Int = 0,
    /**
     * Background color.
     */ val backgroundColor: Int = 0,
    /**
     * Border color.
     */ val borderColor : Int = 0,
    @get:JvmName("zIndexValue") val zIndex: Int = 0,
    val shortText: String? = null,
    val longText: String? = null,
    val shape: ShapeType? = null
) :
    ZIndexed {
    override fun getZIndex(): Int = zIndex

    override fun getOrder(): Int = borderColor

    override fun getPriority(): Int = foregroundColor

    override fun getLayer(): Int = backgroundColor

    companion object {
        /**
         * Creates an icon whose values not given are taken from [base], or default to empty values.
         */
        fun create(
            base: StyledProductIcon? = null,
            iconResource: String? = base?.iconResource,
            backgroundResource: String? = base?.backgroundResource,
            foregroundColor: Int? = base?.foregroundColor,
            backgroundColor: Int? = base?.backgroundColor,
            borderColor: Int? = base?.borderColor,
            zIndex: Int? = base?.zIndex,
            shortText: String? = base?.shortText,
            longText: String? = base?.longText,
            shape: ShapeType? = base?.shape
        ): StyledProductIcon = StyledProductIcon(
            iconResource,
            backgroundResource,
            foregroundColor ?: 0,
            backgroundColor ?: 0,
            borderColor ?: 0,
            zIndex ?: 0,
            shortText,
            longText,
            shape
        )
    }
}
