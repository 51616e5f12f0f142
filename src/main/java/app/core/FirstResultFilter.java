/*
 * Narrows the message list loaded by the parent provider to at most its first entry.
 */
package app.core;

import java.util.ArrayList;

public final class FirstResultFilter extends MessageListProvider {
    public FirstResultFilter(MessageContainer messageContainer) {
        super(messageContainer);
    }

    @Override // app.core.MessageListProvider
    public final synchronized ArrayList load(MessageList messageList) {
        ArrayList<MessageEntry> messages;
        ArrayList<MessageEntry> first;
        messages = super.load(messageList);
        first = new ArrayList<>();
        if (!messages.isEmpty()) {
            first.add(messages.get(0));
        }
        return first;
    }
}
