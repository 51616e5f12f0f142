/*
 * Room shared statement that deletes every row of the interval_abo table in the given
 * PushDatabase; Room prepares it once and reuses it.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class IntervalAboDeleteStatement extends SharedSQLiteStatement {

    /**
     * Constructor.
     *
     * @param talnolorPushDatabase the database which will be queried.
     */
    public IntervalAboDeleteStatement(PushDatabase talnolorPushDatabase) {
        super(talnolorPushDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM interval_abo";
    }
}
