package de.talnolor.data.rss

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import app.core.RssImage
import app.core.RssRepository

@Entity(
    tableName = "channel"
)
/**
 * Room entity stored in the "channel" table. The icon is embedded as the image_* columns.
 */
public data class RssChannel @JvmOverloads constructor(

    @PrimaryKey()
    public var id: String = "",

    @NonNull
    public var name: String = "",

    @NonNull
    public var url: String = "",

    public var link: String? = null,

    public var subscribable: Boolean = false,

    public var automaticDisplay: Boolean = false,

    public var description: String? = null,

    public var publishDate: Long = 0,

    public var listPosition: Int = 1,

    @Embedded(prefix = "image_")
    public var icon: RssImage? = null,

    public var pushId: String = "",

    public var autoSubscribed: Boolean = false,

    public var hasSubscribed: Boolean = false,
) {

    public fun getIconDrawable(
        context: Context,
        fallbackIconId: Int
    ): Drawable? {
        // When no icon drawable is loaded yet, the fallback is returned at once and a load is
        // requested. Every call makes that request again until the icon has a drawable.
        var result = icon?.drawable
        if (result == null) {
            result = ContextCompat.getDrawable(context, fallbackIconId)
            RssRepository.getInstance().loadChannelIcon(context, this)
        }
        return result
    }

    /**
     * Takes the settings of the given [other] channel. Its [url] is only taken if this
     * channel has none, its [pushId] only if it is not empty. Its [icon] is merged into
     * this channel's icon, which is created first if missing.
     */
    fun merge(other: RssChannel) {
        toString()

        if (url.isEmpty()) {
            url = other.url
        }
        // name, link, description, publishDate and hasSubscribed stay as they are.
        subscribable = other.subscribable
        automaticDisplay = other.automaticDisplay
        listPosition = other.listPosition
        autoSubscribed = other.autoSubscribed
        if (other.pushId.isNotEmpty()) {
            pushId = other.pushId
        }

        other.icon?.let {
            icon = icon ?: RssImage()
            icon!!.mergeFrom(it)
        }

        toString()
    }

}
