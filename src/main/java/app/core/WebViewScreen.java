/*
 * Hosts a WebView in a fragment whose behaviour comes entirely from the arguments bundle that
 * WebViewScreenBuilder fills. onCreate reads the bundle and prepares the chrome client.
 * onCreateView builds and configures the WebView once and reuses it afterwards, and the first
 * onResume starts loadUrlWithData. Loading, reloading and back navigation share the postData,
 * postFlag and pendingLoad fields: while pendingLoad is set, back navigation is unavailable and
 * refresh replays the stored post data instead of reloading.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.talnolor.android.R;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.extension.WebViewExtensionsKt;

import java.io.Serializable;

/**
 * Screen to load and display web content.
 */
public class WebViewScreen extends BaseScreenFragment {

    public WebView webView;
    public String postData; // Holds the post data
    public boolean postFlag; // Hold the post flag
    public String url;
    public String trackingKey = null;
    public String[] domainUrls;
    public boolean callExternalBrowser;
    public boolean darkMode;
    public View rootView;
    public ProgressBar progressBar;
    /**
     * Guards the initial load so that later resumes do not load the page again.
     */
    public boolean firstResume = true;
    public boolean pendingReload = false;
    /**
     * When true, back navigation is refused and reloadPage performs a full load with the stored
     * post data.
     */
    public boolean pendingLoad;
    public WebViewDataBase jsInterface;
    /**
     * Created in onCreate, but its progress callback writes to progressBar, which is only assigned
     * in onCreateView.
     */
    public FileChooserChromeClient chromeClient;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Routes back presses to goBackIfPossible, which steps back through the WebView history
        // when it can.
        setBackHandler(this::goBackIfPossible);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = requireArguments();
        url = args.getString(KEY_URL);
        callExternalBrowser = args.getBoolean(KEY_CALL_EXTERNAL_BROWSER);
        darkMode = args.getBoolean(KEY_ENABLE_DARK_MODE);
        trackingKey = args.getString(KEY_EXTRA_TRACKING_KEY);
        domainUrls = args.getStringArray(KEY_DOMAIN_URLS);
        postData = args.getString(KEY_POST_DATA);

        // Anything stored under this key that is not a WebViewDataBase is ignored, and no
        // JavaScript interface is registered.
        Serializable serializable = args.getSerializable(KEY_JS_INTERFACE);
        if (serializable instanceof WebViewDataBase) {
            jsInterface = (WebViewDataBase) serializable;
        }

        setTitle(args.getString(KEY_TITLE));

        defaultMenuActionsShown = true;
        // The refresh action calls reloadPage, so a pending load replays the stored post data.
        if (args.getBoolean(KEY_SHOW_REFRESH_BUTTON)) {
            addMenuAction(new RefreshMenuAction(0, this::reloadPage));
        }

        chromeClient = new FileChooserChromeClient(this, new FileChooserChromeClient.Callback() {
            @Override
            public final void reportProgress(int progress) {
                // Switches the bar to determinate mode. At 100 it is hidden; any other value, for
                // example 40, shows it at that percentage.
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation. On reuse it is first detached from its
        // old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_screen_webview, container, false);
            webView = rootView.findViewById(R.id.webview);
            progressBar = rootView.findViewById(R.id.progress_webview);

            if (AppUtils.isDebug()) {
                // This setting is static, so it applies to every WebView in the process, and only
                // in debug builds.
                WebView.setWebContentsDebuggingEnabled(true);
            }

            final WebSettings webSettings = webView.getSettings();

            // Optionally use the app's own user agent for web content
            if (AppConfig.instance.getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
                webSettings.setUserAgentString(UserAgentUtils.getUserAgent(getContext()));
            }

            // JavaScript is always on, which runJavascript and the registered interface depend on.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            if (darkMode) {
                WebViewExtensionsKt.setupDarkmode(webView);
            }

            if (AppConfig.instance.getBoolean("WEBVIEW_CLEAR_CACHE_NEW_SCREEN", false)) {
                webView.clearCache(true);
            }

            webView.setWebChromeClient(chromeClient);
            // The client receives the start URL, the domain list and the external-browser flag.
            webView.setWebViewClient(new WebViewFragmentClient(this, requireContext(), callExternalBrowser, url, domainUrls));
            if (jsInterface != null) {
                // Page scripts see the bridge under the name WebViewInterface.
                webView.addJavascriptInterface(jsInterface, "WebViewInterface");
            }

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (trackingKey != null) {
            Webbug.trackScreen(requireActivity(), trackingKey);
        }
        if (firstResume) { // When fragment first time on screen load webView
            firstResume = false;
            // If loadUrlWithData ran before the view existed, the values it stored are the ones
            // used here; otherwise the bundle's post data is used with postFlag false.
            loadUrlWithData(postData, postFlag);
        }
    }

    public final void loadUrlWithData(final String postData, final boolean postFlag) {

        // The values are stored before the rootView check, so a call made before onCreateView is
        // replayed by the first onResume.
        this.postData = postData;
        this.postFlag = postFlag;

        if (rootView == null) {
            return;
        }

        // WebView and view methods must run on the UI thread, so the work is handed over to it.
        AppUtils.runOnUiThreadAndWait(() -> {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);

            // A non-empty url with post data is sent as a POST of the encoded bytes, and a
            // non-empty url without post data is loaded by GET. A null or empty url loads nothing
            // but still shows the bar at 0.
            if (url != null && url.length() > 0 && postData != null) {
                webView.postUrl(url, ByteArrayTools.codeStringToByteArray(postData));

            } else if (url != null && url.length() > 0) {
                webView.loadUrl(url);
            }
            pendingReload = postFlag;
        });
    }

    public final void runJavascript(String jsCommand) {

        // The javascript: scheme runs the command in the current page instead of navigating away.
        AppUtils.runOnUiThreadAndWait(() -> webView.loadUrl("javascript:" + jsCommand));
    }

    public boolean handleUrlOverride(String url) {

        // Returns false, so no URL is intercepted unless a subclass overrides this.
        return false;
    }

    public boolean shouldOverrideUrl(String url) {

        return handleUrlOverride(url);
    }

    @Override
    public boolean hasInternalBackStates() {
        // Uses the same condition as goBackIfPossible, so both agree on whether a back press is
        // consumed.
        return webView.canGoBack() && !pendingLoad;
    }

    public boolean goBackIfPossible() {
        if (webView.canGoBack() && !pendingLoad) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Reloads the page or restores post data if available
     */
    public void reloadPage() {
        // A pending load is cleared and replayed with the stored post data and flag; otherwise the
        // current page is reloaded as is.
        if (pendingLoad) {
            pendingLoad = false;
            loadUrlWithData(postData, postFlag);
            return;
        }
        webView.reload();
    }

    public final void reloadWebView() {
        // Unlike reloadPage, this ignores pendingLoad, is posted to the UI thread, and does
        // nothing while webView is still null.
        AppUtils.runOnUiThread(() -> {
            if (webView != null) {
                webView.reload();
            }
        });
    }

    /**
     * Bundle keys shared by the builder and onCreate; both sides must use the same key for an
     * argument to arrive.
     */
    private static final String KEY_URL = "de.talnolor.framework.WebViewScreen.URL";
    private static final String KEY_POST_DATA = "de.talnolor.framework.WebViewScreen.POST_DATA";
    private static final String KEY_EXTRA_TRACKING_KEY = "de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY";
    private static final String KEY_DOMAIN_URLS = "de.talnolor.framework.WebViewScreen.DOMAIN_URLS";
    private static final String KEY_CALL_EXTERNAL_BROWSER = "de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER";
    private static final String KEY_TITLE = "de.talnolor.framework.WebViewScreen.TITLE";
    private static final String KEY_SHOW_REFRESH_BUTTON = "de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON";
    private static final String KEY_ENABLE_DARK_MODE = "de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE";
    private static final String KEY_JS_INTERFACE = "de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE";


    /**
     * Options that are never set read back in onCreate as false for flags and null for strings.
     */
    public static final class WebViewScreenBuilder {

        public final Bundle bundle = new Bundle();

        public WebViewScreenBuilder(String url) {
            bundle.putString(KEY_URL, url);
        }

        public final WebViewScreenBuilder withTitle(final String title) {
            bundle.putString(KEY_TITLE, title);
            return this;
        }

        public final WebViewScreenBuilder withDarkMode() {
            bundle.putBoolean(KEY_ENABLE_DARK_MODE, true);
            return this;
        }

        public final WebViewScreenBuilder withExternalBrowser() {
            bundle.putBoolean(KEY_CALL_EXTERNAL_BROWSER, true);
            return this;
        }

        public final WebViewScreenBuilder withFaqTracking() {
            // A fixed tracking key, which onResume reports through Webbug on every resume.
            bundle.putString(KEY_EXTRA_TRACKING_KEY, "faq");
            return this;
        }

        public final WebViewScreenBuilder withRefreshButton() {
            bundle.putBoolean(KEY_SHOW_REFRESH_BUTTON, true);
            return this;
        }

        public final WebViewScreen build() {

            final WebViewScreen screen = new WebViewScreen();
            // onCreate calls requireArguments, so a screen built without this bundle fails there.
            screen.setArguments(bundle);
            return screen;
        }
    }
}
