/*
 * Shows LocationFlyoutBase items as LocationView rows in a RecyclerView and passes the tapped
 * Location to onClick. DiffUtil treats rows as the same item by history key and as equal content
 * by their asSmart() forms. The last position given to setCurrentPosition is pushed into each item
 * as it binds. Each committed list change triggers an accessibility announcement.
 */
package app.core

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AccessibilityUtils

class LocationListAdapter(
    private val context: Context,
    private val onClick: (Location) -> Unit,
) : ListAdapter<LocationFlyoutBase, LocationListAdapter.LocationViewHolder>(DIFF_CALLBACK) {

    /**
     * Null until setCurrentPosition is first called; until then rows bind with a null geo point.
     */
    private var currentPosition: GeoPositioning? = null

    companion object {

        private val DIFF_CALLBACK = LocationDiffCallback()

        class LocationDiffCallback : DiffUtil.ItemCallback<LocationFlyoutBase>() {

            override fun areItemsTheSame(oldItem: LocationFlyoutBase, newItem: LocationFlyoutBase): Boolean {
                return oldItem.location.historyKey == newItem.location.historyKey
            }

            override fun areContentsTheSame(oldItem: LocationFlyoutBase, newItem: LocationFlyoutBase): Boolean {
                // Two items with one history key but different smart forms are rebound in place
                // rather than moved.
                return oldItem.location.asSmart() == newItem.location.asSmart()
            }
        }
    }

    class LocationViewHolder(
        val locationView: LocationView,
        onClick: (Location) -> Unit
    ) : RecyclerView.ViewHolder(locationView) {
        init {
            locationView.setOnClickListener {
                // If the view has no view model or location yet, the tap is ignored.
                locationView.viewModel?.location?.let {
                    onClick(it)
                }
            }
        }
    }

    fun setCurrentPosition(currentPosition: GeoPositioning) {
        this.currentPosition = currentPosition
        // A full refresh is needed because the items themselves do not change, so a diff would
        // skip the rebind.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        return LocationViewHolder(LocationView(parent.context), onClick)
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val item = getItem(position)
        // This writes the position into the list's own item instance, not a copy.
        item.setGeoPoint(currentPosition?.point)
        holder.locationView.viewModel = item
    }

    override fun onCurrentListChanged(
        previousList: MutableList<LocationFlyoutBase>,
        currentList: MutableList<LocationFlyoutBase>
    ) {
        super.onCurrentListChanged(previousList, currentList)
        // This also fires when the new list is empty.
        AccessibilityUtils.announceForAccessibility(context, de.talnolor.android.R.string.haf_map_list_flyout_content_updated)
    }
}
