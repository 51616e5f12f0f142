/*
 * Defines the reusable Room statement that replaces the subscribed channel ids of one region
 * subscription row.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class UpdateSubscribedChannelsStatement3 extends SharedSQLiteStatement {
    public UpdateSubscribedChannelsStatement3(PushDatabase pushDatabase) {
        super(pushDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // The first parameter binds the channel ids and the second the row id. In SQLite, IS also
        // matches a NULL id, where = would not.
        return "UPDATE region_abo SET subscribedChannelIds = ? WHERE id is ?";
    }
}
