package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

/**
 * Reusable Room statement that deletes every push_event row whose aboId equals the single bound
 * parameter.
 */
public final class DeleteEventByAboStatement extends SharedSQLiteStatement
{
    public DeleteEventByAboStatement(final PushDatabase pushDatabase) {
        super(pushDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM push_event WHERE aboId = ?";
    }
}
