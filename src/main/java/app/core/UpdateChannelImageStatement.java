/*
 * Reusable Room statement that replaces image_data for one channel row; bind the image first and
 * the channel id second.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;

public final class UpdateChannelImageStatement extends SharedSQLiteStatement {

    public UpdateChannelImageStatement(RssDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE channel SET image_data = ? WHERE id = ?";
    }
}
