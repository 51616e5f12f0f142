package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

/**
 * Updates the pause limit of an interval_abo entry in the push database.
 */

public final class UpdatePauseLimitStatement  extends SharedSQLiteStatement {
	public UpdatePauseLimitStatement(final PushDatabase pushDatabase) {
		super(pushDatabase);
	}

	@Override
	public final String createQuery() {
		// Binds pauseLimit first, then id. "IS" also matches rows whose id is null when null is
		// bound.
		return "UPDATE interval_abo SET pauseLimit = ? WHERE id IS ?";
	}
}
