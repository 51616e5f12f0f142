/*
 * Background thread that puts one offline map tile archive into external storage and reports to an
 * optional callback. run asks the TileArchiveSource whether an update is needed, reads the archive
 * from the bundled tiles assets when present, or else from the source URL unless OFFLINE_ONLY is
 * set or the URL is empty, and streams it into a .part file that is then renamed into place. The
 * result must be a readable, non-empty zip; after that a preview PNG can be extracted. cancel,
 * called from another thread, sets the volatile flag and closes the network stream so the copy
 * fails. Each outcome ends in onLoadingError with a RequestError code or in onLoadingComplete.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.StreamUtils;

import app.core.RequestError.RequestErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

public final class OfflineTileArchiveUpdater extends Thread {
    public final Context context;
    public final LoadDataWithProgressCallback callback;
    public final TileArchiveSource source;

    /**
     * Set only when reading from the network, never for assets, so cancel has an effect only
     * during a download.
     */
    public InputStream activeStream;
    /**
     * Volatile because cancel writes it on another thread while run reads it in its catch blocks
     * to choose CANCELLED.
     */
    public volatile boolean cancelled;

    /**
     * Supplies everything run needs: copy buffer size, download URL, archive file name, optional
     * preview file name and whether an update is due.
     */
    public interface TileArchiveSource {

        int getBufferSize();

        String getUrl();

        String getTileName();

        String getPreviewName();

        boolean isUpdateNeeded();

    }

    /**
     * Constructor.
     *
     * @param context  The context.
     * @param callback An optional callback which will be notfied once the download has finished.
     */
    public OfflineTileArchiveUpdater(Context context, LoadDataWithProgressCallback callback, TileArchiveSource source) {
        super("OfflineTileArchiveUpdater");
        this.context = context;
        this.callback = callback;
        this.source = source;
    }

    /**
     * Treats a file as valid only if it exists, opens as a zip, holds at least one entry and every
     * entry can be read to its end; reading fully makes corrupt compressed data throw. Any
     * exception gives false.
     */
    public static boolean isValidZip(File f) {
        if (!f.exists()) {
            return false;
        }

        InputStream input = null;
        ZipFile zipfile = null;

        byte[] buffer = new byte[8192];
        int files = 0;
        try {
            zipfile = new ZipFile(f);
            Enumeration<? extends ZipEntry> e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                input = zipfile.getInputStream(entry);
                while (input.read(buffer) >= 0) ;
                StreamUtils.closeStream(input);
                files++;
            }
        } catch (Exception ignored) {
            // The entry stream is closed here because the close inside the loop is skipped when a
            // read throws; the zip itself is closed in finally.
            StreamUtils.closeStream(input);
            return false;
        } finally {
            StreamUtils.closeStream(zipfile);
        }

        return files != 0;
    }

    /**
     * Probes for the asset by opening it: a successful open means it exists, and the stream is
     * closed right away.
     */
    public final boolean hasAssetTile(String tileName) {
        AssetManager am = context.getAssets();
        InputStream fileInputStream = null;
        try {
            fileInputStream = am.open("tiles" + File.separator + tileName);
            return true;
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeStream(fileInputStream);
        }
        return false;
    }

    @Override
    public final void run() {
        // A source that needs no update is reported as an UNKNOWN error, so callers get
        // onLoadingError rather than onLoadingComplete.
        boolean isUpdateNeeded = source.isUpdateNeeded();
        if (!isUpdateNeeded) {
            if (callback != null) {
                callback.onLoadingError(new RequestError(RequestErrorCode.UNKNOWN, null, null));
            }
            return;
        }

        InputStream fis = null;
        FileOutputStream fos = null;
        ZipFile zipFile = null;

        try {

            String zipfilename = source.getTileName();

            if (hasAssetTile(zipfilename)) {
                AssetManager am = context.getAssets();
                fis = am.open("tiles" + File.separator + zipfilename);
            } else {
                // Try to forbid loading of data if set forbidden in MainConfig
                if (MainConfig.getInstance().getBoolean("OFFLINE_ONLY", false) || TextUtils.isEmpty(source.getUrl())) {
                    if (callback != null) {
                        callback.onLoadingError(new RequestError(RequestErrorCode.REQUEST_UNSUPPORTED, null, null));
                    }
                    return;
                }

                try {
                    URLConnection urlCon = openConnection(source.getUrl());
                    // Reads that stall for 60 seconds fail with an IOException, which the catch
                    // below reports as DEVICE_OFFLINE.
                    urlCon.setReadTimeout(60000);
                    if (urlCon instanceof HttpsURLConnection) {
                        // The status is checked only for HTTPS connections: with a callback set, a
                        // code below 200 or above 300, such as 404, returns NO_RESPONSE, while 300
                        // itself is accepted.
                        int responseCode = ((HttpsURLConnection) urlCon).getResponseCode();
                        if ((responseCode < 200 || responseCode > 300) && callback != null) {
                            callback.onLoadingError(new RequestError(RequestErrorCode.NO_RESPONSE, null, null));
                            return;
                        }
                    }
                    fis = urlCon.getInputStream();
                    // Recorded so cancel can close it and break the copy loop from another thread.
                    activeStream = fis;
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onLoadingError(new RequestError(RequestErrorCode.DEVICE_OFFLINE, null, null));
                    }
                    return;
                }
            }

            // The parent directory is created when missing; if that fails, the RuntimeException
            // lands in the outer catch and is reported as UNKNOWN.
            File targetDir = new File(getTilePath()).getParentFile();

            if (!(targetDir.exists() || targetDir.mkdirs())) {
                throw new RuntimeException("file not found");
            }

            // Data is written to a .part file and renamed afterwards, so the final path is written
            // only once a copy has fully finished.
            File tempFile = new File(getTilePath() + ".part");

            try {
                fos = new FileOutputStream(tempFile);

                // Buffer size comes from the source, and the callback is passed along into the
                // copy.
                StreamUtils.copyToStream(fis, fos, callback, source.getBufferSize());
                StreamUtils.closeStream(fis);
                StreamUtils.closeStream(fos);

                if (!tempFile.renameTo(new File(getTilePath()))) {
                    throw new IOException("unable to rename downloaded file");
                }
            } catch (StreamUtils.InputIOException e) {
                // If we got an input exception, delete uncompleted temp file and
                // inform about the canceled or failed download.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (callback != null) {
                    // The cancelled flag separates a user cancel, whose closed stream fails here
                    // like any read error, from a real input failure.
                    callback.onLoadingError(new RequestError(
                            cancelled ? RequestErrorCode.CANCELLED : RequestErrorCode.DEVICE_OFFLINE, null,
                            null));
                }
                return;
            } catch (IOException e) {
                // If we got an file exception, delete uncompleted temp file and
                // inform about the canceled download or the storage error.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (callback != null) {
                    callback.onLoadingError(new RequestError(
                            cancelled ? RequestErrorCode.CANCELLED : RequestErrorCode.INTERNAL_STORAGE_ERROR,
                            null, null));
                }
                return;
            }

            // download has finished -> ensure we got a valid zip file:
            if (!isValidZip(new File(getTilePath()))) {
                throw new RuntimeException("Zipfile corrupt");
            }

            if (!TextUtils.isEmpty(source.getPreviewName())) {
                //Read preview image from vector data file to show it
                zipFile = new ZipFile(new File(getTilePath()));
                // The preview comes from a fixed entry path, with a second fixed path as fallback;
                // if neither entry exists no preview is written and completion is still reported.
                ZipEntry entryPng = zipFile.getEntry(
                        "7" + File.separator + "73" + File.separator + "55.png");

                if (entryPng == null) {
                    //Fall back to another PNG image of the archive
                    entryPng = zipFile.getEntry(
                            "6" + File.separator + "36" + File.separator + "27.png");
                }

                if (entryPng != null) {
                    // fis and fos are reassigned here; the download streams were closed above, and
                    // finally closes these new ones.
                    fis = zipFile.getInputStream(entryPng);
                    File pngFile = new File(context.getExternalFilesDir("tiles"),
                            source.getPreviewName());
                    fos = new FileOutputStream(pngFile);
                    StreamUtils.copyToStream(fis, fos);
                }
            }

            if (callback != null) {
                callback.onLoadingComplete();
            }
        } catch (Exception e) {
            // If we got an unknown exception, delete the file and inform about error.
            e.getMessage();
            // Only the final archive is deleted here, not the .part file; it covers failures after
            // the rename, such as a corrupt zip or a preview error.
            File tilePath = new File(getTilePath());
            if (tilePath.exists()) {
                tilePath.delete();
            }
            if (callback != null) {
                callback.onLoadingError(new RequestError(RequestErrorCode.UNKNOWN, null,
                        e.getMessage()));
            }
        } finally {
            StreamUtils.closeStream(fis);
            StreamUtils.closeStream(fos);
            StreamUtils.closeStream(zipFile);
        }
    }

    /**
     * Built from the external tiles directory and the source's tile name; computed anew on every
     * call.
     */
    public final String getTilePath() {
        return new File(context.getExternalFilesDir("tiles"), source.getTileName())
                .getAbsolutePath();
    }

    /**
     * Does nothing until a network stream is open. Setting the flag before closing the stream
     * ensures the failed read that follows is reported as CANCELLED.
     */
    public final void cancel() {
        if (activeStream != null) {
            cancelled = true;
            interrupt();
            StreamUtils.closeStream(activeStream);
        }
    }

    /**
     * A malformed URL is rethrown unchecked, so it bypasses the IOException handler around the
     * connect and reaches the outer catch as UNKNOWN instead of DEVICE_OFFLINE.
     */
    public final URLConnection openConnection(String urlString) throws IOException {
        try {
            return UrlBuilder.openConnection(context, urlString);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }
}
