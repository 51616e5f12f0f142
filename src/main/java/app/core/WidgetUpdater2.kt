/*
 * Refreshes home screen widgets from request parameters saved per widget id in the widgetdata
 * store, building a connection widget or a station table widget depending on the parameter type.
 * The single-widget path only refreshes. The batch path updates each widget, tracks the next
 * search time and whether any widget went online, saves both to preferences and reschedules the
 * alarm in its finally block. Cancellation is rethrown so coroutine cancellation is not swallowed.
 */
package app.core

import android.content.Context
import android.util.Log
import java.util.Date
import java.util.concurrent.CancellationException

object WidgetUpdater2 {
    @JvmStatic
    fun updateWidget(appWidgetId: Int, context: Context) {
        val widget =
            if (appWidgetId >= 0) {
                val store = ServiceLocator.getStore("widgetdata")
                val params = RequestParams2.deserialize(store[appWidgetId.toString()])
                // Parameters of any other type give no widget, so nothing is refreshed for that
                // id.
                when (params) {
                    is ConnectionRequestParams -> ConnectionAppWidget(context, appWidgetId, params)
                    is PossibleDestinationsRequest -> StationTableWidget(context, appWidgetId, params)
                    else -> null
                }
            } else {
                null
            }
        widget?.refresh()
    }

    @JvmStatic
    suspend fun updateWidgets(context: Context, appWidgetIds: IntArray) {
        try {
            // next search at the latest five minutes from now
            var nextSearch = WidgetAlarmScheduler.roundToMinute(System.currentTimeMillis() + 300000L)
            Date(nextSearch).toString()
            var isOnline = false
            // Negative ids map to null and are dropped by filterNotNull below.
            val widgets = appWidgetIds.map { appWidgetId ->
                if (appWidgetId >= 0) {
                    val store = ServiceLocator.getStore("widgetdata")
                    val params = RequestParams2.deserialize(store[appWidgetId.toString()])
                    when (params) {
                        is ConnectionRequestParams -> ConnectionAppWidget(context, appWidgetId, params)
                        is PossibleDestinationsRequest -> StationTableWidget(context, appWidgetId, params)
                        else -> null
                    }
                } else {
                    null
                }
            }
            for (widget in widgets.filterNotNull()) {
                try {
                    if (widget.updateWidget(nextSearch)) {
                        // Each widget that reports an update replaces nextSearch with its own last
                        // update time, so the last such widget in the list sets the stored value.
                        nextSearch = widget.getLastUpdateTime()
                        if (widget.isUpdating()) {
                            isOnline = true
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e("WIDGET LOG", "fehler beim widget-update", e)
                }
            }
            // Rounded again because the value may now come from a widget's update time rather than
            // the rounded default.
            nextSearch = WidgetAlarmScheduler.roundToMinute(nextSearch)
            Date(nextSearch).toString()
            val prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.putLong("nextsearch", nextSearch)
            // The last online time is written only when at least one updated widget reported it
            // was still updating.
            if (isOnline) {
                editor.putLong("lastonline", System.currentTimeMillis())
            }
            editor.apply()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("WIDGET LOG", "genereller fehler beim widget-update", e)
        } finally {
            // Runs after success, failure and cancellation alike, so the next update alarm is
            // always set.
            WidgetAlarmScheduler.scheduleWidgetUpdates(context)
        }
    }
}
