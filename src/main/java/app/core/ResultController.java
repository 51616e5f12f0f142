/*
 * Controller interface for running, cancelling, or applying to one result item or connection the
 * listed result actions, which range from search and refreshes to scrolling and NOP.
 */
package app.core;

public interface ResultController extends ResultCallback3 {

    void perform(Action action);

    void performWith(Action action, ResultItem item);

    void performForItem(ResultItem item, Connection connection);

    void cancel(Action action);

    enum Action {
        SEARCH,
        REFRESH_ALL,
        REFRESH_SINGLE,
        SCROLL_UP,
        SCROLL_DOWN,
        PARTIAL_SEARCH,
        NOP
    }
}
