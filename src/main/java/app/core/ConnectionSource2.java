package app.core;

import de.talnolor.data.TalnolorDataTypes;

import java.util.List;

/**
 * The connections of a search result by connection group, and the messages of each group.
 */
public interface ConnectionSource2 {

    MessageList getConnectionGroup(String groupId);

    List<TimestampedRef> getConnections(String groupId, TalnolorDataTypes.ConnectionSortType type);
}
