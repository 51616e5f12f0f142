package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

/**
 * Interface for elements that are shown in result lists.
 */
public interface ResultItem extends MessageList {

    CalendarTime getTariffInfo();

    boolean hasOption(String key);

    /**
     * @return Whether the result item details are available and can be viewed by the user
     */
    boolean isAvailable();

    boolean isLoading();

    int getFilterCount();

    ResultItem addFilter(Connection connection);

    String describeFilter(Connection connection);

    Connection getFilterAt(int index);

    TalnolorDataTypes.ConnectionSortType getSortType();

    ResultItem setSortType(TalnolorDataTypes.ConnectionSortType sortType);

    ConnectionRequestParams getRequestParams();

    boolean isEnabled();

    // Start Subscription

    /**
     * Check if this result item is subscribed for changes
     * @return <strong>true</strong> when user subscribed, otherwise <strong>false</strong>
     */
    boolean isSubscribed();

    /**
     * Get current subscription state.
     * @return Current state of the {@link de.talnolor.data.TalnolorDataTypes.SubscriptionState}
     */
    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    TripInfoSource getUserProfile();

    // End of subscription

    ConnectionSource2 getSearchOptions();

    /**
     * Returns this same instance viewed as its base type, not a copy.
     */
    default MessageList asBase() {
        return this;
    }
}
