/*
 * Exposes RSS data from the RssRepository singleton to the UI as LiveData. The channel list, the
 * loading flag and the empty-state flag come from repository streams, and the empty-state flag is
 * derived from the other two. Subscription changes, refreshes and channel lookups run off the main
 * thread.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.asLiveData
import de.talnolor.data.rss.RssChannel
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RssViewModel2 : ViewModel() {
    val channels: LiveData<List<RssChannelWithUnreadCount>?>

    val isLoading: LiveData<Boolean>

    /**
     * Starts as null until a channel is chosen.
     */
    val selectedChannel: MutableLiveData<RssChannel> = MutableLiveData(null)

    val showEmptyState: LiveData<Boolean>

    fun observeChannel(channelId: String): Flow<RssChannelWithItems?>? {
        return RssRepository.getInstance().getChannelFlow(channelId)
    }




    /**
     * Runs on the Default dispatcher and tracks "subscription-added" or "subscription-deleted"
     * according to subscribe before calling RssUpdater.
     */
    suspend fun updateSubscription(subscribe: Boolean, channel: RssChannel, context: Context?) = withContext(Dispatchers.Default) {
        Webbug.trackEvent(if (subscribe) "subscription-added" else "subscription-deleted", Webbug.Attribute("type", "newsalarm"))
        RssUpdater.subscribeChannel(channel, context, true)
    }


    fun refresh(context: Context): Unit {
        // Runs without waiting, and viewModelScope cancels it when the ViewModel is cleared.
        viewModelScope.launch { RssRepository.getInstance().refresh(context) }
    }

    companion object {
        suspend fun fetchChannels(subscriptionId: String): String? {
            // Looks the channel id up on the IO dispatcher rather than on the caller's thread.
            return withContext(Dispatchers.IO) { RssRepository.getInstance().findChannelId(subscriptionId) }
        }

        
    }

    init {
        // True while the latest repository event is RssUpdateStarted.
        isLoading = Transformations.map(RssRepository.getInstance().getEventLiveData()) { it.peek() is RssUpdateEvent.RssUpdateStarted }
        channels = RssRepository.getInstance().channelsFlow.asLiveData()
        // Only recomputed when isLoading changes, reading channels.value at that moment; a null
        // list gives false, and an empty list after loading ends gives true.
        showEmptyState = Transformations.map(isLoading) { it == false && channels.value?.isEmpty() == true }
    }
}
