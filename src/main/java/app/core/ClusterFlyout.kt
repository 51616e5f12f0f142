/*
 * Shows a map flyout whose header is a list of clustered locations, built once on first request
 * and backed by listAdapter. Tapping an entry asks mapViewModel to select that location at zoom
 * 20. While the attached owner is at least STARTED, values from CallbackFlowFactory set the
 * adapter's current position. The flyout reports no content view, fragment or flyout content.
 */
package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.MapFlyout
import kotlinx.coroutines.launch

class ClusterFlyout(context: Context, val mapViewModel: MapViewModel, private val clusteredLocations: List<Location>) : MapFlyout(context) {

    override fun getContentView(parent: ViewGroup): View? = null
    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LOCATION

    /**
     * The block reads listAdapter, which is declared below, so it must not run during
     * construction; it first runs on getHeaderView, and the view is then reused.
     */
    private val locationListViewLazy = lazy {
        val view = View.inflate(context, R.layout.haf_flyout_cluster, null)
        val rvClusterLoc = view.findViewById<RecyclerView>(R.id.list_cluster_locations)
        rvClusterLoc!!.adapter = listAdapter

        // Every clustered location becomes one row, in the same order as clusteredLocations.
        val listItems = clusteredLocations.map {
            HistoryLocationItem(it, context, true)
        }

        listAdapter.submitList(listItems)
        view
    }

    /**
     * A row click passes its location to select with both flags true and zoom 20f.
     */
    private val listAdapter = LocationListAdapter(context) { location -> mapViewModel.select(location, true, true, zoom = 20f) }

    override fun getHeaderView(): View = locationListViewLazy.value

    override fun attachLifecycle(owner: LifecycleOwner) {
        super.attachLifecycle(owner)
        // The flyout is its own lifecycle owner
        lifecycleScope.launch {
            // Collection restarts each time the owner reaches STARTED and is cancelled when it
            // drops below, so position updates only arrive while started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CallbackFlowFactory.createFlow(context).collect { listAdapter.setCurrentPosition(it) }
            }
        }
    }

    override fun getFragment(): Fragment? = null
    fun getFragmentView(): View? = null
    override fun hasFlyoutContent(): Boolean = false
}
