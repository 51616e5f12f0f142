/*
 * Refreshes home-screen widgets that list departures at stations near the device's last stored
 * position. Work enters through enqueueWork, which throttles requests into a sleep-mode slot and a
 * slot for everything else. onHandleWork checks location permission and resolves the refresh mode.
 * For a full online refresh it also gets a fresh position and a nearby-stations list, caches both,
 * and then calls updateWidget for each widget id. updateWidget builds the RemoteViews from stored
 * data and, in online modes, loads the station table before redrawing itself from cache. Every
 * failure path draws through showErrorForWidgets, and each job ends in clearEnqueueFlag to free
 * its slot.
 */
package de.talnolor.widget.services;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.TalnolorProductsUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.RequestErrorUtilKt;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.WidgetUtils;
import de.talnolor.utils.extension.DateTimeExt;
import de.talnolor.widget.utils.RefreshMode;

import app.core.TripSectionList;
import app.core.RemoteViewsFilterBar;
import app.core.PossibleDestinationsRequest;
import app.core.WidgetUpdater;
import app.core.NearbyWidgetStorage;
import app.core.NearbyPositionFetcher;
import app.core.ListenerBroadcaster;
import app.core.IndexedKeys;
import app.core.LocationRequester;
import app.core.JourneyRequest;
import app.core.CircleBitmapFactory;
import app.core.RequestError;
import app.core.LifecycleCoroutinesKt;
import app.core.LocationSource;
import app.core.CalendarTime;
import app.core.ProviderFactory4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class NearbyDeparturesWidgetService extends JobIntentService {
	/**
	 * Guards lastEnqueueTime and lastSleepEnqueueTime, which enqueueWork writes on the caller's
	 * thread and clearEnqueueFlag writes on the job's worker thread.
	 */
	public static final Object lock = new Object();
	/**
	 * Time in milliseconds at which a non-sleep job was accepted, or null when that slot is free.
	 * enqueueWork treats a value older than 60 seconds as free, so a job that never clears it
	 * blocks new work for at most a minute.
	 */
	public static Long lastEnqueueTime;
	/**
	 * Same role as lastEnqueueTime, but only for requests whose refresh mode extra equals
	 * SLEEP_MODE.
	 */
	public static Long lastSleepEnqueueTime;

	/**
	 * Created anew at the start of each onHandleWork. updateWidget, bindHeaderAndRefreshTime and
	 * showErrorForWidgets read it, so they need onHandleWork to have set it first.
	 */
	public NearbyWidgetStorage widgetPreferences;

	/**
	 * Draws one widget. The position comes from the stored coordinates, not a live fix. The
	 * stations are either the favorites sorted by distance (filter -1) or the cached nearby list
	 * filtered by product mask. In online modes it then fetches and stores the station table and
	 * calls itself once with OFFLINE_REFRESH, which skips the fetch, so the recursion is one level
	 * deep.
	 */
	public final void updateWidget(AppWidgetManager appWidgetManager, int appWidgetId, RefreshMode refreshMode) {
		// Read once, so the arrows, their disabled twins and the page-indicator loop below all
		// follow the same setting.
		boolean stationSwitchEnabled = MainConfig.instance.getBoolean("WIDGET_NEARBY_DEPARTURES_SHOW_STATION_SWITCH", true);

		GeoPoint currentPosition;
		// Both coordinates are read under the storage's lock as E6 integers, the form onHandleWork
		// writes; for example 52.5 degrees is stored as 52500000.
		synchronized (widgetPreferences) {
			currentPosition = null;
			try {
				if (widgetPreferences.settingsStore.prefs.contains("widget.nearbydepartures.position.latitude")
						&& widgetPreferences.settingsStore.prefs.contains("widget.nearbydepartures.position.longitude")) {
					currentPosition = new GeoPoint(Integer.parseInt(widgetPreferences.settingsStore.get("widget.nearbydepartures.position.latitude")),
							Integer.parseInt(widgetPreferences.settingsStore.get("widget.nearbydepartures.position.longitude")));
				}
			} catch (Exception e) {
			}
		}
		// With no stored position, the message depends on whether fine location is granted. Either
		// way, tapping it opens the system settings intent.
		if (currentPosition == null) {
			int[] relevantIds = { appWidgetId };

			int messageId;
			if (!AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
				messageId = R.string.haf_widget_location_permission_required;
			} else {
				messageId = R.string.haf_widget_nearbydepartures_no_position;
			}
			PendingIntent noPermissionHandler = PendingIntent.getActivity(this, 0, AppUtils.getSystemSettingsIntent(this), PendingIntent.FLAG_IMMUTABLE);
			showErrorForWidgets(appWidgetManager, relevantIds, getString(messageId), false, noPermissionHandler);

			return;
		}

		List<Location> stations;
		// Filter -1 selects favorites and 0 keeps every nearby station. A positive filter is a
		// product bitmask that keeps a station sharing at least one bit: filter 0b0110 keeps mask
		// 0b0100 and drops 0b1001. Any other negative value keeps nothing.
		int productsFilter = widgetPreferences.getFilter(appWidgetId);
		if (productsFilter == -1) {
			stations = LocationUtils.getFavoriteStations();
			// Nearest first, so index 0, the default selection, is the closest favorite.
			Collections.sort(stations, new LocationUtils.DistanceComparator(currentPosition));
		} else {
			stations = new ArrayList<>();
			// The request carries an empty Location. The provider is set to LOAD with the same
			// file name that onHandleWork uses with STORE after an online lookup.
			JourneyRequest locationsRequest = new JourneyRequest();
			locationsRequest.location = new Location();
			List<Location> nearbyLocations;
			try {
				LocationRequester provider = ProviderFactory4.createProvider(this);
				provider.onStatus(ListenerBroadcaster.CacheMode.LOAD, "widget.nearbydepartures.locations.json");
				nearbyLocations = provider.loadLocations(locationsRequest);
			} catch (Throwable t) {
				nearbyLocations = Collections.emptyList();
			}
			for (Location l : nearbyLocations) {
				if (productsFilter == 0 || (productsFilter > 0 && (l.getProductMask() & productsFilter) != 0)) {
					stations.add(l);
				}
			}
		}
		// Caps the list at the configured maximum, with 15 as the default argument; for example 20
		// favorites become the 15 nearest. subList returns a view of the list above.
		stations = stations.subList(0, Math.min(MainConfig.instance.getInt(15, "WIDGET_NEARBY_DEPARTURES_MAX_STATIONS"), stations.size()));

		RemoteViews widgetView = new RemoteViews(getPackageName(), R.layout.haf_widget_nearbydepartures_view);

		bindHeaderAndRefreshTime(widgetView, appWidgetId);

		if (MainConfig.instance.getBoolean("WIDGET_NEARBY_DEPARTURES_FILTER_BAR_SHOW", false)) {
			new RemoteViewsFilterBar(this, widgetView, appWidgetId, true).updateFilterBar();
		} else {
			widgetView.setViewVisibility(R.id.widget_nearbydepartures_filter_stub, View.GONE);
		}
		// Hidden first; it is shown again further down only for online modes.
		widgetView.setViewVisibility(R.id.widget_nearbydepartures_loading_indicator, View.GONE);

		if (!stations.isEmpty()) {
			int activeStationId;
			// The selected index is stored per widget; a value that fails to parse counts as 0.
			if (widgetPreferences.settingsStore.prefs.contains(IndexedKeys.buildKey("widget.nearbydepartures.currentpos.", appWidgetId))) {
				try {
					activeStationId = Integer.parseInt(widgetPreferences.settingsStore.get("widget.nearbydepartures.currentpos." + appWidgetId));
				} catch (NumberFormatException e) {
					activeStationId = 0;
				}
			} else {
				activeStationId = 0;
			}
			// Clamps the stored index into range, because the list can shrink between refreshes.
			// For example, a stored 7 with 3 stations gives 2, and -1 gives 0.
			activeStationId = Math.max(Math.min(activeStationId, stations.size() - 1), 0);

			Location currentStation = stations.get(activeStationId);

			widgetView.setInt(R.id.widget_nearbydepartures_content_stub, "setLayoutResource", R.layout.haf_widget_nearbydepartures_result_view);
			widgetView.setViewVisibility(R.id.widget_nearbydepartures_content_stub, View.VISIBLE);
			widgetView.setViewVisibility(R.id.widget_nearbydepartures_result_list, View.VISIBLE);
			widgetView.setViewVisibility(R.id.widget_nearbydepartures_station_switch, View.VISIBLE);

			Intent tableView = new Intent(this, NearbyDeparturesWidgetReceiver.class);
			tableView.setAction("widget.nearbydepartures.open.stationtable");
			tableView.putExtra("widget.nearbystations.id", appWidgetId);
			// Putting the intent's own URI in its data makes intents for different widgets differ
			// under Intent.filterEquals, so the system keeps their PendingIntents apart. Using
			// appWidgetId as the request code below does the same.
			tableView.setData(Uri.parse(tableView.toUri(Intent.URI_INTENT_SCHEME)));

			// One PendingIntent serves both as the list item template and as the station-switch
			// click. FLAG_UPDATE_CURRENT replaces its extras on each update.
			PendingIntent clickIntent = PendingIntent.getBroadcast(this, appWidgetId, tableView, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			widgetView.setPendingIntentTemplate(R.id.widget_nearbydepartures_result_list, clickIntent);
			widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_station_switch, clickIntent);

			// With the switch disabled, all arrows and the indicator are hidden, but the click
			// handlers below are still attached.
			if (!stationSwitchEnabled) {
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_previous_station, View.GONE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_next_station, View.GONE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_previous_station_disabled, View.GONE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_next_station_disabled, View.GONE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_pageindicator, View.GONE);
			} else {
				// At index 0 the previous arrow is swapped for its disabled twin, and at the last
				// index the same happens for next. With a single station, both disabled twins
				// show.
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_previous_station, activeStationId == 0 ? View.GONE : View.VISIBLE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_previous_station_disabled, activeStationId == 0 ? View.VISIBLE : View.GONE);

				widgetView.setViewVisibility(R.id.widget_nearbydepartures_next_station, activeStationId != stations.size() - 1 ? View.VISIBLE : View.GONE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_next_station_disabled, activeStationId == stations.size() - 1 ? View.VISIBLE : View.GONE);

				widgetView.setContentDescription(R.id.widget_nearbydepartures_previous_station, this.getString(R.string.haf_widget_accessibility_closer_station));
				widgetView.setContentDescription(R.id.widget_nearbydepartures_next_station, this.getString(R.string.haf_widget_accessibility_further_station));
			}

			// Target indices are not clamped here, so at the ends they can be -1 or
			// stations.size(). Every intent carries ONLINE_REFRESH_STATIONTABLE from
			// createNavigationIntent.
			widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_previous_station, createNavigationIntent(appWidgetId, activeStationId - 1, "widget.nearbydepartures.scrollprevious"));
			widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_previous_station_disabled, createNavigationIntent(appWidgetId, activeStationId - 1, "widget.nearbydepartures.nop"));
			widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_next_station, createNavigationIntent(appWidgetId, activeStationId + 1, "widget.nearbydepartures.scrollnext"));
			widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_next_station_disabled, createNavigationIntent(appWidgetId, activeStationId - 1, "widget.nearbydepartures.nop"));

			// Children are added one per station below; removing them first keeps the dot count
			// equal to the station count.
			widgetView.removeAllViews(R.id.widget_nearbydepartures_pageindicator);

			// create indicators
			Bitmap pageIndicator = CircleBitmapFactory.createCircleBitmap(R.color.haf_home_module_indicator_pagecolor, this);
			Bitmap selectedPageIndicator = CircleBitmapFactory.createCircleBitmap(R.color.haf_home_module_indicator_fillcolor, this);

			// The stationSwitchEnabled test in the condition means no dots are added when the
			// switch is off.
			for(int i = 0; i < stations.size() && stationSwitchEnabled; i++) {
				RemoteViews childView = new RemoteViews(getPackageName(), R.layout.haf_widget_nearbydepartures_indicator);
				if (i == activeStationId) {
					childView.setImageViewBitmap(R.id.widget_nearbydepartures_indicator_image, selectedPageIndicator);
				} else {
					childView.setImageViewBitmap(R.id.widget_nearbydepartures_indicator_image, pageIndicator);
				}

				widgetView.addView(R.id.widget_nearbydepartures_pageindicator, childView);
			}

			widgetView.setTextViewText(R.id.widget_nearbydepartures_current_station, currentStation.getName());
			// Distance from the station to the stored position. It is formatted once and reused
			// for the visible text and the accessibility description.
			String distanceFormatted = StringUtils.getFormattedDistance(this, GeoUtils.distance(currentStation.requireGeoPoint(), currentPosition));
			widgetView.setTextViewText(R.id.widget_nearbydepartures_station_distance, distanceFormatted);
			widgetView.setContentDescription(R.id.widget_nearbydepartures_station_distance, getString(R.string.haf_widget_accessibility_station_distance, distanceFormatted));

			// The list rows come from GroupedDepartureListService for this widget id. The data URI
			// keeps each widget's adapter intent distinct, so the system does not share one
			// factory between widgets.
			Intent updateIntent = new Intent(this, GroupedDepartureListService.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			updateIntent.setData(Uri.parse(updateIntent.toUri(Intent.URI_INTENT_SCHEME)));

			widgetView.setRemoteAdapter(R.id.widget_nearbydepartures_result_list, updateIntent);
			// In sleep mode, tapping the overlay sends a manual refresh with ONLINE_REFRESH_ALL
			// for this widget only.
			if (refreshMode == RefreshMode.SLEEP_MODE) {
				Intent wakeUpIntent = new Intent(this, NearbyDeparturesWidgetReceiver.class);
				wakeUpIntent.setAction("widget.nearbydepartures.refresh.manual");
				wakeUpIntent.putExtra("widget.nearbystations.id", appWidgetId);
				wakeUpIntent.putExtra("widget.nearbydepartures.refreshmode", RefreshMode.ONLINE_REFRESH_ALL.toString());

				PendingIntent pendingWakeUpIntent = PendingIntent.getBroadcast(this, appWidgetId, wakeUpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_sleep_mode, pendingWakeUpIntent);

				widgetView.setViewVisibility(R.id.widget_nearbydepartures_sleep_mode, View.VISIBLE);
			} else {
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_sleep_mode, View.GONE);
			}
			// Online modes show the spinner in place of the list until the OFFLINE_REFRESH call at
			// the end of this block redraws.
			if (refreshMode != RefreshMode.OFFLINE_REFRESH && refreshMode != RefreshMode.SLEEP_MODE) {
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_result_list, View.GONE);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_loading_indicator, View.VISIBLE);
			}

			// The view is pushed and the list adapter notified before any network request, so the
			// widget shows the spinner or the cached list at once.
			appWidgetManager.updateAppWidget(appWidgetId, widgetView);
			WidgetUpdater.notifyResultListChanged(this, new int[] { appWidgetId });

			pageIndicator.recycle();
			selectedPageIndicator.recycle();

			if (refreshMode != RefreshMode.OFFLINE_REFRESH && refreshMode != RefreshMode.SLEEP_MODE) {
				// Asks for the current station's table at the present time.
				PossibleDestinationsRequest request = new PossibleDestinationsRequest(currentStation, new CalendarTime(), true);
				int stationFilter = widgetPreferences.getFilter(appWidgetId);
				// Only a positive filter below Integer.MAX_VALUE narrows the products, and the
				// configured extra bits are ORed in: filter 0b0100 with extra bits 0b1000 requests
				// 0b1100. Filters 0 and -1 leave the request unrestricted.
				if (stationFilter > 0 && stationFilter < Integer.MAX_VALUE) {
					request.setProducts(TalnolorProductsUtils.getProductSetAsString(stationFilter | MainConfig.instance.additionalProductBits));
				}
				TripSectionList list = null;
				// The result is loaded in STORE mode into this widget's station-table file. Any
				// throwable leaves list null; then the request and timestamp are not saved, but
				// the offline redraw still runs.
				try {
					list = LifecycleCoroutinesKt.loadCachedResult(this, request, ListenerBroadcaster.CacheMode.STORE, NearbyWidgetStorage.getStationTableFileName(appWidgetId));
				} catch (Throwable t) {
				}
				if (list != null) {
					// The serialized request and its time in milliseconds are saved under keys
					// indexed by widget id.
					widgetPreferences.settingsStore.put(IndexedKeys.buildKey("widget.nearbydepartures.stationtable.rp.", appWidgetId), request.serialize());
					CalendarTime date = request.getDate();
					if (date != null) {
						long dateInMillis = date.getMillis();
						widgetPreferences.settingsStore.put(IndexedKeys.buildKey("widget.nearbydepartures.timestamp.", appWidgetId), "" + dateInMillis);
					}
				}
				// Redraws from the stored data. OFFLINE_REFRESH skips this block, which ends the
				// recursion.
				updateWidget(appWidgetManager, appWidgetId, RefreshMode.OFFLINE_REFRESH);
			}
		} else {
			// Favorites mode and nearby mode get different empty messages. Passing true lets the
			// filter bar stay interactive so the user can change the filter.
			if (productsFilter == -1) {
				showErrorForWidgets(appWidgetManager, new int[] { appWidgetId }, getString(R.string.haf_widget_nearbydepartures_no_favorites), true, null);
			} else {
				showErrorForWidgets(appWidgetManager, new int[] { appWidgetId }, getString(R.string.haf_widget_nearbydepartures_no_journeys), true, null);
			}
		}
	}

	/**
	 * Runs one queued job on JobIntentService's worker thread. It resolves the refresh mode, shows
	 * placeholders, and for ONLINE_REFRESH_ALL finds the position and nearby stations. It then
	 * redraws every relevant widget or shows an error, and finally frees the throttling slot.
	 */
	@Override
	public final void onHandleWork(Intent intent) {
		// A missing mode extra leads to a full online refresh below.
		String refreshMode = intent.getStringExtra("widget.nearbydepartures.refreshmode");

		widgetPreferences = new NearbyWidgetStorage(this);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int[] relevantIds = intent.getIntArrayExtra("widget.nearbystations.id");
		if (relevantIds == null) {
			// fall back to all installed widgets
			relevantIds = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, NearbyDeparturesWidgetReceiver.class));
		}
		// Without fine location permission, every relevant widget shows the permission message and
		// the slot is freed before any other work.
		if (!AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
			int messageId;
			if (!AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
				messageId = R.string.haf_widget_location_permission_required;
			} else {
				messageId = R.string.haf_widget_nearbydepartures_no_position;
			}
			PendingIntent noPermissionHandler = PendingIntent.getActivity(this, 0, AppUtils.getSystemSettingsIntent(this), PendingIntent.FLAG_IMMUTABLE);
			showErrorForWidgets(appWidgetManager, relevantIds, getString(messageId), false, noPermissionHandler);
			clearEnqueueFlag(intent);
			return;
		}
		boolean foregroundRequested = intent.getBooleanExtra("widget.nearbydepartures.foreground", false);

		// Mode resolution: null becomes ONLINE_REFRESH_ALL and SLEEP_MODE is kept. Any other mode
		// is kept only when the cached locations file exists; for example
		// ONLINE_REFRESH_STATIONTABLE with no file becomes ONLINE_REFRESH_ALL.
		boolean refreshAll;
		if (refreshMode == null) {
			refreshAll = true;
		} else if (RefreshMode.SLEEP_MODE.toString().equals(refreshMode)) {
			refreshAll = false;
		} else {
			// without cached stations a full online refresh is needed
			boolean stationsExist = false;
			try {
				// Opening and closing the file only tests that it can be read.
				widgetPreferences.context.openFileInput("widget.nearbydepartures.locations.json").close();
				stationsExist = true;
			} catch (Exception e) {
			}
			refreshAll = !stationsExist;
		}

		RefreshMode requestedMode = refreshAll ? RefreshMode.ONLINE_REFRESH_ALL : RefreshMode.fromValue(refreshMode);
		// Offline and sleep modes just redraw from stored data, with no positioning or network
		// work.
		if (requestedMode == RefreshMode.OFFLINE_REFRESH || requestedMode == RefreshMode.SLEEP_MODE) {
			if (relevantIds != null) {
				for (int relevantId : relevantIds) {
					updateWidget(appWidgetManager, relevantId, requestedMode);
				}
			}
		} else {
			// set all widgets to loading mode before actual refresh
			if (requestedMode == RefreshMode.ONLINE_REFRESH_ALL && relevantIds != null) {
				for (int id : relevantIds) {
					RemoteViews widgetView = new RemoteViews(getPackageName(), R.layout.haf_widget_nearbydepartures_view);
					bindHeaderAndRefreshTime(widgetView, id);

					if (MainConfig.instance.getBoolean("WIDGET_NEARBY_DEPARTURES_FILTER_BAR_SHOW", false)) {
						new RemoteViewsFilterBar(this, widgetView, id, false).updateFilterBar();
					} else {
						widgetView.setViewVisibility(R.id.widget_nearbydepartures_filter_stub, View.GONE);
					}
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_loading_indicator, View.GONE);
					widgetView.setInt(R.id.widget_nearbydepartures_content_stub, "setLayoutResource", R.layout.haf_widget_nearbydepartures_result_view);
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_content_stub, View.VISIBLE);
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_loading_indicator, View.VISIBLE);
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_sleep_mode, View.GONE);
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_result_list, View.GONE);
					// INVISIBLE rather than GONE keeps the switch's space reserved while it is
					// hidden.
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_station_switch, View.INVISIBLE);

					appWidgetManager.updateAppWidget(id, widgetView);
				}
			}

			// When a foreground service is used, startForeground is called here and
			// stopForeground(true) after the switch below.
			boolean usesForegroundService = WidgetUtils.isForegroundServiceNecessary(this, foregroundRequested, requestedMode == RefreshMode.ONLINE_REFRESH_ALL);
			if (usesForegroundService) {
				WidgetUtils.startForeground(this);
			}

			LocationService locationService = LocationServiceFactory.getLocationService(this);
			// The handle from bind is passed to release once positioning and the station lookup
			// are done, before any widget is redrawn.
			int handle = locationService.bind();
			NearbyPositionFetcher.PositionResult ret;
			if (requestedMode == RefreshMode.ONLINE_REFRESH_ALL) {
				NearbyPositionFetcher locationHelper = new NearbyPositionFetcher(this, locationService, widgetPreferences);
				locationHelper.status = RequestError.RequestErrorCode.NONE;
				// Any result other than POSITION_FOUND skips the lookup and goes unchanged into
				// the switch below.
				ret = locationHelper.awaitPosition(false);
				if (ret == NearbyPositionFetcher.PositionResult.POSITION_FOUND) {
					GeoPositioning positioning = locationHelper.position;
					if (positioning != null && positioning.getPoint() != null) {
						JourneyRequest locationsRequest = new JourneyRequest();
						int latitudeE6 = positioning.getPoint().getLatitudeE6();
						int longitudeE6 = positioning.getPoint().getLongitudeE6();
						// The current-position location is built from the fix's E6 coordinates and
						// its accuracy in meters.
						Location.LocationBuilder builder = new Location.LocationBuilder("current", 98).withGeoPoint(latitudeE6, longitudeE6);
						builder.wasCurrentPosition = true;
						builder.accuracyInMeters = LocationUtils.getAccuracyInMeters(positioning);
						locationsRequest.location = builder.build();
						locationsRequest.flags = 2;
						if (MainConfig.instance.getBoolean("WIDGET_NEARBY_DEPARTURES_SHOW_STATION_SWITCH", true)) {
							locationsRequest.mode = 25;
						} else {
							locationsRequest.mode = 1;
						}
						List<Location> nearbyLocations;
						try {
							LocationRequester provider = ProviderFactory4.createProvider(this);
							// STORE with the file name that updateWidget reads with LOAD, so the
							// stations found here become the cached list. A throwable records its
							// error code and leaves nearbyLocations null.
							provider.onStatus(ListenerBroadcaster.CacheMode.STORE, "widget.nearbydepartures.locations.json");
							nearbyLocations = provider.loadLocations(locationsRequest);
							locationHelper.status = RequestError.RequestErrorCode.NONE;
						} catch (Throwable t) {
							locationHelper.status = RequestErrorUtilKt.toRequestError(t).getCode();
							nearbyLocations = null;
						}
						NearbyWidgetStorage storage = locationHelper.callback;
						GeoPoint point = positioning.getPoint();
						// The position is saved under the storage's lock as decimal strings of the
						// E6 integers, the form updateWidget parses with Integer.parseInt.
						synchronized (storage) {
							if (point != null) {
								storage.settingsStore.put("widget.nearbydepartures.position.latitude", "" + point.getLatitudeE6());
								storage.settingsStore.put("widget.nearbydepartures.position.longitude", "" + point.getLongitudeE6());
							} else {
								storage.settingsStore.remove("widget.nearbydepartures.position.latitude");
								storage.settingsStore.remove("widget.nearbydepartures.position.longitude");
							}
						}
						// Outcome order: any stations give RESULT_OK. Otherwise a connection error
						// gives INET_ERROR, any other error code gives ERROR with that code, and
						// no error with no stations gives NO_DATA.
						if (nearbyLocations != null && nearbyLocations.size() > 0) {
							ret = NearbyPositionFetcher.PositionResult.RESULT_OK;
						} else if (locationHelper.status.equals(RequestError.RequestErrorCode.SERVER_CONNECTION_ERROR)) {
							ret = NearbyPositionFetcher.PositionResult.INET_ERROR;
						} else if (!locationHelper.status.equals(RequestError.RequestErrorCode.NONE)) {
							ret = NearbyPositionFetcher.PositionResult.ERROR;
							// The code travels in the result's status field to the ERROR message
							// below.
							ret.status = locationHelper.status;
						} else {
							ret = NearbyPositionFetcher.PositionResult.NO_DATA;
						}
					} else {
						ret = NearbyPositionFetcher.PositionResult.POSITION_INACCURATE;
					}
				}
			} else {
				// Modes other than ONLINE_REFRESH_ALL skip positioning and go straight to
				// redrawing.
				ret = NearbyPositionFetcher.PositionResult.RESULT_OK;
			}
			locationService.release(handle);

			// RESULT_OK redraws each widget in the requested mode. The other listed results
			// replace all relevant widgets with an error view, and unlisted results change nothing
			// here.
			switch (ret) {
				case RESULT_OK:
					if (relevantIds != null) {
						for (int relevantId : relevantIds) {
							updateWidget(appWidgetManager, relevantId, requestedMode);
						}
					}
					break;
				case NO_PERMISSION:
					int messageId;
					if (!AppUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
						messageId = R.string.haf_widget_location_permission_required;
					} else {
						messageId = R.string.haf_widget_nearbydepartures_no_position;
					}
					PendingIntent noPermissionHandler = PendingIntent.getActivity(this, 0, AppUtils.getSystemSettingsIntent(this), PendingIntent.FLAG_IMMUTABLE);
					showErrorForWidgets(appWidgetManager, relevantIds, getString(messageId), false, noPermissionHandler);
					break;
				// Without a usable point the widgets show the missing position message.
				case POSITION_INACCURATE:
					showErrorForWidgets(appWidgetManager, relevantIds, getString(R.string.haf_widget_nearbydepartures_no_position), false, null);
					break;
				case NO_DATA:
					showErrorForWidgets(appWidgetManager, relevantIds, getString(R.string.haf_error_no_nearby_stations), false, null);
					break;
				case INET_ERROR:
					showErrorForWidgets(appWidgetManager, relevantIds, getString(R.string.haf_error_push_internet), false, null);
					break;
				case ERROR:
					showErrorForWidgets(appWidgetManager, relevantIds,
							ErrorMessageFormatter.formatErrorForOutput(this, new RequestError(ret.status, null, null)).toString(), false, null);
					break;
				default:
					break;
			}

			if (usesForegroundService) {
				stopForeground(true);
			}
		}
		// Frees the slot taken for this job's mode. The early permission return above frees it on
		// its own path.
		clearEnqueueFlag(intent);
	}

	/**
	 * A slot counts as free when it is null or older than 60,000 ms. For example, a request
	 * accepted at t=0 causes one at 30 s to be dropped, but one at 61 s is accepted even if the
	 * first is still running. Both slots use job id 1234.
	 */
	public static void enqueueWork(Context context, Intent work) {
		synchronized (lock) {
			if (lastEnqueueTime != null && System.currentTimeMillis() - lastEnqueueTime > 1000L * 60L) {
				lastEnqueueTime = null;
			}
			if (lastSleepEnqueueTime != null && System.currentTimeMillis() - lastSleepEnqueueTime > 1000L * 60L) {
				lastSleepEnqueueTime = null;
			}
			// Sleep-mode requests and all other requests each have their own slot. While a slot is
			// held, new requests are dropped rather than queued. A sleep request arriving while
			// the sleep slot is taken is dropped as well.
			if (RefreshMode.SLEEP_MODE.toString().equals(work.getStringExtra("widget.nearbydepartures.refreshmode"))) {
				if (lastSleepEnqueueTime == null) {
					lastSleepEnqueueTime = System.currentTimeMillis();
					enqueueWork(context, NearbyDeparturesWidgetService.class, 1234, work);
				}
			} else if (lastEnqueueTime == null) {
				lastEnqueueTime = System.currentTimeMillis();
				enqueueWork(context, NearbyDeparturesWidgetService.class, 1234, work);
			}
		}
	}

	/**
	 * Uses the same mode test as enqueueWork, so a job frees the slot it was accepted into.
	 */
	public static void clearEnqueueFlag(Intent work) {
		synchronized (lock) {
			if (RefreshMode.SLEEP_MODE.toString().equals(work.getStringExtra("widget.nearbydepartures.refreshmode"))) {
				lastSleepEnqueueTime = null;
			} else {
				lastEnqueueTime = null;
			}
		}
	}

	/**
	 * Hides the caption image unless configured and makes a header tap send a full online refresh
	 * for this widget. FLAG_CANCEL_CURRENT with the widget id as request code replaces an earlier
	 * matching intent. A timestamp of -1 hides the last-refresh text.
	 */
	public final void bindHeaderAndRefreshTime(RemoteViews widgetView, int widgetId) {
		if(!MainConfig.getInstance().getBoolean("HOME_MODULE_CAPTION_SHOW_IMAGE", false)) {
			widgetView.setViewVisibility(R.id.home_module_caption_image, View.GONE);
		}

		Intent manualRefreshIntent = new Intent(this, NearbyDeparturesWidgetReceiver.class);
		manualRefreshIntent.setAction("widget.nearbydepartures.refresh.manual");
		manualRefreshIntent.putExtra("widget.nearbystations.id", widgetId);
		manualRefreshIntent.putExtra("widget.nearbydepartures.refreshmode", RefreshMode.ONLINE_REFRESH_ALL.toString());

		PendingIntent actionIntent = PendingIntent.getBroadcast(this, widgetId, manualRefreshIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		widgetView.setOnClickPendingIntent(R.id.widget_nearbydepartures_header, actionIntent);

		long refreshTime = widgetPreferences.getTimestamp(widgetId);
		if (refreshTime == -1) {
			widgetView.setViewVisibility(R.id.widget_nearbydepartures_last_refresh, View.GONE);
		} else {
			DateTime dateTime = new DateTime(refreshTime);
			// Converted to a joda DateTime so DateTimeExt can format it for the visible text and
			// the accessibility description.
			String formatted = DateTimeExt.getTimeString(dateTime, this);
			widgetView.setTextViewText(R.id.widget_nearbydepartures_last_refresh, formatted);
			widgetView.setContentDescription(R.id.widget_nearbydepartures_last_refresh, getString(R.string.haf_widget_accessibility_last_refresh, formatted));
		}
	}

	/**
	 * Replaces the content of each widget with the error layout, keeping the header and refresh
	 * time. A null id array draws nothing. interactIfDataAvailable goes to the filter bar, and
	 * with a null actionIntent the message is not clickable.
	 */
	public final void showErrorForWidgets(AppWidgetManager appWidgetManager, int[] appWidgetIds, String errorMessage, boolean interactIfDataAvailable, PendingIntent actionIntent) {
		if (appWidgetIds != null) {
			for (int relevantId : appWidgetIds) {
				RemoteViews widgetView = new RemoteViews(getPackageName(), R.layout.haf_widget_nearbydepartures_view);
				bindHeaderAndRefreshTime(widgetView, relevantId);

				widgetView.setViewVisibility(R.id.widget_nearbydepartures_loading_indicator, View.GONE);
				widgetView.setInt(R.id.widget_nearbydepartures_content_stub, "setLayoutResource", R.layout.haf_widget_nearbydepartures_error_view);
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_content_stub, View.VISIBLE);
				widgetView.setTextViewText(R.id.text_error_message, errorMessage);

				if (MainConfig.instance.getBoolean("WIDGET_NEARBY_DEPARTURES_FILTER_BAR_SHOW", false)) {
					new RemoteViewsFilterBar(this, widgetView, relevantId, interactIfDataAvailable).updateFilterBar();
				} else {
					widgetView.setViewVisibility(R.id.widget_nearbydepartures_filter_stub, View.GONE);
				}
				widgetView.setViewVisibility(R.id.widget_nearbydepartures_loading_indicator, View.GONE);

				if (actionIntent != null) {
					widgetView.setOnClickPendingIntent(R.id.text_error_message, actionIntent);
				}

				appWidgetManager.updateAppWidget(relevantId, widgetView);
			}
		}
	}

	/**
	 * Builds a broadcast to the widget receiver carrying the widget id, the target station index
	 * and ONLINE_REFRESH_STATIONTABLE, so a tap reloads only the station table. The widget id is
	 * the request code, and FLAG_CANCEL_CURRENT replaces an existing matching intent.
	 */
	public final PendingIntent createNavigationIntent(int appWidgetId, int newStationId, String action) {
		Intent wakeUpIntent = new Intent(this, NearbyDeparturesWidgetReceiver.class);
		wakeUpIntent.setAction(action);
		wakeUpIntent.putExtra("widget.nearbystations.id", appWidgetId);
		wakeUpIntent.putExtra("widget.nearbystations.nextidx", newStationId);
		wakeUpIntent.putExtra("widget.nearbydepartures.refreshmode", RefreshMode.ONLINE_REFRESH_STATIONTABLE.toString());

		return PendingIntent.getBroadcast(this, appWidgetId, wakeUpIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
