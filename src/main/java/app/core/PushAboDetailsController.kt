/*
 * Turns a saved push subscription (abo) into the date, screen or search parameters needed to
 * follow it up. getNextOccurrence picks a target date by subscription subtype and repetition
 * setting. fetchAlternatives, loadAlternatives and loadAlternativesFor build alternativesParams,
 * stamp them with that date and pass a ConnectionRequestParams built from them to an
 * AlternativesCallback. openAbo also branches by subtype: interval and journey subscriptions are
 * removed first and a UI-update broadcast is sent before a dialog action or journey screen opens,
 * while connection subscriptions go through a tracker and loader. The companion helpers read and
 * write the controller's dialog and alternativesParams.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Stop
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import de.talnolor.utils.showToast

class PushAboDetailsController(private val abo: AbstractMonitorSubscription, private val scopeName: String?) {

    /**
     * Holds at most one dialog: showMessageDialog dismisses the old one before storing the new
     * one, and dismissDialog clears the field.
     */
    var dialog: AlertDialog? = null
    /**
     * When non-null, fetchAlternatives reuses these params and only refreshes their date, so the
     * first path that sets them decides what later searches use.
     */
    var alternativesParams: ConnectionRequestParams? = null

    /**
     * Falls back to the current time when no branch produces a date; a one-off subscription uses
     * its request date or journey departure time.
     */
    fun getNextOccurrence(): CalendarTime {
        var timeToGet: CalendarTime? = null
        val now = CalendarTime()
        if (abo.isRepetitionSet()) {
            // Day offset from today to the first selected weekday whose interval (plus look-back) has not yet passed
            fun weekDayInIntervalIndex(abo: IntervalPushAbo, date: CalendarTime): Int {
                val lookBackMin = AppConfig.getInstance().getInt(180, "PUSH_INTERVAL_DETAILS_LOOK_BACK_MINUTES")
                // beginDay is yesterday's day number, and beginDOW is its weekday index in
                // selectedWeekdays.
                val beginDay = date.daysSince1979 - 1
                val beginDOW = beginDay % 7
                for (i in beginDOW..beginDOW + 7) {
                    val c = i % 7
                    if (abo.selectedWeekdays[c]) {
                        // Example: today is day 100, so beginDay is 99 and beginDOW is 1; i=1
                        // checks day 99 and i=8 checks day 106, while c = i % 7 selects the
                        // weekday flag matching that day number.
                        val day = CalendarTime(beginDay + i - beginDOW, abo.getIntervalBegin().timeOfDayHHmm)
                            .addMinutes(abo.reqParams.period)
                            .addMinutes(lookBackMin)
                        // A day qualifies while the given time is no later than its interval end
                        // plus the look-back minutes.
                        if (date.compareWith(day) <= 0) {
                            // The offset is relative to today: -1 is yesterday, 0 is today, and
                            // the largest is 6.
                            return i - beginDOW - 1
                        }
                    }
                }
                // No selected weekday qualified within the eight days, so today is used.
                return 0
            }
            val abo = abo
            if (abo is IntervalPushAbo) {
                val dayIndex = weekDayInIntervalIndex(abo, now);
                // Target is the chosen day at the interval's start time of day.
                val day = CalendarTime(now.daysSince1979 + dayIndex, abo.getIntervalBegin().timeOfDayHHmm)
                timeToGet = day;
            } else if (abo is ConnectionPushAbo) {
                val periodBegin = abo.connection.operationDays.startStop
                // fullRunPeriod is read character by character, one per day counted from
                // periodBegin, where '1' marks a running day.
                val fullRunPeriod = abo.connection.operationDays.name
                val selectedDate = abo.reqParams.date
                if (periodBegin != null && fullRunPeriod != null && selectedDate != null) {
                    val lookBackMin = AppConfig.getInstance().getInt(120, "PUSH_CONNECTION_DETAILS_LOOK_BACK_MINUTES")
                    // Index of yesterday inside the run period; example: the period starts on day
                    // 90 and today is day 100, giving 9, which is day 99.
                    var beginDay = now.daysSince1979 - periodBegin.daysSince1979 - 1
                    val periodBegin1979 = periodBegin.daysSince1979
                    toplabel@
                    // Negative indices are clamped to 0, so a period that starts after yesterday
                    // is scanned from its first day.
                    for (i in maxOf(beginDay, 0)..fullRunPeriod.length - 1) {
                        if (fullRunPeriod.get(i) == '1') {
                            // Same weekday mapping as the interval branch: the absolute day number
                            // modulo 7.
                            val c = (i+periodBegin1979) % 7
                            if (abo.selectedWeekdays[c]) {
                                var stop: Stop = abo.connection.toStop
                                // The arrival stop is the destination of the last section that is
                                // a JourneyWithLegs, or the connection's toStop when no section
                                // matches.
                                for (j in abo.connection.sectionCount - 1 downTo 0) {
                                    val section = abo.connection.getSection(j)
                                    if (section is JourneyWithLegs) {
                                        stop = section.toStop
                                        break
                                    }
                                    
                                }
                                val arrivalTime = CalendarTime(i+periodBegin1979, stop.arrivalTime).addMinutes(lookBackMin);
                                // The first running, selected day whose arrival plus look-back has
                                // not passed wins, at the request's time of day.
                                if (now.compareWith(arrivalTime) <= 0) {
                                    timeToGet = CalendarTime(i+periodBegin1979, selectedDate.timeOfDayHHmm)
                                    break@toplabel
                                }
                            }
                        }
                    }
                }
                // Covers missing operation data and the case where no day qualifies.
                if (timeToGet == null) {
                    timeToGet = abo.reqParams.date
                }
            } else if (abo is JourneyPushAbo) {
                // Starts at millisecond 0 so any real candidate is nearer to now; if none is found
                // this value is returned, not the current time.
                timeToGet = CalendarTime().setMillis(0)
                // Throws a ClassCastException if the first operation-day entry is not an
                // EntityKey.
                val jBegin = abo.journey.allStops.operationDays[0].item as EntityKey
                val periodBegin = jBegin.startStop?.daysSince1979
                val fullRunPeriod = jBegin.name
                
                val selectedDate = abo.journeyDepartureTime
                if (periodBegin != null && fullRunPeriod != null && selectedDate != null) {
                    for (i in fullRunPeriod.indices) {
                        if (fullRunPeriod[i] == '1') {
                            val c: Int = (i + periodBegin) % 7
                            if (abo.selectedWeekdays[c]) {
                                val potentialTimeToGet = CalendarTime(i + periodBegin, selectedDate.timeOfDayHHmm)
                                // Keeps the running, selected day nearest to now in either
                                // direction; on a tie the earlier index stays.
                                if (kotlin.math.abs(potentialTimeToGet.diffMinutes(now)) < kotlin.math.abs(timeToGet!!.diffMinutes(now))) {
                                    timeToGet = potentialTimeToGet
                                }
                            }
                        }
                    }
                }
            }

        } else {
            if (abo is RequestParamsProvider) {
                timeToGet = abo.reqParams.date
            } else if (abo is JourneyPushAbo) {
                timeToGet = abo.journeyDepartureTime
            }
        }
        return timeToGet ?: now;
    }

    /**
     * Interval and journey subscriptions are deleted before they are shown; a connection
     * subscription is not deleted here.
     */
    fun openAbo(activity: FragmentActivity, navigation: ScreenNavigator2) {
        val abo = this.abo
        if (abo is IntervalPushAbo) {
            unsubscribe()
            // Asks local listeners to refresh their subscription views after the removal has been
            // started.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(
                    "de.talnolor.notification.NotificationAction.UPDATE_UI"))
            alternativesParams = abo.reqParams
            // The dialog action waits until the activity is at least started.
            activity.lifecycleScope.launchWhenStarted {
                IntervalPushAboDialogAction(this@PushAboDetailsController, activity, abo, navigation).execute(this)
            }
        } else if (abo is ConnectionPushAbo) {
            val tracker = ConnectionAboTracker(activity, abo)
            activity.lifecycleScope.launch {
                PushAboLoader(this@PushAboDetailsController, activity, tracker, navigation).load()
            }
        } else if (abo is JourneyPushAbo) {
            unsubscribe()

            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(
                    "de.talnolor.notification.NotificationAction.UPDATE_UI"))

            val screen = JourneyDetailsScreen.newInstance(
                abo.journey,
                null
            )
            navigation.showViewWithRoute(
                screen,
                Push,
                7
            )
        }
    }

    /**
     * Chooses the parameter source: stored params first, then the config flag, then the
     * subscription's own request.
     */
    fun fetchAlternatives(context: Context, callback: AlternativesCallback) {
        if (alternativesParams != null) {
            alternativesParams!!.setDate(getNextOccurrence())
            callback.onParamsLoaded(ConnectionRequestParams(alternativesParams!!))
        } else if (MainConfig.getInstance().isPushAlternativesUseSot()) {
            // Repeating connection subscriptions are resolved through the tracker, and
            // PlannerConnectionCallback reports the result; other repeating subtypes get no
            // callback.
            if (abo.isRepetitionSet()) {
                val connectionAbo = abo as? ConnectionPushAbo
                if (connectionAbo != null) {
                    val tracker = ConnectionAboTracker(context, connectionAbo)
                    tracker.start(PlannerConnectionCallback(this, callback))
                }
            } else {
                if (abo is ConnectionPushAbo) {
                    val connection = abo.connection
                    val alternativesSearchParams =
                        ConnectionRequestParams.getAlternativesSearchParams(abo.reqParams, connection)
                    alternativesParams = alternativesSearchParams
                    alternativesSearchParams?.setDate(getNextOccurrence())
                    callback.onParamsLoaded(alternativesSearchParams?.let { ConnectionRequestParams(it) })
                }
            }
        } else {
            loadAlternatives(callback)
        }
    }

    fun startDialogAction(activity: FragmentActivity, navigation: ScreenNavigator2) {
        activity.lifecycleScope.launchWhenStarted {
            IntervalPushAboDialogAction(this@PushAboDetailsController, activity, null, navigation).execute(this)
        }
    }

    /**
     * Requires a ConnectionPushAbo; any other subtype fails the cast with an exception.
     */
    fun loadAlternatives(callback: AlternativesCallback) {
        val params = (abo as ConnectionPushAbo).reqParams
        alternativesParams = ConnectionRequestParams(params)
        alternativesParams!!.setDate(getNextOccurrence())
        callback.onParamsLoaded(ConnectionRequestParams(alternativesParams!!))
    }

    /**
     * Removal runs on the IO dispatcher outside any lifecycle, so it has not finished when this
     * returns.
     */
    fun unsubscribe() {
        GlobalScope.launch(Dispatchers.IO) {
            val repo = PushAboRepository2.instance
            repo.removeAbo(abo.id)
        }
    }

    interface AlternativesCallback {
        fun onParamsLoaded(params: ConnectionRequestParams?)
    }

    /**
     * Tracker outcome handler: on success the subscription is removed and connection details open,
     * on failure the user sees a toast; the dialog is closed in both cases.
     */
    inner class SearchResultListener(val activity: FragmentActivity, val navigation: NavigationTarget) :
        ConnectionAboTracker.Callback {

        override fun onSuccess(connection: Connection, params: ConnectionRequestParams) {
            unsubscribe()
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(
                    "de.talnolor.notification.NotificationAction.UPDATE_UI"))
            dismissDialog(this@PushAboDetailsController)
            openConnectionDetails(this@PushAboDetailsController, activity, navigation, connection, params)
        }

        override fun onFailure() {
            dismissDialog(this@PushAboDetailsController)
            activity.showToast(activity.resources.getString(R.string.haf_push_load_failed))
        }
    }

    companion object {
        /**
         * Does nothing while alternativesParams is null.
         */
        fun updateDate(controller: PushAboDetailsController) {
            if (controller.alternativesParams != null) {
                controller.alternativesParams!!.setDate(controller.getNextOccurrence())
            }
        }

        fun loadAlternativesFor(
            controller: PushAboDetailsController, connection: Connection,
            callback: AlternativesCallback
        ) {
            // If getAlternativesSearchParams returns null, the !! two lines below throws.
            controller.alternativesParams =
                ConnectionRequestParams.getAlternativesSearchParams((controller.abo as ConnectionPushAbo).reqParams, connection)
            updateDate(controller)
            callback.onParamsLoaded(ConnectionRequestParams(controller.alternativesParams!!))
        }

        fun openConnectionDetails(
            controller: PushAboDetailsController, activity: FragmentActivity, navigation: NavigationTarget,
            connection: Connection, params: ConnectionRequestParams
        ) {
            val screen = ConnectionDetailsScreen.ArgumentsBuilder(
                activity,
                connection
            ).setPushAbo(controller.abo)
                .setRequestParams(params)
                .build()
            // The scope name is added to the screen's existing arguments, or to a new Bundle when
            // there are none.
            if (controller.scopeName != null) {
                val args = screen.arguments ?: Bundle()
                args.putString("ScopedViewModels.scopeName", controller.scopeName)
                screen.setArguments(args)
            }
            navigation.showViewWithRoute(screen, Push, 7)
        }

        fun dismissDialog(controller: PushAboDetailsController) {
            controller.dialog?.dismiss()
            controller.dialog = null
        }

        fun showMessageDialog(
            controller: PushAboDetailsController, activity: ComponentActivity, message: String,
            cancelListener: DialogInterface.OnCancelListener
        ) {
            // The old dialog is dismissed before it is replaced so that it is not left open
            // without a reference.
            controller.dialog?.dismiss()
            controller.dialog =
                AlertDialog.Builder(activity).setMessage(message).setCancelable(true).setOnCancelListener(
                    cancelListener
                ).show()
        }
    }
}
