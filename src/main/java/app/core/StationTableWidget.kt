/*
 * Fills one home-screen widget with a station table of upcoming departures or arrivals for a
 * single start location. fillWidgetContent stamps the request with the current time and asks
 * loadDepartures for a list, which reuses the per-widget cache file while it is fresh and covers
 * enough rows, or else deletes it and requests again. fillTable then renders at most maxEntries
 * future rows and pads with blank ones. requestDepartures and fillWidgetContent share lastError: a
 * failed request stores its error there, and the empty-table message is built from it.
 */
package app.core

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.WidgetUtils
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlin.math.min

class StationTableWidget(context: Context, widgetId: Int, requestParams: PossibleDestinationsRequest) :
    AbstractWidgetUpdater<PossibleDestinationsRequest>(context, widgetId, requestParams) {

    /**
     * Cleared at the start of every request and set only when that request fails, so it always
     * describes the latest attempt.
     */
    var lastError: Throwable? = null

    var maxEntries: Int
    val cacheFileName: String

    init {
        // The widget id is part of the name, so each widget keeps its own cache and refresh
        // deletes only that one.
        cacheFileName = "widget.stationtable.$widgetId.json"

        val height = WidgetUtils.getAppWidgetHeightInPixel(context, widgetId)
        val minHeight =
            context.resources.getDimensionPixelSize(R.dimen.haf_widget_stationtable_line_min_height)
        // Rows that fit the widget height, less one row, and never fewer than 3; for example, 400
        // px over a 50 px line gives 7, while 120 px over 50 px gives 1 and is raised to 3.
        maxEntries = max(3, height / minHeight - 1)
    }

    override fun getLayoutId(): Int = R.layout.haf_widget_station_table

    override fun getSourceId(): Int = 1

    override fun refresh() {
        appContext.deleteFile(cacheFileName)
    }

    override suspend fun fillWidgetContent(views: RemoteViews) {
        val requestDate = CalendarTime()
        // The same time is used for the search and for the index lookup into cached data, so both
        // agree on what counts as upcoming.
        requestParams.setDate(requestDate)
        try {
            val departures = loadDepartures(requestDate, views)

            views.setTextViewText(
                R.id.widget_top_location, requestParams.start.name
            )

            // An empty list, as well as a null one, shows text instead of a table, using the
            // stored error when there is one.
            if (departures == null || departures.size() <= 0) {
                val error = lastError
                val message = if (error != null) {
                    ErrorMessageFormatter.formatErrorForOutput(context, error)
                } else {
                    context.getString(R.string.haf_no_result)
                }
                views.setTextViewText(R.id.widget_default_text, message)
            } else {
                // Old rows are removed first because fillTable only appends.
                views.removeAllViews(R.id.widget_member_layout)
                fillTable(views, departures)
            }

            if (departures != null) {
                // getLastUpdateTime can only move earlier here, never later.
                setLastUpdateTime(min(getLastUpdateTime(), getNextDepartureMillis(departures)))
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine stops. Other errors are only logged,
            // leaving whatever views were already set.
            if (e is CancellationException) throw e
            Log.w("WIDGET LOG", "exc.")
            e.printStackTrace()
        }
    }

    private suspend fun loadDepartures(requestDate: CalendarTime, views: RemoteViews): TripSectionList? {

        // the cache stays valid until five minutes after the last online request, rounded down to the full minute
        val storedOnline =
            (context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong(
                "lastonline", 0L
            ) + 1000 * 60 * 5) / (1000 * 60) * (1000 * 60)
        // Worked example: lastonline 90,000 ms plus 300,000 gives 390,000, which rounds down to
        // 360,000. A missing key gives 300,000, long past, so the cache is skipped.
        var departures: TripSectionList? = null
        var index = -1
        if (System.currentTimeMillis() < storedOnline) {
            departures = requestDepartures(ListenerBroadcaster.CacheMode.LOAD)
            // An empty cached list counts as no cache and forces a new request.
            if (departures != null && departures.size() == 0) {
                departures = null
            }
            if (departures != null) {
                index = ListIndexFinder.findItemIndex(departures, requestDate)
                // An index of 0 is kept only if the first entry is on a later day, or on the same
                // day at or after the request time. Otherwise it becomes -1 and the cache is not
                // used.
                if (index == 0) {
                    index = -1
                    val d = requestDate.daysSince1979
                    val t = requestDate.timeOfDayHHmm
                    val d2 = departures[0].startTime.daysSince1979
                    if (d2 > d || d2 == d && departures[0].firstStop.departureTime >= t) {
                        index = 0
                    }
                }
            }
            if (index != -1) {
                // The cache is used only if maxEntries rows remain from the index; for example,
                // index 2 with maxEntries 5 needs at least 7 entries.
                if (departures != null && index + maxEntries <= departures.size()) {
                    return departures
                }
            }
        }
        // The stale cache file is deleted before a STORE request writes a new one.
        refresh()
        departures = requestDepartures(ListenerBroadcaster.CacheMode.STORE)
        if (departures != null) {
            trackEvent("stationboard-request")
        }
        markUpdating()

        // Only this network path updates the time label; a cache hit returns earlier and keeps the
        // previous label.
        views.setTextViewText(
            R.id.widget_top_update, StringUtils.getNiceTime(context, requestDate)
        )
        return departures
    }

    private suspend fun requestDepartures(mode: ListenerBroadcaster.CacheMode): TripSectionList? {
        lastError = null
        val result = StationTableRepositoryFactory.createRepository(context).searchConnections(requestParams, mode, cacheFileName)

        // On failure the error is kept in lastError and null is returned, so callers see failure
        // only as a null list.
        return result.getOrElse {
            lastError = it
            return null
        }
    }

    /**
     * Goes through departures in order, skipping past ones. The loop stops when myEntries rows are
     * shown or the list ends, then pads with blank rows up to maxEntries.
     */
    fun fillTable(views: RemoteViews, departures: TripSectionList) {
        val myEntries = min(departures.size(), maxEntries)
        val depart = departures.getRequest().isDepart()
        val now: CalendarTime = CalendarTime()
        // Despite the name, this is minutes since midnight: 14:30 gives 870, the same unit as tmm.
        val nowHHMM = now.getField(Calendar.HOUR_OF_DAY) * 60 + now.getField(Calendar.MINUTE)
        val nowDays = now.daysSince1979

        var i = -1
        var widgetTableRowCounter = 0

        while (widgetTableRowCounter < myEntries && (i + 1) < departures.size()) {
            i++
            try {
                val entry = departures[i]

                val nameText: String?
                val destinationText: String
                var delayText: String? = null
                var infoText: String?
                var arrowText: String? = null

                val rtTime: Int
                val fixTime: Int

                if (depart) {
                    rtTime = entry.firstStop.rtDepartureTime
                    fixTime = entry.firstStop.departureTime
                } else {
                    rtTime = entry.firstStop.rtArrivalTime
                    fixTime = entry.firstStop.arrivalTime
                }

                val t = entry.firstStop.departureTime
                val depDays = entry.startTime.withTimeOfDay(t).daysSince1979
                // Converts the HHmm departure time to minutes and adds any positive delay. For
                // example, 1430 with 3 minutes late gives 870 + 3 = 873, so a late train is still
                // shown at 14:32.
                val tmm = (t / 100) * 60 + t % 100 + maxOf(
                    0,
                    ByteArrayTools.calculateDelay(ListIndexFinder.minutesBetween(rtTime, fixTime))
                )
                val tInt = tmm

                // Fahrten, die in der Vergangenheit liegen, überspringen:
                if (depDays < nowDays || (tInt < nowHHMM && depDays == nowDays)) {
                    continue
                }
                // Only shown rows count, so skipped past entries do not use up slots.
                widgetTableRowCounter++

                nameText = entry.name
                destinationText = if (depart) entry.destination else entry.origin
                arrowText =
                    context.getString(if (depart) R.string.haf_arrow_right else R.string.haf_arrow_left)

                val row = RemoteViews(
                    context.packageName,
                    R.layout.haf_widget_stationtable_entry_view
                )

                row.setImageViewResource(
                    R.id.widget_line_haf_icon,
                    ProductResourceProvider(context, entry).getDrawableResourceId()
                )

                row.setTextViewText(R.id.widget_name, nameText)

                row.setTextViewText(R.id.widget_arrow, arrowText)
                row.setTextViewText(R.id.widget_direction, " $destinationText")

                var delay: Int

                // A negative realtime value means no realtime data. Int.MIN_VALUE then marks the
                // delay column to be left blank.
                delay = if (rtTime >= 0) {
                    ByteArrayTools.calculateDelay(ListIndexFinder.minutesBetween(rtTime, fixTime))
                } else {
                    Int.MIN_VALUE
                }

                if (delay != Int.MIN_VALUE) {
                    // A sign is always shown, so punctual entries read "+0" and early ones, for
                    // example, "-2".
                    delayText = if (delay >= 0) "+$delay" else "$delay"
                    row.setTextViewText(R.id.widget_delay, delayText)
                    val realtimeFormatter = RealtimeFormatter(context)
                    row.setTextColor(
                        R.id.widget_delay, realtimeFormatter.getDelayColor(
                            if (depart) entry.firstStop.departureDelayColor else entry.firstStop.arrivalDelayColor,
                            delay,
                            "stationtable"
                        )
                    )
                } else {
                    row.setTextViewText(R.id.widget_delay, "")
                }

                // The hour is taken modulo 24, so times past midnight such as 2510 display as
                // 01:10.
                infoText = String.format(
                    Locale.getDefault(),
                    "%s %02d:%02d",
                    context.getString(if (departures.getRequest().isDepart()) R.string.haf_departure_short else R.string.haf_arrival_short),
                    fixTime / 100 % 24,
                    fixTime % 100
                )

                row.setTextViewText(R.id.widget_update, infoText)

                if (entry.problemState == ProblemState.CANCEL) {
                    row.setImageViewResource(R.id.widget_rt_icon, R.drawable.haf_ic_rt_cancel)
                    row.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)
                    row.setTextColor(
                        R.id.widget_update, ContextCompat.getColor(
                            context, R.color.haf_rt_delay
                        )
                    )
                    // setPaintFlags with 1 or 16 sets Paint's anti-alias and strike-through flags,
                    // so a cancelled time appears struck through.
                    row.setInt(R.id.widget_update, "setPaintFlags", 1 or 16)
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so columns stay aligned
                    // with cancelled rows.
                    row.setViewVisibility(
                        R.id.widget_rt_icon, View.INVISIBLE
                    )
                }
                views.addView(R.id.widget_member_layout, row)

            } catch (e: Throwable) {
                // A failing entry is logged and the loop moves on to the next one.
                e.printStackTrace()
            }
        }
        // Blank rows fill the table to maxEntries, so the layout height stays the same when fewer
        // departures are shown.
        while (widgetTableRowCounter < maxEntries) {
            widgetTableRowCounter++
            val row = RemoteViews(
                context.packageName,
                R.layout.haf_widget_stationtable_entry_view
            )
            row.setViewVisibility(R.id.widget_line_haf_icon, View.GONE)
            row.setTextViewText(R.id.widget_name, "")
            row.setTextViewText(R.id.widget_delay, "")
            row.setTextViewText(R.id.widget_update, "")
            row.setTextViewText(R.id.widget_direction, "")
            views.addView(R.id.widget_member_layout, row)
        }
    }
}
