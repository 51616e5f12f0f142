/*
 * Reusable Room statement that writes one bound value into subscribedChannelIds.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public class SubscribedChannelsUpdateStatement2 extends SharedSQLiteStatement {

    public SubscribedChannelsUpdateStatement2(PushDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    protected String createQuery() {
        // Has no WHERE clause, so every row of connection_abo gets the same value.
        return "UPDATE connection_abo SET subscribedChannelIds = ?";
    }
}
