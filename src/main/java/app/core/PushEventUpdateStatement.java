/*
 * Room shared statement that copies the received column into timestamp for push_event rows whose
 * aboId matches the bound argument.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class PushEventUpdateStatement extends SharedSQLiteStatement {
    public PushEventUpdateStatement(PushDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // IS instead of = lets a bound null match rows whose aboId is null.
        String query = "UPDATE push_event SET timestamp = received WHERE aboId IS ?";
        return query;
    }
}
