/*
 * Room insertion adapter that writes a ConnectionPushAbo as one row of connection_abo, replacing
 * any row that conflicts on a unique key. Room calls createQuery for the statement and bind for
 * each entity. bind fills the 17 placeholders in the same order as the column list. It turns
 * objects into strings or timestamps through the converter classes and binds SQL NULL whenever a
 * converter or getter yields null.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.push.PushDatabase;

public final class ConnectionPushAboInsertionAdapter extends EntityInsertionAdapter<ConnectionPushAbo> {
    public ConnectionPushAboInsertionAdapter(PushDatabase database) {
        super(database);
    }


    @Override
    public String createQuery() {
        // Placeholder positions are 1-based and follow this column list, so adding or reordering a
        // column means changing every bind index after it.
        return "INSERT OR REPLACE INTO `connection_abo` (`connection`,`reqParams`,`id`,`checksum`,`checksumAnyDay`,`isNavigationAbo`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, ConnectionPushAbo value) {
        final String connection;
        // Connection and request parameters are stored as converter-produced strings; a null from
        // a converter becomes a NULL column rather than an empty string.
        connection = StringConverters.connectionToString(value.getConnection());
        if (connection == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, connection);
        }
        final String reqParams;
        reqParams = StringConverters.connectionRequestParamsToString(value.getReqParams());
        if (reqParams == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, reqParams);
        }
        if (value.getId() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getId());
        }
        if (value.getChecksum() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getChecksum());
        }
        if (value.getChecksumAnyDay() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getChecksumAnyDay());
        }
        // SQLite has no boolean type, so the navigation and noSound flags are stored as 1 or 0 and
        // never as NULL.
        final int navigationAbo;
        navigationAbo = value.isNavigationAbo() ? 1 : 0;
        stmt.bindLong(6, navigationAbo);
        final String status;
        status = TypeConverters.statusToString(value.getStatus());
        if (status == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, status);
        }
        final String weekdays;
        weekdays = TypeConverters.weekdaysToString(value.getSelectedWeekdays());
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
        final String monitorFlags;
        monitorFlags = TypeConverters.stringListToString(value.getMonitorFlags());
        if (monitorFlags == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, monitorFlags);
        }
        final Long endDate;
        // endDate and pauseLimit are stored as long timestamps from myCalendarToTimestamp, or as
        // NULL when that returns null.
        endDate = StringConverters.myCalendarToTimestamp(value.getEndDate());
        if (endDate == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindLong(11, endDate);
        }
        final String channelIds;
        channelIds = TypeConverters.stringListToString(value.getSubscribedChannelIds());
        if (channelIds == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, channelIds);
        }
        final int noSound;
        noSound = value.getNoSound() ? 1 : 0;
        stmt.bindLong(13, noSound);
        final Long pauseLimit;
        pauseLimit = StringConverters.myCalendarToTimestamp(value.getPauseLimit());
        if (pauseLimit == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindLong(14, pauseLimit);
        }
        // The three notification settings have no NULL branch: each is cast to long and bound as a
        // number.
        stmt.bindLong(15, (long) value.getNotifyDepartureWithoutRTMin());
        stmt.bindLong(16, (long) value.getNotifyLeadTime());
        stmt.bindLong(17, (long) value.getNotifyInitialDelay());
    }
}
