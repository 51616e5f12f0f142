package app.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract adapter class that lists Messages from a {@link MessageListProvider} and converts them to views.
 */
public abstract class JourneyListAdapter<T extends MessageList> extends AbstractMessageHolder<T> {

    /**
     * reload() replaces this list wholesale. Reads and reloads share the adapter's lock.
     */
    public List<MessageEntry> items = new ArrayList<>();
    public ItemLoader loader;

    public JourneyListAdapter(Context context, MessageList JourneyInformation, MessageListProvider provider) {
        super(context, (T) JourneyInformation);
        loader = provider;
    }

    @Override
    public final synchronized int getCount() {
        return items.size();
    }

    /**
     * Reload all items in this adapter
     */
    public final synchronized void reload() {

        // load Messages
        List<MessageEntry> list = loader.load(provider);

        // store messages for list view
        items = list;
        // reload assumes this is a ViewListAdapter. Any other subclass fails here with
        // ClassCastException.
        ViewListAdapter<?> adapter = (ViewListAdapter<?>) this;

        // nest all messages hierarchically
        if (adapter.dataProvider != null) {
            new MessageListProcessor(adapter.dataProvider).nestMessages(list);
        }

        // remove hidden messages unless they are levels
        Iterator<MessageEntry> it = list.iterator();
        // items and list are the same object, so removing through the iterator also shrinks items.
        while (it.hasNext()) {
            MessageEntry message = it.next();
            if (message.hidden && (adapter.dataProvider == null || adapter.dataProvider.findMatchingTag(message).type != 5)) {
                it.remove();
            }
        }

        // rebuild the views for the loaded messages
        ArrayList<View> views = adapter.views;
        // The old view list is emptied before it is replaced, so any holder of the old reference
        // sees no views.
        if (views != null) {
            views.clear();
        }
        adapter.views = new ArrayList<>();
        // Without both providers, views stays empty even though items is filled.
        if (adapter.dataProvider != null && adapter.provider != null) {
            MessageViewFactory builder = new MessageViewFactory(adapter.context, adapter.scrolling);
            for (int i = 0; i < adapter.items.size(); i++) {
                MessageEntry message = adapter.items.get(i);
                MessageTag tag = adapter.dataProvider.findMatchingTag(message);
                View view = builder.createTaggedView(message, tag, adapter.headerInfo);
                // A view is clickable only in interactive mode, and only for tag type 4 or an
                // ActionMessage.
                view.setClickable(adapter.scrolling && (tag.type == 4 || message instanceof ActionMessage));
                adapter.views.add(view);
            }
        }
    }

    /**
     * Backend interface for data retrieval
     */
    public interface ItemLoader {

        /**
         * Loads all {@link MessageEntry}s from the given message list
         *
         * @param provider the message list
         * @return Array List of Messages
         */
        ArrayList<MessageEntry> load(MessageList provider);

    }

}
