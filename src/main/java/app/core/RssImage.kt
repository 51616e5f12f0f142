package app.core

import android.graphics.drawable.Drawable
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.Serializable

/**
 * Represents an image from an RSS feed, given by URLs and/or image data.
 */
class RssImage(
    /**
     * The URL of this image, or null
     */
    var url: String? = null,
    /**
     * An external URL for the image or null
     */
    var externalUrl: String? = null,
    /**
     * The image data as a byte array, or null
     */
    var data: ByteArray? = null
) : Serializable {

    /**
     * Filled on the first successful decode and then returned as is; a later change to data does
     * not replace it.
     */
    @Transient
    private var cachedDrawable: Drawable? = null

    /**
     * Creates a Drawable from the given image data and caches it, or returns null on errors.
     */
    val drawable: Drawable?
        get() {
            // Copied to a local so the null check and the stream use the same array, since data is
            // a mutable property.
            val imageData = data
            // A failed or null decode leaves the cache empty, so the next read tries again.
            if (cachedDrawable == null && imageData != null) {
                val dataInput = ByteArrayInputStream(imageData)
                try {
                    cachedDrawable = Drawable.createFromStream(dataInput, "")
                } catch (e: Exception) {
                    if (de.talnolor.utils.isDebug()) {
                        Log.e("RssImage", "Error creating Drawable!", e)
                    }
                }
            }
            return cachedDrawable
        }

    /**
     * Returns true if this RssImage stores image data and/or referral URLs.
     */
    fun hasContent(): Boolean {
        return url != null || externalUrl != null || data != null
    }

    /**
     * Fills in the properties missing in this RssImage (this) from the given RssImage (other).
     * The source (other) will *not* be modified.
     */
    fun mergeFrom(other: RssImage) {
        // Only null fields are filled; the array from other is shared by reference, not copied.
        if (url == null) url = other.url
        if (externalUrl == null) externalUrl = other.externalUrl
        if (data == null) data = other.data
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RssImage) return false

        // Arrays are compared by content, and two null arrays count as equal.
        return url == other.url &&
                externalUrl == other.externalUrl &&
                data.contentEquals(other.data)
    }

    override fun hashCode(): Int {
        // Hashes the array by content, matching equals, so equal images get equal hashes.
        var result = url?.hashCode() ?: 0
        result = 31 * result + (externalUrl?.hashCode() ?: 0)
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RssImage(url=$url, externalUrl=$externalUrl, data=${data.contentToString()})"
    }
}
