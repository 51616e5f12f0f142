/*
 * Builds an alert dialog themed with ThemeOverlay whose only content is a WebView loading the
 * what's-new URL from AppConfig. The WebView serves /assets/ paths from the app assets, ignores
 * load errors, and dismisses the dialog when the page navigates to the skip URL. The dialog is
 * created in the constructor; callers show it through getDialog and can attach a dismiss listener.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebViewAssetLoader;

import de.talnolor.android.R;
import de.talnolor.utils.extension.WebViewExtensionsKt;

/**
 * Dialog that shows a web page explaining what's
 * new in the newer versions of the app.
 */
public final class WhatsNewDialog {

    public final Activity activity;
    public final AlertDialog dialog;

    public WhatsNewDialog(Activity activity) {
        this.activity = activity;
        // activity must be set first because createContentView inflates and wires the WebView with
        // it.
        dialog = new AlertDialog.Builder(activity, android.R.style.ThemeOverlay)
                .setView(createContentView())
                .create();
    }

    public static boolean isSkipUrl(WhatsNewDialog whatsNewDialog, String url) {
        return "whatsnew://skip".equals(url);
    }

    public final AlertDialog getDialog() {
        return dialog;
    }

    public static AlertDialog getAlertDialog(WhatsNewDialog whatsNewDialog) {
        return whatsNewDialog.dialog;
    }

    public final ViewGroup createContentView() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.haf_dialog_whats_new, null);

        WebView videoView = contentView.findViewById(R.id.webview_whats_new);
        WebViewExtensionsKt.setupDarkmode(videoView);

        // Requests under /assets/ are answered from the app's asset folder; other requests fall
        // through to PinnedWebViewClient.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(activity))
                .build();

        videoView.setWebViewClient(new PinnedWebViewClient(activity) {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView wv, WebResourceRequest req) {
                WebResourceResponse resp = assetLoader.shouldInterceptRequest(req.getUrl());
                if (resp == null)
                    return super.shouldInterceptRequest(wv, req);
                else
                    return resp;
            }

            // Load errors are ignored in both the old and the request-based callback.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Do nothing.
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Do nothing.
            }

            // Both shouldOverrideUrlLoading overloads are overridden because older Android
            // versions call only the string one; returning true keeps the WebView from loading the
            // skip URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSkipUrl(WhatsNewDialog.this, url)) {
                    getAlertDialog(WhatsNewDialog.this).dismiss();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (isSkipUrl(WhatsNewDialog.this, url)) {
                    getAlertDialog(WhatsNewDialog.this).dismiss();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        WebSettings settings = videoView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        // The page loads while the dialog is built, before it is shown.
        videoView.loadUrl(AppConfig.getInstance().getWhatsNewUrl());
        return contentView;
    }

    /**
     * Replaces any dismiss listener; it also fires when the skip link closes the dialog.
     */
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
