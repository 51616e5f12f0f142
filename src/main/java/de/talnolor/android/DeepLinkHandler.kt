/*
 * Turns an inter-app link into navigation inside the app. createForUri picks a subclass by the
 * link's scheme, and parseQueryParameters flattens the query into a key-to-value map. The open and
 * handle methods read that map to open the map, a departure or arrival board, a ticket screen, a
 * connection search, or a loaded connection's details. Keys the link lacks fall back to defaults,
 * such as the current position as departure. Location and connection lookups run on plain threads
 * and post their results back with runOnUiThread, while progressDialog and loadingDialog hold the
 * dialog each lookup must close when it ends.
 */
package de.talnolor.android

import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.core.BaseScreenFragment
import de.talnolor.app.AppPreferences
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.DefaultStackNavigationAction
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TicketShop
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.Location.LocationBuilder
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.toRequestError
import app.core.AppConfig
import app.core.CalendarTime
import app.core.Connection
import app.core.ConnectionLoader
import app.core.ConnectionRequestParams
import app.core.HttpRequestTask
import app.core.InstanceProvider
import app.core.JourneyProductsLinkHandler
import app.core.LocationLoader
import app.core.NavigationTarget
import app.core.MapPlannerConfiguration
import app.core.PlannerScreenLauncher
import app.core.PossibleDestinationsRequest
import app.core.RequestException3
import app.core.RequestSink
import app.core.ScreenFactory2
import app.core.ScreenNavigator2
import app.core.StringBuilderFactory
import app.core.TicketingHelper
import java.util.Calendar
import de.talnolor.utils.showToast

/**
 * Abstract base class to handle common inter-app intents.
 */
abstract class DeepLinkHandler(
    @JvmField val activity: ComponentActivity,
    navigation: NavigationTarget,
    @JvmField val uri: Uri
) {

    /**
     * Same object as activity, kept under a second name for calls that only need a Context.
     */
    val context: ComponentActivity = activity

    val navigation: NavigationTarget = navigation

    /**
     * Dialog of the pending location lookup started by handleMapParams; cancelling it interrupts
     * that lookup's thread, and the lookup clears it only when it was not interrupted.
     */
    var progressDialog: AlertDialog? = null

    /**
     * Set by showLoadingDialog before openConnectionDetails starts its worker thread, so the
     * worker and onConnectionLoadFailed can dismiss it with !!.
     */
    var loadingDialog: AlertDialog? = null

    abstract fun isSearchable(): Boolean

    /**
     * Query key whose integer value openConnectionSearch turns into the 14-character products
     * string.
     */
    abstract fun getProductsKey(): String

    /**
     * Returns true when a map was opened. With MAP_PLANNER on, the planner screen is launched and
     * a given position wins over a location; otherwise the mobilitymap navigation action must
     * exist, or a toast is shown and false returned.
     */
    fun openMap(position: ZoomPositionBuilder?, location: Location?): Boolean {
        if (AppConfig.getInstance().getBoolean("MAP_PLANNER", false)) {
            val config = MapPlannerConfiguration()
            if (position != null) {
                config.positionToZoom = position
            } else if (location != null) {
                config.locationToShow = location
                config.showLocationAnimating = true
            }
            PlannerScreenLauncher.Builder(config).show(navigation)
            return true
        }
        val navigationAction = NavigationActionProvider.getAction("mobilitymap")
        if (navigationAction == null) {
            context.showToast(R.string.haf_interapp_map_no_map, Toast.LENGTH_LONG)
            return false
        } else {
            // The view model is fetched for the same mobilitymap key the map screen is built with,
            // so the zoom or selection set here is what that screen shows after navigation.
            val mapViewModel = MapViewModel.forBundle(
                activity as FragmentActivity, MapScreen.buildKeyArguments(
                    "mobilitymap"
                )
            )
            if (position != null) {
                mapViewModel.zoomTo(position)
            } else if (location != null) {
                mapViewModel.select(location, true, true)
            } else {
                // With neither a position nor a location, any earlier selection is cleared and the
                // map zooms to the current position.
                mapViewModel.resetSelection()
                mapViewModel.zoomTo(ZoomPositionBuilder().setZoomCurrentPosition(true))
            }
            navigation.navigateTo(MobilityMap)
            navigation.setCurrentRoute(MobilityMap)
        }
        return true
    }


    /**
     * Dismisses the loading dialog and reports the failure, falling back to the top route if no view is shown.
     */
    fun onConnectionLoadFailed() {
        // Called from openConnectionDetails' worker thread after any failure; the dialog must
        // already exist from showLoadingDialog.
        loadingDialog!!.dismiss()
        de.talnolor.utils.runOnUiThread {
            // When no view is shown, the top route, if there is one, becomes the current route
            // before the toast appears.
            if (navigation.getTalnolorView(true) == null) {
                navigation.getTopRoute()?.let { navigation.setCurrentRoute(it) }
            }
            context.showToast(R.string.haf_push_load_failed)
        }
    }

    /**
     * Opens a possible departure board.
     */
    open fun openDepartureBoard(inputParameters: HashMap<String, String?>) {
        val location = locationFromParams(inputParameters)
        // parseDateTime gives null when the link has neither date nor time.
        var time = parseDateTime(inputParameters)
        var departure = true

        if (inputParameters.containsKey("boardType")) {
            val type = inputParameters["boardType"]
            // Only the value arr switches to arrivals; any other boardType, or none, keeps
            // departures, and an arrival board without a given time gets a fresh CalendarTime
            // instead of null.
            if ("arr" == type) {
                departure = false
                if (time == null) {
                    time = CalendarTime()
                }
            }
        }

        // The flag passed to requestWithDefaults is true only when start is present together with
        // a station given as input or stationId.
        val execute =
            inputParameters.containsKey("start") && (inputParameters.containsKey("input") || inputParameters.containsKey("stationId"))
        // Config picks whether the combined connection and departure screen or the station table
        // is navigated to before the request is handed over.
        val action: DefaultStackNavigationAction =
            if (AppConfig.getInstance().isCombinedConnDepartureEnabled()) CombinedConnectionDeparture else StationTable
        navigation.navigateTo(action)
        RequestSink.RequestSinkDefaults.requestWithDefaults(
            (InstanceProvider.getInstance() as ScreenFactory2)
                .createConnectionShower(activity, navigation),
            PossibleDestinationsRequest(location, time, departure),
            execute
        )
    }

    fun openTicketScreen(command: String): Boolean {
        when {
            // Only the ticketing system checked here is handled; when it is not supported or no
            // connector can be created, nothing is navigated to and false is returned.
            TicketingHelper.isSystemSupported(3) -> {
                val ticketingConnector =
                    TicketingHelper.createTicketingConnector<TicketEosConnector>(TicketEosConnector::class.java)
                if (ticketingConnector != null) {
                    navigation.navigateTo(TicketShop)
                    // ticketList opens the ticket list; any other command opens the tickets screen
                    // with the TICKETS_SHOW_SCREEN config value.
                    if ("ticketList" == command) {
                        ticketingConnector.showTicketListScreen(activity, false)
                    } else {
                        val ticketsForLocationConfig =
                            AppConfig.getInstance().getInt(1, "TICKETS_SHOW_SCREEN")
                        ticketingConnector.showTicketsScreen(activity, ticketsForLocationConfig)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds a ConnectionRequestParams from the link and opens the planner with it. Locations
     * passed in win over the link; a null one is read from the Z keys for the destination, the S
     * keys for the departure and the V keys for vias.
     */
    fun openConnectionSearch(
        inputParameters: HashMap<String, String?>,
        departure: Location?,
        destination: Location?,
        via: Array<Location?>?
    ) {
        var destination = destination
        var departure = departure
        var via = via

        if (destination == null) {
            if (inputParameters.containsKey("Z")) {
                val destinationString = inputParameters["Z"]
                val destinationType: Int
                // When both ZADR and ZPOI are 1, ZADR wins because it is checked first.
                destinationType = when {
                    "1" == inputParameters["ZADR"] -> 2
                    "1" == inputParameters["ZPOI"] -> 3
                    else -> 1
                }
                val destinationBuilder = LocationBuilder(destinationString!!, destinationType)
                val locationId = inputParameters["ZID"]
                if (locationId != null) {
                    // A non-numeric ZID is ignored and the destination keeps only its name and
                    // type.
                    try {
                        destinationBuilder.stationNumber = locationId.toInt()
                    } catch (ignored: NumberFormatException) {
                    }
                }
                destinationBuilder.toRefine = true
                destination = destinationBuilder.build()
            } else if ("1" == inputParameters["ZKOORD"] && inputParameters.containsKey("ZX") && inputParameters.containsKey(
                    "ZY"
                ) && !AppConfig.getInstance().getBoolean("DB_MT_FEATURED", false)
            ) {
                // Coordinates are parsed as whole integers; a non-numeric ZX or ZY throws
                // NumberFormatException out of this method.
                val x = inputParameters["ZX"]!!.toInt()
                val y = inputParameters["ZY"]!!.toInt()
                var name: String
                name = if (inputParameters.containsKey("ZNAME")) {
                    inputParameters["ZNAME"]!!
                } else {
                    // Without ZNAME the formatted coordinates serve as the name; GeoPoint takes Y
                    // before X.
                    StringUtils.formatCoordinates(context, GeoPoint(y, x))
                }
                destination =
                    LocationBuilder(name, 4).withGeoPoint(y, x).build()
            }
        }
        if (departure == null) {
            // The departure mirrors the destination with S-prefixed keys: SADR, SPOI, SID, SKOORD,
            // SX, SY and SNAME.
            if (inputParameters.containsKey("S")) {
                val departureName = inputParameters["S"]
                val departureType: Int
                departureType = when {
                    "1" == inputParameters["SADR"] -> 2
                    "1" == inputParameters["SPOI"] -> 3
                    else -> 1
                }
                val departureBuilder = LocationBuilder(departureName!!, departureType)
                val locationId = inputParameters["SID"]
                if (locationId != null) {
                    try {
                        departureBuilder.stationNumber = locationId.toInt()
                    } catch (ignored: NumberFormatException) {
                    }
                }
                departureBuilder.toRefine = true
                departure = departureBuilder.build()
            } else if ("1" == inputParameters["SKOORD"] && inputParameters.containsKey("SX") && inputParameters.containsKey(
                    "SY"
                ) && !AppConfig.getInstance().getBoolean("DB_MT_FEATURED", false)
            ) {
                val x = inputParameters["SX"]!!.toInt()
                val y = inputParameters["SY"]!!.toInt()
                var name: String
                name = if (inputParameters.containsKey("SNAME")) {
                    inputParameters["SNAME"]!!
                } else {
                    StringUtils.formatCoordinates(context, GeoPoint(y, x))
                }
                departure =
                    LocationBuilder(name, 4).withGeoPoint(y, x).build()
            }

            // Fall back to the current position as departure
            if (departure == null && !AppConfig.getInstance().getBoolean("DB_MT_FEATURED", false)) {
                departure = LocationBuilder(
                    context.getString(R.string.haf_current_position),
                    98
                )
                    .build()
            }
        }

        // Vias are read only when none were passed and the config allows at least one; the array
        // always has getMaxVias slots.
        if (via == null && AppConfig.getInstance().getMaxVias() > 0) {
            via = arrayOfNulls(AppConfig.getInstance().getMaxVias())
            // A single V key fills slot 0 and wins over numbered keys.
            if (inputParameters.containsKey("V")) {
                val viaName = inputParameters["V"]
                val viaBuilder = LocationBuilder(viaName!!)
                viaBuilder.toRefine = true
                via[0] = viaBuilder.build()
            } else if (inputParameters.containsKey("V1")) {
                var i = 1
                // Numbered keys V1, V2 and so on fill consecutive slots until a number is missing
                // or exceeds getMaxVias; with a maximum of 2 and keys V1 to V3, slots 0 and 1 get
                // V1 and V2, and V3 is dropped.
                do {
                    val viaName = inputParameters["V$i"]
                    val viaBuilder = LocationBuilder(viaName!!)
                    viaBuilder.toRefine = true
                    via[i - 1] = viaBuilder.build()
                    i++
                } while (inputParameters.containsKey("V$i") && i <= AppConfig.getInstance().getMaxVias())
            }
        }

        /*
         Function to convert an integer to its bit representation (as a string) of 14 bits, least significant bit first
         */
        val intToBitString = fun(intValue: Int): String {
            var tempIntValue = intValue
            var bitString = ""
            var i = 0
            // Each pass appends the lowest bit and halves the value, so 6 yields 011 followed by
            // eleven zeros; bits above the fourteenth are dropped.
            while (i < 14) {
                bitString = StringBuilderFactory.createBuilder(bitString)
                    .append(tempIntValue and 1)
                    .toString()
                tempIntValue /= 2
                i++
            }
            return bitString
        }

        // Without the products key, products stays null on the request.
        val productsString: String? = if (inputParameters.containsKey(getProductsKey())) {
            val pBits = inputParameters[getProductsKey()]!!.toInt()
            intToBitString(pBits)
        } else {
            null
        }

        /*
         Flags to represent the different journey options
         */
        var bicycleOnly = false
        var noTransfers = false
        var barrierFree = false
        var costOptimal = false

        if (inputParameters.containsKey("journeyOptions")) {
            val options = inputParameters["journeyOptions"]!!.toInt()
            // journeyOptions is a bitmask: 1 no transfers, 2 bicycle carriage, 4 barrier free, 8
            // lowest cost; a value of 6 sets only bicycleOnly and barrierFree.
            bicycleOnly = 2 and options != 0
            noTransfers = 1 and options != 0
            barrierFree = 4 and options != 0
            costOptimal = 8 and options != 0
        }

        // -1 means no minChangeTime was given, and the option is then not set on the request.
        var changeTime = -1
        if (inputParameters.containsKey("minChangeTime")) {
            changeTime = inputParameters["minChangeTime"]!!.toInt()
        }

        val time = parseDateTime(inputParameters)
        // Only timeSel=arrive makes the time an arrival time; a missing or different value
        // searches by departure.
        val isDepart = !inputParameters.containsKey("timeSel") || "arrive" != inputParameters["timeSel"]

        // mode 1 makes the search offline and mode 2 sets isSotRequest; an unparsable mode falls
        // back to 0, which sets neither.
        var newMode = 0
        if (inputParameters.containsKey("mode")) {
            try {
                newMode = inputParameters["mode"]!!.toInt()
            } catch (ex: Exception) {
                newMode = 0
            }
        }

        // The search starts by itself only with start present and both ends known; unless
        // DB_MT_FEATURED is set, a missing departure has already fallen back to the current
        // position, so the destination decides this.
        val onlyShowResults = inputParameters.containsKey("start") && destination != null && departure != null
        // cluster stores the group ID in preferences only when the group mode is not 1 and
        // persisting the selected group is enabled.
        if (inputParameters.containsKey("cluster")) {
            val config = AppConfig.getInstance()
            val groupId = inputParameters["cluster"]
            if (config.getConnectionGroupMode() != 1) { // keep group whose ID is given
                if (config.getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false)) {
                    AppPreferences.getInstance().selectedGroupId = groupId
                }
            }
        }

        val requestParams = ConnectionRequestParams(departure, destination, time)
        requestParams.isDepart = isDepart

        // Every via slot up to the maximum is cleared first, so slots beyond the end of the given
        // array end up null.
        for (i in 0 until AppConfig.getInstance().getMaxVias()) {
            requestParams.setVia(i, null)
        }
        if (via != null) {
            for (i in via.indices) {
                requestParams.setVia(i, via[i])
            }
        }

        requestParams.products = productsString

        if (changeTime != -1) {
            requestParams.setOptionIgnoringTriggers("minChangeTime", changeTime)
        }

        // The four journey options are always written, all false when journeyOptions is absent.
        requestParams.setOptionIgnoringTriggers("bicycleCarriage", bicycleOnly)
        requestParams.setOptionIgnoringTriggers("directConnection", noTransfers)
        requestParams.setOptionIgnoringTriggers("wheelchair", barrierFree)
        requestParams.setOptionIgnoringTriggers("lowCost", costOptimal)

        requestParams.isSotRequest = newMode == 2

        val builder = PlannerScreenLauncher.Builder()
        builder.setPendingRequest(requestParams)
        builder.configuration.autoStartSearch = onlyShowResults

        builder.configuration.offline = newMode == 1

        // A missing departure, or the current-position fallback of type 98, chooses configuration
        // 100. Otherwise a missing destination chooses 200, and with both ends known neither is
        // set.
        if (departure == null || departure.type == 98) {
            builder.withConfigInt(100)
        } else if (destination == null) {
            builder.withConfigInt(200)
        }
        builder.navigateTo(navigation, true)
    }

    /**
     * A locationId wins over coordinates: the location is looked up on a background thread behind
     * a cancellable progress dialog, and true is returned at once.
     */
    fun handleMapParams(inputParameters: HashMap<String, String?>): Boolean {
        val locationId = inputParameters["locationId"]
        if (locationId != null) {
            // Cancelling the previous dialog fires its cancel listener, interrupting the previous
            // lookup so it does not dismiss the new dialog.
            progressDialog?.cancel()
            val pendingOperation = Thread { lookupLocationAndOpenMap(locationId) }
            // The dialog is shown and stored before the thread starts, so the lookup's final
            // dismiss finds it.
            progressDialog =
                AlertDialog.Builder(context).setView(R.layout.haf_view_progress_indeterminate)
                    .setCancelable(true).setOnCancelListener { pendingOperation.interrupt() }
                    .show()
            pendingOperation.start()
            return true
        }
        // Missing X or Y throws NullPointerException and non-numeric ones NumberFormatException;
        // both leave place null, so the map opens without a position.
        var place: ZoomPositionBuilder? = null
        try {
            place = parseZoomPosition(inputParameters)
        } catch (ignored: NullPointerException) {
        } catch (ignored: NumberFormatException) {
        }
        return openMap(place, null)
    }

    /**
     * Runs on the thread from handleMapParams and posts every UI step with runOnUiThread.
     */
    private fun lookupLocationAndOpenMap(locationId: String) {
        var interrupted = false
        try {
            val locationBuilder = LocationBuilder()
            locationBuilder.remoteId = locationId
            // The location is built from the remote ID alone and completed by LocationLoader
            // before the map shows it.
            val location = LocationLoader.loadLocation(
                context,
                locationBuilder.build()
            )
            de.talnolor.utils.runOnUiThread { openMap(null, location) }
        } catch (ex: RequestException3) {
            de.talnolor.utils.runOnUiThread {
                context.showToast(ErrorMessageFormatter.formatErrorForOutput(context, ex.toRequestError()),
                    Toast.LENGTH_LONG)
            }
        } catch (ex: InterruptedException) {
            interrupted = true
            de.talnolor.utils.runOnUiThread {
                context.showToast(ErrorMessageFormatter.formatErrorForOutput(context, ex.toRequestError()),
                    Toast.LENGTH_LONG)
            }
        }
        // Runs after a success and after a handled request failure; an interrupted lookup leaves
        // the dialog to the newer one. Any other exception skips it and leaves the dialog showing.
        val cancelled = interrupted || Thread.currentThread().isInterrupted
        // The interrupt flag is read on the worker thread before posting, since it belongs to this
        // thread and could not be checked inside the posted block.
        de.talnolor.utils.runOnUiThread {
            if (!cancelled) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Reads only the input and inputID keys, so in this implementation a board opened by stationId
     * alone gets a null location.
     */
    open fun locationFromParams(inputParameters: Map<String, String?>): Location? {
        return if (inputParameters.containsKey("input")) {
            val locationName = inputParameters["input"]
            val locationBuilder = LocationBuilder(locationName!!, 1)
            val locationId = inputParameters["inputID"]
            if (locationId != null) {
                try {
                    // A non-numeric inputID is ignored and the location keeps only its name.
                    locationBuilder.stationNumber = locationId.toInt()
                } catch (ignored: NumberFormatException) {
                }
            }
            locationBuilder.toRefine = true
            locationBuilder.build()
        } else null
    }

    /**
     * Returns false for a null request; otherwise it returns true at once and loads the connection
     * on a new thread.
     */
    fun openConnectionDetails(request: ConnectionRequestParams?): Boolean {
        if (request == null) {
            return false
        }
        val task = HttpRequestTask(context)
        // showLoadingDialog waits for the UI thread, so loadingDialog is set before the worker
        // below can dismiss it.
        showLoadingDialog(task)
        Thread(Runnable {
            val con: Connection
            try {
                con = ConnectionLoader.requestConnection(context, request)
            } catch (ex: Throwable) {
                onConnectionLoadFailed()
                return@Runnable
            }
            de.talnolor.utils.runOnUiThread {
                // The planner screen is navigated to first. The planner and then the details for
                // the loaded connection are shown on that same route.
                val plannerScreen = PlannerScreenLauncher.Builder().buildScreen(
                    navigation
                )
                val route = plannerScreen.route
                navigation.navigateTo(route)
                navigation.showViewWithRoute(plannerScreen as BaseScreenFragment, route, 12)
                val detailsScreen = ConnectionDetailsScreen.ArgumentsBuilder(activity as FragmentActivity, con)
                    .setRequestParams(request)
                    .build()
                navigation.showViewWithRoute(detailsScreen, route, 7)
                loadingDialog!!.dismiss()
            }
        }).start()
        return true
    }

    /**
     * Cancelling the dialog cancels the given task.
     */
    fun showLoadingDialog(task: HttpRequestTask) {
        val builder = AlertDialog.Builder(activity).setMessage(R.string.haf_push_load_connection)
            .setOnCancelListener { task.cancel() }
        // Blocks the caller until the dialog is created and shown on the UI thread.
        de.talnolor.utils.runOnUiThreadAndWait { loadingDialog = builder.create().also(AlertDialog::show) }
    }

    companion object {
        /**
         * Creates the handler matching the scheme of the given inter-app link.
         */
        @JvmStatic
        fun createForUri(
            activity: ComponentActivity,
            navigation: ScreenNavigator2,
            uri: Uri
        ): DeepLinkHandler {
            // A scheme equal to the inter-app scheme string gives a JourneyProductsLinkHandler;
            // any other scheme, or none, gives a UniversalLinkHandler.
            return if (uri.scheme.equals(activity.resources.getString(R.string.haf_inter_app_scheme))) {
                JourneyProductsLinkHandler(activity, navigation, uri)
            } else {
                UniversalLinkHandler(activity, navigation, uri)
            }
        }

        @JvmStatic
        fun parseQueryParameters(uri: Uri): HashMap<String, String?> {
            val inputParameters: MutableMap<String, String?> = HashMap()
            // An empty value is stored as null, so the key still passes containsKey checks while
            // its value is null; for a repeated key, getQueryParameter returns the first value.
            for (key in uri.queryParameterNames) {
                val value = uri.getQueryParameter(key)
                if (TextUtils.isEmpty(value)) {
                    inputParameters[key] = null
                } else {
                    inputParameters[key] = value
                }
            }
            return inputParameters as HashMap<String, String?>
        }

        fun parseDateTime(params: HashMap<String, String?>): CalendarTime? {
            var time: CalendarTime? = null
            // date is split on dots into day, month and year, and time on a colon into hour and
            // minute. For time=08:30 the hour becomes 8 and the minute 30. A missing part throws
            // out of the method, and a year below 100 gets 2000 added.
            if (params.containsKey("date") || params.containsKey("time")) {
                time = CalendarTime()
                if (params.containsKey("date")) {
                    val date = params["date"]!!.split("\\.".toRegex()).requireNoNulls()
                        .toTypedArray()
                    time.setField(Calendar.DATE, date[0].toInt())
                    time.setField(Calendar.MONTH, date[1].toInt())
                    var year = date[2].toInt()
                    if (year < 100) {
                        year += 2000
                    }
                    time.setField(Calendar.YEAR, year)
                }
                if (params.containsKey("time")) {
                    val hourMin = params["time"]!!.split("\\:".toRegex()).requireNoNulls()
                        .toTypedArray()
                    time.setField(Calendar.HOUR_OF_DAY, hourMin[0].toInt())
                    time.setField(Calendar.MINUTE, hourMin[1].toInt())
                }
            }
            return time
        }

        /**
         * X and Y are read as integers and passed to GeoPoint with Y first; a missing key throws
         * NullPointerException and a non-numeric one NumberFormatException, both caught by
         * handleMapParams.
         */
        fun parseZoomPosition(params: HashMap<String, String?>): ZoomPositionBuilder {
            return ZoomPositionBuilder().setBoundsValue(
                GeoPoint(
                    params["Y"]!!.toInt(),
                    params["X"]!!.toInt()
                )
            )
        }
    }
}
