/*
 * Fragment that lists one connection's details inside a scroll view and can start navigation of
 * it. onCreate resolves the request params, registers the permission launcher and adds the
 * navigation menu action, and onCreateView rebuilds the list adapter each time the view model's
 * selected connection changes. Navigation runs through startNavigation, which asks before
 * replacing a navigation of another connection, and then showNavigation, which sets up the
 * activity's NavigationController and opens the map. ArgumentsBuilder puts the connection into the
 * view model for the new screen instead of into fragment arguments, so the screen always reads it
 * back from the view model.
 */
package de.talnolor.ui.planner.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PermissionUtils;

import app.core.AbstractMonitorSubscription;
import app.core.BaseActivityController;
import app.core.BaseScreenFragment;
import app.core.Connection;
import app.core.ConnectionDetailsListAdapter;
import app.core.ConnectionGroupViewModel;
import app.core.ConnectionRequestParams;
import app.core.NavigateOptionsDialog;
import app.core.NavigationController;
import app.core.NavigationDataStore;
import app.core.NavigationDialogs;
import app.core.NavigationMapScreen;
import app.core.NavigationTarget;
import app.core.TalnolorBaseActivity;

/**
 * Shows the sections, stops, times and remarks of one connection, and lets the user navigate it.
 * The connection comes from the screen's ConnectionGroupViewModel.
 */
public final class ConnectionDetailsScreen extends BaseScreenFragment {
    /**
     * Taken from the fragment arguments if present, else from the view model; both
     * NavigationController.setup and the push abo created in subscribePush receive it.
     */
    public ConnectionRequestParams requestParams;
    public boolean navigatePush;
    public boolean navigateReminder;
    /**
     * Created in onCreate because registerForActivityResult has to be called before the fragment
     * is started.
     */
    public ActivityResultLauncher<String[]> pushPermissionLauncher;
    public ConnectionGroupViewModel viewModel;
    public AbstractMonitorSubscription pushAbo;

    public ConnectionDetailsScreen() {
        setTitle(R.string.haf_title_conn_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved first, as the requestParams fallback below and getConnection both depend on it.
        viewModel = ConnectionGroupViewModel.forScreen(requireActivity(), this);
        Bundle args = getArguments();
        // A screen made by ArgumentsBuilder has no arguments, so for it this yields null and the
        // params stored in the view model are used.
        requestParams = args != null ? ParcelUtilsKt.getRequestParams(args, "de.talnolor.arguments.details.requestParams") : null;
        if (requestParams == null) {
            requestParams = viewModel.getRequestParams();
        }
        // Navigation starts whatever permissions were granted; the result only decides whether a
        // push subscription is added.
        pushPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            Connection connection = getConnection();
            if (connection != null) {
                // A connection new to the navigation gets its alert there (NavigationDataStore.onConnectionSelected),
                // so only one that was navigated before is subscribed here.
                boolean navigatedBefore = connection.equals(new NavigationDataStore(requireContext()).getActiveConnection());
                startNavigation(connection);
                if (navigatedBefore && PermissionUtils.hasNotificationPermission(result)) {
                    subscribePush(connection);
                }
            }
        });
        // The navigation menu entry exists only when background navigation is enabled in the
        // config; onNavigateClicked opens the options dialog.
        if (MainConfig.getInstance().isNavigationBackground()) {
            addSimpleMenuAction(R.string.haf_navigation, 0, this::onNavigateClicked);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CustomListView list = new CustomListView(inflater.getContext());
        // Observing with the view lifecycle owner stops updates once the view is destroyed; each
        // non-null connection gets a fresh adapter, while null keeps the previous list.
        viewModel.getSelectedConnection().observe(getViewLifecycleOwner(), connection -> {
            if (connection != null) {
                ConnectionDetailsListAdapter adapter = new ConnectionDetailsListAdapter(requireActivity(), getScreenNavigator(), connection);
                // Section clicks reach this screen through the listener holding it.
                adapter.detailsListener = new SectionClickListener(this);
                list.setAdapter(adapter);
            }
        });
        // the rows (stops, sections) are taller than a screen: they scroll
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }

    public NavigationTarget getScreenNavigator() {
        return getViewNavigator();
    }

    @Nullable
    public Connection getConnection() {
        // Null before onCreate has set the view model, or while the view model holds no
        // connection.
        return viewModel == null ? null : viewModel.getSelectedConnection().getValue();
    }

    @Nullable
    public Connection getSelectedConnection() {
        return getConnection();
    }

    public static boolean isExpired(Connection connection) {
        return NavigationDialogs.isArrivalReached(connection);
    }

    private void onNavigateClicked() {
        Connection connection = getConnection();
        if (connection != null) {
            // The dialog gets the screen wrapped in SaveClickListener together with the connection
            // to navigate.
            new NavigateOptionsDialog(requireActivity(), requireContext(), R.string.haf_navigation, true, true,
                    new DetailsListener(new SaveClickListener(this), connection)).show();
        }
    }

    /**
     * Navigates the connection; a navigation of another connection is only replaced after the user
     * confirms.
     */
    public void startNavigation(Connection connection) {
        FragmentActivity activity = requireActivity();
        // Only a TalnolorBaseActivity carries a NavigationController; in any other activity
        // startNavigation returns without doing anything.
        NavigationController controller = activity instanceof TalnolorBaseActivity ? ((TalnolorBaseActivity) activity).connectionState : null;
        if (controller == null) {
            return;
        }
        // The confirm dialog appears only for a started controller whose sections are set and
        // differ from this connection; an idle controller, null sections or the same connection go
        // straight to showNavigation.
        if (controller.isStarted() && controller.sections != null && !controller.sections.equals(connection)) {
            NavigationDialogs.showStopConfirmDialog(requireContext(), true, new ConnectionDetailsListener(connection, controller, this));
        } else {
            showNavigation(connection, controller);
        }
    }

    public void showNavigation(Connection connection, NavigationController controller) {
        // The controller is set up before the map screen is shown, with this screen's request
        // params.
        controller.setup(connection, requestParams);
        getViewNavigator().showView(new NavigationMapScreen.Builder().withDetailsActionAsBack().build(), 7);
    }

    public void subscribePush(Connection connection) {
        // The application context is used because the store is handed to a background thread and
        // may outlive this fragment.
        NavigationDataStore store = new NavigationDataStore(requireContext().getApplicationContext());
        ConcurrencyUtils.runOnBackgroundThread(() -> store.createNavigationAbo(connection, requestParams));
    }

    /**
     * Opens the map for a clicked section of this screen.
     */
    public static final class SectionClickListener implements BaseActivityController.EmptyMarker {
        public final ConnectionDetailsScreen screen;

        public SectionClickListener(ConnectionDetailsScreen screen) {
            this.screen = screen;
        }
    }

    /**
     * Carries this screen to the navigate options dialog.
     */
    public static final class SaveClickListener {
        public final ConnectionDetailsScreen screen;

        public SaveClickListener(ConnectionDetailsScreen screen) {
            this.screen = screen;
        }
    }

    /**
     * Builds a details screen for a connection, with its request and the push abo it belongs to.
     */
    public static final class ArgumentsBuilder {
        private final FragmentActivity activity;
        private final Connection connection;
        private ConnectionRequestParams params;
        private AbstractMonitorSubscription pushAbo;

        public ArgumentsBuilder(FragmentActivity activity, Connection connection) {
            this.activity = activity;
            this.connection = connection;
        }

        public ArgumentsBuilder setPushAbo(AbstractMonitorSubscription pushAbo) {
            this.pushAbo = pushAbo;
            return this;
        }

        public ArgumentsBuilder setRequestParams(ConnectionRequestParams params) {
            this.params = params;
            return this;
        }

        public ConnectionDetailsScreen build() {
            // The push abo goes straight into the field, while connection and params go to the
            // view model obtained for the new screen, not into its arguments.
            ConnectionDetailsScreen screen = new ConnectionDetailsScreen();
            screen.pushAbo = pushAbo;
            ConnectionGroupViewModel.forScreen(activity, screen).setConnection(connection, params);
            return screen;
        }
    }

    /**
     * Told when a section's stops were found by a partial search.
     */
    public interface PartialSearchCallback {
        void onPartialSearch(int sectionIndex, Connection connection, boolean earlier, int minutes);
    }
}
