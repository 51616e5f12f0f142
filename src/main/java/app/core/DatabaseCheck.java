/*
 * Abstract yes/no check run against an open SQLite database; the nested FalseCheck answers false
 * for any database.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseCheck {
    public static final class FalseCheck extends DatabaseCheck {
        @Override
        public final boolean check(SQLiteDatabase database) {

            return false;
        }

    }

    public abstract boolean check(SQLiteDatabase database);
}
