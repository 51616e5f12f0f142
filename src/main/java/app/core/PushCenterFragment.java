/*
 * Shows the push center screen: tabs for push messages and push subscriptions, plus optional
 * refresh and region-channel menu actions. The constructor builds the tabs and actions from
 * AppConfig, onCreateView hands the tabs to a TabbedViewPagerHelper, and onCreate ties the refresh
 * action's enabled state and error toasts to an activity-scoped LocationSearchViewModel.
 * Notification arguments found in onAttach are resolved on a background thread and then shown on
 * the UI thread. Every menu action state change and every toast is posted to the main-thread
 * handler.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.R;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.ArrayList;

public class PushCenterFragment extends BaseScreenFragment {
    public ArrayList<CombinedRequestConfig> tabs;
    /**
     * Bound to the main looper, so posts made from view model callbacks or other threads run on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LocationSearchViewModel viewModel;
    /**
     * Stays null when push refresh is disabled; every use checks for null.
     */
    public MenuAction menuAction;

    public PushCenterFragment() {
        initTabs();
        enableDefaultMenuActions();
        if (AppConfig.getInstance().isPushRefreshEnabled()) {
            // Keeps the refresh action so loading and error handling can turn it on and off.
            menuAction = addMenuAction(new RefreshMenuAction(0, this::refresh));
        }
        if (AppConfig.getInstance().isRegionPushEnabled()) {
            addSimpleMenuAction(R.string.haf_push_manage_region_channels, 5,
                this::openRegionChannels).setShowAsActionIfRoom(false);
        }
    }

    public final void initTabs() {
        tabs = new ArrayList<>();
        // Tabs follow the order of the configured names. Names other than MESSAGES and
        // SUBSCRIPTIONS are ignored, so a list with no known names gives no tabs.
        for (String tabName : AppConfig.getInstance()
            .getStringArray("PUSH_CENTER_TABS", "")) {
            switch (tabName) {
                case "MESSAGES":
                    PushHistoryFragment messagesTab = new PushHistoryFragment();
                    attachSubView(messagesTab);
                    tabs.add(new CombinedRequestConfig("MESSAGES", R.string.haf_title_push_messages_screen, 0, messagesTab));
                    break;
                case "SUBSCRIPTIONS":
                    PushSubscriptionsFragment subscriptionsTab = new PushSubscriptionsFragment();
                    attachSubView(subscriptionsTab);
                    tabs.add(new CombinedRequestConfig("SUBSCRIPTIONS", R.string.haf_title_push_subscriptions_screen, 0, subscriptionsTab));
                    break;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_push_center_main, container, false);
        TabbedViewPagerHelper tabHelper = new TabbedViewPagerHelper(this);
        tabHelper.setup(view, R.id.tab_host_view_push_center, tabs);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = requireActivity();
        // Scoped to the activity, so the loading and error state is shared with other screens that
        // ask the activity for the same view model.
        viewModel = new ViewModelProvider(activity).get(LocationSearchViewModel.class);
        viewModel.getLoading().observe(this, booleans -> {
            // Only Boolean.TRUE counts as loading, so false and null both re-enable the action.
            if (booleans == Boolean.TRUE) {
                showLoading();
            } else {
                hideLoading();
            }
        });
        // Delivered as an event, and empty messages are ignored, so an empty error shows no toast
        // and leaves the action disabled.
        EventKt.observeEvent(viewModel.getError(), this, message -> {
            if (!TextUtils.isEmpty(message)) {
                showToastDeferred(message);
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        Context context = requireContext();
        // Without the notification permission, push messages cannot be posted, so a snackbar asks
        // the user to grant it.
        if (!AppUtils.hasPermission(context, "android.permission.POST_NOTIFICATIONS")) {
            PushSettingsViewsKt.showPermissionSnackbar(getView());
        }
    }

    private void disableMenuAction() {
        if (menuAction != null) {
            menuAction.setEnabled(false);
        }
    }

    private void enableMenuAction() {
        if (menuAction != null) {
            menuAction.setEnabled(true);
        }
    }

    public final void showLoading() {
        handler.post(this::disableMenuAction);
    }

    public final void openRegionChannels() {
        PushChannelsFragment2 regionChannels = new PushChannelsFragment2();
        getViewNavigator().showView(regionChannels, 7);
    }

    public final void showToastDeferred(CharSequence string) {
        handler.post(() -> showToast(string));
    }

    private void showToast(CharSequence string) {
        // A toast here comes from an error, so re-enabling the refresh action first lets the user
        // try again after a failed search.
        enableMenuAction();
        Context context = getContext();
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String aboId = arguments.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId");
            String action = arguments.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action");
            // Clearing the arguments stops a later attach from handling the same notification
            // action a second time.
            setArguments(null);
            // The subscription lookup runs off the main thread, and handleNotificationAction posts
            // any UI work back to it.
            ConcurrencyUtils.runOnBackgroundThread(() -> handleNotificationAction(aboId, action));
        }
    }

    public final void handleNotificationAction(String aboId, String action) {
        AbstractMonitorSubscription abo = PushAboRepository2.getInstance().getAbo(aboId);
        // An unknown subscription id, or an action other than the two handled here, does nothing.
        if (abo != null) {
            switch (action) {
                case "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS":
                    AppUtils.runOnUiThread(() -> new PushAboDetailsController(abo, null)
                        .openAbo(requireActivity(), getViewNavigator()));
                    break;
                case "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES":
                    AppUtils.runOnUiThread(() -> {
                        PushMessageListFragment fragment = PushMessageListFragment.newInstance(abo);
                        getViewNavigator().showViewWithRoute(fragment, Push.INSTANCE, 7);
                    });
                    break;
            }
        }
    }

    public final void refresh() {
        if (menuAction != null) {
            // Disables the action at once, and also when loading starts. It comes back through
            // hideLoading or through an error toast.
            menuAction.setEnabled(false);
        }
        viewModel.startSearch(requireContext());
    }

    public final void hideLoading() {
        handler.post(this::enableMenuAction);
    }
}
