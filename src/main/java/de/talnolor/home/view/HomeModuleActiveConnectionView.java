/*
 * Shows one connection on the home screen: the active connection if the active-connection
 * repository holds one, otherwise the first unexpired history connection that departs within the
 * next 240 minutes. execute() picks that connection. If a connection was found and the device is
 * online, it shows the header and a progress state and starts a search; ActiveConnectionCallback
 * writes the refreshed result back into history and hands it to updateConnectionOnUiThread.
 * Otherwise execute() passes the stored connection, or null, straight to that method. Every path
 * ends in updateConnection, the one place that hides the progress bar and chooses between the
 * connection card and the empty state.
 */
package de.talnolor.home.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

import app.core.CalendarTime;
import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.ConnectionSearchController;
import app.core.ListIndexFinder;
import app.core.FavoriteConnectionPagerAdapter;
import app.core.ResultItem;
import app.core.NoOpListener;
import app.core.ProviderFactory3;
import app.core.RequestError;
import app.core.Task;

import java.util.List;

public class HomeModuleActiveConnectionView extends HomeModuleView implements Task {
    public static final int NO_INDEX = 0;
    public LinearLayout contentLayout;
    public ConnectionOverviewHeaderView headerView;
    public ConnectionView connectionView;
    public FrameLayout noContentLayout;
    public TextView errorText;
    public ProgressBar loadingProgress;

    public HomeModuleActiveConnectionView(FragmentActivity context, int currentIndex) {
        super(context, null, 0);
        // Runs after the superclass constructor, so the fields below are looked up in the layout
        // that initView inflates.
        initView();
    }

    public final void initView() {
        // Sets up the empty state: the connection card is hidden and the no-content layout shows
        // the "no active connection" text. Swipe navigation on the header is turned off. Each view
        // is null-checked, so a layout that lacks one of these ids still works.
        inflateLayout(R.layout.haf_view_home_module_active_connection);

        contentLayout = findViewById(R.id.home_module_favorite_connections_content);
        loadingProgress = findViewById(R.id.favorite_connection_content_loading);
        headerView = findViewById(R.id.favorite_connection_header);
        if (headerView != null) {
            headerView.navigateWithSwipeEnabled = false;
        }
        connectionView = findViewById(R.id.favorite_connection_content);
        if (connectionView != null) {
            connectionView.setVisibility(View.GONE);
        }
        noContentLayout = findViewById(R.id.favorite_connection_layout_no_content);
        if (noContentLayout != null) {
            noContentLayout.setVisibility(View.VISIBLE);
        }
        errorText = findViewById(R.id.favorite_connection_content_text_error);
        if (errorText != null) {
            errorText.setText(R.string.haf_home_module_activeconnection_none);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    // True if the connection departs no later than 240 minutes from now
    private boolean isNextDay(Connection connection) {
        // Departure is the realtime time of getToStop() placed on the date from getFares(). There
        // is no lower bound, so a time already in the past also passes. Example: at 10:00 the
        // limit is 14:00, so 13:30 qualifies and 14:30 does not.
        CalendarTime departureTime = connection.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(connection.getToStop(), true));
        return new CalendarTime().addMinutes(240).isAtOrAfterOther(departureTime);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizes only on the first layout pass that gives a real width (old width 0, new width
        // non-zero). Later width changes keep the height computed then.
        if (contentLayout != null && w != 0 && oldw == 0) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = FavoriteConnectionPagerAdapter.measureFavoriteItemHeight(w, getContext());
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    public final void updateConnectionOnUiThread(Connection connection) {
        // Both the search callbacks and execute() go through here, so updateConnection only
        // touches the views on the UI thread.
        AppUtils.runOnUiThread(() -> updateConnection(connection));
    }

    private void updateConnection(Connection connection) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }

        if (connection != null) {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            if (connectionView != null) {
                // The request is built from the to-stop location, the from-stop location and the
                // to-stop departure time. execute() builds the header request the same way, so
                // change the two together.
                CalendarTime requestTime = connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime());
                ConnectionRequestParams requestParams = new ConnectionRequestParams(
                        connection.getToStop().getLocation(),
                        connection.getFromStop().getLocation(),
                        requestTime
                );
                connectionView.setConnection(
                        requestParams,
                        connection,
                        -1,
                        false,
                        false,
                        null,
                        "HomeFavoriteJourneysJourneyInfo",
                        null
                );
                // Shows the card only after setConnection has filled it. The walk info is hidden
                // and the travel infos are fixed at two lines.
                connectionView.setVisibility(View.VISIBLE);
                connectionView.setWalkInfoVisible(false);
                connectionView.setTravelInfosFixLinesCount(2);
            }
        } else {
            // A null connection means nothing was found or no search ran. The empty state comes
            // back, and the header set up by execute() is hidden as well. errorText still holds
            // the text that initView set.
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            if (errorText != null) {
                errorText.setVisibility(View.VISIBLE);
            }
            if (connectionView != null) {
                connectionView.setVisibility(View.GONE);
            }
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
        invalidate();
    }

    /**
     * Keeps the connection the search started from. On cancel or error that stored version is
     * shown, so the progress state that execute() turned on is always replaced.
     */
    public final class ActiveConnectionCallback extends NoOpListener {

        public final Connection connection;

        public ActiveConnectionCallback(Connection connection) {
            this.connection = connection;
        }

        @Override
        public final void performForItem(ResultItem request, Connection item) {
            ActiveConnectionRepository activeConnectionRepository = History.getActiveConnectionRepository();
            // If the active repository returns a ConnectionHistoryItem for the refreshed
            // connection, its entry is replaced by the refreshed connection, keeping the original
            // request and stamping the current time. Otherwise a connection already kept in
            // history is deleted and re-added with the current time. Unstored connections are only
            // displayed.
            if (activeConnectionRepository.getItem(item) instanceof ConnectionHistoryItem) {
                ConnectionHistoryItem historyItem = (ConnectionHistoryItem) activeConnectionRepository.getItem();
                ConnectionHistoryRepository.ConnectionData connectionData = new ConnectionHistoryRepository.ConnectionData(historyItem.getRequest(), item, new CalendarTime());
                activeConnectionRepository.put(connectionData);
            } else {
                if (History.isStored(item)) {
                    History.delete(item, true);
                    History.add(item, new CalendarTime());
                }
            }
            updateConnectionOnUiThread(item);
        }

        @Override
        public final void onCancel() {
            updateConnectionOnUiThread(connection);
        }

        @Override
        public final void onError(RequestError error) {
            updateConnectionOnUiThread(connection);
        }
    }

    @Override
    public final void execute() {
        Connection connection = null;
        boolean isNextDay = false;
        ActiveConnectionRepository activeConnectionRepository = History.getActiveConnectionRepository();
        HistoryItem<Connection> historyItem = activeConnectionRepository.getItem();
        // With no active item, history is scanned in list order and the first unexpired entry
        // inside the 240-minute window wins. If none qualifies, the connection stays null.
        if (historyItem == null) {
            List<HistoryItem<Connection>> items = History.getConnectionHistory().getItems();
            for (int i = 0; i < items.size(); i++) {
                // The cast assumes every connection history item is a ConnectionHistoryItem. Any
                // other type throws ClassCastException.
                ConnectionHistoryItem historyConnectionItem = (ConnectionHistoryItem) items.get(i);
                if (!historyConnectionItem.isExpired()) {
                    isNextDay = isNextDay(historyConnectionItem.getData());
                    if (isNextDay) {
                        connection = historyConnectionItem.getData();
                        break;
                    }
                }
            }
        } else {
            connection = historyItem.getData();
        }

        // Offline, or with no connection, no search is made and the stored connection (or null) is
        // shown at once without a refresh.
        boolean updateConnectionUseTask = connection != null && AppUtils.isDeviceOnline(getContext());

        if (updateConnectionUseTask) {
            ConnectionSearchController connectionSearchController = ProviderFactory3.createProvider(getContext(), null);
            ActiveConnectionCallback callback = new ActiveConnectionCallback(connection);
            // The callback is added to the controller's listener list under its lock, before
            // search() is called, so a result that arrives quickly still reaches it.
            synchronized (connectionSearchController) {
                connectionSearchController.listeners.add(callback);
            }
            connectionSearchController.search(connection);
        }

        if (updateConnectionUseTask) {
            // While the search runs, the header shows the request and the no-content area shows
            // only the progress bar. The card stays hidden until the callback calls
            // updateConnection.
            if (headerView != null) {
                CalendarTime requestTime = connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime());
                ConnectionRequestParams requestParams = new ConnectionRequestParams(
                        connection.getToStop().getLocation(),
                        connection.getFromStop().getLocation(),
                        requestTime
                );

                headerView.setData(requestParams);
                headerView.setVisibility(View.VISIBLE);
            }

            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.VISIBLE);
            }

            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }

            if (connectionView != null) {
                connectionView.setVisibility(View.GONE);
            }
        } else {
            updateConnectionOnUiThread(connection);
        }
    }

}
