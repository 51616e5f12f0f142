/*
 * Builds, from a list of messages, one line of inline icons and a joined accessibility
 * description. The constructor fills both at once. getItems exposes the icon resource ids rather
 * than the messages. buildSpannedText can be called again to rebuild all three from the current
 * items.
 */
package app.core;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;

import java.util.ArrayList;

public final class MessageListAdapter<T extends MessageList> extends FilteredListHolder<T> {

    public MessageListAdapter(Context context, MessageContainer container, T messages) {
        super(context, container, messages);
        // Field initializers run after super returns and before this line, so iconResIds already
        // exists here.
        buildSpannedText();
    }

    public SpannableStringBuilder titleText;
    public SpannableStringBuilder contentDescription;
    /**
     * Holds one entry per message, in message order, matching the icon spans in titleText.
     */
    public final ArrayList iconResIds = new ArrayList();

    @Override
    public final ArrayList getItems() {
        return iconResIds;
    }

    public final void buildSpannedText() {
        titleText = new SpannableStringBuilder();
        contentDescription = new SpannableStringBuilder();
        iconResIds.clear();
        for (int i = 0; i < items.size(); i++) {
            MessageEntry message = (MessageEntry) items.get(i);
            // Each message adds two characters: a plain space and a space carrying its icon span.
            // Three messages give six characters and three icons.
            titleText.append(" ");
            int iconResId = ImageUtils.getMessageIconResIdByType(context, message);
            titleText.append(" ", new ScalableImageSpan(context, iconResId), 33);
            iconResIds.add(iconResId);
            CharSequence messageContentDescription = MessagingUtils.getMessageContentDescription(
                    context,
                    message.getMessageStyleType(),
                    MessagingUtils.getMessageLongText(message),
                    false);
            // Empty descriptions are skipped. Each kept one ends with a semicolon, for example
            // "A;B;".
            if (!TextUtils.isEmpty(messageContentDescription)) {
                contentDescription.append(messageContentDescription);
                contentDescription.append(";");
            }
        }
    }
}
