/*
 * A Room insertion adapter that writes ShortcutCandidate rows with INSERT OR REPLACE, so a row
 * that clashes with an existing key or unique constraint replaces the old row instead of failing.
 * bind maps each field onto the numbered placeholders in the order of the column list in
 * createQuery.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.AppDatabase;
import de.talnolor.shortcuts.ShortcutCandidate;

public final class ShortcutCandidateInsertionAdapter extends EntityInsertionAdapter<ShortcutCandidate> {
    public ShortcutCandidateInsertionAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `ShortcutCandidate` (`systemId`,`type`,`key`,`payload`,`registered`,`priority`,`lastUsage`) VALUES (?,?,?,?,?,?,?)";
    }

    /**
     * Positions 1 to 7 must match the column order in createQuery; reordering one without the
     * other writes values into the wrong columns.
     */
    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, ShortcutCandidate shortcutCandidate) {
        if (shortcutCandidate.getSystemId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, shortcutCandidate.getSystemId());
        }
        // The type enum is stored as the string from ShortcutTypeConverter, or NULL when that
        // yields null.
        String stringType = ShortcutTypeConverter.enumToString(shortcutCandidate.getType());
        if (stringType == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, stringType);
        }
        if (shortcutCandidate.getKey() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, shortcutCandidate.getKey());
        }
        if (shortcutCandidate.getPayload() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, shortcutCandidate.getPayload());
        }
        // registered is stored as 1 or 0, and priority as a long.
        supportSQLiteStatement.bindLong(5, shortcutCandidate.isRegistered() ? 1 : 0);
        supportSQLiteStatement.bindLong(6, shortcutCandidate.getPriority());
        // lastUsage is stored as the long from StringConverters; a null date is bound as NULL.
        Long longDate = StringConverters.dateToTimestamp(shortcutCandidate.getLastUsage());
        if (longDate == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindLong(7, longDate);
        }
    }
}
