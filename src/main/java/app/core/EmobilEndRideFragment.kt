/*
 * Runs the end-of-ride screen for an e-mobility booking. The return places in the view model's
 * extras become radio buttons, and picking one sets selectedExtra. The finish button stays enabled
 * only while selectedExtra is set, and confirming its dialog ends the usage. The view model lives
 * in a store scoped to the activity, this fragment and bookingTag, and bookingViewModel exposes
 * it. A route-search-start navigation event hooks the container's route search, which saves state,
 * history and start location before it starts the search and finishes the booking. returnPlaces
 * caches the list last drawn so that repeated identical updates skip the rebuild.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy

import de.talnolor.android.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal open class EmobilEndRideFragment : BookingFragment() {

    /**
     * bookingTag is read inside the store lambda, so it takes the value it has when the view model
     * is first accessed, not when the fragment is built.
     */
    private val viewModel by ViewModelLazy(
        EmobilViewModel::class,
        { ViewModelResolver.scopedStore(requireActivity(), this, bookingTag) },
        ViewModelFactoryProducer(this)
    )

    /**
     * Message for the confirm dialog. A call to setDialogText changes it for every dialog built
     * afterwards.
     */
    @StringRes
    private var dialogTextResId = R.string.haf_xbook_emobil_car_end_ride_dialog_text

    /**
     * Null means nothing has been drawn yet, so the next populateReturnPlaces call always rebuilds
     * the group.
     */
    private var returnPlaces: List<Pair<String, String>>? = null

    fun clearReturnPlaces() {
        returnPlaces = null
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        setTitle(R.string.haf_xbook_emobil_end_ride_title)
    }

    fun setDialogText(@StringRes id: Int) {
        dialogTextResId = id
    }

    final override fun createContentView(inflater: LayoutInflater, rootContainer: ConstraintLayout): View {
        openTicket()
        // The newly inflated radio group is empty, so the cache must be cleared. Otherwise an
        // extras update equal to the old list would hit the early return and leave no buttons.
        clearReturnPlaces()
        val contentView = inflater.inflate(R.layout.haf_screen_emobil_end_ride, rootContainer, false)

        val rideInfoView: TextView = contentView.findViewById(R.id.text_emobil_end_ride)
        val radioGroupView: RadioGroup = contentView.findViewById(R.id.list_emobil_return_places)
        val buttonFinishView: Button = contentView.findViewById(R.id.button_emobil_end_ride)
        bindSupportButton(contentView.findViewById(R.id.button_msp_support))

        buttonFinishView.setOnClickListener { showConfirmDialog() }

        bookingViewModel.extras.observe(viewLifecycleOwner) {
            populateReturnPlaces(it.orEmpty(), radioGroupView)
        }

        bookingViewModel.selectedExtra.observe(viewLifecycleOwner) {
            buttonFinishView.isEnabled = it != null
        }

        bookingViewModel.vehicleType.observe(viewLifecycleOwner, EndRideInfoUpdater(this, rideInfoView))

        // Only Single events are handled, and only ROUTE_SEARCH_START among them; anything else is
        // ignored.
        bookingViewModel.navigationEvent.observe(viewLifecycleOwner) {
            if (it is SIEvent.Single) {
                when (it.get()) {
                    is ROUTE_SEARCH_START -> {
                        (parentFragmentManager.findFragmentByTag(BookingContainerFragment.TAG) as? BookingContainerFragment)?.apply {
                            // Order matters here. Extras are saved, then history is saved only if
                            // the module is an EMobilModule, and the route is started only in the
                            // callback after the start location is saved.
                            interceptRouteSearch { uiScope, route ->
                                uiScope.launch(Dispatchers.Main) {
                                    bookingViewModel.saveCurrentStateAsExtras()
                                    (module as? EMobilModule)?.let { module ->
                                        bookingViewModel.saveHistory(module, requireContext().userMessage(route))
                                    }
                                    bookingViewModel.saveLocationAsStartLocation(route.fromLoc) {
                                        route.isEmobilRoute = true

                                        startRouteSearch(route)
                                        finishBooking()
                                    }
                                }
                            }
                        }
                    }

                    else -> { /* no-op */
                    }
                }
            }
        }

        return contentView
    }

    private fun populateReturnPlaces(
        returnPlaces: List<Pair<String, String>>, radioGroupView: RadioGroup
    ) {
        // The check treats the lists as sets in both directions, so order and duplicates don't
        // count. For example, [A,B] against [B,A], or [A,A,B] against [A,B], returns early.
        val previousReturnPlaces = this.returnPlaces

        // Nothing to rebuild if the same places are already shown
        if (previousReturnPlaces != null && returnPlaces.containsAll(previousReturnPlaces) && previousReturnPlaces.containsAll(
                returnPlaces
            )
        ) {
            return
        }

        // The old selection may not exist in the new list. Resetting it also disables the finish
        // button through the selectedExtra observer.
        bookingViewModel.selectedExtra.setValue(null)
        radioGroupView.removeAllViews()

        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.haf_large)

        returnPlaces.forEach {
            val radioButton = RadioButton(radioGroupView.context)

            radioButton.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, verticalSpacing, 0, verticalSpacing) }

            // The button shows the pair's second value, but the whole pair is stored as the
            // selection.
            radioButton.text = it.second
            // Unchecking is ignored, because the group checks the new button at the same time, and
            // that listener stores the new pair.
            radioButton.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    bookingViewModel.selectedExtra.setValue(it)
                }
            }

            radioGroupView.addView(radioButton)
        }

        this.returnPlaces = returnPlaces
    }

    private fun showConfirmDialog() {
        // When the fragment has no context, no dialog is shown.
        context?.run {
            AlertDialog.Builder(this)
                .setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title)
                .setMessage(dialogTextResId)
                .setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive) { _, _ ->
                    bookingViewModel.endUsage()
                    // Only a positive button is set, so dismissing the dialog leaves the ride
                    // running.
                    viewNavigator.hide()
                }.create().show()
        }
    }

    final override val bookingViewModel: EmobilViewModel
        get() = viewModel
}
