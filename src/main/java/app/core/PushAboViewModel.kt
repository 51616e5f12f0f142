package app.core

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.BitOperationLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * View model that loads subscriptions from different sources using
 * repositories and combines their visibility states.
 */
class PushAboViewModel(context: Application) : BaseUpdateViewModel(context) {

    /**
     * This repository backs the subscriptions, RSS channels and stored registration state used by
     * all members below.
     */
    private val subscriptionStorage = PushAboRepository(getApplication<Application>())
    var abosSource: PushListItemModel<Any>? = null

    private val isGlobalPaused: MutableLiveData<Boolean> = MutableLiveData()
    val subscriptions = subscriptionStorage.getSubscriptionsView()
    val rssAbos: LiveData<List<RssChannelWithItems>> = subscriptionStorage.getAbosLiveData()

    val pauseState: BitOperationLiveData

    private val abosRepository = PushAboRepository2.instance

    /**
     * asLiveData collects the repository flows only while the LiveData has active observers.
     */
    val singleAbos = abosRepository.observeConnectionAbos().asLiveData<List<PushEventList>>()
    private val intervalAbos = abosRepository.observeIntervalAbos().asLiveData<List<PushEventList>>()
    val regionAbos = abosRepository.observeChannels().asLiveData<List<PushEventList>>()
    private val journeyAbos = abosRepository.dao.observeJourneyAbos().asLiveData()

    /**
     * Each group flag combines app configuration with its list: with isPushShowEmptyGroups set, a
     * group counts even when its list is empty.
     */
    val hasSingleAbos = singleAbos.map { it.isSingleAboActive() }
    val hasIntervalAbos = intervalAbos.map { it.isIntervalAboActive() }
    val hasRegionAbos = regionAbos.map { it.isRegionAboActive() }
    private val hasJourneyAbos = journeyAbos.map { it.isJourneyAboActive() }
    val hasSubscriptions = subscriptionStorage.getSubscriptionsView().map { it.isSubscriptionAboActive() }
    val hasRssAbos = rssAbos.map { it.isRssAboActive() }

    init {
        // The predicate gets one flag per source in the order listed, so pauseState is true when
        // none of the six groups is shown.
        pauseState = BitOperationLiveData(
            { isActive -> areAllFalse(isActive) },
            hasSingleAbos,
            hasIntervalAbos,
            hasRegionAbos,
            hasJourneyAbos,
            hasSubscriptions,
            hasRssAbos
        )

        // Seeds isGlobalPaused at construction; postValue delivers on the main thread later, so
        // the value can still be null right after this call.
        updatePauseState()
    }

    fun updatePauseState() {
        // postValue lets this be called from the network callbacks as well as the main thread.
        isGlobalPaused.postValue(subscriptionStorage.hasInactiveRegistration())
    }

    /**
     * The interval abos.
     */
    val response: LiveData<List<PushEventList>>
        get() = intervalAbos

    /**
     * The journey abos.
     */
    val loading: LiveData<List<PushEventList>>
        get() = journeyAbos

    /**
     * True if the journey abo group should be shown.
     */
    val load: LiveData<Boolean>
        get() = hasJourneyAbos

    /**
     * Reloads the stored subscriptions on the IO dispatcher.
     */
    override suspend fun fetchData() {
        withContext(Dispatchers.IO) {
            subscriptionStorage.refreshSubscriptions()
        }
    }

    /**
     * Creates the receiver that updates the data on incoming push intents.
     */
    override fun createUiReceiver() = AboIntentReceiver()

    /**
     * Synchronize the registration with the pause service option.
     * @param networkSession    session used for executing requests
     * @param delegate          callback used to notify progress
     */
    fun syncPushRegistration(networkSession: HttpRequestTask, delegate: PushSubscriptionsFragment.ConnectionRequestListener) {
        // A request is sent only when the last posted state differs from the stored registration;
        // a null value always differs and triggers one.
        if (isGlobalPaused.getValue() != subscriptionStorage.hasInactiveRegistration()) {
            // The flag is the negation of the stored inactive state, and the callback gets the
            // same flag so it can update local alerts to match.
            ResponseHolder(getApplication<Application>(), networkSession).pauseAllSubscriptionsAsync(
                !subscriptionStorage.hasInactiveRegistration(),
                PushRegistrationCallback(delegate, !subscriptionStorage.hasInactiveRegistration())
            )
        }
    }

    /**
     * Cancels the abo identified by the given parameter.
     * @param aboId     the ID of the abo
     * @param networkSession    session for executing requests
     * @param listener          listener for getting progress updates
     */
    fun cancelAbo(aboId: String, networkSession: HttpRequestTask, listener: PushSubscriptionsFragment.TripRequestListener) {
        PushAboSync(getApplication(), networkSession).unsubscribe(
            AboUnsubscribeCallback(listener),
            aboId
        )
    }

    /**
     * Stores a new subscription.
     * @param subscription  subscription that should be stored
     */
    fun storeReminder(subscription: PushReminderSettings) {
        subscriptionStorage.addSubscription(subscription)
    }

    /**
     * Returns the text that describes the global pause state.
     * @return  text that describes the current pause state
     */
    fun getPauseText(): LiveData<Text> {
        // map creates a new LiveData on every call, so each call gives a separate observable.
        return isGlobalPaused.map {
            Text.FromResource(
                if (it) R.string.haf_push_pause_alarms_pause else R.string.haf_push_pause_alarms_active
            )
        }
    }

    /**
     * Returns the last globalPause state.
     * @return  the last globalPause state
     */
    fun getGlobalPaused(): MutableLiveData<Boolean> {
        return isGlobalPaused
    }

    /**
     * Removes a certain subscription identified by the
     * given identifier.
     * @param subscriptionId    id of the subscription which should be removed
     */
    fun unsubscribeInBackground(subscriptionId: String) {
        Thread {
            // If rssAbos holds no list yet, nothing is checked; this runs on a plain thread, not
            // on the main thread.
            for (item in rssAbos.value.orEmpty()) {
                // compare with subscription id
                if (subscriptionId == item.channel.pushId) {
                    try {
                        // The channel is downloaded again only if the subscription still exists;
                        // the refresh below runs either way for the matching channel.
                        if (PushAboRepository.hasSubscription(subscriptionId)) {
                            RssRepository.getInstance().downloadChannel(getApplication<Application>(), item.channel)
                        }

                        // refresh view
                        refresh(false)
                    } catch (e: Exception) {
                        // The catch is inside the loop, so a failing channel does not stop the
                        // remaining items from being checked.
                        e.printStackTrace()
                    }
                }
            }
        }.start()
    }

    /**
     * Listener that refreshes the current view after the registration
     * state has changed.
     */
    inner class PushRegistrationCallback(private val delegate: PushSubscriptionsFragment.ConnectionRequestListener?, private val enabled: Boolean) : TaskCallbacks {

        override fun showMessage(errorMessage: CharSequence) {
            if (delegate != null) {
                delegate.showMessage(errorMessage)
            }

            // Reposts the stored state after an error so the displayed pause state falls back to
            // what is actually registered.
            updatePauseState()
        }

        override fun onStart() {
            if (delegate != null) {
                delegate.onStart()
            }
        }

        override fun showProgress() {
            if (delegate != null) {
                delegate.showProgress()
            }

            // update the active state of the stored push channel
            val userId = PushRegistrationHandler.getInstance().getUserId(subscriptionStorage.context)
            val channel = ChannelDatabase.loadPushChannel(userId)
            if (channel != null) {
                // The stored channel's active flag is the inverse of enabled.
                channel.setActive(!enabled)
                ChannelDatabase.storePushChannel(userId, channel)
            }

            val alertManager = ConnectionAlertManager.getInstance(subscriptionStorage.context)
            for (alert in alertManager.connectionReminders) {
                // When enabled, stop alerts and check-out reminders are cancelled for every
                // reminder; otherwise each reminder is scheduled again.
                if (enabled) {
                    // Locks the shared alert manager so these changes don't interleave with other
                    // code locking the same instance.
                    synchronized(alertManager) {
                        StopAlertHelper.cancelStopAlerts(alertManager.context, alert.source)
                        CheckOutReminders.cancelCheckOutReminder(alertManager.context, alert.source)
                    }
                } else {
                    synchronized(alertManager) {
                        alertManager.scheduleAlert(alert, true, false)
                        // Notifications are refreshed only for reminders that have neither a stop
                        // alert nor a check-out reminder.
                        if (!ConnectionAlertManager.hasStopAlert(alert) && !ConnectionAlertManager.hasCheckOutReminder(alert)) {
                            alertManager.refreshNotifications(alert)
                        }
                    }
                }
            }

            // refresh only internal state
            updatePauseState()
        }
    }

    /**
     * Listener for events that occur when trying to remove a single
     * abo. It informs a delegate about progress updates.
     */
    inner class AboUnsubscribeCallback(private val delegate: PushSubscriptionsFragment.TripRequestListener?) : TaskCallbacks {

        override fun showMessage(errorMessage: CharSequence) {
            if (delegate != null) {
                delegate.showMessage(errorMessage)
            }
        }

        override fun onStart() {
            if (delegate != null) {
                delegate.onStart()
            }
        }

        override fun showProgress() {
            if (delegate != null) {
                delegate.showProgress()
            }

            // Reloads the list once the server has processed the removal.
            refresh(false)
        }
    }

    /**
     * Receiver for messages used to update the current
     * data set.
     */
    inner class AboIntentReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // An intent carrying a subscription id is handled per RSS channel; any other intent
            // reloads all data.
            val monitorId = intent.getStringExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID)
            if (monitorId != null) {
                unsubscribeInBackground(monitorId)
            } else {
                refresh(false)
            }
        }
    }

    companion object {

        /**
         * Returns true if a single abo is currently active
         * @return  true if a single abo is currently active
         */
        private fun List<*>.isSingleAboActive() = !AppConfig.getInstance().isTripSearchCallPrevented()
            && AppConfig.getInstance().isPushEnabledFor(1)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || isNotEmpty())

        /**
         * Returns true if a interval abo is currently active
         * @return  true if a interval abo is currently active
         */
        private fun List<*>.isIntervalAboActive() = !AppConfig.getInstance().isTripSearchCallPrevented()
            && AppConfig.getInstance().isPushFlagTwoEnabled()
            && (AppConfig.getInstance().isPushShowEmptyGroups() || isNotEmpty())

        /**
         * Returns true if a region abo is currently active
         * @return  true if a region abo is currently active
         */
        private fun List<*>.isRegionAboActive() = AppConfig.getInstance().isPushEnabledFor(8)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || isNotEmpty())

        /**
         * Returns true if a journey abo is currently active
         * @return  true if a journey abo is currently active
         */
        private fun List<*>.isJourneyAboActive() = AppConfig.getInstance().isPushEnabledFor(4)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || isNotEmpty())

        /**
         * Returns true if a rss abo is currently active
         * @return  true if a rss abo is currently active
         */
        private fun List<RssChannelWithItems>.isRssAboActive() = AppConfig.getInstance().isPushEnabledFor(16)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || isNotEmpty())

        /**
         * Returns true if a subscription abo is currently active
         * @return  true if a subscription abo is currently active
         */
        private fun List<*>.isSubscriptionAboActive() = !AppConfig.getInstance().isTripSearchCallPrevented()
                && AppConfig.getInstance().isDetailsRemindersEnabled()
                && (AppConfig.getInstance().isPushShowEmptyGroups() || isNotEmpty())

        /**
         * Returns true if all bits in the given array are set to false.
         * @return  true if all bits in the given array are set to false
         */
        private fun areAllFalse(bits: BooleanArray): Boolean {
            // An empty array yields true; for example [false, true] yields false and [false,
            // false] yields true.
            var result = true

            for (bit in bits) {
                if (bit) {
                    result = false
                }
            }

            return result
        }
    }
}
