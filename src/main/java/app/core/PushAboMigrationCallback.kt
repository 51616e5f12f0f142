/*
 * Copies push subscriptions from the "push" key-value store into Room tables when the database is
 * first created. For each id in the comma-separated IDLIST, one abo row goes to connection_abo,
 * interval_abo, journey_abo or region_abo, picked by which key exists. The abo's stored events
 * then go to push_event. The store is cleared afterwards in every case.
 */
package app.core

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import de.talnolor.utils.ByteArrayTools

class PushAboMigrationCallback : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        val xm = ServiceLocator.getStore("push")
        // runCatching swallows any failure, such as a non-numeric value reaching toInt, so copying
        // stops at that abo while clearAll below still runs.
        runCatching {
            val idList = ByteArrayTools.toArray(xm["IDLIST"], ",")
            val values = ContentValues()
            val eventValues = ContentValues()
            // push event ids run on across all abos
            var eventId = 0
            for (aboId in idList) {
                // Both ContentValues objects are reused, so they are cleared first; this keeps
                // keys from the previous abo, such as connection or journey fields, out of this
                // row.
                values.clear()
                values.put("id", aboId)
                values.put("status", xm["$aboId.status"])
                values.put("selectedWeekdays", xm["$aboId.SELECTEDWEEKDAYS"])
                values.put("partDescription", xm["$aboId.PARTDESC"])
                values.put("monitorFlags", xm["$aboId.MONITORFLAGS"]?.replace(",", ";"))
                values.put("subscribedChannelIds", xm["$aboId.SUBSCRIBEDCHANNELS"] ?: "")
                values.put("noSound", xm["$aboId.NOSOUND"] == "1")
                values.put("pauseLimit", xm["$aboId.PAUSE"]?.toInt())
                // Missing notify settings default to -1, while a missing PAUSE leaves pauseLimit
                // null.
                values.put("notifyDepartureWithoutRTMin", xm["$aboId.NO_RT_INFO_MSG"]?.toInt() ?: -1)
                values.put("notifyLeadTime", xm["$aboId.LEADTIME"]?.toInt() ?: -1)
                values.put("notifyInitialDelay", xm["$aboId.INITIALDELAY"]?.toInt() ?: -1)
                // Order matters: the connection branch also reads RP, so CONNECTION is tested
                // before RP to keep such an abo out of interval_abo. An abo with none of the four
                // keys gets no abo row, but its events are still copied.
                if (xm["$aboId.CONNECTION"] != null) {
                    values.put("connection", xm["$aboId.CONNECTION"])
                    values.put("reqParams", xm["$aboId.RP"])
                    values.put("checksum", xm["$aboId.CHECKSUM"])
                    values.put("checksumAnyDay", xm["$aboId.CHECKSUMANYDAY"])
                    values.put("isNavigationAbo", xm["$aboId.NAVIGATIONABO"] == "1")
                    // With CONFLICT_REPLACE, a repeated id overwrites the earlier row instead of
                    // failing the insert.
                    db.insert(
                        "connection_abo",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        values
                    )
                } else if (xm["$aboId.RP"] != null) {
                    values.put("reqParams", xm["$aboId.RP"])
                    db.insert(
                        "interval_abo",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        values
                    )
                } else if (xm["$aboId.JOURNEY"] != null) {
                    values.put("journey", xm["$aboId.JOURNEY"])
                    values.put("journeyDepartureLocation", xm["$aboId.STARTSTATION"])
                    values.put("journeyArrivalLocation", xm["$aboId.DESTINATIONSTATION"])
                    values.put("journeyDepartureTime", xm["$aboId.JNYSTARTTIME"]?.toLong())
                    values.put("journeyArrivalTime", xm["$aboId.JNYDESTTIME"]?.toLong())
                    db.insert(
                        "journey_abo",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        values
                    )
                } else if (xm["$aboId.REGION"] != null) {
                    values.put("regionId", xm["$aboId.REGION"])
                    values.put("regionName", xm["$aboId.REGIONNAME"])
                    db.insert(
                        "region_abo",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        values
                    )
                }
                val eventCount = xm["$aboId.COUNT"]?.toInt() ?: 0
                val timestamp = xm["$aboId.TIMESTAMP"]?.toLong()
                for (i in 0 until eventCount) {
                    eventValues.clear()
                    // Ids run 0 and 1 for an abo with COUNT 2, then 2 for the next abo's single
                    // event; every event takes its abo's TIMESTAMP.
                    eventValues.put("id", eventId++)
                    eventValues.put("aboId", aboId)
                    eventValues.put("received", xm["$aboId.RECEIVED.$i"]?.toLong())
                    eventValues.put("message", xm["$aboId.MESSAGE.$i"])
                    eventValues.put("timestamp", timestamp)
                    db.insert(
                        "push_event",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        eventValues
                    )
                }
            }
        }
        xm.clearAll()
    }
}
