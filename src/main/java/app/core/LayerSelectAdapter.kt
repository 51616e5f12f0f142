/*
 * Shows map layer settings as a list of checkbox rows and reports each click back through a
 * callback. The adapter diffs submitted lists with ItemDiffCallback2, inflates one row layout per
 * holder and hands the same callback to every holder. Each holder keeps the model it was last
 * bound to, so a click reports that model together with the checkbox's checked state at click
 * time. A holder must be bound before its checkbox can be clicked, because the click handler reads
 * the stored model.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.utils.Bindable

internal class LayerSelectAdapter(
        private val onCheckedChange: (item: MapLayerSettingModel, isChecked: Boolean) -> Unit
): ListAdapter<MapLayerSettingModel, LayerSelectAdapter.LayerViewHolder>(ItemDiffCallback2) {
    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        // getItem reads from the list last passed to submitList, so rows reflect the newest diffed
        // list.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_map_layer_select_item, parent, false)
        return LayerViewHolder(onCheckedChange, view)
    }




    internal class LayerViewHolder(
            onCheckedChange: (item: MapLayerSettingModel, isChecked: Boolean) -> Unit,
            itemView: View,
    ) :
        RecyclerView.ViewHolder(itemView),
        Bindable<MapLayerSettingModel> {

            /**
             * Resolved on first access in bind, which is also when the click listener is attached;
             * a missing view id throws via the not-null assertion.
             */
            private val checkBox: ProductCheckBox by lazy {
            itemView.findViewById<ProductCheckBox>(R.id.check_map_overlay_layer_select)!!.apply {
                setOnClickListener { onCheckedChange(currentContent, isChecked) }
            }
        }

        /**
         * Assigned in bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var currentContent: MapLayerSettingModel

        init {

            // Makes the product icon square once per holder, with width and height both set to the
            // map toggle icon dimension, before any bind runs.
            itemView.findViewById<View>(R.id.image_product_icon)!!.apply {
                val lp = layoutParams
                lp.height =
                        itemView.context.resources.getDimensionPixelSize(R.dimen.haf_map_toggle_icon_size)
                lp.width = lp.height
                layoutParams = lp
            }
        }


        override fun bind(content: MapLayerSettingModel) {
            currentContent = content
            checkBox.apply {
                setProductIcon(content.icon)
                setText(content.title)
                isChecked = content.selected
            }
        }
    }
}
