/*
 * Gathers push-related state as LiveData: the connection alerts, the RSS channels and their event
 * lists. It also checks the push registration. Alert data reaches the single MutableLiveData only
 * through refreshSubscriptions, which addSubscription calls after updating the alert.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import de.talnolor.notification.registration.PushRegistrationHandler
import java.util.Collections

class PushAboRepository(val context: Context) {
    private val subscriptionsView =
        MutableLiveData<List<PushReminderSettings>>(ArrayList<PushReminderSettings>())
    /**
     * The same object as subscriptionsView, so a value posted under either name reaches observers
     * of the getter.
     */
    private val subscriptionsLiveData: MutableLiveData<List<PushReminderSettings>> = subscriptionsView
    private val abosLiveData: LiveData<List<RssChannelWithItems>> =
        @Suppress("UNCHECKED_CAST")
        (RssRepository.getInstance().channelsLiveData as LiveData<List<RssChannelWithItems>>)
    /**
     * The item flow is collected only while the LiveData has active observers, and a null emission
     * becomes an empty list.
     */
    private val notificationsLiveData: LiveData<List<RssChannelWithEvents>> =
        RssRepository.getInstance().itemsFlow.asLiveData().map { it.orEmpty() }


    /**
     * Returns the mutable instance, so callers can also set values on it directly.
     */
    fun getSubscriptionsView(): MutableLiveData<List<PushReminderSettings>> {
        return subscriptionsView
    }

    fun getAbosLiveData(): LiveData<List<RssChannelWithItems>> {
        return abosLiveData
    }

    fun getNotificationsLiveData(): LiveData<List<RssChannelWithEvents>> {
        return notificationsLiveData
    }

    fun hasInactiveRegistration(): Boolean {
        val pushId =
            PushRegistrationHandler.getInstance().getUserId(context)
        val channel: SubscriptionJson? = ChannelDatabase.loadPushChannel(pushId)
        // If no channel is stored for the user id, the result is false.
        return channel != null && !channel.isActive
    }

    fun refreshSubscriptions() {
        // postValue can be called from any thread. Observers receive the list later on the main
        // thread, and only the latest of several quick posts arrives. The unmodifiable wrapper
        // keeps observers from changing the list.
        subscriptionsLiveData.postValue(
            Collections.unmodifiableList(
                ConnectionAlertManager.getInstance(
                    context
                ).getAllAlerts()
            )
        )
    }

    fun addSubscription(alert: PushReminderSettings) {
        val pairManager: ConnectionAlertManager =
            ConnectionAlertManager.getInstance(context)
        pairManager.refreshNotifications(alert)
        refreshSubscriptions()
    }

    companion object {
        @JvmStatic
        fun hasSubscription(pushId: String): Boolean {
            return RssRepository.Companion.getInstance().isPushKnown(pushId)
        }
    }
}
