/*
 * Room migration from schema version 1 to 2 that shifts every stored date and time column in the
 * subscription tables and in push_event down by one fixed offset, running the updates one table
 * after another.
 */
package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigrations {
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        // Computed once when the migration object is created and inserted as a literal into every
        // UPDATE statement below.
        val offset = CalendarTime(0).daysSince1979

        override fun migrate(database: SupportSQLiteDatabase) {
            // A failing statement skips all later updates, but the error is swallowed, so migrate
            // still returns normally.
            try {
                database.execSQL("UPDATE connection_abo SET endDate = endDate - $offset, pauseLimit = pauseLimit - $offset")
                database.execSQL("UPDATE interval_abo SET endDate = endDate - $offset, pauseLimit = pauseLimit - $offset")
                database.execSQL("UPDATE journey_abo SET endDate = endDate - $offset, pauseLimit = pauseLimit - $offset, journeyDepartureTime = journeyDepartureTime - $offset, journeyArrivalTime = journeyArrivalTime - $offset")
                database.execSQL("UPDATE region_abo SET endDate = endDate - $offset, pauseLimit = pauseLimit - $offset")
                database.execSQL("UPDATE push_event SET received = received - $offset, timestamp = timestamp - $offset")
            } catch (throwable: Throwable) {
                // ignore
            }
        }
    }
}
