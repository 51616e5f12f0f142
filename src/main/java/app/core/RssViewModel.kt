/*
 * Builds one date-sorted history list for display, made of push events from PushAboRepository2
 * and, only when RSS_IN_PUSH_HISTORY is set, RSS push entries from a PushAboRepository. Each entry
 * becomes a PrioritizedDateItem with formatted date and time, message text, a new flag and an
 * icon. Because init registers both LiveData streams as MediatorLiveData sources, loadItems reruns
 * whenever either emits and posts the sorted list to items, from which isEmpty is mapped. While
 * building RSS entries, it fills rssItems with the nearest earlier RssItem for each entry. refresh
 * later marks those items read, clears push events, republishes every entry as not new and
 * broadcasts an update intent.
 */
package app.core

import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.util.Vector
import de.talnolor.utils.toScaledBitmap

class RssViewModel(context: Application) : AndroidViewModel(context) {
    // list of rss items that corresponds to the history
    private val rssItems = Vector<RssItem?>()

    // push notification history
    private val pushHistory = PushAboRepository2.instance.observeAllEvents().asLiveData()
    /**
     * Stays null unless the RSS flag is set, and loadItems then skips the RSS section.
     */
    private var rssRepository: PushAboRepository? = null
    val items: MediatorLiveData<List<PrioritizedDateItem<*>>>
    val isEmpty: LiveData<Boolean>

    private fun isListEmpty(list: List<*>): Boolean = list.isEmpty()

    /**
     * Return the RssItem that published most closely before the provided entry.
     * A RssItem may be null if a message cannot be linked to a news entry.
     */
    private fun findNearestItem(entry: CalendarTime, items: List<RssItem>): RssItem? {
        // Only items published strictly before the entry qualify; an item with the same millis or
        // a later one is excluded.
        val previous = items.filter { item ->
            entry.millis - item.publishDate > 0L
        }
        if (previous.isEmpty()) return null
        // Keeps the item with the smallest gap, and ties keep the earlier one in the list. For
        // example, an entry at 1000 with items at 400, 900 and 900 gives gaps 600, 100 and 100, so
        // the first item at 900 wins.
        return previous.fold(previous[0] to (entry.millis - previous[0].publishDate)) { previous, next ->
            val nextDuration = entry.millis - next.publishDate
            if (previous.second > nextDuration) {
                next to nextDuration
            } else {
                previous
            }
        }.first
    }

    /**
     * Reads the current value of both sources directly; a source whose value is still null
     * contributes nothing to this pass.
     */
    fun loadItems() {
        val context = getApplication<Application>()

        val datedItems = mutableListOf<PrioritizedDateItem<*>>()

        // notification history
        pushHistory.value?.let { history ->
            datedItems.addAll(history.filterNotNull().map { data ->
                data.pushEvents.map { event ->

                    val timeIndex = event.received
                    val timeString = StringUtils.getNiceDate(context, timeIndex, true, DateFormatType.NORMAL) +
                            ", " +
                            StringUtils.getNiceTime(context, timeIndex)

                    // A push entry counts as new through event.isNew, and its icon depends only on
                    // whether the source is an IntervalPushAbo.
                    PrioritizedDateItem<Any?>(
                        context,
                        data,
                        timeString,
                        event.message,
                        timeIndex,
                        event.isNew,
                        ContextCompat.getDrawable(
                            context,
                            when (data.source) {
                                is IntervalPushAbo -> R.drawable.haf_ic_push_interval
                                else -> R.drawable.haf_ic_connection
                            }
                        )
                    )
                }
            }.flatten())
        }

        // rss history
        rssRepository?.getNotificationsLiveData()?.value?.let { data ->
            datedItems.addAll(mutableListOf<PrioritizedDateItem<*>>().apply {
                try {

                    // rssItems is rebuilt only here, so with RSS disabled it stays empty and
                    // refresh marks no RSS items read.
                    rssItems.clear()

                    for ((channelWithItems, events) in data) {

                        val rssManager = RssEventsSource(events)
                        // num is the number of entries this channel holds in the event source, and
                        // both loops below index them from 0 to num - 1.
                        val num = rssManager.getIndex(channelWithItems.channel.pushId)
                        val icon = channelWithItems.channel.getIconDrawable(
                            context,
                            R.drawable.haf_ic_rss
                        )
                        // The channel icon is scaled to the history image bound, and a channel
                        // without an icon leaves the entry without one.
                        val iconDrawable = icon?.let {
                            BitmapDrawable(
                                context.resources,
                                it.toScaledBitmap(context.resources.getDimension(R.dimen.haf_rss_history_img_bounds)
                                        .toInt())
                            )
                        }

                        for (i in 0 until num) {

                            val timeIndex =
                                rssManager.getEntry(i, channelWithItems.channel.pushId)
                            val timeString =
                                StringUtils.getNiceDate(context, timeIndex, true, DateFormatType.NORMAL) + ", " +
                                        StringUtils.getNiceTime(
                                            context,
                                            timeIndex
                                        )

                            val item =
                                findNearestItem(timeIndex, channelWithItems.items)
                            // rssItems receives one element per RSS entry, null when no item
                            // precedes the entry.
                            rssItems.add(item)

                            // An entry is new unless its linked item was visited, so an entry with
                            // no linked item always shows as new.
                            add(
                                PrioritizedDateItem<Any?>(
                                    context,
                                    channelWithItems.channel,
                                    timeString,
                                    rssManager.getText(i, channelWithItems.channel.pushId),
                                    timeIndex,
                                    item?.isVisited != true,
                                    iconDrawable
                                )
                            )
                        }
                    }

                } catch (ex: JSONException) {
                    // Entries added before the exception stay in the list and are still added
                    // below, so a malformed channel yields a partial history.
                    ex.printStackTrace()
                }
            })
        }

        // Uses the natural ordering that PrioritizedDateItem defines, so push and RSS entries are
        // interleaved.
        datedItems.sort()

        // postValue lets loadItems run from any thread; the value is delivered on the main thread.
        items.postValue(datedItems)
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing and marking read run on the IO dispatcher, and the rest of the coroutine
            // continues after both finish.
            withContext(Dispatchers.IO) {
                PushAboRepository2.instance.clearAll()
                // Passes the current rssItems, nulls included, so it reflects only the most recent
                // loadItems run.
                RssRepository.getInstance().markItemsRead(*rssItems.toTypedArray())
            }

            // show all items as read
            items.value?.let { list ->
                val newList = mutableListOf<PrioritizedDateItem<*>>()
                newList.addAll(list.map {
                    // Every entry is rebuilt with false as its second argument, which is how the
                    // list shows all items as read.
                    PrioritizedDateItem(it, false)
                })
                items.postValue(newList)
            }

            // Tells other notification UI to refresh after the messages were marked read.
            LocalBroadcastManager.getInstance(getApplication())
                .sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        }
    }

    /**
     * items must exist before isEmpty maps it and before any source is added, so the
     * initialisation order here matters.
     */
    init {
        val context = getApplication<Application>()

        items = MediatorLiveData()

        isEmpty = Transformations.map(items) { list -> isListEmpty(list) }

        // The emitted value is ignored because loadItems reads each source's current value itself.
        items.addSource(pushHistory) { loadItems() }

        val showRssWithPush = AppConfig.getInstance().getBoolean("RSS_IN_PUSH_HISTORY", false)

        // The RSS repository is created and observed only when the config flag is set, so the flag
        // is read once per view model.
        if (showRssWithPush) {
            rssRepository = PushAboRepository(context).also { repo ->
                items.addSource(repo.getNotificationsLiveData()) {
                    loadItems()
                }
            }
        }
    }

}
