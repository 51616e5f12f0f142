/*
 * Keeps RSS channels, items, push events and read dates in a DAO, and reports channel-list updates
 * to observers as LiveData events. Query members hand back the DAO's LiveData or Flow directly,
 * while the multi-step writes run through the shared ReentrantLock's runLocking. refresh queues
 * loadChannelList on a one-thread executor. That method posts Started, fetches and parses the
 * channel list, downloads each channel, passes the results to ChannelListUpdater through the lock,
 * and ends with Finished, Cancelled or Error. The companion holds the single instance, which must
 * be set by initialize before getInstance is called, and gives other classes the lock, the DAO and
 * write helpers.
 */
package app.core

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssDatabase
import de.talnolor.data.rss.RssEvent
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.concurrency.runLocking
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

import app.core.RssUpdateEvent.RssUpdateCancelled
import app.core.RssUpdateEvent.RssUpdateError
import app.core.RssUpdateEvent.RssUpdateFinished
import app.core.RssUpdateEvent.RssUpdateStarted

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RssRepository(private val rssDao: RssDao) {
    /**
     * One core thread, one maximum thread and a SynchronousQueue leave no room to queue work. A
     * launch made while the thread is busy is rejected and handed to DiscardLoggingPolicy, so a
     * refresh requested during a running refresh is dropped rather than run afterwards.
     */
    private val scope = CoroutineScope(ThreadPoolExecutor(
            1, 1, 0, TimeUnit.SECONDS,
            SynchronousQueue(),
            DiscardLoggingPolicy()
    ).asCoroutineDispatcher())
    /**
     * Exposed through getLock so that write helpers outside this class can run under the same lock
     * as the write methods here.
     */
    private val lock = ReentrantLock()

    private val liveEvents = MutableLiveData<Event<RssUpdateEvent>>()
    /**
     * Same object as liveEvents, and getEventLiveData returns it as mutable, so callers can post
     * to the stream that loadChannelList posts to.
     */
    private val events = liveEvents

    fun getEventLiveData(): MutableLiveData<Event<RssUpdateEvent>> {
        return events
    }

    /**
     * This getter and the ones below call the DAO on every access, so each read of the property
     * yields a fresh LiveData or Flow.
     */
    val channelsLiveData: LiveData<List<RssChannelWithItems>?>
        get() = rssDao.observeChannels()

    val channelsFlow: Flow<List<RssChannelWithUnreadCount>?>
        get() = rssDao.observeChannelEntries()
    val latestItemLiveData: LiveData<RssItem?>
        get() = rssDao.getLatestItem()

    fun getChannelFlow(channelId: String): Flow<RssChannelWithItems?>? {
        return rssDao.observeChannel(channelId)
    }

    val itemsFlow: Flow<List<RssChannelWithEvents>?>
        get() = rssDao.observeItems()

    fun findChannelId(pushId: String): String {
        return rssDao.findChannelIdByPush(pushId)
    }

    fun isPushKnown(pushId: String): Boolean {
        return rssDao.hasPush(pushId)
    }

    /**
     * An empty pushId removes the channel row as well as the push entry.
     */
    fun removePush(channelId: String, pushId: String) {
        lock.runLocking {
            rssDao.deletePushId(channelId, pushId)
            if (pushId.isEmpty())
                rssDao.deleteChannel(channelId)
        }
    }

    fun markChannelRead(channel: RssChannel) {
        lock.runLocking {
            val readDate = System.currentTimeMillis()
            rssDao.setChannelReadDate(channel.id, readDate)
            rssDao.markChannelItemsRead(channel.id)
        }
    }

    /**
     * Null entries are skipped, both for item updates and for the channel read dates.
     */
    fun markItemsRead(vararg rssItems: RssItem?) {
        lock.runLocking {
            rssItems
                    .filterNotNull()
                    .forEach {
                        // A read date is never earlier than the item's publish date. For example,
                        // with now = 1000 and publishDate = 1500, the stored value is 1500. The
                        // in-memory item is updated too, so callers holding it see the same value
                        // as the database.
                        val newReadTime: Long = System.currentTimeMillis().coerceAtLeast(it.publishDate)
                        it.readDate = newReadTime
                        rssDao.setItemReadDate(it.id, newReadTime)
                    }
            // toSet removes duplicate channel ids, so each channel gets one read-date write
            // however many of its items were passed. Each write takes its own currentTimeMillis.
            rssItems.map { it?.channelId }
                    .toSet()
                    .filterNotNull()
                    .forEach {
                        rssDao.setChannelReadDate(it, System.currentTimeMillis())
                    }
        }
    }

    fun storePushEvents(pushEvents: ResourceLookup) {
        lock.runLocking {
            // Only channels whose pushId has a label in the lookup produce events. All events are
            // then written in a single insertEvents call.
            val channelList = rssDao.getChannels().filter {
                pushEvents.getLabel(it.pushId) != null
            }
            val events = mutableListOf<RssEvent>()
            channelList.forEach {
                events += sequence { yieldEvents(pushEvents, it, this@RssRepository) }
            }
            rssDao.insertEvents(*events.toTypedArray())
        }
    }

    fun clearAll() {
        lock.runLocking {
            // Items are deleted before the DAO's clear call runs.
            rssDao.deleteAllItems()
            rssDao.clear()
        }
    }

    fun refresh(context: Context) {
        // Returns at once, and the load runs on the single-thread scope.
        scope.launch { loadChannelList(this@RssRepository, context) }
    }

    /**
     * Runs the download and parse on the calling thread. Any exception from either step yields
     * null, and then nothing is written.
     */
    fun downloadChannel(context: Application, channel: RssChannel) {
        val downloadedChannel: RssChannelWithItems? = try {
            val bytes = ControllerFactory
                    .create(context)
                    .executeRequest(UrlBuilder.resolveUrl(context, channel.url), null, HttpMethod.GET)
            RssChannelWithItems.RssChannelParser.parse(channel, bytes, CalendarTime())
        } catch (ignored: Exception) {
            null
        }
        if (downloadedChannel != null) {
            lock.runLocking(RssChannelSyncAction(this, channel, downloadedChannel))
        }
    }

    fun loadChannelIcon(context: Context, channel: RssChannel) {
        val channelIcon = channel.icon
        // Returning Unit makes the lambda a (ByteArray) -> Unit instead of returning the launched
        // Job. The save runs on Dispatchers.IO, away from the loader's thread.
        val savedByteCallback = { bytes: ByteArray ->
            GlobalScope.launch(Dispatchers.IO) {
                RssChannelUpdateTask(this@RssRepository, channel, bytes).invoke(this)
            }
            Unit
        }
        channelIcon
                ?.let {
                    // externalUrl is preferred over url. If there is no icon, or both URLs are
                    // null, no download starts.
                    it.externalUrl ?: it.url
                }
                ?.let {
                    // The image is limited to the width and height dimension resources before its
                    // bytes reach the callback.
                    val maxWidth: Int = context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_width)
                    val maxHeight: Int = context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_height)
                    BitmapToBytesTask(context, ByteArrayCallbackLambda(channelIcon, savedByteCallback), false, maxWidth, maxHeight)
                            .execute(it)
                }
    }

    fun loadItemImage(context: Context, rssItem: RssItem) {
        val image = rssItem.image
        // Same pattern as loadChannelIcon, except the bytes are stored for the item through
        // SaveItemImage.
        val savedImageCallback = { bytes: ByteArray ->
            GlobalScope.launch(Dispatchers.IO) {
                SaveItemImage(this@RssRepository, rssItem, bytes).save()
            }
            Unit
        }
        if (image != null) {
            val url = image.externalUrl ?: image.url
            if (url != null) {
                val maxWidth: Int = context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_width)
                val maxHeight: Int = context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_height)
                val loader = BitmapToBytesTask(context, ByteArrayCallbackLambda(image, savedImageCallback), false, maxWidth, maxHeight)
                loader.execute(url)
            }
        }
    }

    /**
     * Receives launches rejected by the busy single-thread executor. No exception is thrown, so
     * scope.launch returns normally even though the task never runs.
     */
    class DiscardLoggingPolicy : ThreadPoolExecutor.DiscardPolicy() {
        override fun rejectedExecution(runnable: Runnable?, executor: ThreadPoolExecutor?) {
            runnable.toString()
        }
    }

    companion object {
        /**
         * Volatile so that the instance replaced inside synchronized is seen by threads calling
         * getInstance. Calling getInstance before initialize throws
         * UninitializedPropertyAccessException.
         */
        @Volatile
        private lateinit var instance: RssRepository

        fun initialize(context: Context) {
            synchronized(this) {
                instance = RssRepository(RssDatabase.getDatabase(context).dao())
            }
        }

        /** Creates the repository and starts loading the channel list. */
        fun refresh(context: Context) {
            // Every call builds a new repository with its own executor, lock and event LiveData.
            // The posted events therefore go to the new instance, not to a LiveData taken from an
            // earlier getInstance.
            initialize(context)
            instance.refresh(context)
        }

        @JvmStatic
        fun getInstance(): RssRepository {
            return instance
        }

        @JvmStatic
        fun getLock(repository: RssRepository): ReentrantLock {
            return repository.lock
        }

        @JvmStatic
        fun getDao(repository: RssRepository): RssDao {
            return repository.rssDao
        }

        @JvmStatic
        fun saveChannel(repository: RssRepository, channelWithItems: RssChannelWithItems) {
            repository.rssDao.insertChannel(channelWithItems.channel)
            repository.rssDao.upsertItems(*channelWithItems.items.toTypedArray())
        }

        @JvmStatic
        fun insertItems(repository: RssRepository, list: List<RssItem>) {
            repository.rssDao.insertItems(*list.toTypedArray())
        }

        @JvmStatic
        fun removeChannels(repository: RssRepository, list: List<RssChannel>) {
            val ids = list.map { it.id }
            repository.rssDao.deleteChannels(ids)
            repository.rssDao.deleteItemsOfChannels(ids)
        }

        @JvmStatic
        fun createPushEvent(repository: RssRepository, lookup: ResourceLookup, service: String?, channelId: String, offset: Int): RssEvent {
            val text = lookup.getText(offset, service)
            val id = EncryptionUtils.md5(text)
            val timestamp = lookup.getEntry(offset, service)
            val pushedDate = lookup.getAlternate(offset, service)
            val readDate = repository.rssDao.getReadDate(id)
            return RssEvent(id, text, timestamp, pushedDate, readDate, service, channelId)
        }

        private fun loadChannelList(repository: RssRepository, context: Context) {
            repository.liveEvents.postEvent(RssUpdateStarted)
            val session = ControllerFactory.create(context)
            // A missing config key leaves url null, so an error is posted before any request is
            // made.
            val url: String? = MainConfig.getInstance().getString("RSS_CHANNEL_LIST_URL")
                    ?.let {
                        UrlBuilder.resolveUrl(context, it)
                    }
            if (url == null) {
                repository.liveEvents.postEvent(RssUpdateError(context.getString(R.string.haf_error_rss_no_url)))
                return
            }
            val body: ByteArray = try {
                session.send(url)
            } catch (e: RequestException2) {
                e.stackTraceToString()
                // A failed request is reported as Cancelled when the session was cancelled, and as
                // a formatted error otherwise.
                if (session.isCancelled) {
                    repository.liveEvents.postEvent(RssUpdateCancelled)
                } else {
                    val message = ErrorMessageFormatter.formatErrorForOutput(context, e)
                    repository.liveEvents.postEvent(RssUpdateError(message))
                }
                return
            }
            val availableChannels = arrayListOf<RssChannel>()
            try {
                // availableChannels is shared between both parsers, so channels the first parser
                // added before throwing are still in the list when the fallback parses into it. A
                // fallback that reports hasError is treated like a thrown exception.
                RssChannelParser2(availableChannels).parseChannels(body)
            } catch (e: Exception) {
                // Try parsing again with the fallback parser
                e.stackTraceToString()
                try {
                    val parser = RssChannelParser(availableChannels)
                    AtomParser(parser).parse(body)
                    if (parser.hasError()) {
                        throw Exception()
                    }
                } catch (atomException: Exception) {
                    e.stackTraceToString()
                    if (session.isCancelled) {
                        repository.liveEvents.postEvent(RssUpdateCancelled)
                    } else {
                        repository.liveEvents.postEvent(RssUpdateError(context.getString(R.string.haf_error_rss_parse_error)))
                    }
                    return
                }
            }
            val downloadedChannels = arrayListOf<RssChannelWithItems>()
            for (channel in availableChannels) {
                // Cancellation is checked before each channel download. A channel whose download
                // or parse fails is skipped instead of ending the loop.
                if (session.isCancelled) {
                    repository.liveEvents.postEvent(RssUpdateCancelled)
                    return
                }
                val downloadedChannel: RssChannelWithItems? = try {
                    val channelBody = ControllerFactory
                            .create(context)
                            .executeRequest(UrlBuilder.resolveUrl(context, channel.url), null, HttpMethod.GET)
                    RssChannelWithItems.RssChannelParser.parse(channel, channelBody, CalendarTime())
                } catch (e: Exception) {
                    null
                }
                if (downloadedChannel != null) {
                    downloadedChannels += downloadedChannel
                }
            }
            // Receives both the listed channels and the ones that downloaded, and runs under the
            // repository lock.
            repository.lock.runLocking(ChannelListUpdater(downloadedChannels, repository, availableChannels, context))
            // Channels that could not be downloaded fall back to their stored data
            for (channel in availableChannels) {
                // Runs after the updater, so the stored copies read here reflect its writes. For
                // example, with three listed channels and one failed download, the result holds
                // two fresh channels plus the stored copy of the third, if findChannel returns
                // one.
                if (downloadedChannels.none { it.channel.id == channel.id }) {
                    try {
                        repository.rssDao.findChannel(channel.id)?.let { downloadedChannels += it }
                    } catch (e: Exception) {
                        e.stackTraceToString()
                    }
                }
            }
            // The finished event carries this merged list, not only the channels downloaded in
            // this run.
            repository.liveEvents.postEvent(RssUpdateFinished(downloadedChannels))
        }
    }
}
