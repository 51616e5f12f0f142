package de.talnolor.data.rss

import androidx.room.Entity
import androidx.room.PrimaryKey

import app.core.CalendarTime

/**
 * Room entity stored in the "event" table: a push message of a channel.
 */
@Entity(tableName = "event")
data class RssEvent(
    @PrimaryKey
    var id: String = "",
    var message: String? = null,
    var receivedDate: CalendarTime? = null,
    var relevantDate: CalendarTime? = null,
    var visitDate: CalendarTime? = null,
    var pushId: String? = null,
    var channelId: String = "",
)
