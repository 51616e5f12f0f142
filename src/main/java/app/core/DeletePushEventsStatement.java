/*
 * Reusable Room statement that deletes every row of the push_event table when executed; it binds
 * no arguments.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeletePushEventsStatement extends SharedSQLiteStatement {

    public DeletePushEventsStatement(PushDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM push_event";
    }
}
