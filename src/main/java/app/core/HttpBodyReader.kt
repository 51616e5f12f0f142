/*
 * Copies an HTTP response stream fully into a byte array for status 200; any other status returns
 * null and leaves the stream unread.
 */
package app.core

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection

object HttpBodyReader : (Int, String, InputStream) -> ByteArray? {
    override fun invoke(code: Int, type: String, data: InputStream): ByteArray? {
        return if (code == HttpURLConnection.HTTP_OK) {
            ByteArrayOutputStream().use { out ->
                data.copyTo(out)
                out.toByteArray()
            }
        } else {
            null
        }
    }
}
