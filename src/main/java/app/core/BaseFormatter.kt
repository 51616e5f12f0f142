/*
 * Resolves display text for integer values: names pass through unchanged, plain numbers become
 * decimal text, a seconds count becomes a clock-style duration, and an amount is wrapped in a
 * price resource. Subclasses share the held context, and the duration and price methods are final.
 */
package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.toStringWithLeadingZeros

/* base text resolver — holds the context used for formatting. */
abstract class BaseFormatter(val context: Context) : TextResolver {

    override fun getStringByName(s: String?) = s

    /* formats a number of seconds as [h:]mm:ss */
    final override fun getQuantityString(integer: Int?): String? {
        if (integer == null) return null
        val totalSeconds = integer
        val h = totalSeconds / 3600
        val m = (totalSeconds / 60) % 60
        val s = totalSeconds % 60
        return buildString {
            // Hours appear only when nonzero: 3725 gives h=1, m=2, s=5 and "1:02:05", while 125
            // gives "02:05".
            val hv = h.takeIf { it != 0 }
            append(hv?.let { "$it:" } ?: "")
            append(m.toStringWithLeadingZeros(2))
            append(':')
            append(s.toStringWithLeadingZeros(2))
        }
    }

    override fun getString(integer: Int?): String? = integer?.let { "$it" }

    final override fun getFormattedString(integer: Int?, s: String?): String? {
        if (integer == null) return null
        return context.getString(R.string.haf_xbook_booking_price_format,
                                s?.let { context.getCurrencyString(integer, it) })
    }
}
