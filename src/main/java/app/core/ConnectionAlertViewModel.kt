/*
 * Keeps four reminder values of a connection alert in LiveData and mirrors each change into a
 * private copy of the alert. updateAlert or setAlert must run first to store that copy and seed
 * the values; until then the setters only change the LiveData. activateReminder schedules the copy
 * only while combinedFlags is true, and clearReminder refreshes its notifications. Both record a
 * tracking event and post a new reminderEnabled state.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.livedata.BitOperationLiveData

/**
 * ViewModel holding the editable settings of a connection alert.
 */
class ConnectionAlertViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Working copy created by updateAlert; the setters write into it.
     */
    private val alert = MutableLiveData<PushReminderSettings>()
    private val reminderEnabled = MutableLiveData(false)

    /**
     * These defaults hold only until updateAlert copies the alert's stored minutes.
     */
    private val transferCount = MutableLiveData(5)
    private val delayMinutes = MutableLiveData(5)
    private val walkDistance = MutableLiveData(5)
    private val cancelCount = MutableLiveData(0)

    // true as soon as any of the values is greater than zero
    private val combinedFlags = BitOperationLiveData(
            BitOperationLiveData.OrOperation(),
            Transformations.map(transferCount) { v -> v > 0 },
            Transformations.map(delayMinutes) { v -> v > 0 },
            Transformations.map(walkDistance) { v -> v > 0 },
            Transformations.map(cancelCount) { v -> v > 0 }
    )

    val connection: LiveData<Connection?> = Transformations.map(alert) { it?.source }
    val request: LiveData<ConnectionRequestParams?> = Transformations.map(alert) { it?.settingsStore }

    /**
     * Writes the leave fields: 0 gives leaveEnabled false and leaveMinutes 0, and 10 gives true
     * and 10. With no alert stored, only the LiveData changes.
     */
    fun setWalkDistance(distance: Int) {
        walkDistance.value = distance
        alert.value?.leaveEnabled = distance > 0
        alert.value?.leaveMinutes = distance
    }

    /**
     * Same above-zero rule, applied to the board fields.
     */
    fun setTransferCount(count: Int) {
        transferCount.value = count
        alert.value?.boardEnabled = count > 0
        alert.value?.boardMinutes = count
    }

    fun setCancelCount(count: Int) {
        cancelCount.value = count
        alert.value?.checkOutEnabled = count > 0
        alert.value?.checkOutMinutes = count
    }

    fun setDelayMinutes(minutes: Int) {
        delayMinutes.value = minutes
        alert.value?.changeEnabled = minutes > 0
        alert.value?.changeMinutes = minutes
    }

    /**
     * The mutable LiveData itself is returned, so writing through it skips the mirroring the
     * setters do.
     */
    fun getWalkDistance(): MutableLiveData<Int> = walkDistance

    fun getTransferCount(): MutableLiveData<Int> = transferCount

    fun getCancelCount(): MutableLiveData<Int> = cancelCount

    fun getReminderEnabled(): MutableLiveData<Boolean> = reminderEnabled

    fun getCombinedFlags(): BitOperationLiveData = combinedFlags

    fun getDelayMinutes(): MutableLiveData<Int> = delayMinutes

    fun clearReminder() {
        // Nothing happens when no alert is stored.
        alert.value?.run {
            ConnectionAlertManager.getInstance(getApplication()).refreshNotifications(this)

            TrackingUtils.trackReminderEvent(
                4,
                PushReminderSettings.ReminderType.CONNECTION_REMINDER
            )

            reminderEnabled.postValue(true)
        }
    }

    fun setAlert(alert: PushReminderSettings) {
        updateAlert(alert, false)
    }

    fun updateAlert(alert: PushReminderSettings, reminderState: Boolean) {
        // A new instance rebuilt from source, settingsStore and serialized form, so setter writes
        // change this copy and not the caller's object.
        this.alert.value = PushReminderSettings(alert.source, alert.settingsStore, alert.serialize())

        reminderEnabled.value = reminderState
        transferCount.value = alert.boardMinutes
        delayMinutes.value = alert.changeMinutes
        walkDistance.value = alert.leaveMinutes
        cancelCount.value = alert.checkOutMinutes
    }

    /**
     * Schedules the current alert if any of its values is set.
     *
     * @return the reminder state before scheduling, or null if nothing was scheduled
     */
    fun activateReminder(): Boolean? {
        val currentAlert = alert.value
        // A null flag value also skips scheduling, since only true passes.
        if (combinedFlags.value == true && currentAlert != null) {
            if (currentAlert.type == PushReminderSettings.ReminderType.ACTIVE_CONNECTION_ALERT) {
                currentAlert.resetType()
            }
            val app = getApplication<Application>()
            ConnectionAlertManager.getInstance(app)
                .scheduleAlert(
                    currentAlert,
                    true,
                    PushAboRepository(app).hasInactiveRegistration()
                )

            TrackingUtils.trackReminderEvent(
                if (reminderEnabled.value == true) {
                    1
                } else {
                    2
                },
                PushReminderSettings.ReminderType.CONNECTION_REMINDER
            )

            // postValue lands later on the main thread, so this reads the state from before the
            // call.
            val previousState = reminderEnabled.value
            reminderEnabled.postValue(false)
            return previousState
        }
        return null
    }

}
