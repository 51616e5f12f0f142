/*
 * Map flyout listing locations merged from a mobility source and favourites. attachLifecycle
 * enables the crosshair, feeds merged lists into the adapter and streams the current position to
 * it. getContentView inflates the list layout, binds the adapter and keeps the root view so the
 * observer can toggle the error message.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.utils.livedata.multiMapLiveData
import kotlinx.coroutines.launch

class LocationListFlyout(val activity: FragmentActivity,
                         val mapViewModel: MapViewModel,
                         mobilityMapLocationFlyoutProvider: MobilityMapController,
                         favoriteLocationsProvider: FavoriteMapDataProvider) :
    MapFlyout(activity) {

    /**
     * Header and margin are built on first access by the given initializers, the margin when
     * getFlyoutSize is first asked.
     */
    private val header by lazy(MapListFlyoutHeader(activity))
    private val adapter = LocationListAdapter(activity, MapLocationSelector(this))
    private val headerMarginHeight by lazy(ActionBarInsetCalculator(this, activity))
    /**
     * Recomputed from both providers' sources through the merger; observed only after
     * attachLifecycle.
     */
    private val locationsLiveData = multiMapLiveData(mobilityMapLocationFlyoutProvider.source,
        favoriteLocationsProvider.source, LocationListMerger(this, activity))

    /**
     * Null until getContentView runs; until then the observer only submits lists and skips the
     * error text.
     */
    private var rootView: View? = null

    override fun getFlyoutType() = TalnolorDataTypes.FlyoutType.LIST
    override fun getFlyoutSize(): Flyout.HeightConstraint = Flyout.HeightConstraint.MarginConstraint(headerMarginHeight)
    override fun getHeaderView(): View? = header
    override fun getFooterView(): View? = null
    override fun getFragment(): Fragment? = null
    fun isSwipeable() = true

    override fun attachLifecycle(owner: LifecycleOwner) {
        super.attachLifecycle(owner)
        mapViewModel.setCrosshairEnabled(true)
        locationsLiveData.observe(this) {
            // The error message is shown when the list is null or empty, hidden otherwise.
            rootView?.findViewById<TextView>(R.id.text_error_message)?.let { view ->
                view.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            adapter.submitList(it)
        }

        lifecycleScope.launch {
            // Collection stops when the owner drops below STARTED and restarts from a new flow on
            // each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CallbackFlowFactory.createFlow(context).collect {
                    adapter.setCurrentPosition(it)
                }
            }
        }
    }

    override fun getContentView(container: ViewGroup): View {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.haf_map_list_fragment, container, false)

        val recycler = view.findViewById<RecyclerView>(R.id.list_map_station)!!
        recycler.adapter = adapter

        rootView = view

        return view
    }

}
