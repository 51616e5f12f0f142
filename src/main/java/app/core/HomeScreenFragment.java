/*
 * Home screen that shows a configurable list of modules, keeps them supplied with the device
 * position and refreshes them on a schedule. onAttach registers with a shared view model, and
 * onDetach unregisters. onCreateView builds the module adapter and observes which modules are
 * visible. onResume starts a location request, an optional Timer-based refresh and a handler task
 * aligned to the minute; onPause cancels all three. onStart and onStop swap a custom action bar
 * header in and out when the config asks for it. Module views in the adapter receive positions
 * through HomeLocationListener, run in refreshLocation when they are Tasks, and refresh in
 * HomeAutoRefreshTask when they are Refreshable.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.home.view.HomeModuleView;
import de.talnolor.home.view.PositionState;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.livedata.BindingUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class HomeScreenFragment extends BaseScreenFragment implements HomeModuleViewModel.HomeModuleListener {

    /**
     * Bound to the main looper, so HomeAutoRefreshTask always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ViewGroup rootView = null;
    public HomeModuleViewModel homeViewModel;
    public HomeModuleAdapter moduleAdapter = null;
    /**
     * A java.util.Timer runs its tasks on its own background thread. It is recreated in each
     * onResume and cancelled in onPause.
     */
    public Timer autoRefreshTimer;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Kept across pauses and reused, so removeCallbacks can find the pending post.
     */
    public HomeAutoRefreshTask refreshTask;
    /**
     * Stays null unless the header image is configured. Then onStart and onStop leave the action
     * bar alone.
     */
    public ActionBar actionBar = null;
    /**
     * Captured in onStart and restored in onStop.
     */
    public int savedDisplayOptions;
    public LocationServiceRequest locationRequest;
    /**
     * -1 means the location service is not bound. refreshLocation binds only from that state, and
     * onPause releases it and sets it back to -1.
     */
    public int locationBindId = -1;

    @Override
    public final LocationSelection getTrmRequest() {
        return new LocationSelection(9);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The listener added here is removed in onDetach, so registration spans attach to detach.
        homeViewModel = provideGlobalScopedAndroidViewModel(HomeModuleViewModel.class, "HOME_SCREEN_SCOPE");
        homeViewModel.addListener(this);

        defaultMenuActionsShown = true;

        // The edit action needs an editable home screen and a config flag that defaults to true
        // when it is missing.
        if (AppConfig.getInstance().isHomeScreenEditable() &&
                AppConfig.getInstance().getBoolean("HOME_SCREEN_EDITOR_OPEN_VIA_ACTION", true)) {

            addSimpleMenuAction(R.string.haf_action_edit_home_screen, R.drawable.haf_ic_edit_push, 0, this::showHomeEditor);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(R.string.haf_nav_title_home));

        FragmentActivity activity = requireActivity();
        if (AppConfig.getInstance().getBoolean("HOME_TOOLBAR_SHOW_IMAGE", false) && activity instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_home, container, false);
        CustomListView homeList = rootView.findViewById(R.id.home_list);

        moduleAdapter = new HomeModuleAdapter(activity, getViewNavigator(), this);
        // The list may be missing from the layout. The adapter is still created, because later
        // code loops over its moduleViews.
        if (homeList != null) {
            homeList.setAdapter(moduleAdapter);
        }

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        if (refreshLayout != null) {
            // Pulling to refresh requests a new location and stops the spinner right away, without
            // waiting for a fix.
            refreshLayout.setOnRefreshListener(this::onRefreshComplete);
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(refreshLayout);
            // Pull-to-refresh stays off unless the config enables it.
            refreshLayout.setEnabled(AppConfig.getInstance().isPullToRefreshEnabled());
        }

        // Gives module views the child fragment manager and view lifecycle, before the module list
        // is observed.
        moduleAdapter.bindLifecycle(getChildFragmentManager(), getViewLifecycleOwner());

        View editHomeScreen = rootView.findViewById(R.id.view_home_module_edit_home_screen);
        if (editHomeScreen != null && AppConfig.getInstance().isHomeScreenEditable()) {
            editHomeScreen.setOnClickListener(v -> showHomeEditor());
            editHomeScreen.setVisibility(View.VISIBLE);
        } else if (editHomeScreen != null) {
            editHomeScreen.setVisibility(View.GONE);
        }

        homeViewModel.getVisibleModules().observe(getViewLifecycleOwner(), moduleAdapter::setModules);

        TextView editDescription = rootView.findViewById(R.id.view_home_module_edit_home_screen_description);
        BindingUtils.bindText(editDescription, getViewLifecycleOwner(), homeViewModel.getEditDescription());
        // The description hides when the view model's value is null, and shows its text otherwise.
        BindingUtils.bindVisibleOrGoneOnNull(editDescription, getViewLifecycleOwner(), homeViewModel.getEditDescription());

        return rootView;
    }

    public final void showHomeEditor() {
        getViewNavigator().showView(new HomeScreenEditorScreen(), 7);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Each module view is reset when the view goes away, so no module keeps work running past
        // the view's life.
        for (HomeModuleView view : (ArrayList<HomeModuleView>) moduleAdapter.moduleViews) {
            view.onReset();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        homeViewModel.removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
        // Set to null so the next onResume builds a new Timer; a cancelled Timer cannot schedule
        // again.
        autoRefreshTimer = null;

        LocationService service = LocationServiceFactory.getLocationService(requireContext());
        // Cancels the request, releases the binding and resets the id, so the next refreshLocation
        // binds again.
        if (locationRequest != null) {
            service.cancelRequest(locationRequest);
        }
        service.release(locationBindId);
        locationBindId = -1;

        locationRequest = null;

        // Drops a pending minute-aligned refresh so nothing refreshes while paused.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "homescreen-main");
        refreshLocation();

        // The config value is in seconds and defaults to 0, which turns auto refresh off. For
        // example, 30 gives 30000 ms: first run 30 s from now, then every 30 s.
        long autoRefreshInterval = AppConfig.getInstance().getInt(0, "HOME_MODULE_AUTO_REFRESH_INTERVAL") * 1000L;
        if (autoRefreshInterval > 0) {
            autoRefreshTimer = new Timer();
            autoRefreshTimer.schedule(new HomeRefreshTimerTask(this), new Date(System.currentTimeMillis() + autoRefreshInterval), autoRefreshInterval);
        }

        // Removing before posting leaves at most one pending refresh, even if onResume runs again
        // before the task fires.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (refreshTask == null) {
            refreshTask = new HomeAutoRefreshTask();
        }
        // first run at the start of the next minute
        int startTimeout = 60 - new CalendarTime().getField(13);

        handler.postDelayed(refreshTask, startTimeout * 1000L);
    }


    public final void onRefreshComplete() {
        refreshLocation();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            // Clears the title bit and sets the custom-view bit, so the header layout takes the
            // title's place. onStop restores the saved bits.
            savedDisplayOptions = actionBar.getDisplayOptions();
            actionBar.setDisplayOptions(
                    (savedDisplayOptions & ~ActionBar.DISPLAY_SHOW_TITLE)
                            | ActionBar.DISPLAY_SHOW_CUSTOM
            );

            actionBar.setCustomView(R.layout.haf_homescreen_header);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (actionBar != null) {
            // Removes the custom header before restoring the options saved in onStart.
            actionBar.setCustomView(null);
            actionBar.setDisplayOptions(savedDisplayOptions);
        }
    }

    @Override
    public final void onModulesChanged() {
        // Skipped unless resumed, because the view lifecycle owner is needed below and location
        // requests run only while resumed; onResume refreshes the location again.
        if (isResumed()) {
            HomeModuleAdapter adapter = moduleAdapter;
            FragmentManager childFragmentManager = getChildFragmentManager();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            for (View moduleView : (ArrayList<View>) adapter.moduleViews) {
                // Dialog launchers that joined after the view was created get the fragment manager
                // and lifecycle here.
                if (moduleView instanceof DialogLauncher) {
                    ((DialogLauncher) moduleView).attachFragment(childFragmentManager, viewLifecycleOwner);
                }
            }
            refreshLocation();
        }
    }


    /**
     * Replaces any running location request with a new one and a fresh listener, binds the service
     * only once, then runs every module that implements Task.
     */
    public final void refreshLocation() {
        final LocationService service = LocationServiceFactory.getLocationService(requireContext());
        // Seconds from config times 1000 gives milliseconds; the default is 0.
        final int updateInterval = AppConfig.getInstance().getInt(0, "HOME_MODULE_LOCATION_REFRESH_INTERVAL") * 1000;

        // Cancelling first keeps only one request active, so old listeners stop feeding the
        // adapter.
        if (this.locationRequest != null) {
            service.cancelRequest(this.locationRequest);
        }

        // A new listener per request resets the first-fix flag and the one-second throttle.
        this.locationRequest = new LocationServiceRequest(new HomeLocationListener())
                .setInterval(updateInterval);

        if (this.locationBindId < 0) {
            this.locationBindId = service.bind();
        }
        service.requestLocation(this.locationRequest);

        // Task modules run on every refresh, right after the location request, whether or not a
        // fix has come.
        for (View moduleView : (ArrayList<View>) moduleAdapter.moduleViews) {
            if (moduleView instanceof Task) {
                ((Task) moduleView).execute();
            }
        }
    }

    public final class HomeLocationListener implements ILocationServiceListener {
        /**
         * Passed to the adapter with each update and cleared only after the first accepted fix.
         * Errors and timeouts leave it set.
         */
        public boolean isFirstFix = true;
        public long lastFixTime = 0L;

        @Override
        public final void onLocationFound(GeoPositioning position) {
            // ignore fixes arriving within a second of the previous one
            if (System.currentTimeMillis() - lastFixTime > 1000L) {
                // lastFixTime starts at 0, so the first fix always passes the one-second check.
                moduleAdapter.updatePositioning(position, PositionState.FOUND, isFirstFix);
                isFirstFix = false;
                lastFixTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void onError(ErrorType error) {
            // ERR_NOT_AVAILABLE becomes ERROR_NOTFOUND, and any other error type becomes
            // ERROR_INACTIVE.
            if (error == ErrorType.ERR_NOT_AVAILABLE) {
                moduleAdapter.updatePositioning(null, PositionState.ERROR_NOTFOUND, isFirstFix);
            } else {
                moduleAdapter.updatePositioning(null, PositionState.ERROR_INACTIVE, isFirstFix);
            }
        }

        @Override
        public final void onTimeout() {
            moduleAdapter.updatePositioning(null, PositionState.TIMEOUT, isFirstFix);
        }
    }

    /**
     * Refreshes every Refreshable module, then reposts itself on the main handler. The chain runs
     * until onPause removes the pending post.
     */
    public final class HomeAutoRefreshTask implements Runnable {
        @Override
        public final void run() {
            for (View moduleView : (ArrayList<View>) moduleAdapter.moduleViews) {
                if (moduleView instanceof Refreshable) {
                    ((Refreshable) moduleView).refresh();
                }
            }

            // Removing any pending copy before reposting keeps a single pending run.
            if (refreshTask != null) {
                handler.removeCallbacks(refreshTask);
            }
            if (refreshTask == null) {
                refreshTask = new HomeAutoRefreshTask();
            }
            // next run at the start of the next minute
            int waiting = 60 - new CalendarTime().getField(13);
            handler.postDelayed(refreshTask, waiting * 1000L);
        }
    }
}
