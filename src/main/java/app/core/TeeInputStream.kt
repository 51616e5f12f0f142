package app.core

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * An [InputStream] that also writes all bytes which are read into an [OutputStream].
 *
 * @constructor Create an [InputStream] reading from [inputData]
 * and write all bytes into the [logStream] stream.
 */
internal class TeeInputStream(
        inputData: InputStream,
        private val logStream: OutputStream,
) : FilterInputStream(inputData) {
    /**
     * use() closes logStream after the input, even when super.close() throws.
     */
    override fun close() {
        logStream.use {
            super.close()
        }
    }

    @Throws(IOException::class)
    override fun read(): Int {
        val b = super.read()
        // End of stream (-1) is returned without writing anything to the log.
        if (b < 0) return b
        logStream.write(b)
        return b
    }

    @Throws(IOException::class)
    override fun read(bs: ByteArray): Int {
        val length = bs.size
        // Routed through the three-argument overload so logging happens in one place.
        return read(bs, 0, length)
    }

    @Throws(IOException::class)
    override fun read(bs: ByteArray, off: Int, len: Int): Int {
        val readLength = super.read(bs, off, len)
        // A result of 0 or -1 logs nothing; otherwise exactly the bytes read, starting at off, are
        // logged.
        if (readLength <= 0) return readLength
        logStream.write(bs, off, readLength)
        return readLength
    }
}
