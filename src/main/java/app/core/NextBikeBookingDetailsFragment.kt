/*
 * Builds the detail screen for a rented bike and the screen that shows and opens its lock, with
 * both driven by a VehicleUnlockViewModel. The detail screen finds its views, starts loading the
 * booking, and binds each view to the view model's LiveData for the view's lifecycle. Several
 * visibilities are derived by combining two LiveData sources. User actions flow back as calls to
 * refresh, requestUnlock or postLocation. The end-ride button reaches the view model only through
 * the position resolver: it starts a location lookup, and the callback posts any fix it gets.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelLazy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.showToast
import de.talnolor.utils.livedata.bindVisibleOrGone

class NextBikeBookingDetailsFragment : BookingFragment() {
    private val viewModelLazy =
        ViewModelLazy(VehicleUnlockViewModel::class, { ViewModelResolver.scopedStore(requireActivity(), this, bookingTag) }, ViewModelFactoryProducer(this))
    override val bookingViewModel: VehicleUnlockViewModel by viewModelLazy
    private val currentPositionResolver =
        lazy {
            // Lazy, because requireActivity throws before the fragment is attached. The callback
            // posts a location only when both the location and its geoPoint are non-null, so a
            // failed lookup sends nothing.
            CurrentPositionResolver(requireActivity(), permissionsRequest, null, { location, _ ->
                location?.geoPoint?.let { bookingViewModel.postLocation(Location2(it.latitude, it.longitude)) }
            }, 0)
        }

    override fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // Forwards permission results so the resolver can continue a lookup that was waiting on
        // permission.
        currentPositionResolver.value.onPermissionStateChange(permissions)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set in onAttach, which runs before createContentView, so the formatter is in place
        // before any view is bound.
        bookingViewModel.setTextFormatter(DurationFormatter(requireContext()))
    }

    private fun refreshBooking() {
        bookingViewModel.refresh()
    }

    private fun showErrorToast(eventUnit: Unit) {
        // The Unit payload of the event carries no data and is ignored; every error event shows
        // the same message.
        context.showToast(resources.getString(R.string.haf_xbook_error_operation), 1)
    }

    private fun onErrorRetryClick(view: View) {
        refreshBooking()
    }

    private fun onRetryLocationClick(view: View) {
        currentPositionResolver.value.startOnNewThread()
    }

    private fun onReopenClick(view: View) {
        bookingViewModel.requestUnlock()
    }

    private fun onShowCodeClick(view: View) {
        getViewNavigator().showView(VehicleUnlockActivity(), 7)
    }

    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View {
        openTicket()
        val rootView = inflater.inflate(R.layout.haf_screen_nextbike_booking_details, container, false)

        val swipeRefreshLayout = rootView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_nextbike_booking_details)
        val mapPreviewContainer = rootView.findViewById<FrameLayout>(R.id.map_preview_container)
        val bikeNoTextView = rootView.findViewById<TextView>(R.id.text_nextbike_bike_no)
        val bookingStatusView = rootView.findViewById<BookingStatusView>(R.id.booking_status_nextbike)
        val bikeTypeTextView = rootView.findViewById<TextView>(R.id.text_nextbike_bike_type)
        val rentalIdTextView = rootView.findViewById<TextView>(R.id.text_nextbike_rental_id)
        val tariffTextView = rootView.findViewById<TextView>(R.id.text_nextbike_tariff)
        val priceTextView = rootView.findViewById<TextView>(R.id.text_nextbike_price)
        val startTimeTextView = rootView.findViewById<TextView>(R.id.text_nextbike_start_time)
        val durationTextView = rootView.findViewById<TextView>(R.id.text_nextbike_duration)
        val counterTextView = rootView.findViewById<TextView>(R.id.text_nextbike_counter)
        val endRideButton = rootView.findViewById<Button>(R.id.button_nextbike_end_ride)
        val reopenButton = rootView.findViewById<Button>(R.id.button_nextbike_reopen)
        val showCodeButton = rootView.findViewById<Button>(R.id.button_nextbike_showcode)
        val errorGroup = rootView.findViewById<Group>(R.id.group_error)
        val errorRetryButton = rootView.findViewById<Button>(R.id.button_error_retry)
        val endBookingHintView = rootView.findViewById<LinearLayout>(R.id.group_nextbike_end_booking_hint)

        val progressOperation = rootView.findViewById<ProgressBar>(R.id.progressbar_nextbike_operation)

        // Loading starts before the observers below are attached. LiveData still gives each
        // observer the latest value once the view lifecycle is active.
        bookingViewModel.loadBooking()

        bindSupportButton(rootView.findViewById<Button>(R.id.button_msp_support))
        setupMapPreview(mapPreviewContainer)
        // Every observer uses viewLifecycleOwner, so it is removed when the view is destroyed and
        // is not doubled when the view is created again.
        bookingViewModel.unlockEvent.observe(viewLifecycleOwner, BookingUpdateObserver(this))

        swipeRefreshLayout.setOnRefreshListener { refreshBooking() }
        // RefreshingObserver drives the swipe spinner from the view model, so the spinner stops
        // only when refreshing changes, not when the listener returns.
        bookingViewModel.refreshing.observe(viewLifecycleOwner, RefreshingObserver(swipeRefreshLayout))

        // observeEvent is used instead of observe so that each error event is handled once.
        bookingViewModel.bookingError.observeEvent(viewLifecycleOwner) { showErrorToast(it) }

        setTextBinding(rentalIdTextView, bookingViewModel.vehicleId)
        setTextBinding(bikeNoTextView, bookingViewModel.vehicleStateText)
        setTextBinding(tariffTextView, bookingViewModel.tariff)
        setTextBinding(counterTextView, bookingViewModel.counter)
        setTextBinding(bikeTypeTextView, bookingViewModel.vehicleCode)

        reopenButton.setOnClickListener(::onReopenClick)
        // Ending a ride starts a new position lookup. The resulting location goes to the view
        // model through the resolver callback set up above.
        endRideButton.setOnClickListener(::onRetryLocationClick)
        showCodeButton.setOnClickListener(::onShowCodeClick)
        // The reopen button's visibility follows lockState mapped through BooleanNegator.
        reopenButton.bindVisibleOrGone(viewLifecycleOwner, Transformations.map(bookingViewModel.lockState, BooleanNegator<Boolean?, Boolean?>()))
        // The show-code button's visibility combines lockState and reopenVisible through
        // AndOperator, so it changes whenever either source changes.
        showCodeButton.bindVisibleOrGone(viewLifecycleOwner, multiMapLiveData(bookingViewModel.lockState, bookingViewModel.reopenVisible, AndOperator))

        // One derived source, built from bookingStatus and hasError, feeds three bindings: the
        // counter's visibility, and together with vehicleStatus, the end-ride visibility and the
        // drop-bike hint.
        val bookingOrErrorStateLive = multiMapLiveData(bookingViewModel.bookingStatus, bookingViewModel.hasError, InUseUncheckedFilter)
        val endEnabledState =
            multiMapLiveData(bookingOrErrorStateLive, bookingViewModel.vehicleStatus, BothTrueComparator)
        val dropBikeHintState =
            multiMapLiveData(bookingOrErrorStateLive, bookingViewModel.vehicleStatus, IsDroppedPredicate)

        setVisibilityBinding(counterTextView, bookingOrErrorStateLive)
        setVisibilityBinding(endRideButton, endEnabledState)
        setVisibleOrGoneBinding(endBookingHintView, dropBikeHintState)

        // Enabled state comes from a different source than visibility, so the end-ride button can
        // be shown but disabled.
        setEnabledBinding(endRideButton, bookingViewModel.endRideEnabled)
        setVisibilityBinding(progressOperation, bookingViewModel.progressVisible)

        bookingViewModel.price.observe(viewLifecycleOwner, TextBinder(priceTextView))
        bookingViewModel.duration.observe(viewLifecycleOwner, TextSetter(durationTextView))

        bookingViewModel.hasError.observe(viewLifecycleOwner, ErrorVisibilityListener2(errorGroup))

        bookingViewModel.bookingStartTime.observe(viewLifecycleOwner,
            BookingDateTextUpdater(this, startTimeTextView)
        )
        bookingViewModel.statusLive.observe(viewLifecycleOwner, BookingStatusCallback(bookingStatusView))

        // Retry refreshes the whole booking, the same path as a swipe refresh.
        errorRetryButton.setOnClickListener(::onErrorRetryClick)

        return rootView
    }

    /**
     * For a null value it returns null. Otherwise it formats the value with formatDurationMinutes
     * in NORMAL style, so 45 is passed as 45 minutes, and inserts the result into the duration
     * string resource.
     */
    private class DurationFormatter(context: Context) : BaseFormatter(context) {
        override fun getString(i: Int?): String? =
            i?.let { context.getString(R.string.haf_xbook_booking_duration, StringUtils.formatDurationMinutes(context, it, StringUtils.DurationFormatType.NORMAL)) }
    }
}

/**
 * Shows the code of the rented bike and the state of its lock, and opens the lock.
 */
class VehicleUnlockActivity : BookingFragment() {

    /**
     * Resolved through the same scopedStore call as the detail screen: keyed by the activity, this
     * fragment and bookingTag, and built by ViewModelFactoryProducer.
     */
    override val bookingViewModel: VehicleUnlockViewModel by ViewModelLazy(
        VehicleUnlockViewModel::class,
        { ViewModelResolver.scopedStore(requireActivity(), this, bookingTag) },
        ViewModelFactoryProducer(this)
    )

    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View {
        openTicket()
        val view = inflater.inflate(R.layout.haf_screen_vehicle_unlock, container, false)
        // Title, lock description and button label are all text bindings, so the screen updates in
        // place as the lock state changes.
        setTextBinding(view.findViewById<TextView>(R.id.text_vehicle_code), bookingViewModel.vehicleTitle)
        setTextBinding(view.findViewById<TextView>(R.id.text_lock_description), bookingViewModel.lockStateText)
        val unlockButton = view.findViewById<Button>(R.id.button_unlock)
        setTextBinding(unlockButton, bookingViewModel.unlockStateText)
        // This makes the same requestUnlock call as the reopen button on the detail screen.
        unlockButton.setOnClickListener { bookingViewModel.requestUnlock() }
        return view
    }
}
