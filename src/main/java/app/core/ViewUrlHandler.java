/*
 * Opens a URL through the app's view-URL helper and returns false for null; bind and unbind do
 * nothing.
 */
package app.core;

import android.content.Context;

import de.talnolor.utils.AppUtils;

public final class ViewUrlHandler implements ConsentHandler {
    @Override
    public final boolean openUrl(Context ctx, final String urlString) {
        return urlString != null && AppUtils.viewUrl(ctx, urlString);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void unbind() {
    }
}
