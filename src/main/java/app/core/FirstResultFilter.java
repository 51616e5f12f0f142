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
    public final synchronized ArrayList load(TripEntry tripEntry) {
        ArrayList<Message2> load;
        ArrayList<Message2> arrayList;
        load = super.load(tripEntry);
        arrayList = new ArrayList<>();
        if (!load.isEmpty()) {
            arrayList.add(load.get(0));
        }
        return arrayList;
    }
}
