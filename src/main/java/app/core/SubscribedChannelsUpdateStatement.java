/*
 * Reusable Room update that writes subscribedChannelIds for one connection_abo row; the first
 * bound argument is the new value and the second is the id.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class SubscribedChannelsUpdateStatement extends SharedSQLiteStatement {
    public SubscribedChannelsUpdateStatement(PushDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // "is" instead of "=" also matches when both sides are NULL.
        return "UPDATE connection_abo SET subscribedChannelIds = ? WHERE id is ?";
    }
}
