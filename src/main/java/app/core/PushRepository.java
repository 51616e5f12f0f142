/*
 * Keeps push subscriptions of four kinds (connection, interval, journey, region), each in its own
 * table, plus the push events received for them. Rows are turned back into subscription objects by
 * Reader functions, with readCommon filling the fields all kinds share. Writes go through
 * insertion adapters, shared prepared statements or plain SQL, each in its own transaction. Reads
 * go through the query, first, exists and count helpers. The observe flows re-run whenever the
 * subscription's table or the event table changes, and they pair each subscription with its
 * events, newest first.
 */
package app.core;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.push.PushDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * The implementation Room generates for the {@link PushAboStore} DAO of {@link PushDatabase}.
 */
public final class PushRepository implements PushAboStore {
  /**
   * Table names used wherever SQL is built from strings; count and channelIds splice them straight
   * into the statement.
   */
  private static final String CONNECTION = "connection_abo";
  private static final String INTERVAL = "interval_abo";
  private static final String JOURNEY = "journey_abo";
  private static final String REGION = "region_abo";
  private static final String EVENT = "push_event";

  private final PushDatabase __db;
  private final StringConverters __stringConverters = new StringConverters();
  /**
   * One insertion adapter per entity kind; the journey adapter also receives this store.
   */
  private final ConnectionPushAboInsertionAdapter __insertConnectionAbo;
  private final IntervalPushAboInsertionAdapter __insertIntervalAbo;
  private final JourneyAboInsertAdapter __insertJourneyAbo;
  private final RegionAboInsertionAdapter __insertRegionAbo;
  private final PushEventInsertionAdapter __insertPushEvent;
  /**
   * Prepared statements shared across calls; execute acquires one and releases it after each use.
   */
  private final SubscribedChannelsUpdateStatement __updateConnectionChannels;
  private final UpdateSubscribedChannelsStatement2 __updateJourneyChannels;
  private final UpdateSubscribedChannelsStatement3 __updateRegionChannels;
  private final DeleteAboStatement __deleteConnectionAbo;
  private final DeleteIntervalAboStatement __deleteIntervalAbo;
  private final DeleteJourneyAboStatement __deleteJourneyAbo;
  private final DeleteConnectionAboStatement __clearConnectionAbos;
  private final IntervalAboDeleteStatement __clearIntervalAbos;
  private final DeleteJourneyAboStatement2 __clearJourneyAbos;
  private final DeleteRegionAboStatement2 __clearRegionAbos;
  private final DeletePushEventsStatement __clearEvents;
  private final DeleteEventByAboStatement __deleteEventsOfAbo;
  private final PushEventTimestampStatement __refreshEvents;
  private final PushEventUpdateStatement __refreshEventsOfAbo;

  public PushRepository(PushDatabase database) {
    __db = database;
    __insertConnectionAbo = new ConnectionPushAboInsertionAdapter(database);
    __insertIntervalAbo = new IntervalPushAboInsertionAdapter(database);
    __insertJourneyAbo = new JourneyAboInsertAdapter(this, database);
    __insertRegionAbo = new RegionAboInsertionAdapter(database);
    __insertPushEvent = new PushEventInsertionAdapter(database);
    __updateConnectionChannels = new SubscribedChannelsUpdateStatement(database);
    __updateJourneyChannels = new UpdateSubscribedChannelsStatement2(database);
    __updateRegionChannels = new UpdateSubscribedChannelsStatement3(database);
    __deleteConnectionAbo = new DeleteAboStatement(database);
    __deleteIntervalAbo = new DeleteIntervalAboStatement(database);
    __deleteJourneyAbo = new DeleteJourneyAboStatement(database);
    __clearConnectionAbos = new DeleteConnectionAboStatement(database);
    __clearIntervalAbos = new IntervalAboDeleteStatement(database);
    __clearJourneyAbos = new DeleteJourneyAboStatement2(database);
    __clearRegionAbos = new DeleteRegionAboStatement2(database);
    __clearEvents = new DeletePushEventsStatement(database);
    __deleteEventsOfAbo = new DeleteEventByAboStatement(database);
    __refreshEvents = new PushEventTimestampStatement(database);
    __refreshEventsOfAbo = new PushEventUpdateStatement(database);
  }

  /**
   * Hands out this store's own converter instance to code that holds the store but cannot reach
   * the private field.
   */
  public static StringConverters getJourneyConverter(PushRepository dao) {
    return dao.__stringConverters;
  }

  /**
   * Maps the cursor's current row to one object; query calls it once for each row.
   */
  private interface Reader<T> {
    T read(Cursor c);
  }

  /**
   * The transaction is committed only if the insert returns normally; when it throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
   */
  private <T> void insert(EntityInsertionAdapter<T> adapter, T entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the arguments in order to placeholders 1, 2 and so on, with null as SQL NULL and
   * anything else as the text from toString. For example, ("a;b", "id7") binds ?1 = "a;b" and ?2 =
   * "id7". The result is the number of rows changed, and the statement is released in finally so
   * it can be acquired again.
   */
  private int execute(SharedSQLiteStatement statement, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _stmt.bindNull(i + 1);
      } else {
        _stmt.bindString(i + 1, args[i].toString());
      }
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  /**
   * Runs raw SQL on the writable database inside a transaction; unlike execute, it reports no row
   * count.
   */
  private void executeSql(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The cursor is closed even if a reader throws; a query without rows yields an empty list.
   */
  private <T> ArrayList<T> query(Reader<T> reader, String sql, Object... args) {
    final ArrayList<T> _result = new ArrayList<>();
    try (Cursor _cursor = __db.query(new SimpleSQLiteQuery(sql, args))) {
      while (_cursor.moveToNext()) {
        _result.add(reader.read(_cursor));
      }
    }
    return _result;
  }

  /**
   * Reads every row of the query, then returns the first one, or null when there are none.
   */
  private <T> T first(Reader<T> reader, String sql, Object... args) {
    final ArrayList<T> _result = query(reader, sql, args);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Expects a COUNT-style query; the result is true only when the first column of the first row is
   * above zero. For example, three stored events give 3, so hasEvents is true.
   */
  private boolean exists(String sql, Object... args) {
    final Long _count = first(c -> c.getLong(0), sql, args);
    return _count != null && _count > 0;
  }

  /**
   * Only the value is bound; the table and column are spliced into the SQL, so callers pass the
   * constants above. Without a row the count is 0.
   */
  private int count(String table, String column, String value) {
    final Long _count = first(c -> c.getLong(0), "SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", value);
    return _count == null ? 0 : _count.intValue();
  }

  private static String string(Cursor c, String column) {
    // Throws if the row has no such column; SQL NULL comes back as Java null.
    final int _index = c.getColumnIndexOrThrow(column);
    return c.isNull(_index) ? null : c.getString(_index);
  }

  private static Long number(Cursor c, String column) {
    final int _index = c.getColumnIndexOrThrow(column);
    return c.isNull(_index) ? null : c.getLong(_index);
  }

  /**
   * Status and weekdays are set only when their converters return a value, so otherwise the object
   * keeps its own defaults. A stored channel list that is missing, or that holds just one empty
   * string, becomes a new empty list. The columns noSound, notifyDepartureWithoutRTMin,
   * notifyLeadTime and notifyInitialDelay are unboxed directly, so they must be non-null in every
   * row.
   */
  private static <T extends AbstractMonitorSubscription> T readCommon(Cursor c, T abo) {
    abo.setId(string(c, "id"));
    final AbstractMonitorSubscription.MonitorStatus _status = TypeConverters.statusFromString(string(c, "status"));
    if (_status != null) {
      abo.setStatus(_status);
    }
    final boolean[] _weekdays = TypeConverters.weekdaysFromString(string(c, "selectedWeekdays"));
    if (_weekdays != null) {
      abo.setSelectedWeekdays(_weekdays);
    }
    abo.setPartDescription(string(c, "partDescription"));
    abo.setMonitorFlags(TypeConverters.stringListFromString(string(c, "monitorFlags")));
    abo.setEndDate(StringConverters.myCalendarFromTimestamp(number(c, "endDate")));
    final List<String> _channels = TypeConverters.stringListFromString(string(c, "subscribedChannelIds"));
    abo.setSubscribedChannelIds(_channels == null || _channels.equals(Arrays.asList("")) ? new ArrayList<>() : new ArrayList<>(_channels));
    abo.setNoSound(number(c, "noSound") != 0);
    abo.setPauseLimit(StringConverters.myCalendarFromTimestamp(number(c, "pauseLimit")));
    abo.setNotifyDepartureWithoutRTMin(number(c, "notifyDepartureWithoutRTMin").intValue());
    abo.setNotifyLeadTime(number(c, "notifyLeadTime").intValue());
    abo.setNotifyInitialDelay(number(c, "notifyInitialDelay").intValue());
    return abo;
  }

  /**
   * The object is built from the stored connection and request parameters; checksums and the
   * navigation flag come next, and the shared fields last.
   */
  private static ConnectionPushAbo readConnectionAbo(Cursor c) {
    final ConnectionPushAbo abo = new ConnectionPushAbo(StringConverters.connectionFromString(string(c, "connection")), StringConverters.connectionRequestParamsFromString(string(c, "reqParams")));
    abo.setChecksum(string(c, "checksum"));
    abo.setChecksumAnyDay(string(c, "checksumAnyDay"));
    abo.setNavigationAbo(number(c, "isNavigationAbo") != 0);
    return readCommon(c, abo);
  }

  private static IntervalPushAbo readIntervalAbo(Cursor c) {
    return readCommon(c, new IntervalPushAbo(StringConverters.connectionRequestParamsFromString(string(c, "reqParams"))));
  }

  /**
   * The journey is restored first, then its departure and arrival stops and times.
   */
  private static JourneyPushAbo readJourneyAbo(Cursor c) {
    final JourneyPushAbo abo = new JourneyPushAbo(StringConverters.journeyFromString(string(c, "journey")));
    abo.setJourneyDepartureLocation(StringConverters.locationFromString(string(c, "journeyDepartureLocation")));
    abo.setJourneyArrivalLocation(StringConverters.locationFromString(string(c, "journeyArrivalLocation")));
    abo.setJourneyDepartureTime(StringConverters.myCalendarFromTimestamp(number(c, "journeyDepartureTime")));
    abo.setJourneyArrivalTime(StringConverters.myCalendarFromTimestamp(number(c, "journeyArrivalTime")));
    return readCommon(c, abo);
  }

  private static RegionPushAbo readRegionAbo(Cursor c) {
    final RegionPushAbo abo = new RegionPushAbo(number(c, "regionId").intValue());
    abo.setRegionName(string(c, "regionName"));
    return readCommon(c, abo);
  }

  /**
   * The event is built from abo id, received time and message; the row id and timestamp are set
   * afterwards.
   */
  private static PushEvent readEvent(Cursor c) {
    final PushEvent event = new PushEvent(string(c, "aboId"), StringConverters.myCalendarFromTimestamp(number(c, "received")), string(c, "message"));
    event.setId(number(c, "id").intValue());
    event.setTimestamp(StringConverters.myCalendarFromTimestamp(number(c, "timestamp")));
    return event;
  }

  /**
   * Wraps the stored list in ';' so that an id matches only as a whole entry. For example, the
   * stored "ch1;ch2" becomes ";ch1;ch2;", which matches '%;ch2;%' for ch2 but not '%;ch;%' for ch.
   */
  private static String channelMatch() {
    return " WHERE ';' || subscribedChannelIds || ';' LIKE '%;' || ? || ';%'";
  }

  /**
   * Collects the ids of every row in the table, skipping empty entries and keeping duplicates when
   * several subscriptions share a channel.
   */
  private ArrayList<String> channelIds(String table) {
    final ArrayList<String> _result = new ArrayList<>();
    for (String _ids : query(c -> string(c, "subscribedChannelIds"), "SELECT subscribedChannelIds FROM " + table)) {
      final List<String> _list = TypeConverters.stringListFromString(_ids);
      if (_list != null) {
        for (String _id : _list) {
          if (!_id.isEmpty()) {
            _result.add(_id);
          }
        }
      }
    }
    return _result;
  }

  /**
   * Removes every occurrence of the given ids from each subscription's channel list, then writes
   * the list back through updateAboChannels, once per subscription even when nothing changed.
   */
  private void removeChannels(List<? extends AbstractMonitorSubscription> abos, List<String> channelIds) {
    for (AbstractMonitorSubscription abo : abos) {
      final ArrayList<String> _remaining = new ArrayList<>(abo.getSubscribedChannelIds());
      _remaining.removeAll(channelIds);
      abo.setSubscribedChannelIds(_remaining);
      updateAboChannels(abo);
    }
  }

  /**
   * The flow listens to both the subscription table and the event table, so a new event re-emits
   * the subscription as well. It emits null while no row has that id.
   */
  private <T extends AbstractMonitorSubscription, R> Flow<R> observe(String table, Reader<T> reader, EventsFactory<T, R> factory, String id) {
    return CoroutinesRoom.createFlow(__db, false, new String[]{table, EVENT}, (Callable<R>) () -> {
      final T abo = first(reader, "SELECT * FROM " + table + " WHERE id = ?", id);
      return abo == null ? null : factory.create(abo, eventsOf(abo.getId()));
    });
  }

  /**
   * Runs one event query per subscription each time the flow re-runs.
   */
  private <T extends AbstractMonitorSubscription, R> Flow<List<R>> observeAll(String table, Reader<T> reader, EventsFactory<T, R> factory) {
    return CoroutinesRoom.createFlow(__db, false, new String[]{table, EVENT}, (Callable<List<R>>) () -> {
      final ArrayList<R> _result = new ArrayList<>();
      for (T abo : query(reader, "SELECT * FROM " + table)) {
        _result.add(factory.create(abo, eventsOf(abo.getId())));
      }
      return _result;
    });
  }

  /**
   * Combines a subscription with its events, newest first, into the object a flow emits.
   */
  private interface EventsFactory<T, R> {
    R create(T abo, ArrayList<PushEvent> events);
  }

  @Override
  public void saveConnectionAbo(ConnectionPushAbo abo) {
    insert(__insertConnectionAbo, abo);
  }

  @Override
  public void saveIntervalAbo(IntervalPushAbo abo) {
    insert(__insertIntervalAbo, abo);
  }

  @Override
  public void saveJourneyAbo(JourneyPushAbo abo) {
    insert(__insertJourneyAbo, abo);
  }

  @Override
  public void saveRegionAbo(RegionPushAbo abo) {
    insert(__insertRegionAbo, abo);
  }

  @Override
  public void updateConnectionAboChannels(String id, List<String> channelIds) {
    // The channel list is stored as one converted string, bound first, with the id second.
    execute(__updateConnectionChannels, TypeConverters.stringListToString(channelIds), id);
  }

  @Override
  public void updateIntervalAboChannels(String id, List<String> channelIds) {
    // Matches the id with IS, so a null id selects only rows whose id is NULL.
    executeSql("UPDATE interval_abo SET subscribedChannelIds = ? WHERE id IS ?", TypeConverters.stringListToString(channelIds), id);
  }

  @Override
  public void updateJourneyAboChannels(String id, List<String> channelIds) {
    execute(__updateJourneyChannels, TypeConverters.stringListToString(channelIds), id);
  }

  @Override
  public void updateRegionAboChannels(String id, List<String> channelIds) {
    execute(__updateRegionChannels, TypeConverters.stringListToString(channelIds), id);
  }

  @Override
  public ConnectionPushAbo getConnectionAbo(String id) {
    return first(PushRepository::readConnectionAbo, "SELECT * FROM connection_abo WHERE id = ?", id);
  }

  @Override
  public IntervalPushAbo getIntervalAbo(String id) {
    return first(PushRepository::readIntervalAbo, "SELECT * FROM interval_abo WHERE id = ?", id);
  }

  @Override
  public JourneyPushAbo getJourneyAbo(String id) {
    return first(PushRepository::readJourneyAbo, "SELECT * FROM journey_abo WHERE id = ?", id);
  }

  @Override
  public RegionPushAbo getRegionAbo(String id) {
    return first(PushRepository::readRegionAbo, "SELECT * FROM region_abo WHERE id = ?", id);
  }

  @Override
  public ConnectionPushAbo findConnectionAbo(String checksum, String checksumAnyDay, String weekdays) {
    // Weekdays are compared with LIKE, so a pattern such as '%' matches any weekday selection.
    return first(PushRepository::readConnectionAbo, "SELECT * FROM connection_abo WHERE checksum = ? AND checksumAnyDay = ? AND selectedWeekdays LIKE ?", checksum, checksumAnyDay, weekdays);
  }

  @Override
  public boolean hasConnectionAbo(String checksum, String checksumAnyDay, String weekdays) {
    return exists("SELECT COUNT(*) FROM connection_abo WHERE checksum = ? AND checksumAnyDay = ? AND selectedWeekdays LIKE ?", checksum, checksumAnyDay, weekdays);
  }

  @Override
  public boolean hasAbo(String id, String checksum, String checksumAnyDay, String weekdays) {
    // Looks for another connection subscription, excluding the given id, with the same checksums
    // and exactly the same weekday string.
    return exists("SELECT COUNT(*) FROM connection_abo WHERE id != ? AND checksum = ? AND checksumAnyDay = ? AND selectedWeekdays = ?", id, checksum, checksumAnyDay, weekdays);
  }

  @Override
  public ArrayList<AbstractMonitorSubscription> getAbosForChannelPair(String id, String weekdays) {
    // Returns interval subscriptions other than the given id whose weekday string is exactly
    // equal.
    return new ArrayList<>(query(PushRepository::readIntervalAbo, "SELECT * FROM interval_abo WHERE id != ? AND selectedWeekdays = ?", id, weekdays));
  }

  @Override
  public ArrayList<AbstractMonitorSubscription> getAboList(String channelId) {
    // Copies the list from getAbosForChannel into a new list typed as the common base class.
    return new ArrayList<>(getAbosForChannel(channelId));
  }

  @Override
  public boolean hasConnectionAbo(String id) {
    return count(CONNECTION, "id", id) > 0;
  }

  @Override
  public boolean hasIntervalAbo(String id) {
    return count(INTERVAL, "id", id) > 0;
  }

  @Override
  public boolean hasJourneyAbo(String id) {
    return count(JOURNEY, "id", id) > 0;
  }

  @Override
  public boolean hasRegionAbo(String id) {
    return count(REGION, "id", id) > 0;
  }

  @Override
  public boolean hasConnectionAbos() {
    return exists("SELECT COUNT(*) FROM connection_abo");
  }

  @Override
  public boolean hasIntervalAbos() {
    return exists("SELECT COUNT(*) FROM interval_abo");
  }

  @Override
  public boolean hasJourneyAbos() {
    return exists("SELECT COUNT(*) FROM journey_abo");
  }

  @Override
  public boolean hasRegionAbos() {
    return exists("SELECT COUNT(*) FROM region_abo");
  }

  @Override
  public List<String> getStoredIds() {
    // UNION drops ids that occur in more than one table, so each id is listed once.
    return query(c -> c.getString(0), "SELECT id FROM connection_abo UNION SELECT id FROM interval_abo UNION SELECT id FROM journey_abo UNION SELECT id FROM region_abo");
  }

  @Override
  public boolean hasEvents() {
    return exists("SELECT COUNT(*) FROM push_event");
  }

  @Override
  public boolean hasPendingAbos() {
    final String _none = AbstractMonitorSubscription.MonitorStatus.NONE.name();
    // Adds up the rows with status NONE across the four tables; any row at all makes the sum
    // positive, so the answer is true.
    return exists("SELECT (SELECT COUNT(*) FROM connection_abo WHERE status = ?) + (SELECT COUNT(*) FROM interval_abo WHERE status = ?) + (SELECT COUNT(*) FROM journey_abo WHERE status = ?) + (SELECT COUNT(*) FROM region_abo WHERE status = ?)", _none, _none, _none, _none);
  }

  @Override
  public ArrayList<String> getConnectionChannelIds() {
    return channelIds(CONNECTION);
  }

  @Override
  public ArrayList<String> getIntervalChannelIds() {
    return channelIds(INTERVAL);
  }

  @Override
  public ArrayList<String> getJourneyChannelIds() {
    return channelIds(JOURNEY);
  }

  @Override
  public ArrayList<String> getRegionChannelIds() {
    return channelIds(REGION);
  }

  @Override
  public ArrayList<ConnectionPushAbo> getConnectionAbosForChannel(String channelId) {
    return query(PushRepository::readConnectionAbo, "SELECT * FROM connection_abo" + channelMatch(), channelId);
  }

  @Override
  public ArrayList<IntervalPushAbo> getIntervalAbosForChannel(String channelId) {
    return query(PushRepository::readIntervalAbo, "SELECT * FROM interval_abo" + channelMatch(), channelId);
  }

  @Override
  public ArrayList<JourneyPushAbo> getJourneyAbosForChannel(String channelId) {
    return query(PushRepository::readJourneyAbo, "SELECT * FROM journey_abo" + channelMatch(), channelId);
  }

  @Override
  public ArrayList<RegionPushAbo> getRegionAbosForChannel(String channelId) {
    return query(PushRepository::readRegionAbo, "SELECT * FROM region_abo" + channelMatch(), channelId);
  }

  @Override
  public void removeConnectionChannels(ArrayList<String> channelIds) {
    removeChannels(query(PushRepository::readConnectionAbo, "SELECT * FROM connection_abo"), channelIds);
  }

  @Override
  public void removeIntervalChannels(ArrayList<String> channelIds) {
    removeChannels(query(PushRepository::readIntervalAbo, "SELECT * FROM interval_abo"), channelIds);
  }

  @Override
  public void removeJourneyChannels(ArrayList<String> channelIds) {
    removeChannels(query(PushRepository::readJourneyAbo, "SELECT * FROM journey_abo"), channelIds);
  }

  @Override
  public void removeRegionChannels(ArrayList<String> channelIds) {
    removeChannels(query(PushRepository::readRegionAbo, "SELECT * FROM region_abo"), channelIds);
  }

  @Override
  public void removeAbos(ArrayList<String> ids) {
    // Each delete runs in its own transaction, so if one fails, the tables cleared before it stay
    // cleared.
    for (String id : ids) {
      execute(__deleteConnectionAbo, id);
      execute(__deleteIntervalAbo, id);
      execute(__deleteJourneyAbo, id);
      // The region row is deleted through plain SQL rather than a shared statement.
      executeSql("DELETE FROM region_abo WHERE id = ?", id);
      execute(__deleteEventsOfAbo, id);
    }
  }

  @Override
  public void clearConnectionAbos() {
    execute(__clearConnectionAbos);
  }

  @Override
  public void clearIntervalAbos() {
    execute(__clearIntervalAbos);
  }

  @Override
  public void clearJourneyAbos() {
    execute(__clearJourneyAbos);
  }

  @Override
  public void clearRegionAbos() {
    execute(__clearRegionAbos);
  }

  @Override
  public void clearEvents() {
    execute(__clearEvents);
  }

  @Override
  public void refreshAbos() {
    execute(__refreshEvents);
  }

  @Override
  public void refreshAbo(String aboId) {
    execute(__refreshEventsOfAbo, aboId);
  }

  @Override
  public int getAboCount(String id) {
    // Counts only connection subscriptions with this id.
    return count(CONNECTION, "id", id);
  }

  @Override
  public int getEventCount(String id) {
    return count(EVENT, "aboId", id);
  }

  @Override
  public int getRegionAboCount(String id) {
    return count(REGION, "id", id);
  }

  @Override
  public int deleteAbo(String id) {
    // Adds the rows removed from the interval and journey tables; for example, one interval row
    // and no journey row give 1.
    return execute(__deleteIntervalAbo, id) + execute(__deleteJourneyAbo, id);
  }

  @Override
  public void removeAboById(String id) {
    execute(__deleteConnectionAbo, id);
  }

  @Override
  public void removeEvent(String id) {
    // The given id goes to the statement that deletes the events of a subscription.
    execute(__deleteEventsOfAbo, id);
  }

  private ArrayList<PushEvent> eventsOf(String aboId) {
    return query(PushRepository::readEvent, "SELECT * FROM push_event WHERE aboId = ? ORDER BY received DESC", aboId);
  }

  @Override
  public List<PushEvent> getEvents(String aboId) {
    return eventsOf(aboId);
  }

  /**
   * All events are inserted in one transaction, so either every one is stored or none is.
   */
  @Override
  public void saveEvents(List<PushEvent> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertPushEvent.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAboTime(String id, CalendarTime aboTime) {
    // the pause limit the server reports for the abo (ResponseHolder.loadPauseLimit)
    for (String table : new String[]{CONNECTION, INTERVAL, JOURNEY, REGION}) {
      // The same update runs on all four tables, so whichever table holds this id gets the new
      // limit and the others change no rows.
      executeSql("UPDATE " + table + " SET pauseLimit = ? WHERE id = ?", StringConverters.myCalendarToTimestamp(aboTime), id);
    }
  }

  @Override
  public CalendarTime getAboTime(String id) {
    // Takes the newest event timestamp of the subscription; with no events, MAX yields NULL and
    // the converter receives null.
    return StringConverters.myCalendarFromTimestamp(first(c -> c.isNull(0) ? null : c.getLong(0), "SELECT MAX(timestamp) FROM push_event WHERE aboId = ?", id));
  }

  @Override
  public void deleteAboTime(String id) {
    for (String table : new String[]{CONNECTION, INTERVAL, JOURNEY, REGION}) {
      executeSql("UPDATE " + table + " SET pauseLimit = NULL WHERE id = ?", id);
    }
  }

  @Override
  public Flow<ConnectionAboWithEvents> observeConnectionAbo(String id) {
    return observe(CONNECTION, PushRepository::readConnectionAbo, ConnectionAboWithEvents::new, id);
  }

  @Override
  public Flow<IntervalAboWithEvents> observeIntervalAbo(String id) {
    // The events are copied into a new list before the interval wrapper gets them.
    return observe(INTERVAL, PushRepository::readIntervalAbo, (abo, events) -> new IntervalAboWithEvents(abo, new ArrayList<>(events)), id);
  }

  @Override
  public Flow<PushEventList> observeJourneyAbo(String id) {
    return observe(JOURNEY, PushRepository::readJourneyAbo, JourneyAboWithEvents::new, id);
  }

  @Override
  public Flow<RegionAboWithEvents> observeRegionAbo(String id) {
    return observe(REGION, PushRepository::readRegionAbo, RegionAboWithEvents::new, id);
  }

  @Override
  public Flow<List<ConnectionAboWithEvents>> observeConnectionAbos() {
    return observeAll(CONNECTION, PushRepository::readConnectionAbo, ConnectionAboWithEvents::new);
  }

  @Override
  public Flow<List<IntervalAboWithEvents>> observeIntervalAbos() {
    return observeAll(INTERVAL, PushRepository::readIntervalAbo, (abo, events) -> new IntervalAboWithEvents(abo, new ArrayList<>(events)));
  }

  @Override
  public Flow<List<PushEventList>> observeJourneyAbos() {
    return observeAll(JOURNEY, PushRepository::readJourneyAbo, JourneyAboWithEvents::new);
  }

  @Override
  public Flow<List<RegionAboWithEvents>> observeRegionAbos() {
    return observeAll(REGION, PushRepository::readRegionAbo, RegionAboWithEvents::new);
  }

  @Override
  public Flow<List<ConnectionAboWithEvents>> observeConnectionAboUpdates() {
    // Returns the same flow as observeConnectionAbos; the other update flows below do the same for
    // their kinds.
    return observeConnectionAbos();
  }

  @Override
  public Flow<List<IntervalAboWithEvents>> observeIntervalAboUpdates() {
    return observeIntervalAbos();
  }

  @Override
  public Flow<List<PushEventList>> observeJourneyAboUpdates() {
    return observeJourneyAbos();
  }

  @Override
  public Flow<List<RegionAboWithEvents>> observeRegionAboUpdates() {
    return observeRegionAbos();
  }
}
