package app.core

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.maps.pojo.BaseHaitiLayer

/**
 * Helper object for resolving HAITI URL templates.
 */
object UrlTemplateUtils {

    /**
     * Returns true if the [Context] is running on a high-dpi display (e.g. retina)
     */
    @JvmStatic
    fun isHighDensityDisplay(context: Context): Boolean {
        // A density of 2 or more, which is xhdpi and above, counts as high density.
        return context.resources.displayMetrics.density >= 2f
    }

    /**
     * Looks up the provided [key] in [TalnolorServerInfoRepository] and then in [MainConfig].
     * Also maps "GISHOST" to "BASE_GISHOST" and "HAITI" to "BASE_HAITI" and resolves those.
     */
    @JvmStatic
    fun resolveConfigValue(key: String): String? {
        // The server info value wins over MainConfig. The alias is tried only if neither source
        // has the key. Recursion stops because the BASE_ names have no alias.
        return TalnolorServerInfoRepository.getConfigValue(key)
            ?: MainConfig.instance.getString(key)
            // Convert GISHOST -> BASE_GISHOST and HAITI -> BASE_HAITI
            ?: when (key) {
                "GISHOST" -> "BASE_GISHOST"
                "HAITI" -> "BASE_HAITI"
                else -> null
            }?.let { resolveConfigValue(it) }
    }

    @JvmStatic
    fun hasScalePlaceholder(url: String) = containsPlaceholder(url, "scale")

    /**
     * Turns every syntax into braces. For example, "$(x)/%(y)/{z}" becomes "{x}/{y}/{z}".
     */
    @JvmStatic
    fun fillXyzPlaceholders(url: String) = replacePlaceholder(
        replacePlaceholder(
            replacePlaceholder(url, "x", "{x}"),
            "y",
            "{y}"
        ),
        "z",
        "{z}"
    )

    @JvmStatic
    fun containsPlaceholder(url: String, placeholder: String) = when {
        // Three placeholder syntaxes are accepted: $(name), %(name) and {name}.
        url.contains("\$($placeholder)") -> true
        url.contains("%($placeholder)") -> true
        url.contains("{$placeholder}") -> true
        else -> false
    }

    @JvmStatic
    fun replacePlaceholder(url: String, placeholder: String, replacement: String): String {
        return url
            .replace("\$($placeholder)", replacement)
            .replace("%($placeholder)", replacement)
            .replace("{${placeholder}}", replacement)
    }

    @JvmStatic
    fun replacePlaceholderWithInt(number: Int, url: String, placeholder: String) =
        replacePlaceholder(url, placeholder, "$number")

    /**
     * For example, x=3, y=5, z=7 on "t/{z}/$(x)/%(y)" gives "t/7/3/5".
     */
    @JvmStatic
    fun fillXyzWithInts(x: Int, y: Int, z: Int, url: String) = replacePlaceholderWithInt(
        z,
        replacePlaceholderWithInt(
            y,
            replacePlaceholder(url, "x", "$x"),
            "y"
        ),
        "z"
    )

    /**
     * The scale is "2" on high density, otherwise "1".
     */
    @JvmStatic
    fun applyScale(url: String, highDensity: Boolean) = replacePlaceholder(url, "scale", if (highDensity) "2" else "1")


    /**
     * Retrieves the URL of the [layer]: the retina URL if [highDensity] is true, else the normal URL,
     * with its config values resolved.
     * @return A String URL, or an empty string if the chosen URL is null
     */
    @JvmStatic
    fun getLayerUrl(layer: BaseHaitiLayer, highDensity: Boolean): String {
        return (if (highDensity) layer.retinaUrl else layer.url)?.let {
            resolveTemplateUrl(it)
        } ?: ""
    }

    /**
     * Resolves template values in the form of "\_\_CONFIG_KEY\_\_" by looking up
     * each key with [resolveConfigValue]. Keys that cannot be resolved are left as they are.
     *
     * @param url string that may contain "__"
     */
    @JvmStatic
    fun resolveTemplateUrl(url: String): String {
        var result = url
        // Matches come from the original url, so a resolved value that itself contains __KEY__ is
        // not resolved again. A repeated key is replaced everywhere on its first match.
        CONFIG_REPLACE_REGEX.findAll(url).forEach { match ->
            val key = match.groupValues.getOrNull(1) ?: return@forEach
            resolveConfigValue(key)?.let { resolved ->
                result = result.replace(match.value, resolved)
            }
        }
        return result
    }

    /**
     * The key is alphanumeric segments joined by single underscores. For example, "__BASE_HAITI__"
     * captures "BASE_HAITI".
     */
    private val CONFIG_REPLACE_REGEX = """__((?:[A-Za-z0-9]+_)*[A-Za-z0-9]+)__""".toRegex()
}
