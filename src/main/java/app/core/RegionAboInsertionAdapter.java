/*
 * Room insertion adapter for RegionPushAbo rows in the region_abo table. Room uses the statement
 * from createQuery and calls bind for each entity. bind must therefore fill the fourteen
 * placeholders in exactly the column order listed in the query.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.push.PushDatabase;

public final class RegionAboInsertionAdapter extends EntityInsertionAdapter<RegionPushAbo> {
    public RegionAboInsertionAdapter(PushDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, RegionPushAbo value) {
        // Indices are one-based and match the column list, so reordering either side alone would
        // store values in the wrong columns.
        stmt.bindLong(1, value.getRegionId());
        if (value.getId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getId());
        }
        if (value.getRegionName() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getRegionName());
        }
        // Converted values bind NULL when the converter returns null, the same as nullable plain
        // fields.
        String tmp = TypeConverters.statusToString(value.getStatus());
        if (tmp == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, tmp);
        }
        String tmp_1 = TypeConverters.weekdaysToString(value.getSelectedWeekdays());
        if (tmp_1 == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, tmp_1);
        }
        if (value.getPartDescription() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getPartDescription());
        }
        String tmp_2 = TypeConverters.stringListToString(value.getMonitorFlags());
        if (tmp_2 == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, tmp_2);
        }
        // Calendars are stored as Long timestamps, and a null timestamp becomes NULL in the
        // column.
        Long tmp_3 = StringConverters.myCalendarToTimestamp(value.getEndDate());
        if (tmp_3 == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindLong(8, tmp_3.longValue());
        }
        String tmp_4 = TypeConverters.stringListToString(value.getSubscribedChannelIds());
        if (tmp_4 == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, tmp_4);
        }
        // SQLite has no boolean type, so noSound is stored as 1 for true and 0 for false.
        int bool = value.getNoSound() ? 1 : 0;
        stmt.bindLong(10, bool);
        Long tmp_5 = StringConverters.myCalendarToTimestamp(value.getPauseLimit());
        if (tmp_5 == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindLong(11, tmp_5.longValue());
        }
        // These three values are bound as longs without null checks.
        stmt.bindLong(12, value.getNotifyDepartureWithoutRTMin());
        stmt.bindLong(13, value.getNotifyLeadTime());
        stmt.bindLong(14, value.getNotifyInitialDelay());
    }

    @Override
    public final String createQuery() {
        // OR REPLACE makes inserting an abo whose key already exists overwrite the stored row
        // instead of failing.
        return "INSERT OR REPLACE INTO `region_abo` (`regionId`,`id`,`regionName`,`status`,`selectedWeekdays`,"
                + "`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,"
                + "`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?)";
    }
}
