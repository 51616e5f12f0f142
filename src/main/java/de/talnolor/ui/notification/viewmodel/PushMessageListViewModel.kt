/*
 * Shows one push subscription and its received messages on a screen, built from an id and a type
 * name taken from the Bundle. The type chooses one repository flow, which becomes a single
 * LiveData. Every exposed value is a map of that LiveData, so all of them change together each
 * time the flow emits. The alert description joins four of those texts through a MediatorLiveData.
 * markEventsRead takes the id from the current subscription value, refreshes it in the repository
 * on the IO dispatcher, and then sends a local broadcast.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.PushUtils
import de.talnolor.utils.livedata.BitOperationLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import app.core.AboTypeConverter
import app.core.AbstractMonitorSubscription
import app.core.AppConfig
import app.core.PushEventList
import app.core.PrioritizedDateItem
import app.core.PushAboRepository2
import app.core.RequestParamsProvider
import app.core.PushSettingsViewsKt.describeMonitorFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * All input comes from the two Bundle keys read in init; a missing id arrives as the given default
 * and is passed to the repository as it is.
 */
class PushMessageListViewModel(
    application: Application,
    bundle: Bundle
) : BundledAndroidViewModel(application, bundle) {

    val pushAbo: LiveData<AbstractMonitorSubscription?>
    val icon: LiveData<Drawable?>

    val startLocationName: LiveData<String?>
    val destinationLocationName: LiveData<String?>

    val addInfo: LiveData<String?>
    val hasAddInfo: LiveData<Boolean>

    val intervalText: LiveData<String?>
    val hasIntervalText: LiveData<Boolean>

    val optionDescription: LiveData<CharSequence?>
    val hasOptionDescription: LiveData<Boolean>

    val statusText: LiveData<String?>
    val hasStatusText: LiveData<Boolean>

    val pushEvents: LiveData<List<PrioritizedDateItem<AbstractMonitorSubscription?>>>
    val isPushEventsEmpty: LiveData<Boolean>

    val showDetailsButton: LiveData<Boolean>
    val showAlternativesButton: LiveData<Boolean>
    val buttonVisibility: BitOperationLiveData

    val alertDescription: MediatorLiveData<String?>

    init {
        val aboId = bundle.getString(
            "de.talnolor.ui.notification.screen.PushMessageListScreen.aboId",
            ""
        )
        val aboType = bundle.getString(
            "de.talnolor.ui.notification.screen.PushMessageListScreen.aboType"
        )
        // a missing or unknown type falls back to type 4
        val aboTypeInt = aboType?.let { AboTypeConverter.fromName(it) }?.takeIf { it != 0 } ?: 4

        val repository = PushAboRepository2.instance
        // Type numbers 1 to 4 map to indices 0 to 3, so the fallback type 4 selects
        // observeAboStatus. Any other number from AboTypeConverter throws here and stops
        // construction of the view model.
        val pushAboFlow: Flow<PushEventList?> = when (aboTypeInt - 1) {
            0 -> repository.observeAbo(aboId)
            1 -> repository.observeAbosOfChannel(aboId)
            2 -> repository.observeAboEvents(aboId)
            3 -> repository.observeAboStatus(aboId)
            else -> throw NoWhenBranchMatchedException()
        }

        // asLiveData collects the flow only while this LiveData has active observers, so none of
        // the mapped values below is set until the screen observes at least one of them.
        val filledOrNullAboLive: LiveData<PushEventList?> = pushAboFlow.asLiveData()

        // This is null both when the emitted list is null and when its source is null, which is
        // why every map below accepts a null subscription.
        pushAbo = filledOrNullAboLive.map { it?.source }

        // Icon based on type
        icon = pushAbo.map { ae: AbstractMonitorSubscription? ->
            ContextCompat.getDrawable(
                getApplication<Application>(),
                if (ae is IntervalPushAbo)
                    R.drawable.haf_ic_push_interval
                else
                    R.drawable.haf_ic_connection
            )
        }

        // Locations
        startLocationName = pushAbo.map { it?.startLocationName }
        destinationLocationName = pushAbo.map { it?.destinationLocationName }

        // Additional info
        addInfo = pushAbo.map { ae: AbstractMonitorSubscription? ->
            ae?.let {
                PushUtils.getAddInfo(getApplication<Application>(), it)
            }
        }
        // TextUtils.isEmpty is true for null and for an empty string, so this and the other has*
        // flags are false in both cases.
        hasAddInfo = addInfo.map { value: String? -> !TextUtils.isEmpty(value) }

        // Interval description
        intervalText = pushAbo.map { ae: AbstractMonitorSubscription? ->
            if (ae is IntervalPushAbo) {
                describeMonitorFlags(getApplication<Application>(), ae)
            } else {
                null
            }
        }
        hasIntervalText = intervalText.map { value: String? -> !TextUtils.isEmpty(value) }

        // Description of the connection options
        optionDescription = pushAbo.map { ae: AbstractMonitorSubscription? ->
            if (ae is IntervalPushAbo) {
                OptionDescriptionView.getDescriptionText(
                    ConnectionOptionDescriptionProvider(
                        getApplication<Application>(),
                        ae.reqParams
                    ), getApplication<Application>().resources
                )
            } else {
                null
            }
        }
        hasOptionDescription = optionDescription.map { value: CharSequence? -> !TextUtils.isEmpty(value) }

        // Status text, chosen by the position of the status in its enum
        statusText = pushAbo.map { ae: AbstractMonitorSubscription? ->
            if (ae == null) return@map null
            val app: Application = getApplication()
            // The branch depends on the position of the status in its enum, so reordering that
            // enum changes which text appears. Positions 0, 2, 3, 4 and any above 8 give null, so
            // hasStatusText turns false.
            when (ae.status.ordinal) {
                1 -> app.getString(R.string.haf_push_invalid)
                5 -> app.getString(R.string.haf_push_expired)
                6 -> app.getString(R.string.haf_push_deactivated_by_user)
                7 -> app.getString(R.string.haf_push_not_matching)
                8 -> app.getString(R.string.haf_push_snoozed_today)
                else -> null
            }
        }
        hasStatusText = statusText.map {  value: String? -> !TextUtils.isEmpty(value) }

        // Push events
        pushEvents = filledOrNullAboLive.map  { filledAbo: PushEventList? ->
            // the event list may be null
            val pushEventItems: List<PrioritizedDateItem<AbstractMonitorSubscription?>>? = filledAbo?.pushEvents?.map  { event: PushEvent ->
                PrioritizedDateItem(
                    getApplication<Application>(),
                    filledAbo.source,
                    null,
                    event.message,
                    event.received,
                    event.isNew,
                    null
                )
            }

            // The order comes from the natural ordering of PrioritizedDateItem. A null list or
            // null events give an empty list, so isPushEventsEmpty is true for them as well.
            pushEventItems?.sorted()
            ?: listOf<PrioritizedDateItem<AbstractMonitorSubscription?>>()
        }
        isPushEventsEmpty = pushEvents.map { list ->
            list.isEmpty()
        }

        // Button visibility
        showDetailsButton = pushAbo.map { ae ->
            ae is RequestParamsProvider && AppConfig.getInstance().getBoolean("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true)
        }
        showAlternativesButton = pushAbo.map { ae ->
            ae is ConnectionPushAbo && AppConfig.getInstance().getBoolean("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true)
        }
        buttonVisibility = BitOperationLiveData(showDetailsButton, showAlternativesButton)

        // Alert description
        alertDescription = MediatorLiveData()
        // The runnable reads each source's current value when it runs, so a source that has not
        // yet produced a value adds an empty string to the text. postValue hands the result to the
        // main thread, and several posts made before delivery reduce to the last one.
        val updater = Runnable {
            alertDescription.postValue(
                getApplication<Application>().resources.getString(
                    R.string.haf_descr_push_connection_alert,
                    de.talnolor.utils.nullToEmpty(startLocationName.value),
                    de.talnolor.utils.nullToEmpty(destinationLocationName.value),
                    de.talnolor.utils.nullToEmpty(addInfo.value),
                    de.talnolor.utils.nullToEmpty(statusText.value)
                )
            )
        }
        // All four sources feed the same updater, so the text is rebuilt whenever any of them
        // changes. They are observed only while alertDescription itself has an active observer.
        alertDescription.addSource(startLocationName) { updater.run() }
        alertDescription.addSource(destinationLocationName) { updater.run() }
        alertDescription.addSource(addInfo) { updater.run() }
        alertDescription.addSource(statusText) { updater.run() }
    }

    fun markEventsRead(context: Context) {
        // pushAbo.value is read when the coroutine runs. If no abo has been emitted yet, refreshAbo
        // receives null.
        viewModelScope.launch(Dispatchers.IO) {
            val repository = PushAboRepository2.instance
            repository.dao.refreshAbo(
                pushAbo.value?.id
            )

            // Sent only after refreshAbo has returned, so listeners refresh with the messages read.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent("de.talnolor.notification.NotificationAction.UPDATE_UI")
            )

        }
    }
}
