/*
 * Room shared statement that sets each push_event row's timestamp to its received value; no WHERE
 * clause limits the rows.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class PushEventTimestampStatement extends SharedSQLiteStatement {
    public PushEventTimestampStatement(PushDatabase pushDatabase) {
        super(pushDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE push_event SET timestamp = received";
    }
}
