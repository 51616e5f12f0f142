/*
 * Creates one shared Room database for channels, items and events, and carries older data into it.
 * getDatabase builds the instance lazily, registering a create callback and two migrations. The
 * callback fires only when the database file is first created, and copies rows from the legacy
 * rsschannels table into the channel table. When an existing database is opened at an older
 * version, Room runs the migrations in order: 1 to 2 rewrites item ids, and 2 to 3 shifts every
 * stored date.
 */
package de.talnolor.data.rss

import android.content.ContentValues
import android.content.Context
import android.util.Log

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import app.core.CalendarTime
import app.core.RssDao
import app.core.RssDatabaseHelper

/**
 * Raising this version needs a matching Migration, or Room cannot open an existing database at the
 * older version.
 */
@Database(entities = [RssChannel::class, RssItem::class, RssEvent::class], version = 3)
abstract class RssDatabase : RoomDatabase() {

    abstract fun dao(): RssDao

    companion object DatabaseProvider {
        // Copies the channels of the old rsschannels table into the newly created database
        private class LegacyChannelCallback(private val context: Context) : RoomDatabase.Callback() {
            /**
             * This runs only on a fresh database file, never after an upgrade, so legacy channels
             * are copied at most once.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)

                // Any failure opening or reading the legacy database is caught here, so creation
                // still finishes, just with an empty channel table.
                runCatching {
                    val appContext = context.applicationContext
                    RssDatabaseHelper(appContext).readableDatabase
                }.mapCatching { legacyDb -> legacyDb.use {
                    val cursor = legacyDb.rawQuery("SELECT id, name, url, pubdate, list_position, subscribable, automatic_display, autoSubscribed, hasSubscribed , pushId, description FROM rsschannels", null)
                    cursor.use {
                        // One ContentValues is reused for every row, and clear() stops the
                        // previous row's values carrying over.
                        val contentValues = ContentValues()
                        while (cursor.moveToNext()) {
                            contentValues.clear()
                            contentValues.put("id", it.getString(0))
                            contentValues.put("name", it.getString(1))
                            contentValues.put("url", it.getString(2))
                            contentValues.put("publishDate", it.getInt(3))
                            contentValues.put("listPosition", it.getInt(4))
                            // Legacy flags are stored as integers, and any nonzero value becomes
                            // true.
                            contentValues.put("subscribable", it.getInt(5) != 0)
                            contentValues.put("automaticDisplay", it.getInt(6) != 0)
                            contentValues.put("autoSubscribed", it.getInt(7) != 0)
                            contentValues.put("hasSubscribed", it.getInt(8) != 0)
                            contentValues.put("pushId", it.getString(9))
                            contentValues.put("description", it.getString(10))
                            contentValues.toString()
                            // If two legacy rows share an id, the row read last replaces the
                            // earlier one.
                            db.insert("channel",  5/*CONFLICT_REPLACE*/, contentValues)
                        }
                    }
                } }
            }
        }

        public fun getDatabase(context: Context): RssDatabase {
            val callback = LegacyChannelCallback(context.applicationContext)
            // The second null check inside the lock stops two threads from both building a
            // database, and @Volatile lets other threads see the stored instance.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, RssDatabase::class.java, "haf-rss-database").addCallback(callback).addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).build().also { instance = it }
            }
        }

        @Volatile
        private var instance: RssDatabase? = null

        // Drops items without an id and makes the remaining item ids unique per channel
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                runCatching {
                    // Empty ids are deleted first. For example, id "42" in channel "news" becomes
                    // "42:news".
                    database.execSQL("DELETE FROM item WHERE id = ''")
                    database.execSQL("UPDATE item SET id = id || ':' || channelId")
                }
            }
        }

        // Shifts all stored dates back by timeOffset
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // This offset is computed once and the same value is subtracted from every date
            // column, so a stored 500 becomes 500 minus timeOffset.
            private val timeOffset = CalendarTime(0).daysSince1979

            override fun migrate(database: SupportSQLiteDatabase) {
                runCatching {
                    database.execSQL("UPDATE event SET receivedDate = receivedDate - $timeOffset, relevantDate = relevantDate - $timeOffset, visitDate = visitDate - $timeOffset")
                    database.execSQL("UPDATE channel SET publishDate = publishDate - $timeOffset")
                    database.execSQL("UPDATE item SET publishDate = publishDate - $timeOffset, readDate = readDate - $timeOffset")
                    Log.d("RssDatabase", "MIGRATION_2_3 successful")
                }
            }
        }
    }

}
