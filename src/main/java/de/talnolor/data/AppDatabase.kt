/*
 * Room database for shortcut candidates, shared as one instance per process. The first getInstance
 * call builds it and later calls return the stored object.
 */
package de.talnolor.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.ShortcutStore
import de.talnolor.shortcuts.ShortcutCandidate

@Database(entities = [ShortcutCandidate::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun shortcutStore(): ShortcutStore

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            // The second check inside the lock stops two racing threads from building two
            // databases. The application context keeps the instance from holding an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "haf-app-database")
                .build().also { instance = it }
        }
    }
}
