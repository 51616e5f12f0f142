/*
 * Hosts a WebView flyout page that loads its URL on bind and resets to a blank page on unbind,
 * showing a progress view while real content loads. Pages can resize the WebView through a
 * JavaScript bridge, and the client toggles the progress view from page start and finish events.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import de.talnolor.android.R
import de.talnolor.utils.dpToPx
class FlyoutWebViewHolder(private val context: Context, val contentUrl: String) : ViewHolderBase(View.inflate(context, R.layout.haf_flyout_webview, null)) {

    private val webView: WebView?
    private val progressView: View?

    init {
        val flyoutWebView = view.findViewById<WebView>(R.id.flyout_webview)
        with(flyoutWebView!!) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = FlyoutWebClient()
            // Starting on the blank page keeps the view empty until onBind; the client ignores
            // blank loads, so the progress view is untouched here.
            loadUrl("about:blank")
            addJavascriptInterface(WebViewBridge(), "WebViewInterface")
        }
        webView = flyoutWebView
        progressView = view.findViewById(R.id.flyout_progress_webview)
    }

    override fun onBind() {
        webView?.loadUrl(contentUrl)
    }

    override fun onUnbind() {
        // Loading the blank page on unbind drops the previous content without toggling the
        // progress view.
        webView?.loadUrl("about:blank")
    }

    inner class WebViewBridge : WebViewDataBase() {

        @JavascriptInterface
        override fun changeWebviewHeight(height: Int) {
            // Called from page script off the UI thread; the dp height is converted to pixels, and
            // the layout change is posted to the UI thread only when it differs from the current
            // height.
            val currentHeight = webView!!.layoutParams.height
            val updatedHeight = context.dpToPx(height.toFloat())
            if(currentHeight != updatedHeight) {
                de.talnolor.utils.runOnUiThread { setWebViewHeight(updatedHeight) }
            }
        }

        private fun setWebViewHeight(height: Int) {
            webView!!.layoutParams.height = height
            // The inherited callback, if set, runs only after a real height change has been
            // stored.
            callback?.invoke()
        }
    }

    inner class FlyoutWebClient : PinnedWebViewClient(context, true, contentUrl, null) {
        override fun onPageFinished(view: WebView?, url: String?) {
            if (url != "about:blank") {
                progressView?.visibility = View.GONE
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (url != "about:blank") {
                progressView?.visibility = View.VISIBLE
            }
        }
    }
}
