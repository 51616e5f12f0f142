/*
 * Shows details for one location: a note, start and target buttons for the trip planner, header
 * messages, the station's product groups, linked network maps, tariff information and a small map
 * preview. onAttach gets the station view model, and onCreateView inflates the screen once and
 * starts loading the current location. Each onCreateView registers observers again, so every new
 * result goes to showLocation, which fills the lists, the map and the tariff view model. Click
 * handlers read the location field that showLocation set last.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tariff.TariffAdapterFactory;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

public class LocationInfoFragment extends ViewBindingAdapters {

    /**
     * Inflated once and kept for the fragment's lifetime, so views found in it outlive view
     * recreation.
     */
    public ViewGroup screenView;
    public ViewListAdapter headerAdapter;
    public CustomListView headerMessageList;

    public CustomListView mapList;
    public CustomListAdapter2 mapListAdapter;

    public View productsContainer;
    public ProductGroupAdapter locationProductsAdapter;

    public StationTableViewModel2 locationInfoViewModel;
    public Location location;

    public TariffViewModel4 tariffViewModel;

    public MapViewModel mapViewModel;

    public boolean attached;

    /**
     * Read once when the class loads, then passed to each tariff adapter built in initTariffs.
     */
    public static final MainConfig.TariffListMode tariffListMode;

    static {
        // Fallback when the configured value names no constant. Example: a value like "FOO" makes
        // valueOf throw, gets logged, and leaves UNGROUPED.
        MainConfig.TariffListMode mode = MainConfig.TariffListMode.UNGROUPED;
        try {
            mode = MainConfig.TariffListMode.valueOf(MainConfig.instance.getStringWithDefault("LOCATIONINFO_TARIFF_LIST_MODE", "OFF"));
        } catch (IllegalArgumentException ex) {
            Log.e("Config", "Illegal value for LOCATIONINFO_TARIFF_LIST_MODE", ex);
        }
        tariffListMode = mode;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // Made once per instance, before any view exists, so onCreateView can attach it and it
        // keeps its items when the fragment is attached again.
        if (mapListAdapter == null) {
            mapListAdapter = new CustomListAdapter2(getContext(), new ArrayList<>());
        }
        // Fetched again on each attach, before onCreateView uses it.
        locationInfoViewModel = StationTableViewModel2.create(requireActivity(), this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated screen is kept in a field and reused when the fragment's view is recreated,
        // so the button, map list and loading setup below runs only once per instance.
        if (screenView == null) {
            screenView = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_info, container, false);

            TextView textNote = screenView.findViewById(R.id.text_note);
            ViewUtils.setText(textNote, StringUtils.getNoteText(requireContext()));

            Button startButton = screenView.findViewById(R.id.button_location_as_start);
            // Each planner button gets a listener only when it exists and the planner is not
            // hidden; otherwise it is hidden. The boolean picks start or target in the listener.
            if (startButton != null && !AppConfig.getInstance().isPlannerHidden()) {
                startButton.setOnClickListener(new StartTargetClickListener(true));
            } else {
                ViewUtils.setVisible(startButton, false);
            }

            Button targetButton = screenView.findViewById(R.id.button_location_as_target);
            if (targetButton != null && !AppConfig.getInstance().isPlannerHidden()) {
                targetButton.setOnClickListener(new StartTargetClickListener(false));
            } else {
                ViewUtils.setVisible(targetButton, false);
            }

            mapList = screenView.findViewById(R.id.list_location_maps);
            if (mapList != null && mapListAdapter != null) {
                mapList.setAdapter(mapListAdapter);
                mapList.setOnItemClickListener(new LocationItemClickListener());
            }

            // Starts the load only on first inflation; later views receive the last result again
            // through the observers set up in initLists.
            locationInfoViewModel.loadCurrentLocation();
        } else if (screenView.getParent() != null) {
            ((ViewGroup) screenView.getParent()).removeView(screenView);
        }

        // Lists and tariffs observe with the current view lifecycle owner, so they are set up on
        // every onCreateView.
        initLists();
        initTariffs();

        // Runs each time; an existing child map screen is reused, not replaced.
        initMapFragment();

        // A reused screen was taken out of its old parent above, because Android will not add a
        // view that already has one.
        return screenView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Webbug.Attribute webbugType;
        // Until showLocation has set location the screen is reported as type location; only a
        // station-type location reports station.
        if (location != null && location.getType() == Location.TYP_STATION) {
            webbugType = new Webbug.Attribute("type", "station");
        } else {
            webbugType = new Webbug.Attribute("type", "location");
        }
        Webbug.trackScreen(requireActivity(), "locationinfo", webbugType);
    }

    /**
     * Puts a preview MapScreen into the map slot unless one is already there, binds a MapViewModel
     * to it, centres it on location and sends preview clicks to openMobilityMap.
     */
    public final void initMapFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_map);
        MapScreen mapScreen;

        if (!(fragment instanceof MapScreen)) {
            mapScreen = MapScreen.createScreenForKey("preview");
            fm.beginTransaction()
                    .disallowAddToBackStack()
                    .replace(R.id.fragment_map, mapScreen)
                    .commitAllowingStateLoss();
            // Executes the replace right away, so the new screen is in the fragment manager before
            // the view model below is bound to it.
            fm.executePendingTransactions();
        } else {
            mapScreen = (MapScreen) fragment;
        }

        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen, this);
        mapViewModel.showProgress();
        mapViewModel.setPreviewDescription(requireContext().getString(R.string.haf_descr_home_module_map));

        // location may still be null on the first call; showLocation repeats both calls once data
        // arrives.
        mapViewModel.selectLocation(location);
        mapViewModel.selectWithZoom(location, false);

        // Tied to the view lifecycle, so the observer goes away with the view and is added again
        // on the next onCreateView.
        EventKt.observeEvent(mapViewModel.previewClickEvent, getViewLifecycleOwner(), this::openMobilityMap);

        // The layout's own placeholder progress view is hidden once the map is set up.
        View progressMap = screenView.findViewById(R.id.progress_map_init);
        if (progressMap != null) {
            progressMap.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each onCreateView and builds new header and product adapters; LiveData hands its
     * latest value to a new observer once the view is active, so showLocation fills the new
     * adapters.
     */
    public final void initLists() {
        //messages
        headerMessageList = screenView.findViewById(R.id.rt_location_info_header_message_list);
        // list adapter
        headerAdapter = new ViewListAdapter<>(getContext(), MessageMappingLoader.getInstance(getContext()).getContainer("StationBoardInfoHeader"), null);

        //listeners
        if (headerMessageList != null) {
            headerMessageList.setAdapter(headerAdapter);
            headerMessageList.setOnItemClickListener(new MessageDialogClickListener(getContext()));
        }

        // products
        productsContainer = screenView.findViewById(R.id.list_location_products_container);
        CustomListView productsList = screenView.findViewById(R.id.list_location_products);
        locationProductsAdapter = new ProductGroupAdapter(getContext(), new ProductSelectionListener());

        // showLocation uses headerAdapter and locationProductsAdapter, so both are created before
        // these observers are added.
        locationInfoViewModel.getStationTableResult().observe(getViewLifecycleOwner(), this::showLocation);
        locationInfoViewModel.getLoadingLive().observe(getViewLifecycleOwner(), this::updateProgress);

        if (productsList != null) {
            productsList.initialize();
            productsList.setAdapter(locationProductsAdapter);
        }
    }

    /**
     * A new TariffViewModel4 is created directly for each view rather than taken from a provider,
     * so each view has its own instance, filled by showLocation.
     */
    public final void initTariffs() {
        tariffViewModel = new TariffViewModel4(requireActivity().getApplication());

        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();

        RecyclerView tariffList = screenView.findViewById(R.id.list_overview_tariff);

        // In SIMPLE layout mode the tariff list gets a transparent background.
        boolean tariffSimpleTheme = MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;
        if (tariffSimpleTheme) {
            tariffList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.haf_transparent));
        }

        setVisibilityBinding(tariffList, tariffViewModel.getDetailVisible());
        if (tariffList != null) {
            // Each journey value builds a new adapter with tariffListMode instead of updating the
            // old one.
            tariffViewModel.getJourney().observe(lifecycleOwner, tariffData ->
                    tariffList.setAdapter(TariffAdapterFactory.createAdapter(requireActivity(), getViewNavigator(), tariffData, tariffListMode))
            );
        }

        Button showTariffList = screenView.findViewById(R.id.button_show_tariff_list);
        setVisibilityBinding(showTariffList, tariffViewModel.getDetailVisible());
        if (showTariffList != null) {
            showTariffList.setOnClickListener(new TariffButtonListener());
        }

        Button buttonBottom = screenView.findViewById(R.id.button_external_content_sticky);
        Button buttonInline = screenView.findViewById(R.id.button_external_content);

        View bottomContainer = screenView.findViewById(R.id.button_external_content_sticky_container);
        // The sticky container follows hasButton, while the inline button and the tariff list
        // follow detailVisible.
        setVisibilityBinding(bottomContainer, tariffViewModel.getHasButton());

        setVisibilityBinding(buttonInline, tariffViewModel.getDetailVisible());
        setTextBinding(buttonInline, tariffViewModel.getDetailText());
        setTextBinding(buttonBottom, tariffViewModel.getButtonText());

        if (buttonInline != null) {
            // Each new link replaces the click listener, so a press uses the latest link; the
            // handler ignores a null link.
            tariffViewModel.getDetailStop().observe(lifecycleOwner, externalLink ->
                buttonInline.setOnClickListener(v -> onTariffContentPressed(externalLink, v))
            );
        }
        if (bottomContainer != null) {
            tariffViewModel.getButtonStop().observe(lifecycleOwner, externalLink ->
                    buttonBottom.setOnClickListener(v -> openTariffContent(externalLink, v))
            );
        }

        Button buttonTariffs = screenView.findViewById(R.id.button_location_tariffs);
        setVisibilityBinding(buttonTariffs, tariffViewModel.getHasOptionalInfo());
        if (buttonTariffs != null) {
            tariffViewModel.getJourney().observe(lifecycleOwner, tariffData -> bindTariffButton(buttonTariffs, tariffData));
        }
    }

    /**
     * Both tariff content handlers ignore presses until a link and a location exist, then write
     * the current location into the link before dispatching it; they differ only in which LiveData
     * supplied the link.
     */
    private void onTariffContentPressed(ExternalLink link, View view) {
        if (link == null || this.location == null) {
            return;
        }

        link.location = this.location;
        TariffLinks.dispatchTariffLink(requireActivity(), link, getViewNavigator(), "tariffcontent-pressed", 7, false);
    }

    private void openTariffContent(ExternalLink link, View view) {
        if (link == null || this.location == null) {
            return;
        }

        link.location = this.location;
        TariffLinks.dispatchTariffLink(requireActivity(), link, getViewNavigator(), "tariffcontent-pressed", 7, false);
    }

    /**
     * The planner map is used when MAP_PLANNER is on. Otherwise "mobilitymap" is used if both its
     * action and its map config exist, and else "livemap" under the same test; if neither passes,
     * nothing opens.
     */
    private void openMobilityMap(Unit unit) {
        if (AppConfig.getInstance().getBoolean("MAP_PLANNER", false)) {
            MapPlannerConfiguration config = new MapPlannerConfiguration();
            config.setLocationToShow(location);
            new PlannerScreenLauncher.Builder(config).show(getViewNavigator());
            return;
        }
        Pair<NavigationAction, MapScreen> mobilityMap = null;
        NavigationAction action = NavigationActionProvider.getAction("mobilitymap");
        if (action != null && MapLoader.hasConfig(requireContext(), "mobilitymap")) {
            mobilityMap = new Pair<>(action, MapScreen.createScreenForKey("mobilitymap"));
        }
        // livemap is looked up only when mobilitymap was not chosen; a null action skips the
        // second test. Example: a mobilitymap action without a map config leaves mobilityMap null,
        // so livemap is tried.
        action = mobilityMap == null ? NavigationActionProvider.getAction("livemap") : null;
        if (action != null && MapLoader.hasConfig(requireContext(), "livemap")) {
            mobilityMap = new Pair<>(action, MapScreen.createScreenForKey("livemap"));
        }
        if (mobilityMap != null) {
            getViewNavigator().showViewWithRoute(mobilityMap.getSecond(), (TaggedPopulator) mobilityMap.getFirst(), 12);
            // The new screen's view model is fetched after the screen is shown, and it zooms to
            // the location.
            MapViewModel.forScreen(requireActivity(), mobilityMap.getSecond()).selectWithZoom(location, true);
        }
    }

    /**
     * Runs for each station result, replacing location and passing it to every section of the
     * screen.
     */
    public final void showLocation(LocationFlyoutBase model) {
        this.location = model.getLocation();

        headerAdapter.setSections(location);
        headerAdapter.refreshList();

        boolean hasMessages;
        // The item count is read under the adapter's lock; the header list is hidden when there
        // are no messages.
        synchronized (headerAdapter) {
            hasMessages = headerAdapter.items.size() > 0;
        }
        ViewUtils.setVisible(headerMessageList, hasMessages);

        ProductGroupAdapter productsAdapter = this.locationProductsAdapter;
        // Location and resource provider are swapped and the list refreshed under one lock, so
        // code that locks the adapter never sees one without the other; a null location clears the
        // provider.
        synchronized (productsAdapter) {
            productsAdapter.location = this.location;
            if (this.location != null) {
                productsAdapter.resourceProvider = new ProductGroupResourceProvider(productsAdapter.context, R.array.haf_prodgroups_line_list, this.location);
            } else {
                productsAdapter.resourceProvider = null;
            }
            productsAdapter.refreshList();
        }

        Context context = requireContext();
        String pointId = String.valueOf(this.location.getStationNumber());
        // Network maps are looked up by the station number as a string; the map list is hidden
        // when there are none.
        List<NetworkMap> routes = NetworkMapRepository.getInstance().getRoutes(context, null, pointId);
        mapListAdapter.items = routes;
        mapListAdapter.refreshList();
        ViewUtils.setVisible(mapList, routes.size() > 0);

        // mapViewModel stays null until initMapFragment has run.
        if (mapViewModel != null) {
            mapViewModel.selectLocation(location);
            mapViewModel.selectWithZoom(location, false);
        }

        // Tariff data is rebuilt from the location's tariff on every result.
        TariffList tariffList = TariffBuilder.buildTariffResult(requireContext(), location.getTariff(), true, null);
        tariffViewModel.setTariffData(tariffList, null);

        // Products show only for stations and only while LOCATIONINFO_SHOW_PROCUCTS is true, which
        // is the default.
        boolean showProducts = location.getType() == Location.TYP_STATION && MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_PROCUCTS", true);
        ViewUtils.setVisible(productsContainer, showProducts);
    }

    /**
     * Creates the products adapter's empty view with the no-lines text on first use, then switches
     * its progress mode with the loading flag.
     */
    private void updateProgress(Boolean loading) {
        ProductGroupAdapter productsAdapter = this.locationProductsAdapter;
        productsAdapter.loading = CoreUtilsKt.isItTrue(loading);
        synchronized (productsAdapter) {
            if (productsAdapter.emptyView == null) {
                productsAdapter.emptyView = new EmptyAdapterView(productsAdapter.context);
                productsAdapter.emptyView.setText(productsAdapter.context.getResources().getString(R.string.haf_location_no_lines));
            }
            productsAdapter.emptyView.setProgressMode(productsAdapter.loading);
        }
    }

    /**
     * With null data or no quick-action link the button keeps its current text and listener.
     */
    private void bindTariffButton(Button button, TariffList tariffData) {
        if (tariffData == null) {
            return;
        }

        ExternalLink link = tariffData.quickActionExternalLink;
        if (link != null) {
            button.setText(link.text);
            button.setOnClickListener(v -> openTariffBarContent(link, v));
        }
    }

    private void openTariffBarContent(ExternalLink link, View view) {
        if (link == null || this.location == null) {
            return;
        }

        link.location = this.location;
        TariffLinks.dispatchTariffLink(requireActivity(), link, getViewNavigator(), "tariffcontent-bar-pressed", 7, false);
    }

    /**
     * With start true it sets the start of the stored connection request and drops its journey,
     * using code 200; with false it sets the target, using code 100. Both clear the date, save the
     * request and open the planner with it.
     */
    public final class StartTargetClickListener implements View.OnClickListener {
        public final boolean start;

        public StartTargetClickListener(boolean start) {
            this.start = start;
        }

        @Override
        public final void onClick(View v) {
            if (location == null) {
                return;
            }
            ConnectionRequestParams request = ConnectionRequestStore.getConnectionRequest();
            Location loc = location.getMainMastOrThis();
            int requestCode;
            if (start) {
                request.setStart(loc);
                request.removeJourney();
                requestCode = 200;
            } else {
                request.setTarget(loc);
                requestCode = 100;
            }
            request.setDate(null);
            ConnectionRequestStore.setRequest(request);

            PlannerScreenLauncher.Builder builder = new PlannerScreenLauncher.Builder();
            builder.setPendingRequest(request);
            builder.withConfigInt(requestCode).show(getViewNavigator());
        }
    }

    public final class TariffButtonListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Opens the tariff list for the current location, which is null before the first
            // result.
            TariffListScreen screen = new TariffListScreenArguments().putLocation(location).createFragment();
            getViewNavigator().showView(screen, 7);
        }
    }

    public final class LocationItemClickListener implements CustomListView.OnItemClickListener {
        @Override
        public final void onItemClick(ViewGroup parent, View view, int position) {
            CustomListAdapter2 adapter = mapListAdapter;
            NetworkMap item;
            // Positions outside the adapter's items are ignored.
            if (position >= 0 && position < adapter.items.size()) {
                item = adapter.items.get(position);
            } else {
                item = null;
            }
            if (item != null) {
                NetworkMapFragment2 receiver = NetworkMapFragment2.NetworkMapFragmentFactory.newInstance(item);
                // The network map is loaded as the main view of the newly opened screen.
                getViewNavigator().openScreen(null, target -> {
                    target.loadMain(() -> new NavigationTarget.NavigationCommand.ShowViewCommand(receiver));
                    return Unit.INSTANCE;
                });
            }
        }
    }

    public final class ProductSelectionListener implements LineStatusExpandProvider.ItemClickHandler {
        /**
         * Holds only a reference to the enclosing fragment.
         */
        public final BaseScreenFragment screen = LocationInfoFragment.this;
    }
}
