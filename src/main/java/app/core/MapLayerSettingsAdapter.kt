/*
 * Builds a fixed list of setting views for a map layer panel, once at construction, and serves
 * them by position to a CustomListView. The views come from the mobility map state's feature
 * groups and the live map products. Each shown group yields an optional heading, a checkbox per
 * layer reference, optional traffic or walk-circle controls and a trailing spacer. Products not
 * claimed by any layer reference follow as plain checkboxes. Checkbox toggles go through a shared
 * listener that reads a ProductWrapper tag and pushes the change to the MapViewModel. While
 * building, the adapter records whether any entry lies outside its zoom range.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.ui.view.TrafficSettingsControl
import de.talnolor.utils.ProductGroupResourceProvider
import java.util.LinkedList
import kotlin.math.roundToInt
import de.talnolor.utils.dpToPx
import de.talnolor.utils.getDrawableByName
import de.talnolor.utils.getIconResIdByName

/**
 * Adapter for map settings items
 */
class MapLayerSettingsAdapter(
    val context: Context,
    val mapConfiguration: MapConfiguration?,
    private val productData: LiveMapState?,
    private val zoomProvider: FloatValue?,
    val mapViewModel: MapViewModel
) : CustomListAdapter() {

    /**
     * Current state of the mobility map.
     */
    private val currentState: MobilityMapState?
        get() = mapViewModel.mobilityMapState.value
    /**
     * Views in display order; filled only during construction, so later changes to the view model
     * state do not rebuild this list.
     */
    private val items = LinkedList<View>()
    /**
     * Mutable copy of the products; entries claimed by a layer reference are removed, so the
     * trailing loop adds only unclaimed ones.
     */
    private val availableProducts: MutableList<LiveMapProduct>? = productData?.products?.toMutableList()
    /**
     * Set by createCheckBox when any entry is outside its zoom range, and reset at the start of
     * each build.
     */
    private var outOfRange = false
    val isOutOfRange: Boolean
        get() = outOfRange

    init { // Build the views for the quick selection groups and the remaining products.
        buildGroupViews(currentState?.featureGroups)
    }

    private fun buildGroupViews(quickSelectionGroups: List<QuickSelectionGroup>?) {
        val listener = ProductCheckedListener()
        val res = context.resources
        val packageName = context.applicationInfo.packageName
        this.outOfRange = false
        quickSelectionGroups?.forEach { group ->
            if (group.showOnlyInQuickFilter) return@forEach //skip group

            //Header view for group
            val headerView =
                LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_settings_group, null) as TextView
            ViewCompat.setAccessibilityHeading(headerView, true)
            // Header text comes from a string resource looked up by name; if nameKey is null or
            // unknown the id is 0 and no header is added for this group.
            val groupNameResId = group.nameKey?.let { res.getIdentifier(it, "string", packageName) } ?: 0
            if (groupNameResId != 0) {
                headerView.setText(groupNameResId)
                items.add(headerView)
            }
            for (quickSelectionItem in group.quickSelectionItem) {
                quickSelectionItem.layerRef?.let { layerRef ->
                    val productMask = layerRef.productMask ?: -1

                    // Matches the first product sharing at least one bit with the mask. For
                    // example, mask 6 and prodBitsDecimal 4 give 4 and 6 = 4 > 0. The match is
                    // removed from availableProducts so it is not listed a second time.
                    val mainProduct = quickSelectionItem.layerRef
                        ?.productMask
                        ?.let { productMask ->
                            productData
                                ?.products
                                ?.firstOrNull {
                                    it.prodBitsDecimal and (quickSelectionItem.layerRef?.productMask
                                        ?: 0) > 0
                                }
                                ?.also { availableProducts?.remove(it) }
                        }
                    val product = ProductWrapper(quickSelectionItem, mainProduct)

                     // Group items read zoom from the view model, truncated, while unclaimed
                     // products below use zoomProvider, rounded; an unknown zoom becomes -1.
                     val cb = createCheckBox(
                         res, product, quickSelectionItem.isEnabled, listener,
                         layerRef.iconKey, layerRef.nameKey, productMask,
                         layerRef.minZoomlevel ?: -1, layerRef.maxZoomlevel ?: Integer.MAX_VALUE,
                         mapViewModel.zoom.value?.toInt() ?: -1, layerRef.poiCategory
                     )
                    items.add(cb)
                }
                // Checked separately from layerRef, so one item may contribute both a checkbox and
                // a settings control, in that order.
                if (quickSelectionItem.settingsRef != null) {
                    addSettingsItem(quickSelectionItem, res)
                }
            }

            //add space after group
            val space = Space(context)
            space.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                res.getDimension(R.dimen.haf_large).toInt()
            )
            items.add(space)
        }
        // Unclaimed products get no upper zoom limit and no POI category, so their icon comes only
        // from iconKey or the product bits.
        availableProducts
            ?.filterNot(LiveMapProduct::hiddenInFilter)
            ?.forEach { product ->
                items.add(
                    createCheckBox(
                        res,
                        ProductWrapper(null, product),
                        product.enabled,
                        listener,
                        product.iconKey,
                        product.nameKey,
                        product.prodBitsDecimal,
                        product.minZoomlevel,
                        Integer.MAX_VALUE,
                        this.zoomProvider?.value?.roundToInt() ?: -1,
                        null
                    )
                )
            }
    }

    private fun createCheckBox(
        res: Resources, product: ProductWrapper, isEnabled: Boolean,
        listener: ProductCheckedListener, iconKey: String?, nameKey: String, productMask: Int,
        minVisibleZoom: Int, maxVisibleZoom: Int, zoom: Int, poiCategory: List<String>?
    ): ProductCheckBox {

        // In range means minVisibleZoom <= zoom <= maxVisibleZoom. With min 12 and zoom 10 the
        // entry is out of range and its label gets a trailing " *". The defaults min -1 and zoom
        // -1 count as in range.
        val outOfRange = !(minVisibleZoom <= zoom && maxVisibleZoom >= zoom)
        // Only ever sets the adapter flag, so a single out-of-range entry marks the whole list.
        if (outOfRange) {
            this.outOfRange = true
        }

        val checkBox =
            LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_checkbox, null) as ProductCheckBox
        val stringId = res.getIdentifier(nameKey, "string", checkBox.context.applicationInfo.packageName)
        // Without a matching string resource the checkbox keeps the layout's text and shows no "
        // *" marker.
        if (stringId > 0) {
            checkBox.text = res.getString(stringId) + (if (outOfRange) " *" else "")
        }
        var resId = iconKey?.let { checkBox.context.resources.getIdentifier(iconKey, "drawable", checkBox.context.packageName) }
            ?: 0
        // The icon is chosen in this order: the drawable named by iconKey, then the first product
        // group icon for a positive mask. Otherwise it is the POI drawable named from the first
        // category, with haf_loc_poi as fallback. A positive mask with no groups leaves the icon
        // unset, because the POI branch is not reached.
        if (resId == 0 && productMask > 0) {
            val groupResourceProvider =
                ProductGroupResourceProvider(checkBox.context, R.array.haf_prodgroups_default, productMask)
            if (groupResourceProvider.groupCount > 0) {
                resId = groupResourceProvider.getGroupMapIconResId(0)
            }
        } else if (resId == 0 && poiCategory != null && poiCategory.isNotEmpty()) {
            resId = context.getIconResIdByName("haf_map_loc_${poiCategory.get(0)}", R.drawable.haf_loc_poi)
        }
        if (resId != 0) {
            checkBox.setProductIcon(resId)
        }
        // ProductCheckedListener reads this tag back to learn which item and product to update.
        checkBox.setTag(R.id.tag_mobilitymap_settings_data, product)
        checkBox.isChecked = isEnabled
        checkBox.setOnCheckedChangeListener(listener)
        return checkBox
    }

    private fun addSettingsItem(item: QuickSelectionItem, res: Resources) {
        if ((item.settingsRef?.id == "TRAFFIC")) {
            val view = TrafficSettingsControl(context)
            // Defaults to -1 when the view model has no traffic value yet; later mode changes go
            // straight to setTrafficSituationMode.
            val mode = mapViewModel.trafficLayerValue.value ?: -1
            view.setMode(mode)
            view.setIcon(view.context.getDrawableByName(item.settingsRef!!.iconKey))
            view.setOnTrafficSituationModeChanged { mode -> mapViewModel.setTrafficSituationMode(mode) }
            view.setElevation(
                view.context.dpToPx(res.getDimension(R.dimen.haf_material_elevation_default))
            )
            view.setBackgroundColor(res.getColor(R.color.haf_background_content, null))
            this.items.add(view)
        } else if ("WALK_CIRCLES" == item.settingsRef?.id) {
            val cb = LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_checkbox, null) as ProductCheckBox

            // Tagged with the QuickSelectionItem itself rather than a ProductWrapper and given its
            // own listener, so the shared product listener does not handle it; its toggle goes to
            // setZoomLocked.
            cb.setTag(R.id.tag_mobilitymap_settings_data, item)
            cb.isChecked = currentState?.walkCirclesEnabled ?: false
            cb.setText(R.string.haf_map_walk_circle_switch)
            cb.setProductIcon(
                cb.context.getIconResIdByName(mapConfiguration?.walkCircles?.iconResName, 0)
            )
            cb.setOnCheckedChangeListener { cb, checked ->
                mapViewModel.setZoomLocked(checked)
            }
            items.add(cb)
        }

    }

    private inner class ProductCheckedListener : ProductCheckBox.CheckedChangeListener {
        override fun onChecked(checkBox: View, checked: Boolean) {
            val product = checkBox.getTag(R.id.tag_mobilitymap_settings_data)
            // Other tag types are ignored. The item is copied with the new enabled flag, and
            // either call receives null when the wrapper lacks the item or product.
            if (product is ProductWrapper) {
                mapViewModel.updateItemEnabled(product.item?.copy(isEnabled = checked), checked)
                mapViewModel.updateProduct(product.product, checked)
            }
        }
    }

    override fun getCount() = items.size

    override fun createViewAt(parent: CustomListView, position: Int): View? {
        // Views are prebuilt, so this only looks one up; a position past the end yields null
        // instead of throwing.
        return items.getOrNull(position)
    }

    override fun createView(parent: CustomListView) = null

    /**
     * Pairs a quick selection item with its matched live product; either may be null, as for
     * unclaimed products or layer items with no matching product.
     */
    class ProductWrapper(val item: QuickSelectionItem?, val product: LiveMapProduct?) {

        override fun toString(): String {
            return StringBuilder("ProductWrapper(")
                .append("qsi=").append(item)
                .append(", lmp=").append(product)
                .append(')').toString()
        }

        /**
         * Value equality over both fields, consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductWrapper) return false

            if (item != other.item) return false
            if (product != other.product) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields hash as 0, so a wrapper with both fields null hashes to 0.
            return 31 * (item?.hashCode() ?: 0) + (product?.hashCode() ?: 0)
        }
    }

}
