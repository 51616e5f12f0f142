package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILine

/**
 * One line as the server describes it, with the common data its indices refer to.
 */
class LineDetail(val line: HCILine, val common: HCICommon?) {

    /** The messages the server sent with the line (the response's HIM messages). */
    val messages: MessageList by lazy {
        val entries = common?.let { c -> c.himL.map { TalnolorConverters.himMessageToMessage(it, c, null) } }.orEmpty()
        object : MessageList {
            override fun getMessage(index: Int): MessageEntry = entries[index]
            override fun getMessageCount(): Int = entries.size
        }
    }
}
