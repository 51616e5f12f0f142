/*
 * Drives the webcam home-screen widget end to end under Robolectric, against the seeded database
 * and the local stub server. setUp creates a 4x2 widget. The helpers then fire the widget's
 * PendingIntents or configuration activities and drain the main looper and the started
 * UpdateService runs until nothing is pending. After that they read the widget's current views
 * from the AppWidgetManager shadow. Widget state such as the chosen list, current camera, refresh
 * and offline flags lives in PrefsManager per widget id. The tests assert both those values and
 * the visible views.
 */
package at.taltetra.unterwegs.webcamwidget;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.UnterwegsDb;
import at.taltetra.unterwegs.webcamwidget.utils.WebcamManager;
import at.taltetra.unterwegs.webcamwidget2x2.WebcamWidgetConfigurationActivity2x2;
import at.taltetra.unterwegs.webcamwidget2x2.WebcamWidgetProvider2x2;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebcamWidgetTest {
    /**
     * These fields are rebuilt before every test, so each test starts with a new database and a
     * new widget id.
     */
    private Application app;
    private PrefsManager prefs;
    private int widgetId;
    private File database;

    /**
     * The AsyncTask executor is replaced before anything starts, so downloads started by the
     * update service finish within runServices.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsManager(app);
        database = UnterwegsDb.create(app);
        // createWidget may start the update service, so the queue is drained before a test sends
        // its own intents.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WebcamWidgetProvider.class, R.layout.widgetlayout);
        runServices();
    }

    @Test
    public void configuringShowsTheListsAndTheChosenListsFirstCamera() {
        Activity config = configure(WebcamWidgetConfigurationActivity.class);
        ListView lists = config.findViewById(R.id.configFavItems);
        assertEquals(2, lists.getAdapter().getCount());
        // Position 0 is "Meine Webcams", whose first camera is A1_KM12.
        shadowOf(lists).performItemClick(0);
        runServices();

        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("Meine Webcams", prefs.getSelectedFavListName(widgetId));
        // The header joins the road's short name with the km formatted to two decimals: road 1
        // gives "A1", and '12' gives "KM 12.00".
        assertEquals("A1 - KM 12.00", text(R.id.headerLabel));
        // Only the place is taken from the position text "A1, Wien-Auhof - Km 12, Blickrichtung
        // Salzburg".
        assertEquals("Wien-Auhof", text(R.id.lage_textview));
        assertNotNull(((ImageView) view(R.id.my_webcam_img)).getDrawable());
        // On the first camera of a list there is no previous button, but there is a next one.
        assertEquals(View.INVISIBLE, view(R.id.buttonarea_previous).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.buttonarea_next).getVisibility());
    }

    @Test
    public void theSmallWidgetIsConfiguredTheSameWay() {
        // Replaces the 4x2 widget from setUp with a 2x2 one, so the helpers read this widget's
        // views.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WebcamWidgetProvider2x2.class, R.layout.widgetlayout2x2);
        runServices();
        Activity config = configure(WebcamWidgetConfigurationActivity2x2.class);
        shadowOf((ListView) config.findViewById(R.id.configFavItems)).performItemClick(0);
        runServices();

        assertEquals("2x2Widget", prefs.getWidgetType(widgetId));
        assertEquals("A1 - KM 12.00", text(R.id.headerLabel));
        assertNotNull(((ImageView) view(R.id.my_webcam_img)).getDrawable());
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndStopAtItsEnds() throws Exception {
        show("Meine Webcams");
        tap(WebcamWidgetProvider.buildNextButtonPendingIntent(app, widgetId));
        assertEquals("A1 - KM 25.50", text(R.id.headerLabel));
        assertEquals(View.VISIBLE, view(R.id.buttonarea_previous).getVisibility());

        tap(WebcamWidgetProvider.buildNextButtonPendingIntent(app, widgetId));
        assertEquals("A2 - KM 40.00", text(R.id.headerLabel));
        // On the last camera the next button hides. A2_KM40's direction is "undefined", so the
        // direction arrow hides too.
        assertEquals(View.INVISIBLE, view(R.id.buttonarea_next).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.blickrichtung_image).getVisibility());
        // A further next tap on the last camera leaves the selection unchanged.
        tap(WebcamWidgetProvider.buildNextButtonPendingIntent(app, widgetId));
        assertEquals("A2_KM40", prefs.getSelectedCamID(widgetId));

        tap(WebcamWidgetProvider.buildPreviousButtonPendingIntent(app, widgetId));
        tap(WebcamWidgetProvider.buildPreviousButtonPendingIntent(app, widgetId));
        assertEquals("A1 - KM 12.00", text(R.id.headerLabel));
        // Likewise, previous on the first camera stays on A1_KM12.
        tap(WebcamWidgetProvider.buildPreviousButtonPendingIntent(app, widgetId));
        assertEquals("A1_KM12", prefs.getSelectedCamID(widgetId));
    }

    @Test
    public void refreshShowsTheSpinnerAndIgnoresTapsUntilItEnds() throws Exception {
        show("Meine Webcams");
        tap(WebcamWidgetProvider.buildRefreshButtonPendingIntent(app, widgetId));
        assertTrue(prefs.isWidgetRefreshing(widgetId));
        assertEquals(View.VISIBLE, view(R.id.progressspinner).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.sync_button).getVisibility());
        // While the refresh flag is set, a next tap doesn't move the selection.
        tap(WebcamWidgetProvider.buildNextButtonPendingIntent(app, widgetId));
        assertEquals("A1_KM12", prefs.getSelectedCamID(widgetId));

        // Advancing the main looper 20 seconds lets the refresh finish. The services it starts are
        // then drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        runServices();
        assertFalse(prefs.isWidgetRefreshing(widgetId));
        assertEquals(View.INVISIBLE, view(R.id.progressspinner).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sync_button).getVisibility());
    }

    @Test
    public void aCameraWithoutImageShowsTheMessageAndTheNextTapRefreshes() throws Exception {
        // "Pendeln" holds only A2_KM99, which gets no image here, so the placeholder image and
        // message show and the widget is marked offline.
        show("Pendeln");
        assertEquals("Image not available", text(R.id.no_cam_avail));
        assertEquals(View.VISIBLE, view(R.id.default_image).getVisibility());
        assertTrue(prefs.isWidgetOffline(widgetId));

        // On an offline widget, next starts a refresh rather than a move. The refresh ends within
        // 2 seconds of looper time.
        tap(WebcamWidgetProvider.buildNextButtonPendingIntent(app, widgetId));
        assertTrue(prefs.isWidgetRefreshing(widgetId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prefs.isWidgetRefreshing(widgetId));
    }

    @Test
    public void configurationReportsAMissingDatabaseAndEmptyFavourites() {
        // With the file gone the list read fails, so the error text and the reload button appear.
        database.delete();
        Activity config = configure(WebcamWidgetConfigurationActivity.class);
        assertEquals("The favourites lists could not be read.", ((TextView) config.findViewById(R.id.configErrorText)).getText().toString());
        assertEquals(View.VISIBLE, config.findViewById(R.id.refresh_config_list).getVisibility());

        // The database is recreated and its favourites emptied, so the second configuration finds
        // the file but no lists.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(UnterwegsDb.create(app).getPath(), null, 0);
        db.execSQL("DELETE FROM webcam_favorites");
        db.close();
        prefs.setConfigStart(0);
        config = configure(WebcamWidgetConfigurationActivity.class);
        assertEquals("You have no webcam favourites yet.", ((TextView) config.findViewById(R.id.configErrorText)).getText().toString());
        // The button records "WebcamList" as the launch parameter before starting
        // UnterwegsActivity.
        config.findViewById(R.id.go_to_liveimages).performClick();
        assertEquals("WebcamList", prefs.getAppLaunchParam());
        assertEquals("at.taltetra.unterwegs.UnterwegsActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWidgetWhoseListWasLostAsksToOpenTheAppThenOpensIt() throws Exception {
        show("Meine Webcams");
        // The intent is built while the list name is still set. Only then is the name cleared, so
        // the tap meets a widget with no list.
        android.app.PendingIntent settings = WebcamWidgetProvider.buildSettingsButtonPendingIntent(app, widgetId);
        prefs.setSelectedFavListName("", widgetId);
        tap(settings);
        assertEquals("Open the app once to load the webcam data", text(R.id.no_cam_avail));

        // Clears activities started earlier, so the check below sees only the second tap's start.
        shadowOf(app).clearNextStartedActivities();
        tap(settings);
        // The second tap on the same button opens the app with a "Startpage&time=" launch
        // parameter.
        assertTrue(prefs.getAppLaunchParam().startsWith("Startpage&time="));
        assertEquals("at.taltetra.unterwegs.UnterwegsActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUpdateServiceRunsInTheForegroundWithANotificationOnAChannel() {
        // The notification channel of the foreground notification must be registered with the
        // NotificationManager.
        WebcamWidgetProvider.UpdateService service = Robolectric.buildService(WebcamWidgetProvider.UpdateService.class).create().get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(channel);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }

    @Test
    public void theUpdateServiceStopsWhenItsUpdateIsDone() {
        // With a widget id extra, one startCommand is enough for the service to finish its update
        // and stop itself.
        WebcamWidgetProvider.UpdateService service = Robolectric.buildService(WebcamWidgetProvider.UpdateService.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nextPreviousAndAppStartSendTheListChosenLater() throws Exception {
        show("Meine Webcams");
        // The list is changed after show, and the three intents are built afterwards.
        prefs.setSelectedFavListName("Pendeln", widgetId);
        for (android.app.PendingIntent button : new android.app.PendingIntent[] {WebcamWidgetProvider.buildNextButtonPendingIntent(app, widgetId),
                WebcamWidgetProvider.buildPreviousButtonPendingIntent(app, widgetId), WebcamWidgetProvider.buildAppStartPendingIntent(app, widgetId)}) {
            // Before each tap the stored name is cleared. The tap can only restore "Pendeln" if
            // the intent itself carries the list name.
            prefs.setSelectedFavListName("", widgetId);
            tap(button);
            assertEquals("Pendeln", prefs.getSelectedFavListName(widgetId));
        }
    }

    @Test
    public void theSyncButtonOfAnOutdatedWidgetStartsARefresh() throws Exception {
        // Makes the shadow rebuild the widget's views on every update, so view() returns views
        // from the latest update.
        shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
        show("Meine Webcams");
        // An update time of 0 makes the last image look outdated, so the next update shows the
        // "old picture" marker.
        prefs.setUpdateTime(0, widgetId);
        new WebcamWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {widgetId});
        runServices();
        assertEquals(View.VISIBLE, view(R.id.cam_pic_old).getVisibility());

        view(R.id.sync_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isWidgetRefreshing(widgetId));
        // Lets the started refresh run out, so no posted work is left behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /**
     * Uses the configure action with this widget's id, as the launcher would. setup() takes the
     * activity through create, start and resume.
     */
    private Activity configure(Class<? extends Activity> activity) {
        return Robolectric.buildActivity(activity, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    /**
     * Skips the configuration activity by writing the widget type and list to prefs directly, then
     * asks WebcamManager to show the current camera.
     */
    private void show(String list) {
        prefs.setWidgetType("4x2Widget", widgetId);
        prefs.setSelectedFavListName(list, widgetId);
        new WebcamManager(app).showCurrentCam(widgetId);
        runServices();
    }

    /**
     * send() only queues the broadcast. Draining afterwards delivers it and runs any update
     * service it starts.
     */
    private void tap(android.app.PendingIntent button) throws Exception {
        button.send();
        runServices();
    }

    /** Runs what the widget's code started: broadcasts to its receivers, then the update service. */
    private void runServices() {
        // An update service run may start another service, so the loop idles and runs services one
        // at a time until none is queued.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            // Each queued intent gets a fresh UpdateService instance that handles that intent.
            Robolectric.buildService(WebcamWidgetProvider.UpdateService.class, intent).create().startCommand(0, 1);
        }
    }

    private View view(int id) {
        // Reads the view tree the shadow holds for the current widget id, which reflects the
        // latest update applied to it.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
