/*
 * Parses a tariff filter string as URL query parameters and exposes them as typed values. A null
 * string leaves the map empty. Equality and hash depend only on the raw string.
 */
package app.core

import android.net.Uri

class TariffFilterString(private val filterString: String?) {
    private val params: MutableMap<String?, String?> = HashMap()

    val startFilter: String? get() = getParam("sFltr")
    val isStartHidden: Boolean get() = hasFlag("sHide")
    val targetFilter: String? get() = getParam("zFltr")
    val isTargetHidden: Boolean get() = hasFlag("zHide")
    val contextToken: String? get() = getParam("trfCtx")
    val isDateHidden: Boolean get() = hasFlag("dateHide")
    val isTimeShown: Boolean get() = hasFlag("timeShow")
    val dateOffsetMin: Int get() = parseIntParam("dateOffsetMin")
    val dateOffsetMax: Int get() = parseIntParam("dateOffsetMax")
    val isStart: Boolean get() = hasFlag("start")
    /**
     * For example, "sFltr=abc&sHide=1" gives startFilter "abc" and isStartHidden true, but isValid
     * false because trfCtx is absent.
     */
    val isValid: Boolean get() = filterString == null || contextToken != null

    init {
        if (filterString != null) {
            // The dummy scheme lets Uri parse the whole string as a query.
            parseQuery(Uri.parse("scheme://?$filterString"))
        }
    }

    private fun hasFlag(flag: String): Boolean {
        // Only the exact value "1" counts as set.
        return "1" == params[flag]
    }

    private fun parseIntParam(param: String): Int {
        // An absent value gives -1. A value that is not a number makes toInt throw.
        return params[param]?.toInt() ?: -1
    }

    private fun getParam(param: String): String? {
        return params[param]
    }

    private fun parseQuery(uri: Uri) {
        // If a name repeats, getQueryParameter returns its first value.
        for (param in uri.queryParameterNames) {
            params[param] = uri.getQueryParameter(param)
        }
    }

    override fun toString(): String {
        return "TariffFilterString(filterString=$filterString)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffFilterString) return false
        return filterString == other.filterString
    }

    override fun hashCode(): Int {
        return filterString?.hashCode() ?: 0
    }
}
