/*
 * Handles a click on a take-me-there item by starting a connection search to the item's location
 * and then creating a shortcut for it. A configuration flag, read once in the constructor, picks
 * the Starter. One starter always searches from the current position. The other does so only with
 * location permission and an enabled location service; otherwise it opens a location search where
 * the user picks a start. The picked start comes back through FragmentResultManager under
 * LOCATION_STARTER_KEY to LocationSearchResultListener, which then runs the search.
 */
package de.talnolor.ui.history.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;

import app.core.SearchProfile;
import app.core.AppConfig;
import app.core.SearchLauncher;
import app.core.ConnectionRequestParams;
import app.core.LocationSearchFragment;
import app.core.LocationSearchLauncher;
import app.core.NavigationTarget;
import app.core.FragmentResultListener;
import app.core.CalendarTime;
import app.core.SmartLocationShortcutCreator;
import app.core.ScreenNavigator2;

public final class ConnectionTakeMeThereItemListener implements TakeMeThereView.ItemClickListener {

	public final Context context;
	public final NavigationTarget navigation;
	public final int requestCode;
	public final Starter starter;
	public final SmartLocationShortcutCreator historyWriter;

	/**
	 * Turns a clicked candidate into a search. One is chosen per listener, in the constructor.
	 */
	public interface Starter {
		void start(SmartLocationCandidate candidate);
	}

	public final class RequestNowStarter implements Starter {

		@Override
		public void start(SmartLocationCandidate candidate) {
			Location start = LocationUtils.createCurrentPosition(context);
			Location destination = candidate.getLocation();

			CalendarTime departureTime;
			// With the flag on, which is the default, the departure time is null. With it off, a
			// newly built CalendarTime is passed. The other two search paths repeat this choice.
			if (AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
				departureTime = null;
			} else {
				departureTime = new CalendarTime();
			}

			ConnectionRequestParams params = new ConnectionRequestParams(start, destination, departureTime);

			SearchLauncher.runSearch(navigation, params, requestCode);
		}
	}


	public final class LocationSearchResultListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(String requestKey, Bundle result) {
			if (result.getBoolean("LocationSearch.Canceled")) {
				return;
			}

			Location location = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");
			// The picked location becomes the start, and the destination is rebuilt from the
			// string under the result id key.
			Location destination = Location.deserialize(result.getString("LocationSearch.ResultId"));

			// Without a picked start, no search is run.
			if (location != null) {
				CalendarTime departureTime;
				if (AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
					departureTime = null;
				} else {
					departureTime = new CalendarTime();
				}

				ConnectionRequestParams params = new ConnectionRequestParams(location, destination, departureTime);

				SearchLauncher.runSearch(navigation, params, requestCode);
			}
		}
	}

	public final class PermissionAwareStarter implements Starter {

		@Override
		public void start(SmartLocationCandidate candidate) {
			LocationPermissionChecker permissionChecker = new LocationPermissionChecker(context);

			// Both checks must pass before the current position is used. If they fail and the
			// candidate has no location, nothing launches, although onItemClick still creates the
			// shortcut.
			if (permissionChecker.areAllPermissionsGranted() &&
					LocationServiceFactory.getLocationService(context).isLocationServiceEnabled()) {
				Location start = LocationUtils.createCurrentPosition(context);
				Location destination = candidate.getLocation();

				CalendarTime departureTime;
				if (AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
					departureTime = null;
				} else {
					departureTime = new CalendarTime();
				}

				ConnectionRequestParams params = new ConnectionRequestParams(start, destination, departureTime);

				SearchLauncher.runSearch(navigation, params, requestCode);
			} else if (candidate.getLocation() != null) {
				// no usable position: let the user pick a start, the candidate stays the destination
				String destination = candidate.getLocation().serialize();

				// The search screen gets the start hint as its subtitle and the pinned and locked
				// flags. It is handed LOCATION_STARTER_KEY and the serialized destination.
				LocationSearchFragment locationSearchFragment = new LocationSearchFragment();

				SearchProfile config = new SearchProfile();
				config.subtitle = context.getString(R.string.haf_hint_start);
				config.pinned = true;
				config.locked = true;

				LocationSearchLauncher.putLocationSearchArgs(
						locationSearchFragment,
						config,
						LOCATION_STARTER_KEY,
						destination
				);

				navigation.showView(
						locationSearchFragment,
						7
				);
			}
		}
	}

	/**
	 * Takes the request code from MainConfig's history-item setting and passes the navigator on as
	 * the navigation target.
	 */
	public ConnectionTakeMeThereItemListener(Context context,
											 LifecycleOwner lifecycleOwner,
											 ScreenNavigator2 navigation) {
		this(
				context,
				navigation,
				lifecycleOwner,
				MainConfig.getInstance().getOnHistoryItemSelected()
		);
	}

	public ConnectionTakeMeThereItemListener(Context context,
											 NavigationTarget navigation,
											 LifecycleOwner lifecycleOwner,
											 int requestCode) {
		this.context = context;
		this.navigation = navigation;
		this.requestCode = requestCode;

		// The flag defaults to true. Only the permission-aware starter receives location search
		// results, so only this branch observes the lifecycle.
		if (AppConfig.getInstance().getBoolean("TAKEMETHERE_ENTER_START_ON_MISSING_PERMISSION", true)) {
			starter = new PermissionAwareStarter();
			observeLifecycle(lifecycleOwner);
		} else {
			starter = new RequestNowStarter();
		}

		historyWriter = new SmartLocationShortcutCreator(context);
	}

	public final void observeLifecycle(LifecycleOwner lifecycleOwner) {
		lifecycleOwner.getLifecycle().addObserver(
				new LifecycleEventObserver() {
					@Override
					public void onStateChanged(LifecycleOwner source,
											   Lifecycle.Event event) {
						// Every event except ON_DESTROY targets at least CREATED, so the first
						// such event registers the listener once and removes this observer. For
						// example, an owner that is already resumed receives ON_CREATE first and
						// registers at that point.
						if (event.getTargetState().isAtLeast(Lifecycle.State.CREATED)) {
							lifecycleOwner.getLifecycle()
									.removeObserver(this);

							FragmentResultManager.INSTANCE.registerListener(
									LOCATION_STARTER_KEY,
									lifecycleOwner,
									new LocationSearchResultListener()
							);
						}
					}
				}
		);
	}

	@Override
	public void onItemClick(View v, SmartLocationCandidate candidate) {
		// The shortcut is created after the starter runs, whether or not a search was launched.
		starter.start(candidate);
		historyWriter.createTakeMeThereShortcut(candidate);
	}

	/**
	 * The search launch and the result registration must use this same key, or the picked start
	 * never reaches LocationSearchResultListener.
	 */
	private static final String LOCATION_STARTER_KEY = "takeMeThereLocationStarter";
}
