/*
 * Reusable Room statement that sets subscribedChannelIds on every interval_abo row to one bound
 * value, since the UPDATE has no WHERE clause.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class PushAboChannelUpdateStatement extends SharedSQLiteStatement {
    public PushAboChannelUpdateStatement(PushDatabase pushDatabase) {
        super(pushDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE interval_abo SET subscribedChannelIds = ?";
    }
}
