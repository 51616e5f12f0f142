/*
 * Turns request errors and multilingual JSON objects into display strings. Error codes map to
 * string resources, while localized text is picked by trying a fixed list of preferred language
 * keys before taking any entry at all.
 */
package app.core

import android.content.Context

import org.json.JSONObject

object DescriptionParser {
    fun errorMessageFor(context: Context, errorCode: RequestError): String {
        // Any code other than the three handled here yields an empty string rather than an error
        // text.
        return when (errorCode.code) {
            RequestError.RequestErrorCode.INTERNAL_STORAGE_ERROR -> {
                context.getString(de.talnolor.android.R.string.haf_network_localstorage_failed_message)
            }
            RequestError.RequestErrorCode.DEVICE_OFFLINE -> {
                context.getString(de.talnolor.android.R.string.haf_network_download_failed_message)
            }
            RequestError.RequestErrorCode.NO_RESPONSE -> {
                context.getString(de.talnolor.android.R.string.haf_network_server_error_message)
            }
            else -> ""
        }
    }

    fun localizedText(context: Context, objectWithLanguages: JSONObject): String? {
        // setOf keeps insertion order and drops repeats, so the order here is the order of
        // preference, and a language key that both resources resolve to is looked up only once.
        val languages = setOf(context.getString(de.talnolor.android.R.string.haf_config_language_key2),
                context.getString(de.talnolor.android.R.string.haf_config_language_key),
                "en",
                "e")

        // Falls back to the first available entry when no preferred language has a text
        val description = languages.asSequence().map { objectWithLanguages.optString(it) }.firstOrNull { it.isNotEmpty() }
                ?: objectWithLanguages.keys().run {
                    // This is reached only when every preferred key gives an empty string; it
                    // returns null only for an object with no keys.
                    if (hasNext()) objectWithLanguages.optString(next()) else null
                }

        return description
    }
}
