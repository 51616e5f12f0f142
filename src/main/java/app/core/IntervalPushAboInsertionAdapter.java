/*
 * Writes IntervalPushAbo entities to the interval_abo table through Room. createQuery supplies an
 * insert-or-replace statement with thirteen placeholders, and bind fills them in column order from
 * one entity. Structured fields are converted to strings or Long timestamps first, and a null
 * converted value is bound as SQL NULL.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.push.PushDatabase;

public final class IntervalPushAboInsertionAdapter extends EntityInsertionAdapter<IntervalPushAbo> {
    public IntervalPushAboInsertionAdapter(PushDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique key replace the existing one instead
        // of failing. The column order here fixes the meaning of bind indexes 1 to 13, so the two
        // must change together.
        return "INSERT OR REPLACE INTO `interval_abo` (`reqParams`,`id`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(@NonNull SupportSQLiteStatement statement, @NonNull IntervalPushAbo abo) {
        // The request parameters are serialized to a string first; every nullable column that
        // follows uses the same branch, binding NULL when the value is null and the value itself
        // otherwise.
        final String reqParams;
        reqParams = StringConverters.connectionRequestParamsToString(abo.getReqParams());
        if (reqParams == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, reqParams);
        }
        if (abo.getId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, abo.getId());
        }
        final String status;
        status = TypeConverters.statusToString(abo.getStatus());
        if (status == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, status);
        }
        final String selectedWeekdays;
        selectedWeekdays = TypeConverters.weekdaysToString(abo.getSelectedWeekdays());
        if (selectedWeekdays == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, selectedWeekdays);
        }
        if (abo.getPartDescription() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, abo.getPartDescription());
        }
        final String monitorFlags;
        monitorFlags = TypeConverters.stringListToString(abo.getMonitorFlags());
        if (monitorFlags == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, monitorFlags);
        }
        final Long endDate;
        // Calendar values are converted to Long timestamps; a null end date is stored as NULL.
        endDate = StringConverters.myCalendarToTimestamp(abo.getEndDate());
        if (endDate == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, endDate);
        }
        final String subscribedChannelIds;
        subscribedChannelIds = TypeConverters.stringListToString(abo.getSubscribedChannelIds());
        if (subscribedChannelIds == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, subscribedChannelIds);
        }
        final int noSound;
        // SQLite has no boolean column type, so noSound is stored as 1 or 0.
        noSound = (abo.getNoSound()) ? 1 : 0;
        statement.bindLong(9, noSound);
        final Long pauseLimit;
        pauseLimit = StringConverters.myCalendarToTimestamp(abo.getPauseLimit());
        if (pauseLimit == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, pauseLimit);
        }
        // The last three values are bound directly as integers, with no null branch.
        statement.bindLong(11, abo.getNotifyDepartureWithoutRTMin());
        statement.bindLong(12, abo.getNotifyLeadTime());
        statement.bindLong(13, abo.getNotifyInitialDelay());
    }
}
