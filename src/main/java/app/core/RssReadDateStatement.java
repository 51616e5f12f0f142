/*
 * Reusable SQL statement that marks every item of the bound channel as read by copying its publish
 * date into readDate.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;

public final class RssReadDateStatement extends SharedSQLiteStatement {
    public RssReadDateStatement(RssDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE item SET readDate = publishDate WHERE channelId = ?";
    }
}
