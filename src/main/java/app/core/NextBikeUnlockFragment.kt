/*
 * Builds the screen that unlocks a bike after it has been booked. createContentView inflates the
 * layout and gives the order or entitlement id from the intent data to VehicleUnlockViewModel. It
 * then wires that view model's LiveData to the views through observer helpers and starts loading.
 * The unlock button either asks the view model to unlock or moves on to the booking details. The
 * unlock event also moves to the details screen on success and shows a snackbar on failure.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.utils.livedata.observeEvent

//This Fragment handles unlocking the nextbike after booking the vehicle.
class NextBikeUnlockFragment : BaseLoginFragment() {

    /**
     * Created by ServiceViewModelFactory from the application and the controller, and scoped to
     * this fragment.
     */
    val viewModel: VehicleUnlockViewModel by viewModels {
        ServiceViewModelFactory(
            requireActivity().application,
            controller
        )
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ConstraintLayout?
    ): View {
        val view = inflater.inflate(R.layout.haf_screen_nextbike_unlock, container, false)

        val unlockSuccessTextView: TextView =
            view.findViewById(R.id.text_borrowing_successful)
        val lockNoTextView: TextView = view.findViewById(R.id.text_lock_no)
        val vehicleTextView: TextView = view.findViewById(R.id.text_lock_no_hint)
        val lockStateTextView: TextView = view.findViewById(R.id.text_unlock_hint)
        val unlockButton: Button = view.findViewById(R.id.button_nextbike_unlock)
        val unlockingProgressBar: ProgressBar = view.findViewById(R.id.progressbar_nextbike_unlock)
        val initialProgressBar: ProgressBar = view.findViewById(
            R.id.progressbar_nextbike_unlock_loading
        )
        //convert intent variables in order and entitlementId
        val order = intentData.order
        // The order takes precedence over the entitlement id; if neither is present, neither is
        // set before load runs.
        if (order != null) {
            viewModel.setOrder(order)
        } else {
            val entitlementId = intentData.entitlementId
            if (entitlementId != null) {
                viewModel.setEntitlementId(entitlementId)
            }
        }
        // Every observer is tied to viewLifecycleOwner, so it stops receiving updates once this
        // view is destroyed.
        viewModel.modelUpdates.observe(
            viewLifecycleOwner,
            ModelUpdateHandler(this)
        )
        viewModel.lockState.observe(
            viewLifecycleOwner,
            LockNumberObserver(lockNoTextView, vehicleTextView)
        )
        viewModel.initialLoading.observe(
            viewLifecycleOwner,
            LoadingVisibilityUpdater(
                initialProgressBar,
                unlockSuccessTextView,
                lockStateTextView,
                unlockButton
            )
        )
        viewModel.unlocking.observe(
            viewLifecycleOwner,
            ButtonStateObserver(unlockButton, unlockingProgressBar)
        )
        viewModel.unlockEvent.observeEvent(viewLifecycleOwner) { success ->
            onBorrowResult(view, success)
        }
        bindText(lockNoTextView, viewModel.vehicleTitle)
        bindText(lockStateTextView, viewModel.lockStateText)
        bindText(unlockButton, viewModel.buttonText)
        unlockButton?.setOnClickListener { onUnlockClicked(it) }
        // Loading starts only after the inputs are set and all observers and bindings are in
        // place.
        viewModel.load()
        return view
    }

    private fun onBorrowResult(view: View, success: Boolean?) {
        // success is nullable, so only true counts; false and null both show the error snackbar.
        if (success == true) {
            // Pops the back stack before showing the details screen, with the same calls and the
            // same argument 7 that onUnlockClicked uses.
            getViewNavigator().popBackStack(null)
            getViewNavigator().showView(NextBikeBookingDetailsFragment(), 7)
        } else {
            Snackbar.make(view, resources.getString(R.string.haf_error_caption), Snackbar.LENGTH_SHORT).show()
        }

    }

    private fun onUnlockClicked(view: View) {
        // Only an explicit false unlocks. True, and also null before the lock state has loaded,
        // lead straight to the details screen.
        if (viewModel.lockState.value == false) {
            viewModel.unlock()
        } else {
            //navigate to Details Screen
            getViewNavigator().popBackStack(null)
            getViewNavigator().showView(NextBikeBookingDetailsFragment(), 7)
        }
    }
}
