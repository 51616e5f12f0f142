package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.core.JourneyStopItem
import app.core.PolylineStyle
import app.core.StyledProductIcon
import app.core.TransportLine
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Product
import java.util.LinkedList
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Retrieves resources (e.g. colors, icons) for a given product.
 */
public open class ProductResourceProvider(
    @JvmField protected val context: Context,
    style: StyledProductIcon?,
    private var productKey: String?
) {
    /**
     * This is assigned in init from the constructor argument, with a default StyledProductIcon
     * when that argument is null.
     */
    private val style: StyledProductIcon
    private val smallIconSize: Int = context.resources.getDimensionPixelSize(R.dimen.haf_prod_icon_small_size)
    /**
     * This is fixed at construction. When no key was given, the drawable lookups return null or 0
     * and never fall back to the default key.
     */
    private val noProductKey = productKey == null

    /**
     * @param context
     * The current context. used to access resources
     * @param style
     * a style dictating which resources to use.
     * The class assumes that all null-values are filled in already
     */
    public constructor(context: Context, style: StyledProductIcon?) : this(context, style ?: StyledProductIcon(), style?.iconResource)

    /**
     * @param context
     * The current context. used to access resources
     * @param productKey
     * the product key representing the product that could not be found.
     * It is assumed that the product should be listed in the main icon list,
     * not the map specific icons
     */
    public constructor(context: Context, productKey: String?) : this(context, initStyle(context, null), productKey)

    /**
     * @param context
     * The current context. used to access resources
     * @param conSection
     * a connection section.
     * The product details are copied and resources are retrieved based on these details
     */
    public constructor(context: Context, conSection: JourneyStopItem) : this(context, initStyle(context, conSection.icon))

    /**
     * @param context
     * The current context. used to access resources
     * @param product
     * a product
     * The product style is extracted and resources are resolved with the values from this product
     */
    public constructor(context: Context, product: Product) : this(context, initStyle(context, product.icon))

    /**
     * The first name that resolves wins, so the order is product-specific before default and map
     * before plain. For example, key "Bus" with map=true gives haf_map_bus, haf_bus,
     * haf_map_<default>, haf_<default>. Locale.ROOT keeps the lowercasing independent of the
     * device language.
     */
    private fun getResourceKeys(map: Boolean): LinkedList<String> {
        val list = LinkedList<String>()
        if (productKey != null) {
            if (map) list.add("haf_map_" + productKey!!.lowercase(Locale.ROOT))
            list.add("haf_" + productKey!!.lowercase(Locale.ROOT))
        }
        val defaultKey = context.getString(R.string.haf_prodkey_default)
        if (map) list.add("haf_map_$defaultKey")
        list.add("haf_$defaultKey")
        return list
    }

    /**
     * @return a color suited for this product as background color,
     * This returns the fallback-fill color at most.
     */
    public val backgroundColor: Int
        get() = style.layer.takeIf { it != 0 } ?: run {

            // A layer color of 0 counts as unset. Only then is the first color resource among the
            // product and default names used.
            val id = getResourceKeys(false).firstNotNullOfOrNull {
                context.resources.getIdentifier(
                    it,
                    "color",
                    context.packageName
                ).takeIf { i -> i != 0 }
            } ?: 0

            ContextCompat.getColor(context, id)
        }

    /**
     * @return the name of the resource representing the background for this product
     */
    public open val backgroundResourceKey: String?
        get() = style.backgroundResource

    /**
     * Returns a bitmap of the drawable repesenting this product, scaled to the given max height
     *
     * @param maxHeight the max height of the drawable in pixels
     * @return a bitmap representing the product
     */
    public fun getBitmap(maxHeight: Int): Bitmap? {
        val drawable = drawable ?: return null
        var result = drawable.toBitmap()
        if (result.height > maxHeight) {
            // Only bitmaps taller than maxHeight are scaled, keeping the aspect ratio, and smaller
            // ones are never enlarged. For example, 120x80 with maxHeight 40 gives factor 0.5 and
            // 60x40.
            val scaleFactor = maxHeight.toFloat() / result.height
            result = Bitmap.createScaledBitmap(
                result,
                (scaleFactor * result.width).roundToInt(),
                (scaleFactor * result.height).roundToInt(),
                true
            )
        }
        return result
    }

    /**
     * @return a color suited for this product as color of a border around
     * text elements.
     * or [Color.TRANSPARENT] if none exists
     */
    public val borderColor: Int
        get() = style.borderColor

    /**
     * @return a [Drawable] instance representing this product or `null`
     * if none could be found
     */
    public val drawable: Drawable?
        get() {
            // With no product key this returns null even if a default drawable exists.
            if (noProductKey) return null
            val id = getResourceKeys(false).firstNotNullOfOrNull {
                context.resources.getIdentifier(
                    it,
                    "drawable",
                    context.packageName
                ).takeIf { it != 0 }
            } ?: 0

            // getIdentifier returns 0 for names with no resource, so 0 means nothing matched.
            return if (id != 0) {
                ContextCompat.getDrawable(
                        context,
                        id
                    ).invalidateVectorCache()
            } else {
                null
            }
        }

    /**
     * @return the resource id of the drawable for this product or 0
     * if none could be found
     */
    public fun getDrawableResourceId(): Int {
        if (noProductKey) return 0
        return getResourceKeys(false).firstNotNullOfOrNull {
            context.resources.getIdentifier(
                it,
                "drawable",
                context.packageName
            ).takeIf { i -> i != 0 }
        } ?: 0
    }

    /**
     * @return a color suited for this product as standard fill color.
     * This can return the signet color as well
     */
    public val foregroundColor: Int
        get() = style.foregroundColor

    /**
     * @return the resource id of an optional drawable representing
     * the that could not be found.
     * It is assumed that the product should be used on a map representation
     * for 0 if no resource exists
     */
    public fun getMapDrawableResourceId(): Int {
        // This uses the same order as getDrawableResourceId, but each haf_map_ name is tried
        // before its plain name.
        if (noProductKey) return 0
        return getResourceKeys(true).firstNotNullOfOrNull {
            context.resources.getIdentifier(
                it,
                "drawable",
                context.packageName
            ).takeIf { i -> i != 0 }
        } ?: 0
    }

    /**
     * This returns a shape drawable if configured at all.
     *
     * @param fallbackColor color to use if no custom color is set
     * @return a drawable representing this product or `null` if none was configured
     */
    public fun getShapeDrawable(fallbackColor: Int): Drawable? {
        val shape = style.shape ?: return null
        val res = context.resources
        // The name is built from the shape name in lowercase, as haf_icon_shape_<shape>.
        val resId = res.getIdentifier(
            "haf_icon_shape_" + shape.name.lowercase(Locale.ROOT),
            "drawable",
            context.packageName
        )
        if (resId <= 0) return null
        // A layer color of 0 counts as unset here, as in backgroundColor.
        val color = style.layer.takeIf { it != 0 } ?: fallbackColor
        val drawable = ContextCompat.getDrawable(context, resId)
        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the shape's outline
        // and transparency stay.
        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    /**
     * @return a bitmap of the drawable for this product or `null`
     * if none could be found
     */
    public fun getSmallBitmap(): Bitmap? {
        return if (noProductKey) null else context.getScaledBitmapOrNull(getDrawableResourceId(),
            smallIconSize)
    }

    /**
     * @param lineStyle the origin line style
     * @return a [TransportLine] styled with the colors of this product
     */
    public fun makeStyledLineFromStyledIcon(lineStyle: TalnolorDataTypes.LineStyle): TransportLine {
        val polyStyle = PolylineStyle()
        polyStyle.lineStyle = lineStyle
        polyStyle.lineWidth = foregroundColor
        polyStyle.outlineWidth = (if (backgroundColor == Color.WHITE) foregroundColor else backgroundColor)
        polyStyle.color = borderColor
        polyStyle.outlineStyle = StyledProductIcon.create(
            style,
            iconResource = if (noProductKey) null else productKey,
            foregroundColor = foregroundColor,
            backgroundColor = backgroundColor,
            borderColor = borderColor
        )
        return polyStyle
    }

    public companion object {
        /**
         * @param context The current context. Used to access resources
         * @return a [ProductResourceProvider] backed by walk string of context as ProductKey
         */
        public fun getWalkResources(context: Context): ProductResourceProvider {
            return ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_walk))
        }

        /**
         * @param context The current context. Used to access resources
         * @return a [ProductResourceProvider] backed by default string of context as ProductKey
         */
        @JvmStatic
        public fun getDefaultResources(context: Context): ProductResourceProvider {
            return ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_default))
        }

        /**
         * @param context The current context. Used to access resources
         * @return a [ProductResourceProvider] backed by walk string of context as ProductKey
         */
        @JvmStatic
        public fun getChangeResources(context: Context): ProductResourceProvider {
            return ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_walk))
        }
    }

    init {
        this.style = style ?: StyledProductIcon()
    }
}

/**
 * This is a top-level function so the delegating constructors can call it before an instance
 * exists. When the color-filled style has priority 0, it is rebuilt with the signet text color as
 * foreground.
 */
private fun initStyle(context: Context, js: StyledProductIcon?) : StyledProductIcon =
    StyledProductIcon.create(js).takeIf {
            it.priority != 0
        } ?: StyledProductIcon.create(js, foregroundColor = ContextCompat.getColor(context, R.color.haf_product_signet_text))
