/*
 * Room shared statement that sets subscribedChannelIds on the journey_abo row matching the id. The
 * channels bind to index 1 and the id to index 2.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class UpdateSubscribedChannelsStatement2 extends SharedSQLiteStatement {
    public UpdateSubscribedChannelsStatement2(PushDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE journey_abo SET subscribedChannelIds = ? WHERE id is ?";
    }
}
