/*
 * Holds one feed item as a Room row of the "item" table and as a Serializable value, and derives
 * its read state, emptiness and display strings from the stored fields alone.
 */
package de.talnolor.data.rss

import android.content.Context
import android.text.format.DateUtils
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import app.core.RssImage

import java.io.Serializable

/**
 * Room entity stored in the "item" table; the image is embedded as the image_* columns.
 */
@Entity(tableName = "item")
data class RssItem @JvmOverloads constructor(
    @PrimaryKey
    var id: String = "",
    var channelId: String = "",
    var title: String = "",
    var link: String = "",
    var description: String = "",
    var publishDate: Long = 0,
    var category: String? = null,
    var readDate: Long? = null,
    @Embedded(prefix = "image_")
    var image: RssImage? = null,
) : Serializable {

    /** Read at or after its publish date. */
    val isVisited: Boolean
        get() = readDate?.let { it >= publishDate } ?: false

    /**
     * True only when both title and description are empty strings; an item with a title but no
     * description, or the reverse, is not empty.
     */
    val isEmpty: Boolean
        get() = title.isEmpty() && description.isEmpty()

    /**
     * publishDate is read as epoch milliseconds and shown with both date and time in the device's
     * format.
     */
    fun formatPublishDate(context: Context): String =
        DateUtils.formatDateTime(context, publishDate, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)

    /**
     * The description is inserted as it stands, so any markup it contains is rendered by the page.
     */
    fun getDescriptionAsHtml(context: Context): String = "<html><body>$description</body></html>"
}
