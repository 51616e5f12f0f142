/*
 * Collects every message under a message list tree and orders them for display. load walks the
 * tree breadth-first and gathers distinct copies of the messages. It sorts each message by the
 * type of its matching tag in the store: one kind goes into a single disruption group, another
 * into a single accessibility group, and the rest stay standalone. Messages without a tag are
 * dropped. The groups' contents and the top-level result are then sorted with MessageComparator,
 * which orders by priority, then by tag position.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessageListProvider implements JourneyListAdapter.ItemLoader {

    public MessageContainer messageStore;
    public final MessageComparator comparator;

    public MessageListProvider(MessageContainer store) {
        this.messageStore = store;
        this.comparator = new MessageComparator(store);
    }

    @Override
    public synchronized ArrayList load(MessageList container) {
        ArrayList result = new ArrayList();
        // A missing store or container gives an empty list, not null.
        if (messageStore == null || container == null) {
            return result;
        }
        ArrayList messages = new ArrayList();
        // Breadth-first: messages nearer the root are gathered before those in child nodes.
        ArrayDeque queue = new ArrayDeque(128);
        queue.add(container);
        while (!queue.isEmpty()) {
            MessageList node = (MessageList) queue.poll();
            if (node != null) {
                for (int i = 0; i < node.getMessageCount(); i++) {
                    if (node.getMessage(i) != null) {
                        MessageEntry newMsg = MessageEntry.Companion.copy(node.getMessage(i));
                        // Duplicates are found with equals on the copies, so the first copy of an
                        // equal message wins.
                        if (!messages.contains(newMsg)) {
                            messages.add(newMsg);
                        }
                    }
                }
                if (node instanceof TreeNode) {
                    queue.addAll(((TreeNode) node).getChildren());
                }
            }
        }
        CompositeMessageFilter disruptions = new CompositeMessageFilter();
        CompositeMessageFilter accessibility = new CompositeMessageFilter();
        accessibility.type = "attr_info";
        int disruptionCount = 0;
        int accessibilityCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            MessageEntry currentMessage = (MessageEntry) messages.get(i);
            MessageTag messageTag = messageStore.findMatchingTag(currentMessage);
            // Messages with no matching tag in the store never reach the result.
            if (messageTag != null) {
                if (IntArrays.isEqualNonNull(2, messageTag.type)) {
                    disruptionCount++;
                    // A group is added to the result only with its first member, so an empty group
                    // never appears.
                    if (disruptionCount == 1) {
                        result.add(disruptions);
                    }
                    disruptions.filters.add(currentMessage);
                } else if (IntArrays.isEqualNonNull(7, messageTag.type)) {
                    accessibilityCount++;
                    if (accessibilityCount == 1) {
                        result.add(accessibility);
                    }
                    accessibility.filters.add(currentMessage);
                } else {
                    result.add(currentMessage);
                }
            }
        }
        ArrayList filters = disruptions.filters;
        if (filters != null) {
            // Each group's members are sorted on their own before the top level is sorted.
            Collections.sort(filters, comparator);
        }
        ArrayList filters2 = accessibility.filters;
        if (filters2 != null) {
            Collections.sort(filters2, comparator);
        }
        Collections.sort(result, comparator);
        return result;
    }

    public static final class MessageComparator implements Comparator<MessageEntry> {

        public final MessageContainer store;

        public MessageComparator(MessageContainer messageContainer) {
            this.store = messageContainer;
        }

        @Override
        public final int compare(MessageEntry messageEntry, MessageEntry messageEntry2) {
            // A lower priority value sorts first: priorities 3 and 5 give -2, so the first entry
            // goes before the second.
            int diff = messageEntry.getPriority() - messageEntry2.getPriority();
            if (diff != 0) {
                return diff;
            }
            MessageContainer container = store;
            ArrayList list = container.tags;
            // Ties go by the position of each message's tag in the store's tag list. A message
            // with no tag gets -1 and so sorts ahead of tagged ones.
            return list.indexOf(container.findMatchingTag(messageEntry)) - list.indexOf(store.findMatchingTag(messageEntry2));
        }
    }
}
