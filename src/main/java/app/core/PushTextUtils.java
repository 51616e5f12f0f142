/*
 * Builds accessibility-style text for push notifications from string resources.
 * getPlatformDescription describes a departure or an arrival with its platform and a cancel note.
 * getPushDescription combines a title or channel lines with a messages note. splitCamelCase
 * inserts spaces into a string.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.Platform;
import de.talnolor.utils.StringUtils;

public final class PushTextUtils {
    public static String getPlatformDescription(Context context, JourneyWithLegs journeyWithLegs, CharSequence charSequence, boolean z) {
        Platform departurePlatform;
        StringBuilder sb = new StringBuilder();
        // A null journey gives an empty string.
        if (journeyWithLegs != null) {
            // Departure (z true) reads the departure platform of getToStop; arrival (z false)
            // reads the arrival platform of getFromStop.
            if (z) {
                departurePlatform = journeyWithLegs.getToStop().getDeparturePlatform();
            } else {
                departurePlatform = journeyWithLegs.getFromStop().getArrivalPlatform();
            }
            sb.append(context.getString(z ? R.string.haf_departure : R.string.haf_arrival));
            sb.append(" ");
            sb.append(charSequence);
            sb.append(" ");
            // Adds the cancel text only when the event being described is canceled: arrival at the
            // from stop, or departure at the to stop.
            sb.append(((z || !journeyWithLegs.getFromStop().isArrivalCanceled()) && (!z || !journeyWithLegs.getToStop().isDepartureCanceled())) ? "" : context.getString(R.string.haf_descr_conn_connection_canceled));
            sb.append(" ");
            // A missing platform adds nothing, leaving the separating spaces in place.
            sb.append(departurePlatform != null ? StringUtils.formatPlatformLong(context, departurePlatform, R.string.haf_share_platform_long) : "");
        }
        return sb.toString();
    }

    /**
     * New messages (newCount > 0) take precedence over existing ones (messageCount > 0); when
     * both are zero the note is empty. The news channel text leaves out title.
     */
    public static String getPushDescription(Context context, boolean isNewsChannel, int newCount, int messageCount, String title, String addressLine, String secondaryLine) {
        String messagesNote = "";
        if (newCount > 0) {
            StringBuilder createBuilder = StringBuilderFactory.createBuilder("");
            createBuilder.append(context.getString(R.string.haf_descr_push_new_messages_available));
            messagesNote = createBuilder.toString();
        } else if (messageCount > 0) {
            StringBuilder createBuilder2 = StringBuilderFactory.createBuilder("");
            createBuilder2.append(context.getString(R.string.haf_descr_push_messages_available));
            messagesNote = createBuilder2.toString();
        }
        if (!isNewsChannel) {
            return context.getString(R.string.haf_descr_push_connection_alert, title, addressLine, secondaryLine, messagesNote);
        }
        return context.getString(R.string.haf_descr_push_news_channel, addressLine, secondaryLine, messagesNote);
    }

    /**
     * Adds a space only between two adjacent uppercase letters. Example: "ABc" gives "A" then " B"
     * then "c", so "A Bc". Null and strings shorter than two characters come back unchanged.
     */
    public static String splitCamelCase(String str) {
        if (str != null && str.length() >= 2) {
            StringBuilder sb = new StringBuilder(str.substring(0, 1));
            for (int i = 1; i < str.length(); i++) {
                if (Character.isUpperCase(str.charAt(i)) && Character.isUpperCase(str.charAt(i - 1))) {
                    sb.append(" ");
                }
                sb.append(str.charAt(i));
            }
            return sb.toString();
        }
        return str;
    }
}
