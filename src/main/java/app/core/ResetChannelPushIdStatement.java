/*
 * Reusable Room statement that overwrites pushId with the same literal on every row of the channel
 * table; it has no WHERE clause and no parameters.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;

public final class ResetChannelPushIdStatement extends SharedSQLiteStatement {
    public ResetChannelPushIdStatement(RssDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    public String createQuery() {
        final String query = "UPDATE channel SET pushId = \"\"";
        return query;
    }
}
