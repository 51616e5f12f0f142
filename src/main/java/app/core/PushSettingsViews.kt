/*
 * Builds the checkbox rows and summary texts for push-subscription settings, wiring each row to
 * PushAboViewModel2 live data or listeners. Weekday rows follow per-day selection and, when the
 * subscription provides them, per-day counts. Channel rows are built only for journey
 * subscriptions. Flag rows and flag descriptions share MonitorFlag definitions that
 * buildMonitorFlags reads from paired name and value resource arrays. A flag counts as active only
 * when all of its values are active. Snackbar helpers confirm a save or point the user to the
 * app's notification permission settings.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.utils.ByteArrayTools
import java.util.Locale
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.material.createSnackbar
import de.talnolor.utils.livedata.bindCompoundButton
import de.talnolor.utils.livedata.bindEnabled

object PushSettingsViewsKt {

    /**
     * Turns a weekday count into an enabled state, so zero or a negative count disables the box.
     */
    private fun Int.isPositive(): Boolean = this > 0

    @JvmStatic
    @Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
    fun bindWeekdayCheckboxes(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushAboViewModel2) {
        // Must hold at least seven names, indexed 0 to 6 in the same order as getWeekdaySelection.
        val dayNames = context.resources.getStringArray(R.array.haf_push_weekdays_text_array)
        val inflater = LayoutInflater.from(context)
        for (i in 0 until 7) {
            val cb = inflater.inflate(R.layout.haf_view_push_checkbox_item, container, false) as CheckBox
            cb.bindCompoundButton(owner, viewModel.getWeekdaySelection(i))
            // Reads the subscription once per row at bind time, so a later change of subscription
            // type does not rewire the rows.
            val hasWeekdayCount = viewModel.abo.value is WeekdayCountProvider
            // The PUSH_NO_WEEKDAY_BRACKETS setting hides only the bracketed count, and the enabled
            // binding below still follows the count.
            if (hasWeekdayCount && !AppConfig.getInstance().getBoolean("PUSH_NO_WEEKDAY_BRACKETS", false)) {
                val countLd = viewModel.getWeekdayCount(i)
                // Rewrites the label on each count change, so a count of 3 shows the day name
                // followed by "(3)".
                countLd.observe(owner, WeekdayLabelObserver(cb, dayNames[i]))
            } else {
                cb.text = dayNames[i]
            }
            if (hasWeekdayCount) {
                // A null count maps to false, so the box stays disabled until a positive count
                // arrives: 0 disables it and 2 enables it.
                val enabledLd = Transformations.map(viewModel.getWeekdayCount(i)) { it?.isPositive() == true }
                cb.bindEnabled(owner, enabledLd)
            }
            container.addView(cb)
        }
    }

    @JvmStatic
    fun bindJourneyFlagCheckboxes(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushAboViewModel2) {
        // Other subscription types leave the container empty.
        if (viewModel.abo.value !is JourneyPushAbo) return
        val inflater = LayoutInflater.from(context)
        for (channel in viewModel.channels2) {
            val cb = inflater.inflate(R.layout.haf_view_push_checkbox_item, container, false) as CheckBox
            cb.text = channel.name
            // A channel without a toggle is still shown but is not bound.
            viewModel.getChannelToggle(channel)?.let { ld -> cb.bindCompoundButton(owner, ld) }
            val isEligible = if (viewModel.abo.value is JourneyPushAbo) {
                val contentTypes = channel.subscriptionTypes
                // A channel is eligible when it lists no subscription types or includes journey
                // details; any other channel is shown disabled.
                contentTypes.isEmpty() || contentTypes.contains(ChannelModels.ContentType2.DETAILS_JOURNEY)
            } else {
                false
            }
            cb.isEnabled = isEligible
            container.addView(cb)
        }
    }

    @JvmStatic
    fun describeMonitorFlags(context: Context, abo: AbstractMonitorSubscription): String {
        val result = StringBuilder()
        // Keeps the order of the flag definitions and joins the names of the flags the
        // subscription reports as fully set with ", ".
        for (flag in buildMonitorFlags(context, abo)) {
            val flagString = ByteArrayTools.toString(flag.values.toTypedArray(), ",")
            if (abo.areAllMonitorFlagsSet(flagString)) {
                if (result.isNotEmpty()) result.append(", ")
                result.append(flag.name)
            }
        }
        return result.toString()
    }

    @JvmStatic
    @Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
    fun bindRepeatCheckboxes(context: Context, container: ViewGroup, viewModel: PushAboViewModel2) {
        val inflater = LayoutInflater.from(context)
        // A one-time snapshot, so later changes to activeFlags do not update the checked states.
        val initialFlags = viewModel.activeFlags.value ?: ArrayList()
        for (flagInfo in viewModel.getFlagInfos().filterNotNull()) {
            val cb = inflater.inflate(R.layout.haf_view_push_checkbox_item, container, false) as CheckBox
            cb.text = flagInfo.name
            // Checked only when every value of the flag is active: active A, B, C checks a flag of
            // A, B but not a flag of A, D.
            cb.isChecked = initialFlags.containsAll(flagInfo.values)
            container.addView(cb)
            // Attached after isChecked is set, so the initial state does not push an add or remove
            // into the view model.
            cb.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) viewModel.addActiveFlags(flagInfo.values) else viewModel.removeActiveFlags(flagInfo.values)
            }
        }
    }

    @JvmStatic
    fun buildMonitorFlags(context: Context, abo: AbstractMonitorSubscription): ArrayList<MonitorFlag> {
        val result = ArrayList<MonitorFlag>()
        val names: Array<String?>
        val values: Array<String?>
        // The subscription type selects the matching pair of name and value arrays, and any other
        // type yields an empty list.
        when (abo) {
            is JourneyPushAbo -> {
                names = context.resources.getStringArray(R.array.haf_push_monitorflags_text_journey_array)
                values = context.resources.getStringArray(R.array.haf_push_monitorflags_flags_journey_array)
            }
            is ConnectionPushAbo -> {
                names = context.resources.getStringArray(R.array.haf_push_monitorflags_text_connection_array)
                values = context.resources.getStringArray(R.array.haf_push_monitorflags_flags_connection_array)
            }
            is IntervalPushAbo -> {
                names = context.resources.getStringArray(R.array.haf_push_monitorflags_text_interval_array)
                values = context.resources.getStringArray(R.array.haf_push_monitorflags_flags_interval_array)
            }
            else -> {
                names = emptyArray()
                values = emptyArray()
            }
        }
        // Pairs the arrays by index, so the values array must be at least as long as the names
        // array. Each value is uppercased with Locale.ROOT and split on commas, so "a,b" becomes A
        // and B. A null value gives an empty list, which any active list contains.
        for (i in names.indices) {
            result.add(MonitorFlag(names[i], values[i]?.uppercase(Locale.ROOT)?.split(",".toRegex()) ?: emptyList()))
        }
        return result
    }

    @JvmStatic
    fun describeActiveFlags(activeFlags: List<String>, possibleFlags: List<MonitorFlag>): String {
        val result = StringBuilder()
        for (flag in possibleFlags) {
            // A flag is listed only if all its values are active, so a flag with values A, B is
            // skipped when only A is active.
            if (activeFlags.containsAll(flag.values)) {
                if (result.isNotEmpty()) result.append(", ")
                result.append(flag.name)
            }
        }
        return result.toString()
    }

    @JvmStatic
    fun showSaveSuccess(view: View, fresh: Boolean) {
        // Chooses the setup message for a new subscription and the edit message otherwise.
        Snackbar.make(view, if (fresh) R.string.haf_push_setup_success else R.string.haf_push_edit_success, Snackbar.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showPermissionSnackbar(view: View?) {
        // Nothing is shown when the view is null or createSnackbar returns null.
        view?.let {
            it.createSnackbar(R.string.haf_permission_notification_snackbar, Snackbar.LENGTH_LONG)
                ?.setAction(R.string.haf_permission_notification_settings) { v -> openPermissionSettings(v) }
                ?.show()
        }
    }

    private fun openPermissionSettings(view: View) {
        view.context.openSystemPermissionSettingsForApp()
    }

    /** Shows the weekday name followed by the number of matching days in brackets, if known. */
    class WeekdayLabelObserver(view: CheckBox, private val weekDayBase: String) : Observer<Int?> {
        /**
         * Kept as a TextView because only its text is changed.
         */
        private val view: TextView = view

        override fun onChanged(value: Int?) {
            // A null count shows the bare day name.
            view.text = if (value != null) "$weekDayBase ($value)" else weekDayBase
        }
    }

    /** Summarizes the selected repeat weekdays as a short text. */
    class RepeatTextLiveData(context: Context, viewModel: PushAboViewModel2) : MediatorLiveData<String>() {
        /**
         * Mirrors the seven weekday selections, and each source writes its own slot before the
         * text is rebuilt.
         */
        private val selectedDays = BooleanArray(7)
        /**
         * True at indices 0 to 4 only, and compared exactly, so adding a sixth day no longer
         * counts as this pattern.
         */
        private val workdays = booleanArrayOf(true, true, true, true, true, false, false)
        private val everyDay = booleanArrayOf(true, true, true, true, true, true, true)
        private val neverText: String = context.getString(R.string.haf_push_repeat_never)
        private val workdaysText: String = context.resources.getString(R.string.haf_push_repeat_short_monday_to_friday)
        private val everyDayText: String = context.resources.getString(R.string.haf_push_repeat_short_every_day)
        private val shortDayNames: Array<String> = context.resources.getStringArray(R.array.haf_push_weekdays_text_short_array)

        init {
            for (i in 0 until 7) {
                // One source per weekday, where a null selection counts as unselected and any
                // change rebuilds the whole text.
                addSource(viewModel.getWeekdaySelection(i)) { selected ->
                    selectedDays[i] = selected == true
                    updateText()
                }
            }
        }

        private fun updateText() {
            val text = StringBuilder()
            // Tried in order: the exact first-five pattern, then all seven days, then the short
            // names of the selected days, then the never text. Days 0 and 2 give their two short
            // names joined by ", ", while days 0 to 5 are listed one by one.
            text.append(if (workdays.contentEquals(selectedDays)) workdaysText else "")
            if (text.isEmpty()) {
                text.append(if (everyDay.contentEquals(selectedDays)) everyDayText else "")
            }
            if (text.isEmpty()) {
                for (i in selectedDays.indices) {
                    if (selectedDays[i]) {
                        text.append(if (text.isEmpty()) "" else ", ")
                        text.append(shortDayNames[i])
                    }
                }
            }
            if (text.isEmpty()) {
                text.append(neverText)
            }
            value = text.toString()
        }
    }

    /**
     * Values hold the uppercased flag tokens, and the name may be null.
     */
    class MonitorFlag(val name: String?, val values: List<String>)
}
