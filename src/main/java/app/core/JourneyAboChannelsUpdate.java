/*
 * Reusable Room statement that writes one value into subscribedChannelIds of every journey_abo
 * row, since it has no WHERE clause; the caller binds placeholder 1.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class JourneyAboChannelsUpdate extends SharedSQLiteStatement {
    public JourneyAboChannelsUpdate(@NonNull PushDatabase pushDatabase) {
        super(pushDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "UPDATE journey_abo SET subscribedChannelIds = ?";
    }
}
