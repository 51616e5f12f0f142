/*
 * Room insertion adapter for RssEvent rows in the event table. createQuery gives the INSERT OR
 * REPLACE statement, and bind fills its seven placeholders from one event. On a uniqueness
 * conflict, the existing row is replaced instead of the insert failing.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;
import de.talnolor.data.rss.RssEvent;

public final class RssEventInsertionAdapter extends EntityInsertionAdapter {
    public RssEventInsertionAdapter(RssDatabase rssDatabase) {
        super(rssDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        RssEvent rssEvent = (RssEvent) obj;
        // Placeholders are 1-based and follow the column order in createQuery, so reordering the
        // columns there needs the same change here; a null field is bound as SQL NULL.
        if (rssEvent.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, rssEvent.getId());
        }
        if (rssEvent.getMessage() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, rssEvent.getMessage());
        }
        // Dates are stored as longs from StringConverters.myCalendarToTimestamp, and a null result
        // becomes NULL.
        Long myCalendarToTimestamp = StringConverters.myCalendarToTimestamp(rssEvent.getReceivedDate());
        if (myCalendarToTimestamp == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindLong(3, myCalendarToTimestamp.longValue());
        }
        Long myCalendarToTimestamp2 = StringConverters.myCalendarToTimestamp(rssEvent.getRelevantDate());
        if (myCalendarToTimestamp2 == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindLong(4, myCalendarToTimestamp2.longValue());
        }
        Long myCalendarToTimestamp3 = StringConverters.myCalendarToTimestamp(rssEvent.getVisitDate());
        if (myCalendarToTimestamp3 == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindLong(5, myCalendarToTimestamp3.longValue());
        }
        // pushId and channelId are stored as text, in columns 6 and 7.
        if (rssEvent.getPushId() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, rssEvent.getPushId());
        }
        if (rssEvent.getChannelId() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, rssEvent.getChannelId());
        }
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `event` (`id`,`message`,`receivedDate`,`relevantDate`,`visitDate`,`pushId`,`channelId`) VALUES (?,?,?,?,?,?,?)";
    }
}
