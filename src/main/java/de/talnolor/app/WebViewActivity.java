/*
 * Shows a web page in a WebView, taking its address from the "url" query parameter of the intent's
 * data URI. A missing intent or an invalid URI produces a toast and closes the screen. It sets up
 * a closable toolbar with an optional title, enables JavaScript and can set a custom user agent
 * through AppConfig. File picker results are delivered to pending upload callbacks in
 * onActivityResult. It also acts as a registry of permission result listeners, passing each
 * permission result to all of them, and it registers with ActivityRegistry in onCreate and
 * unregisters in onDestroy.
 */
package de.talnolor.app;

import app.core.AppConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import com.google.android.material.snackbar.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.permission.FileChooserHelper;
import de.talnolor.app.permission.PermissionListenerRegistry;
import de.talnolor.app.permission.PermissionResultListener;
import de.talnolor.lifecycle.ActivityRegistry;
import de.talnolor.net.UserAgentProvider;
import de.talnolor.utils.DeviceUtils;
import de.talnolor.webkit.client.AppWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends AppCompatActivity implements PermissionListenerRegistry {

    ProgressBar progressBar;
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Upload callback for the multi-URI path on API 21 and up; it is set to null once a value has
     * been delivered, so it is answered at most once.
     */
    ValueCallback<Uri[]> uploadMessageArray;
    private ValueCallback<Uri> uploadMessage;
    FileChooserHelper fileChooserHelper;
    /**
     * Fallback result for the file picker when the returned intent carries no data string.
     */
    String cameraUrl;
    private int listenerId;
    final List<PermissionResultListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so posted listener removals run on the UI thread after the current
     * dispatch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_activity_webview);

        // Created first because onActivityResult consults it on every result.
        fileChooserHelper = new FileChooserHelper(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_webview);

        initToolbar();
        // initWebView must run before loadUrlFromIntent, since loading uses the webView field it
        // assigns.
        initWebView();
        loadUrlFromIntent();

        // The returned id is kept so onDestroy can unregister the same entry.
        listenerId = ActivityRegistry.getInstance(this).register();

        // Locks the screen to portrait when rotation is not allowed; otherwise the orientation is
        // left unchanged.
        if(!DeviceUtils.rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityRegistry.getInstance(this).unregister(listenerId);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // set actions
        toolbar.setNavigationIcon(R.drawable.haf_action_clear);
        toolbar.setNavigationContentDescription(R.string.haf_descr_close_action);

        // set title
        String title;
        // The title is applied only for a non-empty extra, so otherwise the toolbar keeps its
        // default title.
        if((title = getTitleExtra()) != null) {
            setToolbarTitle(title);
        }

        // Once the toolbar is the action bar, its navigation icon arrives in onOptionsItemSelected
        // as android.R.id.home, which closes the activity.
        setSupportActionBar(toolbar);
    }

    @Nullable final String getTitleExtra() {
        // Both a missing and an empty "title" extra give null.
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            return getIntent().getStringExtra("title");
        }
        return null;
    }

    private void setToolbarTitle(CharSequence title) {
        if(toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new AppWebChromeClient(this));
        webView.setWebViewClient(new AppWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The custom user agent is opt-in; when the key is absent, the WebView default is kept.
        if(AppConfig.getInstance().getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
            webSettings.setUserAgentString(UserAgentProvider.getUserAgent(this));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode is set only on API 21 and up.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    final void showStoragePermissionSnackbar() {
        // Below API 23 nothing is shown; there the storage prompt is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                R.string.haf_permission_external_storage_images_snackbar,
                Snackbar.LENGTH_SHORT);

            snackbar.setAction(
                R.string.haf_permission_external_storage_snackbar_action,
                new StoragePermissionActionListener(this));

            snackbar.show();
        }
    }

    final void showCameraPermissionSnackbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                R.string.haf_permission_camera_snackbar_photo,
                Snackbar.LENGTH_SHORT);

            snackbar.setAction(
                R.string.haf_permission_external_storage_snackbar_action,
                new CameraPermissionActionListener(this));

            snackbar.show();
        }
    }

    private void loadUrlFromIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            final Uri uri = intent.getData();
            // The URI needs the app's inter-app scheme from resources and the host "webview"; the
            // url parameter comes back already decoded, and if it is absent the error is the same
            // one an invalid URI gets.
            if (isValidUri(uri)) {
                String param = uri.getQueryParameter("url");
                if (param != null) {
                    String url = param;
                    webView.loadUrl(url);

                } else {
                    showErrorAndFinish(R.string.haf_error_url_invalid);
                }
            } else {
                showErrorAndFinish(R.string.haf_error_url_invalid);
            }


        } else {
            // A null intent gets a different message from a bad URI: missing rather than invalid.
            showErrorAndFinish(R.string.haf_error_url_missing);
        }
    }

    private boolean isValidUri(Uri uri) {
        return uri != null && getString(R.string.haf_inter_app_scheme).equals(uri.getScheme()) && "webview".equals(uri.getHost());
    }

    private void showErrorAndFinish(@StringRes int msgResId) {
        Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
        // The activity is closed right after the toast, so no page is loaded.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and only closes the activity once there is
        // nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When the helper cannot handle the result, both pending callbacks get null so the page
        // stops waiting, and both are cleared.
        if (!fileChooserHelper.canHandleResult()) {
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
            }
            uploadMessageArray = null;
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            // request code 1 is the file chooser
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                if (uploadMessageArray == null) {
                    return;
                }
                if (intent != null) {
                    // Preference order: the intent's data string, then cameraUrl; for example, a
                    // returned intent without a data string while cameraUrl is set delivers one
                    // URI parsed from cameraUrl.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (cameraUrl != null) {
                        results = new Uri[]{Uri.parse(cameraUrl)};
                    }
                } else if(cameraUrl != null) {
                    results = new Uri[]{Uri.parse(cameraUrl)};
                }
            }
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        } else if (requestCode == 1 && uploadMessage != null) {
            // Single-URI path below API 21: the intent's data only on RESULT_OK, otherwise null.
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void addPermissionResultListener(PermissionResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removePermissionResultListener(final PermissionResultListener listener) {
        // Posting the removal lets a listener remove itself from inside onPermissionResult without
        // changing the list while the loop below iterates it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every registered listener gets every result whatever the request code, so each listener
        // must filter by requestCode itself.
        for(PermissionResultListener listener : listeners) {
            listener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

}
