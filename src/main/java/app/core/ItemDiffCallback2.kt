/*
 * Tells DiffUtil that two map layer settings are the same item when their ids match, and unchanged
 * only when they are fully equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil

object ItemDiffCallback2 : DiffUtil.ItemCallback<MapLayerSettingModel>() {
    override fun areItemsTheSame(oldItem: MapLayerSettingModel, newItem: MapLayerSettingModel): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: MapLayerSettingModel, newItem: MapLayerSettingModel): Boolean {
        return oldItem == newItem
    }
}
