/*
 * Merges trip-search responses into one connection list keyed by each connection's fareKey, so a
 * later page replaces an earlier copy instead of adding a duplicate. applyResult walks each
 * generic trip-search service result and stores its connections, its per-group scores by sort type
 * and its per-group messages. It then rebuilds the visible list from the fareKey map and re-sorts
 * it. withResult, setSortType and addFilter make their changes on a copy made by the copy
 * constructor, never on the receiver. The nested groupSource reads the same maps to answer
 * per-group queries.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip
import java.util.EnumMap

class ConnectionSearchResult(
    requestParams: ConnectionRequestParams,
    connections: List<Connection>,
    messages: List<MessageEntry>,
    sectionsEnabled: Boolean,
    subscribed: Boolean,
    region: CalendarTime?,
    subscriptionInfo: TripInfoSource?,
    sortType: ConnectionSortType?
) : ConnectionList(requestParams, connections, messages, sectionsEnabled, subscribed, region, false, subscriptionInfo, sortType), TreeNode {
    /**
     * A later connection with the same fareKey replaces the stored one, except that an entry with
     * id MASTERCON-0 is kept when the newcomer is not a master connection.
     */
    internal val connectionsByChecksum: MutableMap<String, Connection> = HashMap()
    /**
     * Layout is group id, then sort type, then fareKey, then score; a score whose fareKey has no
     * connection in connectionsByChecksum is dropped by getConnections.
     */
    internal val scoresByGroup: MutableMap<String, MutableMap<ConnectionSortType, MutableMap<String, Long>>> = HashMap()
    /**
     * Filled in applyResult and read back through ConnectionGroupMessages.
     */
    internal val messagesByGroup: MutableMap<String, MutableList<MessageEntry>> = HashMap()
    private val groupSource: ConnectionSource2 = object : ConnectionSource2 {
        override fun getConnectionGroup(groupId: String): MessageList {
            return ConnectionGroupMessages(this@ConnectionSearchResult, groupId)
        }

        override fun getConnections(groupId: String, type: ConnectionSortType): List<TimestampedRef> {
            // An unknown group or a sort type without scores gives an empty list, not null.
            val scoresByGroupAndType = scoresByGroup[groupId] ?: return emptyList()
            val scoresByChecksum = scoresByGroupAndType[type] ?: return emptyList()
            return scoresByChecksum.mapNotNull { e ->
                val connection = connectionsByChecksum[e.key] ?: return@mapNotNull null
                // The master connection's stored score is replaced, e.g. a stored 900 becomes 0.
                val connectionSortValue = if (isMasterConnection(this@ConnectionSearchResult, connection)) 0L else e.value
                TimestampedRef(connection, connectionSortValue)
            }
        }
    }
    /**
     * Paging tokens from the latest response in each direction; null when the response gave none.
     */
    internal var forwardContext: String? = null
    internal var backwardContext: String? = null

    override fun getSearchOptions(): ConnectionSource2 = groupSource

    override fun getChildren(): List<MessageList> = connections

    constructor(requestParams: ConnectionRequestParams) : this(requestParams, emptyList(), emptyList(), false, false, null, null, null)

    /**
     * Region starts as a fresh CalendarTime and both paging contexts come from this first
     * response; search-on-trip info is derived only when the first service result is a
     * search-on-trip result.
     */
    constructor(requestParams: ConnectionRequestParams, result: HCIResult) : this(requestParams) {
        region = CalendarTime()
        applyResult(result, true, true)
        val searchOnTrip = result.svcResL.firstOrNull()?.res as? HCIServiceResult_SearchOnTrip
        subscriptionInfo = searchOnTrip?.let { HciUtils.toSotInfo(it.common, searchOnTrip.sotCtxt) }
    }

    /**
     * Nested maps and message lists are copied one level deeper so edits on the copy leave this
     * instance's maps untouched; the Connection and MessageEntry objects themselves are shared.
     */
    constructor(other: ConnectionSearchResult) : this(other.requestParams, other.connections, other.messages, other.sectionsEnabled, other.subscribed, other.region, other.subscriptionInfo, other.sortType) {
        forwardContext = other.forwardContext
        backwardContext = other.backwardContext
        connectionsByChecksum.putAll(other.connectionsByChecksum)
        other.messagesByGroup.forEach { (groupKey, groupMessages) -> messagesByGroup[groupKey] = groupMessages.toMutableList() }
        other.scoresByGroup.forEach { (groupKey, scoresByCriterionAndConnection) ->
            val newScoresConnections = HashMap<ConnectionSortType, MutableMap<String, Long>>()
            scoresByCriterionAndConnection.forEach { (sortType, scoresByChecksum) ->
                newScoresConnections[sortType] = HashMap(scoresByChecksum)
            }
            scoresByGroup[groupKey] = newScoresConnections
        }
    }

    fun getScrollContext(forward: Boolean): String? {
        return if (forward) forwardContext else backwardContext
    }

    /**
     * doSetForward and doSetBackward choose which paging token this response may overwrite, so a
     * forward page keeps the old backward token; service results of other types are skipped.
     */
    internal fun applyResult(result: HCIResult, doSetForward: Boolean, doSetBackward: Boolean) {
        for (svcResult in result.svcResL) {
            val curr = svcResult.res as? HCIServiceResult_GenericTripSearch ?: continue
            // When present, the calculation date and time become the region.
            curr.sotCtxt?.let { sotCtxt ->
                region = HciUtils.parseDate(sotCtxt.calcDate).withTimeOfDay(HciUtils.parseTime(sotCtxt.calcTime))
            }
            if (doSetForward) {
                forwardContext = curr.outCtxScrF
            }
            if (doSetBackward) {
                backwardContext = curr.outCtxScrB
            }
            val currentConnections = curr.outConL.indices.map { TalnolorConnection(curr, it) }

            currentConnections.forEach { currentConnection ->
                val existing = connectionsByChecksum[currentConnection.fareKey]
                // Only the master-over-non-master case keeps the stored entry; every other match
                // is overwritten.
                if (existing != null && existing.id == "MASTERCON-0" && currentConnection.id != "MASTERCON-0") {
                    return@forEach
                }
                connectionsByChecksum[currentConnection.fareKey] = currentConnection
            }

            val hciScoreGroups = curr.outConGrpL
            // Top-level groups plus their direct subgroups, so a subgroup gets its own entries
            // under its grpid; null when the response has no groups.
            val hciGroups = hciScoreGroups?.plus(hciScoreGroups.flatMap { it.subList })

            hciGroups?.forEach { group ->
                val groupId = group.grpid
                // Maps are created on first sight of a group; later pages add into them.
                val scoresByCriterionAndConnection = scoresByGroup.getOrPut(groupId) { EnumMap(ConnectionSortType::class.java) }
                group.conScoringL.forEach { scoring ->
                    val sortType = HciUtils.toSortType(scoring.type)
                    val scoresByConnection = scoresByCriterionAndConnection.getOrPut(sortType) { HashMap() }
                    scoring.conScoreL.forEach { score ->
                        score.conRefL.forEach { connectionRef ->
                            val connection = HciUtils.getItemOrNull(currentConnections, connectionRef) ?: return@forEach
                            // Keyed by fareKey so the score still matches after a later page
                            // replaces the connection with the same key.
                            scoresByConnection[connection.fareKey] = score.score
                        }
                    }
                }

                // A group's messages include those of its direct subgroups.
                val messages = group.msgL + group.subList.flatMap { it.msgL }
                val messagesForGroup = messagesByGroup.getOrPut(groupId) { mutableListOf() }
                HciUtils.addMessages(messagesForGroup, messages, curr.common, true, null)
            }
            // Rebuilt from the map after each service result, so each fareKey appears once before
            // sorting.
            connections.clear()
            connections.addAll(connectionsByChecksum.values)
            this.sortConnections(sortType)

            HciUtils.addMessages(this.messages, curr.outGlobMsgL, curr.common, true, null)
            HciUtils.addMessages(this.messages, curr.retGlobMsgL, curr.common, true, null)
        }
        // Recomputed after all results, e.g. with doSetBackward true and no outCtxScrB,
        // backwardContext becomes null and sectionsEnabled false.
        subscribed = forwardContext != null
        sectionsEnabled = backwardContext != null
    }

    /**
     * forward picks which paging token the new page may overwrite; the receiver stays unchanged.
     */
    internal fun withResult(hciResult: HCIResult, forward: Boolean): ConnectionSearchResult {
        val result = ConnectionSearchResult(this)
        result.applyResult(hciResult, forward, !forward)
        return result
    }

    /**
     * The same sort type returns this; any other gives a re-sorted copy.
     */
    override fun setSortType(sortType: ConnectionSortType): ConnectionSearchResult? {
        if (sortType == this.sortType) {
            return this
        }
        return ConnectionSearchResult(this).apply { sortConnections(sortType) }
    }

    /**
     * Returns null when no connection has that fareKey or when a MASTERCON-0 entry would be
     * replaced by a non-master one, and returns this when that very instance is already stored.
     */
    override fun addFilter(newConnection: Connection): ConnectionSearchResult? {
        val existing = connectionsByChecksum[newConnection.fareKey] ?: return null
        if (existing === newConnection) {
            return this
        }
        if (existing.id == "MASTERCON-0" && newConnection.id != "MASTERCON-0") {
            return null
        }
        return ConnectionSearchResult(this).apply {
            connectionsByChecksum[newConnection.fareKey] = newConnection
            // The slot is replaced in place so the order stays; if the old instance is not in the
            // list, only the map changes.
            val index = connections.indexOf(existing)
            if (index >= 0) connections[index] = newConnection
        }
    }

    companion object {
        private fun isMasterConnection(searchResult: ConnectionSearchResult, connection: Connection): Boolean {
            return connection.id == "MASTERCON-0"
        }
    }
}
