/*
 * Opens the push.db SQLite database at schema version 1 and, on first creation, builds its single
 * channels table keyed by a text id; onUpgrade does nothing, so no schema change is applied there.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PushDatabaseHelper extends SQLiteOpenHelper {
    public static PushDatabaseHelper instance;

    public PushDatabaseHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channels (id TEXT PRIMARY KEY,name TEXT NOT NULL,address TEXT,active INTEGER,type TEXT NOT NULL,subscription_types TEXT NOT NULL,language TEXT,options TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
