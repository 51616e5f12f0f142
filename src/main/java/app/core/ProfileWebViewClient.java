/*
 * Web view client that first lets the base class finish handling a loaded page, then hides the
 * height-profile progress indicator found inside the given ProductLineView.
 */
package app.core;

import android.content.Context;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.utils.ViewUtils;

public final class ProfileWebViewClient extends PinnedWebViewClient
{
    public final ProductLineView productLineView;

    public ProfileWebViewClient(final ProductLineView productLineView, final Context context) {
        super(context);
        this.productLineView = productLineView;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        ViewUtils.setVisible(this.productLineView.findViewById(R.id.progress_height_profile), false);
    }
}
