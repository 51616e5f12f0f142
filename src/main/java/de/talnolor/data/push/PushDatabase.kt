/*
 * Keeps one shared Room database of push subscriptions and received push events. It is built on
 * first use from the application context, with PushAboMigrationCallback attached.
 */
package de.talnolor.data.push

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.PushAboMigrationCallback
import app.core.PushAboStore
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

@Database(entities = [ConnectionPushAbo::class, IntervalPushAbo::class, JourneyPushAbo::class, RegionPushAbo::class, PushEvent::class], version = 1)
abstract class PushDatabase : RoomDatabase() {

    abstract fun getAboDao(): PushAboStore

    companion object {
        @Volatile
        private var instance: PushDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): PushDatabase = instance ?: synchronized(this) {
            // Using applicationContext keeps the shared instance from holding on to the caller's
            // context.
            instance ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, "push-database")
                .addCallback(PushAboMigrationCallback())
                // the channel settings' save (PushManager.updateChannel) asks it on the main thread
                .allowMainThreadQueries()
                .build().also { instance = it }
        }
    }
}
