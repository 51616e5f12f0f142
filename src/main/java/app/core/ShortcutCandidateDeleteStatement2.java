/*
 * Room statement that deletes all ShortcutCandidate rows of one type; the caller binds the type to
 * the single placeholder before it runs.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.AppDatabase;

public final class ShortcutCandidateDeleteStatement2 extends SharedSQLiteStatement {
    public ShortcutCandidateDeleteStatement2(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM ShortcutCandidate WHERE type = ?";
    }
}
