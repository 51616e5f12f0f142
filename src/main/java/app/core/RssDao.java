/*
 * Declares access to stored RSS channels, items and events. It offers observation through Flow or
 * LiveData, one-shot lookups, read dates and push-id bookkeeping, and bulk insert, upsert and
 * delete operations. Channels with their items, channels with their events and channels with
 * unread counts come back as combined result types.
 */
package app.core;

import androidx.lifecycle.LiveData;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Storage for RSS channels, items and events.
 */
public interface RssDao {

    Flow<List<RssChannelWithEvents>> observeItems();

    LiveData<List<RssChannelWithItems>> observeChannels();

    Flow<RssChannelWithItems> observeChannel(String any);

    CalendarTime getReadDate(String eventId);

    RssChannelWithItems findChannel(String mChannelId);

    ArrayList<RssChannel> getChannels();

    LiveData<RssItem> getLatestItem();

    ArrayList<RssItem> getUnreadItems();

    Flow<List<RssChannelWithUnreadCount>> observeChannelEntries();

    /**
     * Takes a channel id, as do the push-id, delete and read-date methods that follow.
     */
    void markChannelItemsRead(String channelId);

    void deletePushId(String channelId, String pushId);
    void updatePushId(String channelId, String pushId);
    String findChannelIdByPush(String pushId);
    void saveImage(String itemId, byte[] data);
    boolean hasPush(String pushId);

    boolean hasChanges();

    void deleteChannel(String channelId);

    boolean isEmpty();
    void deleteAllItems();

    long insertChannel(RssChannel mChannel);

    void insertChannels(ArrayList<RssChannel> mChannels);
    void deleteChannels(List<String> channelIds);
    void deleteItemsOfChannels(List<String> channelIds);

    void insertEvents(RssEvent... rssEvent);
    void insertItems(RssItem... rssItem);
    void upsertItems(RssItem... rssItem);
    void deleteItems(RssItem... rssItem);

    void setChannelReadDate(String channelId, long time);

    void setItemReadDate(String itemId, long time);

    void storeChannelData(String channelId, byte[] data);

    void clear();


}
