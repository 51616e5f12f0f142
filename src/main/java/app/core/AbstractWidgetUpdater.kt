/*
 * Refreshes one home-screen widget in two passes: updateWidget first pushes a layout where only
 * the progress indicator shows, then wires the click targets, lets the subclass fill its content,
 * and pushes the same RemoteViews again with the update, refresh and location views visible.
 * Subclasses supply the layout, a source id and the content, and this class supplies the click
 * wiring and the loading state. Tapping the member area opens TalnolorApp with the serialized
 * request params. Tapping the top area sends a "widget.online" broadcast to WidgetProvider.
 * getNextDepartureMillis turns the next departure in a result list into a wall-clock time.
 */
package app.core

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.tracking.Webbug
import java.util.Calendar

abstract class AbstractWidgetUpdater<RP : RequestParams2>(
    context: Context,
    val widgetId: Int,
    val requestParams: RP
) {
    val appContext = context
    private var lastUpdateTime: Long = 0L
    /**
     * Set to true only by markUpdating; no code in this class sets it back to false, and neither
     * it nor lastUpdateTime is synchronized.
     */
    private var updating = false
    private val appWidgetManager = AppWidgetManager.getInstance(context)

    val context: Context
        get() = this.appContext

    fun getLastUpdateTime(): Long {
        return this.lastUpdateTime
    }

    fun setLastUpdateTime(time: Long) {
        this.lastUpdateTime = time
    }

    fun isUpdating(): Boolean {
        return this.updating
    }

    fun markUpdating() {
        this.updating = true
    }

    abstract fun refresh()

    /**
     * The timestamp is stored before any work, so it reflects when the update started. While
     * fillWidgetContent suspends, the home screen shows the progress-only layout from the first
     * push. If it throws, the exception propagates and the second push never happens. When it
     * returns normally, the result is true.
     */
    suspend fun updateWidget(time: Long): Boolean {
        this.lastUpdateTime = time
        val remoteViews = RemoteViews(this.appContext.packageName, getLayoutId())
        remoteViews.setViewVisibility(R.id.widget_top_update, View.INVISIBLE)
        remoteViews.setViewVisibility(R.id.widget_top_refresh, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_top_progress, View.VISIBLE)
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews)
        val extras = bundleOf(
            "de.talnolor.android.source" to getSourceId(),
            "de.talnolor.android.requestdata" to this.requestParams.serialize(),
            "de.talnolor.android.time" to true,
            "de.talnolor.android.search" to true
        )
        val intent = Intent("android.intent.action.MAIN")
            .setClass(this.appContext, TalnolorApp::class.java)
            .putExtras(extras)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        // Using widgetId as the request code keeps pending intents of different widgets apart,
        // since their intents differ only in extras. FLAG_CANCEL_CURRENT replaces an earlier one
        // so the new request data is delivered.
        val pendingIntent =
            PendingIntent.getActivity(this.appContext, this.widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        remoteViews.setOnClickPendingIntent(R.id.widget_member_layout, pendingIntent)
        val intent2 = Intent("widget.online")
            .setClass(this.appContext, WidgetProvider::class.java)
            .putExtra("appWidgetId", this.widgetId)
        val pendingIntent2 =
            PendingIntent.getBroadcast(this.appContext, this.widgetId, intent2, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        remoteViews.setOnClickPendingIntent(R.id.widget_top_layout, pendingIntent2)
        fillWidgetContent(remoteViews)
        remoteViews.setViewVisibility(R.id.widget_top_progress, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_top_update, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_top_refresh, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_top_location, View.VISIBLE)
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews)
        return true
    }

    abstract suspend fun fillWidgetContent(remoteViews: RemoteViews)

    abstract fun getLayoutId(): Int

    abstract fun getSourceId(): Int

    companion object {
        @JvmStatic
        fun getNextDepartureMillis(list: MessageList): Long {
            val departureTime: Int
            // For a ResultItem, the departure is taken from the arrival stop of the connection
            // matching the current time. Any other list must be a TripSectionList, or the cast
            // throws ClassCastException.
            if (list is ResultItem) {
                departureTime = list.getFilterAt(
                    ListIndexFinder.findConnectionIndex(
                        list,
                        CalendarTime()
                    )
                ).toStop.departureTime
            } else {
                val sections = list as TripSectionList
                departureTime =
                    sections[ListIndexFinder.findItemIndex(sections, CalendarTime())].firstStop.departureTime
            }
            val calendarInstance = Calendar.getInstance()
            // departureTime is read as an HHMM integer: 1437 gives hour 14 and minute 37, and the
            // added minute yields today at 14:38:00.000, the first moment after the departure
            // minute.
            calendarInstance[Calendar.HOUR_OF_DAY] = (departureTime / 100)
            calendarInstance[Calendar.MINUTE] = (departureTime % 100)
            calendarInstance.add(Calendar.MINUTE, 1)
            calendarInstance[Calendar.SECOND] = 0
            calendarInstance[Calendar.MILLISECOND] = 0
            // A departure of 0005 checked at 23:50 resolves to 00:06 today, which is in the past,
            // so it moves to 00:06 tomorrow.
            if (calendarInstance.timeInMillis < System.currentTimeMillis()) {
                // Departure time already passed, so show the next day
                calendarInstance.add(Calendar.DAY_OF_MONTH, 1)
            }
            return calendarInstance.timeInMillis
        }

        // de.talnolor.tracking.Webbug
        @JvmStatic
        fun trackEvent(s: String) {
            Webbug.trackEvent(s)
        }
    }
}
