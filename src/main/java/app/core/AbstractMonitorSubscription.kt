/*
 * Holds the schedule, notification and flag settings that every monitor subscription shares, with
 * the id and copying left to subclasses. copyTo moves the whole state into another instance,
 * duplicating mutable containers, and createCopy is the abstract entry point for getting such a
 * copy. Monitor flags are read and changed as comma-separated strings: each token is upper-cased
 * and stored in a list that becomes null again once emptied. Pausing and repetition are worked out
 * from pauseLimit and selectedWeekdays each time they are asked for, not stored.
 */
package app.core

import de.talnolor.utils.ByteArrayTools
import java.util.Locale
import java.util.Vector

/**
 * Abstract base class for all monitor subscriptions independent of their type.
 */
abstract class AbstractMonitorSubscription {

    abstract var id: String

    var status: MonitorStatus = MonitorStatus.NONE

    /**
     * Seven entries, one per weekday; isRepetitionSet is true as soon as any entry is true.
     */
    var selectedWeekdays: BooleanArray = BooleanArray(7)

    var partDescription: String? = null

    /**
     * Monitor flags; the getter always returns a copy.
     */
    var monitorFlags: List<String>? = null
        get() = field?.toList()

    var endDate: CalendarTime? = null

    var subscribedChannelIds: List<String> = ArrayList()

    var noSound: Boolean = false

    var pauseLimit: CalendarTime? = null

    var notifyDepartureWithoutRTMin = -1

    var notifyLeadTime = -1

    var notifyInitialDelay = -1

    abstract fun createCopy(): AbstractMonitorSubscription

    open val startLocationName: String?
        get() = null

    open val destinationLocationName: String?
        get() = null

    /**
     * Arrays, lists and CalendarTime values are rebuilt rather than shared, so changing the copy's
     * weekdays, flags, channel ids or dates leaves this instance unchanged. Scalars and id are
     * plain assignments. It is open, so subclass state can only be copied by overrides.
     */
    open fun copyTo(other: AbstractMonitorSubscription): AbstractMonitorSubscription {
        other.id = id
        other.status = status
        other.selectedWeekdays = this.selectedWeekdays.copyOf()
        other.partDescription = this.partDescription
        other.monitorFlags = this.monitorFlags?.toList()
        other.endDate = endDate?.let { CalendarTime(it) }
        other.subscribedChannelIds = subscribedChannelIds.toMutableList()
        other.noSound = this.noSound
        other.pauseLimit = pauseLimit?.let { CalendarTime(it) }
        other.notifyDepartureWithoutRTMin = this.notifyDepartureWithoutRTMin
        other.notifyLeadTime = this.notifyLeadTime
        other.notifyInitialDelay = this.notifyInitialDelay

        return other
    }

    /**
     * Checks if at least one monitor flag is set.
     */
    fun isAnyMonitorFlagSet(): Boolean {
        // A null list and an empty list both count as no flag set.
        return monitorFlags?.isNotEmpty() ?: false
    }

    /**
     * @param flags comma separated monitor flags, which are added in upper case
     */
    fun addMonitorFlags(flags: String) {
        // Empty input leaves the flags as they are, including null.
        if (flags.isEmpty()) {
            return
        }
        // Edits a mutable copy and assigns it at the end. Tokens already present are skipped, e.g.
        // [A] plus "b,a" gives [A, B].
        val newFlags = monitorFlags?.toMutableList() ?: ArrayList()
        val addingFlags = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")
        for (addingFlag in addingFlags) {
            if (!newFlags.contains(addingFlag)) {
                newFlags.add(addingFlag)
            }
        }
        this.monitorFlags = newFlags
    }

    fun areAllMonitorFlagsSet(flags: String): Boolean {
        if (flags.isEmpty()) {
            // An empty query is true even when no flags exist; a non-empty query against null
            // flags is false.
            return true
        }
        val currentFlags = monitorFlags ?: return false
        // Only the query is upper-cased; stored flags are compared exactly, so "x" matches a
        // stored "X" that addMonitorFlags wrote.
        val tokenizedMonitorFlags = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")
        for (tokenizedFlag in tokenizedMonitorFlags) {
            var found = false
            for (flag in currentFlags) {
                if (flag == tokenizedFlag) {
                    found = true
                    break
                }
            }
            if (!found) {
                return false
            }
        }
        return true
    }

    /**
     * @param flags comma separated monitor flags, which are removed in upper case
     */
    fun removeMonitorFlags(flags: String) {
        val currentFlags = monitorFlags
        // With empty input or no flags there is nothing to remove.
        if (flags.isEmpty() || currentFlags == null) {
            return
        }
        val tokenizedMonitorFlags = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")
        val newFlagsLength = Vector<String>()
        for (flag in currentFlags) {
            var found = false
            for (tokenizedFlag in tokenizedMonitorFlags) {
                if (flag == tokenizedFlag) {
                    found = true
                    break
                }
            }
            if (!found) {
                newFlagsLength.add(flag)
            }
        }
        // Removing the last flag resets the field to null rather than an empty list, e.g. [A, B]
        // minus "a,b" gives null.
        this.monitorFlags = if (newFlagsLength.size == 0) null else newFlagsLength
    }

    /**
     * @return  true if the monitoring of the connection is paused and false otherwise
     */
    fun isPaused(): Boolean {
        // A null pauseLimit means not paused; otherwise CalendarTime.isAfterNow on the limit
        // decides.
        return this.pauseLimit?.let { CalendarTime.isAfterNow(it) } ?: false
    }

    /**
     * Checks if at least one repetition day is selected or not
     * @return  true if at least one repetition day is selected and false otherwise
     */
    fun isRepetitionSet(): Boolean {
        // The loop stops at the first selected day.
        var repeating = false
        for (weekday in this.selectedWeekdays) {
            if (weekday) {
                repeating = true
                break
            }
        }
        return repeating
    }

    enum class MonitorStatus {
        NONE,
        INVALID,
        ACTIVE,
        MONITORING,
        END_OF_MONITORING,
        EXPIRED,
        DEACTIVATED_BY_USER,
        NOT_MATCHING,
        SNOOZED_TODAY
    }

    companion object {
        @JvmField
        var INTENT_EXTRA_SID = "sid"
    }

}
