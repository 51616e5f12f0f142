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
import at.taltetra.unterwegs.Start;
import stubs.server.StubServer;

/**
 * A station table widget placed on the home screen: TalnolorApp configures it from the history,
 * then WidgetWorker (WorkManager) fills it with the departures from the HCI stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTableWidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Start.bindServices();
        StubServer.ensureRunning();
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // what androidx.startup's InitializationProvider does at process start on a device (in the
        // app's own process, which Robolectric leaves unnamed)
        ShadowApplication.setProcessName(context.getPackageName());
        // a fresh WorkManager for this test's application (the static one of an earlier test outlives it)
        Configuration config = new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        History.resetRepositories();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private TalnolorApp configure(Intent intent) throws InterruptedException {
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
            return app.isFinishing() || app.getNavigation().findMainScreen() instanceof WidgetSettingsFragment;
        });
        return app;
    }

    @Test
    public void configuredWidgetShowsTheDeparturesOfTheChosenStation() throws Exception {
        History.add(new PossibleDestinationsRequest(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001), new CalendarTime(), true));
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.haf_widget_station_table);

        TalnolorApp app = configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, TalnolorApp.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        View list = app.getNavigation().findMainScreen().getView();
        waitFor(() -> findText(list, "Hauptbahnhof") != null);
        View row = findText(list, "Hauptbahnhof");
        while (!(row instanceof de.talnolor.ui.history.view.HistoryItemView)) row = (View) row.getParent();
        row.performClick();

        assertTrue(app.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
        assertTrue(RequestParams2.deserialize(ServiceLocator.getStore("widgetdata").get(String.valueOf(id))) instanceof PossibleDestinationsRequest);

        // the worker the configuration scheduled fills the widget from the stand-in
        waitFor(() -> {
            View widget = shadowOf(widgets).getViewFor(id);
            return widget != null && widget.findViewById(R.id.widget_name) != null;
        });
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Hauptbahnhof", ((TextView) widget.findViewById(R.id.widget_top_location)).getText().toString());
    }

    @Test
    public void configurationWithoutAWidgetIdEndsCancelled() throws Exception {
        TalnolorApp app = configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, TalnolorApp.class));
        assertTrue(app.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(app).getResultCode());
    }
}
