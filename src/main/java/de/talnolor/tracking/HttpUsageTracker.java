/*
 * Sends each tracked event or screen as a fire-and-forget HTTP request. The entry name is appended
 * to a configured base URL and an optional version placeholder is filled in. A new background
 * thread then opens the URL and drains the response. Session and identity calls have no effect, so
 * each request depends only on the entry name.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

import de.talnolor.tracking.data.TrackingEntry;

import app.core.UrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

class HttpUsageTracker implements UsageTracker {

    public String baseUrl;
    public Context context;

    public HttpUsageTracker(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void endSession() {
    }

    @Override
    public final void updateIdentity() {
    }

    @Override
    public final void startSession(TrackingEntry trackingEntry) {
    }

    @Override
    public final void trackEvent(TrackingEntry trackingEntry) {
        sendTracking(trackingEntry);
    }

    @Override
    public final void trackScreen(TrackingEntry trackingEntry) {
        sendTracking(trackingEntry);
    }

    /**
     * Entries with an empty name send nothing. For example, with a base URL ending in
     * "v<WBVERSION>/" and versionName "3.1.0", the URL gets "v3-1-0/" followed by the entry name.
     * If the package lookup fails, the placeholder is replaced with an empty string.
     */
    public final void sendTracking(TrackingEntry trackingEntry) {
        String trackingId = trackingEntry.getName();
        if (!trackingId.equals("")) {
            String url = baseUrl + trackingId;
            Context context = this.context;
            if (url.contains("<WBVERSION>")) {
                String versionString = "";
                try {
                    versionString = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    versionString = versionString.replace('.', '-');
                } catch (PackageManager.NameNotFoundException exception) {
                    // ignore
                }
                url = url.replace("<WBVERSION>", versionString);

            }
            // A new thread per request keeps network work off the caller's thread; nothing waits
            // for it or reports its outcome.
            new Thread(new TrackingRequest(url)).start();
        }
    }

    public final class TrackingRequest implements Runnable {

        public String url;

        public TrackingRequest(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            InputStream is = null;
            try {
                // Both timeouts are 10 seconds. The body is read in 1 KB chunks and discarded, and
                // any exception is swallowed. The stream is closed in finally whenever it was
                // opened.
                URLConnection connection = UrlBuilder.openConnection(HttpUsageTracker.this.context, url);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                is = connection.getInputStream();
                byte[] buf = new byte[1024];
                while (is.read(buf) != -1) {
                    // do nothing
                }
            } catch (Exception e) {
                // ignore
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }

}
