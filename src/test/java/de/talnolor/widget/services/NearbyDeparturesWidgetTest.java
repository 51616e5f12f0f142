/*
 * Robolectric tests that drive the nearby departures widget's alarm scheduler, broadcast receiver,
 * row factory service and refresh job service against a stub server and shadowed system services.
 * The parts share state through per-widget SharedPreferences, whose file name ends in the widget
 * id, and through NearbyWidgetStorage keys built from the widget id. placeAndRefresh creates a
 * shadow widget and hands it to runJob. runJob runs the refresh job on a looper thread of its own,
 * waits for that thread to end and returns the view that the shadow AppWidgetManager holds. Tests
 * that load departures start the stub server first, and location tests grant both permissions and
 * place the device before refreshing.
 */
package de.talnolor.widget.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.core.CalendarTime;
import app.core.IndexedKeys;
import app.core.LifecycleCoroutinesKt;
import app.core.ListenerBroadcaster;
import app.core.NearbyWidgetAlarms;
import app.core.NearbyWidgetStorage;
import app.core.PossibleDestinationsRequest;
import app.core.ScreenRunner;
import app.core.TripSectionList;
import de.talnolor.android.R;
import de.talnolor.data.Location;
import stubs.server.StubServer;

/**
 * The nearby departures widget refreshes once a minute until its refresh window ends, then sleeps
 * until tapped; a filter chosen on the widget is what its station table is built with.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyDeparturesWidgetTest {

    @Test
    public void refreshAlarmsRunUntilTheWindowEndsThenSleep() {
        Context context = ApplicationProvider.getApplicationContext();
        // The preferences file name carries the widget id 7, matching the id passed to
        // scheduleRefresh.
        SharedPreferences prefs = context.getSharedPreferences("widget.nearbydepartures.prefs.7", Context.MODE_PRIVATE);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

        NearbyWidgetAlarms.scheduleRefresh(context, new int[]{7});
        long next = prefs.getLong("nexttime", 0);
        // The next refresh is set on a whole minute: its remainder modulo 60000 ms is zero.
        assertEquals(0, next % 60000);
        assertTrue(next > System.currentTimeMillis());
        // The default here is true, so reading false proves that the scheduler wrote the awake
        // state.
        assertFalse(prefs.getBoolean("issleeping", true));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm that is actually set fires at the same time that was stored in the
        // preferences.
        assertEquals(next, alarm.getTriggerAtMs());
        // The refresh mode travels as an extra on the intent saved inside the alarm's
        // PendingIntent.
        assertEquals("OFFLINE_REFRESH", shadowOf(alarm.operation).getSavedIntent().getStringExtra("widget.nearbydepartures.refreshmode"));

        // The five minute window is over: the next alarm puts the widget to sleep.
        prefs.edit().putLong("starttime", next - 10 * 60000).putLong("nexttime", 0).apply();
        // Starttime now lies ten minutes before the old trigger, and nexttime is cleared, so the
        // scheduler works out the next step from scratch.
        NearbyWidgetAlarms.scheduleRefresh(context, new int[]{7});
        // The default is false here, so reading true proves that the sleep state was written.
        assertTrue(prefs.getBoolean("issleeping", false));
        assertEquals("SLEEP_MODE", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("widget.nearbydepartures.refreshmode"));

        // Asleep and still past the window: the alarm and its times are dropped.
        NearbyWidgetAlarms.scheduleRefresh(context, new int[]{7});
        // The test asks whether the key is there at all, not what its value is, because the key
        // should be removed.
        assertFalse(prefs.contains("starttime"));
    }

    @Test
    public void aFilterTappedOnTheWidgetIsStoredForItsStationTable() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent tap = new Intent("widget.nearbydepartures.filter")
                .putExtra("widget.nearbystations.id", 5)
                .putExtra("widget.nearbydepartures.filter", 6);

        // onReceive is called directly, so the action is handled without any broadcast being sent.
        new NearbyDeparturesWidgetReceiver().onReceive(context, tap);

        NearbyWidgetStorage storage = new NearbyWidgetStorage(context);
        // The filter is stored under widget id 5, the id taken from the tap's extra.
        assertEquals(6, storage.getFilter(5));
        // Widget 4 had no filter tapped, and reads 0.
        assertEquals(0, storage.getFilter(4));
    }

    @Test
    public void theGroupedListShowsTheStationTableTheServiceStored() throws Exception {
        // loadCachedResult sends the request, so the stub server has to answer it.
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        PossibleDestinationsRequest request = new PossibleDestinationsRequest(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001), new CalendarTime(), true);
        // what the service stores for widget 9 on an online refresh
        TripSectionList departures = LifecycleCoroutinesKt.loadCachedResult(context, request, ListenerBroadcaster.CacheMode.STORE, NearbyWidgetStorage.getStationTableFileName(9));
        // The serialized request goes under the key built from the prefix and widget id 9, which
        // the row factory needs to find the stored table.
        new NearbyWidgetStorage(context).settingsStore.put(IndexedKeys.buildKey("widget.nearbydepartures.stationtable.rp.", 9), request.serialize());

        // Only the service's get() is called, not create(), before the factory is taken for widget
        // 9.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(GroupedDepartureListService.class).get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
        // The factory loads its rows only in onDataSetChanged, so getCount reads 0 until this
        // runs.
        rows.onDataSetChanged();
        // Departures are grouped into rows, so there is at least one row and never more rows than
        // departures.
        assertTrue(rows.getCount() > 0 && rows.getCount() <= departures.size());
        // apply inflates the RemoteViews into a real view, which needs a parent to attach to.
        View row = rows.getViewAt(0).apply(context, new FrameLayout(context));
        assertFalse(((TextView) row.findViewById(R.id.widget_departure_grouped_direction)).getText().toString().isEmpty());

        // a widget the service stored nothing for has no rows
        rows = Robolectric.buildService(GroupedDepartureListService.class).get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 10));
        rows.onDataSetChanged();
        // Widget 10 has no stored request, so the factory has nothing to group.
        assertEquals(0, rows.getCount());
    }

    @Test
    public void tappingTheStationTableOpensItForTheWholeStationName() {
        Context context = ApplicationProvider.getApplicationContext();
        // The station name holds an ampersand, which would split a query string if it were not
        // encoded.
        PossibleDestinationsRequest request = new PossibleDestinationsRequest(new Location("Lend & Kunsthaus", Location.TYP_STATION, null, 99999999, 1002), new CalendarTime(), true);
        new NearbyWidgetStorage(context).settingsStore.put(IndexedKeys.buildKey("widget.nearbydepartures.stationtable.rp.", 8), request.serialize());

        // The receiver reads the stored request for widget 8 and starts an activity for its
        // station.
        new NearbyDeparturesWidgetReceiver().onReceive(context, new Intent("widget.nearbydepartures.open.stationtable").putExtra("widget.nearbystations.id", 8));

        Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        // Reading the query parameter decodes it, so getting back the full name shows the
        // ampersand was encoded.
        assertEquals("Lend & Kunsthaus", started.getData().getQueryParameter("input"));
        // inputID carries the location's id, 1002, as text.
        assertEquals("1002", started.getData().getQueryParameter("inputID"));
    }

    /** Places a nearby widget and runs the refresh job its update queued, as the system's job scheduler would. */
    private static View placeAndRefresh(Context context) throws InterruptedException {
        // each update is applied onto the views of the one before, as a home screen applies it
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // The widget is created from the receiver class and its layout, and the shadow manager
        // picks the id.
        int id = shadowOf(widgets).createWidget(NearbyDeparturesWidgetReceiver.class, R.layout.haf_widget_nearbydepartures_view);
        // A null refresh mode runs the job's default refresh path.
        return runJob(context, id, null);
    }

    @Test
    public void refreshShowsTheStationNearestToTheDevice() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) context).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // The device is placed near the stub server's Hauptbahnhof station, so the position search
        // should resolve to it.
        ScreenRunner.placeDevice(47.0722, 15.4166);

        View widget = placeAndRefresh(context);
        assertEquals("Hauptbahnhof", ((TextView) widget.findViewById(R.id.widget_nearbydepartures_current_station)).getText().toString());
        // The result list and the station switch both showing means that departures loaded, not an
        // error view.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_nearbydepartures_result_list).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_nearbydepartures_station_switch).getVisibility());
    }

    @Test
    public void refreshWithoutLocationPermissionAsksForIt() throws Exception {
        // No permissions are granted, so the job cannot search for a position.
        Context context = ApplicationProvider.getApplicationContext();
        View widget = placeAndRefresh(context);
        // The error text must equal the resource string exactly, not just be non-empty.
        assertEquals(context.getString(R.string.haf_widget_location_permission_required),
                ((TextView) widget.findViewById(R.id.text_error_message)).getText().toString());
    }

    /** Runs a refresh job for the placed widget as the system's job scheduler would, and returns the widget's view. */
    private static View runJob(Context context, int id, String refreshMode) throws InterruptedException {
        // create() runs the service's onCreate before any work is handed to it.
        NearbyDeparturesWidgetService service = Robolectric.buildService(NearbyDeparturesWidgetService.class).create().get();
        // the widget host applies the views on a looper thread of its own
        Thread job = new Thread(() -> {
            // Gives this thread a Looper, so code on it that needs one for the current thread can
            // run.
            Looper.prepare();
            // The ids are passed as an int array, and the refresh mode extra may be null.
            service.onHandleWork(new Intent(context, NearbyDeparturesWidgetService.class).putExtra("widget.nearbystations.id", new int[]{id})
                    .putExtra("widget.nearbydepartures.refreshmode", refreshMode));
        });
        // A daemon thread does not keep the JVM alive if a job never ends.
        job.setDaemon(true);
        job.start();
        // the position search answers on the main looper
        assertTrue(ScreenRunner.waitFor(() -> !job.isAlive()));
        // The view is whatever the job last pushed to the shadow manager for this id.
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    @Test
    public void aSleepingWidgetStillRefreshesWhenItsHeaderIsTapped() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) context).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        ScreenRunner.placeDevice(47.0722, 15.4166);
        placeAndRefresh(context);
        // placeAndRefresh returns only the view, so the id is read back from the manager by the
        // receiver's component.
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, NearbyDeparturesWidgetReceiver.class))[0];

        // the refresh window is over: the sleep alarm's job redraws the widget asleep
        View widget = runJob(context, id, "SLEEP_MODE");
        // The sleep-mode view shows only after the SLEEP_MODE job has run.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_nearbydepartures_sleep_mode).getVisibility());
        widget.findViewById(R.id.widget_nearbydepartures_header).performClick();
        // Idling the main looper lets the click's PendingIntent broadcast be sent and recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // A manual refresh broadcast shows that the header still works while the widget sleeps.
        assertTrue(shadowOf((android.app.Application) context).getBroadcastIntents().stream()
                .anyMatch(i -> "widget.nearbydepartures.refresh.manual".equals(i.getAction())));
    }

    @Test
    public void refreshWithTheDevicesLocationSwitchedOffStopsLoading() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) context).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager locations = context.getSystemService(LocationManager.class);
        // Turning off both GPS and network providers means no provider can give a position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // the refresh shows its loading indicator until the position search ends without a position
        View widget = placeAndRefresh(context);
        // A GONE indicator shows the refresh stopped loading instead of waiting forever.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_nearbydepartures_loading_indicator).getVisibility());
    }
}
