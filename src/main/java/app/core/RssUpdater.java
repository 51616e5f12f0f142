/*
 * Toggles the push subscription of one RSS channel, then stores the new push id locally.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.ErrorMessageFormatter;

public final class RssUpdater {
    public static CharSequence subscribeChannel(RssChannel rssChannel, Context context, boolean treatDisagreementAsAgreed) {
        String pushId;
        // Channels without a push id get registered, the others unregistered
        boolean subscribe = rssChannel.getPushId().length() == 0;
        HttpRequestTask httpRequestTask = new HttpRequestTask(context);
        // Both the connect and read timeouts are set to 5000 before any request.
        httpRequestTask.connectTimeout = 5000;
        httpRequestTask.readTimeout = 5000;
        try {
            if (subscribe) {
                pushId = PushManager.addRssFeed(context, httpRequestTask, PushRegistrationHandler.getInstance().getRegistrationId(context), UrlBuilder.resolveUrl(context, rssChannel.getUrl()), treatDisagreementAsAgreed);
            } else {
                PushManager.deleteSubscription(context, httpRequestTask, PushRegistrationHandler.getInstance().getUserId(context), rssChannel.getPushId());
                pushId = "";
            }
            // The local store is written only after the server call succeeds, so a StatusException
            // leaves the stored push id unchanged.
            try {
                RssRepository.getDao(RssRepository.getInstance()).updatePushId(rssChannel.getId(), pushId);
                // Null means success; any returned text is an error message for the user.
                return null;
            } catch (Exception unused) {
                // A store failure returns a message naming the channel, even though the server
                // side has already changed.
                return context.getString(R.string.haf_error_rss_store_error, rssChannel.getName());
            }
        } catch (StatusException e) {
            return ErrorMessageFormatter.formatErrorForOutput(context, e);
        }
    }
}
