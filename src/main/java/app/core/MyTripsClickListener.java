/*
 * Opens the details screen for a connection tapped in the trips history. The tap is tracked, and a
 * new details screen is marked as showing an offline connection. The connection is handed to that
 * screen's group view model, and the screen is then shown through the navigator.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class MyTripsClickListener implements HistoryAdapter.HistoryItemClickListener<Connection> {
    public final FragmentActivity activity;
    public final NavigationTarget screenNavigator;

    public MyTripsClickListener(FragmentActivity activity, @NonNull ScreenNavigator2 screenNavigator) {
        this.activity = activity;
        this.screenNavigator = screenNavigator;
    }

    @Override
    public void onItemClick(View view, @NonNull HistoryItem<Connection> item) {
        Webbug.trackEvent("mytrips-selected");
        Connection connection = item.getData();

        ConnectionDetailsScreen fragment = new ConnectionDetailsScreen();
        Bundle args = new Bundle();
        args.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true);
        fragment.setArguments(args);

        // The view model is filled only when both the activity and the connection exist; the
        // screen is shown either way, so a null connection opens it without data.
        if (activity != null && connection != null) {
            ConnectionGroupViewModel viewModel = ConnectionGroupViewModel.forScreen(activity, fragment);
            viewModel.setConnection(connection, null);
        }

        screenNavigator.showViewWithRoute(fragment, null, 7);
    }
}
