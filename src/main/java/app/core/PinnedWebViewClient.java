/*
 * WebView client that replaces failed main-frame loads with a short local error page, sends links
 * either to the view, to other apps or to the dialer, and checks HTTPS requests to pinned hosts
 * over its own connection. Both onReceivedError variants go through showError, which swaps in an
 * offline message when the device has no network. shouldOverrideUrlLoading first applies the
 * allowed prefixes, then the host restriction against the base URL, and only for links kept in the
 * view looks for market, Play, mail, PDF and phone links.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * WebViewClient that displays HTTP errors properly, handles Market and external links and provides
 * TLS pinning.
 */
public class PinnedWebViewClient extends WebViewClient {

    public final TlsPinningHostnameVerifier pinning;
    public final Context context;
    /**
     * When true and no prefix rule sends the link out, a link stays in the view only if it shares
     * the base URL's part before '?' or before the last '/'.
     */
    public final boolean restrictToHost;
    public final String baseUrl;
    /**
     * Null or empty disables the prefix rule entirely.
     */
    public final String[] allowedPrefixes;

    public PinnedWebViewClient(Context context) {
        this(context, false, null, null);
    }

    public PinnedWebViewClient(Context context, boolean restrictToHost, String baseUrl,
                               String[] allowedPrefixes) {
        super();
        this.pinning = new TlsPinningHostnameVerifier(context);
        this.context = context;
        this.restrictToHost = restrictToHost;
        this.baseUrl = baseUrl;
        this.allowedPrefixes = allowedPrefixes;
    }

    /**
     * When the device is offline, the offline text replaces the given description whatever the
     * actual error was.
     */
    public final void showError(final WebView view, String description) {
        if (!AppUtils.isDeviceOnline(context)) {
            description = context.getString(R.string.haf_error_device_offline);
        }
        final String finalDescription = description;

        // The page load is posted to the main looper with a 10 ms delay, so it runs after the
        // current error callback has returned rather than inside it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Minimal page whose title and heading are the error caption and whose body is the
                // description.
                String summary = StringBuilderFactory.createBuilder(
                        "<html><head><title>").append(context.getString(R.string.haf_error_caption)).append("</title></head>")
                        .append("<body><h4>").append(context.getString(R.string.haf_error_caption)).append("</h4>")
                        .append("<p>").append(finalDescription).append("</p>")
                        .append("</body></html>")
                        .toString();

                view.loadDataWithBaseURL(
                        null,
                        summary,
                        "text/html",
                        "UTF-8",
                        null
                );
            }
        }, 10);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showError(view, description);
    }

    @Override
    public void onReceivedError(
            final WebView view, WebResourceRequest request,
            WebResourceError error) {
        // Only errors of the main frame are shown
        if (request.isForMainFrame()) {
            // A missing error or description gives empty text, which showError can still replace
            // with the offline message.
            String description = "";
            if (error != null && error.getDescription() != null) {
                description = error.getDescription().toString();
            }
            showError(view, description);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // No credentials are available, so the default handling applies
        final Pair<String, String> credentials = new Pair<>(null, null);

        if (credentials.first == null || credentials.second == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            handler.proceed(credentials.first, credentials.second);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest req) {

        // Returning null lets the WebView fetch the request itself, which happens when there is no
        // URL, the scheme is not HTTPS, pinning is off in MainConfig or the host has no pinning
        // config.
        Uri url = req.getUrl();
        if (url == null) {
            return null;
        }

        if (!"https".equals(url.getScheme())) {
            return null;
        }

        if (!MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false)) {
            return null;
        }

        if (pinning.findDomainConfig(url.getHost()) == null) {
            return null;
        }

        // An empty response has no MIME type, encoding or body, so the page content is not loaded;
        // the same response is returned on any IOException below.
        if (pinning.tlsDomainConfigs == null) {
            return new WebResourceResponse(null, null, null);
        }

        HttpsURLConnection urlConnection = null;
        try {
            // This connection only checks the host through the pinning verifier with the same
            // method and headers. On success null is returned and the WebView fetches the page
            // itself, and the finally block always disconnects.
            urlConnection = (HttpsURLConnection) new URL(req.getUrl().toString()).openConnection();
            urlConnection.setRequestMethod(req.getMethod());
            for (Map.Entry<String, String> header : req.getRequestHeaders().entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            urlConnection.setHostnameVerifier(new TlsPinningHostnameVerifier(context));
            urlConnection.connect();

            return null;
        } catch (IOException e) {
            // Failure details are logged only in debug builds.
            if (AppUtils.isDebug()) {
                Log.e("TlsPinning", "Error in SSL pinning", e);
            }

            return new WebResourceResponse(null, null, null);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Opens URLs in an external app if it is built to open the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // We can load restricted URLs if restriction is 'false' or the url has the same path as the base or
        // begins with one of the defined prefixes only.
        boolean viewUrl;
        boolean outsidePrefixes = false;

        if (allowedPrefixes != null && allowedPrefixes.length > 0) {
            // if prefixes are defined, we view any url that does NOT start with these prefixes in external context
            outsidePrefixes = true;
            for (String prefix : allowedPrefixes) {
                if (url.startsWith(prefix)) {
                    outsidePrefixes = false;
                    break;
                }
            }
        }

        if (outsidePrefixes) {
            // if no allowed prefix matches, the base URL is not checked
            viewUrl = AppUtils.viewUrl(context, url);
        } else if (restrictToHost) {
            // Two ways to stay in the view are tried in turn. First, the parts before '?' must
            // match, with '?' found after position 0 in both. Failing that, the parts before the
            // last '/' must match; a base ending in dir/page?x and a link ending in dir/other both
            // cut at the slash after dir and match.
            if (baseUrl != null) {
                int indexUrlPart = baseUrl.indexOf('?');
                int indexUntrustedPart = url.indexOf('?');

                if (indexUrlPart <= 0 || indexUntrustedPart <= 0 || !baseUrl.substring(0, indexUrlPart).equals(url.substring(0, indexUntrustedPart))) {
                    indexUrlPart = baseUrl.lastIndexOf('/');
                    indexUntrustedPart = url.lastIndexOf('/');

                    if (indexUrlPart <= 0 || indexUntrustedPart <= 0 || !baseUrl.substring(0, indexUrlPart).equals(url.substring(0, indexUntrustedPart))) {
                        viewUrl = AppUtils.viewUrl(context, url);
                    } else {
                        viewUrl = false;
                    }
                } else {
                    viewUrl = false;
                }
            } else {
                // With host restriction on but no base URL, every link not caught by the prefixes
                // goes to AppUtils.viewUrl.
                viewUrl = AppUtils.viewUrl(context, url);
            }
        } else {
            viewUrl = false;
        }

        // Returning true cancels loading in the WebView; this happens only when AppUtils.viewUrl
        // reported true.
        if (viewUrl) {
            return true;
        } else {
            // Links headed for the view still go to other apps when they are market or Play links,
            // mailto, or a last path segment ending in .pdf (case-sensitive). tel opens the dialer
            // only on devices with telephony, and every other link returns false and loads in the
            // view.
            Uri parsedUrl = Uri.parse(url);
            boolean result = false;
            boolean isPdfDocument = (parsedUrl.getLastPathSegment() != null && parsedUrl.getLastPathSegment().endsWith(".pdf"));
            if ("market".equals(parsedUrl.getScheme()) || "play.google.com".equals(parsedUrl.getHost()) || "mailto".equals(parsedUrl.getScheme()) || isPdfDocument) {
                Intent intent = new Intent(Intent.ACTION_VIEW, parsedUrl);
                AppUtils.startActivityIfAvailable(context, intent);
                result = true;
            } else if ("tel".equals(parsedUrl.getScheme()) && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                AppUtils.startActivityIfAvailable(context, intent);
                result = true;
            }
            return result;
        }
    }
}
