/*
 * Connects a web view's loading callbacks to the WebViewScreen that owns it, writing directly into
 * its progress bar and its pendingReload and pendingLoad flags. A page start shows an
 * indeterminate progress bar and a page finish hides it. URL handling is offered to the screen
 * before the superclass, PDF resources go to AppUtils.viewUrl, and load errors mark the screen for
 * a later load.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import de.talnolor.utils.AppUtils;

public final class WebViewFragmentClient extends PinnedWebViewClient {

    public final WebViewScreen fragment;

    public WebViewFragmentClient(
            WebViewScreen fragment,
            Context context,
            boolean useWithoutIntent,
            String host,
            String[] restrictPathTo
    ) {
        super(context, useWithoutIntent, host, restrictPathTo);
        this.fragment = fragment;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Listeners hear of history changes only while the fragment is added. Otherwise only the
        // superclass runs.
        if (fragment.isAdded()) {
            for (ActionListener listener : fragment.getViewNavigator().getNavigationListener()) {
                listener.onAction();
            }
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        fragment.progressBar.setVisibility(View.GONE);
        // After a reload, history is cleared once the new page finishes, so back navigation cannot
        // return to pages from before it. Resetting the flag lets later pages keep their history.
        if (fragment.pendingReload) {
            fragment.webView.clearHistory();
            fragment.pendingReload = false;
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        fragment.progressBar.setIndeterminate(true);
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (fragment.shouldOverrideUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Matched on the exact suffix: doc.pdf is opened outside the web view, while doc.PDF or
        // doc.pdf?x=1 loads as usual.
        if (url.endsWith(".pdf")) {
            AppUtils.viewUrl(fragment.requireContext(), url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older error callback shows the error itself. The request-based callback below
        // leaves that to the superclass. Both set pendingLoad.
        showError(view, description);
        fragment.pendingLoad = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {

        super.onReceivedError(view, request, error);
        fragment.pendingLoad = true;
    }
}
