/*
 * Shows one journey's stops in a RecyclerView and lets the user reload the journey, open a map or
 * subscribe to push alerts. onCreate reads the journey and target stop from the arguments and
 * builds three message list adapters, and onCreateView wires the RecyclerView, swipe layout and
 * push notice to a JourneyDetailsAdapter. A reload or a new journey comes back through the loader
 * callbacks, which move to the UI thread and then feed the fresh stop list to every adapter. The
 * shared loading flag, together with whether stops exist, decides the spinner, error row, map
 * button and push notice each time updateViews runs.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopSequenceHeaderView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

public final class JourneyDetailsFragment extends BaseScreenFragment implements LoadDataCallback, JourneyLoadCallback, JourneyDetailsAdapter.StopClickTarget {
    /**
     * The footer, header and header-info adapters are built from message containers against the
     * current stop list, in onCreate (only when a journey exists) and again in applyJourney.
     */
    public ViewListAdapter footerAdapter;
    public ViewListAdapter headerAdapter;
    public ViewListAdapter headerInfoAdapter;

    /**
     * Set in onCreateView before setupAdapter runs, because setupAdapter attaches the adapter to
     * it without a null test once a journey exists.
     */
    @Nullable
    public RecyclerView journeyRecycler;

    /**
     * Null when the inflated layout has no text_journey_set_push view; every use checks for this.
     */
    @Nullable
    public View pushNoticeView;
    /**
     * Fragment-scoped view model; openSubscriptionDialog stores the journey in it before the
     * subscription screen opens under the same scope key.
     */
    public JourneyStopViewModel viewModel;
    public ViewGroup containerView = null;
    /**
     * Outlives the view: setupAdapter reuses an existing instance rather than creating a new one.
     */
    public JourneyDetailsAdapter adapter = null;
    public SwipeRefreshLayout swipeRefresh = null;

    @Nullable
    public JourneyDirectionView directionView = null;

    @Nullable
    public StopSequenceHeaderView summaryHeader = null;
    public StopClickListener stopClickListener = null;
    /**
     * True from reloadJourney until the load completes or fails; updateViews reads it for the
     * refresh spinner or progress row, the error row, the map button and the push notice.
     */
    public boolean loading = false;
    /**
     * Taken from the arguments; pull-to-refresh is used only when this and the app-wide
     * pull-to-refresh setting are both true.
     */
    public boolean refreshAllowed = false;
    /**
     * Parsed from the arguments; updateContent scrolls to the first stop whose location equals
     * this one's.
     */
    public JsonStop targetStop = null;
    public Journey journey = null;

    /**
     * Created lazily in updateViews and then handed to the adapter on every later pass.
     */
    @Nullable
    public DetailsQuickAction quickActions = null;

    public interface StopClickListener {
        void onStopClicked(Stop stop, View view);
    }

    public JourneyDetailsFragment() {
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Static accessors return the raw fields, so each can be null before onCreateView has run.
     */
    public static JourneyDetailsAdapter adapterOf(JourneyDetailsFragment fragment) {
        return fragment.adapter;
    }

    public static RecyclerView recyclerOf(JourneyDetailsFragment fragment) {
        return fragment.journeyRecycler;
    }

    public static ViewGroup containerOf(JourneyDetailsFragment fragment) {
        return fragment.containerView;
    }

    /**
     * Sets loading before scheduling the view update, so the spinner appears while the request
     * runs. The cast hands this over as a LoadDataCallback, whose methods here are
     * onLoadingComplete and onLoadingError.
     */
    public void reloadJourney() {
        this.loading = true;
        scheduleViewUpdate();
        new JourneyLoader(requireContext()).loadJourney(getViewLifecycleOwner(), this.journey, (LoadDataCallback) this);
    }

    /**
     * Defers updateContent through AppUtils.runOnUiThread, as every loader callback here does
     * before touching views.
     */
    public void refreshContent() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JourneyDetailsFragment.this.updateContent();
            }
        });
    }

    public void scheduleViewUpdate() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JourneyDetailsFragment.this.updateViews();
            }
        });
    }

    /**
     * Schedules the view update first, so spinner and error state refresh even when the fragment
     * is hidden. Header data, flags and scrolling are skipped while it is not visible.
     */
    private void updateContent() {
        scheduleViewUpdate();
        if (!isVisible()) {
            return;
        }
        if (this.journey != null) {
            StopSequenceHeaderView stopSequenceHeaderView = this.summaryHeader;
            if (stopSequenceHeaderView != null) {
                stopSequenceHeaderView.setData(getStops());
            }
            JourneyDetailsAdapter journeyDetailsAdapter = this.adapter;
            if (journeyDetailsAdapter != null) {
                journeyDetailsAdapter.noteText = StringUtils.getNoteText(requireContext());
            }
        }
        // Past the visibility check, the adapter is used without a null test at the scroll search
        // and the final notify, so it must already exist; onCreateView creates it.
        JourneyDetailsAdapter journeyDetailsAdapter2 = this.adapter;
        if (journeyDetailsAdapter2 != null) {
            boolean hasHeader = false;
            Journey journey = this.journey;
            if (journey != null && journey.hasStopSequenceLoaded()) {
                JourneyListAdapter header = this.headerAdapter;
                int size;
                // Reads the list size while holding the header adapter's own monitor. showStops
                // becomes true only when a stop sequence is loaded and this header list has at
                // least one item.
                synchronized (header) {
                    size = header.items.size();
                }
                hasHeader = size > 0;
            }
            journeyDetailsAdapter2.showStops = hasHeader;
            boolean hasFooter = false;
            Journey journey2 = this.journey;
            if (journey2 != null && journey2.hasStopSequenceLoaded()) {
                JourneyListAdapter footer = this.footerAdapter;
                int size;
                synchronized (footer) {
                    size = footer.items.size();
                }
                hasFooter = size > 0;
            }
            this.adapter.showNote = hasFooter;
        }
        // Scrolling defaults to on when the setting is absent.
        if (AppConfig.getInstance().getBoolean("JOURNEY_DETAILS_SCROLL_TO_STOP", true)) {
            int position = -1;
            if (this.targetStop != null) {
                // Linear search for the first stop matching the target location. For example, a
                // match at index 3 posts a scroll to position 3, while no target or no match
                // leaves position at -1 and nothing scrolls.
                for (int i = 0; i < this.adapter.stops.size(); i++) {
                    if (((StopDescription) this.adapter.stops.get(i)).stop.getLocation().equals(this.targetStop.getLocation())) {
                        position = i;
                        break;
                    }
                }
            }
            if (position >= 0) {
                AppUtils.runOnUiThread(new ScrollToPositionRunnable(this, position));
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the loading, error and push states from loading and getStops(), then tells the
     * parent screen and the adapter that content changed.
     */
    private void updateViews() {
        boolean mapButtonEnabled;
        boolean pushAllowed;
        // With pull-to-refresh active, the swipe layout shows the spinner. Otherwise the adapter's
        // progress row does. Only one indicator is driven at a time.
        if (AppConfig.getInstance().isPullToRefreshEnabled() && this.refreshAllowed) {
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
            if (swipeRefreshLayout != null) {
                // The posted runnable reads loading when it runs, not when it is posted, so the
                // spinner matches the latest state.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        JourneyDetailsFragment.this.swipeRefresh.setRefreshing(JourneyDetailsFragment.this.loading);
                    }
                });
            }
        } else {
            JourneyDetailsAdapter journeyDetailsAdapter = this.adapter;
            if (journeyDetailsAdapter != null) {
                journeyDetailsAdapter.setProgressVisible(this.loading);
            }
        }
        JourneyDirectionView journeyDirectionView = this.directionView;
        if (journeyDirectionView != null) {
            journeyDirectionView.setMessageAdapter(this.headerInfoAdapter);
        }
        JourneyDetailsAdapter journeyDetailsAdapter2 = this.adapter;
        if (journeyDetailsAdapter2 != null) {
            // The error row appears only when loading has ended and there are no stops. For
            // example, a failed first load with no journey gives getStops() == null, so the error
            // row is shown and the map button is disabled.
            journeyDetailsAdapter2.setErrorVisible(!this.loading && getStops() == null);
            if (this.quickActions == null) {
                this.quickActions = new DetailsQuickAction();
            }
            this.adapter.setQuickActionListener(this.quickActions);
            JourneyDetailsAdapter journeyDetailsAdapter3 = this.adapter;
            if (!this.loading && getStops() != null) {
                mapButtonEnabled = true;
            } else {
                mapButtonEnabled = false;
            }
            journeyDetailsAdapter3.setMapButtonEnabled(mapButtonEnabled);
        }
        View view = this.pushNoticeView;
        if (view != null) {
            MainConfig config = AppConfig.getInstance();
            // The push notice is shown only when push config allows it,
            // loading is done, stops exist and the journey is subscribable. onCreateView and
            // DetailsQuickAction.isPushVisible repeat this test; keep all three in step.
            if (config.isPushEnabledFor(4) && (config.isJourneyPushEnabled(2) || config.isJourneyPushEnabled(1))) {
                pushAllowed = true;
            } else {
                pushAllowed = false;
            }
            boolean pushNoticeAllowed = false;
            if (pushAllowed && !this.loading && getStops() != null) {
                pushNoticeAllowed = true;
            }
            // Reaching isSubscribable needs getStops() to be non-null, which in turn needs journey
            // to be non-null.
            if (pushNoticeAllowed && this.journey.isSubscribable()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // Lets a parent JourneyDetailsScreen react to the changed content; any other parent is not
        // notified.
        if (getParentFragment() instanceof JourneyDetailsScreen) {
            ((JourneyDetailsScreen) getParentFragment()).getSubViewCallback().onSubViewChanged();
        }
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses an existing adapter by swapping in the current header and footer adapters, since
     * applyJourney replaces those. Otherwise it creates the adapter around them.
     */
    public void setupAdapter() {
        JourneyDetailsAdapter journeyDetailsAdapter = this.adapter;
        if (journeyDetailsAdapter == null) {
            this.adapter = new JourneyDetailsAdapter(getActivity(), this.headerAdapter, this.footerAdapter);
        } else {
            journeyDetailsAdapter.setUpperListAdapter(this.headerAdapter);
            this.adapter.setLowerListAdapter(this.footerAdapter);
        }
        Journey journey = this.journey;
        // With no journey, the RecyclerView gets no adapter and no listeners here; onCreateView
        // still binds listeners afterward.
        if (journey == null) {
            return;
        }
        this.adapter.setLineProvider(StyledLineResourceProvider.forDetails(requireContext(), journey));
        // Stops are only pushed when the sequence is already loaded; otherwise finishLoading sets
        // them after a reload.
        if (this.journey.hasStopSequenceLoaded()) {
            this.adapter.setJourney(getStops());
        }
        this.journeyRecycler.setAdapter(this.adapter);
        bindListeners();
    }

    /**
     * Called from setupAdapter and onCreateView; calling it again replaces the listeners rather
     * than adding more.
     */
    public void bindListeners() {
        JourneyDetailsAdapter journeyDetailsAdapter = this.adapter;
        if (journeyDetailsAdapter != null) {
            journeyDetailsAdapter.pushListener = new NewAlertClickListener();
            journeyDetailsAdapter.mapListener = new RefreshClickListener();
            journeyDetailsAdapter.clickTarget = this;
            // Stop rows open the subscription dialog with their own index, while the push row and
            // push notice pass -1.
            journeyDetailsAdapter.stopClickListener = this::openSubscriptionDialog;
        }
        View view = this.pushNoticeView;
        if (view != null) {
            view.setOnClickListener(new NewAlertClickListener());
        }
    }

    /**
     * Null when no journey is set; the visibility rules treat null as having no stop data.
     */
    public StopList getStops() {
        Journey journey = this.journey;
        if (journey != null) {
            return journey.getAllStops();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Restores state from the arguments and creates the scoped view model. The list adapters exist
     * after this only when a journey was supplied.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_JOURNEY");
            // Parses only when the field is still empty, so a journey already set on the instance
            // is kept.
            if (string != null && this.journey == null) {
                this.journey = JsonConverters.parseJourney(arguments.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_JOURNEY"));
            }
            String string2 = arguments.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP");
            if (string2 != null && this.targetStop == null) {
                this.targetStop = JsonConverters.parseStop(arguments.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP"));
            }
            // Defaults to false when the argument is absent.
            this.refreshAllowed = arguments.getBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED");
        }
        this.viewModel = ViewModelResolver.fragmentProvider(this).get(JourneyStopViewModel.class);
        // Without a journey, the three list adapters stay null until applyJourney builds them.
        // finishLoading dereferences the header and footer adapters, so it depends on one of these
        // two paths having run.
        if (this.journey != null) {
            MessageMappingLoader u = MessageMappingLoader.getInstance(requireContext());
            this.headerAdapter = new ViewListAdapter<>(requireContext(), u.getContainer("JourneyDetailsHeader"), getStops());
            this.footerAdapter = new ViewListAdapter<>(requireContext(), u.getContainer("JourneyDetailsFooter"), getStops());
            this.headerInfoAdapter = new ViewListAdapter<>(requireContext(), u.getContainer("JourneyDetailsHeaderInfo"), getStops());
        }
    }

    /**
     * nextAnim 0 means no animation resource, so the default is used. Otherwise the loaded
     * animation is wrapped in an AnimationSet with a shared interpolator, and its end updates the
     * parent screen's layout and clears its animationPending flag.
     */
    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (JourneyDetailsFragment.this.getParentFragment() instanceof JourneyDetailsScreen) {
                    ((JourneyDetailsScreen) JourneyDetailsFragment.this.getParentFragment()).getSubViewCallback().screen.updateLayout();
                    ((JourneyDetailsScreen) JourneyDetailsFragment.this.getParentFragment()).getSubViewCallback().screen.animationPending = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(loadAnimation);
        return animationSet;
    }

    /**
     * Inflates the container and sets up the list, swipe refresh, direction header, push notice
     * and summary header, then binds listeners and schedules a view update.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        boolean pushNoticeAllowed;
        ViewGroup viewGroup2 = (ViewGroup) layoutInflater.inflate(R.layout.haf_screen_journey_details_container, viewGroup, false);
        this.containerView = viewGroup2;
        RecyclerView recyclerView = (RecyclerView) viewGroup2.findViewById(R.id.rv_journey_details);
        this.journeyRecycler = recyclerView;
        recyclerView.setHasFixedSize(true);
        this.journeyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run after journeyRecycler is assigned, because setupAdapter calls setAdapter on it.
        setupAdapter();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.containerView.findViewById(R.id.swipe_refresh);
        this.swipeRefresh = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    JourneyDetailsFragment.this.reloadJourney();
                }
            });
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this.swipeRefresh);
            // Disables the swipe gesture unless pull-to-refresh is on in the config and allowed by
            // the arguments, matching the spinner choice in updateViews.
            this.swipeRefresh.setEnabled(AppConfig.getInstance().isPullToRefreshEnabled() && this.refreshAllowed);
        }
        // Searched from the root view, so the direction header is found even when it lies outside
        // this fragment's own layout.
        this.directionView = (JourneyDirectionView) this.containerView.getRootView().findViewById(R.id.journey_details_head);
        this.pushNoticeView = this.containerView.findViewById(R.id.text_journey_set_push);
        if (this.pushNoticeView != null) {
            MainConfig config = AppConfig.getInstance();
            if (config.isPushEnabledFor(4) && (config.isJourneyPushEnabled(2) || config.isJourneyPushEnabled(1))) {
                pushNoticeAllowed = true;
            } else {
                pushNoticeAllowed = false;
            }
            if (pushNoticeAllowed && !this.loading && getStops() != null) {
                pushNoticeAllowed = true;
            } else {
                pushNoticeAllowed = false;
            }
            // Same visibility rule as updateViews. isSubscribable is reached only when getStops()
            // is non-null, so journey cannot be null there.
            if (pushNoticeAllowed && this.journey.isSubscribable()) {
                this.pushNoticeView.setVisibility(View.VISIBLE);
            } else {
                this.pushNoticeView.setVisibility(View.GONE);
            }
        }
        this.summaryHeader = (StopSequenceHeaderView) this.containerView.findViewById(R.id.connection_overview_summary_header);
        bindListeners();
        scheduleViewUpdate();
        return this.containerView;
    }

    /**
     * Unlinks the reusable adapter from the destroyed RecyclerView; setupAdapter attaches it to
     * the next one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.journeyRecycler.setAdapter(null);
    }

    /**
     * Hops to the UI thread before touching adapters, since the loader may report back from
     * another thread.
     */
    @Override
    public void onLoadingComplete() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JourneyDetailsFragment.this.finishLoading();
            }
        });
    }

    /**
     * Clears loading and hands the reloaded stop list to the main adapter and every list adapter,
     * each of which then reloads. Only headerInfoAdapter is null-checked.
     */
    private void finishLoading() {
        this.loading = false;
        this.adapter.setJourney(getStops());
        this.headerAdapter.setProvider(getStops());
        this.headerAdapter.reload();
        this.footerAdapter.setProvider(getStops());
        this.footerAdapter.reload();
        ViewListAdapter viewListAdapter = this.headerInfoAdapter;
        if (viewListAdapter != null) {
            viewListAdapter.setProvider(getStops());
            this.headerInfoAdapter.reload();
        }
        refreshContent();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadingError(RequestError requestError) {
        // Cleared before the lifecycle check, so the flag ends up false even when the fragment is
        // gone.
        this.loading = false;
        // Below CREATED, the fragment is destroyed or not yet created, so no context is used.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        CharSequence formatErrorForOutput = ErrorMessageFormatter.formatErrorForOutput(requireContext(), requestError);
        JourneyDetailsAdapter journeyDetailsAdapter = this.adapter;
        if (journeyDetailsAdapter != null) {
            journeyDetailsAdapter.setErrorText(formatErrorForOutput);
        }
        // A toast appears only when older stops are still on screen. Without stops, the error row
        // set up by updateViews shows the same text instead.
        if (getStops() != null && isVisible()) {
            UiUtils.showToast(getContext(), formatErrorForOutput);
        }
        if (isAdded()) {
            scheduleViewUpdate();
        }
    }

    @Override
    public void onPause() {
        // The adapter's timer is stopped while paused and started again in onResume, after fresh
        // content is posted.
        this.adapter.perlUpdater.unsetTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
        this.adapter.perlUpdater.setTimer();
    }

    /**
     * JourneyLoadCallback path; moves to the UI thread before swapping in the new journey.
     */
    @Override
    public void onJourneyLoaded(final Journey journey) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JourneyDetailsFragment.this.applyJourney(journey);
            }
        });
    }

    /**
     * Replaces the journey, rebuilds the three list adapters against its stops and lets
     * setupAdapter swap them into the existing adapter. Nothing happens once the fragment is
     * destroyed.
     */
    private void applyJourney(Journey journey) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        this.journey = journey;
        this.loading = false;
        MessageMappingLoader u = MessageMappingLoader.getInstance(requireContext());
        this.headerAdapter = new ViewListAdapter<>(requireContext(), u.getContainer("JourneyDetailsHeader"), getStops());
        this.footerAdapter = new ViewListAdapter<>(requireContext(), u.getContainer("JourneyDetailsFooter"), getStops());
        this.headerInfoAdapter = new ViewListAdapter<>(requireContext(), u.getContainer("JourneyDetailsHeaderInfo"), getStops());
        setupAdapter();
        JourneyDirectionView journeyDirectionView = this.directionView;
        if (journeyDirectionView != null) {
            journeyDirectionView.setMessageAdapter(this.headerInfoAdapter);
        }
        refreshContent();
    }

    /**
     * Bound as the adapter's mapListener; asks a JourneyDetailsScreen parent to show its map and
     * does nothing under any other parent.
     */
    public final class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (JourneyDetailsFragment.this.getParentFragment() instanceof JourneyDetailsScreen) {
                ((JourneyDetailsScreen) JourneyDetailsFragment.this.getParentFragment()).getSubViewCallback().screen.showMap();
            }
        }
    }

    /**
     * Opens the subscription dialog without a stop index (-1); used by the push row and the push
     * notice view.
     */
    public final class NewAlertClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            JourneyDetailsFragment.this.openSubscriptionDialog(view, -1);
        }
    }

    public final class DetailsQuickAction extends QuickactionView.QuickActionState {
        public AppConfig settings = AppConfig.getInstance();

        public DetailsQuickAction() {
        }

        /**
         * Both settings default to true, so by default this returns true && !true, which is false;
         * the map action shows only when JOURNEY_DETAILS_MAP_COMMAND is turned off.
         */
        @Override
        public boolean isMapVisible() {
            return this.settings.getBoolean("USE_MAPS", true) && !this.settings.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true);
        }

        /**
         * Applies the same rule as the push notice view in updateViews and onCreateView, including
         * the guarantee that journey is non-null when isSubscribable is called.
         */
        @Override
        public boolean isPushVisible() {
            boolean z;
            if (this.settings.isPushEnabledFor(4) && (this.settings.isJourneyPushEnabled(2) || this.settings.isJourneyPushEnabled(1))) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                if (!JourneyDetailsFragment.this.loading && JourneyDetailsFragment.this.getStops() != null) {
                    z = true;
                } else {
                    z = false;
                }
                if (z && JourneyDetailsFragment.this.journey.isSubscribable()) {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    private void openSubscriptionDialog(View view, int i) {
        // Stores journey and index first, because both branches open a screen bound to this
        // fragment's view model scope key.
        this.viewModel.setJourney(this.journey, i);
        AboBoardingFragment aboBoardingFragment = new AboBoardingFragment();
        // A stop index (0 or more) goes through subscribeInScope. The -1 path instead passes the
        // scope key as an argument and shows the onboarding screen through the navigator.
        if (i >= 0) {
            aboBoardingFragment.subscribeInScope(requireActivity(), getViewNavigator(), ViewModelResolver.fragmentKey(this));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ScopedViewModels.scopeName", ViewModelResolver.fragmentKey(this));
            aboBoardingFragment.setArguments(bundle);
            getViewNavigator().showView(aboBoardingFragment, 7);
        }
    }
}
