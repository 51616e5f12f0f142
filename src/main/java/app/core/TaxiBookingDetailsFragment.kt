/*
 * Shows the details of one taxi booking and lets the user refresh or cancel it. createContentView
 * inflates the layout and connects the view model's LiveData to the header entry view and to text
 * and visibility bindings. Refresh requests from the menu, the swipe gesture and the retry button
 * all go back to the view model. bookingView stays null until createContentView has finished, and
 * each refresh path checks it first. Each status change is stored in bookingState, so the
 * ride-ended dialog appears only when the status moves into an ended state.
 */
package app.core

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.utils.livedata.BitOperationLiveData
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.observeEvent

class TaxiBookingDetailsFragment : BookingFragment() {

    /**
     * Created lazily on first access, through a factory built from the activity's application and
     * controller, so the fragment must be attached to an activity by then.
     */
    private val viewModel by viewModels<TariffBookingViewModel> { ServiceViewModelFactory(requireActivity().application, controller) }

    /**
     * Exposes the same instance to the BookingFragment base under the overridden property.
     */
    override val bookingViewModel: TariffBookingViewModel
        get() = this.viewModel
    /**
     * Assigned only as the last step of createContentView, so refresh requests that arrive earlier
     * are dropped.
     */
    private var bookingView: View? = null
    /**
     * Holds the previous status that StatusUpdateLambda compares with the next one to detect the
     * transition into an ended ride.
     */
    private var bookingState: ErrorInfo? = null

    init {
        enableDefaultMenuActions()
        // The menu refresh is ignored while no content view has been built.
        addMenuAction(RefreshMenuAction(15) {
            if (this.bookingView != null) {
                this.bookingViewModel.refresh()
            }
        }.setShowAsActionIfRoom(false))
    }

    override fun onLoginViewReady() {
        // The booking is loaded only once the base class reports that the login view is ready.
        this.bookingViewModel.loadBooking()
    }

    override fun onPause() {
        super.onPause()
        // Stops the view model's polling every time the fragment pauses.
        this.bookingViewModel.stopPolling()
    }

    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View {
        val rootView = inflater.inflate(R.layout.haf_screen_taxi_booking_details, container, false)
        openTicket()
        val bookingGroup = rootView.findViewById<Group>(R.id.group_booking_details)
        val swipeRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_booking_details)
        val bookingHeader = rootView.findViewById<TaxiDetailBookingEntryView>(R.id.booking_entry_header)
        val buttonCancelBooking = rootView.findViewById<Button>(R.id.button_xbook_cancel_booking)
        val progressCancelBooking = rootView.findViewById<View>(R.id.progress_xbook_cancel_booking)
        val textCustomerUid = rootView.findViewById<TextView>(R.id.text_customer_uid)
        val textHqAddress = rootView.findViewById<TextView>(R.id.text_xbook_booking_hq_address)
        val textBookingNumber = rootView.findViewById<TextView>(R.id.text_xbook_booking_number)
        val textBookingDate = rootView.findViewById<TextView>(R.id.text_booking_date)
        val textStart = rootView.findViewById<TextView>(R.id.text_start)
        val textTarget = rootView.findViewById<TextView>(R.id.text_target)
        val textOptions = rootView.findViewById<TextView>(R.id.text_xbook_booking_options)
        val textMessageHeader = rootView.findViewById<TextView>(R.id.text_xbook_booking_message_header)
        val textMessage = rootView.findViewById<TextView>(R.id.text_xbook_booking_message)
        val groupBookingError = rootView.findViewById<Group>(R.id.group_error)
        val buttonBookingErrorRetry = rootView.findViewById<Button>(R.id.button_error_retry)
        this.bindSupportButton(rootView.findViewById(R.id.button_msp_support))

        // All observers use viewLifecycleOwner, so they are tied to this view's lifecycle and are
        // not registered twice for a fragment that outlives its view.
        this.bookingViewModel.orderLiveData.observe(this.viewLifecycleOwner, BookingSetter(bookingHeader, this))
        this.bookingViewModel.customerUid.observe(this.viewLifecycleOwner, CustomerUidSetter(bookingHeader))
        this.bookingViewModel.statusLive.observe(viewLifecycleOwner, StatusUpdateLambda(bookingHeader, this))
        this.bookingViewModel.priceLive.observe(this.viewLifecycleOwner, TaxiPriceLambda(bookingHeader))
        // Every booking error event sets the same fixed string resource on the header, whatever
        // the event value is.
        this.bookingViewModel.bookingError.observeEvent(this.viewLifecycleOwner) { value -> bookingHeader.setError(R.string.haf_xbook_provider_taxi_deutschland) }
        this.bookingViewModel.refreshing.observe(this.viewLifecycleOwner, LoadingVisibilityHandler(swipeRefresh, bookingHeader))
        this.setVisibleOrGoneBinding(groupBookingError, this.bookingViewModel.hasError)
        this.setVisibleOrGoneBinding(bookingGroup, this.bookingViewModel.bookingFlags)
        // The customer uid row depends on two things, combined with and: the booking flag, and the
        // uid mapped through NonEmptyStringFunction2. For example, if the flag is set but the
        // mapping yields false, the row stays gone.
        this.setVisibleOrGoneBinding(textCustomerUid, this.bookingViewModel.bookingFlags.and(Transformations.map(this.bookingViewModel.customerUid, NonEmptyStringFunction2())))
        this.setVisibleOrGoneBinding(progressCancelBooking, this.bookingViewModel.progressVisible)
        this.setVisibleOrGoneBinding(buttonCancelBooking, this.bookingViewModel.cancelEnabledLive)

        // A new presenter is built for each content view, and it takes all its values from the
        // view model's orderLiveData.
        val bookingDetailsViewModel: BookingDetailsPresenter = BookingDetailsPresenter(requireContext(), this.bookingViewModel.orderLiveData)
        this.bookingViewModel.ticketEvent.observe(this.viewLifecycleOwner, TicketDialog(this))
        bookingDetailsViewModel.startTime.observe(this.viewLifecycleOwner, StartTimeSetter(bookingHeader))
        // The date, address and booking number rows follow the same pattern as the uid row. Each
        // combines bookingFlags with a mapping of its own text source.
        this.setVisibleOrGoneBinding(textBookingDate, this.bookingViewModel.bookingFlags.and(Transformations.map(bookingDetailsViewModel.startTime, NonEmptyStringFunction2())))
        this.setVisibleOrGoneBinding(textHqAddress, this.bookingViewModel.bookingFlags.and(Transformations.map(bookingDetailsViewModel.addressText, NonEmptyStringFunction3())))
        this.setVisibleOrGoneBinding(textBookingNumber, this.bookingViewModel.bookingFlags.and(Transformations.map(this.bookingViewModel.bookingNumberText, NonEmptyStringFilter())))
        this.setTextBinding(textHqAddress, bookingDetailsViewModel.addressText)
        this.setTextBinding(textBookingNumber, this.bookingViewModel.bookingNumberText)
        this.setTextBinding(textStart, bookingDetailsViewModel.details)
        this.setTextBinding(textTarget, bookingDetailsViewModel.category)
        this.setTextBinding(textOptions, bookingDetailsViewModel.options)
        this.setTextBinding(textMessage, bookingDetailsViewModel.message)
        // The message text and its header share one combined LiveData, so they always appear or
        // disappear together.
        val messageVisible = BitOperationLiveData(bookingDetailsViewModel.hasMessage, this.bookingViewModel.bookingFlags)
        this.setVisibleOrGoneBinding(textMessage, messageVisible)
        this.setVisibleOrGoneBinding(textMessageHeader, messageVisible)
        this.setupMapPreview(rootView.findViewById(R.id.map_preview_container))
        // The swipe and the retry button use the same bookingView guard as the menu action.
        swipeRefresh.setOnRefreshListener { if (this.bookingView != null) {
            this.bookingViewModel.refresh() } }
        buttonBookingErrorRetry.setOnClickListener { value -> if (this.bookingView != null) {
            this.bookingViewModel.refresh() } }
        // The cancel button only opens a confirmation dialog. The booking is cancelled only
        // through that dialog's positive button.
        buttonCancelBooking.setOnClickListener { value -> this.showCancelBookingDialog() }
        // Each cancel result event produces one success or failure message through
        // OnRideCancelResult.
        this.bookingViewModel.cancelEvent.observeEvent(this.viewLifecycleOwner, OnRideCancelResult(this))
        this.bookingView = rootView
        return rootView
    }

    /**
     * The negative button and cancelling the dialog only dismiss it, so cancelBooking is not
     * called on those paths.
     */
    private fun showCancelBookingDialog() {
        AlertDialog.Builder(this.requireActivity())
            .setMessage(R.string.haf_xbook_cancel_taxi_booking_confirmation_message)
            .setPositiveButton(R.string.haf_xbook_cancel_taxi_booking, OnCancelConfirmation(this))
            .setNegativeButton(R.string.haf_back, DialogInterface.OnClickListener { dialog, which ->  })
            .setOnCancelListener { dialog -> }
            .show()
    }

    /**
     * Shows a message from a string resource with a single OK button that only dismisses it.
     */
    private fun showMessage(resId: Int) {
        AlertDialog.Builder(this.requireActivity())
            .setMessage(resId)
            .setNegativeButton(R.string.haf_ok, DialogInterface.OnClickListener { dialog, which ->  })
            .show()
    }

    /**
     * Receives status updates for the header and remembers each one in the fragment's
     * bookingState.
     */
    class StatusUpdateLambda(private val eventView: TaxiDetailBookingEntryView, private val fragment: TaxiBookingDetailsFragment) : Observer<ErrorInfo?> {
        override fun onChanged(t: ErrorInfo?) {
            // A null status leaves the header as it is. It still goes through the ended check and
            // is stored as the new previous state.
            if (t != null) this.eventView.setStatus(t)
            // This check must run before bookingState is overwritten, because it compares the
            // stored previous state with the new one.
            showRideEndedDialog(this.fragment, this.fragment.bookingState, t)
            this.fragment.bookingState = t
        }

        companion object {
            private fun showRideEndedDialog(fragment: TaxiBookingDetailsFragment, previousState: ErrorInfo?, newState: ErrorInfo?) {
                // The dialog shows only on a transition. With a previous type that is not ended
                // and a new type that is ended, it appears. With two ended states in a row, it
                // does not. A null state passes a null type to isUsageEnded.
                if (JourneyTimeUtils.isUsageEnded(newState?.type) && !JourneyTimeUtils.isUsageEnded(previousState?.type)) {
                    AlertDialog.Builder(fragment.requireActivity())
                        .setTitle(fragment.title)
                        .setMessage(R.string.haf_xbook_ride_ended)
                        .setPositiveButton(R.string.haf_ok, null)
                        .show()
                }
            }
        }
    }

    /**
     * Turns the positive click in the cancel confirmation dialog into a cancelBooking call on the
     * fragment's view model.
     */
    class OnCancelConfirmation(private val fragment: TaxiBookingDetailsFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            this.fragment.bookingViewModel.cancelBooking()
        }
    }

    /**
     * Maps the boolean cancel result to a success message for true and a failure message for
     * false.
     */
    class OnRideCancelResult(private val fragment: TaxiBookingDetailsFragment) : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            if (t) {
                this.fragment.showMessage(R.string.haf_xbook_cancel_taxi_booking_succeed)
            } else {
                this.fragment.showMessage(R.string.haf_xbook_cancel_taxi_booking_failed)
            }
        }
    }
}
