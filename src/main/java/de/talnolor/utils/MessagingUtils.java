/*
 * Produces message texts for the various display slots and accessibility descriptions, and holds a
 * lifecycle-bound singleton that turns a message's external content into tariff entries. Long text
 * prefers the message text over its lead, short text does the reverse, and both replace null with
 * an empty string. TariffHandler.init must run before getTariffLink can return anything, and the
 * handler drops itself when its owner is destroyed.
 */
package de.talnolor.utils;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;

import app.core.Connection;
import app.core.MessageEntry;
import app.core.TariffEntryFactory;

public final class MessagingUtils {

    /**
     * Returns the given text of the message unchanged.
     *
     * @param message A message
     * @param message2 A text of the message
     * @return The given text
     */
    public static String getReferencedText(MessageEntry message, String message2) {
        // provide implementation to use different linked paragraphs from the message text
        return message2;
    }

    public static CharSequence getMessageContentDescription(Context context, TalnolorDataTypes.MessageStyleType style, String content, boolean clickable) {
        // The style picks a description string resource, with null and unlisted styles using the
        // default one. That description and the content fill the clickable or plain format string,
        // and the result is linkified as HTML.
        return WebContentUtils.linkifyHtml(context, context.getString(clickable ? R.string.haf_descr_messaging_clickable : R.string.haf_descr_messaging, context.getString(style == null ? R.string.haf_descr_messaging_default :
                switch (style) {
                    case CRITICAL -> R.string.haf_descr_messaging_critical;
                    case INFO -> R.string.haf_descr_messaging_info;
                    case ANNOUNCEMENT -> R.string.haf_descr_messaging_announcement;
                    default -> R.string.haf_descr_messaging_default;
                }), content), true);
    }

    public static String getMessageFullText(MessageEntry message) {
        // Head and long text are always joined by one space, so a message without a head yields
        // text with a leading space.
        return String.format("%s %s", TalnolorTextUtils.nullToEmpty(message.getHead()), TalnolorTextUtils.nullToEmpty(getMessageLongText(message)));
    }

    public static String getMessageHeadForIconTag(MessageEntry message) {
        // No head is supplied for the icon tag.
        return null;
    }

    public static String getMessageHeadForLongTag(MessageEntry message) {
        return getReferencedText(message, message.getHead());
    }

    public static String getMessageHeadForShortTag(MessageEntry message) {
        return getReferencedText(message, message.getHead());
    }

    public static String getMessageHeadForTitleTag(MessageEntry message) {
        return getReferencedText(message, message.getHead());
    }

    public static String getMessageLongForAttributeTag(MessageEntry message) {
        return getMessageLongText(message);
    }

    public static String getMessageLongForLongTag(MessageEntry message) {
        return getMessageLongText(message);
    }

    public static String getMessageLongText(MessageEntry message) {
        // Falls back to the lead when the text is null, and to an empty string when both are null.
        return TalnolorTextUtils.nullToEmpty(message.getText() != null ? message.getText() : message.getLead());
    }

    public static String getMessageShortForShortTag(MessageEntry message) {
        return getMessageShortText(message);
    }

    public static String getMessageShortText(MessageEntry message) {
        return TalnolorTextUtils.nullToEmpty(message.getLead() != null ? message.getLead() : message.getText());
    }

    public static String getMessageTeaserText(MessageEntry message) {
        // Joined like getMessageFullText, but with the short text, so the lead is preferred here.
        return String.format("%s %s", TalnolorTextUtils.nullToEmpty(message.getHead()), TalnolorTextUtils.nullToEmpty(getMessageShortText(message)));
    }

    public static class TariffHandler implements DefaultLifecycleObserver {

        public static TariffHandler instance;

        public LifecycleOwner owner;

        public TariffEntryFactory tariffLinkProvider;

        public TariffHandler(LifecycleOwner owner, TariffEntryFactory tariffLinkProvider) {
            this.owner = owner;
            this.tariffLinkProvider = tariffLinkProvider;
        }

        public static TariffEntryFactory.TariffEntry getTariffLink(MessageEntry message, Connection connection) {
            // Returns null while no handler is registered, while it has no provider, or after its
            // owner was destroyed.
            return instance != null && instance.tariffLinkProvider != null ? instance.tariffLinkProvider.createTariffEntry(message.getExternalContent(), connection) : null;
        }

        public static void init(LifecycleOwner owner, TariffEntryFactory tariffLinkProvider) {
            // Re-initialising detaches the previous handler from its owner's lifecycle, so only
            // the newest handler reacts to destroy events.
            if (instance != null) {
                instance.owner.getLifecycle().removeObserver(instance);
            }
            instance = new TariffHandler(owner, tariffLinkProvider);
            owner.getLifecycle().addObserver(instance);
        }

        @Override
        public void onDestroy(LifecycleOwner ownerIn) {
            // Destroy callbacks from any other lifecycle are ignored. Clearing the fields and the
            // static instance releases the owner and makes getTariffLink return null afterwards.
            if (owner == ownerIn) {
                owner.getLifecycle().removeObserver(this);
                owner = null;
                tariffLinkProvider = null;
                instance = null;
            }
        }
    }
}
