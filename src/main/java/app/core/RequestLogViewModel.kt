/*
 * Exposes one RequestLogEntry as LiveData fields for display. setEntry stores the entry and posts
 * time, method, URL and formatted headers directly, while both bodies are formatted on a
 * background thread and posted when done. Bodies that parse as JSON objects are pretty-printed
 * with 2-space indent, and responses with an image content type are decoded to a Bitmap instead.
 * share and open hand the stored entry to RequestLogger. Every update uses postValue, so observers
 * receive it asynchronously whatever thread set it.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger
import org.json.JSONException
import org.json.JSONObject
import de.talnolor.utils.emphasize

class RequestLogViewModel(tag: String? = null) : ViewModel() {
    val requestBody = MutableLiveData<CharSequence?>(null)
    val responseImage = MutableLiveData<Bitmap?>()
    val responseBody = MutableLiveData<CharSequence?>(null)
    val httpMethod = MutableLiveData<CharSequence?>(null)
    val url = MutableLiveData<CharSequence?>(null)
    val time = MutableLiveData<CharSequence?>(null)
    val requestHeaders = MutableLiveData<CharSequence?>(null)
    val responseHeaders = MutableLiveData<CharSequence?>(null)
    /**
     * Last entry given to setEntry; share and open act on it and do nothing while it is null.
     */
    private var currentEntry: RequestLogEntry? = null

    /**
     * A null entry clears currentEntry but leaves previously posted LiveData values as they were.
     */
    fun setEntry(entry: RequestLogEntry?) {
        entry?.id
        currentEntry = entry
        entry?.let {
            postRequestBody(entry)
            postResponseBody(entry)

            time.postValue(entry.time)
            httpMethod.postValue(entry.httpMethod)
            url.postValue(entry.url)
            // Each header field updates only when the entry has that map, so otherwise the earlier
            // entry's headers stay shown.
            entry.requestHeaders?.let { requestHeaders.postValue(it.formatHeaders()) }
            entry.responseHeaders?.let { responseHeaders.postValue(it.formatHeaders()) }
        }
    }

    fun postRequestBody(entry: RequestLogEntry) {
        ConcurrencyUtils.runOnBackgroundThread {
            formatRequestBody(entry)
        }
    }

    /**
     * Text before the first '{' is kept as a prefix: "POST /x {"a":1}" splits into "POST /x " and
     * "{"a":1}", and the result is the prefix, a newline and the JSON indented by 2. Without a '{'
     * or on a parse error the raw body is posted, and a null body posts "".
     */
    private fun formatRequestBody(entry: RequestLogEntry) {
        val formattedBody = entry.requestBody?.run {
            val sub = this.split("{")
            val notContainsCurlyBrace = sub.size < 2
            if (notContainsCurlyBrace) {
                return@run null
            }
            val jsonStr = this.substring(sub[0].length, length)
            try {
                sub[0] + "\n" + JSONObject(jsonStr).toString(2)
            } catch (ignored: JSONException) {
                null
            }
        }
        requestBody.postValue(formattedBody ?: entry.requestBody ?: "")
    }

    fun postResponseBody(entry: RequestLogEntry) {
        // Without response bytes, responseBody and responseImage keep their previous values.
        entry.response?.let {
            ConcurrencyUtils.runOnBackgroundThread {
                formatResponseBody(entry, it)
            }
        }
    }

    private fun formatResponseBody(entry: RequestLogEntry, response: ByteArray) {
        // Header names match case-insensitively, and the first match wins.
        val contentType = entry.responseHeaders?.entries?.firstOrNull {
            it.key.equals("content-type", true)
        }?.value
        if (contentType?.startsWith("image/") == true) {
            // decodeByteArray returns null for undecodable bytes, and that null is posted.
            responseImage.postValue(BitmapFactory.decodeByteArray(response, 0, response.size))
        } else {
            // Decoded with the platform default charset; text that is not a JSON object, such as a
            // top-level array, is shown unformatted.
            val str = String(response)
            val json = try {
                JSONObject(str).toString(2)
            } catch (ignored: JSONException) {
                str
            }
            responseBody.postValue(json)
        }
    }

    /**
     * Returns true when an entry was handed to RequestLogger, false when none is set.
     */
    fun share(context: Context, open: Boolean): Boolean {
        currentEntry?.let {
            RequestLogger.instance.share(
                context,
                RuntimeInfoCollector.dumpRuntimeInfo(context),
                arrayOf(it),
                open
            )
            return true
        }
        return false
    }

    fun open(context: Context) {
        currentEntry?.let {
            RequestLogger.instance.open(context, it)
        }
    }

    companion object {
        /**
         * One "key->value" line per header with the key part emphasized and no newline after the
         * last; a null value prints as empty, so {"A":"1","B":null} gives "A->1\nB->".
         */
        private fun Map<String, String?>.formatHeaders(): SpannableStringBuilder {
            return SpannableStringBuilder().apply {
                this@formatHeaders.entries.forEachIndexed { index, it ->
                    append((it.key + "->").emphasize())
                    append(it.value ?: "")
                    if (index < this@formatHeaders.size - 1) {
                        append('\n')
                    }
                }
            }
        }
    }
}
