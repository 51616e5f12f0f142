/*
 * Shows a web page, taken from the intent's data URI, in a WebView under a toolbar with a progress
 * bar. onCreate inflates the layout and takes the toolbar title from a "title" extra. It then
 * installs a chrome client whose callbacks update the title and progress, and configures the
 * WebView settings. Next it validates the URI and either loads the target URL or shows an error
 * toast and finishes. Finally it binds the location service, and onDestroy releases that binding
 * with the stored token. Back navigation walks the page history before leaving the activity.
 */
package app.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

public final class WebViewActivity extends AppCompatActivity {
    public FileChooserChromeClient chromeClient;
    /**
     * Token returned by bind in onCreate and handed back to release in onDestroy.
     */
    public int locationToken;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public WebView webView;

    public final void setToolbarTitle(CharSequence title) {
        Toolbar currentToolbar = this.toolbar;
        if (currentToolbar != null) {
            currentToolbar.setTitle(title);
        }
    }

    @Override
    public final void onBackPressed() {
        WebView currentWebView = this.webView;
        // Goes back a page while the WebView has history and leaves the activity only when there
        // is none.
        if (currentWebView == null || !currentWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            currentWebView.goBack();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.haf_activity_webview);
        this.progressBar = findViewById(R.id.progress_webview);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.haf_action_clear);
        this.toolbar.setNavigationContentDescription(R.string.haf_descr_close_action);
        String title = null;
        // An empty title extra counts as absent, which lets page titles reach the toolbar through
        // reportTitle.
        if (!(getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("title")))) {
            title = getIntent().getStringExtra("title");
        }
        if (title != null) {
            setToolbarTitle(title);
        }
        setSupportActionBar(this.toolbar);
        this.chromeClient = new FileChooserChromeClient(this, new FileChooserChromeClient.Callback() {
            @Override
            public final void reportTitle(String pageTitle) {
                String titleExtra = null;
                if (!(WebViewActivity.this.getIntent() == null || TextUtils.isEmpty(WebViewActivity.this.getIntent().getStringExtra("title")))) {
                    titleExtra = WebViewActivity.this.getIntent().getStringExtra("title");
                }
                // A title passed with the intent takes precedence over the page title
                if (titleExtra == null) {
                    WebViewActivity.this.setToolbarTitle(pageTitle);
                }
            }

            @Override
            public final void reportProgress(int progress) {
                if (WebViewActivity.this.progressBar != null) {
                    // For example, progress 0 shows an indeterminate bar, 40 shows a determinate
                    // bar at 40, and 100 hides it.
                    ViewUtils.setVisible(WebViewActivity.this.progressBar, progress != 100);
                    WebViewActivity.this.progressBar.setIndeterminate(progress == 0);
                    WebViewActivity.this.progressBar.setProgress(progress);
                }
            }
        });
        this.webView = findViewById(R.id.webview);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setWebViewClient(new PinnedWebViewClient(this));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The user agent is replaced only when the config flag is set; it defaults to false.
        if (MainConfig.getInstance().getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
            settings.setUserAgentString(UserAgentUtils.getUserAgent(this));
        }
        settings.setMixedContentMode(2);
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // An invalid URI and a URI with no target URL both show the invalid-URL toast; a
            // missing intent shows the missing-URL message instead.
            if (WebContentUtils.isUriValid(this, data)) {
                String targetUrl = WebContentUtils.getTargetUrl(data);
                if (targetUrl != null) {
                    this.webView.loadUrl(targetUrl);
                } else {
                    UiUtils.showToast(this, R.string.haf_error_url_invalid);
                    // finish does not return from onCreate, so the location service is still bound
                    // below, and onDestroy releases it.
                    finish();
                }
            } else {
                UiUtils.showToast(this, R.string.haf_error_url_invalid);
                finish();
            }
        } else {
            UiUtils.showToast(this, R.string.haf_error_url_missing);
            finish();
        }
        this.locationToken = LocationServiceFactory.getLocationService(this).bind();
        AppUtils.configureRotation(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocationServiceFactory.getLocationService(this).release(this.locationToken);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here; it closes the activity instead of stepping back
        // through the page history.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
