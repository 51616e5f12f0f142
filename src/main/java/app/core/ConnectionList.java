/*
 * Holds one connection search result, meaning its connections, messages, request parameters and
 * subscription flags, and exposes them through the ResultItem interface. The constructors add the
 * given entries to the class's own ArrayLists, so later changes to the caller's lists do not
 * change this result. sortConnections reorders that list in place, and getFilterCount,
 * getFilterAt, getSubscriptionState and isLoading all read the same list. Positions therefore
 * shift after a sort.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ConnectionList implements ResultItem {
    protected ArrayList<Connection> connections = new ArrayList<>();
    protected ArrayList<MessageEntry> messages = new ArrayList<>();
    protected boolean sectionsEnabled;
    protected boolean subscribed;
    protected boolean subscriptionRequested = false;
    protected CalendarTime region;
    /**
     * The copy constructor passes this through the one-argument constructor, which wraps a
     * non-null value in a new ConnectionRequestParams.
     */
    private ConnectionRequestParams request;
    protected TripInfoSource subscriptionInfo;
    /**
     * Null until a constructor sets it or sortConnections stores the type it actually used.
     */
    protected TalnolorDataTypes.ConnectionSortType sortType;

    /**
     * A null requestParams leaves request null, and sortConnections then treats the search as a
     * departure search.
     */
    public ConnectionList(ConnectionRequestParams requestParams) {
        if (requestParams != null) {
            request = new ConnectionRequestParams(requestParams);
        }
    }

    /**
     * Delegates to the one-argument constructor so the request gets the same null handling, then
     * appends the entries of both lists, which must not be null because addAll is called on them.
     */
    public ConnectionList(final ConnectionRequestParams request,
                          final List<Connection> connections,
                          final List<MessageEntry> messages,
                          final boolean sectionsEnabled,
                          final boolean subscribed,
                          final CalendarTime region,
                          final boolean subscriptionRequested,
                          final TripInfoSource subscriptionInfo,
                          final TalnolorDataTypes.ConnectionSortType sortType) {
        this(request);
        this.connections.addAll(connections);
        this.messages.addAll(messages);
        this.sectionsEnabled = sectionsEnabled;
        this.subscribed = subscribed;
        this.region = region;
        this.subscriptionRequested = subscriptionRequested;
        this.subscriptionInfo = subscriptionInfo;
        this.sortType = sortType;
    }

    /**
     * Passes empty lists to the full constructor, then replaces both lists with fresh copies of
     * the source's lists, so sorting the copy leaves the source's order alone. Region,
     * subscription info and sort type stay shared references.
     */
    public ConnectionList(ConnectionList connList) {
        this(
                connList.request,
                Collections.<Connection>emptyList(),
                Collections.<MessageEntry>emptyList(),
                connList.sectionsEnabled,
                connList.subscribed,
                connList.region,
                connList.subscriptionRequested,
                connList.subscriptionInfo,
                connList.sortType
        );
        this.connections = new ArrayList<>(connList.connections);
        this.messages = new ArrayList<>(connList.messages);
    }

    @Override
    public String describeFilter(Connection filter) {
        return null;
    }

    @Override
    public CalendarTime getTariffInfo() {
        return region;
    }

    @Override
    public ConnectionSource2 getSearchOptions() {
        return null;
    }

    @Override
    public boolean isSubscribed() {
        return sectionsEnabled;
    }

    @Override
    public boolean isAvailable() {
        return subscribed;
    }

    @Override
    public boolean hasOption(String option) {
        // Ignores option and is true when either the subscribed or the sectionsEnabled flag is
        // set.
        return isAvailable() || isSubscribed();
    }

    /**
     * sort all connections. if the param is null than it will be the default sort type.
     */
    public final void sortConnections(TalnolorDataTypes.ConnectionSortType sortType){
        TalnolorDataTypes.ConnectionSortType type = sortType;
        if(type == null){
            type = TalnolorDataTypes.ConnectionSortType.TIME_AUTO;
        }

        // sort connections by type
        final boolean isDepart = request == null || request.isDepart();
        Collections.sort(connections, new ConnectionComparator(type, isDepart));
        // Stores the resolved type, so after a call with null, getSortType returns TIME_AUTO.
        this.sortType = type;
    }

    @Override
    public final ConnectionRequestParams getRequestParams() {
        return request;
    }

    @Override
    public Connection getFilterAt(int pos) {
        return connections.get(pos);
    }

    @Override
    public int getFilterCount() {
        return (connections == null) ? 0 : connections.size();
    }

    @Override
    public final boolean isEnabled() {
        return subscriptionRequested;
    }

    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionState() {


        // HCI versions below 1.27: check for subscribable connections
        if (AppUtils.getHciVersionCode() < 1.27) {
            // all starts true and any starts false, so an empty list yields YES here and in the
            // branch below.
            boolean all = true, any = false;
            if (AppConfig.getInstance().getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false)) {
                TalnolorDataTypes.SubscriptionState state;
                for (int round = 0; round < getFilterCount(); round++) {
                    state = getFilterAt(round).getSubscription();
                    // PARTIAL clears all and falls through to YES to set any. Example: YES then
                    // PARTIAL gives any=true and all=false, so the result is PARTIAL, while NO
                    // then NO gives NO.
                    switch (state) {
                        case NO:
                            all = false;
                            break;
                        case PARTIAL:
                            all = false;
                        case YES:
                            any = true;
                            break;
                    }
                    // Once one connection is subscribable and another is not, the result can only
                    // be PARTIAL, so the remaining connections are skipped.
                    if (any && !all) break;
                }
            } else {
                // Without the config flag, a connection counts as subscribable when at least one
                // of its sections is a JourneyWithLegs.
                boolean connSub;
                for (int round = 0; round < getFilterCount(); round++) {
                    Connection conn = getFilterAt(round);
                    connSub = false;
                    for (int i = 0; i < conn.getSectionCount(); i++) {
                        if (conn.getSection(i) instanceof JourneyWithLegs) {
                            connSub = true;
                            any = true;
                            break;
                        }
                    }
                    // Example: the first connection has a JourneyWithLegs section and the second
                    // has none, so any=true, all=false and the result is PARTIAL.
                    all = all && connSub;
                    if (any && !all) break;
                }
            }
            return all ? TalnolorDataTypes.SubscriptionState.YES : any ? TalnolorDataTypes.SubscriptionState.PARTIAL : TalnolorDataTypes.SubscriptionState.NO;
        }

        // newer HCI versions: use the subscription info of each connection
        TalnolorDataTypes.SubscriptionState iState;
        boolean all = true, any = false;
        // Same aggregation as above, but it reads each connection's getSubscriptionInfo.
        for (int round = 0; round < getFilterCount(); round++) {
            iState = getFilterAt(round).getSubscriptionInfo();
            switch (iState) {
                case NO:
                    all = false;
                    break;
                case PARTIAL:
                    all = false;
                case YES:
                    any = true;
                    break;
            }
            if (any && !all) break;
        }

        return all ? TalnolorDataTypes.SubscriptionState.YES : any ? TalnolorDataTypes.SubscriptionState.PARTIAL : TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public final TripInfoSource getUserProfile() {
        return subscriptionInfo;
    }

    @Override
    public final MessageEntry getMessage(int pos) {
        return messages.get(pos);
    }

    @Override
    public final int getMessageCount() {
        return (messages == null) ? 0 : messages.size();
    }

    @Override
    public boolean isLoading() {
        // Returns true at the first connection whose subscription info is not NO. An empty list
        // gives false.
        for (int round = 0; round < getFilterCount(); round++) {
            if (getFilterAt(round).getSubscriptionInfo() != TalnolorDataTypes.SubscriptionState.NO) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final TalnolorDataTypes.ConnectionSortType getSortType() {
        return sortType;
    }
}
