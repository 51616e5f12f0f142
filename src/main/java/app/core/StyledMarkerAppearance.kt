/*
 * Describes how a map marker is drawn: one or more drawable appearances, plus style, marker type,
 * selection and cluster size. The factories build it either from location params or from a single
 * drawable appearance. For location params they choose cluster, product or location icons. The
 * first drawable appearance supplies the marker's main drawable and colors.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider

data class StyledMarkerAppearance(
    val drawables: List<DrawableAppearance>,
    val style: MapMarkerStyleConfig,
    val markerType: LocationParamsType,
    val applyAccessibilityPadding: Boolean = true,
    val selected: Boolean = false,
    val clusterSize: Int = 1,
) {
    /**
     * The first drawable appearance decides the marker's colors and icon. With an empty list, all
     * three values are null.
     */
    val backgroundColor get() = this.drawables.firstOrNull()?.backgroundColor ?: null
    /**
     * A drawable resource of 0 is reported as null, so callers can treat it as no icon.
     */
    val drawableResource get() = this.drawables.firstOrNull()?.drawable?.takeIf { it != 0 }
    val foregroundColor get() = this.drawables.firstOrNull()?.foregroundColor ?: null

    data class DrawableAppearance(
        /** Stores the resource that should be used as drawable */
        val drawable: Int,
        /** Stores the resource that should be used for the background color */
        val backgroundColor: Int?,
        /** Stores the resource that should be used for the foreground color */
        val foregroundColor: Int?,
    ) {
        companion object DrawableAppearanceFactory {
            /**
             * Uses the location's map drawable and fills the two color slots with the icon's layer
             * and priority, turning 0 into null.
             */
            fun fromLocation(context: Context, location: Location): DrawableAppearance {
                val locationResources = LocationResourceProvider(context, location)
                return DrawableAppearance(
                    locationResources.getMapDrawableResource(),
                    location.icon?.layer.takeIf { it != 0 },
                    location.icon?.priority.takeIf { it != 0 },
                )
            }

            fun fromProductResourceProvider(prp: ProductResourceProvider): DrawableAppearance {
                return DrawableAppearance(
                    drawable = prp.getMapDrawableResourceId(),
                    backgroundColor = prp.backgroundColor,
                    foregroundColor = prp.foregroundColor,
                )
            }
        }
    }

    object MarkerAppearanceFactory {
        fun fromLocationParams(
            context: Context,
            locationParams: LocationParams,
            style: MapMarkerStyleConfig
        ): StyledMarkerAppearance {
            // The choice goes in order. Clusters use the style's cluster icon, or an empty list
            // when it is unset; that list is not null, so no fallback happens and the marker has
            // no drawable. The product overlay uses one icon per distinct product class. Any null
            // result falls back to the location's own drawable.
            val drawables: List<DrawableAppearance> = when {
                // Use the cluster icon if the params are of type cluster and the icon is set
                locationParams.type == LocationParamsType.CLUSTER -> style.clusterIcon?.let {
                    listOf(
                        DrawableAppearance.fromProductResourceProvider(
                            ProductResourceProvider(
                                context,
                                it,
                            )
                        )
                    )
                } ?: emptyList()
                // Use the products icons for the prod overlay if it has products with images
                style.overlayMode == Environment2.PROD -> {
                    // For example, products of classes A, A and B give two appearances. Those with
                    // drawable 0 are dropped, and if none remain the result is null, so the
                    // location fallback applies.
                    val productIcons = locationParams.location.products
                        .distinctBy { it.productClass }
                        .map {
                            DrawableAppearance.fromProductResourceProvider(
                                ProductResourceProvider(
                                    context,
                                    it,
                                )
                            )
                        }
                        .filter { it.drawable != 0 }
                    productIcons.takeIf { it.isNotEmpty() }
                }

                else -> null
            } ?: listOf(
                DrawableAppearance.fromLocation(
                    context,
                    locationParams.location
                )
            )

            // Accessibility padding keeps its default of true here, and the cluster size is the
            // number of clustered locations.
            return StyledMarkerAppearance(
                drawables,
                style,
                locationParams.type,
                selected = locationParams.selected,
                clusterSize = locationParams.clusteredLocations.size,
            )
        }

        fun fromDrawableAppearance(
            drawableAppearance: DrawableAppearance,
            style: MapMarkerStyleConfig,
        ): StyledMarkerAppearance {
            // Always builds a NORMAL, unselected marker without accessibility padding and with the
            // default cluster size of 1.
            return StyledMarkerAppearance(
                listOf(drawableAppearance),
                style,
                LocationParamsType.NORMAL,
                false,
                false
            )
        }
    }
}
