/*
 * A login-gated screen where the user picks a taxi start, destination and departure time, then
 * opens an external booking link for the resulting connection. Origin and destination go through
 * TripRequestFragment into the conReqParams of ExternalLinkTaxiBookingViewModel. That view model's
 * LiveData (externalLink, hasConnection, tariff, loading state, errors, conReqParams) drive the
 * views bound in createContentView. An optional current-position lookup fills the start field and
 * is cancelled in onDestroy. onMapReady draws the chosen connection on an embedded preview map and
 * removes the item drawn before it.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.livedata.observeEvent

import kotlinx.coroutines.launch
import de.talnolor.utils.livedata.bindEnabled

/**
 * Lets the user pick a start and a destination and book a taxi for the connection between them.
 */
class TaxiBookingFragment : BaseLoginFragment() {

    /**
     * Lazy, so requireContext() runs only on first use, after the fragment is attached.
     */
    private val contextHolder by lazy { HeaderViewModel(requireContext()) }
    /**
     * Built lazily on the same conReqParams the taxi view model owns, so selections made through
     * it land in that view model; its request listener is the view model's ConnectionCallback.
     */
    private val navigationViewModel by lazy {
        TripRequestFragment(
            contextHolder,
            this,
            MainConfig.AutoStartMode.ANY_INPUT,
            requireActivity(),
            talnolorViewNavigation,
            viewModelOf.conReqParams
        ).apply {
            setRequestListener(viewModelOf.ConnectionCallback())
        }
    }
    /**
     * Obtained from the ViewModelStore that storeForFragment returns for the activity, not from
     * this fragment's own store.
     */
    private val taxiViewModel by lazy {
        ViewModelProvider(
            storeForFragment(requireActivity()),
            ServiceViewModelFactory(
                requireActivity().application,
                controller
            )
        )[ExternalLinkTaxiBookingViewModel::class.java]
    }

    /**
     * Created in createContentView and null before that, which is why onLoginViewReady uses safe
     * calls.
     */
    var dateTimeController: DateTimeController? = null
    internal var previewMapViewModel: MapViewModel? = null
    private var selectedRoute: StopTransfer? = null
    /**
     * Last item drawn by onMapReady, kept so the next call can remove it from the preview map.
     */
    private var selectedMapItem: Connection? = null
    /**
     * Pending current-position lookup, kept so a new request or onDestroy can cancel it.
     */
    private var locationRequest: LocationFinder? = null

    val viewModelOf get() = taxiViewModel

    private val talnolorViewNavigation get() = getViewNavigator()

    private fun postToUi(runnable: Runnable) {
        de.talnolor.utils.runOnUiThread(runnable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultMenuActionsShown = true
    }

    override fun onDestroy() {
        locationRequest?.cancelLocationRequest()
        locationRequest = null
        super.onDestroy()
    }

    override fun clearLoginView() {
    }

    override fun onLoginViewReady() {
        dateTimeController?.updateView()
        // The flag is removed after use, so the lookup and the time reset run once per arguments
        // bundle, not on every later call.
        arguments?.let { args ->
            if (args.getBoolean("useCurrentPosition")) {
                startLocationRequest()
                // Departure becomes now plus five minutes; at 14:00 it is set to 14:05.
                dateTimeController?.setDate(CalendarTime(DateTimeUtils.newDateTime()).addMinutes(5))
                args.remove("useCurrentPosition")
            }
        }
    }

    private fun startLocationRequest() {
        // Cancels any earlier lookup first, so only the newest request can reach pickLocation.
        locationRequest?.cancelLocationRequest()

        LocationFinder(
            requireContext(),
            { location, requestId -> pickLocation(location, requestId) },
            100
        ).also {
            it.requestLocation()
            locationRequest = it
        }
    }

    override fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // Runs for any result, whether the permissions in the map were granted or not.
        navigationViewModel.requestInitialCurrentPosition()
    }

    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View {
        val view = inflater.inflate(
            R.layout.haf_screen_taxibooking,
            container,
            false
        )
        dateTimeController = DateTimeController.Builder(requireContext())
            .setFragment(this)
            .setShortDateFormat(true)
            .setDateProxy(viewModelOf.dateTimeData)
            .setDepartureSetting(AlwaysDepartOption())
            .build()
            .apply {
                setDepartureArrival(true, false)
            }

        val start: TextView? = view.findViewById(R.id.text_input_start)
        start?.setOnClickListener(::promptOrigin)

        val destination: TextView? = view.findViewById(R.id.text_input_destination)
        destination?.setOnClickListener(::requestDestination)

        val previewMapContainer = view.findViewById<ViewGroup>(R.id.map_preview_container)
        // The preview map is optional: without this container no MapViewModel is created and
        // onMapReady draws nothing.
        if (previewMapContainer != null) {
            ViewCompat.setImportantForAccessibility(
                previewMapContainer,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )
            val screen = MapScreen.newInstanceWithDefaults("preview")
            previewMapViewModel = MapViewModel.newInstance(requireActivity(), screen).apply {
                showProgress()
            }
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            childFragmentManager
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.map_preview_container, screen)
                .commitAllowingStateLoss()
        }

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are not stacked
        // up when the view is recreated.
        val externalLinkObserver = ConnectionInfoBinder(this, start, destination, view)
        viewModelOf.externalLink.observe(viewLifecycleOwner) { externalLinkObserver(it) }
        setVisibleOrGoneBinding(
            view.findViewById(R.id.text_connection_duration),
            viewModelOf.hasConnection
        )
        setVisibleOrGoneBinding(
            view.findViewById(R.id.text_connection_distance),
            viewModelOf.hasConnection
        )
        setVisibleOrGoneBinding(
            view.findViewById(R.id.layout_background_connection_travel_infos),
            viewModelOf.hasConnection
        )

        val tariffObserver = ConnectionPriceBinder(this, view)
        viewModelOf.tariff.observe(viewLifecycleOwner) { tariffObserver(it) }
        val buttonBook: Button = view.findViewById(R.id.button_book)
        buttonBook.setOnClickListener(::bookTaxi)
        // Booking, like the duration and distance views above, is available only while
        // hasConnection is true.
        buttonBook.bindEnabled(viewLifecycleOwner,
            viewModelOf.hasConnection)

        // Non-cancelable progress dialog, handed to LoadingDialogObserver, which reacts to
        // loadingConnection.
        val loadingDialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setView(ProgressBar(requireContext()))
            .create()
        val loadingObserver = LoadingDialogObserver(loadingDialog)
        viewModelOf.loadingConnection.observe(viewLifecycleOwner) { loadingObserver(it) }
        viewModelOf.errorLoadingConnection.observeEvent(
            viewLifecycleOwner,
            observer = ::showErrorDialog
        )
        val conReqParamsObserver = ConTimeObserver(this)
        viewModelOf.conReqParams.publicLiveData.observe(viewLifecycleOwner) { conReqParamsObserver(it) }
        return view
    }

    fun onMapReady(mapItem: Connection, route: StopTransfer) {
        // The old item is read before it is overwritten, so it can still be removed from the map.
        val previousItem = selectedMapItem
        selectedRoute = route
        selectedMapItem = mapItem
        previewMapViewModel?.let { mvm ->
            previousItem?.let { mvm.removeFromMap(it) }
            // Runs in the fragment's lifecycleScope, so drawing is cancelled when the fragment is
            // destroyed.
            lifecycleScope.launch {
                Route(mapItem, route).visualize(mvm, this@TaxiBookingFragment)
            }
        }
    }

    private fun pickLocation(location: Location?, requestId: Int) {
        // A null location leaves the start unchanged; requestId is not used.
        if (location != null) {
            viewModelOf.conReqParams.modify(StartLocationCallback(location))
        }
    }

    private fun promptOrigin(view: View) {
        navigationViewModel.openOriginSelection(false)
    }

    private fun requestDestination(view: View) {
        navigationViewModel.openDestinationSelection(false)
    }

    private fun bookTaxi(v: View) {
        viewModelOf.callExternalLink(requireActivity(), talnolorViewNavigation)
    }

    private fun showErrorDialog(resId: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(requireContext().getString(resId))
            .setNeutralButton(R.string.haf_ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Passed to conReqParams.modify; sets the start and posts the matching text update to the UI
     * thread.
     */
    inner class StartLocationCallback(private val start: Location) :
        Function1<ConnectionRequestParams, Unit> {

        override fun invoke(simpleRequest: ConnectionRequestParams) {
            simpleRequest.setStart(start)
            postToUi(Runnable { setStartText() })
        }

        private fun setStartText() {
            // view is null once the fragment's view is gone, and then no text is set.
            view?.also {
                it.findViewById<TextView>(R.id.text_input_start)?.text = start.name
            }
        }
    }

}
