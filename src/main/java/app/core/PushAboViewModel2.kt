/*
 * A view model that holds one push subscription for editing, split into LiveData fields: weekday
 * selections and counts, channel toggles, monitor flags, notification settings and an interval
 * begin and end. applyAbo, reached through setAbo or loadAbo, posts the subscription's fields into
 * these holders, and buildAbo reads them back into the subscription held in abo. The channel
 * toggles are built in init before anyChannelSelected and channelNames subscribe to them. applyAbo
 * uses postValue, so its values reach getValue only once the main thread delivers them, and
 * buildAbo reads whatever has been delivered by then.
 */
package app.core

import app.core.PushSettingsViewsKt.MonitorFlag
import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.BitOperationLiveData
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushAboViewModel2(application: Application) : AndroidViewModel(application) {
    /**
     * Set only by applyAbo, from its refresh argument rather than from the subscription.
     */
    private var paused = false
    val isPaused: Boolean
        get() = paused

    /**
     * Filled by applyAbo when the subscription is a RequestParamsProvider, otherwise reset to
     * null.
     */
    var reqParams: ConnectionRequestParams? = null
        private set

    val abo: MutableLiveData<AbstractMonitorSubscription>
        get() = aboData

    private val aboData: MutableLiveData<AbstractMonitorSubscription> =
        MutableLiveData<AbstractMonitorSubscription>()

    /**
     * Holds seven entries, for indices 0..6, created in init; applyAbo posts null into them when
     * the subscription is no WeekdayCountProvider.
     */
    val weekdayCount: MutableList<MutableLiveData<Int?>?> = ArrayList<MutableLiveData<Int?>?>()


    val weekdaySelection: MutableList<MutableLiveData<Boolean?>?> =
        ArrayList<MutableLiveData<Boolean?>?>()

    /**
     * Throws for a day outside 0..6, since the list holds only seven entries.
     */
    fun getWeekdaySelection(day: Int): MutableLiveData<Boolean?> {
        return weekdaySelection.get(day)!!
    }

    /**
     * applyAbo replaces this reference, possibly from the IO thread that loadAbo uses, and
     * getFlagInfos wraps whichever list is current.
     */
    @Volatile
    private var flagInfoList: MutableList<MonitorFlag?>

    fun getFlagInfos(): List<MonitorFlag?> {
        return Collections.unmodifiableList<MonitorFlag?>(flagInfoList)
    }

    val activeFlags: MutableLiveData<List<String>?> =
        MutableLiveData<List<String>?>(emptyList())
    /**
     * Starts as false because activeFlags starts as an empty list.
     */
    val hasActiveFlags: LiveData<Boolean> =
        Transformations.map<List<String>?, Boolean>(activeFlags) { list: List<String>? -> !list!!.isEmpty() }

    /**
     * A LinkedHashMap keeps the order that ChannelDatabase returned, so channelNames and buildAbo
     * list channels in that order.
     */
    val channelToggles: MutableMap<ChannelModels, MutableLiveData<Boolean?>> =
        LinkedHashMap<ChannelModels, MutableLiveData<Boolean?>>()
    /**
     * Combines every toggle with an OR operation.
     */
    val anyChannelSelected: BitOperationLiveData
    val channelNames: ChannelNamesLiveData
    /**
     * The key set of channelToggles itself, so it reflects that map's current keys.
     */
    val channels2: MutableSet<ChannelModels>
        get() = channelToggles.keys


    val notifyLeadTime: MutableLiveData<Int?> = MutableLiveData<Int?>(0)
    val notifyInitialDelay: MutableLiveData<Int?> = MutableLiveData<Int?>(0)
    val noSound: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    private val intervalBeginData: MutableLiveData<CalendarTime?> =
        MutableLiveData<CalendarTime?>()

    fun getIntervalBegin(): MutableLiveData<CalendarTime?> {
        return intervalBeginData
    }

    private val intervalEndData: MutableLiveData<CalendarTime?> = MutableLiveData<CalendarTime?>()

    fun getIntervalEnd(): MutableLiveData<CalendarTime?> {
        return intervalEndData
    }

    init {
        for (i in 0..6) {
            weekdayCount.add(MutableLiveData<Int?>(0))
            weekdaySelection.add(MutableLiveData<Boolean?>(false))
        }

        flagInfoList = ArrayList<MonitorFlag?>()

        // One toggle per known channel, all off until applyAbo switches some on.
        for (model in ChannelDatabase.getAllChannels(application)) {
            channelToggles.put(model, MutableLiveData<Boolean?>(false))
        }

        // The channel toggles must exist before they are used as sources
        anyChannelSelected =
            BitOperationLiveData(BitOperationLiveData.OrOperation(), *channelToggles.values
                .toTypedArray<LiveData<Boolean?>?>())
        // Must run after the toggles exist, because ChannelNamesLiveData adds each toggle as a
        // source in its init.
        channelNames = ChannelNamesLiveData()
    }

    /**
     * Emits null for any subscription that is not an IntervalPushAbo, and that subscription's
     * isPaused otherwise.
     */
    val pausedState: LiveData<Boolean?> =
        Transformations.map<AbstractMonitorSubscription, Boolean?>(
            abo,
            Function { abo ->
                var paused: Boolean? = null
                if (abo is IntervalPushAbo) {
                    paused = abo.isPaused()
                }
                paused
            })

    fun getWeekdayCount(i: Int): LiveData<Int?> {
        return weekdayCount.get(i)!!
    }

    /**
     * Returns null for a channel that ChannelDatabase did not list when the view model was
     * created.
     */
    fun getChannelToggle(channel: ChannelModels): MutableLiveData<Boolean?>? {
        return channelToggles.get(channel)
    }

    /** Comma-separated names of all currently selected channels. */
    inner class ChannelNamesLiveData : MediatorLiveData<String?>() {
        init {
            for (liveData in channelToggles.values) {
                this.addSource<Boolean?>(liveData) { result: Boolean? -> this.updateNames() }
            }
        }

        /**
         * Rebuilds the whole string on any toggle change; with A on, B off and C on it yields "A,
         * C", and with none on an empty string.
         */
        private fun updateNames() {
            val sb = StringBuilder()
            for (entry in channelToggles.entries) {
                if (entry.value.getValue() == true) {
                    if (!sb.toString().isEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(entry.key.getName())
                }
            }
            this.setValue(sb.toString())
        }
    }


    /**
     * Does nothing when no subscription is held or its id is null.
     */
    fun refresh() {
        val abo = this.abo.getValue()
        val id = abo?.id
        if (id != null) {
            loadAbo(id)
        }
    }


    /**
     * With limits of 30 and 120 minutes, begin 22:00 and end 01:00, the end moves to 01:00 of the
     * next day, 180 minutes away, so the end is posted as 00:00. A missing end starts equal to
     * begin, gives a difference of 0 and is set to begin plus 30. It reads the end from getValue,
     * so an end that is still being posted is not seen.
     */
    fun setIntervalBegin(begin: CalendarTime) {
        if (this.abo.getValue() is IntervalPushAbo) {
            val minInterval = AppConfig.getInstance().getPushMinIntervalMinutes()
            val maxInterval = AppConfig.getInstance().getPushMaxIntervalMinutes()
            val tmp = CalendarTime(intervalEndData.getValue() ?: begin)
            // An end before the begin lies on the following day
            if (CalendarTime.isBeforeOther(tmp, begin)) {
                tmp.addHours(24)
            }

            // Move the end so that the interval stays within the configured limits
            if (tmp.diffMinutes(begin) > maxInterval) {
                // Only the end is moved; the begin is always posted as given.
                this.intervalEndData.postValue(CalendarTime(begin).addMinutes(maxInterval))
            } else if (tmp.diffMinutes(begin) < minInterval) {
                this.intervalEndData.postValue(CalendarTime(begin).addMinutes(minInterval))
            }
        }
        this.intervalBeginData.postValue(begin)
    }


    /**
     * Mirrors setIntervalBegin from the other side: with limits of 30 and 120, end 01:00 and begin
     * 22:00, the begin moves back to 22:00 of the day before, 180 minutes away, so the begin is
     * posted as 23:00. A missing begin becomes end minus 30.
     */
    fun setIntervalEnd(end: CalendarTime) {
        if (this.abo.getValue() is IntervalPushAbo) {
            val minInterval = AppConfig.getInstance().getPushMinIntervalMinutes()
            val maxInterval = AppConfig.getInstance().getPushMaxIntervalMinutes()
            val tmp = CalendarTime(intervalBeginData.getValue() ?: end)
            // A begin after the end lies on the previous day
            if (CalendarTime.isBeforeOther(end, tmp)) {
                tmp.addHours(-24)
            }

            // Move the begin so that the interval stays within the configured limits
            if (end.diffMinutes(tmp) > maxInterval) {
                this.intervalBeginData.postValue(CalendarTime(end).addMinutes(-maxInterval))
            } else if (end.diffMinutes(tmp) < minInterval) {
                this.intervalBeginData.postValue(CalendarTime(end).addMinutes(-minInterval))
            }
        }
        this.intervalEndData.postValue(end)
    }

    val isConnectionOrJourneyAbo: Boolean
        get() = aboData.getValue() is ConnectionPushAbo || aboData
            .getValue() is JourneyPushAbo

    /**
     * Synchronizing on activeFlags keeps the read, change and write of the two flag methods from
     * interleaving. If the value is null it stays null. Matching is exact, while applyAbo stores
     * the flags in upper case.
     */
    fun removeActiveFlags(flags: List<String>) {
        synchronized(activeFlags) {
            val currentFlags: MutableList<String>? = activeFlags.getValue()?.toMutableList()
            currentFlags?.removeAll(flags)
            activeFlags.setValue(currentFlags)
        }
    }

    /**
     * A null value is treated as an empty list, and flags that are already active are added again.
     */
    fun addActiveFlags(flags: List<String>) {
        synchronized(activeFlags) {
            val currentFlags: MutableList<String> =
                activeFlags.getValue()?.toMutableList() ?: ArrayList<String>()
            currentFlags.addAll(flags)
            activeFlags.setValue(currentFlags)
        }
    }

    /**
     * Fetches on the IO dispatcher inside viewModelScope, so the work stops when the view model is
     * cleared. A null result leaves the state unchanged. setAbo runs on that IO thread, which is
     * why applyAbo posts its values.
     */
    fun loadAbo(aboId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val abo = PushAboRepository2.instance.getAbo(aboId)

                if (abo != null) {
                    this@PushAboViewModel2.setAbo(abo)
                }
            }
        }
    }

    /**
     * Passing false sets paused to false.
     */
    fun setAbo(abo: AbstractMonitorSubscription) {
        applyAbo(abo, false)
    }


    /**
     * When no subscription is held, the first check compares null with a Boolean, fails, and the
     * call ends in the "no abo" error. A null result from pauseSubscription ends the same way.
     */
    suspend fun setPausedAsync(paused: Boolean): ResponseHolder.Result {
        if (this.abo.value?.isPaused() == paused) {
            return ResponseHolder.Result.Unchanged
        }
        val abo = this.abo.value
        val aboId = abo?.id
        if (abo != null && aboId != null) {
            val responseHolder = ResponseHolder(
                getApplication<Application>(),
                ControllerFactory.create(getApplication<Application>())
            )
            val result = responseHolder.pauseSubscription(paused, aboId)
            if (result != null) {
                return result
            }
        }
        return ResponseHolder.Result.Error(Text.FromString("no abo"))
    }

    /** True while the subscription being edited is a new one (it has no id yet): its save is a set-up. */
    var saveSuccessMessage = false
        private set

    fun applyAbo(abo: AbstractMonitorSubscription, refresh: Boolean) {
        saveSuccessMessage = abo.id.isEmpty()
        // buildAbo later edits the object held here, which is the one that createCopy returned,
        // not the argument.
        this.aboData.postValue(abo.createCopy())

        reqParams = if (abo is RequestParamsProvider) abo.reqParams else null
        if (abo is IntervalPushAbo) {
            this.intervalBeginData.postValue(abo.getIntervalBegin())
            this.intervalEndData.postValue(abo.getIntervalEnd())
        }
        this.paused = refresh

        // selectedWeekdays is asserted non-null and read at indices 0..6, so it needs at least
        // seven entries.
        val selectedWeekdays = abo.selectedWeekdays
        val weekDayCount = if (abo is WeekdayCountProvider) abo.countAtWeekdays else null


        for (i in 0..6) {
            this.weekdayCount.get(i)!!.postValue(weekDayCount?.get(i))
            val value: MutableLiveData<Boolean?> = this.weekdaySelection.get(i)!!
            value.postValue(selectedWeekdays!![i])
        }



        // Every toggle is switched off first, then the listed channels are switched on. Ids
        // matching no channel are ignored, and every model sharing a matching id is switched on.
        for (toggle in this.channelToggles.values) {
            toggle.postValue(false)
        }
        for (selectedId in abo.subscribedChannelIds) {
            val matchingModels = this.channelToggles.filterKeys { model: ChannelModels ->
                model.getId() == selectedId
            }
            for (entry in matchingModels.entries) {
                entry.value.postValue(true)
            }
        }

        // buildAbo removes the values of every flag listed here before it adds the active ones, so
        // a deselected flag leaves the subscription.
        this.flagInfoList =
            ArrayList<MonitorFlag?>(PushSettingsViewsKt.buildMonitorFlags(getApplication<Application>(), abo))
        val flags = abo.monitorFlags
        // A null flag list gives an empty one; every other entry is upper-cased and asserted
        // non-null.
        this.activeFlags.postValue(
            if (flags == null) emptyList() else flags.map { obj: String? -> obj!!.uppercase() }
        )


        this.notifyLeadTime.postValue(abo.notifyLeadTime)
        this.notifyInitialDelay.postValue(abo.notifyInitialDelay)
        this.noSound.postValue(abo.noSound)
    }

    /**
     * Returns null when no subscription is held. Otherwise it writes the edited state into the
     * held subscription and returns that same object.
     */
    fun buildAbo(): AbstractMonitorSubscription? {
        val abo = this.abo.getValue()
        abo ?: return null

        val weekdays = BooleanArray(7)
        for (i in 0..6) {
            // A null selection counts as not selected.
            weekdays[i] = weekdaySelection.get(i)!!.getValue() == true
        }
        abo.selectedWeekdays = weekdays

        val selectedChannels: Set<ChannelModels> = channelToggles
            .filter { entry ->
                entry.value.getValue() == true
            }
            .keys


        abo.subscribedChannelIds = selectedChannels.map { it.getId() }.toMutableList()

        for (info in flagInfoList) {
            abo.removeMonitorFlags(ByteArrayTools.toString(info!!.values.toTypedArray<String?>(), ","))
        }
        abo.addMonitorFlags(ByteArrayTools.toString(activeFlags.getValue()?.toTypedArray<String?>(), ","))

        // Null LiveData values leave these subscription fields as they are.
        notifyLeadTime.getValue()?.let { abo.notifyLeadTime = it }
        notifyInitialDelay.getValue()?.let { abo.notifyInitialDelay = it }
        noSound.getValue()?.let { abo.noSound = it }

        if (abo is IntervalPushAbo) {
            val begin = getIntervalBegin().getValue()
            val end = getIntervalEnd().getValue()

            // The interval is written only when both ends are set, and each setter gets the
            // maximum before the minimum.
            if (begin != null && end != null) {
                abo.setIntervalBegin(
                    begin,
                    AppConfig.getInstance().getPushMaxIntervalMinutes(),
                    AppConfig.getInstance().getPushMinIntervalMinutes()
                )
                abo.setIntervalEnd(
                    end,
                    AppConfig.getInstance().getPushMaxIntervalMinutes(),
                    AppConfig.getInstance().getPushMinIntervalMinutes()
                )
            }
        }
        return abo
    }
}
