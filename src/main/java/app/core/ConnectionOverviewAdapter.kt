/*
 * Feeds a tree-structured RecyclerView with a connection overview: a root header, the selected
 * group's own node, one node per child group and a footer. setGroupSelection builds this skeleton.
 * It then subscribes to the view model's LiveData for each group, to the selected group's metrics
 * and, once, to header state. Each LoadState2 delivered to onGroupResult rebuilds that group's
 * rows: loading, messages, paging buttons, date sections and connections. The callbacks share the
 * items list and the mainGroupItem, footerItem and topGroupItem references, so a selection must
 * exist before results can be placed. Row nodes carry data and match rules, and view holders bind
 * them by view-type constant.
 */
package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import app.core.TreeAdapter.Node as TreeNode
import app.core.TreeAdapter.TreeViewHolder
import de.talnolor.utils.showToast
import de.talnolor.utils.connections
import de.talnolor.utils.isEmpty
import de.talnolor.utils.getDrawableByName
import android.view.LayoutInflater

/**
 * The two callbacks are handed to every ConnectionViewHolder. compactMode also suppresses paging
 * rows and changes the info key passed to each connection view.
 */
class ConnectionOverviewAdapter(
    private val context: Context,
    private val viewModel: OverviewViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val compactMode: Boolean,
    private val connectionClickListener: ParameterCallback,
    private val externalLinkClickListener: ResultCallback4
) : TreeAdapter<TreeViewHolder>()
{

    /**
     * Read once from resources; when true, consecutive connections inside one date section get a
     * DIVIDER row between them.
     */
    private val dividersEnabled: Boolean = context.resources.getBoolean(R.bool.haf_dividers_enabled)

    /**
     * Lookup table for onGroupResult and visibility updates, searched by groupId with firstOrNull.
     * It holds the selected group's own node first, then the root header, then the child groups,
     * so a result for the selected id resolves to mainGroupItem, not the root. The footer is not
     * in it.
     */
    private val items = ArrayList<GroupItem>()
    /**
     * Root node of the current selection; its groupId decides whether a new selection needs a
     * rebuild, and null means no selection has been applied yet.
     */
    private var topGroupItem: GroupHeaderItem? = null
    private var mainGroupItem: GroupHeaderItem? = null
    private var footerItem: FooterItem? = null

    /**
     * One LoadState2 observer per observed group id, kept so each can be removed when the selected
     * group changes.
     */
    private val groupObservers = HashMap<String, Observer<LoadState2>>()
    private var groupSelectionObserver: Observer<GroupMetrics>? = null
    /**
     * Last maxRealDuration received from the selected group's metrics; copied into every
     * ConnectionItem as displayIndex.
     */
    private var requestId: Int? = null

    /**
     * Maps each view-type constant to its layout and holder. Views are inflated with attach=false
     * so the RecyclerView attaches them itself, and an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, typeInt: Int): TreeViewHolder {
        val holder = when (typeInt) {
            EMPTY -> TreeViewHolder(View(parent.context))
            HEADER -> HeaderViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_header, parent, false) as ViewGroup)
            SUB_GROUP_HEADER -> GroupHeaderViewHolder(viewModel, inflateView(parent, R.layout.haf_view_connection_overview_group_header, parent, false))
            SUB_GROUP_MESSAGE -> MessagesViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_messages, parent, false) as CustomListView)
            SUB_GROUP_ERROR -> ErrorViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_error, parent, false) as TextView)
            SUB_GROUP_LOADING -> TreeViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_loading, parent, false))
            SUB_GROUP_SCROLL_BUTTONS_ABOVE -> ScrollButtonsViewHolder(viewModel, inflateView(parent, R.layout.haf_view_connection_scroll_buttons_above, parent, false))
            SUB_GROUP_CONNECTION_DATE -> DateHeaderViewHolder(inflateView(parent, R.layout.haf_view_connection_date, parent, false))
            SUB_GROUP_CONNECTION -> ConnectionViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_connection, parent, false), compactMode, connectionClickListener, externalLinkClickListener)
            SUB_GROUP_SCROLL_BUTTONS -> ScrollButtonsViewHolder(viewModel, inflateView(parent, R.layout.haf_view_connection_scroll_buttons, parent, false))
            SUB_GROUP_SCROLL_BUTTONS_BELOW -> ScrollButtonsViewHolder(viewModel, inflateView(parent, R.layout.haf_view_connection_scroll_buttons_below, parent, false))
            SUB_GROUP_CONNECTION_DATE_HINT -> DateHintViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_date_hint, parent, false))
            SUB_GROUP_FOOTER -> FooterViewHolder(inflateView(parent, R.layout.haf_view_connection_overview_footer, parent, false) as ViewGroup, viewModel, this)
            DIVIDER -> TreeViewHolder(inflateView(parent, R.layout.haf_divider_horizontal, parent, false))
            else -> throw IllegalStateException("unknown viewType")
        }
        return holder
    }

    /**
     * A selection with a new selectedGroupId removes every observer and rebuilds the tree; one
     * with the same id only updates which child groups are visible.
     */
    fun setGroupSelection(selection: GroupSelection)
    {
        if (topGroupItem?.groupId != selection.selectedGroupId)
        {

            // Remove previous observers
            groupObservers.forEach { (groupId, observer) ->
                viewModel.groupLiveData(groupId).removeObserver(observer)
            }
            groupObservers.clear()
            // Uses the previous root's id, so this must run before topGroupItem is reassigned
            // further down.
            topGroupItem?.groupId?.also { previousGroup ->
                groupSelectionObserver?.also {
                    viewModel.groupMetricsLiveData(previousGroup).removeObserver(it)
                }
            }
            items.clear()

            // Add all items in new group (including observers)
            val header = GroupHeaderItem(selection.selectedGroupId)
            header.isVisible = true

            // Add list of main group messages
            val subHeaderItem = GroupHeaderItem(selection.selectedGroupId)
            // The selected group's own node is both the root's first child and the first entry of
            // items, which lets it win lookups for selectedGroupId over the root.
            header.addChild(subHeaderItem)
            items.add(subHeaderItem)
            mainGroupItem = subHeaderItem

            items.add(header)
            selection.groups.forEach {
                val subItem = ChildGroupItem(it)

                items.add(subItem)
                header.addChild(subItem)
            }

            // Attached last so it renders after all child groups; it is not added to items, so no
            // group result targets it directly.
            val footerItem = FooterItem(selection.selectedGroupId)
            header.addChild(footerItem)
            this.footerItem = footerItem

            // The tree is set before any observer is registered, because LiveData hands an active
            // observer its latest value right away, and onGroupResult needs the items to be
            // present.
            setRoot(header)

            // Header-state observers are never removed, so they are registered only on the first
            // selection to avoid stacking duplicates.
            if (topGroupItem == null)
            {
                observeHeaderState()
            }
            topGroupItem = header

            observeGroup(selection.selectedGroupId)
            selection.groups.forEach {
                observeGroup(it.id)
            }

            // Replaces the reference to the previous metrics observer, which was removed above.
            val metricsLiveData = viewModel.groupMetricsLiveData(selection.selectedGroupId)
            val observer = Observer<GroupMetrics> { onGroupSelectionUpdate(it) }
            groupSelectionObserver = observer
            metricsLiveData.observe(lifecycleOwner, observer)
        }

        // Apply group visibility
        selection.groups.forEach { groupOption ->
            items.firstOrNull { it.groupId == groupOption.id }?.apply {
                // Runs on every call, so each child group's visibility follows isFlag() even when
                // the tree was not rebuilt.
                isVisible = groupOption.isFlag()
            }
        }
    }

    /**
     * Flips whether the footer should show the penalty editor and rebinds only the footer row.
     */
    fun toggleFooterExpanded()
    {
        footerItem?.let {
            it.penaltyEditorRequired = !it.penaltyEditorRequired
            notifyNodeChanged(it)
        }
    }

    /**
     * Stores the metric and pushes it into every ConnectionItem already in the tree, rebinding
     * each, so rows built earlier show the new value too.
     */
    private fun onGroupSelectionUpdate(groupMetrics: GroupMetrics)
    {
        requestId = groupMetrics.maxRealDuration
        topGroupItem?.let {
            forEachConnection(it) { connectionItem ->
                connectionItem.displayIndex = requestId
                notifyNodeChanged(connectionItem)
            }
        }
    }

    /**
     * Registering again for the same id replaces the map entry; only entries still in the map are
     * removed on the next selection change.
     */
    fun observeGroup(groupId: String)
    {
        val liveData = viewModel.groupLiveData(groupId)
        val observer = Observer<LoadState2> { onGroupResult(groupId = groupId, groupStatus = it) }
        groupObservers[groupId] = observer
        liveData.observe(lifecycleOwner, observer)
    }

    /**
     * Ignores ids not found in items. Every result, for any group, updates the header and footer
     * messages, and only the main group's result updates their sub-header messages. The group's
     * children are then rebuilt in order: loading row, message header, top paging buttons, error
     * or empty message, date hint, dated connections with dividers, bottom paging buttons.
     */
    private fun onGroupResult(groupId: String, groupStatus: LoadState2)
    {
        val groupItem = items.firstOrNull { it.groupId == groupId }
        if (groupItem != null)
        {

            val isMainGroup = groupItem == mainGroupItem


            mainGroupItem?.let {
                // The same flag is also written by connectionPresentLiveData in
                // observeHeaderState; whichever callback runs last decides the offline text
                // visibility.
                it.expanded = groupStatus.connection?.isEnabled == true && AppConfig.getInstance().searchMethod == MainConfig.SearchMethod.HYBRID
                it.headerInfo = groupStatus.connection
                if (isMainGroup)
                {
                    it.subHeaderInfo = groupStatus.connection
                }
                notifyNodeChanged(it)
            }
            footerItem?.let {
                it.headerInfo = groupStatus.connection
                if (isMainGroup)
                {
                    it.subHeaderInfo = groupStatus.connection
                }
                // Once any result carries connections the note text stays visible, because
                // penaltyVisible cannot return to false.
                if (groupStatus.connection != null)
                {
                    it.markPenaltyVisible()
                }
                notifyNodeChanged(it)
            }

            // Generate new list of child items
            val items = ArrayList<TreeNode>()

            // Add top list of group item specific messages
            if (!isMainGroup)
            {
                // The loading row and per-group message header appear only for child groups; the
                // main group's messages go to the header and footer instead.
                if (groupStatus.loading)
                {
                    items.add(GroupItem(SUB_GROUP_LOADING, groupId))
                }
                groupStatus.connection?.also {
                    items.add(SubGroupHeaderItem(it, groupId))
                }
            }

            // Defaults to true, so without that setting the above-list buttons are never added,
            // and the bottom row uses SUB_GROUP_SCROLL_BUTTONS whenever hasLater holds.
            val hidePrevious = AppConfig.getInstance().getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)
            val hasLater = !compactMode && groupStatus.connection?.isSubscribed == true
            // Both flags are false in compact mode, so compact lists get no paging rows at all.
            val hasEarlier = !compactMode && groupStatus.connection?.isAvailable == true


            // Pagination buttons above the list unless configured to show them only below
            if (!hidePrevious && hasLater)
            {
                items.add(ScrollButtonsItem(SUB_GROUP_SCROLL_BUTTONS_ABOVE, groupId, !groupStatus.loading))
            }

            // Show possible error/message
            fun resolveMessage(): CharSequence? =
                groupStatus.error?.peek()
                    ?.let {
                        ErrorMessageFormatter.formatErrorForOutput(context, it)
                    }
                    ?: if (groupStatus.state == LoadState2.CompletionState.COMPLETE && groupStatus.connection?.let { it.isEmpty() } != false)
                    {
                        // Reached only without a pending error. A COMPLETE state whose holder is
                        // null or empty yields the no-connection text; the != false test treats a
                        // null holder like an empty one.
                        context.getString(R.string.haf_no_connection)
                    }
                    else
                    {
                        null
                    }
            // When there are no connections, an inline error row takes their place. Otherwise a
            // toast is shown, only while the group is visible and only if consume() returns
            // non-null.
            resolveMessage()?.also { message ->
                if (groupStatus.connection == null || groupStatus.connection.isEmpty())
                {
                    // Show error in list if there are no connections
                    items.add(ErrorItem(message, groupId))
                }
                else if (groupItem.isVisible)
                {
                    // Show error as toast once
                    if (groupStatus.error?.consume() != null)
                    {
                        context.showToast(message)
                    }
                }
            }

            // Add connections
            groupStatus.connection?.also { connectionHolder ->
                val groupMetrics = GroupMetrics(connectionHolder.connections(), groupStatus.state)
                (groupItem as? ChildGroupItem)?.also {
                    // Only ChildGroupItem stores metrics, and it is rebound only when the new
                    // GroupMetrics differs from the stored one.
                    if (it.groupResult != groupMetrics)
                    {
                        it.groupResult = groupMetrics
                        notifyNodeChanged(it)
                    }
                }

                // Falls back to CalendarTime() when the holder has no request.
                val requestDate = connectionHolder.requestParams?.date ?: CalendarTime()

                // Adds the hint when the holder has connections but none falls on the request day
                // per hasMatchingStop, for example a request for one day answered only with
                // connections of the next.
                if (!connectionHolder.isEmpty() && !hasMatchingStop(connectionHolder, requestDate))
                {
                    items.add(DateHintItem(groupId, requestDate))
                }

                val requestParams = connectionHolder.requestParams

                var lastDateItem: ConnectionDateItem? = null
                // && binds before ||, so this is arrival sort, or automatic sort on a request that
                // is not a departure.
                val dateMode = connectionHolder.sortType == ConnectionSortType.TIME_ARRIVAL || connectionHolder.sortType == ConnectionSortType.TIME_AUTO && !connectionHolder.requestParams.isDepart

                var sectionCount = 0
                var masterConnection = false
                // Each connection either opens a new date section, closing the previous section's
                // count, or continues the current one with an optional divider. For days A, A, B
                // the first ConnectionDateItem ends with count 2 and the second with count 1, set
                // after the loop.
                connectionHolder.connections().forEachIndexed { index, connection ->
                    val previousDateItem = lastDateItem
                    if (previousDateItem == null || !previousDateItem.matchesConnection(connection))
                    {
                        // First connection or date section changed
                        previousDateItem?.connectionCount = sectionCount
                        val dateItem = ConnectionDateItem(groupId, connection, dateMode)
                        items.add(dateItem)
                        lastDateItem = dateItem
                        sectionCount = 0
                    }
                    else if (dividersEnabled)
                    {
                        // Not first connection in a section -> show divider item in list
                        items.add(TreeNode(DIVIDER))
                    }
                    sectionCount++

                    // A leading master connection marks the first two connections
                    if (index == 0 && connection.id == "MASTERCON-0")
                    {
                        masterConnection = true
                    }
                    // Clearing at index 2 means a leading MASTERCON-0 flags indices 0 and 1 only;
                    // without that id the flag stays false for the whole list.
                    if (index == 2)
                    {
                        masterConnection = false
                    }

                    // Add connection item
                    items.add(ConnectionItem(groupId = groupId, connection = connection, requestParams = requestParams, journeyRequest = requestParams.isSotRequest || requestParams.journey != null, masterConnection = masterConnection, badgeCount = groupMetrics.maxRealDuration, displayIndex = requestId))
                }

                // Make sure number of connections is set in last date item (if any)
                lastDateItem?.connectionCount = sectionCount
            }

            // Show pagination buttons on bottom
            if (hasEarlier)
            {
                // The bottom row uses type SUB_GROUP_SCROLL_BUTTONS when the setting suppressed
                // the top row while hasLater held, otherwise SUB_GROUP_SCROLL_BUTTONS_BELOW. Its
                // buttons are disabled while the group is loading.
                items.add(ScrollButtonsItem(if (hidePrevious && hasLater) SUB_GROUP_SCROLL_BUTTONS else SUB_GROUP_SCROLL_BUTTONS_BELOW, groupId, !groupStatus.loading))
            }

            // Replaces all children of the group at once; the isSameItem and isContentSame rules
            // of the node classes below define which rows count as the same.
            groupItem.setChildren(items)
        }
    }


    /**
     * Both observers live as long as the lifecycle owner and are registered once, by the first
     * setGroupSelection.
     */
    fun observeHeaderState()
    {
        viewModel.connectionPresentLiveData.observe(lifecycleOwner, { isConnectionPresent: Boolean ->
            mainGroupItem?.let {
                it.expanded = isConnectionPresent
                notifyNodeChanged(it)
            }
        })
        viewModel.readyLiveData.observe(lifecycleOwner, { isReady: Boolean ->
            footerItem?.let {
                it.expanded = isReady
                notifyNodeChanged(it)
            }
        })
    }

    /**
     * Footer row node. headerInfo and subHeaderInfo mirror the header's, expanded drives the
     * offline search button, and penaltyEditorRequired is flipped by toggleFooterExpanded.
     */
    class FooterItem(groupId: String?) : GroupItem(SUB_GROUP_FOOTER, groupId) {
        var expanded: Boolean = false
        var headerInfo: MessageList? = null
        var subHeaderInfo: MessageList? = null
        /**
         * Settable only through markPenaltyVisible, so it can go from false to true but never
         * back.
         */
        var penaltyVisible = false
            private set
        var penaltyEditorRequired = false

        fun markPenaltyVisible()
        {
            penaltyVisible = true
        }

    }

    /**
     * Base for every group-scoped row: two nodes match when they share type and groupId, and
     * subclasses narrow that further.
     */
    open class GroupItem(type: Int, val groupId: String?) : TreeNode(type) {


        override fun isSameItem(other: TreeNode): Boolean =
            other.type == type
                    && (other as? GroupItem)?.groupId == groupId


    }
    /**
     * Used both for the root and for the selected group's own node; expanded controls the offline
     * text in HeaderViewHolder.
     */
    class GroupHeaderItem(groupId: String?) : GroupItem(HEADER, groupId) {
        var expanded: Boolean = false
        var headerInfo: MessageList? = null
        var subHeaderInfo: MessageList? = null
    }

    /**
     * groupKey is the same constant for every instance and also selects the message mapping
     * container in MessagesViewHolder; content matches when the message lists are equal.
     */
    class SubGroupHeaderItem(messages: ResultItem, groupId: String) : GroupItem(SUB_GROUP_MESSAGE, groupId) {
        val groupKey: String = "ConnectionOverviewSubGroupHeader"
        val subHeaderInfo: MessageList = messages

        override fun isContentSame(other: TreeNode): Boolean =
            (other as? SubGroupHeaderItem)?.subHeaderInfo == subHeaderInfo

        override fun isSameItem(other: TreeNode): Boolean =
            super.isSameItem(other) && (other as? SubGroupHeaderItem)?.groupKey == groupKey
    }

    /**
     * Holds the last GroupMetrics set by onGroupResult, shown by GroupHeaderViewHolder as a
     * duration or change count.
     */
    class ChildGroupItem(val childGroup: GroupSelection.ChildGroup) : GroupItem(SUB_GROUP_HEADER, childGroup.id)
    {

        var groupResult: GroupMetrics? = null
    }

    class MessagesViewHolder(itemView: CustomListView) : TreeViewHolder(itemView) {

        /**
         * Builds a fresh adapter on every bind from the mapping container for groupKey, and hides
         * the list when that adapter has no entries.
         */
        override fun bind(node: TreeNode)
        {
            (node as? SubGroupHeaderItem)?.also {
                val messageGroup = MessageMappingLoader.getInstance(itemView.context).getContainer(it.groupKey)
                val messageAdapter = ViewListAdapter(itemView.context, messageGroup, it.subHeaderInfo)

                val messageList = itemView as CustomListView
                messageList.setAdapter(messageAdapter)
                messageList.setOnItemClickListener(MessageDialogClickListener(messageList.context))

                ViewUtils.setVisible(messageList, messageAdapter.count > 0)
            }

        }
    }

    /**
     * Inline message shown in place of connections when a group has none.
     */
    class ErrorItem(val message: CharSequence, groupId: String) : GroupItem(SUB_GROUP_ERROR, groupId)

    class ErrorViewHolder(itemView: TextView) : TreeViewHolder(itemView) {

        override fun bind(node: TreeNode)
        {
            (node as? ErrorItem)?.also {
                (itemView as TextView).text = it.message
            }
        }
    }

    /**
     * isContentSame never reports equal content, so a matched hint row is always rebound with its
     * date.
     */
    class DateHintItem(groupId: String, val date: CalendarTime) : GroupItem(SUB_GROUP_CONNECTION_DATE_HINT, groupId) {

        override fun isContentSame(other: TreeNode) = false

    }

    class DateHintViewHolder(itemView: View) : TreeViewHolder(itemView) {

        private val dateView: TextView = itemView.findViewById(R.id.text_connection_date)

        override fun bind(node: TreeNode)
        {
            (node as? DateHintItem)?.also {
                dateView.text = StringUtils.getNiceDate(dateView.context, it.date, false, DateFormatType.NORMAL)
            }
        }
    }

    /**
     * Heads one date section. firstConnection fixes the section's day, and onGroupResult fills in
     * connectionCount once the section's last connection is added.
     */
    class ConnectionDateItem(groupId: String, val firstConnection: Connection, val arrivalMode: Boolean, var connectionCount: Int = 0) : GroupItem(SUB_GROUP_CONNECTION_DATE, groupId) {

        val date: CalendarTime
            get() = getDateForConnection(firstConnection)

        fun matchesConnection(connection: Connection)
                = (getDateForConnection(firstConnection) == getDateForConnection(connection))

        /**
         * Two headers are the same section when their first connections share a fareKey; content
         * additionally compares count, day and mode.
         */
        override fun isSameItem(other: TreeNode) =
            super.isSameItem(other) && (other is ConnectionDateItem && other.firstConnection.fareKey == firstConnection.fareKey)

        override fun isContentSame(other: TreeNode) =
            (other as? ConnectionDateItem)?.let {
                it.connectionCount == connectionCount && it.getDateForConnection(it.firstConnection) == getDateForConnection(firstConnection) && it.arrivalMode == arrivalMode
            } ?: false

        /**
         * Takes the day of connection.fares at time zero. In arrival mode it then sets the time of
         * day to the first stop's arrival time and truncates again, so the section day comes from
         * that adjusted value.
         */
        fun getDateForConnection(connection: Connection): CalendarTime = connection.fares.withTimeOfDay(0).let {
            if (arrivalMode) {
                it.withTimeOfDay(connection.fromStop.arrivalTime).withTimeOfDay(0)
            } else {
                it
            }
        }
    }

    /**
     * badgeCount comes from the group's own metrics, while displayIndex comes from the selected
     * group's metrics and is updated in place by onGroupSelectionUpdate.
     */
    class ConnectionItem(groupId: String, val connection: Connection, val requestParams: ConnectionRequestParams, val journeyRequest: Boolean, val masterConnection: Boolean, val badgeCount: Int?, var displayIndex: Int?) : GroupItem(SUB_GROUP_CONNECTION, groupId) {

        /**
         * Reference equality: a new Connection instance counts as changed content even when equal
         * in value.
         */
        override fun isContentSame(other: TreeNode): Boolean = (other as? ConnectionItem)?.connection === connection

        override fun isSameItem(other: TreeNode) =
            super.isSameItem(other) && (other is ConnectionItem && other.connection.fareKey == connection.fareKey)
    }


    /**
     * enabled is false while the group loads; content differs only when that flag changes.
     */
    class ScrollButtonsItem(type: Int, groupId: String, val enabled: Boolean) : GroupItem(type, groupId) {

        override fun isContentSame(other: TreeNode) =
            (other as? ScrollButtonsItem)?.let {
                it.enabled == enabled
            } ?: false

    }
    class DateHeaderViewHolder(itemView: View) : TreeViewHolder(itemView) {

        private val dateView: TextView = ViewUtils.hafRequireViewById(itemView, R.id.text_header_date)

        /**
         * The plural form is picked by connectionCount. The content description uses a
         * DESCRIPTION-format date without the count, and the view is marked as an accessibility
         * heading.
         */
        override fun bind(node: TreeNode)
        {
            (node as? ConnectionDateItem)?.also {
                val departureOrArrival = itemView.context.getString(if (it.arrivalMode) R.string.haf_arrival else R.string.haf_departure)

                dateView.text = itemView.context.resources.getQuantityString(R.plurals.haf_connection_date_header, it.connectionCount,
                    itemView.context.getString(
                        R.string.haf_date_format_connection_combined,
                        departureOrArrival,
                        StringUtils.getNiceDate(itemView.context, it.date, false, false, DateFormatType.LONG)
                    ),
                    it.connectionCount)

                dateView.contentDescription = itemView.context.getString(
                    R.string.haf_date_format_connection_combined,
                    departureOrArrival,
                    StringUtils.getNiceDate(itemView.context, it.date, false, false, DateFormatType.DESCRIPTION)
                )
                ViewCompat.setAccessibilityHeading(dateView, true)
            }
        }
    }

    class ConnectionViewHolder(itemView: View, private val compactMode: Boolean, connectionClickListener: ParameterCallback, externalLinkClickListener: ResultCallback4) : TreeViewHolder(itemView) {

        val connectionView: ConnectionView

        /**
         * Listeners are set once per holder and read nodeAt at click time, so a recycled holder
         * reports the connection currently bound.
         */
        init
        {
            connectionView = (itemView.findViewById<View>(R.id.haf_connection_view) as ConnectionView)
                .apply {
                    setOnClickListener {
                        (nodeAt as? ConnectionItem)?.also {
                            connectionClickListener.onParameter(it.connection, it.groupId)
                        }
                    }
                    setTariffButtonClickListener(externalLinkClickListener)
                    ViewUtils.setClickableViewBackground(this)
                }
        }

        override fun bind(node: TreeNode)
        {
            (node as? ConnectionItem)?.also {
                // Passes the larger of the two counters, or -1 when both are null; for example,
                // badgeCount 3 and displayIndex null give 3.
                connectionView.setConnection(it.requestParams, it.connection, Math.max(it.badgeCount ?: -1, it.displayIndex ?: -1), it.journeyRequest, false,
                    "ConnectionOverviewConnection",
                    "ConnectionOverviewConnectionInfo",
                    if (compactMode) "IntervalPushOverviewConnectionInfo" else null
                )

                // Shows the hint only for rows flagged by the leading MASTERCON-0 rule in
                // onGroupResult.
                connectionView.setSotHintVisible(it.masterConnection)
            }
        }
    }

    /**
     * Binds the root node: expanded shows the offline text, and each message list is updated only
     * when its data is non-null, so a null leaves the previous messages shown.
     */
    class HeaderViewHolder(itemView: ViewGroup) : TreeViewHolder(itemView) {

        private val offlineView: View = itemView.findViewById(R.id.text_offline)
        private val upperMessages: CustomListView = itemView.findViewById<CustomListView>(R.id.rt_upper_message_list)
            .also {
                with(CustomListViewHelper) { it.initSearchAdapter("ConnectionOverviewHeader") }
            }
        private val mainGroupMessages: CustomListView = itemView.findViewById<CustomListView>(R.id.connection_group_header_messages)
            .also {
                with(CustomListViewHelper) { it.initSearchAdapter("ConnectionOverviewGroupHeader") }
            }

        override fun bind(node: TreeNode)
        {
            (node as? GroupHeaderItem)?.also {
                ViewUtils.setVisible(offlineView, it.expanded)
                it.headerInfo?.let { messages -> with(CustomListViewHelper) { upperMessages.showMessages(messages) } }
                it.subHeaderInfo?.let { messages -> with(CustomListViewHelper) { mainGroupMessages.showMessages(messages) } }
            }
        }
    }

    class GroupHeaderViewHolder(viewModel: OverviewViewModel, itemView: View) : TreeViewHolder(itemView) {

        private val iconView: ImageView = itemView.findViewById(R.id.image_conngroupitem_icon)
        private val titleView: TextView = itemView.findViewById(R.id.expandable_connection_container_title)
        private val infoView: TextView = itemView.findViewById(R.id.text_conngroupitem_duration)
        private val expandButton: ImageView = itemView.findViewById(R.id.button_right_action)

        init
        {
            // Flips the arrow at once and asks the view model for the opposite of the node's
            // current isVisible; the node itself is not changed here.
            itemView.setOnClickListener {
                (nodeAt as? GroupItem)?.also { item ->
                    val expand = !item.isVisible
                    expandButton.setImageResource(if (expand) R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand)
                    item.groupId?.also { groupId ->
                        viewModel.setGroupExpanded(groupId, !item.isVisible)
                    }
                }
            }
        }

        override fun bind(node: TreeNode)
        {
            (node as? ChildGroupItem)?.also { item ->
                item.childGroup.icon?.also {
                    iconView.setImageDrawable(itemView.context.getDrawableByName(it))
                }
                titleView.text = item.childGroup.name ?: item.childGroup.id
                // Shows the minimum duration when that resource flag is set, else the change
                // count, else nothing; without metrics yet, the text is null.
                infoView.text = item.groupResult?.let { groupMetrics ->
                    val context = itemView.context
                    // Show either duration or number of changes, depending on configuration
                    if (context.resources.getBoolean(R.bool.haf_connection_group_show_duration))
                    {
                        groupMetrics.getMinDurationText(context)
                    }
                    else if (context.resources.getBoolean(R.bool.haf_connection_group_show_changes))
                    {
                        groupMetrics.getChangesText(context)
                    }
                    else
                    {
                        null
                    }
                }
            }
            // Runs for any node type, so the arrow always follows isVisible.
            expandButton.setImageResource(if (node.isVisible) R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand)
        }
    }

    class ScrollButtonsViewHolder(viewModel: OverviewViewModel, itemView: View) : TreeViewHolder(itemView) {

        /**
         * Both buttons are nullable because three scroll-button layouts share this holder and a
         * layout may lack one. The earlier button calls refreshGroup, the later one clearGroup,
         * and each also sends a tracking event.
         */
        private val earlierButton = itemView.findViewById<Button>(R.id.button_earlier)?.apply {
            setOnClickListener {
                (nodeAt as? GroupItem)?.groupId?.also {
                    viewModel.refreshGroup(it)
                }
                Webbug.trackEvent("tripplanner-overview-earlier-pressed")
            }
        }
        private val laterButton = itemView.findViewById<Button>(R.id.button_later)?.apply {
            setOnClickListener {
                (nodeAt as? GroupItem)?.groupId?.also {
                    viewModel.clearGroup(it)
                }
                Webbug.trackEvent("tripplanner-overview-later-pressed")
            }
        }

        override fun bind(node: TreeNode)
        {
            (node as? ScrollButtonsItem)?.also {
                earlierButton?.isEnabled = it.enabled
                laterButton?.isEnabled = it.enabled
            }
        }
    }

    /**
     * Receives the adapter so the lazily created PenaltyEditorView can call back into it.
     */
    class FooterViewHolder(itemView: ViewGroup, viewModel: OverviewViewModel, val adapter: ConnectionOverviewAdapter) : TreeViewHolder(itemView) {

        private val searchOfflineButton: View = itemView.findViewById<View>(R.id.button_search_offline)
            .apply {
                setOnClickListener {
                    viewModel.reloadRequest()
                }
            }
        private val upperMessages: CustomListView = itemView.findViewById<CustomListView>(R.id.rt_lower_message_list)
            .also {
                with(CustomListViewHelper) { it.initSearchAdapter("ConnectionOverviewFooter") }
            }
        private val mainGroupMessages: CustomListView = itemView.findViewById<CustomListView>(R.id.connection_group_footer_messages)
            .also {
                with(CustomListViewHelper) { it.initSearchAdapter("ConnectionOverviewGroupFooter") }
            }
        /**
         * The note text is set once at creation; bind only toggles its visibility by
         * penaltyVisible.
         */
        private val noteText: TextView = itemView.findViewById<TextView>(R.id.text_note)
            .apply {
                text = StringUtils.getOverviewNoteText(itemView.context)
            }

        private var penaltyEditor: PenaltyEditorView? = null

        override fun bind(node: TreeNode)
        {
            (node as? FooterItem)?.also {
                ViewUtils.setVisible(searchOfflineButton, it.expanded)
                it.headerInfo?.let { messages -> with(CustomListViewHelper) { upperMessages.showMessages(messages) } }
                it.subHeaderInfo?.let { messages -> with(CustomListViewHelper) { mainGroupMessages.showMessages(messages) } }
                ViewUtils.setVisible(noteText, it.penaltyVisible)

                // A ViewStub replaces itself when inflated, so the null check on penaltyEditor
                // keeps inflate from running twice for this holder. Afterwards the editor is only
                // shown or hidden.
                if (it.penaltyEditorRequired && penaltyEditor == null)
                {
                    // Inflate the penalty editor on first use
                    itemView.findViewById<ViewStub>(R.id.signet_penalty_editor).apply {
                        layoutResource = R.layout.haf_signet_penalty_editor
                        inflate()
                        penaltyEditor = PenaltyEditorView(itemView as ViewGroup, adapter)
                    }
                }
                penaltyEditor?.setVisible(it.penaltyEditorRequired)
            }
        }
    }

    /**
     * Holds the integer view types that TreeNode instances carry and onCreateViewHolder switches
     * on, plus static helpers.
     */
    companion object {

        /** True when a connection of the holder runs on the requested day. */
        private fun hasMatchingStop(holder: ResultItem, date: CalendarTime) =
            holder.connections().any { it.fares.withTimeOfDay(0) == date.withTimeOfDay(0) }

        /**
         * Called with root equal to parent and attach false, leaving attachment to the
         * RecyclerView.
         */
        private fun inflateView(parent: ViewGroup, layout: Int, root: ViewGroup, attach: Boolean): View =
            LayoutInflater.from(parent.context).inflate(layout, root, attach)

        private const val EMPTY = 0
        private const val HEADER = 1
        private const val SUB_GROUP_MESSAGE = 2
        private const val SUB_GROUP_HEADER = 3
        private const val SUB_GROUP_LOADING = 4
        private const val SUB_GROUP_ERROR = 5
        private const val SUB_GROUP_SCROLL_BUTTONS_ABOVE = 6
        private const val SUB_GROUP_CONNECTION_DATE_HINT = 7
        private const val SUB_GROUP_CONNECTION_DATE = 8
        private const val SUB_GROUP_CONNECTION = 9
        private const val SUB_GROUP_SCROLL_BUTTONS_BELOW = 10
        private const val SUB_GROUP_SCROLL_BUTTONS = 11
        private const val SUB_GROUP_FOOTER = 13
        private const val DIVIDER = 14

        /**
         * Depth-first walk over all descendants, calling handler for each ConnectionItem,
         * including those nested below group nodes.
         */
        private fun forEachConnection(node: TreeNode, handler: (ConnectionItem) -> Unit)
        {
            node.getChildren().forEach { child ->
                (child as? ConnectionItem)?.also { connectionItem ->
                    handler(connectionItem)
                }
                forEachConnection(child, handler)
            }
        }
    }

}
