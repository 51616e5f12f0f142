package de.talnolor.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Collection of static helper methods for streams.
 */
public class StreamUtils {

    /**
     * 8 KiB buffer shared by the byte and char copy loops.
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * Closes a Closeable without throwing an exception.
     *
     * @param c a Closeable to close
     */
    public static void closeStream(Closeable c) {
        // A null argument is ignored. Every Throwable from close is swallowed, not only
        // IOException.
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Copy the content of an InputStream to an OutputStream
     *
     * @param in InputStream to copy from
     * @param out OutputStream to copy to
     * @return the number of bytes copied
     * @throws InputIOException on reading error
     * @throws OutputIOException on writing error
     */
    public static long copyToStream(InputStream in, OutputStream out) throws InputIOException,
            OutputIOException {
        return copyToStream(in, out, null, -1);
    }

    /**
     * Copy the content of an InputStream to an OutputStream. Optionally log the progress to a callback.
     *
     * @param in InputStream to copy from
     * @param out OutputStream to copy to
     * @param progressCallback callback which will be notified with 50 calls, if the total length
     *                         is specified
     * @param totalLength - optional total number of bytes expected to be copied
     * @return number of total bytes transmitted
     * @throws InputIOException on reading error
     * @throws OutputIOException on writing error
     */
    public static long copyToStream(InputStream in, OutputStream out,
            ProgressCallback progressCallback, final int totalLength) throws InputIOException,
            OutputIOException {
        long count = 0;
        int n;
        // Progress is tracked only for a positive totalLength. Each step is 1/50 of it, but at
        // least one byte; for example, 1000 bytes give a report every 20 bytes.
        int fractionSize = totalLength > 0 ? Math.max(1, totalLength / 50) : -1;
        int nextReportProgressBytes = fractionSize;
        byte[] buffer = new byte[IO_BUFFER_SIZE];

        while (true) {
            try {
                n = in.read(buffer);
            } catch (IOException e) {
                // Read and write failures are wrapped in different types so callers can tell which
                // side failed.
                throw new InputIOException(e);
            }
            // read returns -1 only at end of stream. The loop continues on zero-byte reads.
            if (n == -1) break;
            try {
                out.write(buffer, 0, n);
            } catch (IOException e) {
                throw new OutputIOException(e);
            }
            count += n;

            if (progressCallback != null && nextReportProgressBytes != -1) {
                // At most one step is reported per read, even if a large read crossed several
                // steps.
                if (count > nextReportProgressBytes) {
                    progressCallback.onLoadingProgress(nextReportProgressBytes);
                    nextReportProgressBytes += fractionSize;
                }
            }
        }

        // When tracking is on, the final report is always totalLength, even if fewer bytes were
        // copied.
        if (progressCallback != null && nextReportProgressBytes != -1) {
            progressCallback.onLoadingProgress(totalLength);
        }

        return count;
    }

    /**
     * Copy the content of an InputStream into a String
     *
     * @param is the InputStream to copy
     * @return a String representation of the InputStream
     */
    public static String copyToString(InputStream is) throws IOException {
        // A null stream gives an empty string rather than an exception.
        if (is == null) {
            return "";
        }

        StringWriter writer = new StringWriter();
        char[] buffer = new char[IO_BUFFER_SIZE];
        // The input is always decoded as UTF-8. The reader is not closed, so the caller stays
        // responsible for closing the stream.
        Reader reader = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8)
        );

        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }

        return writer.toString();
    }

    /**
     * Signals that an IOException had occurred on input
     */
    public static class InputIOException extends IOException {
        public InputIOException(IOException e) {
            super(e);
        }
    }

    /**
     * Signals that an IOException had occurred on output
     */
    public static class OutputIOException extends IOException {
        public OutputIOException(IOException e) {
            super(e);
        }
    }
}
