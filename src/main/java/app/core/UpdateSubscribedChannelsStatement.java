/*
 * Shared Room statement that sets subscribedChannelIds on every row of region_abo to a single
 * bound value, since the query has no WHERE clause.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class UpdateSubscribedChannelsStatement extends SharedSQLiteStatement {

    public UpdateSubscribedChannelsStatement(PushDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE region_abo SET subscribedChannelIds = ?";
    }
}
