/*
 * Tells a DiffUtil list differ that two map mode entries are the same row when their ids match,
 * and unchanged when they compare equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil

object ItemDiffCallback : DiffUtil.ItemCallback<MapModeSelectModel>() {
    override fun areItemsTheSame(oldItem: MapModeSelectModel, newItem: MapModeSelectModel): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: MapModeSelectModel, newItem: MapModeSelectModel): Boolean {
        return oldItem == newItem
    }
}
