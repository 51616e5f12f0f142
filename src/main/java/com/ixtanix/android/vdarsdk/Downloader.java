/*
 * Wraps one AsyncTask per Downloader: fromUrl fixes the source, the setters supply the file and
 * callbacks, and load streams the body to the file in 8 KB chunks off the main thread. Results
 * reach the listener through AsyncTask's main-thread callbacks. load and cancel share the task
 * field, so a new load stops the previous transfer first.
 */
package com.ixtanix.android.vdarsdk;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL into a file on a background thread. The listener hears progress (0 to 100),
 * then success, error or cancel, on the main thread.
 */
public class Downloader {

    public interface DownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadError(String message);

        void onDownloadCancel();

        void onDownloadProgress(int progress);
    }

    private final URL url;
    /**
     * Must be set before load; the task overwrites it, and deletes it on cancel.
     */
    private File outputFile;
    private DownloadListener listener;
    private DownloadTask task;

    private Downloader(URL url) {
        this.url = url;
    }

    public static Downloader fromUrl(URL url) {
        return new Downloader(url);
    }

    public Downloader setOutputFile(File outputFile) {
        this.outputFile = outputFile;
        return this;
    }

    public Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * An AsyncTask can run only once, so each load builds a fresh task after cancelling the old
     * one.
     */
    public void load() {
        cancel();
        task = new DownloadTask();
        task.execute();
    }

    public void cancel() {
        if (task != null) {
            // Passing true also interrupts the worker thread; AsyncTask then calls onCancelled
            // instead of onPostExecute.
            task.cancel(true);
        }
    }

    private class DownloadTask extends AsyncTask<Void, Integer, String> {

        /** Returns null on success, else the reason of the failure. */
        @Override
        protected String doInBackground(Void... params) {
            try {
                URLConnection connection = url.openConnection();
                if (connection instanceof HttpURLConnection) {
                    int status = ((HttpURLConnection) connection).getResponseCode();
                    // Error statuses end the task before the file is opened, so the file is left
                    // as it was.
                    if (status >= 400) {
                        ((HttpURLConnection) connection).disconnect();
                        return "HTTP " + status;
                    }
                }
                // The content length is -1 when the server sends none; no progress is published
                // then.
                long total = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[8192];
                    // Also stops early once cancelled; try-with-resources closes both streams
                    // either way.
                    for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Multiplying as long keeps the product from overflowing: 50000 of
                            // 200000 bytes gives 25.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                // Any exception becomes the text passed to onDownloadError.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (listener != null) {
                listener.onDownloadProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onDownloadSuccess(outputFile);
            } else {
                listener.onDownloadError(error);
            }
        }

        @Override
        protected void onCancelled(String result) {
            outputFile.delete();
            if (listener != null) {
                listener.onDownloadCancel();
            }
        }
    }
}
