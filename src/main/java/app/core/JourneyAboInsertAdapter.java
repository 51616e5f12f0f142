/*
 * Room insertion adapter that writes one journey push subscription into the journey_abo table.
 * createQuery supplies an insert-or-replace statement with seventeen placeholders, and bind fills
 * them from the entity in column order. Nested values are converted on the way: the journey
 * through the owning repository's journey converter, and locations, calendars, status, weekdays
 * and string lists through the shared string and type converters. Nullable converted values become
 * SQL NULL, while the sound flag and the three notify numbers are bound without a null check.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.push.PushDatabase;

public final class JourneyAboInsertAdapter extends EntityInsertionAdapter<JourneyPushAbo> {
  public final PushRepository dao;

  public JourneyAboInsertAdapter(PushRepository dao, PushDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // INSERT OR REPLACE overwrites an existing row when the new row collides on a unique key
    // instead of failing. The column order here fixes the index every bind call must use.
    return "INSERT OR REPLACE INTO `journey_abo` (`journey`,`id`,`journeyDepartureLocation`,`journeyArrivalLocation`,`journeyDepartureTime`,`journeyArrivalTime`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, JourneyPushAbo value) {
    // Placeholder indexes are 1-based and follow the column list in createQuery, so adding or
    // reordering a column means shifting every later index here as well. Each converter result is
    // checked for null because the bind methods for strings and longs need a value.
    final String journeyString = PushRepository.getJourneyConverter(dao).journeyToString(value.getJourney());
    if (journeyString == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, journeyString);
    }
    if (value.getId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getId());
    }
    final String departureLocation = StringConverters.locationToString(value.getJourneyDepartureLocation());
    if (departureLocation == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, departureLocation);
    }
    final String arrivalLocation = StringConverters.locationToString(value.getJourneyArrivalLocation());
    if (arrivalLocation == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, arrivalLocation);
    }
    final Long departureTime = StringConverters.myCalendarToTimestamp(value.getJourneyDepartureTime());
    if (departureTime == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, departureTime);
    }
    final Long arrivalTime = StringConverters.myCalendarToTimestamp(value.getJourneyArrivalTime());
    if (arrivalTime == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, arrivalTime);
    }
    final String status = TypeConverters.statusToString(value.getStatus());
    if (status == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, status);
    }
    final String weekdays = TypeConverters.weekdaysToString(value.getSelectedWeekdays());
    if (weekdays == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, weekdays);
    }
    if (value.getPartDescription() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getPartDescription());
    }
    final String monitorFlags = TypeConverters.stringListToString(value.getMonitorFlags());
    if (monitorFlags == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, monitorFlags);
    }
    final Long endDate = StringConverters.myCalendarToTimestamp(value.getEndDate());
    if (endDate == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindLong(11, endDate);
    }
    final String channelIds = TypeConverters.stringListToString(value.getSubscribedChannelIds());
    if (channelIds == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, channelIds);
    }
    // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
    final int noSound = value.getNoSound() ? 1 : 0;
    stmt.bindLong(13, noSound);
    final Long pauseLimit = StringConverters.myCalendarToTimestamp(value.getPauseLimit());
    if (pauseLimit == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindLong(14, pauseLimit);
    }
    // These three values are bound without a null check, so the getters must always supply a
    // number.
    stmt.bindLong(15, value.getNotifyDepartureWithoutRTMin());
    stmt.bindLong(16, value.getNotifyLeadTime());
    stmt.bindLong(17, value.getNotifyInitialDelay());
  }
}
