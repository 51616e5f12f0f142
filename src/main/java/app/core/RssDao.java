package app.core;

import androidx.lifecycle.LiveData;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Storage for RSS channels, items and events, plus key-value entries keyed by string.
 */
public interface RssDao {

    Flow<List<RssChannelInfo>> observeItems();

    LiveData<List<RssChannelWithItems>> getLiveItems();

    Flow<RssChannelWithItems> observeChannel(String any);

    CalendarTime getDate(String mChannelId);

    RssChannelWithItems getChannelWithItems(String mChannelId);

    ArrayList<RssChannel> getChannels();

    LiveData<RssItem> getLatestItem();

    ArrayList<RssItem> getUnreadItems();

    Flow<List<ChannelEntry>> observeEntries();

    void markRead(String channelId);

    /**
     * Key-value accessors for string, byte and long values, each addressed by a string key.
     */
    void setString(String string_val, String string);
    String getString(String string);
    void setBytes(String string, byte[] bytes_val);
    boolean hasKey(String string);

    boolean hasChanges();

    void remove(String channelId);

    boolean isEmpty();
    void reset();

    long insertChannel(RssChannel mChannel);

    void insertChannels(ArrayList<RssChannel> mChannels);
    void deleteChannels(ArrayList<RssChannel> mChannel);

    void insertEvents(RssEvent... rssEvent);
    void insertItems(RssItem... rssItem);
    void deleteItems(RssItem... rssItem);

    void setLong(String lastPublicationDate, long time);

    void updateLong(String lastPublicationMcgateId, long longValue);

    void updateBytes(String mChannelId, byte[] chunk);

    void clear();


}
