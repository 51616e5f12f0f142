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
    private val channels: LiveData<List<ChannelEntry>>

    private val isLoading: LiveData<Boolean>

    /**
     * Stays null until a channel is selected.
     */
    private val selectedChannel: MutableLiveData<RssChannel> = MutableLiveData(null)

    private val showEmptyState: LiveData<Boolean>

    fun observeChannel(channelId: String): Flow<RssChannel> {
        return RssRepository.instance.getChannelFlow(channelId)
    }

    fun getSelectedChannel(): MutableLiveData<RssChannel> {
        return selectedChannel
    }

    fun getShowEmptyState(): LiveData<Boolean> {
        return showEmptyState
    }

    fun getIsLoading(): LiveData<Boolean> {
        return isLoading
    }

    /**
     * Runs on the Default dispatcher. otherwise only chooses whether the tracking event is
     * "subscription-added" or "subscription-deleted".
     */
    suspend fun updateSubscription(otherwise: Boolean, checkRssResponse: RssChannel, parcelableExtra: Context?) = withContext(Dispatchers.Default) {
        Webbug.trackEvent(if (otherwise) "subscription-added" else "subscription-deleted", Webbug.Attribute("type", "newsalarm"))
        RssUpdater.subscribeChannel(checkRssResponse, parcelableExtra, true)
    }

    fun getChannels(): LiveData<List<ChannelEntry>> {
        return channels
    }

    fun refresh(context: Context): Unit {
        // Runs in viewModelScope, so an unfinished refresh is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch { RssRepository.instance.refresh(context) }
    }

    companion object {
        suspend fun fetchChannels(string: String): RssChannelFetcher {
            // Builds the fetcher on the IO dispatcher rather than on the caller's thread.
            return withContext(Dispatchers.IO) { RssChannelFetcher(string) }
        }

        
    }

    init {
        // True only while the event content is RssUpdateFetching.
        isLoading = Transformations.map(RssRepository.instance.getEventLiveData()) { it.peek() is RssUpdateStatus.RssUpdateFetching }
        channels = RssRepository.instance.channelsFlow.asLiveData()
        // This is recomputed only when isLoading emits, not when channels changes. A channels
        // value that is still unset counts as not empty.
        showEmptyState = Transformations.map(isLoading) { it == false && channels.value?.isEmpty() == true }
    }
}
