/*
 * Keeps one connection source per configured group and turns each source's stream of load states
 * into LiveData, cached by group id. search remembers the request and hands it to every source,
 * and sort changes and reloads also go to all of them, while refreshGroup and clearGroup act on
 * one group only. The selected group lives in selectedGroupLiveData, and groupSelectionLiveData is
 * derived from it together with the set of expanded child groups. The nested ViewModel reads the
 * first connection of the selected group to open a push subscription screen.
 */
package app.core

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.utils.connections

/**
 * Result list state of the connection overview: one [ConnectionRepository] per connection group,
 * each merging the request variants the group names. With [singleGroup] there is one group showing
 * the result of one plain request.
 */
open class OverviewViewModel(application: Application, private val singleGroup: Boolean) : AndroidViewModel(application) {

    /**
     * In single-group mode the list holds only the built-in group with id "default"; otherwise it
     * is the server's group list, which must not be empty because the selection below starts from
     * its first entry.
     */
    val groupList: List<ConnectionGroupConfiguration> =
        if (singleGroup) listOf(defaultGroup) else TalnolorServerInfoRepository.getConnectionGroupConfigurations().groups

    /**
     * Built on first use, so no searcher is created until a group is touched.
     */
    private val repositories: Map<String, ConnectionSource> by lazy {
        val source = ConnectionSearcher(getApplication())
        if (singleGroup) {
            mapOf(defaultGroup.id to ConnectionRequestViewModel(source))
        } else {
            // Request ids are de-duplicated before any view models are built, so a request shared
            // by several groups gets one view model. For example, groups A with [r1, r2] and B
            // with [r2, r3] create three request view models, and r2 is the same object in both
            // repositories.
            val requests = groupList.flatMap { it.requestIds }.distinct()
                .associateWith { ConnectionRequestViewModel(source, it) }
            // A group without an initial sort mode starts sorted by TIME_AUTO.
            groupList.associate { group ->
                group.id to ConnectionRepository(
                    group, group.requestIds.mapNotNull { requests[it] },
                    group.initialSortMode?.type ?: ConnectionSortType.TIME_AUTO
                )
            }
        }
    }
    /**
     * Caches one LiveData per group id, so repeated calls for the same group return the same
     * object.
     */
    private val groupStates = HashMap<String, LiveData<LoadState2>>()
    private val expandedGroups = HashSet<String>()
    private var lastRequest: ConnectionRequestParams? = null

    val selectedGroupLiveData = MutableLiveData(SelectionEvent(groupList.first().id))
    val groupSelectionLiveData: LiveData<GroupSelection> = selectedGroupLiveData.map { toSelection(it.groupId) }

    /** Offline results are not available, so no offline hint or button is shown. */
    val connectionPresentLiveData: LiveData<Boolean> = MutableLiveData(false)
    val readyLiveData: LiveData<Boolean> = MutableLiveData(false)

    /**
     * An id that has no repository gets LiveData over an empty flow, which never emits; it is
     * cached like any other.
     */
    fun groupLiveData(groupId: String): LiveData<LoadState2> = groupStates.getOrPut(groupId) {
        (repositories[groupId]?.getErrors() ?: kotlinx.coroutines.flow.emptyFlow()).asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Each call builds a new mapped LiveData, with an empty connection list whenever the state
     * carries no connection.
     */
    fun groupMetricsLiveData(groupId: String): LiveData<GroupMetrics> =
        groupLiveData(groupId).map { GroupMetrics(it.connection?.connections() ?: emptyList(), it.state) }

    fun getGroupMetricsLiveData(groupId: String): LiveData<GroupMetrics> = groupMetricsLiveData(groupId)

    fun selectGroup(groupId: String) {
        selectedGroupLiveData.value = SelectionEvent(groupId)
    }

    fun search(requestParams: ConnectionRequestParams, extRequest: Boolean) {
        // Stored so that reloadRequest can tell whether any search has run.
        lastRequest = requestParams
        repositories.values.forEach { it.setConnection(requestParams) }
    }

    fun reloadRequest() {
        // Does nothing until search has been called once; after that it refreshes every
        // repository, not just the selected one.
        lastRequest?.let { request -> repositories.values.forEach { it.refresh() } }
    }

    /** Earlier connections of the group. */
    fun refreshGroup(groupId: String) {
        repositories[groupId]?.reset()
    }

    /** Later connections of the group. */
    fun clearGroup(groupId: String) {
        repositories[groupId]?.load()
    }

    fun setSortType(sortType: ConnectionSortType) {
        repositories.values.forEach { it.setSortType(sortType) }
    }

    fun setGroupExpanded(groupId: String, expanded: Boolean) {
        if (expanded) expandedGroups.add(groupId) else expandedGroups.remove(groupId)
        // Setting the current value again makes groupSelectionLiveData recompute, so the new
        // expanded set is shown without changing the selected group.
        selectedGroupLiveData.value = selectedGroupLiveData.value
    }

    private fun toSelection(groupId: String) = GroupSelection(
        groupId,
        findGroupConfiguration(groupId, groupList)?.children.orEmpty().map {
            // A child counts as expanded only while its id is in expandedGroups, which keeps ids
            // across selections until setGroupExpanded removes them.
            GroupSelection.ChildGroup(it.id, it.name, it.icon, it.id in expandedGroups)
        }
    )

    companion object {
        private val defaultGroup = ConnectionGroupConfiguration().apply { id = "default" }

        // At each level the search checks every group of that level before descending into
        // children, so a direct match wins over a nested group with the same id.
        private fun findGroupConfiguration(groupId: String, groups: List<ConnectionGroupConfiguration>): ConnectionGroupConfiguration? =
            groups.firstOrNull { it.id == groupId } ?: groups.firstNotNullOfOrNull { findGroupConfiguration(groupId, it.children) }

        @JvmStatic
        fun findGroupConfiguration(groupId: String): ConnectionGroupConfiguration? =
            findGroupConfiguration(groupId, TalnolorServerInfoRepository.getConnectionGroupConfigurations().groups)

        /** The view model of an overview screen, kept by the activity under the screen's key. */
        @JvmStatic
        fun forScreen(activity: FragmentActivity, screen: Fragment): OverviewViewModel =
            ViewModelProvider(activity).get(screen.fragmentKey(), ApplicationStateViewModel::class.java)
    }

    /**
     * The overview's interval alarm button: usable while the current search has a start and a
     * target; a click opens the push subscription screen for an interval subscription from the
     * first connection the overview shows.
     */
    class ViewModel(
        private val activity: FragmentActivity,
        private val overviewScreen: Fragment,
        private val host: BaseScreenFragment
    ) {
        val groupTitleLiveData: LiveData<Boolean> =
            ConnectionRequestStore.publicLiveData.map { it?.start != null && it.target != null }

        fun updateSubscriptionEvent() {
            val overview = forScreen(activity, overviewScreen)
            // Before the first result arrives there is no connection to take the alert from.
            val connection = overview.groupLiveData(overview.selectedGroupLiveData.value!!.groupId).value
                ?.connection?.connections()?.firstOrNull() ?: return
            // The push view model is scoped under the host fragment's key, and the same key is
            // passed to the new subscribe screen so that it finds the subscription set here.
            val scope = ViewModelResolver.fragmentKey(host)
            ViewModelResolver.getScopedProvider(activity, host, scope).get(PushAboViewModel2::class.java)
                .setAbo(PushAboFactory.createIntervalAbo(activity, connection, ConnectionRequestStore.value, null))
            host.viewNavigator.showView(PushSubscribeFragment.newInstance(scope, null), 7)
        }
    }
}

class SelectionEvent(@JvmField val groupId: String)

class GroupSelection(val selectedGroupId: String, val groups: List<ChildGroup>) {
    class ChildGroup(val id: String, val name: String?, val icon: String?, private val expanded: Boolean) {
        /**
         * Reports the expanded flag the child group was built with.
         */
        fun isFlag() = expanded
    }
}
