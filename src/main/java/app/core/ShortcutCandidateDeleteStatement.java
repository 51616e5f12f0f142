/*
 * Reusable Room statement that deletes ShortcutCandidate rows matching a type and key; callers
 * bind type first and key second.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.AppDatabase;

public final class ShortcutCandidateDeleteStatement extends SharedSQLiteStatement {
	public ShortcutCandidateDeleteStatement(AppDatabase database) {
		super(database);
	}

	@Override
	public final String createQuery() {
		return "DELETE FROM ShortcutCandidate WHERE type = ? AND `key` = ?";
	}
}
