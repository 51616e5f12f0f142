package app.core;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the review prompt database: the prompt log is created on demand, and events are only
 * stored while the event table exists.
 */
public final class ReviewSettings extends SchemaDelegate {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS FeedbackPromptLog (timestamp INTEGER PRIMARY KEY,appversion INTEGER )");
    }

    @Override
    public boolean validateSchema(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{"triggerevents"}) > 0;
    }

    @Override
    public void createAllTables() {
    }
}
