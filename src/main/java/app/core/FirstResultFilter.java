package app.core;

import java.util.ArrayList;

/**
 * Returns a new list holding only the first message, or an empty list when there is none.
 */
public final class FirstResultFilter extends MessageListProvider {
    public FirstResultFilter(MessageContainer messageContainer) {
        super(messageContainer);
    }

    @Override // app.core.MessageListProvider
    public final synchronized ArrayList load(MessageList tripEntry) {
        ArrayList<MessageEntry> load;
        ArrayList<MessageEntry> arrayList;
        load = super.load(tripEntry);
        arrayList = new ArrayList<>();
        if (!load.isEmpty()) {
            arrayList.add(load.get(0));
        }
        return arrayList;
    }
}
