/*
 * A Room statement that deletes the interval_abo row whose id is bound to the single placeholder.
 * SharedSQLiteStatement lets one compiled statement be reused across calls.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeleteIntervalAboStatement extends SharedSQLiteStatement {
    public DeleteIntervalAboStatement(PushDatabase __db) {
        super(__db);
    }
    @Override
    public final String createQuery() {
        final String _query = "DELETE FROM interval_abo WHERE id = ?";
        return _query;
    }
}
