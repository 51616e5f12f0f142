/*
 * Shows departures for stations near the device's position as pages of a ViewPager2, with an
 * optional filter bar that picks either a product mask or favorites only. onPositionChanged starts
 * an asynchronous nearby-station load once the device has moved far enough or a reload is forced.
 * applyLocations puts a station list and the position into the shared FavoriteStationsPagerAdapter
 * and builds one LocationDeparturesFragment per station. refresh and onStateChanged rebuild those
 * pages later. All four methods change the adapter's stations and pages inside synchronized blocks
 * on the adapter. attachFragment creates that adapter and must run before refresh,
 * onPositionChanged, onStateChanged or updateStatus, because they use it without a null check.
 */
package de.talnolor.home.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.ProductAndFavoriteFilterBar;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationUtils;

import app.core.AppConfig;
import app.core.CalendarTime;
import app.core.DialogLauncher;
import app.core.FavoriteStationsPagerAdapter;
import app.core.HomeScreenFragment;
import app.core.IndexCallback;
import app.core.JourneyRequest;
import app.core.LocationDeparturesFragment;
import app.core.LocationFlyoutBase;
import app.core.LocationsRepositoryLoader;
import app.core.NavigationTarget;
import app.core.NearbyLocationsCallback;
import app.core.ProviderFactory4;
import app.core.SampleData;
import app.core.StationTableAdapter;
import app.core.Updatable;

import java.util.List;
import java.util.Vector;

public class HomeModuleNearbyDeparturesView extends HomeModulePagerView implements PositionListener, Updatable, DialogLauncher {

    /**
     * if a `new position` arrives, has it to move at least this many [m] for updating the list
     */
    public static final int locationRefreshDeviation = AppConfig.getInstance().getInt(0, "HOME_MODUL_NEARBY_DEPARTURES_LOCATION_REFRESH_DEVIATION");

    /**
     * After this many seconds, the departures are reloaded.
     */
    public static final int timeRefreshDelay = AppConfig.getInstance().getInt(0, "HOME_MODUL_NEARBY_DEPARTURES_TIME_REFRESH_DELAY");

    /**
     * Show Prodgroup Filter List above Items.
     */
    public static final boolean showFilter = AppConfig.getInstance().getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FILTER", false);

    /**
     * Shown in place of the pager when updateStatus gets no result; its text is the reason.
     */
    public TextView errorText;
    public ProductAndFavoriteFilterBar filterBar;

    /**
     * Adapter for the viewPager with departures
     */
    public FavoriteStationsPagerAdapter departuresAdapter;

    /**
     * Stays empty until the first reloading FOUND position; after that it holds the message for a
     * product filter that matches no station.
     */
    public CharSequence noResultText = "";
    /**
     * Set only by a non-FOUND position status and cleared again on FOUND; while a product filter
     * is active it takes precedence in updateStatusText.
     */
    public String statusText = "";
    public GeoPositioning position;

    /**
     * volatile makes writes from one thread visible to position and loader callbacks on other
     * threads.
     */
    public volatile boolean isVisible = true;
    /**
     * While true, onStateChanged rebuilds the pages from the adapter and skips applyLocations
     * because of the short-circuit.
     */
    public volatile boolean pendingRefresh = true;

    /**
     * Station list that onStateChanged passes to applyLocations when the module becomes visible
     * and no pending refresh forces a rebuild.
     */
    public List<Location> locations;

    /**
     * Both fields are passed to the adapter in attachFragment, so they must be set before it runs.
     */
    public NavigationTarget navigation;
    public HomeScreenFragment favoritesSource;

    public HomeModuleNearbyDeparturesView(FragmentActivity activity, int aUpdateInterval) {
        super(activity);
        initView(activity);
    }

    /**
     * The content frame height is fixed once here, from a measured filter bar and a sample page,
     * because real pages only exist after a load.
     */
    public final void initView(FragmentActivity context) {
        initPager(R.layout.haf_view_home_module_nearby_departures, R.id.home_module_nearby_departures_pager, R.id.home_module_nearby_departures_page_indicator);

        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.home_module_nearby_departures_content);

        errorText = (TextView) findViewById(R.id.home_module_error_text);

        filterBar = (ProductAndFavoriteFilterBar) findViewById(R.id.home_module_nearby_departures_filter);
        if (filterBar != null) {
            if (showFilter) {
                // Integer.MAX_VALUE is passed as the available-product mask, together with the
                // nearby-departures product group array.
                filterBar.setAvailableProducts(Integer.MAX_VALUE, R.array.haf_prodgroups_nearby_departures);
                ProductFilterListener listener = new ProductFilterListener();
                filterBar.setSelectionChangedListener(listener);
            } else {
                filterBar.setVisibility(View.GONE);
            }
        }

        // Without the content frame, no height is set and the layout's own height is used.
        if (contentLayout != null) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            int filterHeight = 0;
            if (filterBar != null && showFilter) {
                // Measured here because no layout pass has run yet.
                filterBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                filterHeight = filterBar.getMeasuredHeight();
            }
            int pageSize = FavoriteStationsPagerAdapter.INITIAL_MASK;
            boolean showCountdown = LocationDeparturesFragment.showCountdownDepartures;

            // measure a sample departures page to size the content
            LinearLayout page = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.haf_fragment_location_departures_page, null);
            LocationView locationHead = (LocationView) page.findViewById(R.id.location_head);
            int headHeight;
            if (locationHead != null) {
                locationHead.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                headHeight = locationHead.getMeasuredHeight();
            } else {
                headHeight = 0;
            }
            // The page height starts as one divider plus the station header; the departure rows
            // are added below.
            int pageHeight = (int) (context.getResources().getDimension(R.dimen.haf_divider_height_normal) + headHeight);
            ListView productList = (ListView) page.findViewById(R.id.list_location_products);
            if (productList != null) {
                productList.setVisibility(View.VISIBLE);
                StationTableAdapter stationTableAdapter = new StationTableAdapter(LocationDeparturesFragment.showCountdownDepartures);
                // The sample data gives the adapter a real row that can be inflated and measured.
                stationTableAdapter.updateEntries(SampleData.DEFAULT, context);
                productList.setAdapter(stationTableAdapter);
                if (stationTableAdapter.getCount() > 0) {
                    View item = stationTableAdapter.getView(0, null, productList);
                    item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int listCount = LocationDeparturesFragment.listCount;
                    int itemsHeight = item.getMeasuredHeight() * listCount + pageHeight;
                    pageHeight = (listCount - 1) * productList.getDividerHeight() + itemsHeight;
                }
            }
            layoutParams.height = filterHeight + pageHeight;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the filter bar's new selection as a mask; attachFragment uses -1 for favorites only
     * and non-negative values for products.
     */
    public final class ProductFilterListener implements IndexCallback {

        @Override
        public final void onIndex(int pIndex) {
            trackPressed();

            if (departuresAdapter != null) {
                // The pages re-filter on the UI thread with the new mask.
                departuresAdapter.productMask = pIndex;
                departuresAdapter.refreshOnUiThread();
            }
            // A new mask can change whether any station or favorite matches, so the status message
            // is recomputed.
            updateStatusText();
        }
    }

    /**
     * Posts all view changes to the UI thread, so callers may run on any thread. The showFilter
     * parameter hides the static field of the same name, and the bar is shown only when both are
     * true.
     */
    public final void updateStatus(final boolean showProgress, final boolean hasResult, final boolean showFilter, final CharSequence noResultMsg) {
        AppUtils.runOnUiThread(() -> {
            if (showProgress) {
                showProgress();
            } else {
                hideProgress();
            }

            if (showFilter && HomeModuleNearbyDeparturesView.showFilter && filterBar != null) {
                filterBar.setVisibility(View.VISIBLE);
            } else if (filterBar != null) {
                filterBar.setVisibility(View.GONE);
            }

            if (hasResult) {
                if (errorText != null) {
                    errorText.setVisibility(View.GONE);
                }
                setPagerVisible(true);
            } else {
                if (errorText != null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(noResultMsg);
                }
                setPagerVisible(false);
            }

            // Returns to page 0; in a right-to-left layout the first visible page is the last
            // index, so the pager jumps there instead.
            resetPage(true);
            if (AppUtils.isRtl(getContext())) {
                pager.setCurrentItem(departuresAdapter.getItemCount() - 1);
            }
            departuresAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public final void refresh() {
        long delay = timeRefreshDelay;
        // Elapsed seconds use integer division. Example: 90 500 ms since moduleData gives 90, and
        // 90 >= 60 reloads. A null moduleData always counts as expired.
        boolean timeExpired = moduleData == null || (new CalendarTime().getMillis() - moduleData.getMillis()) / 1000L >= delay;

        if (timeExpired && isVisible) {
            FavoriteStationsPagerAdapter adapter = departuresAdapter;
            // Same lock as onPositionChanged, onStateChanged and applyLocations, which also replace
            // the adapter's locations and pages.
            synchronized (adapter) {
                // The adapter only gets a position from applyLocations, so no pages are built
                // before the first successful load.
                if (adapter.position != null) {
                    adapter.stationItems.clear();
                    for (Location location : adapter.stations) {
                        adapter.stationItems.add(new LocationDeparturesFragment(adapter.listener, location, adapter.callback));
                    }
                    adapter.refreshOnUiThread();
                }
            }
        }
    }

    @Override
    public final void onReset() {
        // Detaches the adapter so the pager keeps no pages after a reset.
        pager.setAdapter(null);
    }

    /**
     * Picks a message and passes it to updateStatus. An empty text means there are results to
     * show, and any other text hides the pager and shows the text.
     */
    public final void updateStatusText() {
        if (departuresAdapter != null) {
            CharSequence text;

            // The GPS message wins only in product mode (mask >= 0); favorites mode goes on to
            // check the favorite history.
            if (!TextUtils.isEmpty(statusText) && departuresAdapter.productMask >= 0) {
                text = statusText;
            } else {
                FavoriteStationsPagerAdapter adapter = departuresAdapter;
                boolean hasMatches = false;
                if (adapter.productMask >= 0) {
                    // a station matches if no product is filtered or it serves one of the filtered products
                    for (int index = 0; index < adapter.stations.size(); index++) {
                        Location location = adapter.stations.get(index);
                        int mask = adapter.productMask;
                        // Mask 0 matches any station. Example: mask 0b0101 against a station with
                        // 0b0100 gives 0b0100, a match; a station with 0b0010 gives 0.
                        if (mask == 0 || mask > 0 && (location.getProductMask() & adapter.productMask) != 0) {
                            hasMatches = true;
                            break;
                        }
                    }
                } else {
                    // Favorites mode (mask < 0) ignores nearby stations and looks only for a
                    // favorite in the station history.
                    List<HistoryItem<SmartLocation>> items = History.getStationHistory().getItems();
                    // Any station history entry that is a favorite counts.
                    for (HistoryItem<SmartLocation> item : items) {
                        if (item.isFavorite()) {
                            hasMatches = true;
                            break;
                        }
                    }
                }

                if (!hasMatches) {
                    if (departuresAdapter.productMask >= 0) {
                        // Filters are active, no location matching.
                        text = noResultText;
                    } else {
                        // Favorites are shown, but there are none.
                        text = getContext().getString(R.string.haf_home_module_nearby_departures_no_favorites);
                    }
                } else {
                    text = "";
                }
            }
            // hasResult is true exactly when text is empty, so the pager shows and the error text
            // hides.
            updateStatus(false, TextUtils.isEmpty(text), true, text);
        }
    }

    @Override
    public final void onPositionChanged(GeoPositioning location, PositionState status, boolean forced) {
        if (status == PositionState.FOUND) {
            statusText = "";
            // The first fix (position null) always counts as moved far enough.
            boolean dataUpdate = position == null || GeoUtils.distance(position.getPoint(), location.getPoint()) >= HomeModuleNearbyDeparturesView.locationRefreshDeviation;

            // The field moves on even without a reload, so distance is measured from the latest
            // fix. Small steps that add up never reach the threshold, only one large step does.
            position = location;
            if (forced || dataUpdate) {
                // The position has changed too much or a reload is forced
                moduleData = new CalendarTime();
                if (isVisible) {
                    // Shows the spinner and hides results and the filter bar while loading.
                    updateStatus(true, false, false, "");
                }

                noResultText = getContext().getResources().getString(R.string.haf_home_module_nearby_departures_no_result_matching_filter);
                FavoriteStationsPagerAdapter adapter = departuresAdapter;
                synchronized (adapter) {
                    // Empty stations make any refresh before the new result build no pages from
                    // the old list.
                    adapter.stations = new Vector<>();
                }

                JourneyRequest request = new JourneyRequest();
                if (position != null) {
                    // The request is centred on the new fix and carries its accuracy.
                    Location.LocationBuilder builder = new Location.LocationBuilder("current", 98).withGeoPoint(position.getLatitude(), position.getLongitude());
                    builder.accuracyInMeters = LocationUtils.getAccuracyInMeters(position);
                    builder.wasCurrentPosition = true;
                    request.location = builder.build();
                }
                request.flags = 2;
                request.mode = 2;

                LocationsRepositoryLoader loader = new LocationsRepositoryLoader(ProviderFactory4.createConfiguredProvider(getContext()), request);
                NearbyLocationsCallback callback = new NearbyLocationsCallback(this);
                // The callback is added under the loader's lock and before loadLocations, so it is
                // registered when loading starts.
                synchronized (loader) {
                    loader.listeners.add(callback);
                }
                loader.loadLocations();
            }
        } else {
            // With position null, applyLocations returns false until a new FOUND status arrives.
            position = null;
            // The status at ordinal 1 shows the GPS-off hint, and every other status shows the
            // not-found text. Reordering PositionState changes which message appears.
            statusText = getContext().getString(status.ordinal() != 1 ? R.string.haf_gps_not_found : R.string.haf_gps_off_hint);

            if (isVisible) {
                updateStatusText();
            }
        }
    }

    @Override
    public final void attachFragment(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        // -1 selects the favorites instead of a product mask
        int filterMask = filterBar == null ? 0 : filterBar.favoritesOnly ? -1 : filterBar.getSelectedProducts();
        // trackPressed is passed so that pages report user presses the same way the filter does.
        departuresAdapter = new FavoriteStationsPagerAdapter(navigation, favoritesSource, filterMask, this::trackPressed);
        setPagerAdapter(departuresAdapter);
        // In favorites mode the pages are requested at once instead of waiting for a position.
        if (filterBar != null && filterBar.favoritesOnly) {
            departuresAdapter.refreshOnUiThread();
        }
    }

    @Override
    public final void onStateChanged(boolean isHidden) {
        isVisible = !isHidden;
        if (isVisible) {
            // A false from applyLocations (no position or no stations) also leads to a rebuild
            // from whatever the adapter already holds.
            if (pendingRefresh || !applyLocations(locations)) {
                // A refresh was required or applyLocations failed
                FavoriteStationsPagerAdapter adapter = departuresAdapter;
                synchronized (adapter) {
                    if (adapter.position != null) {
                        adapter.stationItems.clear();
                        for (Location location : adapter.stations) {
                            adapter.stationItems.add(new LocationDeparturesFragment(adapter.listener, location, adapter.callback));
                        }
                        adapter.refreshOnUiThread();
                    }
                }
            }
            // It is set back to true after each show, so the next show takes the rebuild path
            // again.
            pendingRefresh = true;
        }
    }

    /**
     * Returns false and leaves the adapter alone when there is no position or the list is null or
     * empty; otherwise it replaces stations and pages and returns true.
     */
    public final boolean applyLocations(List<Location> locations) {
        boolean locationsAvailable = position != null && locations != null && locations.size() > 0;

        if (locationsAvailable) {
            FavoriteStationsPagerAdapter adapter = departuresAdapter;
            // A local copy keeps the adapter and the page headers on the same fix even if the
            // field is replaced during this call.
            GeoPositioning position = this.position;
            synchronized (adapter) {
                adapter.stations = locations;
                adapter.position = position;
                adapter.stationItems.clear();
                for (Location location : adapter.stations) {
                    adapter.stationItems.add(new LocationDeparturesFragment(adapter.listener, location, adapter.callback));
                }
                // Headers are updated after the refresh request. Only pages whose header view and
                // model already exist get the new distance origin.
                adapter.refreshOnUiThread();
                for (LocationDeparturesFragment page : adapter.stationItems) {
                    GeoPoint point = position != null ? position.getPoint() : null;
                    LocationFlyoutBase viewModel = page.headerViewModel;
                    if (viewModel != null) {
                        LocationView locationView = page.headerView;
                        if (locationView != null) {
                            viewModel.setGeoPoint(point);
                            locationView.setViewModel(viewModel);
                        }
                    }
                }
            }
            // Runs outside the lock; it reads the stations that were just installed.
            updateStatusText();
        }

        return locationsAvailable;
    }
}
