/*
 * Shows the details of one e-mobility booking. The fragment inflates its layout, starts loading
 * through the shared EmobilViewModel and binds its LiveData values to views, so the screen follows
 * whatever state the view model publishes. Every observer is tied to viewLifecycleOwner, so the
 * bindings stop when the view is destroyed and are set up again on the next createContentView.
 * Button clicks call back into the view model, except ending a ride that cannot end directly,
 * which opens EmobilEndRideFragment instead. The start and end times are merged and formatted by
 * an EmobilBookingTimeFormatter that receives this fragment.
 */
package app.core

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelLazy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibleOrGoneOnEmpty
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent

import org.joda.time.DateTime
import de.talnolor.utils.showToast

class EmobilBookingDetailsFragment : BookingFragment() {

    /**
     * The view model lives in the store from ViewModelResolver.scopedStore for this activity and
     * booking tag, so fragments sharing the tag share one EmobilViewModel. It is created on first access,
     * so nothing may read it before the fragment is attached.
     */
    @JvmField
    val viewModelLazy = ViewModelLazy(
        EmobilViewModel::class,
        { ViewModelResolver.scopedStore(requireActivity(), this, bookingTag) },
        ViewModelFactoryProducer(this)
    )

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Overrides the base property so every read returns the shared instance held by viewModelLazy,
     * creating it on first use.
     */
    override val bookingViewModel: EmobilViewModel
        get() = viewModelLazy.value

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sets a fixed title at attach time; once the view exists, the title observer below
        // replaces it with the view model's title.
        setTitle(R.string.haf_xbook_emobil_booking_details_title)
    }

    override fun createContentView(inflater: LayoutInflater, parentLayout: ConstraintLayout): View {
        openTicket()
        val contentLayoutId = R.layout.haf_screen_emobil_booking_details
        val layout = inflater.inflate(contentLayoutId, parentLayout, false)
        val swipeRefreshLayout = layout.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_nextbike_booking_details)
        val mapPreviewContainer = layout.findViewById<FrameLayout>(R.id.map_preview_container)
        val bookingVehicleNumberTextView = layout.findViewById<TextView>(R.id.text_xbook_booking_vehicle_number)
        val bookingStatusView = layout.findViewById<BookingStatusView>(R.id.text_xbook_booking_status)
        val bookingCustomerNumberTextView = layout.findViewById<TextView>(R.id.text_xbook_booking_customer_id)
        // Kept nullable because the layout may not contain this view; the booking time bindings
        // below run only when it is present.
        val bookingTimeTextView: TextView? = layout.findViewById<TextView>(R.id.text_xbook_booking_time)
        val bookingTripCountTextView = layout.findViewById<TextView>(R.id.text_xbook_booking_distance)
        val bookingEMobilStationTextView = layout.findViewById<TextView>(R.id.text_xbook_booking_station)
        val bookingTripDescriptionStatus = layout.findViewById<TextView>(R.id.text_xbook_booking_station_box)
        val bookingTariffTextView = layout.findViewById<TextView>(R.id.text_xbook_booking_tariff)
        val bookingPriceTextView = layout.findViewById<TextView>(R.id.text_xbook_booking_price)
        val bookingVehicleImageView = layout.findViewById<ImageView>(R.id.image_xbook_vehicle)
        val endRide = layout.findViewById<Button>(R.id.button_xbook_end_ride)
        // The start and reopen buttons may also be missing, so their listeners are attached
        // through safe calls and skipped when absent.
        val startRide: Button? = layout.findViewById(R.id.button_xbook_start_ride)
        val reopenRide: Button? = layout.findViewById(R.id.button_xbook_reopen)
        val bookingErrorGroup = layout.findViewById<Group>(R.id.group_error)
        val bookingErrorRetry = layout.findViewById<Button>(R.id.button_error_retry)
        val footerButtonContainer = layout.findViewById<LinearLayout>(R.id.group_booking_hint)
        val progressBooking = layout.findViewById<ProgressBar>(R.id.progress_booking)
        val footerButtonLayout = layout.findViewById<LinearLayout>(R.id.footer_button_container)
        val supportButton = layout.findViewById<Button>(R.id.button_msp_support)

        bindSupportButton(supportButton)

        // Runs on each view creation, before the observers are registered. LiveData hands an
        // observer the latest value once it becomes active, so values set during loading still
        // reach the views.
        bookingViewModel.loadBooking()

        setupMapPreview(mapPreviewContainer)

        bookingViewModel.title.observe(viewLifecycleOwner) { title ->
            setTitle(title)
        }

        // Pull to refresh asks the view model to reload, and the refreshing observer turns the
        // spinner off only when the view model reports false.
        swipeRefreshLayout.setOnRefreshListener { bookingViewModel.refresh() }

        bookingViewModel.refreshing.observe(viewLifecycleOwner) { refreshing ->
            swipeRefreshLayout.isRefreshing = refreshing
        }

        // Each booking error event shows the same generic long toast; the event payload is not
        // displayed.
        bookingViewModel.bookingError.observeEvent(viewLifecycleOwner) {
            context.showToast(getString(R.string.haf_xbook_error_operation), Toast.LENGTH_LONG)
        }

        setTextBinding(bookingCustomerNumberTextView, bookingViewModel.customerUid)
        setTextBinding(bookingVehicleNumberTextView, bookingViewModel.priceText)

        bookingViewModel.tariff.observe(viewLifecycleOwner) { tariff ->
            bookingTariffTextView.text = tariff
        }

        setContentDescriptionBinding(startRide, bookingViewModel.typeLabel)

        // Rides the view model allows to end directly are ended in place. Otherwise the end-ride
        // screen is opened and finishes the ride there.
        endRide.setOnClickListener {
            if (bookingViewModel.canEndRideDirectly()) {
                bookingViewModel.endUsage()
            } else {
                viewNavigator.showView(EmobilEndRideFragment(), 7)
            }
        }

        startRide?.setOnClickListener {
            bookingViewModel.startUsage()
        }

        reopenRide?.setOnClickListener {
            bookingViewModel.reopen()
        }

        // Each of these views is shown or removed from the layout (GONE) according to its own
        // LiveData flag, independently of the others.
        setVisibleOrGoneBinding(endRide, bookingViewModel.endRideEnabled)
        setVisibleOrGoneBinding(footerButtonContainer, bookingViewModel.ecarActive)
        setVisibleOrGoneBinding(startRide, bookingViewModel.canRetry)
        setVisibleOrGoneBinding(reopenRide, bookingViewModel.reopenVisible)
        setVisibleOrGoneBinding(footerButtonLayout, bookingViewModel.bookingFlags)
        setVisibleOrGoneBinding(progressBooking, bookingViewModel.progressVisible)

        bookingViewModel.vehicleIconRes.observe(viewLifecycleOwner) { imageResource ->
            bookingVehicleImageView.setImageResource(imageResource)
        }

        // Text and visibility come from separate LiveData values, so the station text can be
        // filled while the view stays hidden.
        setTextBinding(bookingEMobilStationTextView, bookingViewModel.ecarInfo)
        setVisibleOrGoneBinding(bookingEMobilStationTextView, bookingViewModel.hasMessage)

        setTextBinding(bookingTripDescriptionStatus, bookingViewModel.tripDescription)
        setVisibleOrGoneBinding(bookingTripDescriptionStatus, bookingViewModel.hasTripDescription)

        // The distance value is turned into a string and inserted into the meter string resource;
        // canShowTripCount decides separately whether it is visible.
        bookingViewModel.tripCount.observe(viewLifecycleOwner) { distance ->
            bookingTripCountTextView.text = getString(R.string.haf_distance_meter, distance.toString())
        }
        setVisibleOrGoneBinding(bookingTripCountTextView, bookingViewModel.canShowTripCount)

        bookingViewModel.price.observe(viewLifecycleOwner) { price ->
            bookingPriceTextView.text = price
        }

        // The error group and its retry button appear only while hasError is true; retry triggers
        // the same refresh as a swipe.
        bookingViewModel.hasError.observe(viewLifecycleOwner) { visible ->
            bookingErrorGroup.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // booking time

        val formattedTime =
            multiMapLiveData(bookingViewModel.bookingStartTime, bookingViewModel.bookingEndTime, EmobilBookingTimeFormatter(this))

        // Both bindings use formattedTime: one shows the combined start and end string, and the
        // other hides the view when that string is empty.
        if (bookingTimeTextView != null) {
            bookingTimeTextView.bindText(viewLifecycleOwner, formattedTime)
        }

        if (bookingTimeTextView != null) {
            bookingTimeTextView.bindVisibleOrGoneOnEmpty(viewLifecycleOwner, formattedTime)
        }

        bookingViewModel.statusLive.observe(viewLifecycleOwner) { status ->
            bookingStatusView.setStatus(status)
        }

        bookingErrorRetry.setOnClickListener { bookingViewModel.refresh() }

        // Null messages are ignored. Other messages are shown in a hint dialog with a single OK
        // button that only dismisses it.
        bookingViewModel.eventMessages.observeEvent(viewLifecycleOwner) {
            it ?: return@observeEvent
            val alertDialog = AlertDialog.Builder(layout.context)
                .setTitle(R.string.haf_hint)
                .setMessage(it)
                .setPositiveButton(R.string.haf_ok) { _, _ ->
                }.create()
            alertDialog.show()
            // The message view is looked up after show() because the dialog's content views only
            // exist once it is shown. Setting LinkMovementMethod makes links in the message
            // clickable.
            val textView = alertDialog.findViewById<View>(android.R.id.message) as? TextView
            textView?.movementMethod = LinkMovementMethod.getInstance()
        }

        return layout
    }

    /**
     * Returns null for a null timestamp. Otherwise it converts the millisecond value to a DateTime
     * and fills the date-time resource with an always-absolute date and a time. It calls
     * requireContext, so it works only while the fragment is attached.
     */
    fun formatBookingTime(date: Long?): String? =
        date?.let { DateTime(it) }?.let {
            getString(
                R.string.haf_xbook_booking_datetime,
                it.getDateString(requireContext(), alwaysAbsoluteDate = true),
                it.getTimeString(requireContext())
            )
        }
}
