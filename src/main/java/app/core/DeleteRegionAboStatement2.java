/*
 * Room shared statement that deletes every row of the region_abo table; Room compiles it once and
 * reuses it across calls.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeleteRegionAboStatement2 extends SharedSQLiteStatement {
    public DeleteRegionAboStatement2(PushDatabase __db) {
        super(__db);
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM region_abo";
    }
}
