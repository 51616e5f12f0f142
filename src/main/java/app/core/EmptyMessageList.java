/*
 * Message list with no entries: a count of zero and null for any position.
 */
package app.core;

public class EmptyMessageList implements MessageList {
    @Override
    public final MessageEntry getMessage(int pos) {
        return null;
    }

    @Override
    public final int getMessageCount() {
        return 0;
    }
}
