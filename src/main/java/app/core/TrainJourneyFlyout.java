/*
 * Map flyout for one live-map journey. The constructor picks the product icon, inflates the
 * header, button bar and stop views, and fills them from journeyParams and the LiveMap config.
 * attachLifecycle comes next: it wires the recenter button and a follow-mode observer, then, once
 * the map is loaded, runs focusJourney, which points the camera at the journey and loads and draws
 * the route when auto-show is on. routeLoader, routeLoadPending and routeJourney are shared by
 * focusJourney, RouteLoadCallback and onFlyoutClosed, and onFlyoutClosed cancels the load and
 * clears all three.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.Journey;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.flyout.MapFlyout;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public final class TrainJourneyFlyout extends MapFlyout {

    /**
     * May be null. Every read checks it, and null is treated as auto-show, station infos and
     * hide-details all off.
     */
    public final LiveMap liveMap;

    @Nullable
    public final MapViewModel mapViewModel;

    @Nullable
    public final MapComponent mapComponent;

    /**
     * setupButtonBar uses it without a check during construction, and so do the camera methods, so
     * callers must pass one.
     */
    @Nullable
    public final MapCameraController followController;

    @Nullable
    public final BasicMapContent mapContent;

    public final View buttonBarView;
    public final View headerView;
    public final View contentView;

    /**
     * The recenter button's original icon, saved in attachLifecycle so the follow-mode observer
     * can restore it after loading swapped in a transparent drawable.
     */
    public Drawable recenterIcon;
    /**
     * Created on the first route load and reused. onFlyoutClosed cancels its runner and drops it.
     */
    public JourneyLoader routeLoader;

    @Nullable
    public final NearbyJourneyParams journeyParams;

    /**
     * The route drawn on the map. Only RouteLoadCallback sets it, and onFlyoutClosed removes and
     * clears it.
     */
    @Nullable
    public Journey routeJourney;

    /**
     * Taken from followController.isTrackingEnabled() on close. A later focusJourney uses it to
     * return to the tracking camera instead of a plain focus.
     */
    public boolean pursuitActive;
    public MapIconFactory.IconResult icon;

    /**
     * True only when the product asks for the message hint and the journey has at least one
     * message. It sets the visibility of the header hint icon.
     */
    public boolean showHim = false;
    /**
     * The product's minimum zoom level, passed to followController.focusJourney. It stays 0 when
     * no product matches.
     */
    public int minZoom = 0;
    public boolean hasBothStops = false;
    /**
     * True from the automatic load in focusJourney until RouteLoadCallback gets a result or an
     * error, or the flyout closes. While true, focusJourney starts no second load.
     */
    public boolean routeLoadPending;

    @Nullable
    public MaterialButton recenterButton;

    @Nullable
    public ProgressBar loadingBar;

    @Nullable
    public ConstraintLayout recenterLayout;

    public TrainJourneyFlyout(@NonNull Context context, @Nullable MapViewModel mapViewModel, @Nullable MapComponent mapComponent, LiveMap liveMap, @NonNull NearbyJourneyParams journeyParams, @NonNull MapIconFactory iconFactory, @Nullable MapCameraController followController, @Nullable BasicMapContent mapContent) {
        super(context);
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        this.liveMap = liveMap;
        this.journeyParams = journeyParams;
        this.followController = followController;
        this.mapContent = mapContent;

        // With no matching product, icon stays null, showHim stays false and minZoom stays 0.
        LiveMapProduct product = iconFactory.findProduct(journeyParams.getJourney());
        if (product != null) {
            this.icon = iconFactory.createIcon(product, journeyParams.getJourney(), false);
            this.showHim = product.getDrawHimHint() && journeyParams.getJourney().getMessageCount() > 0;
            this.minZoom = product.getMinZoomlevel();
        }

        // The three views must exist before the setup calls below, which look up their children in
        // them.
        this.buttonBarView = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null);
        this.headerView = View.inflate(context, R.layout.haf_flyout_train_header, null);
        this.contentView = View.inflate(context, R.layout.haf_flyout_train_content, null);

        setupHeader();
        setupButtonBar();
        setupStops();
    }

    /**
     * Handles the automatic route load. A result is used only while routeLoadPending is still true
     * and auto-show is on. A result that arrives after onFlyoutClosed cleared the flag is dropped.
     */
    public final class RouteLoadCallback implements JourneyLoadCallback {
        @Override
        public void onJourneyLoaded(Journey journey) {
            if ((routeLoadPending && (liveMap != null && liveMap.getAutoShowRoute()))) {
                routeJourney = journey;
                if (mapViewModel != null) {
                    if (routeJourney != null) {
                        // Removes and then adds the route with the same styling, the same redraw
                        // sequence focusJourney uses.
                        mapViewModel.removeJourney(routeJourney, new MapDataStyling(true, LocationParamsType.NORMAL));
                        mapViewModel.addJourney(routeJourney, new MapDataStyling(true, LocationParamsType.NORMAL));
                    }
                }
                routeLoadPending = false;
            }
        }
        @Override
        public void onLoadingError(RequestError serviceErrorInfo) {
            // Clearing the flag on error lets the next focusJourney start the load again.
            routeLoadPending = false;
        }

    }

    /**
     * Moves the camera to the journey, then starts, redraws or removes the route depending on the
     * load state and the auto-show setting.
     */
    private void focusJourney() {

        if (pursuitActive) {
            MatchingJourney journey = journeyParams.getJourney();
            // Let the camera follow the journey
            synchronized (followController) {
                if (journey != null) {
                    followController.mapComponent.setBlockingCameraInteraction(false);
                    followController.focusCamera.reset();
                    followController.defaultCamera.reset();
                    followController.trackingCamera.animateTo(new MapCameraController.CameraTarget(journey));
                } else {
                    followController.focusTarget(null);
                }
                // Marks the map as not following the user's own location while it tracks the
                // journey.
                LiveDataUtils.update(followController.mapViewModel.getFollowingOwnLocation(), Boolean.FALSE);
            }
        } else {
            // Without pursuit, the camera makes a single focus on the journey using the product's
            // minZoom.
            followController.focusJourney(journeyParams.getJourney(), minZoom);
        }

        // With auto-show on and neither a route nor a pending load, the load starts and the flag
        // is set. While a load is pending with no route stored, nothing happens. Once routeJourney
        // is set, it is redrawn. With auto-show off, the route is removed.
        if (routeJourney == null && !routeLoadPending && (liveMap != null && liveMap.getAutoShowRoute())) {
            routeLoader = new JourneyLoader(context);
            routeLoader.loadJourneyWithCallback(this, journeyParams.getJourney(), new RouteLoadCallback());
            routeLoadPending = true;
        } else {
            if (liveMap == null || !liveMap.getAutoShowRoute()) {
                mapViewModel.removeJourney(routeJourney, new MapDataStyling(true, LocationParamsType.NORMAL));
            } else if (mapViewModel != null) {
                if (routeJourney != null) {
                    mapViewModel.removeJourney(routeJourney, new MapDataStyling(true, LocationParamsType.NORMAL));
                    mapViewModel.addJourney(routeJourney, new MapDataStyling(true, LocationParamsType.NORMAL));
                }
            }
        }
    }

    /**
     * mapViewModel, mapContent and mapComponent are all used here without a check, so they must be
     * set before this call.
     */
    @Override
    public void attachLifecycle(LifecycleOwner owner) {
        super.attachLifecycle(owner);

        mapViewModel.setJourney(journeyParams.getJourney());

        // The recenter controls are found in the map content, not in this flyout's own views.
        recenterLayout = mapContent.findViewById(R.id.livemap_recenter_button);
        recenterButton = recenterLayout.findViewById(R.id.recenter_journey_button);
        recenterIcon = recenterButton.getIcon();
        loadingBar = recenterLayout.findViewById(R.id.progress_load_journey);
        // A tap on recenter starts a route load through startRouteLoading.
        recenterButton.setOnClickListener(this::startRouteLoading);

        // FREE mode shows the recenter controls. Any other mode restores the saved icon and hides
        // both the controls and the progress bar, which ends any loading display.
        mapViewModel.getFollowMode().observe(owner, followMode -> {
            if (recenterButton == null || loadingBar == null || recenterLayout == null) return;
            if (followMode == FollowMode.FREE) {
                recenterLayout.setVisibility(View.VISIBLE);
            } else {
                recenterButton.setIcon(recenterIcon);
                recenterLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
        });
        // focusJourney is deferred until the map reports that it has loaded.
        mapComponent.runWhenMapIsLoaded(this::focusJourney);
    }

    /**
     * Cancels any route load and removes the drawn route. It also stores the tracking state for
     * the next focusJourney and refocuses the camera on the journey.
     */
    @Override
    public void onFlyoutClosed(boolean animate, boolean updatePublisher) {
        super.onFlyoutClosed(animate, updatePublisher);

        mapViewModel.setSettingsFlag(false);
        mapViewModel.clearPreview();
        if (routeLoader != null) {
            routeLoader.getJourneyRunner().cancel();
        }
        // With the loader dropped and the flag cleared, RouteLoadCallback ignores a late result
        // and a later focusJourney can start a new load.
        routeLoader = null;
        routeLoadPending = false;

        mapViewModel.removeJourney(routeJourney, new MapDataStyling(true, LocationParamsType.NORMAL));
        routeJourney = null;

        // Read before the camera is refocused below.
        pursuitActive = followController.isTrackingEnabled();
        followController.focusTarget(journeyParams.getJourney() != null ? new MapCameraController.CameraTarget(journeyParams.getJourney()) : null);
        // Runs only when updatePublisher is true. postValue delivers the journey data to observers
        // on the main thread later, not at once.
        if (updatePublisher) mapViewModel.getJourneyDataLive().postValue(journeyParams.getJourney().getHandle().getData());
    }

    /**
     * Shows progress in place of the recenter icon while the route loads. recenterButton and
     * loadingBar exist only after attachLifecycle, and routeLoader is created here when
     * focusJourney has not created it.
     */
    private void loadRouteWithCallback(final JourneyReadyCallback callback) {
        recenterButton.setIcon(ContextCompat.getDrawable(context, R.drawable.haf_transparent_background_checkable));
        loadingBar.setVisibility(View.VISIBLE);

        if (routeLoader == null) routeLoader = new JourneyLoader(context);
        // The result goes through a JourneyLocationCallback that holds this flyout and the
        // caller's callback.
        routeLoader.loadJourneyWithCallback(this, journeyParams.getJourney(), new JourneyLocationCallback(this, callback));
    }


    /**
     * Fills the previous and next stop rows when station infos are enabled and records whether
     * both stops exist. reloadFlyoutJourney runs it again.
     */
    public final void setupStops() {
        // Returning here leaves hasBothStops unchanged, which is false if no earlier call set it.
        if ((liveMap == null || !liveMap.getStationInfos())) return;
        Stop prevStop = journeyParams.getJourney().getPreviousStop();
        Stop nextStop = journeyParams.getJourney().getNextStop();

        View rootView = contentView;

        ViewUtils.setVisible(rootView.findViewById(R.id.view_train_flyout_prev_stop_line), prevStop != null);
        ViewUtils.setVisible(rootView.findViewById(R.id.view_train_flyout_next_stop_line), nextStop != null);
        ViewUtils.setVisible(rootView.findViewById(R.id.view_train_flyout_divider_line), prevStop != null && nextStop != null);

        hasBothStops = prevStop != null && nextStop != null;

        if (prevStop != null) {
            TextView prevName = rootView.findViewById(R.id.textview_train_flyout_prev_stop_name);
            ViewUtils.setText(prevName, prevStop.getLocation().getName());

            // A time is shown when it is not marked hidden and at least one of the scheduled or
            // real-time values is non-negative. For example, a scheduled -1 with a real-time 10 is
            // still shown.
            boolean shouldShowDep = !prevStop.isDepartureHideTime() &&
                    (prevStop.getDepartureTime() >= 0 ||
                            prevStop.getRtDepartureTime() >= 0);

            TextView prevStopDep = rootView.findViewById(R.id.textview_train_flyout_prev_stop_dep);
            ViewUtils.setVisible(prevStopDep, shouldShowDep);
            StopTimeView prevStopTime = rootView.findViewById(R.id.textview_train_flyout_prev_stop_time);
            ViewUtils.setVisible(prevStopTime, shouldShowDep);

            // setStop gets true for every departure view and false for the arrival view.
            if (prevStopTime != null && shouldShowDep) {
                prevStopTime.setStop(prevStop, true);
            }
            // The spoken description joins the stop name with the time view's current text.
            // setStop fills that text only when the time is shown.
            if (prevName != null && prevStopDep != null && prevStopTime != null) {
                prevName.setContentDescription(context.getResources().getString(R.string.haf_descr_map_flyout_previous_stop, prevName.getText(), prevStopTime.getText()));
            }
        }
        if (nextStop != null) {
            TextView nextName = rootView.findViewById(R.id.textview_train_flyout_next_stop_name);
            ViewUtils.setText(nextName, nextStop.getLocation().getName());

            boolean shouldShowArrival = !nextStop.isArrivalHideTime() &&
                    (nextStop.getArrivalTime() >= 0 ||
                            nextStop.getRtArrivalTime() >= 0);
            TextView nextStopArr = rootView.findViewById(R.id.textview_train_flyout_next_stop_arr);
            ViewUtils.setVisible(nextStopArr, shouldShowArrival);
            StopTimeView nextStopArrTime = rootView.findViewById(R.id.textview_train_flyout_next_stop_arr_time);
            ViewUtils.setVisible(nextStopArrTime, shouldShowArrival);

            // The arrival time is filled even when it is hidden, unlike the previous-stop time.
            if (nextStopArrTime != null) {
                nextStopArrTime.setStop(nextStop, false);
            }

            boolean shouldShowDeparture = !nextStop.isDepartureHideTime() &&
                    (nextStop.getDepartureTime() >= 0 ||
                            nextStop.getRtDepartureTime() >= 0);

            if (shouldShowDeparture) {
                // With STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME on and the arrival shown, the
                // departure is dropped when the scheduled times, real-time times and cancel flags
                // all match. For example, arrival and departure both 600, real-time both 605,
                // neither canceled: only the arrival shows.
                if (shouldShowArrival &&
                        MainConfig.getInstance().getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false)) {
                    if (nextStop.getArrivalTime() == nextStop.getDepartureTime() &&
                            nextStop.getRtArrivalTime() == nextStop.getRtDepartureTime() &&
                            nextStop.isArrivalCanceled() == nextStop.isDepartureCanceled()) {
                        shouldShowDeparture = false;
                    }
                }
            }

            ViewUtils.setVisible(rootView.findViewById(R.id.textview_train_flyout_next_stop_dep), shouldShowDeparture);
            StopTimeView nextStopDepTime = rootView.findViewById(R.id.textview_train_flyout_next_stop_dep_time);
            ViewUtils.setVisible(nextStopDepTime, shouldShowDeparture);

            if (nextStopDepTime != null) {
                nextStopDepTime.setStop(nextStop, true);
            }
            if (nextName != null && nextStopArr != null && nextStopArrTime != null) {
                // The spoken description for the next stop uses the arrival time text.
                nextName.setContentDescription(context.getResources().getString(R.string.haf_descr_map_flyout_next_stop, nextName.getText(), nextStopArrTime.getText()));
            }
        }
    }

    /**
     * Fills the header with the product signet, the direction text, the product icon and the
     * message hint.
     */
    public final void setupHeader() {
        ProductSignetView signet = headerView.findViewById(R.id.view_map_flyout_train_signet);
        if (signet != null) {
            signet.setProductAndVisibility(journeyParams.getJourney());
        }
        TextView nameView = headerView.findViewById(R.id.text_map_flyout_train_name);
        // FLYOUT_HEADER_SINGLELINE defaults to true, which leaves the layout's setting in place.
        // False allows up to two lines.
        if (nameView != null && !MainConfig.getInstance().getBoolean("FLYOUT_HEADER_SINGLELINE", true)) {
            nameView.setSingleLine(false);
            nameView.setMaxLines(2);
        }
        if (nameView != null) {
            nameView.setText(StringUtils.getJourneyDirection(context, journeyParams.getJourney(), true));
            nameView.setContentDescription(context.getResources().getString(R.string.haf_descr_map_livemap_flyout_journey, journeyParams.getJourney().getName(), journeyParams.getJourney().getDestination()));
        }
        // The name view is hidden when the journey has no destination, even though its text was
        // set above.
        ViewUtils.setVisible(nameView, !TextUtils.isEmpty(journeyParams.getJourney().getDestination()));

        ImageView iconView = headerView.findViewById(R.id.image_map_flyout_train_icon);
        if (iconView != null && icon != null) {
            // A resource id of 0 means there is none, so the bitmap is used. With neither, the
            // view keeps its layout image.
            if (icon.resId != 0) {
                iconView.setImageResource(icon.resId);
            } else if (icon.bitmap != null) {
                iconView.setImageBitmap(icon.bitmap);
            }
        }

        View hintView = headerView.findViewById(R.id.image_map_flyout_train_him);
        if (hintView != null) {
            hintView.setVisibility(showHim ? View.VISIBLE : View.GONE);
            // The hint opens journey details, just like the details button.
            hintView.setOnClickListener(new RouteDetailsClickListener());
        }
    }

    public final void setupButtonBar() {
        View btnDetails = buttonBarView.findViewById(R.id.image_map_flyout_train_more);
        if (btnDetails != null) {
            btnDetails.setOnClickListener(new RouteDetailsClickListener());
        }
        // Shown when liveMap is null. Hidden only when the config asks to hide the route details
        // button.
        ViewUtils.setVisible(btnDetails, !(liveMap != null && liveMap.getHideRouteDetailsButton()));

        View btnFollow = buttonBarView.findViewById(R.id.button_map_flyout_livemap_train_position);
        if (btnFollow != null) {
            // Without followTrain3D, the follow button is hidden and gets no listener.
            if (followController.followTrain3D) {
                btnFollow.setOnClickListener(new FollowModeClickListener());
            } else {
                btnFollow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the last setupStops found both a previous and a next stop.
     */
    @Override
    public boolean isNavigable() {
        return hasBothStops;
    }

    /**
     * Sends the journey to the view model again and rebuilds the stop rows, which also updates
     * hasBothStops.
     */
    @Override
    public void reloadFlyoutJourney() {
        mapViewModel.setJourney(journeyParams.getJourney());
        setupStops();
    }

    @Override
    public TalnolorDataTypes.FlyoutType getFlyoutType() {
        return TalnolorDataTypes.FlyoutType.JOURNEY;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getFooterView() {
        return buttonBarView;
    }

    @Override
    public View getContentView(ViewGroup parent) {
        // Returns null when station infos are off, matching setupStops, which leaves the content
        // view unfilled in that case.
        return (liveMap != null && liveMap.getStationInfos()) ? contentView : null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Toggles camera pursuit of the journey. When tracking is on, it resets and falls back to a
     * plain focus. When tracking is off, it builds a callback that starts tracking and runs it at
     * once in FOLLOW mode, or after a route load otherwise.
     */
    public final class FollowModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (followController.isTrackingEnabled()) {
                followController.reset();
                followController.focusJourney(journeyParams.getJourney(), minZoom);
                Webbug.trackEvent("mapflyout-followmode-disabled");
                mapViewModel.postMessageById(R.string.haf_descr_map_pursuit_off);
                view.setSelected(false);
            } else {
                // The callback ignores its journey argument and follows the journey in
                // journeyParams. The view is selected and the on message posted only when the
                // callback runs.
                JourneyReadyCallback callback = (journey -> {
                    MatchingJourney followedJourney = journeyParams.getJourney();
                    // Let the camera follow the journey
                    synchronized (followController) {
                        if (followedJourney != null) {
                            followController.mapComponent.setBlockingCameraInteraction(false);
                            followController.focusCamera.reset();
                            followController.defaultCamera.reset();
                            followController.trackingCamera.animateTo(new MapCameraController.CameraTarget(followedJourney));
                        } else {
                            followController.focusTarget(null);
                        }
                        LiveDataUtils.update(followController.mapViewModel.getFollowingOwnLocation(), Boolean.FALSE);
                    }
                    mapViewModel.postMessageById(R.string.haf_descr_map_pursuit_on);
                    view.setSelected(true);
                    Webbug.trackEvent("mapflyout-followmode-enabled");
                });
                if (mapViewModel.getFollowMode().getValue() == FollowMode.FOLLOW) {
                    // In FOLLOW mode there is no load. The callback runs at once with the stored
                    // route, which may be null.
                    callback.onJourneyReady(routeJourney);
                } else {
                    // In other modes, the loading display appears first and the callback runs
                    // through JourneyLocationCallback once the route has loaded.
                    loadRouteWithCallback(callback);
                }
            }
        }

    }

    public final class RouteDetailsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mapViewModel.showJourneyDetails(journeyParams.getJourney());
            Webbug.trackEvent("mapflyout-routedetails-pressed");
        }

    }

    /**
     * Handles the recenter button. It takes the same steps as loadRouteWithCallback, but its
     * callback does nothing, so only the loading display and the work of JourneyLocationCallback
     * follow.
     */
    private void startRouteLoading(View view) {
        JourneyReadyCallback onReady = (journey -> {
        });
        recenterButton.setIcon(ContextCompat.getDrawable(context, R.drawable.haf_transparent_background_checkable));
        loadingBar.setVisibility(View.VISIBLE);
        if (routeLoader == null) routeLoader = new JourneyLoader(context);
        routeLoader.loadJourneyWithCallback(this, journeyParams.getJourney(), new JourneyLocationCallback(this, onReady));
    }

    /**
     * Implemented by the follow-mode lambda and by the no-op in startRouteLoading. Both normally
     * reach JourneyLocationCallback, and the follow-mode callback is called directly in FOLLOW
     * mode.
     */
    @FunctionalInterface
    public interface JourneyReadyCallback {
        /**
         * Called when the journey is ready.
         *
         * @param journey The journey, or null if none is available
         */
        void onJourneyReady(@Nullable Journey journey);
    }
}
