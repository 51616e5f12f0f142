/*
 * Reacts to a push toggle in a line web view page. Turning it on records the user's push agreement
 * and saves subscriptions for the channel id and key asynchronously. Turning it off runs page
 * JavaScript marking that channel inactive, and a cancel does nothing.
 */
package app.core;

import android.net.Uri;

public final class PushToggleCallback implements CancelableListener {
    public final LineWebViewScreen host;
    public final String channelId;
    public final String channelKey;

    public PushToggleCallback(LineWebViewScreen host, String channelId, String channelKey) {
        this.host = host;
        this.channelId = channelId;
        this.channelKey = channelKey;
    }

    @Override
    public void onStateChanged(boolean checked, int checkStateSource) {
        if (checked) {
            C2dmPreferences.setUserAgreement(this.host.getContext(), true);
            this.host.pushManager.saveAbosAsync(this.channelId, this.channelKey);
        }
        if (!checked) {
            WebViewScreen webViewScreen = this.host;
            StringBuilder createBuilder = StringBuilderFactory.createBuilder("RTWidget.setPushInactive(\"");
            // Uri.encode percent-encodes quotes and other reserved characters, so the id cannot
            // end the JavaScript string literal early.
            createBuilder.append(Uri.encode(this.channelId));
            createBuilder.append("\");");
            webViewScreen.runJavascript(createBuilder.toString());
        }
    }

    @Override
    public void onCancel() {
    }
}
