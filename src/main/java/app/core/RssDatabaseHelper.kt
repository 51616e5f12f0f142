/*
 * Opens the SQLite database rss.db at schema version 4 through SQLiteOpenHelper.
 */
package app.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class RssDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "rss.db", null, 4) {
    override fun onCreate(db: SQLiteDatabase) {
    }

    /**
     * Empty body, so upgrades alter no tables.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
