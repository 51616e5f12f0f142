/*
 * Drives TalnolorApp's widget configuration screen as the launcher would, with an
 * APPWIDGET_CONFIGURE intent for a widget placed through Robolectric's AppWidgetManager shadow. It
 * picks an entry from the history and waits for the WidgetWorker run that the choice schedules to
 * fill the widget from the stub server. setUp resets what an earlier test could leave behind:
 * permissions, the process name, the WorkManager instance, the "prefer" preferences and both
 * history repositories. configure starts the activity and pumps the looper until it finishes or
 * shows WidgetSettingsFragment. Station table widgets, connection widgets and a configure intent
 * without a widget id are covered.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.StringUtils;
import de.talnolor.ui.history.HistoryScreensTest;
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView;
import de.talnolor.widget.services.WidgetWorker;
import com.google.android.material.tabs.TabLayout;
import at.taltetra.unterwegs.Start;
import stubs.server.StubServer;

/**
 * A station table widget placed on the home screen: TalnolorApp configures it from the history,
 * then WidgetWorker (WorkManager) fills it with the departures from the HCI stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTableWidgetTest {

    /**
     * RuntimeEnvironment gives the application Robolectric created for the current test.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Start.bindServices();
        StubServer.ensureRunning();
        // Every permission the app requests is granted, so no permission prompt can interrupt the
        // configuration flow.
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // what androidx.startup's InitializationProvider does at process start on a device (in the
        // app's own process, which Robolectric leaves unnamed)
        ShadowApplication.setProcessName(context.getPackageName());
        // a fresh WorkManager for this test's application (the static one of an earlier test outlives it)
        Configuration config = new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build();
        // setDelegate makes WorkManager.getInstance return this instance, which is bound to this
        // test's context.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // no history and no recent online refresh (which would make the widgets read their cache) from an earlier test
        context.getSharedPreferences("prefer", 0).edit().clear().commit();
        // Emptied so that entries from an earlier test cannot add rows to the lists these tests
        // search by text.
        History.getLocationHistoryRepository().deleteAll();
        History.getRequestParamsHistoryRepository().deleteAll();
        History.resetRepositories();
    }

    private TalnolorApp configure(Intent intent) throws InterruptedException {
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        assertTrue(ScreenRunner.until(() -> {
            // Start dialogs are dismissed on every round so they cannot cover the settings screen.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
            // Finishing also counts as done, because a configure intent without a widget id ends
            // the activity before the fragment is shown.
            return app.isFinishing() || app.getNavigation().findMainScreen() instanceof WidgetSettingsFragment;
        }));
        return app;
    }

    @Test
    public void configuredWidgetShowsTheDeparturesOfTheChosenStation() throws Exception {
        // The chosen station is added to the history first, since the settings list offers history
        // entries.
        History.add(new PossibleDestinationsRequest(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001), new CalendarTime(), true));
        // Taken before configuring; the update minute shown in the widget is later checked against
        // a range starting one minute before this.
        long placed = System.currentTimeMillis();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // createWidget returns a new widget id bound to WidgetProvider and the station table
        // layout.
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.haf_widget_station_table);

        TalnolorApp app = configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, TalnolorApp.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        View list = app.getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(list, "Hauptbahnhof") != null));
        // The match is a text view inside the row; climbing the parents to the HistoryItemView
        // reaches the view that takes the click.
        View row = ScreenRunner.withText(list, "Hauptbahnhof");
        while (!(row instanceof de.talnolor.ui.history.view.HistoryItemView)) row = (View) row.getParent();
        row.performClick();

        // Choosing an entry must finish the activity with RESULT_OK and store the serialized
        // request under the widget id in the widgetdata store.
        assertTrue(app.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
        assertTrue(RequestParams2.deserialize(ServiceLocator.getStore("widgetdata").get(String.valueOf(id))) instanceof PossibleDestinationsRequest);

        // the worker the configuration scheduled fills the widget from the stand-in
        assertTrue(ScreenRunner.until(() -> {
            View widget = shadowOf(widgets).getViewFor(id);
            // widget_name being present is the sign that the worker's views have been applied to
            // the widget.
            return widget != null && widget.findViewById(R.id.widget_name) != null;
        }));
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Hauptbahnhof", ((TextView) widget.findViewById(R.id.widget_top_location)).getText().toString());
        // the departures are asked for now: the header shows the minute of the request
        String asked = ((TextView) widget.findViewById(R.id.widget_top_update)).getText().toString();
        java.util.List<String> minutes = new java.util.ArrayList<>();
        // Collects every minute from one minute before placing to one minute after now, formatted
        // by getNiceTime; for example, placed at 10:00:30 and checked at 10:01:10, t runs
        // 09:59:30, 10:00:30 and 10:01:30, stopping before 10:02:30 > 10:02:10.
        for (long t = placed - 60000; t <= System.currentTimeMillis() + 60000; t += 60000) minutes.add(StringUtils.getNiceTime(context, new CalendarTime(t)));
        assertTrue(asked + " not in " + minutes, minutes.contains(asked));
    }

    @Test
    public void configurationWithoutAWidgetIdEndsCancelled() throws Exception {
        // The intent carries no EXTRA_APPWIDGET_ID, so the screen must end with RESULT_CANCELED.
        TalnolorApp app = configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, TalnolorApp.class));
        assertTrue(app.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(app).getResultCode());
    }

    private static Location stop(String name, int id) {
        return new Location(name, Location.TYP_STATION, null, 99999999, id);
    }

    /** Places a connection widget and picks the searched connection in the connection tab; returns the widget's view once filled. */
    private View placeConnectionWidget(ConnectionRequestParams searched) throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // A connection widget, bound to OnlineWidgetProvider and the connection layout.
        int id = shadowOf(widgets).createWidget(OnlineWidgetProvider.class, R.layout.haf_widget_connection);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, TalnolorApp.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // nothing searched yet: the screen asks for a search first
        View empty = configure(new Intent(configure)).getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.until(() -> empty.findViewById(R.id.widget_add_note).isShown()));

        History.add(searched);
        // A second activity for the same widget id now lists the added search.
        TalnolorApp app = configure(configure);
        View screen = app.getNavigation().findMainScreen().getView();
        View tab = ScreenRunner.withText(screen, context.getString(R.string.haf_history_title_connections));
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        assertTrue(ScreenRunner.until(() -> HistoryScreensTest.find(screen, ConnectionRequestHistoryItemView.class) != null));
        HistoryScreensTest.find(screen, ConnectionRequestHistoryItemView.class).performClick();
        // Only the result code is checked here; finishing is asserted in the station table test.
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());

        // the worker's last update names both ends of the connection and lists its connections
        assertTrue(ScreenRunner.until(() -> {
            TextView ends = shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_top_location);
            // A line break in widget_top_location shows both ends were written, and
            // widget_start_time shows a connection row was filled.
            return ends != null && ends.getText().toString().contains("\n") && shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_start_time) != null;
        }));
        return shadowOf(widgets).getViewFor(id);
    }

    @Test
    public void connectionWidgetShowsTheNextConnectionsAndStaysScheduled() throws Exception {
        View widget = placeConnectionWidget(new ConnectionRequestParams(stop("Nordbahnhof", 1012), stop("Flughafen", 1011), new CalendarTime()));
        assertEquals("Nordbahnhof\nFlughafen", ((TextView) widget.findViewById(R.id.widget_top_location)).getText().toString());
        // The start time must be two digits, a colon and two digits, as in 07:05.
        assertTrue(((TextView) widget.findViewById(R.id.widget_start_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // the refresh work is periodic: after its run it waits for the next period
        assertTrue(WorkManager.getInstance(context).getWorkInfosByTag(WidgetWorker.class.getName()).get().stream()
                .anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));
    }
}
