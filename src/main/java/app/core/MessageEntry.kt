/*
 * Holds one serializable message whose fields are read-only from outside, apart from the public
 * hidden flag; values are filled in through the nested Builder. The Builder owns a single
 * MessageEntry, and each setter writes straight into it. Once build() has run, any further setter
 * throws IllegalStateException. copy rebuilds an entry through a fresh Builder and then sets
 * hidden directly. equals and hashCode both depend on the message id and the text fields, so
 * entries can be used as set or map keys.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.MessageStyleType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.Message")
open class MessageEntry {
    var referenceName: String? = null
        private set
    open var head: String? = null
        protected set
    open var lead: String? = null
        protected set
    var text: String? = null
        private set
    open var iconName: String? = null
        protected set

    /**
     * Serialized under the key "id" rather than the property name.
     */
    @SerialName("id")
    open var messageId: String? = null
        protected set
    open var priority = -1
        protected set
    open var color = 0
        protected set
    /**
     * urls and urlTexts pair up by index. Through the Builder they are either both null, when
     * setUrls was never called, or lists of equal size.
     */
    private var urls: List<String>? = null
    private var urlTexts: List<String>? = null
    open var isGlobal = false
        protected set
    var isVolatile = false
        private set
    /**
     * Both stop indices stay -1 until setStopIndices is called. Nothing checks their order or
     * range.
     */
    var startStopIndex = -1
        private set
    var endStopIndex = -1
        private set
    /**
     * Mutable and exposed directly. The Builder adds to it, and copy fills a new set rather than
     * sharing this one.
     */
    open val tags: MutableSet<String> = HashSet()
    open var sort = 0
        protected set
    open var messageStyleType: MessageStyleType? = null
        protected set
    open var externalContent: ExternalContent? = null
        protected set
    var isExternalContentOnly = false
        private set
    /**
     * A plain public field that any caller may change after build. The Builder has no setter for
     * it, so copy assigns it itself.
     */
    @JvmField
    var hidden = false
    var isAppChannel = false
        private set
    var userUtc: String? = null
        private set
    var isJourneyLinked = false
        private set

    /**
     * Returns null for a negative index, an index past the end, or when no URLs were set. For
     * example, with two URLs, index 2 gives null.
     */
    fun getUrl(index: Int): String? {
        val urls = urls
        if (index < 0 || urls == null || index >= urls.size) {
            return null
        }
        return urls[index]
    }

    fun getUrlText(index: Int): String? {
        val urlTexts = urlTexts
        if (index < 0 || urlTexts == null || index >= urlTexts.size) {
            return null
        }
        return urlTexts[index]
    }

    /**
     * Reads as 0 both when setUrls was never called and when it was called with two nulls.
     */
    val urlCount: Int
        get() {
            val urls = urls
            return if (urls == null) 0 else urls.size
        }

    /**
     * Only messageId, iconName, head, lead and text are compared. Two entries that differ only in
     * color, priority or tags are equal. This matches hashCode, because every field hashCode reads
     * is one compared here.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MessageEntry) {
            return false
        }
        return (messageId == other.messageId && iconName == other.iconName
                && head == other.head && lead == other.lead
                && text == other.text)
    }

    final override fun hashCode(): Int {
        // The hash uses only the first non-null of messageId, head and lead, in that order, and
        // text when all three are null. It is final, so subclasses cannot change it.
        return if (messageId != null) messageId.hashCode() else if (head != null) head.hashCode() else if (lead != null) lead.hashCode() else text.hashCode()
    }

    /**
     * build() does not reset the flag or create a new instance, so calling it twice returns the
     * same object.
     */
    class Builder {
        private val message = MessageEntry()
        private var built = false
        fun build(): MessageEntry {
            built = true
            return message
        }

        fun setHead(head: String?): Builder {
            ensureNotBuilt()
            message.head = head
            return this
        }

        fun setIconName(iconName: String?): Builder {
            ensureNotBuilt()
            message.iconName = iconName
            return this
        }

        fun setMessageId(id: String?): Builder {
            ensureNotBuilt()
            message.messageId = id
            return this
        }

        fun setLead(lead: String?): Builder {
            ensureNotBuilt()
            message.lead = lead
            return this
        }

        fun setReferenceName(referenceName: String?): Builder {
            ensureNotBuilt()
            message.referenceName = referenceName
            return this
        }

        fun setText(text: String?): Builder {
            ensureNotBuilt()
            message.text = text
            return this
        }

        /**
         * Examples: 0x00FF0000 becomes 0xFFFF0000, 0 stays 0, and a color that already has a
         * nonzero alpha byte is kept unchanged. -0x1000000 is the Int bit pattern 0xFF000000.
         */
        fun setColor(color: Int): Builder {
            ensureNotBuilt()
            var c = color
            // colors without alpha channel are made fully opaque
            if (c != 0 && c and -0x1000000 == 0) {
                c = c or -0x1000000
            }
            message.color = c
            return this
        }

        fun setPriority(priority: Int): Builder {
            ensureNotBuilt()
            message.priority = priority
            return this
        }

        /**
         * Every setter calls this first, so the entry cannot change after build() through the
         * Builder.
         */
        fun ensureNotBuilt() {
            if (built) {
                throw IllegalStateException("instance already built")
            }
        }

        fun setSort(sort: Int): Builder {
            ensureNotBuilt()
            message.sort = sort
            return this
        }

        fun setGlobal(global: Boolean): Builder {
            ensureNotBuilt()
            message.isGlobal = global
            return this
        }

        fun setVolatile(volatil: Boolean): Builder {
            ensureNotBuilt()
            message.isVolatile = volatil
            return this
        }

        fun setStopIndices(startStopIndex: Int, endStopIndex: Int): Builder {
            ensureNotBuilt()
            message.startStopIndex = startStopIndex
            message.endStopIndex = endStopIndex
            return this
        }

        /**
         * A one-way switch with no way to clear it. copy calls it only when the source flag is
         * true.
         */
        fun setExternalContentOnly(): Builder {
            ensureNotBuilt()
            message.isExternalContentOnly = true
            return this
        }

        /**
         * Throws IllegalArgumentException if exactly one list is null or their sizes differ; for
         * example, two URLs with one text fails. Both lists are copied into new ArrayLists. Two
         * nulls leave two empty lists rather than null.
         */
        fun setUrls(urls: List<String>?, urlTexts: List<String>?): Builder {
            ensureNotBuilt()
            require(!((urls != null && urlTexts == null)
                    || (urls == null && urlTexts != null)
                    || (urls != null && urlTexts != null && urls.size != urlTexts.size))) { "url arrays do not fit in size" }
            message.urls = if (urls != null) ArrayList(urls) else ArrayList<String>()
            message.urlTexts = if (urlTexts != null) ArrayList(urlTexts) else ArrayList<String>()
            return this
        }

        /**
         * Adding a tag that is already present has no effect, because tags is a set.
         */
        fun addTag(tag: String): Builder {
            ensureNotBuilt()
            message.tags.add(tag)
            return this
        }

        fun setMessageStyleType(messageStyleType: MessageStyleType?): Builder {
            ensureNotBuilt()
            message.messageStyleType = messageStyleType
            return this
        }

        fun setExternalContent(externalContent: ExternalContent?): Builder {
            ensureNotBuilt()
            message.externalContent = externalContent
            return this
        }

        fun setAppChannel(appChannel: Boolean): Builder {
            ensureNotBuilt()
            message.isAppChannel = appChannel
            return this
        }

        fun setUserUtc(userUtc: String?): Builder {
            ensureNotBuilt()
            message.userUtc = userUtc
            return this
        }

        /**
         * Like setExternalContentOnly, this can only turn the flag on.
         */
        fun markJourneyLinked(): Builder {
            ensureNotBuilt()
            message.isJourneyLinked = true
            return this
        }
    }

    companion object {
        /**
         * Color passes through setColor again, so a source color without an alpha byte, such as
         * one read by deserialization, comes back opaque in the copy.
         */
        fun copy(other: MessageEntry): MessageEntry {
            val c = Builder()
                .setMessageId(other.messageId)
                .setHead(other.head)
                .setLead(other.lead)
                .setText(other.text)
                .setIconName(other.iconName)
                .setReferenceName(other.referenceName)
                .setPriority(other.priority)
                .setColor(other.color)
                .setGlobal(other.isGlobal)
                .setStopIndices(other.startStopIndex, other.endStopIndex)
                .setUrls(other.urls, other.urlTexts)
                .setSort(other.sort)
                .setMessageStyleType(other.messageStyleType)
                .setVolatile(other.isVolatile)
                .setExternalContent(other.externalContent)
                .setAppChannel(other.isAppChannel)
                .setUserUtc(other.userUtc)
            // These two flags are applied conditionally because their Builder methods take no
            // argument and only ever set true.
            if (other.isExternalContentOnly) {
                c.setExternalContentOnly()
            }
            if (other.isJourneyLinked) {
                c.markJourneyLinked()
            }
            for (tag in other.tags) {
                c.addTag(tag)
            }
            val built = c.build()
            // Must come after build(), since the Builder cannot carry hidden.
            built.hidden = other.hidden
            return built
        }
    }
}
