/*
 * Reusable Room statement that sets pushId on the channel row with a given id.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;

public final class UpdateChannelPushIdStatement extends SharedSQLiteStatement {
    public UpdateChannelPushIdStatement(final RssDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Bind the new pushId to the first placeholder and the row id to the second.
        return "UPDATE channel SET pushId = ? WHERE id = ?";
    }
}
