/*
 * Drives the trip-planner request screen: the user enters start, target, date and options, and a
 * search is started from here. onCreate reads the fragment arguments and builds a HeaderViewModel
 * over the shared ConnectionRequestStore plus a TripRequestFragment that owns the form, location
 * input and search; menu actions are added according to AppConfig flags. onCreateView then picks
 * and inflates a layout and wires the header, drag-and-drop, take-me-there bar, history tabs,
 * smart review card and drop-down handle. After that it observes loading state, store changes and
 * location history to keep the header current. When the screen sits inside a
 * CombinedRequestResultFragment (resultScreen non-null), history tabs, the expanding map and the
 * drop-down collapse are turned off, and clearing input also triggers the parent's back action.
 */
package de.talnolor.ui.planner.screen;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.reviews.view.SmartReviewView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.PlatformKitHolder;
import app.core.BaseScreenFragment;
import app.core.CombinedRequestResultFragment;
import app.core.ConnectionRequestParams;
import app.core.ConnectionRequestStore;
import app.core.HeaderViewModel;
import app.core.HistoryTabsBuilder;
import app.core.LocationSelection;
import app.core.MapExpandingLayoutHelper;
import app.core.MapScreenState;
import app.core.MenuAction;
import app.core.MyTrainsUtils;
import app.core.PlannerScreenLauncher;
import app.core.RequestContext;
import app.core.RequestContextHolder;
import app.core.DateTimeController;
import app.core.ReviewPromptManager;
import app.core.StationSetterListener;
import app.core.TaggedPopulator;
import app.core.TakeMeThereClickListener;
import app.core.TripPlannerConfiguration;
import app.core.TripRequestFragment;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;

public final class ConnectionRequestScreen extends BaseScreenFragment implements PlannerScreenLauncher {
    /**
     * Holds the name of a MainConfig.AutoStartMode constant; onCreate passes it to valueOf, so any
     * stored string must match a constant name exactly.
     */
    private static final String ARG_SEARCH_TRIGGER = "ConnectionRequestScreen.ARG_SEARCH_TRIGGER";
    private static final String ARG_HISTORY_TABS_DISABLED = "ConnectionRequestScreen.ARG_HISTORY_TABS_DISABLED";
    /**
     * None of the three factory methods below put this key, so screens built by them read the
     * default false in onCreate.
     */
    private static final String ARG_COMBINED_CONNECTION_DEPARTURE = "ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE";
    /**
     * Static, so the expanded or collapsed state of the drop-down header is shared by every
     * instance and carried to the next screen; DropDownToggleListener flips it and onCreateView
     * reapplies it.
     */
    public static boolean dropDownExpanded = AppConfig.getInstance().getBoolean("CONNECTION_REQUEST_DROP_DOWN_INIT_EXPAND", true);
    public boolean compactStyle;
    public HeaderViewModel viewModel;
    public boolean combinedConnectionDeparture = false;
    public boolean expandingMap;
    public HistoryTabsBuilder historyTabs;
    public DragAndDropLayout dragAndDropLayout;
    /**
     * Non-null only when this screen is embedded in a combined request/result fragment;
     * onCreateView, onResume, initHistoryTabs and the clear actions all branch on it.
     */
    public CombinedRequestResultFragment resultScreen;
    public TakeMeThereView takeMeThereView;
    public ViewGroup rootView;
    public MenuAction clearInputAction;
    public MenuAction myTrainAction;
    public ImageView dropDownHandle;
    public SimpleMenuAction optionsAction;
    public TripRequestFragment tripRequest;
    /**
     * Created lazily by the first showMapPicker call and reused afterwards; handleBack and
     * onTabChanged check it for null.
     */
    public MapScreenState mapState;
    /**
     * Last tab tag sent to tracking, used to avoid reporting the same tab twice in a row; onStop
     * clears it so the current tab is reported again after the screen returns.
     */
    public String lastTrackedTab;

    /**
     * Turns a vertical fling on the drop-down handle into a click, so swiping the handle toggles
     * the header the same way a tap does.
     */
    public static final class SwipeTouchListener implements View.OnTouchListener {
        public final GestureDetectorCompat gestureDetector;
        public final View view;

        public SwipeTouchListener(ImageView imageView) {
            this.view = imageView;
            this.gestureDetector = new GestureDetectorCompat(imageView.getContext(), new FlingListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // SimpleOnGestureListener returns false from onDown, so the down event is not consumed
            // and the view's own tap handling still runs for ordinary taps.
            return this.gestureDetector.onTouchEvent(event);
        }

        public final class FlingListener extends GestureDetector.SimpleOnGestureListener {
            public FlingListener() {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent motionEvent, float f, float f2) {
                // Either direction counts: the vertical distance must exceed 50 pixels, e.g. down
                // at y=300 and up at y=240 gives 60 and clicks, while y=300 to y=270 gives only 30
                // and does nothing.
                if (e1.getY() - motionEvent.getY() > 50 || motionEvent.getY() - e1.getY() > 50) {
                    view.performClick();
                }
                // Returning true even without a click consumes the up event that ends any fling,
                // so the view never adds its own click on top of performClick.
                return true;
            }
        }
    }

    public final class DropDownToggleListener implements View.OnClickListener {
        public DropDownToggleListener() {
        }

        @Override
        public void onClick(View view) {
            // The static flag is flipped before applying it, so the new state is the one shown and
            // the one later instances will start with.
            ConnectionRequestScreen.dropDownExpanded = !ConnectionRequestScreen.dropDownExpanded;
            setDropDownExpanded(ConnectionRequestScreen.dropDownExpanded, true);
        }
    }

    /**
     * Optional menu entry, added only when CONN_REQUEST_JUMP_MONITOR is set, that switches the
     * navigator to the station table route.
     */
    public final class MonitorMenuAction extends MenuAction {
        public MonitorMenuAction() {
            super(R.id.vao_menu_monitor);
        }

        @Override
        public void execute() {
            getViewNavigator().setCurrentRoute(StationTable.INSTANCE);
        }

        @Override
        public int getIconResId() {
            return R.drawable.haf_menu_timetable_inactive;
        }

        @Override
        public int getTitleResId() {
            return R.string.haf_nav_title_timetable;
        }
    }

    /**
     * resultScreen is assigned at once so the checks that follow in onCreateView see it; only the
     * link from tripRequest to the results controller goes through runWhenReady.
     */
    public final void attachParentScreen(CombinedRequestResultFragment resultsFragment) {
        this.resultScreen = resultsFragment;
        runWhenReady(() -> bindControllerScreen(resultsFragment));
    }

    private void bindControllerScreen(CombinedRequestResultFragment resultsFragment) {
        this.tripRequest.setResultsController(resultsFragment);
    }

    @Override
    public LocationSelection getTrmRequest() {
        // A standalone screen returns a fresh selection built with 1; an embedded screen returns
        // null.
        return this.resultScreen == null ? new LocationSelection(1) : null;
    }

    /**
     * Default screen: search only when triggered manually, history tabs allowed.
     */
    public static ConnectionRequestScreen newInstance() {
        ConnectionRequestScreen connectionRequestScreen = new ConnectionRequestScreen();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SEARCH_TRIGGER, "MANUAL_ONLY");
        bundle.putBoolean(ARG_HISTORY_TABS_DISABLED, false);
        connectionRequestScreen.setArguments(bundle);
        return connectionRequestScreen;
    }

    /**
     * Same as newInstance, but initHistoryTabs will skip the tabs because of the disabled flag.
     */
    public static ConnectionRequestScreen newInstanceWithoutHistoryTabs() {
        ConnectionRequestScreen connectionRequestScreen = new ConnectionRequestScreen();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SEARCH_TRIGGER, "MANUAL_ONLY");
        bundle.putBoolean(ARG_HISTORY_TABS_DISABLED, true);
        connectionRequestScreen.setArguments(bundle);
        return connectionRequestScreen;
    }

    /**
     * Search trigger set to ANY_INPUT, which onCreate hands to TripRequestFragment as its
     * auto-start mode.
     */
    public static ConnectionRequestScreen newInstanceAnyInput() {
        ConnectionRequestScreen connectionRequestScreen = new ConnectionRequestScreen();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SEARCH_TRIGGER, "ANY_INPUT");
        bundle.putBoolean(ARG_HISTORY_TABS_DISABLED, false);
        connectionRequestScreen.setArguments(bundle);
        return connectionRequestScreen;
    }

    /**
     * The action is visible only while MyTrainsUtils holds a current train; null before onCreate
     * adds it or when the config flag is off.
     */
    private void updateMyTrainAction() {
        if (this.myTrainAction != null) {
            this.myTrainAction.setVisible(MyTrainsUtils.myTrain != null);
        }
    }

    /**
     * Back handling goes in order: first close the map crosshair, then cancel a pending request;
     * true means the back press was consumed, false leaves it to the default handling.
     */
    public final boolean handleBack() {
        if (this.mapState != null && CoreUtilsKt.isItTrue(this.mapState.getMapViewModel().getCenterMarkerEnabled().getValue())) {
            this.mapState.getMapViewModel().setCrosshairEnabled(false);
            return true;
        } else if (this.tripRequest == null || !this.tripRequest.getHasPendingRequest()) {
            return false;
        } else {
            this.tripRequest.cancel();
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Registered in onCreate, before any view exists, so handleBack must cope with mapState
        // and tripRequest being null.
        setBackHandler(this::handleBack);
        Bundle arguments = requireArguments();
        this.combinedConnectionDeparture = arguments.getBoolean(ARG_COMBINED_CONNECTION_DEPARTURE, false);
        // Falls back to MANUAL_ONLY when the key is missing; an unknown name makes valueOf throw
        // IllegalArgumentException.
        MainConfig.AutoStartMode valueOf = MainConfig.AutoStartMode.valueOf(arguments.getString(ARG_SEARCH_TRIGGER, "MANUAL_ONLY"));
        this.viewModel = new HeaderViewModel(requireContext(), ConnectionRequestStore.INSTANCE);
        // Created only here; onCreateView, onResume and the menu callbacks use tripRequest without
        // null checks, so they depend on onCreate having run first.
        this.tripRequest = new TripRequestFragment(this.viewModel, this, valueOf, requireActivity(), getViewNavigator());
        setTitle(R.string.haf_nav_title_planner);
        // Read here because onCreateView decides between the compact and regular request layouts
        // from it.
        this.compactStyle = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false);
        this.defaultMenuActionsShown = true;
        if (AppConfig.getInstance().getBoolean("CONN_REQUEST_JUMP_MONITOR", false)) {
            addMenuAction(new MonitorMenuAction());
        }
        if (AppConfig.getInstance().getBoolean("CONN_REQUEST_RESET_INPUT", true)) {
            // Both variants use the same title and order 20; the complete variant rebuilds the
            // request from scratch, the other keeps the current request's other values and only
            // empties the locations.
            if (AppConfig.getInstance().getBoolean("RESET_INPUT_COMPLETE", true)) {
                this.clearInputAction = addSimpleMenuAction(R.string.haf_action_clear_input, 20, this::clearInputAndReturn).setShowAsActionIfRoom(false);
            } else {
                this.clearInputAction = addSimpleMenuAction(R.string.haf_action_clear_input, 20, this::clearInput).setShowAsActionIfRoom(false);
            }
        }
        // The options menu entry is added only when options are not shown inside the screen
        // itself.
        if (!AppConfig.getInstance().getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            this.optionsAction = addSimpleMenuAction(R.string.haf_options, R.drawable.haf_action_settings, 0, this::openOptions);
        }
        if (AppConfig.getInstance().getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU", false)) {
            this.myTrainAction = addSimpleMenuAction(R.string.haf_action_my_train_as_departure, 0, this::useMyTrainAsDeparture).setShowAsActionIfRoom(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        BaseScreenFragment parentView = getParentView();
        // Must happen before the checks below, since expandingMap, take-me-there, options loading
        // and the drop-down all read resultScreen.
        if (parentView instanceof CombinedRequestResultFragment) {
            attachParentScreen((CombinedRequestResultFragment) parentView);
        }
        // The expanding map is used only on a standalone screen, never inside the combined
        // fragment.
        this.expandingMap = (this.resultScreen == null && AppConfig.getInstance().isExpandingMapEnabled());
        // Picks the expanding-map root if enabled, otherwise a scrolling root on short screens:
        // e.g. heightPixels 1200 against a threshold of 1400 gives the scrolling layout, 1600
        // gives the non-scrolling one.
        this.rootView = (ViewGroup) inflater.inflate(this.expandingMap ? R.layout.haf_request_screen_root_expanding_map : (getResources().getDisplayMetrics().heightPixels < getResources().getDimensionPixelSize(R.dimen.haf_connection_request_scrolling_height_threshold)) ? R.layout.haf_root_layout_scrolling : R.layout.haf_root_layout_non_scrolling, group, false);
        ViewGroup requestScreenContainer = (ViewGroup) this.rootView.findViewById(R.id.request_screen_container);
        if (this.compactStyle) {
            // The style is forced onto the context theme before inflating, so the compact layout
            // resolves its attributes against it.
            requireContext().getTheme().applyStyle(R.style.HaConTheme_CompactStyle, true);
            inflater.inflate(R.layout.haf_screen_connection_request_compact, requestScreenContainer, true);
        } else {
            inflater.inflate(R.layout.haf_screen_connection_request, requestScreenContainer, true);
        }
        this.dragAndDropLayout = (DragAndDropLayout) this.rootView.findViewById(R.id.drag_and_drop_container);
        ConnectionRequestHeaderView headerView = (ConnectionRequestHeaderView) this.rootView.findViewById(R.id.connection_request_header);
        headerView.setViewModel(this.viewModel, this);
        headerView.setActions(this.tripRequest);
        // Options loading is flagged only for a standalone screen.
        this.viewModel.setOptionsLoading(this.resultScreen == null);
        setupDragAndDrop();
        boolean showTakeMeThere = true;
        // The bar shows only if take-me-there is enabled and either the screen is standalone with
        // bar position 2 or it is embedded and TAKEMETHERE_BAR_IN_UNIFIED_PLANNER is set.
        if (!(AppConfig.getInstance().isTakeMeThereEnabled() && ((this.resultScreen == null && AppConfig.getInstance().getTakeMeThereBarPosition() == 2) || (this.resultScreen != null && AppConfig.getInstance().getBoolean("TAKEMETHERE_BAR_IN_UNIFIED_PLANNER", false))))) {
            showTakeMeThere = false;
        }
        this.takeMeThereView = (TakeMeThereView) this.rootView.findViewById(R.id.list_take_me_there);
        View takeMeThereContainer = this.rootView.findViewById(R.id.tmt_container);
        // The list is not in every layout; when it is missing its container's visibility is left
        // untouched.
        if (this.takeMeThereView != null) {
            ViewUtils.setVisible(this.takeMeThereView, showTakeMeThere);
            ViewUtils.setVisible(takeMeThereContainer, showTakeMeThere);
            if (showTakeMeThere) {
                this.takeMeThereView.setListener(new ConnectionTakeMeThereItemListener(requireContext(), this, getViewNavigator()), new TakeMeThereClickListener(requireContext()), "tripplanner");
            }
        }
        initHistoryTabs();
        updateSmartReview();
        // Drop-down mode from config: 3 skips all handle setup and never calls
        // setDropDownExpanded, 2 uses the handle in the request area, 1 uses the quick-input
        // handle and moves the tabs; any other value sets no handle but still applies the expanded
        // state.
        if (AppConfig.getInstance().getConnectionRequestDropDown() != 3) {
            ImageView requestHandle = this.rootView.findViewById(R.id.connection_request_drop_down_handle);
            View requestHandleDivider = this.rootView.findViewById(R.id.connection_request_drop_down_handle_divider);
            ImageView quickInputHandle = this.rootView.findViewById(R.id.connection_quickinputpanel_drop_down_handle);
            View quickInputHandleDivider = this.rootView.findViewById(R.id.connection_quickinputpanel_drop_down_handle_divider);
            if (AppConfig.getInstance().getConnectionRequestDropDown() == 2) {
                if (requestHandle != null) {
                    ViewUtils.setVisible(requestHandle, true);
                    ViewUtils.setVisible(requestHandleDivider, true);
                    this.dropDownHandle = requestHandle;
                    this.dropDownHandle.setOnClickListener(new DropDownToggleListener());
                    this.dropDownHandle.setOnTouchListener(new SwipeTouchListener(this.dropDownHandle));
                }
                ViewUtils.setVisible(quickInputHandle, false);
                ViewUtils.setVisible(quickInputHandleDivider, false);
            } else if (AppConfig.getInstance().getConnectionRequestDropDown() == 1) {
                ViewUtils.setVisible(requestHandle, false);
                ViewUtils.setVisible(requestHandleDivider, false);
                if (quickInputHandle != null) {
                    ViewUtils.setVisible(quickInputHandle, true);
                    ViewUtils.setVisible(quickInputHandleDivider, true);
                    this.dropDownHandle = quickInputHandle;
                    this.dropDownHandle.setOnClickListener(new DropDownToggleListener());
                    this.dropDownHandle.setOnTouchListener(new SwipeTouchListener(this.dropDownHandle));
                }
                // The tabs are detached from their parent and re-added inside drop_down_header
                // below the search button, or below the options description in compact style, so
                // they sit in the part that setDropDownExpanded expands and collapses.
                ViewGroup tabs = (ViewGroup) this.rootView.findViewById(android.R.id.tabs);
                if (tabs != null) {
                    ViewGroup tabsParent = (ViewGroup) tabs.getParent();
                    if (tabsParent != null) {
                        // A view that still has a parent cannot be added elsewhere; addView would
                        // throw IllegalStateException.
                        tabsParent.removeView(tabs);
                    }
                    // Placed under the search button, or under the options description in compact
                    // style.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, !this.compactStyle ? R.id.button_search : R.id.options_description);
                    RelativeLayout relativeLayout = (RelativeLayout) this.rootView.findViewById(R.id.drop_down_header);
                    if (relativeLayout != null) {
                        relativeLayout.addView(tabs, layoutParams);
                        ViewCompat.setElevation(tabs, 0.0f);
                    }
                }
            }
            // Applies the shared state without animation, since the view is only being built.
            setDropDownExpanded(dropDownExpanded, false);
            // Embedded screens override the state just applied: the header is always expanded and
            // the handle hidden so it cannot be collapsed.
            if (this.resultScreen != null) {
                setDropDownExpanded(true, false);
                ImageView imageView3 = this.dropDownHandle;
                if (imageView3 != null) {
                    ViewUtils.setVisible(imageView3, false);
                }
            }
        }
        this.tripRequest.requestInitialCurrentPosition();
        // While loading is true the clear, options and my-train actions are disabled.
        this.viewModel.getLoading().observe(getViewLifecycleOwner(), this::setMenuActionsEnabled);
        ConnectionRequestStore.INSTANCE.getPublicLiveData().observe(getViewLifecycleOwner(), this::onRequestChanged);
        // Any change to the location history refreshes all header values, not just the one that
        // changed.
        History.getLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), historyItems -> this.viewModel.updateAll());
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the method reference on this fragment so the layout no longer calls
        // setStartAndTarget after the view is gone.
        if (this.dragAndDropLayout != null) {
            this.dragAndDropLayout.setDragAndDropEventListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking is skipped when embedded; only the standalone planner reports this
        // screen.
        if (this.resultScreen == null) {
            Webbug.trackScreen(requireActivity(), "tripplanner-main");
        }
        this.tripRequest.getRequestForm().updateView();
        if (this.historyTabs != null) {
            String selectedTag = this.historyTabs.getSelectedTag();
            // Reports the selected tab only if it differs from the last reported one, so a pause
            // and resume without a stop does not report it twice.
            if (selectedTag != null && !selectedTag.equals(this.lastTrackedTab)) {
                this.lastTrackedTab = selectedTag;
                Webbug.trackEvent("tripplanner-tab-displayed", new Webbug.Attribute("type", TrackingUtils.getTrackingParamForTab(selectedTag)));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lastTrackedTab = null;
    }

    /**
     * Starts from a new request with no start, target or third value, so the date and every other
     * setting come from that fresh object rather than the current request.
     */
    public final void clearInputAndReturn() {
        TripRequestFragment tripRequest = this.tripRequest;
        // The shared request context is dropped only when MainConfig allows it.
        if (MainConfig.getInstance().isRequestContextResetEnabled()) {
            RequestContextHolder.getInstance().setContext((RequestContext) null);
        }
        ConnectionRequestParams request = new ConnectionRequestParams(null, null, null);
        // The start slot (100) and target slot (200) each receive a null location, emptying both
        // fields.
        tripRequest.getLocationInput().onLocationSelected(request.getStart(), 100);
        tripRequest.getLocationInput().onLocationSelected(request.getTarget(), 200);
        // Input focus goes back to the start slot, mode 100 as used above.
        tripRequest.getLocationInput().mode = 100;
        tripRequest.updateCurrentPositionState();
        DateTimeController requestForm = tripRequest.getRequestForm();
        // Forces departure mode; updateView runs only when the setting actually changed.
        if (!requestForm.departureSetting.isDepart()) {
            requestForm.departureSetting.setDepart(true);
            requestForm.updateView();
        }
        tripRequest.getRequestForm().setDate(request.getDate());
        // Publishing the request last lets observers see the empty start and target together with
        // the reset date.
        tripRequest.getRequestHolder().update(request);
        // When embedded, the parent's back action runs as well, returning it from the results.
        if (this.resultScreen != null) {
            this.resultScreen.handleBackAction();
        }
    }

    public final void clearInput() {
        TripRequestFragment tripRequest = this.tripRequest;
        // Works on the request currently held, so date, options and departure data survive; only
        // start and target are nulled before being written back.
        ConnectionRequestParams request = tripRequest.getRequestHolder().getValue();
        request.setStart(null);
        request.setTarget(null);
        tripRequest.getLocationInput().onLocationSelected(request.getStart(), 100);
        tripRequest.getLocationInput().onLocationSelected(request.getTarget(), 200);
        tripRequest.getLocationInput().mode = 100;
        tripRequest.updateCurrentPositionState();
        DateTimeController requestForm = tripRequest.getRequestForm();
        if (!requestForm.departureSetting.isDepart()) {
            requestForm.departureSetting.setDepart(true);
            requestForm.updateView();
        }
        tripRequest.getRequestForm().setDate(request.getDate());
        tripRequest.getRequestHolder().update(request);
        if (this.resultScreen != null) {
            this.resultScreen.handleBackAction();
        }
    }

    /**
     * Returns Unit so it fits the Kotlin function type that setOnTabChangeListener expects; tag
     * must not be null because tag.equals is called on it.
     */
    public final Unit onTabChanged(String tag) {
        if (this.dragAndDropLayout != null) {
            // Dragging locations is allowed only while the drag-and-drop tab is selected.
            this.dragAndDropLayout.setDragEnabled("drag_and_drop".equals(tag));
        }
        if (tag.equals("map")) {
            Webbug.trackScreen(requireActivity(), "locationsearch-frommap");
        }
        // The map picker is opened only when the expanding map is in use; otherwise only the
        // tracking call above runs for the map tab.
        if (tag.equals("map") && this.expandingMap) {
            showMapPicker();
        }
        if (this.mapState != null) {
            // The traffic layer is on exactly while the map tab is selected.
            this.mapState.getMapViewModel().setTrafficEnabled(tag.equals("map"));
        }
        if (!tag.equals(this.lastTrackedTab)) {
            this.lastTrackedTab = tag;
            Webbug.trackEvent("tripplanner-tab-displayed", new Webbug.Attribute("type", TrackingUtils.getTrackingParamForTab(tag)));
        }
        return Unit.INSTANCE;
    }

    /**
     * The crosshair is switched off before forwarding, so the picker stops accepting positions
     * once a location is chosen; i is the start or target slot.
     */
    private void onMapLocationPicked(MapViewModel viewModel, Location location, int i) {
        viewModel.setCrosshairEnabled(false);
        this.tripRequest.onLocationSelected(location, i);
    }

    public final void showMapPicker() {
        // Only layouts that contain container_map can host the picker; otherwise the call does
        // nothing.
        if (this.rootView != null && this.rootView.findViewById(R.id.container_map) != null) {
            MapExpandingLayoutHelper mapExpandingLayoutHelper = new MapExpandingLayoutHelper(this, this.rootView.findViewById(R.id.request_screen_container), requireActivity());
            // The first call creates the map state in picker mode and routes picked positions to
            // onMapLocationPicked; later calls reuse it, clear pending expand animations and bind
            // it to the new helper.
            if (this.mapState == null) {
                this.mapState = mapExpandingLayoutHelper.showMapScreen("picker");
                MapViewModel mapViewModel = this.mapState.getMapViewModel();
                mapViewModel.setMapCallback(new StationSetterListener((location, i) -> onMapLocationPicked(mapViewModel, location, i)));
            } else {
                this.mapState.getMapViewModel().clearExpandAnimations();
                mapExpandingLayoutHelper.bindMapViewModel(this.mapState.getMapViewModel());
            }
            this.mapState.getMapViewModel().setTrackingEnabled(this.expandingMap);
            // The map fragment replaces whatever is in container_map and stays off the back stack;
            // commitAllowingStateLoss avoids an exception if state is already saved.
            getChildFragmentManager().beginTransaction().disallowAddToBackStack().replace(R.id.container_map, this.mapState.getMapScreen()).commitAllowingStateLoss();
        }
    }

    public final void setupDragAndDrop() {
        if (this.dragAndDropLayout != null) {
            // Dropping locations on the layout sets both start and target and starts a search at
            // once via setStartAndTarget.
            this.dragAndDropLayout.setDragAndDropEventListener(this::setStartAndTarget);
        }
    }

    public final void updateSmartReview() {
        if (this.rootView != null) {
            SmartReviewView smartReviewView = this.rootView.findViewById(R.id.view_smartreview);
            if (smartReviewView != null) {
                // 8 and 0 are View.GONE and View.VISIBLE; the card starts as gone.
                int visibility = 8;
                if (!AppConfig.getInstance().getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
                    ReviewPromptManager reviewManager = smartReviewView.reviewManager;
                    SQLiteDatabase database;
                    // Visible only if the store is available, the review database exists and its
                    // event rules pass; a null database short-circuits before check is called.
                    boolean canShow = PlatformKitHolder.platformKit.isStoreAvailable(reviewManager.context) && (database = reviewManager.database) != null && reviewManager.eventRules.check(database);
                    // Even when allowed, the card stays gone while its state is 8.
                    if (canShow && smartReviewView.state != 8) {
                        visibility = 0;
                    }
                }
                smartReviewView.setVisibility(visibility);
                // Reading visibility back means the display event fires only when the card was
                // really set visible.
                if (smartReviewView.getVisibility() == 0) {
                    Webbug.trackEvent("smartratings-displayed");
                }
                // Later state changes re-run the same rules through updateSmartReviewVisibility,
                // which does not send the display event again.
                smartReviewView.setStateChangedListener(state -> updateSmartReviewVisibility(smartReviewView, state));
            }
        }
    }

    public final void openOptions() {
        this.tripRequest.onOptionsPressed();
    }

    public final void updateMyTrainActionOnUi() {
        // Posted to the UI thread so it can be called from paths that may not run there.
        AppUtils.runOnUiThread(this::updateMyTrainAction);
    }

    public final void useMyTrainAsDeparture() {
        Journey myTrain = MyTrainsUtils.myTrain;
        if (myTrain != null) {
            // The train's first stop becomes the start; target and the third value are null, and
            // the journey is attached for that departure stop.
            ConnectionRequestParams request = new ConnectionRequestParams(myTrain.getAllStops().getStop(0).getLocation(), null, null);
            request.setJourneyForDepartureStop(myTrain);
            // Writing to the store triggers onRequestChanged, which refreshes the header and form.
            ConnectionRequestStore.setRequest(request);
            Integer resultId = 200;
            // Result id 200, the same value used for the target slot in the clear methods.
            this.tripRequest.setResultId(resultId);
            // Without a view there is no menu action to refresh, so the update is skipped.
            if (this.rootView != null) {
                updateMyTrainActionOnUi();
            }
        }
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> map) {
        this.tripRequest.deliverResult(map);
    }

    /**
     * The new value is not read; header and form are simply refreshed from their sources.
     */
    private void onRequestChanged(ConnectionRequestParams connectionRequestParams) {
        this.viewModel.updateAll();
        this.tripRequest.getRequestForm().updateView();
    }

    /**
     * Dereferences rootView, so it may be called only after onCreateView has set it.
     */
    public final void setDropDownExpanded(boolean expand, boolean animate) {
        View dropDownHeader = this.rootView.findViewById(R.id.drop_down_header);
        if (dropDownHeader != null) {
            if (expand) {
                ViewUtils.expand(dropDownHeader, animate);
            } else {
                ViewUtils.collapse(dropDownHeader, animate);
            }
        }
        if (this.dropDownHandle != null) {
            // The icon shows the action the next tap performs: collapse when expanded, expand when
            // collapsed, tinted with the primary color.
            this.dropDownHandle.setImageResource(expand ? R.drawable.haf_ic_collapse_inv : R.drawable.haf_ic_expand_inv);
            this.dropDownHandle.setColorFilter(ContextCompat.getColor(requireContext(), R.color.haf_primary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The argument is the loading state, so actions are enabled when it is false; e.g. loading
     * true sets every existing action to disabled.
     */
    public final void setMenuActionsEnabled(boolean enabled) {
        AppUtils.runOnUiThread(() -> {
            if (this.clearInputAction != null) {
                this.clearInputAction.setEnabled(!enabled);
            }
            if (this.optionsAction != null) {
                this.optionsAction.setEnabled(!enabled);
            }
            if (this.myTrainAction != null) {
                this.myTrainAction.setEnabled(!enabled);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The options menu is rebuilt so the changed enabled states appear; getActivity is
                // null once the fragment is detached, and then nothing is rebuilt.
                activity.invalidateOptionsMenu();
            }
        });
    }

    /**
     * Applies the same rules as updateSmartReview but without the display event: dialog mode, a
     * failed check or state 8 all give GONE, otherwise VISIBLE.
     */
    public static void updateSmartReviewVisibility(SmartReviewView view, int state) {
        int visibility = 0;
        if (!AppConfig.getInstance().getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
            ReviewPromptManager reviewManager = view.reviewManager;
            SQLiteDatabase database;
            boolean canShow = PlatformKitHolder.platformKit.isStoreAvailable(reviewManager.context) && (database = reviewManager.database) != null && reviewManager.eventRules.check(database);
            if (!canShow || view.state == 8) {
                visibility = 8;
            }
        } else {
            visibility = 8;
        }
        view.setVisibility(visibility);
    }

    @Override
    public TaggedPopulator getRoute() {
        return ConnectionSearch.INSTANCE;
    }

    @Override
    public void setConfiguration(TripPlannerConfiguration tripPlannerConfiguration) {
        // The configuration is applied through a one-shot lifecycle observer; ON_CREATE is
        // dispatched after the fragment's onCreate returns, so tripRequest exists, and an observer
        // added later is brought up to the current state at once.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner lifecycleOwner) {
                // The observer removes itself first so the configuration is applied only once.
                ConnectionRequestScreen.this.getLifecycle().removeObserver(this);
                applyRequestValue(ConnectionRequestScreen.this, tripPlannerConfiguration.getNextLocation());
                // The search starts only when the configuration asks for it, with the offline flag
                // passed on as forcePage.
                if (tripPlannerConfiguration.getAutoStartSearch()) {
                    applyRequestFlag(ConnectionRequestScreen.this, tripPlannerConfiguration.getOffline());
                }
            }
        });
    }

    private void setStartAndTarget(Location location, Location location2) {
        // Reads the current request from the store, replaces both locations, writes it back, then
        // starts a search without forcing a page.
        ConnectionRequestParams request = ConnectionRequestStore.getConnectionRequest();
        request.setStart(location);
        request.setTarget(location2);
        ConnectionRequestStore.setRequest(request);
        this.tripRequest.startSearch(false);
    }

    public final void initHistoryTabs() {
        // Tabs are built only if favorites in the request are enabled, the arguments do not
        // disable them, and the screen is standalone.
        if (AppConfig.getInstance().getBoolean("REQUEST_WITH_FAVORITES", false) && !requireArguments().getBoolean(ARG_HISTORY_TABS_DISABLED, false) && this.resultScreen == null) {
            ViewStub viewStub = this.rootView.findViewById(R.id.viewstub_history);
            // A ViewStub replaces itself when inflated, so a second call finds no stub and builds
            // nothing.
            if (viewStub != null) {
                // The tab host is tagged so the expanding-map layout can treat it as one of its
                // transitioning parts.
                viewStub.inflate().findViewById(R.id.tabhost_history).setTag(R.id.tag_expanding_map_trans_part, Boolean.TRUE);
                this.historyTabs = new HistoryTabsBuilder(this);
                // In combined connection/departure mode only the connection history tab is built;
                // otherwise populateTabs builds the full set with the request holder.
                if (this.combinedConnectionDeparture) {
                    this.historyTabs.overlayConfig = this.tripRequest;
                    this.historyTabs.lifecycleOwner = getViewLifecycleOwner();
                    ArrayList tabs = new ArrayList<>();
                    this.historyTabs.addConnectionHistory(tabs, getViewNavigator(), true, this.historyTabs.lifecycleOwner);
                    this.historyTabs.setup(this.rootView, R.id.tabhost_history, tabs);
                } else {
                    this.historyTabs.populateTabs(getViewLifecycleOwner(), this.rootView, R.id.tabhost_history, requireActivity(), getViewNavigator(), this.tripRequest, this.tripRequest.getRequestHolder());
                }
                this.historyTabs.setOnTabChangeListener(getViewLifecycleOwner(), this::onTabChanged);
            }
        }
    }

    /**
     * Static helper used by setConfiguration's observer; the menu action refresh is skipped while
     * there is no view.
     */
    public static void applyRequestValue(ConnectionRequestScreen connectionRequestScreen, Integer num) {
        connectionRequestScreen.tripRequest.setResultId(num);
        if (connectionRequestScreen.rootView != null) {
            connectionRequestScreen.updateMyTrainActionOnUi();
        }
    }

    /**
     * Static helper that starts the search, with forcePage passed through unchanged.
     */
    public static void applyRequestFlag(ConnectionRequestScreen connectionRequestScreen, boolean forcePage) {
        connectionRequestScreen.tripRequest.startSearch(forcePage);
    }
}
