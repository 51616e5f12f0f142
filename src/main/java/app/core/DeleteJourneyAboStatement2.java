/*
 * Room statement that deletes every row of the journey_abo table in one call; Room compiles the
 * query from createQuery and reuses it on later runs.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeleteJourneyAboStatement2 extends SharedSQLiteStatement {
    public DeleteJourneyAboStatement2(PushDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM journey_abo";
    }
}
