/*
 * Abstract hooks for creating and validating an SQLite schema; the nested no-op variant creates
 * nothing and always returns false from validateSchema.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public abstract class SchemaDelegate {

    public abstract void onCreate(SQLiteDatabase db);

    public abstract boolean validateSchema(SQLiteDatabase db);

    public abstract void createAllTables();

    public static final class NoOpSchemaDelegate extends SchemaDelegate {

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // no op
        }

        @Override
        public final void createAllTables() {
            // no op
        }

        @Override
        public final boolean validateSchema(SQLiteDatabase db) {
            return false;
        }
    }
}
