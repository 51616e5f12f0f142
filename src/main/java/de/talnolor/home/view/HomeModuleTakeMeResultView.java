/*
 * Home screen pager module that shows take-me-there results for the device position, three per
 * page. Position updates arrive through onPositionResult, which stores the position, reloads the
 * departure name when forced or moved far enough, and then calls updateResults; page selection and
 * retries also call updateResults. updateResults decides for each result view on the selected page
 * whether to reload its view model or only re-render it, using the controller's shared
 * lastLocation and result views.
 */
package de.talnolor.home.view;

import app.core.AppConfig;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import core.base.config.MainConfig;
import core.base.config.ModuleConfig;
import core.base.config.store.ConfigStore;
import core.base.data.DateTime;
import core.base.data.Stop;
import core.base.data.takemethere.TakeMeThereViewModel;
import core.base.home.controller.TakeMeThereController;
import core.base.home.listener.GeoPositionListener;
import core.base.home.listener.RefreshController;
import core.base.home.listener.RetryRefreshListener;
import core.base.location.loader.LocationCallback;
import core.base.location.loader.LocationLoader;
import core.base.ui.takemethere.view.ResultViewRefresher;
import core.base.util.GeoUtils;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.takemethere.view.TakeMeThereResultView;

public class HomeModuleTakeMeResultView extends HomeModulePagerView implements GeoPositionListener, RefreshController, RetryRefreshListener, ViewPager.OnPageChangeListener {

    /**
     * Distance threshold read from config; with the default of 0 every found position counts as
     * moved, because any distance is at least 0.
     */
    public static int locationRefreshDeviation = ((ConfigStore) AppConfig.getInstance().store).getInt("HOME_MODUL_TAKEMETHERE_REUSLT_LOCATION_REFRESH_DEVIATION", 0);
    public TakeMeThereController takeMeThereController;
    public TextView departureText;
    public LocationLoader locationLoader;
    public GeoPositioning currentPosition;
    public ModuleConfig moduleConfig;

    public HomeModuleTakeMeResultView(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        if (takeMeThereController != null) {
            takeMeThereController.refresh();
        }
    }

    @Override
    public void retryRefresh() {
        // A retry counts as a non-user refresh, so only empty, stale or moved results are
        // reloaded.
        updateResults(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not needed
    }

    @Override
    public void onPageSelected(int position) {
        // onPageChanged runs before the newly selected page's results are checked.
        onPageChanged();
        updateResults(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not needed
    }

    /**
     * Whenever there is a new location result, update the position and reload the departure location if necessary.
     */
    @Override
    public void onPositionResult(GeoPositioning position, RefreshController.LocationStatus quality, boolean userAction) {
        if (quality == RefreshController.LocationStatus.FOUND) {
            boolean updateLocation = false;
            // check if the user has moved more than the configured deviation since the last refresh, in this case force a refresh
            if (currentPosition == null || GeoUtils.distance(currentPosition.getPoint(), position.getPoint()) >= locationRefreshDeviation) {
                updateLocation = true;
            }
            currentPosition = position;
            if (userAction || updateLocation) {
                refreshTime = new DateTime();
                // Resolves a name for the point and shows it in departureText after the short
                // departure label; the callback gets departureText back as its data instance.
                locationLoader.load(position.getPoint(), 98, new LocationCallback(departureText) {
                    @Override
                    public void onLocation(Object dataInstance, Location data) {
                        TextView target = (TextView) dataInstance;
                        String text = target.getContext().getString(R.string.haf_departure_short) + " " + data.getName();
                        target.setVisibility(View.VISIBLE);
                        target.setText(text);
                    }
                });
            }
            // Results are checked for every found position, even when the departure name is not
            // reloaded.
            updateResults(userAction);
        } else {
            // Clearing the position makes the next found result count as moved; the
            // unknown-location text is set through post so it runs on the view's UI thread.
            currentPosition = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (departureText != null) {
                        departureText.setText(R.string.haf_location_unknown);
                    }
                }
            });
        }
    }

    /**
     * Updates the results of the current page whose position changed, which have no result yet or whose departure has passed.
     * If userAction is given everything is refreshed in any case.
     */
    public final void updateResults(boolean userAction) {
        if (takeMeThereController != null && viewPager != null) {
            int currentPageIndex = viewPager.getCurrentItem();
            Location location = null;
            if (currentPosition != null) {
                // The name is left empty, and the constructor takes longitude before latitude.
                location = new Location("", currentPosition.getLongitude(), currentPosition.getLatitude());
            }
            TakeMeThereController controller = takeMeThereController;
            // Truncated to the minute below, e.g. 10:15:42 becomes 10:15:00, so a departure at
            // 10:15 counts as passed only from 10:16 on.
            DateTime now = new DateTime();
            // round down to full minutes
            now.setTimeInMillis(now.getTimeInMillis() / 60000L * 60000L);
            // each page shows three results
            int index = currentPageIndex * 3;
            // Page 2, for example, covers result indices 6 to 8; the loop also stops at the end of
            // controller.items.
            int lastIndex = index + 2;
            Location lastLocation = controller.lastLocation;
            // Counts as changed when no location was stored yet or the move reaches
            // TakeMeThereController.locationDeviation; with no current position but a stored one
            // it stays unchanged.
            boolean locationChanged = lastLocation == null
                    || (location != null && GeoUtils.distance(lastLocation.getGeoPoint(), location.getGeoPoint()) >= TakeMeThereController.locationDeviation);
            // Stored even when null, so after a lost position the next call sees no last location
            // and reloads.
            controller.lastLocation = location;
            for (; index <= lastIndex && index < controller.items.size(); index++) {
                TakeMeThereResultView view = controller.resultViews.get(index);
                if (view != null) {
                    TakeMeThereViewModel viewModel = view.viewModel;
                    boolean refreshed;
                    // A result is kept only if it exists, the user did not force the refresh and
                    // the location has not moved; every other case reloads below.
                    if (viewModel.hasResult() && !userAction && !locationChanged) {
                        if (viewModel.hasResult()) {
                            Stop departureStop = viewModel.connection.getDepartureStop();
                            // A negative departure time falls back to the arrival time, which is
                            // combined with the operating day's date to get the departure instant.
                            int time = departureStop.getDepartureTime() > -1 ? departureStop.getDepartureTime() : departureStop.getArrivalTime();
                            DateTime departure = new DateTime(DateTime.toMillis(viewModel.connection.getOperatingDay().getDate(), time));
                            // reload results whose departure has already passed
                            if (now.getTime() > departure.getTime()) {
                                view.viewModel.load(controller.hostView.getContext(), view, location);
                                refreshed = true;
                            } else {
                                refreshed = false;
                            }
                        } else {
                            refreshed = false;
                        }
                    } else {
                        view.viewModel.load(controller.hostView.getContext(), view, location);
                        refreshed = true;
                    }
                    if (!refreshed) {
                        // A kept result is not reloaded but re-rendered through a posted
                        // ResultViewRefresher.
                        view.post(new ResultViewRefresher(view));
                    }
                }
            }
        }
    }
}
