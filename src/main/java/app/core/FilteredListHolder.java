/*
 * Holds a context and a list of message entries that the nested filter loads once, in the
 * constructor, and that is not reloaded here. The filter takes what the parent provider loads,
 * then removes each entry for which the store finds a tag whose type is not 1. Entries with no
 * matching tag stay in the list.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides a list of message entries, filtered once on creation against the given {@link MessageContainer}.
 */
public abstract class FilteredListHolder<T extends MessageList>
{
    public final Context context;
    public final ArrayList<MessageEntry> items;

    public FilteredListHolder(Context context, MessageContainer messageContainer, T messageList)
    {
        this.context = context;
        this.items = new FilteringListFilter(messageContainer).load(messageList);
    }

    public abstract ArrayList<?> getItems();

    public static final class FilteringListFilter extends MessageListProvider
    {
        public FilteringListFilter(MessageContainer messageContainer)
        {
            super(messageContainer);
        }

        @Override
        public synchronized ArrayList<MessageEntry> load(MessageList messageList)
        {
            ArrayList<MessageEntry> list = super.load(messageList);
            // Without a store or a list there is nothing to match against, so the parent result is
            // returned unfiltered.
            if (messageStore == null || messageList == null)
            {
                return list;
            }
            // drop entries whose matching tag has a status other than 1
            Iterator<MessageEntry> iterator = list.iterator();
            while (iterator.hasNext())
            {
                MessageEntry msg = iterator.next();
                MessageTag msgTag = messageStore.findMatchingTag(msg);
                // A null tag keeps the entry; only a found tag of another type removes it, through
                // the iterator so the loop stays valid.
                if (msgTag != null && msgTag.type != 1)
                {
                    iterator.remove();
                }
            }
            return list;
        }
    }
}
