/*
 * Reads and writes RSS channels, their items and push events in the Room database, and exposes
 * them as plain lists, LiveData and Flows. Writes go through shared prepared statements or entity
 * adapters, each run in its own transaction; reads bind string arguments into pooled queries and
 * turn each cursor row into an entity through the column converters below. Observing methods rerun
 * their query whenever one of the tables they name changes. Most blocking calls first assert that
 * no suspending transaction is open on the calling thread.
 */
package app.core;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssDatabase;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * The implementation Room's annotation processor generates for {@link RssDao}.
 */
public final class RssDao_Impl implements RssDao {
  /**
   * An item is unread when it was never read or was read before its latest publish date: readDate
   * 100 with publishDate 200 counts as unread again.
   */
  private static final String UNREAD = "(`readDate` IS NULL OR `readDate` < `publishDate`)";

  private final RssDatabase __db;
  /**
   * Also serves insertChannel, which needs the new row id back.
   */
  private final RssChannelInsertAdapter __insertionAdapterOfRssChannel;
  private final EntityInsertionAdapter __insertionAdapterOfRssItem;
  private final EntityInsertionAdapter __insertionAdapterOfRssEvent;
  private final RssItemDeleteAdapter __deletionAdapterOfRssItem;
  private final SharedSQLiteStatement __preparedStmtOfMarkChannelItemsRead;
  /**
   * Shared by deletePushId and updatePushId; both bind the push id first and the channel id
   * second.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePushId;
  private final SharedSQLiteStatement __preparedStmtOfSaveImage;
  private final SharedSQLiteStatement __preparedStmtOfSetChannelReadDate;
  private final SharedSQLiteStatement __preparedStmtOfStoreChannelData;
  private final SharedSQLiteStatement __preparedStmtOfSetItemReadDate;
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannel;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * All adapters and statements are built once here and reused by every call.
   */
  public RssDao_Impl(RssDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRssChannel = new RssChannelInsertAdapter(__db);
    this.__insertionAdapterOfRssItem = new RssItemInsertionAdapter(__db);
    this.__insertionAdapterOfRssEvent = new RssEventInsertionAdapter(__db);
    this.__deletionAdapterOfRssItem = new RssItemDeleteAdapter(__db);
    this.__preparedStmtOfMarkChannelItemsRead = new RssReadDateStatement(__db);
    this.__preparedStmtOfDeletePushId = new UpdateChannelPushIdStatement(__db);
    this.__preparedStmtOfSaveImage = new RssImageUpdateStatement(__db);
    this.__preparedStmtOfSetChannelReadDate = new RssEventVisitUpdateStatement(__db);
    this.__preparedStmtOfStoreChannelData = new UpdateChannelImageStatement(__db);
    this.__preparedStmtOfSetItemReadDate = statement("UPDATE item SET readDate = ? WHERE id = ?");
    this.__preparedStmtOfDeleteChannel = statement("DELETE FROM channel WHERE id = ?");
    this.__preparedStmtOfDeleteAllItems = statement("DELETE FROM item");
    this.__preparedStmtOfClear = statement("DELETE FROM channel");
  }

  /**
   * Wraps fixed SQL so acquire and release can reuse one compiled statement between calls.
   */
  private SharedSQLiteStatement statement(final String sql) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  /** Binds the arguments (String, Long or byte[]) in order and runs the statement in a transaction. */
  private void execute(SharedSQLiteStatement shared, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    // SQLite placeholders count from 1, hence i + 1.
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _stmt.bindNull(i + 1);
      } else if (args[i] instanceof Long) {
        _stmt.bindLong(i + 1, (Long) args[i]);
      } else if (args[i] instanceof byte[]) {
        _stmt.bindBlob(i + 1, (byte[]) args[i]);
      } else {
        // Any other argument type is cast to String, so an Integer here throws ClassCastException.
        _stmt.bindString(i + 1, (String) args[i]);
      }
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in an outer finally so the shared statement is returned even when the update or
      // transaction throws.
      shared.release(_stmt);
    }
  }

  /**
   * All entities go in one transaction: either every row is written or none.
   */
  private void insert(EntityInsertionAdapter adapter, Object[] entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Takes a pooled query sized to the argument count; null arguments bind SQL NULL. The caller
   * must release it.
   */
  private static RoomSQLiteQuery query(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, args[i]);
      }
    }
    return _statement;
  }

  /**
   * Reads the image columns with their "image_" prefix; when all three are NULL the entity gets no
   * image rather than an empty one.
   */
  private static RssImage __image(Cursor c) {
    final int _url = CursorUtil.getColumnIndexOrThrow(c, "image_url");
    final int _ext = CursorUtil.getColumnIndexOrThrow(c, "image_externalUrl");
    final int _data = CursorUtil.getColumnIndexOrThrow(c, "image_data");
    if (c.isNull(_url) && c.isNull(_ext) && c.isNull(_data)) {
      return null;
    }
    return new RssImage(c.isNull(_url) ? null : c.getString(_url), c.isNull(_ext) ? null : c.getString(_ext), c.isNull(_data) ? null : c.getBlob(_data));
  }

  private static String __string(Cursor c, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(_index) ? null : c.getString(_index);
  }

  private static long __long(Cursor c, String column) {
    return c.getLong(CursorUtil.getColumnIndexOrThrow(c, column));
  }

  private static Long __nullableLong(Cursor c, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(_index) ? null : c.getLong(_index);
  }

  /**
   * Flag columns are stored as integers and read as true for any non-zero value; listPosition is
   * narrowed to int.
   */
  private static RssChannel __entityCursorConverter_RssChannel(Cursor c) {
    return new RssChannel(__string(c, "id"), __string(c, "name"), __string(c, "url"), __string(c, "link"),
        __long(c, "subscribable") != 0, __long(c, "automaticDisplay") != 0, __string(c, "description"),
        __long(c, "publishDate"), (int) __long(c, "listPosition"), __image(c), __string(c, "pushId"),
        __long(c, "autoSubscribed") != 0, __long(c, "hasSubscribed") != 0);
  }

  private static RssItem __entityCursorConverter_RssItem(Cursor c) {
    return new RssItem(__string(c, "id"), __string(c, "channelId"), __string(c, "title"), __string(c, "link"),
        __string(c, "description"), __long(c, "publishDate"), __string(c, "category"), __nullableLong(c, "readDate"), __image(c));
  }

  /**
   * The three date columns may be NULL and are passed as such to the calendar converter.
   */
  private static RssEvent __entityCursorConverter_RssEvent(Cursor c) {
    return new RssEvent(__string(c, "id"), __string(c, "message"),
        StringConverters.myCalendarFromTimestamp(__nullableLong(c, "receivedDate")),
        StringConverters.myCalendarFromTimestamp(__nullableLong(c, "relevantDate")),
        StringConverters.myCalendarFromTimestamp(__nullableLong(c, "visitDate")),
        __string(c, "pushId"), __string(c, "channelId"));
  }

  /**
   * Closes the cursor and releases the pooled query in finally, so both are freed when a row fails
   * to convert.
   */
  private ArrayList<RssChannel> __channels(String sql, String... args) {
    final RoomSQLiteQuery _statement = query(sql, args);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<RssChannel> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_RssChannel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ArrayList<RssItem> __items(String sql, String... args) {
    final RoomSQLiteQuery _statement = query(sql, args);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<RssItem> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_RssItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ArrayList<RssEvent> __events(String channelId) {
    final RoomSQLiteQuery _statement = query("SELECT * FROM event WHERE channelId = ? ORDER BY receivedDate DESC", channelId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<RssEvent> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_RssEvent(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first column of the first row, or 0 when the query gives no row.
   */
  private long __count(String sql, String... args) {
    final RoomSQLiteQuery _statement = query(sql, args);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The @Relation of the channel to its items, newest first. */
  private RssChannelWithItems __withItems(RssChannel channel) {
    return new RssChannelWithItems(channel, __items("SELECT * FROM item WHERE channelId = ? ORDER BY publishDate DESC", channel.getId()));
  }

  /**
   * Runs in one transaction so the channel list and each channel's items are read from the same
   * database state.
   */
  private List<RssChannelWithItems> __channelsWithItems() {
    __db.beginTransaction();
    try {
      final List<RssChannelWithItems> _result = new ArrayList<>();
      for (RssChannel channel : __channels("SELECT * FROM channel ORDER BY listPosition")) {
        _result.add(__withItems(channel));
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RssChannelWithEvents>> observeItems() {
    // Each emission lists channels in listPosition order, each with its items and then its events
    // newest first; changes to any of the three tables trigger a new read.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"item", "channel", "event"}, new Callable<List<RssChannelWithEvents>>() {
      @Override
      public List<RssChannelWithEvents> call() {
        final List<RssChannelWithEvents> _result = new ArrayList<>();
        for (RssChannelWithItems channel : __channelsWithItems()) {
          _result.add(new RssChannelWithEvents(channel, __events(channel.getChannel().getId())));
        }
        return _result;
      }
    });
  }

  @Override
  public LiveData<List<RssChannelWithItems>> observeChannels() {
    // Only item and channel changes refresh this list, since events are not part of it.
    return __db.getInvalidationTracker().createLiveData(new String[] {"item", "channel"}, true, new Callable<List<RssChannelWithItems>>() {
      @Override
      public List<RssChannelWithItems> call() {
        return __channelsWithItems();
      }
    });
  }

  @Override
  public Flow<RssChannelWithItems> observeChannel(final String any) {
    // Emits findChannel's result, which is null once no channel has this id.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"item", "channel"}, new Callable<RssChannelWithItems>() {
      @Override
      public RssChannelWithItems call() {
        return findChannel(any);
      }
    });
  }

  @Override
  public CalendarTime getReadDate(String eventId) {
    final RoomSQLiteQuery _statement = query("SELECT visitDate FROM event WHERE id = ?", eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null when no event has this id or its visit date is NULL.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? StringConverters.myCalendarFromTimestamp(_cursor.getLong(0)) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RssChannelWithItems findChannel(String mChannelId) {
    __db.assertNotSuspendingTransaction();
    // Only the first matching channel is used.
    final List<RssChannel> _channels = __channels("SELECT * FROM channel WHERE id = ?", mChannelId);
    return _channels.isEmpty() ? null : __withItems(_channels.get(0));
  }

  @Override
  public ArrayList<RssChannel> getChannels() {
    __db.assertNotSuspendingTransaction();
    return __channels("SELECT * FROM channel ORDER BY listPosition");
  }

  @Override
  public LiveData<RssItem> getLatestItem() {
    // Read without a transaction; the value is null while the item table is empty.
    return __db.getInvalidationTracker().createLiveData(new String[] {"item"}, false, new Callable<RssItem>() {
      @Override
      public RssItem call() {
        final List<RssItem> _items = __items("SELECT * FROM item ORDER BY publishDate DESC LIMIT 1");
        return _items.isEmpty() ? null : _items.get(0);
      }
    });
  }

  @Override
  public ArrayList<RssItem> getUnreadItems() {
    __db.assertNotSuspendingTransaction();
    return __items("SELECT * FROM item WHERE " + UNREAD);
  }

  @Override
  public Flow<List<RssChannelWithUnreadCount>> observeChannelEntries() {
    // Runs one count query per channel after loading the channel list, e.g. three channels cost
    // four queries per emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"item", "channel"}, new Callable<List<RssChannelWithUnreadCount>>() {
      @Override
      public List<RssChannelWithUnreadCount> call() {
        final List<RssChannelWithUnreadCount> _result = new ArrayList<>();
        for (RssChannel channel : __channels("SELECT * FROM channel ORDER BY listPosition")) {
          // Counts only this channel's items that match the unread rule.
          _result.add(new RssChannelWithUnreadCount(channel, (int) __count("SELECT COUNT(*) FROM item WHERE channelId = ? AND " + UNREAD, channel.getId())));
        }
        return _result;
      }
    });
  }

  @Override
  public void markChannelItemsRead(String channelId) {
    execute(__preparedStmtOfMarkChannelItemsRead, channelId);
  }

  @Override
  public void deletePushId(String channelId, String pushId) {
    // Writes an empty push id for the channel through the statement updatePushId also uses.
    execute(__preparedStmtOfDeletePushId, "", channelId);
  }

  @Override
  public void updatePushId(String channelId, String pushId) {
    execute(__preparedStmtOfDeletePushId, pushId, channelId);
  }

  @Override
  public String findChannelIdByPush(String pushId) {
    __db.assertNotSuspendingTransaction();
    final List<RssChannel> _channels = __channels("SELECT * FROM channel WHERE pushId = ?", pushId);
    // When several channels share a push id, the first returned row decides.
    return _channels.isEmpty() ? null : _channels.get(0).getId();
  }

  @Override
  public void saveImage(String itemId, byte[] data) {
    // Binds the image data first and the item id second.
    execute(__preparedStmtOfSaveImage, data, itemId);
  }

  @Override
  public boolean hasPush(String pushId) {
    __db.assertNotSuspendingTransaction();
    return __count("SELECT COUNT(*) FROM channel WHERE pushId = ?", pushId) > 0;
  }

  @Override
  public boolean hasChanges() {
    __db.assertNotSuspendingTransaction();
    // True as soon as any item in any channel is unread.
    return __count("SELECT COUNT(*) FROM item WHERE " + UNREAD) > 0;
  }

  @Override
  public void deleteChannel(String channelId) {
    execute(__preparedStmtOfDeleteChannel, channelId);
  }

  @Override
  public boolean isEmpty() {
    __db.assertNotSuspendingTransaction();
    // Counts channels only, so stored items alone do not make the database non-empty.
    return __count("SELECT COUNT(*) FROM channel") == 0;
  }

  @Override
  public void deleteAllItems() {
    execute(__preparedStmtOfDeleteAllItems);
  }

  @Override
  public long insertChannel(RssChannel mChannel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the adapter reports for the inserted channel.
      final long _result = __insertionAdapterOfRssChannel.insertAndReturnId(mChannel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChannels(ArrayList<RssChannel> mChannels) {
    insert(__insertionAdapterOfRssChannel, mChannels.toArray());
  }

  /**
   * Builds one placeholder per id, e.g. three ids give "DELETE FROM channel WHERE id IN (?,?,?)",
   * binds them in list order and runs the delete in a transaction.
   */
  private void deleteIn(String sql, List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(sql).append(" IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    // Compiled anew on each call, since the placeholder count depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : ids) {
      _stmt.bindString(_argIndex++, _item);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChannels(List<String> channelIds) {
    deleteIn("DELETE FROM channel WHERE id", channelIds);
  }

  @Override
  public void deleteItemsOfChannels(List<String> channelIds) {
    // Removes the items of the given channels without touching the channels themselves.
    deleteIn("DELETE FROM item WHERE channelId", channelIds);
  }

  @Override
  public void insertEvents(RssEvent... rssEvent) {
    insert(__insertionAdapterOfRssEvent, rssEvent);
  }

  @Override
  public void insertItems(RssItem... rssItem) {
    insert(__insertionAdapterOfRssItem, rssItem);
  }

  @Override
  public void upsertItems(RssItem... rssItem) {
    // Goes through the same insertion adapter as insertItems, so conflicts follow that adapter's
    // strategy.
    insert(__insertionAdapterOfRssItem, rssItem);
  }

  @Override
  public void deleteItems(RssItem... rssItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete adapter removes each passed item in the same transaction.
      __deletionAdapterOfRssItem.handleMultiple(rssItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setChannelReadDate(String channelId, long time) {
    // Binds the time first and the channel id second.
    execute(__preparedStmtOfSetChannelReadDate, time, channelId);
  }

  @Override
  public void setItemReadDate(String itemId, long time) {
    // A time at or after the item's publishDate makes it read under the unread rule; publishDate
    // 200 with time 200 counts as read.
    execute(__preparedStmtOfSetItemReadDate, time, itemId);
  }

  @Override
  public void storeChannelData(String channelId, byte[] data) {
    // Binds the data blob first and the channel id second.
    execute(__preparedStmtOfStoreChannelData, data, channelId);
  }

  @Override
  public void clear() {
    // Deletes channels only; items are removed separately through deleteAllItems.
    execute(__preparedStmtOfClear);
  }
}
