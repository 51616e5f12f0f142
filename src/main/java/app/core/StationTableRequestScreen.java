/*
 * A fragment for requesting a station departure board. It inflates a layout variant chosen from
 * config and screen height, binds its inputs to a view model fed by the shared request holder, and
 * wires controls that pick the start location, reset the time or open options. Location results
 * from other screens arrive through fragment result listeners registered in onAttach and pass
 * through the location handler into the holder. Starting a search validates the held request on a
 * background thread; on success a callback shows the result screen, stores the request, adds it to
 * history and creates a shortcut. A search requested while the fragment is not resumed is parked
 * in the arguments and replayed later.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.location.LocationScreen;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpLocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Most view fields are nullable because the chosen layout variant may not contain them; they are
 * looked up once in onCreateView and reused with rootView.
 */
public class StationTableRequestScreen extends ViewBindingAdapters {

    public static final int MENU_INDEX = 0;

    /**
     * Read from config once per instance, defaulting to true; it selects the compact theme style,
     * the compact layouts and the short date format together.
     */
    public final boolean REQUEST_COMPACT_STYLE = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", true);
    /**
     * When set, onCreateView uses the expanding-map root and attaches the map screen, and the map
     * view model is told that expanding is enabled.
     */
    public final boolean STATIONTABLE_REQUEST_EXPANDING_MAP = AppConfig.getInstance().getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false);

    /**
     * Inflated only on the first onCreateView; a non-null value makes later calls reuse this tree
     * instead of inflating again.
     */
    public ViewGroup rootView;
    /**
     * Created in onCreate, so it lives as long as the fragment instance; it turns selected
     * locations plus a request code into holder updates.
     */
    public LocationResultHandler locationController;
    /**
     * Shared singleton holding the current request; the view model, the date controller, result
     * callbacks and the menu actions all read or write it.
     */
    public final DepartureRequestHolder stationHolder = DepartureRequestHolder.INSTANCE;
    public final StationBoardViewModel.Scope.CurrentGlobalRequest stationboardMode = StationBoardViewModel.Scope.CurrentGlobalRequest.INSTANCE;
    /**
     * Set only when REQUEST_WITH_FAVORITES is enabled, so it stays null otherwise and onResume
     * checks for that.
     */
    public StationTableHistoryHelper historyTabs;
    /**
     * At most one nearby-location resolution is kept here; it is cancelled before being replaced
     * and again in onStop.
     */
    public CurrentPositionResolver positionResolver;
    /**
     * Last tab reported to tracking; onStop clears it so the current tab is reported again after
     * the screen returns.
     */
    public String lastTab;
    public LocationPermissionChecker permissionChecker;
    @Nullable
    public MapScreenState mapFragment;
    public StartStationViewModel viewModel;

    public DateTimeController searchController;
    @Nullable public TextView inputStation;
    @Nullable public ImageButton nearbyButton, currentPositionButton;
    @Nullable public TextView nowButton;

    @Nullable public TextView optionsButton;
    @Nullable public ComplexButton summaryButton;
    @Nullable public Button optionsToggle;
    @Nullable public OnlineOfflineSearchButton searchButton;
    @Nullable public OptionDescriptionView optionDescription;

    @Override
    public final LocationSelection getTrmRequest() {
        return new LocationSelection(4);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Built here so that it exists before onCreateView binds the views to its live data.
        viewModel = new StartStationViewModel(stationHolder.getPublicLiveData(), new StationTableOptions(getContext()));

        // All three request keys go to one handler, and onFragmentResult branches on the key; the
        // fragment is passed as the listener's owner.
        FragmentResultManager.INSTANCE.registerListener("stationBoardLocation", this, this::onFragmentResult);
        FragmentResultManager.INSTANCE.registerListener("stationBoardDirection", this, this::onFragmentResult);
        FragmentResultManager.INSTANCE.registerListener("StationTableLocationProxyNearbyLocation", this, this::onFragmentResult);
        permissionChecker = new LocationPermissionChecker(requireContext());

        enableDefaultMenuActions();

        // The callback starts disabled; attachMapFragment enables it only while the map is
        // expanded, so back first collapses the map.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        if (AppConfig.getInstance().getBoolean("STATIONTABLE_REQUEST_JUMP_PLANNER", false)) {
            addMenuAction(new JumpPlannerMenuAction());
        }
        if (AppConfig.getInstance().getBoolean("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            // RESET_INPUT_COMPLETE picks the clear action: true replaces the whole request via
            // clearInput, false only resets the start and the time via resetToNow.
            Runnable callback = AppConfig.getInstance().getBoolean("RESET_INPUT_COMPLETE", true) ? this::clearInput : this::resetToNow;
            addSimpleMenuAction(R.string.haf_action_clear_input, 5, callback).setShowAsActionIfRoom(false);
        }
        // The options menu entry appears only when options are enabled and not placed in the
        // screen; the in-screen button in onCreateView uses the opposite REQUEST_OPTIONS_IN_SCREEN
        // condition, so the two are never both shown.
        if (!AppConfig.getInstance().isStationTableRequestOptionsDisabled() && !AppConfig.getInstance().getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            addSimpleMenuAction(R.string.haf_options, R.drawable.haf_action_settings, 0, this::openOptions);
        }

        setTitle(R.string.haf_nav_title_timetable);
    }

    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(false) {
        @Override
        public final void handleOnBackPressed() {
            // Copied to a local before the null check; collapsing the map changes the map's
            // expanded state, whose observer then disables this callback.
            MapScreenState map = mapFragment;
            if (map != null) {
                map.getMapViewModel().setMapExpanded(false);
            }
        }
    };

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler reads the current request through getValue and writes the new one back
        // through update; the lambda returns Unit because the parameter is a Kotlin function type.
        locationController = new LocationResultHandler(this, getViewNavigator(), stationHolder::getValue, (Function1<PossibleDestinationsRequest, Unit>) location -> {
            stationHolder.update(location);
            return Unit.INSTANCE;
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int rootLayout;
        // A non-null rootView skips this branch and is reused after detaching it from its old
        // parent.
        if (rootView == null) {
            if (STATIONTABLE_REQUEST_EXPANDING_MAP) {
                rootLayout = R.layout.haf_screen_stationtable_request_root_expanding_map;
            } else {
                // use a scrolling root when the screen is lower than the threshold
                Resources resources = requireContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int scrollThreshold = resources.getDimensionPixelSize(R.dimen.haf_station_table_request_scrolling_height_threshold);
                // For example, with a threshold of 700 px a 640 px tall display gets the scrolling
                // root, while an 800 px display gets the non-scrolling one.
                boolean useScrollingRoot = metrics.heightPixels < scrollThreshold;
                rootLayout = useScrollingRoot ? R.layout.haf_root_layout_scrolling : R.layout.haf_root_layout_non_scrolling;
            }

            rootView = (ViewGroup) inflater.inflate(rootLayout, container, false);
            // The request content is inflated into this container; attachMapFragment later hands
            // the same container to the map layout helper.
            ViewGroup containerView = rootView.findViewById(R.id.request_screen_container);
            int layout;
            if (REQUEST_COMPACT_STYLE) {
                int style = R.style.HaConTheme_CompactStyle;
                // The style is applied to the context theme before inflating, so the compact
                // layout resolves its attributes from it.
                requireContext().getTheme().applyStyle(style, true);

                layout = R.layout.haf_screen_stationtable_request_compact;
            } else {
                layout = R.layout.haf_screen_stationtable_request;
            }

            inflater.inflate(layout, containerView, true);

            inputStation = rootView.findViewById(R.id.input_station);

            nearbyButton = rootView.findViewById(R.id.button_nearby_locations);
            GraphicUtils.invalidateVectorCache(nearbyButton);

            currentPositionButton = rootView.findViewById(R.id.button_current_position);
            GraphicUtils.invalidateVectorCache(currentPositionButton);

            // Only one of the two location buttons is made visible, depending on multi-station
            // mode; the other keeps the visibility from the layout.
            if (AppConfig.getInstance().isMultiStationTableEnabled()) {
                if (currentPositionButton != null)
                    currentPositionButton.setVisibility(View.VISIBLE);
            } else {
                if (nearbyButton != null)
                    nearbyButton.setVisibility(View.VISIBLE);
            }

            nowButton = rootView.findViewById(R.id.button_now);

            // options button
            summaryButton = rootView.findViewById(R.id.button_options_complex);
            View optionsComplexDivider = rootView.findViewById(R.id.divider_options_complex);
            ViewStub optionsStub = rootView.findViewById(R.id.button_options);
            // The stub's layout is chosen before inflating. Direction-only mode and toggle mode
            // both set optionsToggle and optionsButton to the same view, with direction-only
            // relabelling it; icon mode sets only optionsToggle and leaves optionsButton null; the
            // default sets only optionsButton.
            if (optionsStub != null) {
                if (AppConfig.getInstance().isAnabOptDirectionOnly()) {
                    optionsStub.setLayoutResource(R.layout.haf_view_togglebutton_options);
                    View inflatedButton = optionsStub.inflate();
                    optionsToggle = inflatedButton.findViewById(R.id.button_options);
                    optionsButton = optionsToggle;
                    optionsButton.setText(R.string.haf_title_stationlist_direction);
                } else if (AppConfig.getInstance().isRequestOptionButtonAsIcon()) {
                    optionsStub.setLayoutResource(R.layout.haf_view_imagebutton_options);
                    optionsToggle = (Button) optionsStub.inflate();
                } else if (AppConfig.getInstance().isRequestOptionButtonAsToggle()) {
                    optionsStub.setLayoutResource(R.layout.haf_view_togglebutton_options);
                    View inflatedButton = optionsStub.inflate();
                    optionsToggle = inflatedButton.findViewById(R.id.button_options);
                    optionsButton = optionsToggle;
                } else {
                    optionsStub.setLayoutResource(REQUEST_COMPACT_STYLE ? R.layout.haf_view_button_options_compact : R.layout.haf_view_button_options);
                    optionsButton = (TextView) optionsStub.inflate();
                }
            }

            searchButton = rootView.findViewById(R.id.button_search);

            // options description
            optionDescription = rootView.findViewById(R.id.options_description);
            // The description is hidden when config turns it off or when options are disabled
            // altogether.
            if (optionDescription != null &&
                    (!AppConfig.getInstance().isShowRequestOptionDescription() || AppConfig.getInstance().isStationTableRequestOptionsDisabled())) {
                optionDescription.setVisibility(View.GONE);
            }

            if (AppConfig.getInstance().isRequestOptionsResetEnabled() && !AppConfig.getInstance().isAnabOptDirectionOnly()) {
                optionDescription.setResetButtonVisibility(View.GONE);
            }

            // The complex summary button replaces every other option control when enabled, so the
            // plain button, toggle and description are all hidden.
            if (AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && !AppConfig.getInstance().isStationTableRequestOptionsDisabled()) {
                if (optionsComplexDivider != null) optionsComplexDivider.setVisibility(View.VISIBLE);
                if (summaryButton != null) summaryButton.setVisibility(View.VISIBLE);
                if (optionsButton != null) optionsButton.setVisibility(View.GONE);
                if (optionsToggle != null) optionsToggle.setVisibility(View.GONE);
                if (optionDescription != null) optionDescription.setVisibility(View.GONE);
            } else if (optionsButton != null) {
                if (!AppConfig.getInstance().isStationTableRequestOptionsDisabled() && AppConfig.getInstance().getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
                    optionsButton.setVisibility(View.VISIBLE);
                } else {
                    optionsButton.setVisibility(View.GONE);
                }
            } else if (optionsToggle != null && AppConfig.getInstance().isStationTableRequestOptionsDisabled()) {
                optionsToggle.setVisibility(View.GONE);
            }
            // The spacer is visible exactly when options are disabled.
            ViewUtils.setVisible(rootView.findViewById(R.id.spacer), AppConfig.getInstance().isStationTableRequestOptionsDisabled());

            // Must run after all view fields above are assigned, since the listeners are attached
            // to those fields.
            setupClickListeners();

            // timeController
            DateTimeController.Builder builder = new DateTimeController.Builder(requireContext());
            builder.fragment = this;
            builder.dateProxy = stationHolder;
            builder.departureSetting = stationHolder;
            builder.shortDateFormat = REQUEST_COMPACT_STYLE;
            searchController = new DateTimeController(builder);

            // A substring match on the config string: "DEPARTURE,ARRIVAL" enables both,
            // "DEPARTURE" only departure, and a missing value enables neither.
            boolean hasDeparture = AppConfig.getInstance().getString("STATION_TABLE_TABS") != null
                    && AppConfig.getInstance().getString("STATION_TABLE_TABS").contains("DEPARTURE");
            boolean hasArrival = AppConfig.getInstance().getString("STATION_TABLE_TABS") != null
                    && AppConfig.getInstance().getString("STATION_TABLE_TABS").contains("ARRIVAL");
            searchController.setDepartureArrival(hasDeparture, hasArrival);

        } else {
            // make sure the view is only attached to the new container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Runs on every view creation, also when rootView is reused, so the tab listener is bound
        // to the current view lifecycle owner.
        initHistoryTabs();

        // attachMapFragment also returns early when the layout has no map container.
        if (STATIONTABLE_REQUEST_EXPANDING_MAP) {
            attachMapFragment();
        }

        // Used without a null check, so every request layout must contain input_station.
        inputStation.setHint(AppConfig.getInstance().isMultiStationTableEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);
        inputStation.setSelected(true);

        // Runs last, once all views and listeners exist, so the bindings apply to the current
        // views.
        bindOptionObservers();

        return rootView;
    }

    public final void initHistoryTabs() {
        if (!AppConfig.getInstance().getBoolean("REQUEST_WITH_FAVORITES", false)) {
            return;
        }

        ViewStub historyStub = rootView.findViewById(R.id.viewstub_history);
        if (historyStub != null) {
            historyStub.inflate().findViewById(R.id.tabhost_history).setTag(R.id.tag_expanding_map_trans_part, true);
        }

        historyTabs = new StationTableHistoryHelper(this);
        // Tab keys from the ARG_TABS_KEYS argument take precedence; STATIONTABLE_HISTORY_TABS from
        // config is the fallback.
        String[] tabs = getArguments() == null ? null : getArguments().getStringArray("ARG_TABS_KEYS");
        if (tabs == null) {
            tabs = AppConfig.getInstance().getStringArray("STATIONTABLE_HISTORY_TABS", "");
        }
        historyTabs.addTabs(this, rootView, R.id.tabhost_history, requireActivity(), getViewNavigator(), locationController, tabs);
        // onTabSelected updates the map's visibility and reports changed tabs to tracking.
        historyTabs.setOnTabChangeListener(getViewLifecycleOwner(), this::onTabSelected);
    }

    public final void bindOptionObservers() {
        setTextBinding(inputStation, viewModel.getStartName());
        setFocusedBinding(inputStation, viewModel.getNowClick());
        setFocusedBinding(nearbyButton, viewModel.getSearchClick());
        setContentDescriptionBinding(inputStation, viewModel.getStartDescription());

        setVisibleOrGoneBinding(nowButton, viewModel.getNowButtonVisible());

        // The description follows whether the start is a station and shows the view model's
        // description text. This applies only without the complex button and when description
        // display or direction-only mode is on.
        if (optionDescription != null && !AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
                && (AppConfig.getInstance().isShowRequestOptionDescription() || AppConfig.getInstance().isAnabOptDirectionOnly())) {
            setVisibleOrGoneBinding(optionDescription, viewModel.getStartIsStation());
            viewModel.getStationDescription().observe(getViewLifecycleOwner(), summaryText -> optionDescription.setDescriptionText(summaryText));
        }

        if (AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && summaryButton != null) {
            // The complex button shows the same description text the description view would
            // otherwise show.
            viewModel.getStationDescription().observe(getViewLifecycleOwner(), summaryText -> summaryButton.setSummaryText(summaryText));
        }

        if (!AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsToggle != null) {
            // The toggle's activated state follows whether the start is valid; see
            // updateOptionsState.
            viewModel.getStartValid().observe(getViewLifecycleOwner(), this::updateOptionsState);
        }
    }

    public final void clearInput() {
        // Replaces the held request with a freshly built one instead of editing fields, then
        // redraws the date controller directly and once more through refreshOnUiThread.
        PossibleDestinationsRequest req = new PossibleDestinationsRequest(null, null, true);
        stationHolder.update(req);

        if (searchController != null) {
            searchController.updateView();
        }
        refreshOnUiThread();
    }

    public final void resetToNow() {
        // Clears the start through the location handler with request code 600, the same code used
        // for start results from the search screen.
        locationController.onLocationSelected(null, 600);

        final DateTimeController ctrl = searchController;
        // Forces departure mode before the date is cleared, redrawing only when the mode actually
        // changed.
        if (!ctrl.departureSetting.isDepart()) {
            ctrl.departureSetting.setDepart(true);
            ctrl.updateView();
        }
        searchController.setDate(null);

        if (searchController != null) {
            searchController.updateView();
        }
        refreshOnUiThread();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Webbug.trackScreen(requireActivity(), "stationboard-main");

        if (searchController != null) {
            searchController.updateView();
        }
        refreshOnUiThread();

        if (historyTabs != null) {
            String currentSelectedTab = historyTabs.getSelectedTag();
            // A tab is reported only when it differs from the last reported one, so repeated
            // resumes on the same tab send a single event.
            if (currentSelectedTab != null && !currentSelectedTab.equals(lastTab)) {
                lastTab = currentSelectedTab;
                Webbug.trackEvent("stationboard-tab-displayed", new Webbug.Attribute("type", TrackingUtils.getTrackingParamForTab(currentSelectedTab)));
            }
        }

        if (nearbyButton != null) {
            // Location buttons can be left disabled while a resolution was pending, as the nearby
            // click does; resuming re-enables them.
            nearbyButton.setEnabled(true);
        }

        if (currentPositionButton != null) {
            currentPositionButton.setEnabled(true);
        }

        Bundle bundle = getArguments();
        // Replays a search queued by startSearch or setArguments; the flag is removed first so the
        // search starts only once.
        if (bundle != null && bundle.getBoolean("ARG_STATION_TABLE_START_SEARCH", false)) {
            bundle.remove("ARG_STATION_TABLE_START_SEARCH");
            boolean isOffline = bundle.getBoolean("ARG_STATION_TABLE_OFFLINE", false);
            boolean useCombinedStack = bundle.getBoolean("ARG_USE_COMBINED_STACK", false);
            startRequest(isOffline, useCombinedStack ? CombinedConnectionDeparture.INSTANCE : null);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        PossibleDestinationsRequest request = stationHolder.getValue();
        // For a start of type 98 a location request is issued with a shared no-op request, created
        // once and then cached in a static field.
        if (request.getStart() != null && request.getStart().getType() == 98) {
            LocationService service = LocationServiceFactory.getLocationService(requireContext());
            if (NoOpLocationServiceRequest.EMPTY == null) {
                NoOpLocationServiceRequest.NoOpLocationServiceListener builder = new NoOpLocationServiceRequest.NoOpLocationServiceListener();
                NoOpLocationServiceRequest.EMPTY = new NoOpLocationServiceRequest(builder);
            }
            service.requestLocation(NoOpLocationServiceRequest.EMPTY);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        lastTab = null;
        if (positionResolver != null) {
            // Stops any pending nearby resolution when the screen is no longer visible.
            positionResolver.cancel();
        }
    }

    public static void startSearch(StationTableRequestScreen screen, boolean offline) {
        // Starts at once when resumed; otherwise the flags are stored in the arguments and
        // onResume starts the request. This path never sets ARG_USE_COMBINED_STACK, so queued
        // searches from here use no overlay unless the arguments already carried it.
        if (screen.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            screen.startRequest(offline, null);
        } else {
            // use arguments and restart with onResume instead.
            Bundle args = screen.getArguments() == null ? new Bundle() : screen.getArguments();
            args.putBoolean("ARG_STATION_TABLE_START_SEARCH", true);
            args.putBoolean("ARG_STATION_TABLE_OFFLINE", offline);
            screen.setArguments(args);
        }
    }

    public final void attachMapFragment() {
        if (rootView == null || rootView.findViewById(R.id.container_map) == null) {
            return;
        }
        View searchContainer = rootView.findViewById(R.id.request_screen_container);

        MapExpandingLayoutHelper layoutHelper = new MapExpandingLayoutHelper(this, searchContainer, requireActivity());
        // The map screen is created once per fragment and re-attached on later view creations
        // instead of being rebuilt.
        if (mapFragment == null) {
            mapFragment = layoutHelper.showMapScreen("picker_station_board");
            layoutHelper.bindMapViewModel(mapFragment.getMapViewModel());
        }
        mapFragment.getMapViewModel().getExpandingEnabled().setValue(STATIONTABLE_REQUEST_EXPANDING_MAP);
        // Back handling is enabled only while the map reports expanded; a null value counts as
        // collapsed.
        mapFragment.getMapViewModel().getMapExpanded().observe(getViewLifecycleOwner(), b -> backPressCallback.setEnabled(b != null && b));

        // replace keeps a single map screen in the container when re-attaching, staying off the
        // back stack keeps back from removing it, and commitAllowingStateLoss lets the commit go
        // through even after the state is saved.
        getChildFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.container_map, mapFragment.getMapScreen())
                .commitAllowingStateLoss();
    }

    public final void setupClickListeners() {
        // Used without a null check, so every request layout must contain button_search.
        searchButton.setOnSearchListener((view, isOffline) -> startRequest(isOffline, null));

        if (inputStation != null) {
            inputStation.setOnClickListener(this::onStationHintClicked);
        }

        if (nearbyButton != null) {
            nearbyButton.setOnClickListener(view -> {
                // A pending resolution is cancelled first so only one runs at a time; the button
                // stays disabled until the callback re-enables it.
                if (positionResolver != null) {
                    positionResolver.cancel();
                }
                positionResolver = new CurrentPositionResolver(
                        requireActivity(),
                        getPermissionsRequest(),
                        null,
                        new WeakContextLocationCallback(locationController, nearbyButton, requireContext().getApplicationContext()),
                        0
                )
                        .setShowWaitDialog(false)
                        .setShowErrorDialog(true);
                positionResolver.startOnNewThread();

                nearbyButton.setEnabled(false);
            });
        }

        if (currentPositionButton != null) {
            currentPositionButton.setOnClickListener(this::onCurrentPositionClicked);
        }

        if (nowButton != null) {
            nowButton.setOnClickListener(this::onNowClicked);
        }

        final View.OnClickListener optionsClickListener = this::onOptionsClicked;
        if (optionsToggle != null) {
            optionsToggle.setOnClickListener(optionsClickListener);
        }
        if (optionsButton != null) {
            optionsButton.setOnClickListener(optionsClickListener);
        }
        if (summaryButton != null) {
            summaryButton.setOnClickListener(optionsClickListener);
        }

        if (optionDescription != null) {
            optionDescription.setOnClickListener(optionsClickListener);
            optionDescription.setResetClickListener(view -> stationHolder.refreshRequest());
            optionDescription.setOnSwipeListener(view -> {
                // The request is captured before refreshing, so undo writes that request object
                // back into the holder.
                PossibleDestinationsRequest backup = stationHolder.getValue();
                stationHolder.refreshRequest();
                SnackbarUtils.createSnackbar(rootView, getResources().getText(R.string.haf_undo_delete_option), BaseTransientBottomBar.LENGTH_SHORT)
                        .setAction(R.string.haf_undo, view1 -> stationHolder.update(backup))
                        .show();
            });
        }
    }

    private void onStationHintClicked(View view) {
        LocationSearchFragment frag = new LocationSearchFragment();
        SearchProfile profile = new SearchProfile();
        // The search profile is marked overridden unless multi-station mode is on, and the hint
        // text follows the same mode.
        profile.setOverridden(!AppConfig.getInstance().isMultiStationTableEnabled());
        profile.subtitle = getString(AppConfig.getInstance().isMultiStationTableEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);

        Location location = stationHolder.getValue().getStart();
        // The current start's name is prefilled as the title unless there is no start or it has
        // type 98.
        profile.title = location != null && location.getType() != 98 ? location.getName() : null;
        // The result comes back under key stationBoardLocation with code 600 and is handled in
        // onFragmentResult.
        LocationSearchLauncher.putLocationSearchArgs(frag, profile, "stationBoardLocation", 600);
        frag.setTitle(getString(R.string.haf_hint_station));
        getViewNavigator().showView(frag, 7);
    }

    private void onCurrentPositionClicked(View v) {
        if (permissionChecker.areAllPermissionsGranted()) {
            Location currentPosition = LocationUtils.createCurrentPosition(v.getContext());

            // Replaces the handler's result listener with a weak callback that re-enables this
            // button once a location is delivered.
            locationController.resultListener = new WeakLocationCallback(locationController, currentPositionButton);
            locationController.onLocationSelected(currentPosition, 600);
            viewModel.triggerNow();

            // With REQUEST_RESOLVE_CURRENT_POS_INSTANTLY at its default true, the button is
            // disabled until the callback re-enables it; with false it stays enabled.
            currentPositionButton.setEnabled(!AppConfig.getInstance().getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true));
        } else {
            showLocationPermissionSnackbar();
        }
    }

    /**
     * Renames a delivered location to the nearby-stations text while the context is still alive,
     * and always forwards with request code 500, ignoring the code it received.
     */
    public static final class WeakContextLocationCallback extends WeakLocationCallback {
        public final WeakReference<Context> contextRef;

        public WeakContextLocationCallback(LocationResultHandler presenter, ImageButton button, Context context) {
            super(presenter, button);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void onLocationSelected(Location location, int requestCode) {
            final Context context = contextRef.get();
            // A null location, or one arriving after the context is collected, is forwarded
            // unchanged.
            if (location != null && context != null) {
                location = new Location.LocationBuilder(location)
                        .withName(context.getString(R.string.haf_nearby_stations))
                        .build();
            }

            super.onLocationSelected(location, 500);
        }
    }

    /**
     * Forwards a selection to the handler if it is still alive, then re-enables the button on the
     * UI thread even when the handler is gone or the location is null.
     */
    public static class WeakLocationCallback implements LocationSelectionListener2 {
        public final WeakReference<LocationResultHandler> presenterRef;
        public final WeakReference<View> buttonRef;

        public WeakLocationCallback(LocationResultHandler presenter, ImageButton button) {
            presenterRef = new WeakReference<>(presenter);
            buttonRef = new WeakReference<>(button);
        }

        @Override
        public void onLocationSelected(Location location, int requestCode) {
            final LocationResultHandler presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onLocationSelected(location, requestCode);
            }

            AppUtils.runOnUiThread(() -> {
                final View button = buttonRef.get();
                if (button != null) {
                    button.setEnabled(true);
                }
            });
        }
    }


    public final void showLocationPermissionSnackbar() {
        // The long snackbar's action opens the system permission settings for this app.
        SnackbarUtils.createSnackbar(rootView, R.string.haf_permission_location_snackbar, BaseTransientBottomBar.LENGTH_LONG)
                .setAction(R.string.haf_permission_location_snackbar_action, v -> AppUtils.openSystemPermissionSettingsForApp(requireContext()))
                .show();
    }

    public final void openOptions() {
        // Opens the options screen for the current global request scope, passing null for the
        // other two arguments.
        StationBoardOptionsFragment optionFragment = StationBoardOptionsFragment.Companion.newInstance(stationboardMode, null, null);
        getViewNavigator().showView(optionFragment, 7);
    }

    @Override
    public final void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Lets arguments set while already resumed start the queued search at once; when not
        // resumed the flag waits for onResume.
        if (isResumed())  {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.getBoolean("ARG_STATION_TABLE_START_SEARCH", false)) {
                bundle.remove("ARG_STATION_TABLE_START_SEARCH");
                boolean isOffline = bundle.getBoolean("ARG_STATION_TABLE_OFFLINE", false);
                boolean useCombinedStack = bundle.getBoolean("ARG_USE_COMBINED_STACK", false);
                startRequest(isOffline, useCombinedStack ? CombinedConnectionDeparture.INSTANCE : null);
            }
        }
    }

    public final void startRequest(boolean offline, CombinedConnectionDeparture overlay) {
        FragmentActivity activity = requireActivity();
        ScreenNavigator2 screenNavigator = getViewNavigator();

        Webbug.trackEvent("stationboard-request-triggered", new Webbug.Attribute("type", "initial"));

        // The held request is read at call time and handed to the validator, and its outcome
        // arrives in TableResultCallback.
        StartStationValidator resolver = new StartStationValidator(
                activity,
                this,
                screenNavigator,
                this.getPermissionsRequest(),
                stationHolder.getValue(),
                new TableResultCallback(activity, screenNavigator, offline),
                overlay);
        // Validation runs on a new plain thread, so each call starts its own thread.
        new Thread(resolver).start();
    }

    public final void refreshOnUiThread() {
        // Routes the redraw through the UI thread helper.
        AppUtils.runOnUiThread(() -> searchController.updateView());
    }

    private void onOptionsClicked(View v) {
        Webbug.trackEvent("stationboard-options-pressed");
        // In direction-only mode the options control opens a location search whose result returns
        // under stationBoardDirection with code 700; otherwise it opens the options screen.
        if (AppConfig.getInstance().isAnabOptDirectionOnly()) {
            LocationSearchFragment frag = new LocationSearchFragment();
            SearchProfile profile = new SearchProfile();
            profile.setOverridden(true);
            profile.subtitle = requireContext().getString(R.string.haf_hint_station);
            LocationSearchLauncher.putLocationSearchArgs(frag, profile, "stationBoardDirection", 700);
            getViewNavigator().showView(frag, 7);
        } else {
            openOptions();
        }
    }

    private void onNowClicked(View v) {
        Webbug.trackEvent("stationboard-now-pressed");
        searchController.setDate(null);
        final DateTimeController ctrl = searchController;
        // Tapping now clears the date and forces departure mode, redrawing as in resetToNow but
        // without touching the start location.
        if (!ctrl.departureSetting.isDepart()) {
            ctrl.departureSetting.setDepart(true);
            ctrl.updateView();
        }

        if (searchController != null) {
            searchController.updateView();
        }
    }

    private void updateOptionsState(Boolean hasOptions) {
        // A null value counts as inactive; for example, true with REQUEST_OPTION_SWIPE_TO_DELETE
        // off activates the toggle but leaves swiping disabled.
        boolean isActive = hasOptions != null && hasOptions;
        optionsToggle.setActivated(isActive);
        optionsToggle.setContentDescription(isActive ? getString(R.string.haf_descr_options_extended_search_options_checked) : getString(R.string.haf_descr_options_extended_search_options));
        if (optionDescription != null) {
            final boolean activateSwipe = isActive && AppConfig.getInstance().getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false);
            optionDescription.setSwipeEnabled(activateSwipe);
        }
    }

    private Unit onTabSelected(String newTab) {
        if (mapFragment != null) {
            // The map is made visible only for the tab tagged "map".
            mapFragment.getMapViewModel().getMapVisibleLive().setValue("map".equals(newTab));
        }
        String currentSelectedTab = newTab;
        // Uses the same change check as onResume, so switching back and forth reports each switch.
        if (!currentSelectedTab.equals(lastTab)) {
            lastTab = currentSelectedTab;
            Webbug.trackEvent("stationboard-tab-displayed", new Webbug.Attribute("type", TrackingUtils.getTrackingParamForTab(currentSelectedTab)));
        }
        return Unit.INSTANCE;
    }

    public final void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        // On cancel, the nearby proxy key triggers search, the station key triggers now, and the
        // direction key does nothing.
        if (bundle.getBoolean("LocationSearch.Canceled")) {
            switch (requestKey) {
                case "StationTableLocationProxyNearbyLocation":
                    viewModel.triggerSearch();
                    break;
                case "stationBoardLocation":
                    viewModel.triggerNow();
                    break;
            }
            return;
        }

        // When the bundle has no result id, direction results default to code 700 and the other
        // keys to 600.
        int requestCode = bundle.getInt("LocationSearch.ResultId",
                "stationBoardDirection".equals(requestKey) ? 700 : 600);

        final LocationResultHandler presenter = this.locationController;
        if (presenter != null) {
            presenter.onLocationSelected(ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation"), requestCode);
        }

        // Only direction and nearby-proxy results trigger now afterwards; a station selection does
        // not.
        if (!"stationBoardLocation".equals(requestKey)) {
            viewModel.triggerNow();
        }
    }

    @Override
    public final void onPermissionsResult(Map<String, Boolean> permissionResults) {
        // Only the pending nearby resolution receives permission results; the current-position
        // button checks permissions directly and shows a snackbar instead.
        if (positionResolver != null) {
            positionResolver.onPermissionStateChange(permissionResults);
        }
    }

    /**
     * Receives the validator's outcome: failures may show a toast, success navigates to the result
     * screen and records the request.
     */
    public final class TableResultCallback implements LocationResolver2.ResolveCallback {
        public final boolean offline;
        public final Context context;
        public final NavigationTarget navigator;

        public TableResultCallback(final FragmentActivity context, final ScreenNavigator2 navigator, final boolean offline) {
            this.offline = offline;
            this.context = context;
            this.navigator = navigator;
        }

        @Override
        public final void onFailed(@Nullable RequestParams2 historyConnectionData, LocationInputStatus reason, Location suggestedLocation) {
            final String errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, reason, suggestedLocation);
            // The message is shown only while the fragment is visible and only when the formatter
            // returned non-empty text.
            if (isVisible() && !TextUtils.isEmpty(errorMessage)) {
                UiUtils.showToast(context, errorMessage, Toast.LENGTH_LONG);
            }
        }

        @Override
        public final void onResolved(@Nullable RequestParams2 historyConnectionData) {
            // The cast expects the validator to hand back the station request type.
            final PossibleDestinationsRequest request = (PossibleDestinationsRequest) historyConnectionData;
            LocationScreen screen = LocationScreenFactory.newScreen(null, request, false, offline);
            // With combined connection departure enabled the result screen stays in the current
            // route; otherwise it is shown under the station table route.
            TaggedPopulator destination = AppConfig.getInstance().isCombinedConnDepartureEnabled() ? this.navigator.getCurrentRoute() : StationTable.INSTANCE;

            this.navigator.showViewWithRoute(screen, destination, 7);

            // After navigating, the resolved request is written back to the holder, added to
            // history and turned into a station table shortcut.
            stationHolder.update(request);

            History.add(request);

            new SmartLocationShortcutCreator(getContext()).createStationTableShortcut(request);
        }
    }

    /**
     * Menu entry added only when STATIONTABLE_REQUEST_JUMP_PLANNER is set; executing it switches
     * the navigator to the connection search route.
     */
    public final class JumpPlannerMenuAction extends MenuAction {
        public JumpPlannerMenuAction() {
            super(R.id.vao_menu_route);
        }

        @Override
        public final int getIconResId() {
            return R.drawable.haf_menu_planner_inactive;
        }

        @Override
        public final String getTitle() {
            return requireContext().getString(R.string.haf_nav_title_planner);
        }

        @Override
        public final void execute() {
            getViewNavigator().setCurrentRoute(ConnectionSearch.INSTANCE);
        }
    }
}
