/*
 * Builds the push-subscriptions list screen. Six PushGroupAdapter sections, each fed by one
 * LiveData list from the fragment-scoped PushAboViewModel, are inserted into or removed from one
 * sorted root node, which PushSubscriptionAdapter renders in a RecyclerView. Section order comes
 * from compareItems and each section's group id. Item actions arrive through per-section
 * GroupListener callbacks, which post navigation, delete dialogs or HTTP requests, and the request
 * listeners show and dismiss a loading dialog. Loading flags from two view models drive the
 * pull-to-refresh spinner through setLoading and setRefreshing, and onCreate must run before
 * onCreateView because the observers use the adapters it builds.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class PushSubscriptionsFragment extends AlertDialogHost {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Puts every PushGroupAdapter ahead of other nodes and orders groups by ascending groupId; it
     * is passed to every section insertion into sortedItems.
     */
    public final Comparator<TreeAdapter.Node> itemComparator = PushSubscriptionsFragment::compareItems;
    /**
     * Root node of the list: sections enter and leave it only through updateSectionVisibility, and
     * insertions lock on this object.
     */
    public TreeAdapter.Node sortedItems;
    /**
     * Sections are built in onCreate, and the id passed as their last constructor argument fixes
     * the display order: single 0, commuter 1, reminder 2, region 3, journey 4, rss 5.
     */
    public PushGroupAdapter<PushEventList> singleAlarms;
    public PushGroupAdapter<PushEventList> commuterAlarms;
    public PushGroupAdapter<PushEventList> journeyAlarms;
    public PushGroupAdapter<PushEventList> regionAlarms;
    public PushGroupAdapter<PushReminderSettings> reminderAlarms;
    public PushGroupAdapter<RssChannelWithItems> rssAlarms;
    /**
     * Taken from the activity's ViewModelProvider, so it outlives this fragment; its startSearch
     * is the pull-to-refresh action and its loading flag drives the spinner.
     */
    public LocationSearchViewModel sharedViewModel;
    public PushAboViewModel subscriptionViewModel;
    /**
     * Holds the subscription handed to the subscribe and channel screens; setAbo is called before
     * each of those screens is created.
     */
    public PushAboViewModel2 pushRegistrationViewModel;
    public PushSubscriptionAdapter subscriptionAdapter;
    public SwitchMaterial globalPauseSwitch;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View rootView;

    public PushSubscriptionsFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        sharedViewModel = new ViewModelProvider(requireActivity()).get(LocationSearchViewModel.class);
        subscriptionViewModel = ViewModelResolver.fragmentProvider(this).get(PushAboViewModel.class);
        pushRegistrationViewModel = ViewModelResolver.fragmentProvider(this).get(PushAboViewModel2.class);

        super.onCreate(savedInstanceState);

        // The group adapters need a Context, so they are built after super.onCreate; the root
        // starts empty and a section enters it only when its visibility LiveData reports true.
        sortedItems = new TreeAdapter.Node();
        singleAlarms = new PushGroupAdapter<PushEventList>(requireContext().getString(R.string.haf_header_single_push), requireContext().getString(R.string.haf_push_add_trip_alarm), it -> new PushSubscriptionItem(requireContext(), it), new TripAlarmCallbacks(), 0);
        commuterAlarms = new PushGroupAdapter<PushEventList>(requireContext().getString(R.string.haf_header_interval_push), requireContext().getString(R.string.haf_push_add_commuter_alarm), it -> new PushSubscriptionItem(requireContext(), it), new CommuterAlarmCallbacks(), 1);
        reminderAlarms = new PushGroupAdapter<PushReminderSettings>(requireContext().getString(R.string.haf_header_reminder), requireContext().getString(R.string.haf_push_add_reminder), it -> new ReminderListItem(requireContext(), it), new ReminderAlarmCallbacks(), 2);

        // Region alarms are the only section built with a null add-action label.
        regionAlarms = new PushGroupAdapter<PushEventList>(requireContext().getString(R.string.haf_header_regions), null, it -> new PushSubscriptionItem(requireContext(), it), new RegionAlarmCallbacks(), 3);
        journeyAlarms = new PushGroupAdapter<PushEventList>(requireContext().getString(R.string.haf_header_journey_push), requireContext().getString(R.string.haf_push_add_journey_alarm), it -> new PushSubscriptionItem(requireContext(), it), new JourneyAlarmCallbacks(), 4);
        rssAlarms = new PushGroupAdapter<RssChannelWithItems>(requireContext().getString(R.string.haf_header_rss_push), requireContext().getString(R.string.haf_push_add_rss_push), it -> new RssMenuItem(requireContext(), it), new RssAlarmCallbacks(), 5);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_subscriptions, container, false);
        globalPauseSwitch = rootView.findViewById(R.id.push_global_pause_switch);
        // Only visibility depends on the config; the switch stays bound to getGlobalPaused in
        // observeViewModels either way.
        ViewUtils.setVisible(globalPauseSwitch, !AppConfig.getInstance().isPushGlobalPauseHidden());

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // Whether the user can pull to refresh comes from AppConfig; a pull starts the shared view
        // model's search, whose loading flag then shows the spinner through the observer set up in
        // observeViewModels.
        swipeRefreshLayout.setEnabled(AppConfig.getInstance().isPullToRefreshEnabled());
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout);

        recyclerView = rootView.findViewById(R.id.list_subscriptions);
        // Runs only after recyclerView and globalPauseSwitch have been found, because it binds
        // both; calling it earlier would hit null fields.
        observeViewModels();
        swipeRefreshLayout.setOnRefreshListener(() -> sharedViewModel.startSearch(requireContext()));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The UI receiver is registered in onResume and unregistered here, so it is only active
        // while the screen is resumed.
        subscriptionViewModel.unregisterUiReceiver();
    }

    @Override
    public final void onResume() {
        super.onResume();
        subscriptionViewModel.registerUiReceiver();
        Webbug.trackScreen(requireActivity(), "pushcenter-main");
        // Loads on every resume; only setRefreshing(false) clears the loading flag early.
        subscriptionViewModel.refresh(true);
    }

    /**
     * Wires every LiveData to this screen using the view lifecycle, so the observers stop when the
     * view is destroyed. Each list rebuilds one section's rows, and each Boolean adds that section
     * to the root or removes it.
     */
    public final void observeViewModels() {
        sharedViewModel.getLoading().observe(getViewLifecycleOwner(), isLoading -> {
            setLoading(isLoading == Boolean.TRUE);
        });

        // The adapter gets a smooth-scroll callback so it can bring a position into view; it
        // renders sortedItems, the same root that section insertions change.
        subscriptionAdapter = new PushSubscriptionAdapter(recyclerView::smoothScrollToPosition);
        recyclerView.setAdapter(subscriptionAdapter);
        subscriptionAdapter.setRoot(sortedItems);
        // When a node is inserted at position 0, for example the single-alarm section (group 0)
        // becoming visible, the list jumps to the top so the new first row is shown.
        subscriptionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });

        // Each list update hands the section the new items together with the view model's current
        // getAbosSource value.
        subscriptionViewModel.getSingleAbos().observe(getViewLifecycleOwner(), pushEventLists -> updateSection(singleAlarms, pushEventLists));
        subscriptionViewModel.getResponse().observe(getViewLifecycleOwner(), pushEventLists -> updateSection(commuterAlarms, pushEventLists));
        subscriptionViewModel.getRegionAbos().observe(getViewLifecycleOwner(), pushEventLists -> updateSection(regionAlarms, pushEventLists));
        subscriptionViewModel.getLoading().observe(getViewLifecycleOwner(), pushEventLists -> updateSection(journeyAlarms, pushEventLists));
        subscriptionViewModel.getRssAbos().observe(getViewLifecycleOwner(), rssChannelWithItems -> updateSection(rssAlarms, rssChannelWithItems));
        subscriptionViewModel.getSubscriptions().observe(getViewLifecycleOwner(), pushReminderSettings -> updateSection(reminderAlarms, pushReminderSettings));

        // Comparing with Boolean.TRUE treats null as false, so a section stays out of the list
        // until its flag is explicitly true.
        subscriptionViewModel.getHasSingleAbos().observe(getViewLifecycleOwner(), show -> updateSectionVisibility(show == Boolean.TRUE, singleAlarms));
        subscriptionViewModel.getHasIntervalAbos().observe(getViewLifecycleOwner(), show -> updateSectionVisibility(show == Boolean.TRUE, commuterAlarms));
        subscriptionViewModel.getHasRegionAbos().observe(getViewLifecycleOwner(), show -> updateSectionVisibility(show == Boolean.TRUE, regionAlarms));
        subscriptionViewModel.getLoad().observe(getViewLifecycleOwner(), show -> updateSectionVisibility(show == Boolean.TRUE, journeyAlarms));
        subscriptionViewModel.getHasSubscriptions().observe(getViewLifecycleOwner(), show -> updateSectionVisibility(show == Boolean.TRUE, reminderAlarms));
        subscriptionViewModel.getHasRssAbos().observe(getViewLifecycleOwner(), show -> updateSectionVisibility(show == Boolean.TRUE, rssAlarms));
        subscriptionViewModel.getLoadingData().observe(getViewLifecycleOwner(), isLoading -> {
            setLoading(isLoading == Boolean.TRUE);
        });

        // The switch's checked state follows getGlobalPaused, and each value that LiveData
        // delivers to the observer below starts a registration sync.
        setCheckedBinding(globalPauseSwitch, subscriptionViewModel.getGlobalPaused());
        subscriptionViewModel.getGlobalPaused().observe(getViewLifecycleOwner(), this::onGlobalPauseChanged);
        setVisibilityBinding(rootView.findViewById(R.id.push_text_no_subscriptions), subscriptionViewModel.getPauseState());
    }

    /**
     * One HttpRequestTask goes both to the view model and to the listener, so cancelling the
     * loading dialog cancels the same request that the sync runs.
     */
    private void onGlobalPauseChanged(Boolean globalPaused) {
        Context context = requireContext();
        HttpRequestTask request = new HttpRequestTask(context);
        subscriptionViewModel.syncPushRegistration(request, new ConnectionRequestListener(request));
    }

    /**
     * A negative result places a before b. Groups compare by groupId difference: single (0)
     * against rss (5) gives -5, so single comes first. A group always precedes a non-group node,
     * and two non-group nodes compare equal. With ids 0 to 5 the subtraction cannot overflow.
     */
    public static int compareItems(TreeAdapter.Node a, TreeAdapter.Node b) {
        if (a instanceof PushGroupAdapter) {
            if (b instanceof PushGroupAdapter) {
                return ((PushGroupAdapter) a).groupId - ((PushGroupAdapter) b).groupId;
            } else {
                return -1;
            }
        } else if (b instanceof PushGroupAdapter) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Opens the channel settings for an existing subscription.
     */
    public final void addTripAlarm(final AbstractMonitorSubscription abo) {
        // Navigation waits for runWhenReady and is then posted to handler, so the screen change
        // runs in a later message rather than inside the calling callback.
        this.runWhenReady(() -> handler.post(() -> showAddTripScreen(abo)));
    }

    /**
     * Shows the push messages of an existing subscription.
     */
    public final void addJourneyAlarm(final AbstractMonitorSubscription abo) {
        this.runWhenReady(() -> handler.post(() -> {
            PushMessageListFragment fragment = PushMessageListFragment.newInstance(abo);
            // Opens the message list for this subscription under the Push route, as most screens
            // opened here are.
            getViewNavigator().showViewWithRoute(fragment, Push.INSTANCE, 7);
        }));
    }

    /**
     * Opens the subscription screen for an existing subscription.
     */
    public final void addSubscription(final AbstractMonitorSubscription abo) {
        this.runWhenReady(() -> handler.post(() -> {
            // setAbo runs before the subscribe screen is created, so the subscription is already
            // in the fragment-scoped view model whose key the new screen receives along with the
            // result key.
            pushRegistrationViewModel.setAbo(abo);
            PushSubscribeFragment fragment = PushSubscribeFragment.newInstance(ViewModelResolver.fragmentKey(this), "pushSubscriptionListScreen.subscriptionComplete");
            getViewNavigator().showViewWithRoute(fragment, Push.INSTANCE, 7);
        }));
    }

    /**
     * Opens the interval settings for an existing subscription.
     */
    public final void addCommuterAlarm(final AbstractMonitorSubscription abo) {
        this.runWhenReady(() -> handler.post(() -> {
            // The steps match addSubscription: the subscription is stored first, then the
            // subscribe screen is opened with this fragment's scope key and the same result key.
            pushRegistrationViewModel.setAbo(abo);
            PushSubscribeFragment fragment = PushSubscribeFragment.newInstance(ViewModelResolver.fragmentKey(this), "pushSubscriptionListScreen.subscriptionComplete");
            getViewNavigator().showViewWithRoute(fragment, Push.INSTANCE, 7);
        }));
    }

    /**
     * Stores the subscription in the scoped view model, then opens PushChannelsFragment with this
     * fragment's scope key passed under the "ScopedViewModels.scopeName" argument.
     */
    private void showAddTripScreen(AbstractMonitorSubscription abo) {
        pushRegistrationViewModel.setAbo(abo);
        final String scope = ViewModelResolver.fragmentKey(this);
        PushChannelsFragment fragment = new PushChannelsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ScopedViewModels.scopeName", scope);
        fragment.setArguments(bundle);

        getViewNavigator().showViewWithRoute(fragment, Push.INSTANCE, 7);
    }

    /**
     * Any LiveData observer may call this; the spinner change is posted to handler, so it runs
     * after the current dispatch and reaches the view through setRefreshing.
     */
    public final void setLoading(boolean showLoading) {
        handler.post(() -> setRefreshing(showLoading));
    }

    public final <T> void updateSection(PushGroupAdapter<T> section, List<T> items) {
        section.buildItems(items, subscriptionViewModel.getAbosSource());
    }

    /**
     * A visible section is inserted with itemComparator while sortedItems is locked, so the
     * group-id order holds whichever flag arrives first. Hiding removes the group only if it is
     * present. Every observer still reachable through its WeakReference then gets onChanged, and
     * observers that have been garbage-collected are pruned from the list in the same pass. If
     * children is null or the group was absent, no observer is called.
     */
    public final void updateSectionVisibility(boolean visible, PushGroupAdapter<?> group) {
        if (visible) {
            synchronized (sortedItems) {
                sortedItems.insertChild(group, 0, itemComparator);
            }
        } else {
            TreeAdapter.Node items = sortedItems;
            List<TreeAdapter.Node> children = items.children;
            if (children != null && children.remove(group)) {
                ListIterator iterator = items.observers.listIterator();
                while (iterator.hasNext()) {
                    TreeAdapter.Node.Observer2 observer = (TreeAdapter.Node.Observer2) ((WeakReference) iterator.next()).get();
                    if (observer == null) {
                        iterator.remove();
                        continue;
                    }
                    observer.onChanged(items);
                }
            }
        }
    }

    /**
     * Shows a delete dialog for an existing subscription.
     */
    public final void showDeleteDialog(final AbstractMonitorSubscription abo, final String message) {
        // The dialog is built in a posted message. OK sends the cancel request through
        // onDeleteConfirmed; Cancel only closes the dialog.
        handler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(message).setPositiveButton(R.string.haf_ok, (dialog, which) -> onDeleteConfirmed(abo, dialog, which)).setNegativeButton(R.string.haf_cancel, null);
            builder.show();
        });
    }

    /**
     * Shows a delete dialog for an existing RSS channel.
     */
    public final void showRssDeleteDialog(final String message, final RssChannel channel) {
        // OK deletes the channel through deleteRssChannel; Cancel only closes the dialog.
        handler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(message).setPositiveButton(R.string.haf_ok, (dialog, which) -> deleteRssChannel(channel, dialog, which)).setNegativeButton(R.string.haf_cancel, null);
            builder.show();
        });
    }

    /**
     * Shows a delete dialog for an existing reminder.
     */
    public final void showReminderDeleteDialog(final String message, final PushReminderSettings reminder) {
        handler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(message).setPositiveButton(R.string.haf_ok, (dialog, which) -> deleteReminder(reminder, dialog, which)).setNegativeButton(R.string.haf_cancel, null);
            builder.show();
        });
    }

    /**
     * Opens the reminder settings screen for editing an existing reminder.
     */
    public final void showReminderScreen(PushReminderSettings reminder) {
        // The reminder goes into this fragment's ConnectionAlertViewModel before
        // ReminderSettingsFragment is created with the same scope key.
        this.runWhenReady(() -> handler.post(() -> {
            ViewModelResolver.fragmentProvider(this).get(ConnectionAlertViewModel.class).setAlert(reminder);
            ReminderSettingsFragment fragment = ReminderSettingsFragment.newInstance(ViewModelResolver.fragmentKey(this));
            getViewNavigator().showViewWithRoute(fragment, Push.INSTANCE, 7);
        }));
    }

    /**
     * Sends the cancel request for the subscription id; TripRequestListener wraps the same task,
     * so its loading dialog can cancel that request.
     */
    private void onDeleteConfirmed(AbstractMonitorSubscription abo, DialogInterface dialog, int which) {
        TrackingUtils.trackPushEvent(4, abo);

        Context context = requireContext();
        HttpRequestTask request = new HttpRequestTask(context);
        subscriptionViewModel.cancelAbo(abo.getId(), request, new TripRequestListener(request));
    }

    private void deleteRssChannel(RssChannel channel, DialogInterface dialog, int which) {
        // A channel with an empty push id is left untouched: no tracking, no request and no
        // broadcast.
        if (channel.getPushId().length() <= 0) {
            return;
        }

        Context context = getContext();
        final Configurable task = new HttpRequestTask(context);

        TrackingUtils.trackNewsEvent(4);

        // The steps run in order on a background thread: server delete, local removal of the push
        // entry, then the UI-update broadcast. Any exception ends the block silently, so if the
        // server call throws, the local entry stays and no broadcast is sent.
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            try {
                PushManager.deleteSubscription(getContext(), task, PushRegistrationHandler.getInstance().getUserId(getContext()), channel.getPushId());

                RssRepository.getInstance().removePush(channel.getId(), "");

                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
            } catch (Exception ignore) {
            }
        });
    }

    private void deleteReminder(PushReminderSettings reminder, DialogInterface dialog, int which) {
        // Tracks the delete and passes the reminder to storeReminder; no request listener or
        // loading dialog is involved.
        TrackingUtils.trackReminderEvent(4, reminder.type);
        subscriptionViewModel.storeReminder(reminder);
    }

    /**
     * Trace: loadingData turns true, setLoading(true) is posted and the spinner turns on. Later
     * setRefreshing(false) hides it and sets loadingData to false. That observer posts
     * setLoading(false), which calls this again, finds loadingData already false and stops. Before
     * onCreateView, a null swipeRefreshLayout makes the call a no-op.
     */
    private void setRefreshing(boolean loading) {
        if (swipeRefreshLayout == null) {
            return;
        }

        if (loading && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (!loading) {
            swipeRefreshLayout.setRefreshing(false);
            // Cleared only while set: its observer calls back here.
            if (Boolean.TRUE.equals(subscriptionViewModel.getLoadingData().getValue())) {
                subscriptionViewModel.getLoadingData().setValue(false);
            }
        }
    }

    /**
     * Callback for the subscription cancel request. onStart shows the loading dialog with this
     * object as its cancel listener, and onCancel, showProgress and showMessage each dismiss it;
     * showMessage also shows the text as a toast.
     */
    public final class TripRequestListener implements TaskCallbacks, DialogInterface.OnCancelListener {
        public final Configurable task;

        public TripRequestListener(HttpRequestTask task) {
            this.task = task;
        }

        @Override
        public void onStart() {
            PushSubscriptionsFragment.this.showLoadingDialog(this);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // The task is stored as Configurable and cast back to HttpRequestTask, the type the
            // constructor takes, so that it can be cancelled.
            if (task != null) {
                ((HttpRequestTask) task).cancel();
            }

            PushSubscriptionsFragment.this.dismissLoadingDialog();
        }

        @Override
        public void showProgress() {
            PushSubscriptionsFragment.this.dismissLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence message) {
            PushSubscriptionsFragment.this.dismissLoadingDialog();
            UiUtils.showToast(getContext(), message);
        }
    }

    /**
     * Handles dialogs the same way as TripRequestListener, for the registration sync that each
     * global-pause value starts.
     */
    public final class ConnectionRequestListener implements TaskCallbacks, DialogInterface.OnCancelListener {
        public final Configurable task;

        public ConnectionRequestListener(HttpRequestTask task) {
            this.task = task;
        }

        @Override
        public final void onStart() {
            PushSubscriptionsFragment.this.showLoadingDialog(this);
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            if (task != null) {
                ((HttpRequestTask) task).cancel();
            }

            PushSubscriptionsFragment.this.dismissLoadingDialog();
        }

        @Override
        public final void showProgress() {
            PushSubscriptionsFragment.this.dismissLoadingDialog();
        }

        @Override
        public final void showMessage(CharSequence message) {
            PushSubscriptionsFragment.this.dismissLoadingDialog();
            UiUtils.showToast(getContext(), message);
        }
    }

    /**
     * Receives the result of the ConnectionAboTracker load started from a reminder's onDelete;
     * both paths dismiss the loading dialog first.
     */
    public final class ConnectionDetailsListener implements ConnectionAboTracker.Callback {
        @Override
        public void onSuccess(final Connection connection, ConnectionRequestParams request) {
            dismissLoadingDialog();
            FragmentActivity activity = PushSubscriptionsFragment.this.requireActivity();
            Bundle data = new Bundle();
            if (request != null) {
                ParcelUtilsKt.putRequestParams(data, "de.talnolor.arguments.details.requestParams", request);
            }

            ConnectionDetailsScreen screen = new ConnectionDetailsScreen();
            screen.setArguments(data);

            // The connection goes into the view model bound to the new screen before navigation,
            // so it is in place when the screen opens; with a null connection no view model is
            // set.
            if (activity != null && connection != null) {
                ConnectionGroupViewModel viewModel = ConnectionGroupViewModel.Companion.forScreen(activity, screen);
                viewModel.setConnection(connection, null);
            }

            getViewNavigator().showViewWithRoute(screen, Push.INSTANCE, 7);
        }

        @Override
        public void onFailure() {
            dismissLoadingDialog();
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            String error = screen.getResources().getString(R.string.haf_push_load_failed);
            UiUtils.showToast(screen.getContext(), error);
        }
    }

    /**
     * Shared handling for the trip, commuter, journey and region sections, all of which show
     * PushEventList items. Subclasses add onClick, and the trip and commuter callbacks also track
     * an event before onAddRequested.
     */
    public abstract class AlarmCallbacks implements PushGroupAdapter.GroupListener {

        @Override
        public final void onGroupChanged(PushGroupAdapter category) {
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            if (screen.singleAlarms != category) {
                screen.singleAlarms.dispatchSelection();
            }

            if (screen.commuterAlarms != category) {
                screen.commuterAlarms.dispatchSelection();
            }

            if (screen.regionAlarms != category) {
                screen.regionAlarms.dispatchSelection();
            }

            if (screen.journeyAlarms != category) {
                screen.journeyAlarms.dispatchSelection();
            }

            if (screen.reminderAlarms != category) {
                screen.reminderAlarms.dispatchSelection();
            }
        }

        @Override
        public void onAddRequested() {
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            new PlannerScreenLauncher.Builder().show(screen.getViewNavigator());
        }

        @Override
        public final void onShare(Object item) {
            PushEventList menuItem = (PushEventList) item;
            // Share goes to showAlternatives for the item's subscription.
            showAlternatives(menuItem);
        }

        @Override
        public final void onEdit(Object item) {
            PushEventList menuItem = (PushEventList) item;
            // Edit opens the subscription's message list through addJourneyAlarm.
            addJourneyAlarm(menuItem.getSource());
        }

        @Override
        public final void onLongClick(Object item) {
            PushEventList menuItem = (PushEventList) item;
            String title = requireActivity().getString(R.string.haf_text_push_delete_abo);
            showDeleteDialog(menuItem.getSource(), title);
        }

        @Override
        public final void onDelete(Object item) {
            PushEventList menuItem = (PushEventList) item;
            PushAboDetailsController controller = new PushAboDetailsController(menuItem.getSource(), null);
            // onDelete opens the subscription through PushAboDetailsController.openAbo; the delete
            // dialog is reached from onLongClick.
            controller.openAbo(requireActivity(), getViewNavigator());
        }

        @Override
        public final void onRefresh() {
            // Clears the source value that updateSection passes to each section.
            subscriptionViewModel.setAbosSource(null);
        }

        @Override
        public final void onItemsChanged(ArrayList items) {
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            for (PushListItemModel item : (ArrayList<PushListItemModel>) items) {
                screen.subscriptionAdapter.notifyNodeChanged(item);
                if (item.selected) {
                    screen.subscriptionViewModel.setAbosSource(item);
                }
            }
        }

        /**
         * The dialog action starts only when the fetch callback fires, and it uses the same
         * controller that fetched the alternatives.
         */
        public final void showAlternatives(PushEventList menuItem) {
            PushAboDetailsController controller = new PushAboDetailsController(menuItem.getSource(), null);
            controller.fetchAlternatives(requireContext(), (request) -> controller.startDialogAction(requireActivity(), getViewNavigator()));
        }
    }

    public final class CommuterAlarmCallbacks extends AlarmCallbacks {
        @Override
        public void onAddRequested() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed");
            super.onAddRequested();
        }

        @Override
        public final void onClick(Object item) {
            PushEventList menuItem = (PushEventList) item;
            addCommuterAlarm(menuItem.getSource());
        }
    }

    public final class TripAlarmCallbacks extends AlarmCallbacks {

        @Override
        public void onAddRequested() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed");
            super.onAddRequested();
        }

        @Override
        public final void onClick(Object item) {
            PushEventList menuItem = (PushEventList) item;
            PushSubscriptionsFragment.this.addSubscription(menuItem.getSource());
        }
    }

    public final class JourneyAlarmCallbacks extends AlarmCallbacks {
        @Override
        public final void onClick(Object item) {
            PushEventList menuItem = (PushEventList) item;
            // Journey rows open the subscribe screen, as trip rows do, but the add button here
            // tracks no event.
            addSubscription(menuItem.getSource());
        }
    }

    public final class RegionAlarmCallbacks extends AlarmCallbacks {
        @Override
        public final void onClick(Object item) {
            PushEventList menuItem = (PushEventList) item;
            // Region rows open the channel settings screen through addTripAlarm.
            addTripAlarm(menuItem.getSource());
        }
    }

    /**
     * Callbacks for reminder items, which are PushReminderSettings. A click edits the reminder, a
     * long click asks to delete it, and onDelete loads the reminder's connection and opens its
     * details.
     */
    public final class ReminderAlarmCallbacks implements PushGroupAdapter.GroupListener {
        @Override
        public final void onGroupChanged(PushGroupAdapter group) {
            // The fan-out matches AlarmCallbacks.onGroupChanged: every listed group except the
            // changed one dispatches its selection.
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            if (screen.singleAlarms != group) {
                screen.singleAlarms.dispatchSelection();
            }

            if (screen.commuterAlarms != group) {
                screen.commuterAlarms.dispatchSelection();
            }

            if (screen.regionAlarms != group) {
                screen.regionAlarms.dispatchSelection();
            }

            if (screen.journeyAlarms != group) {
                screen.journeyAlarms.dispatchSelection();
            }

            if (screen.reminderAlarms != group) {
                screen.reminderAlarms.dispatchSelection();
            }
        }

        @Override
        public final void onAddRequested() {
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed");
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            new PlannerScreenLauncher.Builder().show(screen.getViewNavigator());
        }

        @Override
        public final void onShare(Object item) {
            // Not available for reminders
        }

        @Override
        public final void onEdit(Object item) {
            // Not available for reminders
        }

        @Override
        public final void onClick(Object item) {
            PushReminderSettings reminder = (PushReminderSettings) item;
            showReminderScreen(reminder);
        }

        @Override
        public final void onLongClick(Object item) {
            PushReminderSettings reminder = (PushReminderSettings) item;
            showReminderDeleteDialog(requireContext().getString(R.string.haf_text_push_delete_reminder), reminder);
        }

        @Override
        public final void onDelete(Object item) {
            PushReminderSettings reminder = (PushReminderSettings) item;
            ConnectionAboTracker connectionLoader = new ConnectionAboTracker(requireContext(), reminder);
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            // The message dialog is shown before the load starts, so it is up while
            // ConnectionAboTracker runs; the loader is passed to ReloaderCancelListener, and
            // ConnectionDetailsListener calls dismissLoadingDialog on either result.
            screen.showMessageDialog(screen.requireContext(), getResources().getString(R.string.haf_push_load_connection), new ReloaderCancelListener(connectionLoader));
            connectionLoader.start(new ConnectionDetailsListener());
        }

        @Override
        public final void onRefresh() {
            subscriptionViewModel.setAbosSource(null);
        }

        @Override
        public final void onItemsChanged(ArrayList items) {
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            // The selection rule matches AlarmCallbacks.onItemsChanged: the last selected item
            // becomes abosSource.
            for (PushListItemModel item : (ArrayList<PushListItemModel>) items) {
                screen.subscriptionAdapter.notifyNodeChanged(item);
                if (item.selected) {
                    screen.subscriptionViewModel.setAbosSource(item);
                }
            }
        }
    }

    /**
     * Callbacks for RSS items, which are RssChannelWithItems. Only long click, which shows the
     * delete dialog, and onDelete, which opens the channel feed, act on an item.
     */
    public final class RssAlarmCallbacks implements PushGroupAdapter.GroupListener {
        @Override
        public final void onGroupChanged(PushGroupAdapter group) {
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            // The fan-out covers the same five groups; when group is rssAlarms, all five dispatch.
            if (screen.singleAlarms != group) {
                screen.singleAlarms.dispatchSelection();
            }

            if (screen.commuterAlarms != group) {
                screen.commuterAlarms.dispatchSelection();
            }

            if (screen.regionAlarms != group) {
                screen.regionAlarms.dispatchSelection();
            }

            if (screen.journeyAlarms != group) {
                screen.journeyAlarms.dispatchSelection();
            }

            if (screen.reminderAlarms != group) {
                screen.reminderAlarms.dispatchSelection();
            }
        }

        @Override
        public final void onAddRequested() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed");

            // Add opens the news feed under the News route instead of the planner that the other
            // sections open.
            NewsFeedFragment fragment = new NewsFeedFragment();
            getViewNavigator().showViewWithRoute(fragment, News.INSTANCE, 12);
        }

        @Override
        public final void onShare(Object item) {
            // Not available for RSS channels
        }

        @Override
        public final void onEdit(Object item) {
            // Not available for RSS channels
        }

        @Override
        public final void onClick(Object item) {
            // Not available for RSS channels
        }

        @Override
        public final void onLongClick(Object item) {
            RssChannelWithItems rss = (RssChannelWithItems) item;
            showRssDeleteDialog(getString(R.string.haf_text_push_delete_abo), rss.getChannel());
        }

        @Override
        public final void onDelete(Object item) {
            RssChannelWithItems rss = (RssChannelWithItems) item;
            ScreenNavigator2 navigator = getViewNavigator();
            String id = rss.getChannel().getId();
            // Opens the single-channel feed with a null route, unlike the Push route used for the
            // other screens opened here.
            navigator.showViewWithRoute(NewsFeedFragment2.newInstanceForChannel(id), null, 7);
        }

        @Override
        public final void onRefresh() {
            subscriptionViewModel.setAbosSource(null);
        }

        @Override
        public final void onItemsChanged(ArrayList items) {
            PushSubscriptionsFragment screen = PushSubscriptionsFragment.this;
            for (PushListItemModel item : (ArrayList<PushListItemModel>) items) {
                screen.subscriptionAdapter.notifyNodeChanged(item);
                if (item.selected) {
                    screen.subscriptionViewModel.setAbosSource(item);
                }
            }
        }
    }

}
