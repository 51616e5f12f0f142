/*
 * Shows the details of one active booking by binding views to LiveData from a UsageViewModel2 and
 * sending pause, resume, refresh and retry taps to that model. The model is loaded once the login
 * view is ready, and its polling stops in onPause. Ending a ride sets busy, then resolves the
 * current position; a found position opens the service area screen, and busy is cleared either
 * way. Counter and battery appear while entitlements exist and there is no error; otherwise price
 * and duration appear instead.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import org.joda.time.DateTime
import de.talnolor.utils.showToast

class TierBookingDetailsFragment : BookingFragment() {

    private val mapModel: ScreenNavigator2
        get() = viewNavigator

    /**
     * Lazy so that requireActivity is only called once the resolver is first used, after the
     * fragment is attached. The callback opens TierServiceAreaFragment only when a location was
     * found, but it always clears busy so the end-ride button comes back.
     */
    private val positionResolver by lazy {
        CurrentPositionResolver(requireActivity(), permissionsRequest, null, { location, _ ->
            if (location != null) {
                mapModel.showView(TierServiceAreaFragment(), 7)
            }
            bookingViewModel.busy.value = false
        }, 0)
    }

    // View model kept in a store scoped to this screen
    private val viewModel: UsageViewModel2 by ViewModelLazy(
        UsageViewModel2::class,
        { ViewModelResolver.scopedStore(requireActivity(), this, bookingTag) },
        ViewModelFactoryProducer(this)
    )

    init {
        enableDefaultMenuActions()
    }

    override val bookingViewModel: UsageViewModel2
        get() = viewModel

    override fun onLoginViewReady() {
        // Loading waits for this callback instead of starting in onAttach or createContentView.
        viewModel.loadBooking()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The formatter needs a Context, so it is set here, where requireContext is available.
        bookingViewModel.setTextFormatter(BookingTextFormatter(requireContext()))
    }

    override fun onPause() {
        super.onPause()
        // Polling runs only while the screen is resumed; leaving the screen stops it.
        bookingViewModel.stopPolling()
    }

    /**
     * Forward the result to the positionResolver.
     */
    override fun onPermissionsResult(result: Map<String, Boolean>) {
        // The resolver started from the end-ride button receives the permission result here, so it
        // can continue or stop.
        positionResolver.onPermissionStateChange(result)
    }

    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View {
        val view = inflater.inflate(R.layout.haf_screen_tier_booking_details, container, false)
        // Called before any views are found or bound.
        openTicket()

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_tier_booking_details)
        val mapPreviewContainer = view.findViewById<FrameLayout>(R.id.map_preview_container)
        val textScooterNumber = view.findViewById<TextView>(R.id.text_tier_scooter_no)
        val statusView = view.findViewById<BookingStatusView>(R.id.view_booking_status)
        val textTierUid = view.findViewById<TextView>(R.id.text_tier_customer_uid)
        val textTierBattery = view.findViewById<TextView>(R.id.text_tier_battery)
        val textTariff = view.findViewById<TextView>(R.id.text_tier_tariff)
        val textTierPrice = view.findViewById<TextView>(R.id.text_tier_price)
        val textStartTime = view.findViewById<TextView>(R.id.text_tier_time_start)
        val textTierDuration = view.findViewById<TextView>(R.id.text_tier_time_duration)
        val textTierCounter = view.findViewById<TextView>(R.id.text_tier_counter)

        val buttonContinue = view.findViewById<Button>(R.id.button_tier_continue)
        val buttonPause = view.findViewById<Button>(R.id.button_tier_pause)
        val progressBarPauseContinue = view.findViewById<ProgressBar>(R.id.progressbar_pause_continue)

        val progressBarEndRide: ProgressBar = view.findViewById(R.id.progressbar_end_ride)
        val buttonEndRide: Button = view.findViewById(R.id.button_tier_end_ride)
        val errorGroup = view.findViewById<androidx.constraintlayout.widget.Group>(R.id.group_error)
        val buttonError = view.findViewById<Button>(R.id.button_error_retry)
        val supportButton = view.findViewById<Button>(R.id.button_msp_support)

        bindSupportButton(supportButton)

        setupMapPreview(mapPreviewContainer)

        swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }

        val refreshObserver = SwipeRefreshBinder(swipeRefreshLayout)
        viewModel.refreshing.observe(viewLifecycleOwner) { refreshObserver(it) }
        viewModel.bookingError.observeEvent(viewLifecycleOwner) {
            // Each error event shows one long toast with a fixed message, not the model's own
            // error text.
            view.context.showToast(view.resources.getString(R.string.haf_xbook_error_operation), Toast.LENGTH_LONG)
        }

        viewModel.statusLive.observe(viewLifecycleOwner, Observer {
            statusView.setStatus(it)
        })

        setTextBinding(textScooterNumber, viewModel.codeText)
        setTextBinding(textTierUid, viewModel.customerUid)
        setTextBinding(textStartTime, viewModel.startTime)
        setTextBinding(textTierBattery, viewModel.percentText)
        setTextBinding(textTierDuration, viewModel.duration)
        setTextBinding(textTariff, viewModel.tariff)
        setTextBinding(textTierCounter, viewModel.counter)
        val priceObserver = PriceObserver(textTierPrice)
        viewModel.price.observe(viewLifecycleOwner) { priceObserver(it) }

        // True only when the entitlements list is not empty and hasError is not true; a list of
        // two with an error gives false.
        val entitlementsAndRetry = multiMapLiveData(viewModel.entitlements, viewModel.hasError) { e: List<Any?>?, err: Boolean? -> !e.isNullOrEmpty() && err != true }
        setVisibilityBinding(textTariff, viewModel.tariffVisible)
        setVisibleOrGoneBinding(textTierCounter, entitlementsAndRetry)
        // The end-ride button is visible only in the entitlement case while not busy; busy shows
        // progressBarEndRide in its place.
        setVisibilityBinding(buttonEndRide, entitlementsAndRetry and viewModel.busy.map { !it })
        setVisibleOrGoneBinding(textTierUid, viewModel.customerUidVisible)
        setVisibleOrGoneBinding(textStartTime, viewModel.startTimeVisible)
        setEnabledBinding(buttonEndRide, viewModel.endRideEnabled)
        setVisibleOrGoneBinding(progressBarEndRide, viewModel.busy)

        // Battery text is shown only in the entitlement case and when percentText passes
        // NonEmptyStringFunction.
        setVisibleOrGoneBinding(textTierBattery, entitlementsAndRetry and viewModel.percentText.map(NonEmptyStringFunction()))

        // Show price if there are no entitlements or if we have an error
        val showPrice = multiMapLiveData(viewModel.entitlements, viewModel.hasError) { e: List<Any?>?, err: Boolean? -> e.isNullOrEmpty() || err == true }
        setVisibleOrGoneBinding(textTierPrice, showPrice)
        // Duration is hidden when it is null or blank, even when the price is shown.
        setVisibleOrGoneBinding(textTierDuration, showPrice and viewModel.duration.map { !it.isNullOrBlank() })

        buttonContinue.setOnClickListener { viewModel.resumeUsage() }
        buttonPause.setOnClickListener { viewModel.pauseUsage() }

        setVisibleOrGoneBinding(buttonPause, viewModel.pauseVisible)
        setVisibleOrGoneBinding(buttonContinue, viewModel.resumeVisible)

        setVisibleOrGoneBinding(progressBarPauseContinue, viewModel.progressVisible)

        val errorMessageObserver = StringCallbackAdapter(this)
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessageObserver(it) }
        val errorVisibilityObserver = ErrorVisibilityListener(errorGroup)
        viewModel.hasError.observe(viewLifecycleOwner) { errorVisibilityObserver(it) }

        buttonError.setOnClickListener { viewModel.refresh() }

        buttonEndRide.setOnClickListener {
            // Busy is set first so the button hides at once; the resolver callback clears it again
            // when the position lookup ends.
            viewModel.busy.value = true
            positionResolver.startOnNewThread()
        }
        return view
    }

    class BookingTextFormatter(context: Context) : TariffTextFormatter(context) {

        /**
         * A null duration gives null; otherwise the minutes are formatted in the normal style and
         * placed in the booking-duration string.
         */
        override fun getString(duration: Int?): String? {
            return duration?.let {
                context.getString(R.string.haf_xbook_booking_duration, StringUtils.formatDurationMinutes(context, it, StringUtils.DurationFormatType.NORMAL))
            }
        }

        override fun getStringByName(start: String?): String {
            // A null start, or a start that parseMillis cannot turn into milliseconds, leaves
            // dateTime null.
            val dateTime = start?.let { JourneyTimeUtils.parseMillis(start)?.toLong()?.let { DateTime(it) }}

            return dateTime?.let {
                // alwaysAbsoluteDate forces a calendar date instead of a relative day.
                val date = it.getDateString(context, alwaysAbsoluteDate = true)
                val time = it.getTimeString(context)
                context.getString(R.string.haf_xbook_booking_datetime, date, time)
            } ?: ""
        }
    }
}
