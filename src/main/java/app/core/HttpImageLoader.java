/*
 * Downloads one tile image over HTTP per key and turns the bytes into a BitmapDrawable through the
 * tile source. The loader gives the base TileLoader a factory for ImageTask objects. Each task
 * resolves the key to a URL with tileSource.getTileKey, opens a connection through openConnection,
 * buffers the whole response in memory and hands a byte-array stream to
 * tileSource.decodeFromStream. An unknown host is rethrown, while every other failure comes back
 * as null.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Image loader that downloads images via HTTP and decodes them with the tile source.
 */
public final class HttpImageLoader extends TileLoader {

    public HttpImageLoader(Context appContext, BitmapCache2 tileSource, TileLoadListener listener) {
        // The number of parallel downloads comes from TileConfig.getDownloadThreads(), and the
        // tile source is handed to the base class together with the listener.
        super(appContext, TileConfig.getDownloadThreads(), listener, tileSource);
    }

    @Override
    public Runnable createTask() {
        // Each call builds a fresh task bound to the loader's context, so tasks share no stream
        // state.
        return new ImageTask(context);
    }

    public final class ImageTask extends TileLoader.TileLoadTask {

        /**
         * TileLoadTask constructor
         *
         * @param context the context
         */
        public ImageTask(Context context) {
            super(context);
        }

        @Override
        public BitmapDrawable loadTile(SortableVersionKey key) throws UnknownHostException {
            // check if network feature is available
            if (tileSource == null || !AppUtils.isNetworkAvailable(context)) {
                // No connection is attempted without a tile source or when the network is reported
                // unavailable; the caller just gets no tile.
                return null;
            }
            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                String url = tileSource.getTileKey(key);
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                // open the connection and read the resource
                inStream = openConnection(url).getInputStream();
                // cache the resource in buffer
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The response is read completely into memory first, so the decoder works on a
                // byte array rather than on the live connection stream.
                outStream = new BufferedOutputStream(byteArrayOutputStream, 8 * 1024);
                StreamUtils.copyToStream(inStream, outStream);
                // Flushing pushes the bytes still held in the 8 KB buffer into the byte array;
                // without it, toByteArray could miss the tail of the image.
                outStream.flush();
                // transform buffer into bitmap drawable
                ByteArrayInputStream decodedInStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                return tileSource.decodeFromStream(decodedInStream);
            } catch (UnknownHostException ue) {
                // Unlike other failures, an unknown host is passed up to the caller, as declared
                // by the throws clause.
                throw ue;
            } catch (Exception e) {
                e.getMessage();
                // Any other failure, including a malformed URL rethrown by openConnection as a
                // RuntimeException, ends here as a null result.
                return null;
            } finally { // close streams
                // Runs on every path, including the early returns inside the try, when one or both
                // streams may still be null.
                StreamUtils.closeStream(inStream);
                StreamUtils.closeStream(outStream);
            }
        }
    }

    /**
     * Connect and read timeouts are both 10 seconds. A malformed URL is rethrown unchecked, which
     * loadTile's generic catch then turns into null.
     */
    public HttpURLConnection openConnection(String url) throws IOException {
        try {
            HttpURLConnection hc = (HttpURLConnection) UrlBuilder.openConnection(context, url);
            hc.setConnectTimeout(10 * 1000);
            hc.setReadTimeout(10 * 1000);
            return hc;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }
}
