package app.core

import de.talnolor.app.MainConfig

import java.util.Hashtable

object BaseUrlConfig {
    /**
     * Configuration of all the URL parts that can be resolved.
     * Keys are the parts within the URL, values are the things that they get replaced with.
     */
    private val configs = Hashtable<String, String>()

    /**
     * Only keys with a configured value are stored. Placeholders for missing keys stay unchanged
     * in resolved URLs.
     */
    init {
        val conf = MainConfig.getInstance()
        var baseQuery = conf.getString("BASE_QUERY")
        if (baseQuery != null) {
            val firstSlash = baseQuery.indexOf('/', 10)
            var path = ""
            var host = baseQuery
            if (firstSlash != -1) {
                host = baseQuery.substring(0, firstSlash)
                path = baseQuery.substring(firstSlash)
            }
            configs["QUERY-HOST"] = host
            configs["QUERY-PATH"] = path
        }
        val baseHost = conf.getString("BASE_GISHOST")
        if (baseHost != null) {
            configs["GISHOST"] = baseHost
        }
        val baseHaiti = conf.getString("BASE_HAITI")
        if (baseHaiti != null) {
            configs["HAITI"] = baseHaiti
        }
    }

    /**
     * Takes an URL possibly containing any of the variables in [configs],
     * written as `<KEY>` or `__KEY__`, and replaces them with their configured values.
     *
     * If the input contains more than one `://` sequence, everything up to
     * and including the first one is truncated.
     *
     * @param url
     * Input URL to be processed
     * @return Converted URL
     */
    @JvmStatic
    fun resolveUrl(url: String): String {
        var conf = url
        // Only the first occurrence of each form is replaced per key.
        for ((key, value) in configs.entries) {
            var old = "<$key>"
            conf = replaceSegment(conf, old, value)
            old = "__${key}__"
            conf = replaceSegment(conf, old, value)
        }
        var urlStart: Int? = conf.indexOf("://")
        if (urlStart == conf.lastIndexOf("://")) {
            urlStart = null
        }
        if (urlStart != null) {
            conf = conf.substring(urlStart + 3)
        }
        return conf
    }

    /**
     * Replaces the first occurence of `old` string by `new`.
     * If `new` begins with a slash (/) and the part before `old`
     * occurence ends with a slash, one slash at the beginning of
     * `new` will be cropped.
     * If `new` ends with a slash and the part after `old` occurrence
     * starts with a slash, one slash at the end of `new` will be cropped.
     * @param a String to be worked on
     * @param old Section of string `a` to be replaced
     * @param new Replacement section that will be inserted into `a`
     * @return `a` with the section replaced, or `a` itself if `old` does not occur
     */
    fun replaceSegment(a: String, old: String?, new: String?): String {
        var newSegment = new
        // A null old or new throws.
        val idx = a.indexOf(old!!)
        if (idx < 0) {
            return a
        }
        // Avoids doubled slashes. For example, "x/<P>" with "/api" gives "x/api", not "x//api".
        if (newSegment!!.startsWith('/')) {
            val before = a.getOrNull(idx - 1)
            if (before != null && before == '/') {
                newSegment = newSegment.substring(1)
            }
        }
        if (newSegment.endsWith('/')) {
            val after = a.getOrNull(idx + old.length)
            if (after != null && after == '/') {
                newSegment = newSegment.substring(0, newSegment.length - 1)
            }
        }
        return a.substring(0, idx) + newSegment + a.substring(idx + old.length)
    }
}
