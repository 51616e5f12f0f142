/*
 * Opens the smartreview.db SQLite database at version 1 and creates a trigger event table and a
 * feedback prompt table when the database is first created. On every writable open it also asks
 * the SchemaDelegate, if one is set, to create all tables.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SmartReviewDbHelper extends SQLiteOpenHelper {
    public final SchemaDelegate listener;

    public SmartReviewDbHelper(Context context, SchemaDelegate listener2) {
        super(context, "smartreview.db", null, 1);
        this.listener = listener2;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE triggerevents (_id INTEGER PRIMARY KEY,timestamp INTEGER,eventtype INTEGER,appversion INTEGER )");
        // timestamp is the primary key here, so two prompts logged with the same timestamp
        // conflict.
        db.execSQL("CREATE TABLE FeedbackPromptLog (timestamp INTEGER PRIMARY KEY,appversion INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Skipped for read-only opens because creating tables needs a writable database.
        if (!db.isReadOnly()) {
            SchemaDelegate schemaDelegate = this.listener;
            if (schemaDelegate != null) {
                schemaDelegate.createAllTables();
            }
        }
    }
}
