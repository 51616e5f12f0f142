/*
 * Tells RecyclerView's DiffUtil how to match Location entries: items match only when they are
 * equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil

import de.talnolor.data.Location

class LocationDiffCallback : DiffUtil.ItemCallback<Location>() {
    override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean {
        // Sameness already uses full equality, so matched entries are reported unchanged and are
        // not rebound.
        return true
    }
}
