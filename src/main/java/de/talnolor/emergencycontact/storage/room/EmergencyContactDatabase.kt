/*
 * Declares the Room database holding the emergency contacts. It hands out one shared instance
 * built with the BitmapStorageHelper converter that the DAO requires.
 */
package de.talnolor.emergencycontact.storage.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.BitmapStorageHelper
import app.core.EmergencyContactStore2

/**
 * The schema version must match the version given to the open helper in the implementation class.
 */
@Database(entities = [EmergencyContact::class], version = 1)
abstract class EmergencyContactDatabase : RoomDatabase() {

    abstract fun emergencyContactDao(): EmergencyContactStore2

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: EmergencyContactDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): EmergencyContactDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases. The application context keeps no Activity alive.
            instance ?: Room.databaseBuilder(context.applicationContext, EmergencyContactDatabase::class.java, "emergency-contacts")
                .addTypeConverter(BitmapStorageHelper(context.applicationContext))
                .build().also { instance = it }
        }
    }
}
