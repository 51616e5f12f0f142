/*
 * Shows the tariff search screen, where the user picks a start, a destination and a date or time,
 * then starts a tariff request. The filter given through setFilter decides which fields show, the
 * date bounds and whether a search starts by itself on resume. Location picks open a search screen
 * and come back as a fragment result under REQUEST_KEY, which is posted into the view model; view
 * observers then refresh the texts. A search hands the view model and filter to a request run on a
 * new thread.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.getLocation

class TariffSearchFragment : BaseScreenFragment() {

    /**
     * Holds the selected start, destination and request time; a null request time is shown and
     * described as now.
     */
    private var viewModel : LocationSelectionViewModel = LocationSelectionViewModel()

    /**
     * Created disabled, so it handles no back presses until something enables it; once enabled,
     * back closes the whole activity.
     */
    @JvmField
    val backPressCallback = object : OnBackPressedCallback(false){
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * Replaced by setFilter; onCreateView reads it once for visibility, so a later setFilter does
     * not change which fields are shown.
     */
    private var filter: TariffFilterString = TariffFilterString(null)
    private var startInputView: TextView? = null
    private var targetInputView: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the dispatcher removes the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
        // Result id 0 comes from the start search and 1 from the target search; any other id is
        // ignored, and a cancelled search changes nothing.
        FragmentResultManager.registerListener("tariffSearchInput", this) { _, result ->
            if(result.getBoolean("LocationSearch.Canceled")) return@registerListener
            val resultId = result.getInt("LocationSearch.ResultId")
            val resultLocation = result.getLocation("LocationSearch.ResultLocation")
            val selectedLocationData = when(resultId) {
                0 -> viewModel.startLocation
                1 -> viewModel.destinationLocation
                else -> null
            }
            // postValue delivers later on the main thread, so the observers set in onCreateView
            // update the texts after this listener returns.
            selectedLocationData?.postValue(resultLocation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.haf_screen_tariffsearch, container, false)
        // The date row shows unless the date is hidden and the time is not shown; with the date
        // hidden but the time shown it still appears, for a time-only choice.
        ViewUtils.setVisible(
            view.findViewById(R.id.date),
            !filter.isDateHidden || filter.isTimeShown
        )
        startInputView =
            view.findViewById(R.id.input_start)
        ViewUtils.setVisible(startInputView, !filter.isStartHidden)
        startInputView?.setOnClickListener(
            openStartSearch
        )
        // Observers are bound to the view lifecycle, so they go away with the view and are added
        // again on each onCreateView.
        viewModel.startLocation.observe(viewLifecycleOwner) { location: Location ->
            startInputView?.text = location.name
            startInputView?.contentDescription = requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_from, location.name)
        }
        targetInputView =
            view.findViewById(R.id.input_target)
        ViewUtils.setVisible(targetInputView, !filter.isTargetHidden)
        targetInputView?.setOnClickListener(
            openTargetSearch
        )
        viewModel.destinationLocation.observe(viewLifecycleOwner) { location: Location ->
            targetInputView?.text = location.name
            targetInputView?.contentDescription = requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_to, location.name)
        }
        val dateTimeButton =
            view.findViewById<DateTimeButton>(R.id.button_date)
        if (dateTimeButton != null) {
            dateTimeButton.setOnClickListener(onDateButtonClick)
            // Sets the text once from the current value before observing; DateTextUpdater then
            // rewrites text and description on each change.
            dateTimeButton.setText(
                formatDateText(viewModel.requestState.value, DateFormatType.NORMAL))
            viewModel.requestState.observe(viewLifecycleOwner, DateTextUpdater(dateTimeButton, this))
        }
        val nowButton = view.findViewById<Button>(R.id.button_now)
        if (nowButton != null) {
            nowButton.setOnClickListener(onNowClicked)
            // Now is offered only when the minimum offset is below 1 day and the date row is
            // visible; for example dateOffsetMin 2 hides it.
            ViewUtils.setVisible(
                nowButton,
                filter.dateOffsetMin < 1 && (!filter.isDateHidden || filter.isTimeShown)
            )
        }
        val searchButton =
            view.findViewById<Button>(R.id.button_search)
        if (searchButton != null) {
            searchButton.setOnClickListener(onSearchClicked)
        }
        title = getString(R.string.haf_nav_title_tariffsearch)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The dialog cannot be dismissed by back or outside taps, and its only button finishes the
        // activity.
        if (!filter.isValid) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.haf_tariffsearch_invalid_filter)
                .setPositiveButton(R.string.haf_ok, onInvalidFilterOk)
                .setCancelable(false)
                .create()
                .show()
        }
        // Runs on every resume, not only the first, and passes init true so the callback can tell
        // the search was not started by a tap.
        if (filter.isStart && filter.isValid) {
            onSearchClicked(null, true)
        }
    }

    /**
     * Stores the filter and, for a minimum offset of zero or more, posts the start time: now for
     * 0, otherwise now plus that many days, so 3 gives three days ahead. A negative offset leaves
     * the request time as it was. Because postValue is used, observers see the new time only later
     * on the main thread.
     */
    fun setFilter(filter: TariffFilterString) {
        viewModel.setName(filter.contextToken)
        this.filter = filter
        val requestStateData = viewModel.requestState
        if (this.filter.dateOffsetMin >= 0) {
            val now =
                CalendarTime()
            requestStateData.postValue(
                if (this.filter.dateOffsetMin < 1) now else now.addDays(
                    this.filter.dateOffsetMin
                )
            )
        }
    }

    /**
     * Finishing the activity keeps the screen from being used with an invalid filter.
     */
    private val onInvalidFilterOk =
        DialogInterface.OnClickListener { _, _ -> requireActivity().finish() }

    /**
     * Opens a location search for the destination, titled with the current destination name and
     * summarised by the filter's target rule, with map, favorites and history turned off. It
     * registers result id 1 under REQUEST_KEY, which the listener in onAttach maps to
     * destinationLocation.
     */
    private val openTargetSearch =
        OnClickListener { v ->
            val profile = SearchProfile()
            profile.dummy = true
            profile.available = false
            profile.showMap = false
            profile.showFavorites = false
            profile.showHistory = false
            profile.descHint = "META"
            val selectedLocation =
                viewModel.destinationLocation.value
            profile.setTitle(selectedLocation?.name)
            profile.setSubtitle(requireContext().getString(R.string.haf_hint_target))
            profile.setSummary(filter.targetFilter)
            val searchFragment = LocationSearchFragment()
            searchFragment.title = requireContext().getString(R.string.haf_hint_target)
            LocationSearchLauncher.putLocationSearchArgs(
                searchFragment,
                profile,
                REQUEST_KEY,
                1
            )
            viewNavigator.showView(searchFragment, 7)
        }

    /**
     * Works like openTargetSearch but for the start field, using result id 0, which the listener
     * in onAttach maps to startLocation.
     */
    private val openStartSearch =
        OnClickListener { v ->
            val profile = SearchProfile()
            profile.dummy = true
            profile.available = false
            profile.showMap = false
            profile.showFavorites = false
            profile.showHistory = false
            profile.descHint = "META"
            val selectedLocation = viewModel.startLocation.value
            profile.setTitle(selectedLocation?.name)
            profile.setSubtitle(requireContext().getString(R.string.haf_hint_start))
            profile.setSummary(filter.startFilter)
            val searchFragment = LocationSearchFragment()
            searchFragment.title = requireContext().getString(R.string.haf_hint_start)
            LocationSearchLauncher.putLocationSearchArgs(
                searchFragment,
                profile,
                REQUEST_KEY,
                0
            )
            viewNavigator.showView(searchFragment, 7)
        }


    /**
     * Builds the date label from the filter: null gives the now text; date hidden with time shown
     * gives time only; time shown gives date, comma and time; otherwise date only. The format type
     * changes only the date part, so DateTextUpdater can ask for NORMAL text and a DESCRIPTION
     * label from the same time.
     */
    fun formatDateText(date: CalendarTime?, dateFormatType: DateFormatType): String {
        return if (date == null) {
            getString(R.string.haf_date_now)
        } else {
            if (filter.isDateHidden && filter.isTimeShown) {
                StringUtils.getNiceTime(requireContext(), date)
            } else if (filter.isTimeShown) {
                StringUtils.getNiceDate(
                    requireContext(),
                    date,
                    false,
                    dateFormatType
                ) + ", " + StringUtils.getNiceTime(
                    requireContext(), date
                )
            } else {
                StringUtils.getNiceDate(requireContext(), date, false, dateFormatType)
            }
        }
    }

    /**
     * Picks the dialog by the same cases as formatDateText: a time picker for time only, a
     * date-time picker bounded by the filter's min and max offsets, or a date-only picker with
     * those bounds. It starts from the current request time, or now when that is null.
     */
    fun showDatePicker() {
        val calendarTime = viewModel.requestState.value ?: CalendarTime()
        val itemCallback: ItemCallback = object : ItemCallback {
            override fun onTimeChanged(c: CalendarTime, done: Boolean) {
                onDateSelected(c, done)
            }
        }
        if (filter.isTimeShown && filter.isDateHidden) {
            TimePickerDialog(
                requireContext(),
                itemCallback,
                calendarTime,
                true
            ).show()
        } else if (filter.isTimeShown) {
            val picker = DateTimePickerDialog(
                requireContext(), itemCallback, calendarTime, true
            )
            picker.setButtonVisibility(false, false)
            picker.setMaxOffset(filter.dateOffsetMax)
            picker.setForwardOffset(filter.dateOffsetMin)
            picker.show()
        } else {
            val helper =
                DatePickerDialogHelper(requireContext(), itemCallback, calendarTime)
            helper.setMaxDate(filter.dateOffsetMax)
            helper.setMinDate(filter.dateOffsetMin)
            helper.show()
        }
    }

    /**
     * Stores the picked time in the view model; the date button's observer then refreshes its text
     * and description.
     */
    private fun onDateSelected(calendarTime: CalendarTime, confirmed: Boolean) {
        viewModel.requestState.postValue(calendarTime)
    }

    private val onDateButtonClick = OnClickListener { v -> showDatePicker() }

    private val onNowClicked =
        OnClickListener {
            // With the setting on (the default), "now" clears the time to null, so the displayed
            // time stays "now". Otherwise the current time is stored.
            if (AppConfig.getInstance().getBoolean(
                    "REQUEST_NOW_SETS_NOW_MODE",
                    true
                )
            ) {
                viewModel.requestState.postValue(null)
            } else {
                viewModel.requestState.postValue(CalendarTime())
            }
        }

    private val onSearchClicked = OnClickListener { v -> onSearchClicked(v, false) }

    /**
     * Builds a tariff list callback and a request runnable from the current view model and filter,
     * then runs the request on a new plain thread so it does not block the main thread.
     */
    private fun onSearchClicked(v: View?, init: Boolean) {
        val callback = TariffListCallback(
            requireContext(),
            viewNavigator,
            false,
            this
        )
        // marks a search started from onResume rather than by the user
        callback.autoStarted = init
        val runnable: Runnable = TariffRequestRunnable(
            viewModel,
            filter,
            callback
        )
        // Each call, whether a tap or a resume, starts its own thread.
        Thread(runnable).start()
    }

    companion object {
        /**
         * Must equal the key used with FragmentResultManager in onAttach, or location search
         * results would not reach this fragment.
         */
        private const val REQUEST_KEY = "tariffSearchInput"
    }
}
