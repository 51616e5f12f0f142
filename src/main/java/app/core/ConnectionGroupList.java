/*
 * Merges the connections of several result groups into one deduplicated list, ordered newest
 * timestamp first, and gathers each group's sections and messages. The constructor loads the
 * groups into a map ordered by the configuration's request ids and calls rebuild, which clears
 * every derived list and feeds each group through addGroup in that order. setSortType and
 * addFilter never change this instance: they copy it with the copy constructor, change the copy's
 * sort type or groups, and call rebuild on the copy. Group order matters, because the first group
 * to deliver a fare key keeps it.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.SpecificOrderingComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ConnectionGroupList extends ConnectionList implements TreeNode {

    /**
     * Supplies the group id order, the id passed to each source and the scrollable flag that gates
     * isAvailable and isSubscribed.
     */
    public final ConnectionGroupConfiguration configuration;

    /**
     * The SpecificOrderingComparator over the configuration's request ids sets the iteration order
     * here, so it decides which group wins a fare key that several groups share.
     */
    public final TreeMap<String, ResultItem> groupsById;

    /**
     * Holds one entry per fare key after deduplication in addGroup; getFilterCount and getFilterAt
     * read this list.
     */
    public final ArrayList<TimestampedRef> connections = new ArrayList<>();
    /**
     * Maps each fare key to the first group that delivered it; describeFilter answers from this
     * map.
     */
    public final HashMap<String, String> groupIdByStopId = new HashMap<>();
    /**
     * Unlike connections, this gets every connection of every group, duplicates included, followed
     * by that group's own message list.
     */
    public final ArrayList sections = new ArrayList<>();
    public final GroupMessages messages2 = new GroupMessages();

    /**
     * Exposes the groups' result items and message lists as tree children while reporting no
     * messages of its own.
     */
    public static final class GroupMessages implements TreeNode {
        public ArrayList messages = new ArrayList<>();
        @Override
        public List<? extends MessageList> getChildren() {
            return messages;
        }

        @Override
        public MessageEntry getMessage(int index) {
            return null;
        }

        @Override
        public int getMessageCount() {
            return 0;
        }
    }

    /**
     * Sorts in descending timestamp order because the arguments are swapped: with timestamps 5 and
     * 9, Long.compare(9, 5) is positive, so 9 comes first.
     */
    public static int compareByDuration(TimestampedRef timestampedRef, TimestampedRef t1) {
        return Long.compare(t1.timestamp, timestampedRef.timestamp);
    }

    public ConnectionGroupList(ConnectionRequestParams requestParams,
            ConnectionGroupConfiguration configuration,
            TalnolorDataTypes.ConnectionSortType sortType,
            Map<String, ResultItem> resultItems) {
        super(requestParams);
        this.configuration = configuration;
        // sortType must be set before rebuild, because addGroup passes it to each source.
        this.sortType = sortType;
        groupsById = new TreeMap<>(new SpecificOrderingComparator(
                configuration.getRequestIds()));
        groupsById.putAll(resultItems);
        // The fields initialised in their declarations are empty at this point, so rebuild fills
        // them for the first time.
        rebuild();
    }

    /**
     * Recomputes every derived list and flag from groupsById. Any change to groupsById or sortType
     * needs a call to this method before the list is read again.
     */
    public void rebuild() {
        connections.clear();
        groupIdByStopId.clear();
        sections.clear();
        messages.clear();
        // Assigns a new list rather than clearing the old one, so a list handed out earlier by
        // messages2.getChildren keeps its old contents.
        messages2.messages = new ArrayList<>();

        // Both flags start false and addGroup turns them on, so each ends up true only if at least
        // one group is available or subscribed.
        subscribed = false;
        sectionsEnabled = false;
        for (String id : groupsById.keySet()) {
            addGroup(id);
        }
        connections.sort(ConnectionGroupList::compareByDuration);
    }

    /**
     * Copies only the configuration, the sort type and the group map. The derived lists start
     * empty, so the callers here call rebuild on the copy.
     */
    public ConnectionGroupList(ConnectionGroupList list) {
        super(list);
        configuration = list.configuration;
        sortType = list.sortType;
        groupsById = new TreeMap<>(list.groupsById);
    }

    private void addSection(TimestampedRef timestampedRef) {
        sections.add(timestampedRef.ref);
    }

    /**
     * Adds one group's connections, sections and messages to the lists. An unknown id, or a group
     * without search options, adds nothing.
     */
    public void addGroup(String id) {
        ResultItem resultItem = groupsById.get(id);
        if (resultItem == null) {
            return;
        }
        if (!resultItem.isEnabled()) {
            // This runs before the source check, so a disabled group clears the flag even when it
            // then contributes nothing.
            subscriptionRequested = false;
        }
        ConnectionSource2 source = resultItem.getSearchOptions();
        if (source == null) {
            return;
        }
        // This local list shadows the connections field, so the loop below writes to
        // this.connections explicitly.
        List<TimestampedRef> connections = source.getConnections(configuration.getId(), sortType);
        for (TimestampedRef timestampedRef : connections) {
            String fareKey = timestampedRef.ref.getFareKey();
            // The first group to deliver a fare key keeps it, and later copies are skipped.
            // HashMap accepts a null key, so of all connections with a null fare key only the
            // first one is kept.
            if (!groupIdByStopId.containsKey(fareKey)) {
                this.connections.add(timestampedRef);
                groupIdByStopId.put(fareKey, id);
            }

        }
        if (resultItem.isAvailable()) {
            subscribed = true;
        }
        if (resultItem.isSubscribed()) {
            sectionsEnabled = true;
        }
        // The first group's tariff info becomes the region. After that, a group's tariff info
        // replaces it only when compareWithPrecision of the current region against that group's
        // dateTime is positive.
        if (region == null || (resultItem.getTariffInfo() != null && region.compareWithPrecision(resultItem.getTariffInfo().dateTime, true) > 0)) {
            region = resultItem.getTariffInfo();
        }
        messages2.messages.add(resultItem);
        // Uses the local list, so connections dropped as duplicates above still appear in
        // sections.
        connections.forEach(this::addSection);
        for (int msg = 0; msg < resultItem.getMessageCount(); msg++) {
            messages.add(resultItem.getMessage(msg));
        }
        MessageList connectionGroupMessages = source.getConnectionGroup(configuration.getId());
        messages2.messages.add(connectionGroupMessages);
        sections.add(connectionGroupMessages);
    }

    @Override
    public boolean hasOption(String id) {
        // A null id asks about the list as a whole; any other id asks about that single group, and
        // an unknown id yields false.
        if (id == null) {
            return isAvailable() || isSubscribed();
        }
        ResultItem resultItem = groupsById.get(id);
        return resultItem != null &&
                (resultItem.isAvailable() || resultItem.isSubscribed());
    }

    @Override
    public ResultItem setSortType(TalnolorDataTypes.ConnectionSortType sortType) {
        // Returning this for an unchanged sort type avoids a copy and a rebuild.
        if (this.sortType == sortType) {
            return this;
        }
        ConnectionGroupList copy = new ConnectionGroupList(this);
        copy.sortType = sortType;
        copy.rebuild();
        return copy;
    }

    @Override
    public ResultItem addFilter(Connection connection) {
        ResultItem resultItem;
        boolean changed = false;
        HashMap<String, ResultItem> newSources = new HashMap<>();
        for (Map.Entry<String, ResultItem> source : groupsById.entrySet()) {
            // Each group filters itself: null drops the group, the same instance means no change,
            // and a new instance means the group changed.
            ResultItem filteredSource = source.getValue().addFilter(connection);
            if (filteredSource != null) {
                if (filteredSource != source.getValue()) {
                    changed = true;
                }
                newSources.put(source.getKey(), filteredSource);
            }
        }

        // Returns null when every group filtered to null, and this when no group changed.
        // Otherwise it returns a rebuilt copy in which the changed groups replace their old
        // entries.
        if (newSources.isEmpty()) {
            resultItem = null;
        } else if (!changed) {
            resultItem = this;
        } else {
            ConnectionGroupList copy = new ConnectionGroupList(this);
            copy.groupsById.putAll(newSources);
            copy.rebuild();
            resultItem = copy;
        }
        return resultItem;
    }

    @Override
    public int getFilterCount() {
        return connections.size();
    }

    /**
     * Debug builds only: each fare key is listed once.
     */
    public void debugCheck() {
        if (groupIdByStopId.size() != connections.size()) {
            throw new IllegalStateException("duplicate connections in group " + configuration.getId());
        }
    }

    @Override
    public Connection getFilterAt(int index) {
        return connections.get(index).ref;
    }

    @Override
    public String describeFilter(Connection filter) {
        // Returns the id of the group that first delivered this connection's fare key, or null
        // when that key is not in the map.
        return groupIdByStopId.get(filter.getFareKey());
    }

    @Override
    public List<? extends MessageList> getChildren() {
        return sections;
    }

    public MessageList getGroupMessages() {
        return messages2;
    }

    @Override
    public boolean isAvailable() {
        // Needs at least one available group and a scrollable configuration.
        return subscribed && configuration.isScrollable();
    }

    @Override
    public boolean isLoading() {
        // Only a configuration with exactly one request id passes the parent's loading state
        // through; with several request ids the list never reports loading.
        if (configuration.getRequestIds().size() == 1) {
            return super.isLoading();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSubscribed() {
        return sectionsEnabled && configuration.isScrollable();
    }
}
