/*
 * Compresses and decompresses byte arrays with GZIP entirely in memory, turning any IOException
 * into an IllegalStateException so callers need no checked handling.
 */
package app.core;

import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static byte[] compress(byte[] input) {
        GZIPOutputStream gzipOutputStream = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(input);
            gzipOutputStream.flush();
            // Closing writes the GZIP trailer, so it has to happen before the buffer is read out,
            // or the returned bytes would lack it.
            gzipOutputStream.close();
            return out.toByteArray();

        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            StreamUtils.closeStream(gzipOutputStream);
        }
    }

    public static byte[] decompress(byte[] input) {
        GZIPInputStream gzipInputStream = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int res;
            byte[] buf = new byte[256];
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(input));
            // Reads up to 256 bytes at a time until read returns -1 at the end of the data; input
            // that isn't valid GZIP fails with an IOException.
            while ((res = gzipInputStream.read(buf)) >= 0)
                out.write(buf, 0, res);
            return out.toByteArray();

        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            StreamUtils.closeStream(gzipInputStream);
        }
    }
}
