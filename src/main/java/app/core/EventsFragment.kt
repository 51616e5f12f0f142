/*
 * Shows a list of events that can be swapped for an embedded map, with a date button and a
 * category filter overlay. Data flows from the activity-scoped DepartureBoardViewModel's LiveData
 * (departures, loading, error, date and eventTrigger) into the adapter callbacks wired in
 * setupViews. updateMapItem pushes the view model's current result to the map view model. The
 * showingMap flag is shared by showMapFragment, showListView and updateMenuItems, which keep the
 * two menu actions in step with the visible mode. setFilterVisible applies filterVisible to
 * several views at once, and onResume zeroes the action bar elevation that onPause later restores
 * from the value captured in onCreateView.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.events.EventFilterBar
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent

import kotlin.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventsFragment : BaseScreenFragment() {
    /**
     * Scoped to the hosting activity, so the chosen date and filter outlive this fragment's view.
     */
    private val viewModelLazy: Lazy<DepartureBoardViewModel> = activityViewModels()
    /**
     * Built on first access, and requireActivity means it must not be read before the fragment is
     * attached.
     */
    private val mapViewModelLazy = lazy {
        EventMapScreen.viewModelOf(requireActivity(), this)
    }
    private var scrollView: ScrollView? = null
    /**
     * Remembered so the previous location can be taken off the map before a new one is added, and
     * again in onDestroyView.
     */
    private var mapItem: PlaceSearchSource? = null
    private var mapContainer: View? = null
    private var listView: CustomListView? = null
    private var mapFragment: EventMapScreen? = null
    /**
     * Not cleared in onDestroyView, so onCreateView reopens the map when the view is rebuilt after
     * map mode was last shown.
     */
    private var showingMap: Boolean = false
    var filterBar: EventFilterBar? = null
    /**
     * A picked category is shown on the filter button as both its text and its accessibility
     * description, and onSelectionDone closes the overlay.
     */
    private val categoryCallback = object : EventFilterBar.CategorySelectListener {
        override fun onCategorySelected(name: String) {
            filterButton?.apply {
                text = name
                contentDescription = requireContext().getString(R.string.haf_descr_events_filter, name)
            }
        }

        override fun onSelectionDone() {
            setFilterVisible(false)
        }
    }
    private var actionBar: ActionBar? = null
    /**
     * Captured in onCreateView and restored in onPause after onResume has set the elevation to
     * zero.
     */
    private var defaultElevation = 0f
    private val showMapItem: MenuAction
    private val showListItem: MenuAction
    private var dateButton: Button? = null
    private var filterButton: Button? = null
    private var filterVisible: Boolean = false
    private var filterContainer: RelativeLayout? = null
    private var blackBackground: View? = null

    /**
     * Both actions start hidden, and updateMenuItems then shows just one of them: the map action,
     * because showingMap is still false here.
     */
    init {
        enableDefaultMenuActions()
        showMapItem = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            0) {
            showMapFragment()
        }.setVisible(false)
        showListItem = addSimpleMenuAction(
            R.string.haf_show_list,
            R.drawable.haf_action_list,
            0) {
            showListView()
        }.setVisible(false)
        updateMenuItems()
    }

    private fun getMapViewModel(): MapViewModel {
        return mapViewModelLazy.value
    }

    /**
     * The map screen is created only on the first call, resetting the selection and zooming to
     * bounds. Later calls only swap the plotted location. If there is no current result, the
     * previous mapItem stays where it is.
     */
    fun updateMapItem() {
        if (mapFragment == null) {
            mapFragment = EventMapScreen.newInstance(requireActivity())
            with(getMapViewModel()) {
                resetSelection()
                zoomToBounds()
            }
        }
        getViewModel().getCurrentResult()?.let { location ->
            getMapViewModel().removeFromMap(mapItem)
            mapItem = location
            getMapViewModel().addToMapAsync(location)
        }
    }

    fun getViewModel(): DepartureBoardViewModel {
        return viewModelLazy.value
    }

    fun showDatePicker() {
        Webbug.trackEvent("datepicker-opened")
        val dialog = DatePickerDialogHelper(
            requireContext(),
            this::onDateSelected,
            getViewModel().date.value
        )
        dialog.show()
    }

    fun showMapFragment() {
        // Returns without any change until updateMapItem has created the map screen, so the menu
        // stays in list mode.
        val fragment = mapFragment ?: return
        mapContainer?.let { frame ->
            childFragmentManager.commit {
                disallowAddToBackStack()
                replace(frame.id, fragment)
            }
            frame.visibility = View.VISIBLE
        }
        listView?.visibility = View.GONE
        showingMap = true
        updateMenuItems()
        Webbug.trackScreen(requireActivity(), "events-main-map")
    }

    fun updateMenuItems() {
        showMapItem.setVisible(!showingMap)
        showListItem.setVisible(showingMap)
    }

    /**
     * The map screen is removed from the child manager, but the instance stays in mapFragment so
     * showMapFragment can add it again.
     */
    private fun showListView() {
        mapContainer?.visibility = View.GONE
        mapFragment?.let { fragment ->
            childFragmentManager.commit {
                remove(fragment)
            }
        }
        listView?.visibility = View.VISIBLE
        showingMap = false
        updateMenuItems()
        Webbug.trackScreen(requireActivity(), "events-main-list")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_nav_title_events)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets a fresh CalendarTime only when no date exists yet, so a date chosen earlier
        // survives a rebuilt view.
        if (getViewModel().date.value == null) {
            getViewModel().selectDate(CalendarTime())
        }

        actionBar = (requireActivity() as? AppCompatActivity)?.supportActionBar
        actionBar?.elevation?.let {
            defaultElevation = it
        }

        return inflater.inflate(R.layout.haf_screen_event_overview, container, false)
            .also { view ->
                setupViews(view as ViewGroup)

                // Restores map mode, which relies on mapContainer having just been set by
                // setupViews.
                if (showingMap) {
                    showMapFragment()
                }
            }
    }

    private fun setupViews(view: ViewGroup) {
        scrollView = view.findViewById(R.id.scroll_view_events)
        val itemAdapter = EventListAdapter(context)
        listView = view.findViewById(R.id.list_events)
        listView?.setAdapter(itemAdapter)
        val eventsCallback = ResultCallbackAction(itemAdapter, this)
        // Every observer here is bound to viewLifecycleOwner, so it stops with the view and is not
        // registered twice when the view is recreated.
        getViewModel().departures.observe(viewLifecycleOwner) { eventsCallback(it) }
        // Each trigger event resets the map selection and zooms the map to its bounds.
        getViewModel().eventTrigger.observeEvent(viewLifecycleOwner) {
            getMapViewModel().apply {
                resetSelection()
                zoomToBounds()
            }
        }
        val loadingCallback = BooleanCallback(itemAdapter)
        getViewModel().loading.observe(viewLifecycleOwner) { loadingCallback(it) }
        val errorTextBinder = EventErrorTextBinder(itemAdapter, this)
        getViewModel().error.observe(viewLifecycleOwner) { errorTextBinder(it) }
        listView?.setOnItemClickListener { _, view, _ ->
            EventDetailFragment.show(requireActivity(), getViewNavigator(), view)
        }
        filterContainer = view.findViewById(R.id.view_event_filter_container)
        filterBar = view.findViewById(R.id.view_event_filter)
        filterBar?.apply {
            setOnFilterChangeListener(CategoryFilterListener())
            setCategorySelectListener(categoryCallback)
            setCategoryFilter(getViewModel().filter)
        }
        val groupsListener = EventGroupsListener(this)
        EventResourceProvider(requireContext()).groups.observe(viewLifecycleOwner) { groupsListener(it) }

        mapContainer = view.findViewById(R.id.fragment_map)
        dateButton = view.findViewById(R.id.button_date)
        filterButton = view.findViewById(R.id.button_event_filter)
        dateButton?.setOnClickListener(this::onDateClick)
        val dateCallback = ItemUpdateCallback(this)
        getViewModel().date.observe(viewLifecycleOwner) { dateCallback(it) }
        // When the EVENT_CATEGORY_FILTER_ENABLED flag is off (the default is on), the button is
        // hidden and never wired, so the overlay cannot be opened from it.
        filterButton?.let { button ->
            if (MainConfig.getInstance().getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)) {
                button.setOnClickListener(this::openFilterFromButton)
                button.contentDescription = requireContext().getString(R.string.haf_descr_events_filter, button.text)
            } else {
                button.visibility = View.GONE
            }
        }
        blackBackground = view.findViewById(R.id.opts_blackbg)
        blackBackground?.setOnClickListener(this::onOverlayClick)
    }

    private fun onDateClick(view: View) {
        showDatePicker()
    }

    /**
     * A null date leaves the button's text and description as they were.
     */
    fun updateDateButton(date: CalendarTime?) {
        if (date == null) {
            return
        }

        dateButton?.apply {
            text = StringUtils.getNiceDate(context, date)
            contentDescription = requireContext().getString(R.string.haf_descr_events_date, StringUtils.getNiceDate(context, date))
        }
    }

    /**
     * Only the date is forwarded; isDeparture is ignored.
     */
    private fun onDateSelected(date: CalendarTime, isDeparture: Boolean) {
        getViewModel().selectDate(date)
    }

    private fun openFilterFromButton(view: View) {
        Webbug.trackEvent("events-categorypicker-pressed")
        setFilterVisible(!filterVisible)
    }

    private fun onOverlayClick(view: View) {
        setFilterVisible(false)
    }

    /**
     * While the overlay is open, the scroll view and its descendants are hidden from accessibility
     * services, so screen readers stay on the filter. The dimming background, the container and
     * the bar are toggled together, and the button's selected state mirrors the overlay.
     */
    fun setFilterVisible(visible: Boolean) {
        scrollView?.importantForAccessibility = if (visible) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        ViewUtils.setVisible(blackBackground, visible)
        filterButton?.isSelected = visible
        ViewUtils.setVisible(filterContainer, visible)
        ViewUtils.setVisible(filterBar, visible)
        filterVisible = visible
    }

    override fun onPause() {
        super.onPause()
        actionBar?.elevation = defaultElevation
    }

    /**
     * Removes the plotted location from the map and marks the overlay closed, matching the fresh,
     * hidden views the next onCreateView builds.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getMapViewModel().removeFromMap(mapItem)
        filterVisible = false
    }

    override fun onResume() {
        super.onResume()
        // Flattens the action bar while this screen is shown; onPause puts back defaultElevation.
        actionBar?.elevation = 0f
        lifecycleScope.launch {
            // Requests the server info in the background if the category filter needs it and it is not loaded yet
            withContext(Dispatchers.Default) {
                if (MainConfig.getInstance().getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)) {
                    // Sends the request only when the server info LiveData holds no value yet; the
                    // request carries PushChangeFlags with setFlagD applied.
                    if (TalnolorServerInfoRepository.getServerInfoLiveData(requireContext()).value == null) {
                        RequestSender.send(requireContext(), PushChangeFlags().apply {
                            setFlagD()
                        })
                    }
                }
            }
        }
        // Reports the screen name for the current mode on every resume, not only on a mode switch.
        Webbug.trackScreen(requireActivity(), if (showingMap) "events-main-map" else "events-main-list")
    }

    inner class CategoryFilterListener : EventFilterBar.OnFilterChangeListener {
        /**
         * Stores the new filter in the view model, then checks whether the current map selection
         * is still among the flyout's favorites.
         */
        override fun onFilterChange(filterStr: String) {
            Webbug.trackEvent("events-category-selected")
            getViewModel().filter = filterStr
            // Clears the map selection when the selected location is no longer among the shown results
            val resetSelection = getMapViewModel().detailedMapFlyout?.favorites?.none { it.location == getMapViewModel().selection.value?.location } ?: false
            if (resetSelection) {
                getMapViewModel().resetSelection()
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
