/*
 * Wraps a ByteArray callback as a Function1 whose invoke forwards the bytes.
 */
package app.core

class ByteArrayCallbackLambda(
    image: RssImage,
    private val callback: (ByteArray) -> Unit,
) : Function1<ByteArray, Unit> {
    override fun invoke(bytes: ByteArray) {
        callback(bytes)
    }
}
