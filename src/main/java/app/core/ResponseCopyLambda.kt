/*
 * Turns a response into its body text. A code of 400 or above marks ERROR in the store and reports
 * an invalid result, and a read failure reports the device offline. Both cases return null.
 */
package app.core

import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.utils.StreamUtils
import java.io.IOException
import java.io.InputStream

class ResponseCopyLambda(private val logger: KeyValueStore, private val loadCallback: LoadDataCallback?): (Number, String?, InputStream) -> String? {
    override fun invoke(code: Number, s: String?, istream: InputStream): String? {
        return if (code.toInt() >= 400) {
            logger.put("ERROR","true")
            loadCallback?.onLoadingError(RequestError(RequestError.RequestErrorCode.RESULT_INVALID,null,null))
            return null
        } else try {
            StreamUtils.copyToString(istream)
        } catch (e: IOException) {
            loadCallback?.onLoadingError(RequestError(RequestError.RequestErrorCode.DEVICE_OFFLINE,null,null))
            null
        }
    }

    }
