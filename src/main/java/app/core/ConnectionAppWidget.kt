/*
 * Builds the content of a home-screen widget that lists upcoming connections between a start and a
 * target location, writing everything into RemoteViews. fillWidgetContent drives each update: it
 * stamps the request with the current time, then calls loadConnection. loadConnection either
 * reuses cached result pages or fetches fresh ones through requestConnection. fillWidgetContent
 * then either adds one row per connection via addConnectionViews or shows a message.
 * maxConnections is set once in init from the widget height and read by both loading and
 * rendering. lastError carries a load failure from requestConnection to the message branch; cache
 * files are named per widget and page index.
 */
package app.core

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.WidgetUtils
import app.core.ListenerBroadcaster.CacheMode
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import de.talnolor.utils.connections

class ConnectionAppWidget(context: Context, widgetId: Int, requestParams: ConnectionRequestParams) :
    AbstractWidgetUpdater<ConnectionRequestParams>(
        context, widgetId, requestParams
    ) {
    val layoutResId = R.layout.haf_widget_connection
    /**
     * Lower bound for maxConnections in init; getSourceId also returns this value.
     */
    val minRows = 2

    /**
     * Set by requestConnection when the first page fails to load and cleared at the start of every
     * fillWidgetContent run; when no connections are shown, it decides whether an error text
     * replaces the default message.
     */
    var lastError: Throwable? = null
    /**
     * Number of connection rows shown; replaced in init and used as the target size of each
     * request.
     */
    var maxConnections = 1
    /**
     * Deletes cache pages 0, 1, 2 and so on, stopping at the first index whose file cannot be
     * deleted, so files after a gap in the numbering stay in place.
     */
    override fun refresh() {
        var i = 0
        while (appContext.deleteFile("widget.connection.${widgetId}_$i.json")) {
            ++i
        }
    }

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun getSourceId(): Int {
        return minRows
    }

    override suspend fun fillWidgetContent(remoteViews: RemoteViews) {
        val lastUpdate =
            CalendarTime()
        requestParams.date = lastUpdate
        // Two more than the row count are requested because addConnectionViews drops connections
        // that already departed, and enough must remain to fill the rows.
        requestParams.numberConnectionsForward = maxConnections + 2
        try {
            lastError = null
            val session = loadConnection(lastUpdate, remoteViews)
            // trimIndent strips the shared indentation and the blank first and last lines, leaving
            // the start name and the target name on two lines.
            val topText = """
                ${requestParams.start.name}
                ${requestParams.target.name}
                """.trimIndent()
            remoteViews.setTextViewText(R.id.widget_top_location, topText)
            // A session with zero connections takes the else branch, which shows the
            // "no connection" text instead of clearing the list.
            if (session != null && session.filterCount > 0) {
                remoteViews.removeAllViews(R.id.widget_member_layout)
                addConnectionViews(remoteViews, session)
            } else {
                // The "no connection" string is the fallback when there was no error or the
                // formatter returned null for it.
                var message: CharSequence? = null
                val error = lastError
                if (error != null) {
                    message = ErrorMessageFormatter.formatErrorForOutput(context, error)
                }
                if (message == null) {
                    message = context.getString(R.string.haf_no_connection)
                }
                remoteViews.setTextViewText(R.id.widget_default_text, message)
            }
            if (session != null) {
                // Keeps the earlier of the stored update time and the time derived from the loaded
                // session's next departure.
                setLastUpdateTime(Math.min(getLastUpdateTime(), getNextDepartureMillis(session)))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the generic catch below does not swallow coroutine
            // cancellation.
            if (e is CancellationException) throw e
            Log.w("WIDGET LOG", e.message ?: e.toString())
            e.printStackTrace()
        }
    }

    suspend fun loadConnection(
        lastUpdate: CalendarTime,
        remoteViews: RemoteViews
    ): ResultItem? {
        // The stored "lastonline" time plus five minutes is rounded down to a whole minute; for
        // example, 125000 ms plus 300000 gives 425000, which becomes 420000. If the preference is
        // missing, the threshold is 300000 ms after the epoch, so the cache is never used.
        val storageAge: Long = (5 * 60 * 1000).toLong()
        val lastOnlineUpdate = (context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", 0)
                + storageAge) / 60000 * 60000
        var result: ResultItem? = null
        var connectionFromCacheIndex = -1
        var requestFromNetwork = false
        // get from cache
        if (System.currentTimeMillis() < lastOnlineUpdate) {
            result = requestConnection(CacheMode.LOAD)
            if (result != null) {
                connectionFromCacheIndex =
                    ListIndexFinder.findConnectionIndex(result, lastUpdate)
                // A match at index 0 is checked again. If the first cached connection departs on
                // an earlier day, or on the same day before the current HHmm time, the cache is
                // rejected. For example, at 14:05 (1405) a same-day departure at 1400 resets the
                // index to -1.
                if (connectionFromCacheIndex == 0) {
                    val lastUpdateDay = lastUpdate.daysSince1979
                    val lastUpdateTime = lastUpdate.timeOfDayHHmm
                    val firstDepartureDay: Int =
                        result.getFilterAt(0).fares.daysSince1979
                    if (!(firstDepartureDay > lastUpdateDay || firstDepartureDay == lastUpdateDay && result.getFilterAt(
                            0
                        ).getToStop()
                            .getDepartureTime() >= lastUpdateTime)
                    ) {
                        connectionFromCacheIndex = -1
                    }
                }
            }
        }

        // from network if connection not in cache or not enough following connections available from cache
        if (connectionFromCacheIndex == -1 || result == null || connectionFromCacheIndex + maxConnections > result.filterCount) {
            requestFromNetwork = true
        }
        if (requestFromNetwork) {
            // Old cache pages are removed before new pages are stored under the same names.
            refresh()
            result = requestConnection(CacheMode.STORE)
            if (result != null) {
                markUpdating()
                trackEvent("connection-request")
            } else {
                // A failed network load leaves result null and clears the flag, so the update-time
                // label is not changed.
                requestFromNetwork = false
            }
        }
        if (requestFromNetwork) {
            val update =
                StringUtils.getNiceTime(context, lastUpdate)
            remoteViews.setTextViewText(R.id.widget_top_update, update)
        }
        return result
    }

    /**
     * Loads connections page by page until enough are available, each page with its own cache file.
     */
    suspend fun requestConnection(usage: CacheMode): ResultItem? {
        val source = ProviderFactory3.createDefaultProvider(context)
        // Each page has its own file name, passed with the cache mode before that page is loaded;
        // the first page is always index 0.
        val requestUri = "widget.connection.${widgetId}_0.json"
        source.onStatus(usage, requestUri)
        // A failure on the first page records the error and yields null. Failures on later pages
        // keep what was already loaded.
        var session = source.loadTrip(requestParams).getOrElse {
            lastError = it
            return null
        }
        var i = 1
        // Pages keep loading until maxConnections + 2 connections exist. The loop also ends when a
        // reload fails, or when a reload adds nothing, which stops endless paging.
        while (session.filterCount < maxConnections + 2) {
            val oldFilters: Int = session.filterCount

            val uri = "widget.connection.${widgetId}_${i++}.json"
            source.onStatus(usage, uri)
            val more = source.reloadTrip(session).getOrNull() ?: return session
            if (more.filterCount <= oldFilters) {
                return more
            }
            session = more
        }
        return session
    }

    fun addConnectionViews(views: RemoteViews, session: ResultItem) {
        val time = CalendarTime()
        // Current time in minutes since midnight; for example, 14:05 gives 845.
        val nowTime = time.getField(Calendar.HOUR_OF_DAY) * 60 + time.getField(Calendar.MINUTE)
        val nowDate = time.daysSince1979
        val m2s =
            session.connections().asSequence().filter { c ->
                val cdepd: Int = c.getToStop().getDepartureTime()
                val cdepDate: Int = c.fares.daysSince1979
                val rdepd: Int = c.getToStop().getRtDepartureTime()
                // The HHmm departure becomes minutes, so 1410 gives 850. When a realtime time
                // exists (value >= 0), the delay is added, but a negative delay never moves a
                // departure earlier.
                var depd: Int = cdepd / 100 * 60 + cdepd % 100
                if (rdepd >= 0) {
                    val d: Int = ListIndexFinder.minutesBetween(rdepd, cdepd)
                    depd += ByteArrayTools.calculateDelay(d).coerceAtLeast(0)
                }
                // A connection is kept if its date is not before today and, on today, its delayed
                // departure is not before now. Only the first maxConnections survivors are
                // rendered.
                cdepDate >= nowDate && (depd >= nowTime || cdepDate != nowDate)
            }.take(maxConnections)
        val context = context

        for (c in m2s) {
            val viewgroup = RemoteViews(
                context.packageName,
                R.layout.haf_widget_entry_conn
            )
            try {
                // Only the first journey section gets a train name, and only it sets the platform
                // text of the row.
                var setName = true
                val connSections: Int = c.getSectionCount()
                // sections of the second type are only shown directly after a journey section
                var previousWasJourney = true
                for (i in 0 until connSections) {
                    val section = c.getSection(i)
                    // previousWasJourney is updated only for sections that are shown. It starts as
                    // true, so a leading MapLocationItem2 section is still shown.
                    if (previousWasJourney || section !is MapLocationItem2) {
                        previousWasJourney = section is JourneyWithLegs
                        val viewelem = RemoteViews(
                            context.packageName,
                            R.layout.haf_widget_entry_conn_elem
                        )
                        val r =
                            ProductResourceProvider(
                                context, c.getSection(i)
                            )
                        viewelem.setImageViewResource(
                            R.id.widget_line_haf_icon,
                            r.getDrawableResourceId()
                        )
                        if (section is JourneyWithLegs) {
                            if (setName) {
                                val name = section.name
                                viewelem.setTextViewText(R.id.widget_train_name, name)
                                setName = false
                                val plat = section.toStop.departurePlatform
                                if (plat != null && !plat.text.isNullOrEmpty()) viewgroup.setTextViewText(
                                    R.id.widget_gleis,
                                    StringUtils.formatPlatformLong(
                                        context,
                                        plat,
                                        R.string.haf_platform_format
                                    )
                                )
                            }
                        } else {
                            viewelem.setTextViewText(R.id.widget_train_name, "")
                        }
                        viewgroup.addView(R.id.widget_conn_list, viewelem)
                    }
                }
                val problem = c.problemState
                var text: String? = null
                var icon: Int = R.drawable.haf_ic_rt_info
                // Realtime notices are checked in priority order: cancellation with an
                // alternative, then an alternative, then cancellation, then too late. With none of
                // these, the icon is hidden.
                if (problem === ProblemState.CANCEL && c.alternatives === Alternatives.HAS_ALTERNATIVE) {
                    text = context.resources.getString(R.string.haf_has_rtinfo)
                    icon = R.drawable.haf_ic_rt_cancel
                } else if (c.alternatives === Alternatives.HAS_ALTERNATIVE) {
                    text = context.resources.getString(R.string.haf_rt_hasalt)
                    icon = R.drawable.haf_ic_rt_cancel
                } else if (problem === ProblemState.CANCEL) {
                    text = context.resources.getString(R.string.haf_rt_cancel)
                    icon = R.drawable.haf_ic_rt_cancel
                } else if (problem === ProblemState.TOOLATE) {
                    text = context.resources.getString(R.string.haf_rt_delay)
                    icon = R.drawable.haf_ic_rt_warn
                }
                if (text != null) {
                    viewgroup.setTextViewText(R.id.widget_rt_text, text)
                    viewgroup.setImageViewResource(R.id.widget_rt_icon, icon)
                    viewgroup.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)
                } else {
                    viewgroup.setViewVisibility(R.id.widget_rt_icon, View.GONE)
                }
                var startSection: Int = ListIndexFinder.firstTrainSectionIndex(c)
                // Int.MIN_VALUE marks "no realtime delay known" and produces an empty delay text.
                var startDelay = Int.MIN_VALUE
                // The bounds check keeps getSection from reading past the last section.
                if (startSection < c.sectionCount && c.getSection(startSection).toStop
                        .getRtDepartureTime() >= 0
                ) {
                    startDelay = ListIndexFinder.minutesBetween(
                        c.getSection(startSection).toStop.getRtDepartureTime(),
                        c.getSection(startSection).toStop.getDepartureTime()
                    )
                    startDelay = ByteArrayTools.calculateDelay(startDelay)
                }
                if (startDelay != Int.MIN_VALUE) {
                    // Zero and positive delays get a plus sign: 3 becomes "+3", 0 becomes "+0",
                    // and -2 stays "-2".
                    val startDelayText = if (startDelay >= 0) "+$startDelay" else "$startDelay"
                    viewgroup.setTextViewText(R.id.widget_start_delay, startDelayText)
                    val delayColor =
                        RealtimeFormatter(
                            context
                        )
                            .getDelayColor(
                                c.getSection(startSection).toStop.getDepartureDelayColor(),
                                startDelay,
                                "connection"
                            )
                    viewgroup.setTextColor(R.id.widget_start_delay, delayColor)
                } else {
                    viewgroup.setTextViewText(R.id.widget_start_delay, "")
                }
                // With the setting off, the shown times come from the first and last sections of
                // the whole connection instead of its train sections.
                if (!AppConfig.getInstance().isOverviewShowFirstTrainTimes) {
                    startSection = 0
                }
                var time2 = c.getSection(startSection).toStop.getDepartureTime()
                val time =
                    String.format(Locale.getDefault(), "%02d:%02d", time2 / 100 % 24, time2 % 100)
                viewgroup.setTextViewText(R.id.widget_start_time, time)
                var endSection: Int = ListIndexFinder.lastTrainSectionIndex(c)
                if (!AppConfig.getInstance().isOverviewShowFirstTrainTimes) {
                    endSection = c.sectionCount - 1
                }
                time2 = c.getSection(endSection).fromStop.getArrivalTime()
                val time2s =
                    String.format(Locale.getDefault(), "%02d:%02d", time2 / 100 % 24, time2 % 100)
                viewgroup.setTextViewText(R.id.widget_end_time, time2s)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            views.addView(R.id.widget_member_layout, viewgroup)
        }
    }

    /**
     * Rows are the widget height divided by the minimum line height, minus one, but never fewer
     * than minRows. For example, 600 px / 100 px - 1 gives 5, while 150 px / 100 px - 1 gives 0,
     * which becomes 2. minRows is declared above this block, so it is already initialized here.
     */
    init {
        maxConnections = Math.max(
            minRows,
            WidgetUtils.getAppWidgetHeightInPixel(context, widgetId)
                    / context.resources.getDimensionPixelSize(R.dimen.haf_widget_connection_line_min_height)
                    - 1
        )
    }
}
