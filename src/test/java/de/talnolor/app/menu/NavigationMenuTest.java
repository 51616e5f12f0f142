/*
 * Exercises the side drawer and the screens it leads to in TalnolorApp under Robolectric, with the
 * stub server running for the whole class. click finds drawer entries by tag, passes them to the
 * drawer provider, drains the main looper and returns the main screen; page adds a route check and
 * a live HTTP check for web pages; find walks a view tree. Each test starts the app through
 * TalnolorAppTest.start and then drives entries, dialogs, permissions, broadcasts or tracker
 * state, waiting with Start.settle or ScreenRunner. Some tests change shared singletons
 * (CloudService.initialized, AppConfig properties, default preferences) before starting the app.
 */
package de.talnolor.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.Manifest;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

import app.core.AppConfig;
import app.core.AppInfoFragment;
import app.core.BaseScreenFragment;
import app.core.CloudService;
import app.core.LoginFragment;
import app.core.MoreScreen;
import app.core.ExtraViewAdapter;
import app.core.OpenIdLoginScreen;
import app.core.PushAboRepository2;
import app.core.ScreenRunner;
import app.core.TrackingListener;
import app.core.SettingsFragment;
import app.core.TutorialDialog;
import app.core.WebViewScreen;
import at.taltetra.unterwegs.Start;
import de.talnolor.android.R;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.navigationactions.Settings;
import de.talnolor.app.debug.DebugInfoActivity;
import de.talnolor.app.debug.LogDetailsActivity;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;
import de.talnolor.ui.bottomnavigation.BottomNavigationTab;
import de.talnolor.main.TalnolorAppTest;
import de.talnolor.tracking.Webbug;
import stubs.server.StubServer;

/** The side drawer built from the app's menu definition: each entry runs its navigation action. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class; the page URLs and the QR code below point at
        // localhost:18080.
        StubServer.ensureRunning();
    }

    /**
     * Every entry with a matching tag is clicked, so a tag listed twice clicks twice; with no
     * match nothing is clicked and the current main screen is returned unchanged.
     */
    private static BaseScreenFragment click(TalnolorApp app, String tag) throws Exception {
        for (NavigationMenuEntry entry : DrawerEntryHolder.getInstance().getEntries()) {
            if (tag.equals(entry.getTag())) {
                ((TalnolorDrawerProvider) app.menuProvider).onEntryClicked(app, (ClickableMenuEntry) entry);
            }
        }
        // A fixed ten rounds of idling and 30 ms sleeps (about 300 ms) with no exit condition,
        // giving posted navigation and background work time to land.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return app.getNavigation().findMainScreen();
    }

    private static String page(TalnolorApp app, String tag) throws Exception {
        // The cast fails with ClassCastException if the entry did not open a WebViewScreen.
        WebViewScreen screen = (WebViewScreen) click(app, tag);
        assertEquals(tag, app.getNavigation().getCurrentRoute().getTag());
        // The shadow records the URL the screen last asked its WebView to load.
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        // Opens a real HTTP connection, so the check passes only if the stub server actually
        // serves the page with status 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        return url;
    }

    /**
     * Depth-first, pre-order search: the view itself wins if it matches, then children in index
     * order; the first hit is returned and null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        assertTrue(click(app, "settings") instanceof SettingsFragment);
        assertTrue(click(app, "more") instanceof MoreScreen);
        // The FAQ URL must carry a lang query parameter, whatever its value.
        assertTrue(page(app, "faq").startsWith("http://localhost:18080/web/faq.html?lang="));
        assertTrue(page(app, "msp_support").endsWith("&view=SIDEDRAWER"));
        assertTrue(page(app, "ontime").contains("/web/ontime.html"));
        // the traffic situation page has a refresh action in the toolbar
        WebViewScreen onTime = (WebViewScreen) app.getNavigation().findMainScreen();
        // RoboMenu collects the items that onCreateOptionsMenu inflates, so the refresh item can
        // be found by its id R.string.haf_refresh.
        Menu menu = new RoboMenu(app);
        onTime.onCreateOptionsMenu(menu, app.getMenuInflater());
        onTime.onOptionsItemSelected(menu.findItem(R.string.haf_refresh));
        // Exactly one reload: selecting the item must reload the web view once and not load a new
        // URL.
        assertEquals(1, shadowOf(onTime.webView).getReloadInvocations());
        assertTrue(page(app, "info").contains("/web/imprint.html"));
        assertTrue(page(app, "privacy").contains("/web/"));

        // The tutorial opens as a dialog, not a screen, so click's returned screen is ignored.
        click(app, "tutorial");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
        // below its pages the tutorial draws the page indicator and Close, which closes it
        TutorialDialog tutorial = (TutorialDialog) ShadowDialog.getLatestDialog();
        // Idling runs the layout pass; before it the heights checked next would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tutorial.findViewById(R.id.page_indicator_tutorial).getHeight() > 0 && tutorial.findViewById(R.id.text_tutorial_close).getHeight() > 0);
        tutorial.findViewById(R.id.text_tutorial_close).performClick();
        assertFalse(tutorial.isShowing());

        click(app, "updatemanager");
        // The update manager entry starts another activity by class name instead of opening a
        // screen.
        assertEquals("de.talnolor.updater.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(app, "close_library");
        // close_library must finish TalnolorApp itself.
        assertTrue(app.isFinishing());
    }

    @Test
    public void settingsOpenTheAppInfoOnTopOfThemselves() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        // requireView throws if the settings fragment has no view yet.
        View settings = click(app, "settings").requireView();
        // a row is one line of icon and texts (not stacked), at least a touch target high; a section with no row shown shows no heading either
        Start.settle(app, 2);
        float dp = app.getResources().getDisplayMetrics().density;
        int row = settings.findViewById(R.id.button_settings_about).getHeight();
        // Worked range: at density 1.5 the row must be 72 to 108 px high; the message shows the
        // measured height when it is not.
        assertTrue(String.valueOf(row), row >= 48 * dp && row <= 72 * dp);
        // Heading and section are either both shown or both hidden.
        assertEquals(settings.findViewById(R.id.layout_settings_privacy).isShown(), settings.findViewById(R.id.heading_settings_privacy).isShown());
        settings.findViewById(R.id.button_settings_about).performClick();
        Start.settle(app, 10);
        assertTrue(app.getNavigation().findMainScreen() instanceof AppInfoFragment);
        assertEquals(Settings.INSTANCE, app.getNavigation().getCurrentRoute());
        // A stack of 2 means the app info sits on top of the settings, and the route stays
        // Settings.
        assertEquals(2, app.getNavigation().getStackSize());
    }

    @Test
    public void menuClicksAreTracked() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        click(app, "faq");
        // The log message must match exactly, including the newline and tab the tracking log
        // writes.
        boolean logged = ShadowLog.getLogsForTag("TRACKING").stream()
                .anyMatch(l -> l.msg.equals("EVENT: menu-item-pressed\n\ttype: faq\n"));
        assertTrue(logged);
        // the matomo tracker gets the same event
        boolean recorded = false;
        // Only listeners whose session class is named PiwikUsageTracker are inspected; their
        // private tracker field is read by reflection.
        for (Object listener : Webbug.trackers) {
            Object session = ((TrackingListener) listener).session;
            if (session.getClass().getSimpleName().equals("PiwikUsageTracker")) {
                Field field = session.getClass().getDeclaredField("tracker");
                field.setAccessible(true);
                Tracker tracker = (Tracker) field.get(session);
                // dispatch is called first so hits queued by the click are handed on before
                // getDispatched is read.
                tracker.dispatch();
                for (TrackMe hit : tracker.getDispatched()) {
                    // The |= keeps recorded true once any hit has both the category and the
                    // action.
                    recorded |= "menu-item-pressed".equals(hit.get(QueryParams.EVENT_CATEGORY)) && "faq".equals(hit.get(QueryParams.EVENT_ACTION));
                }
            }
        }
        assertTrue(recorded);
    }

    @Test
    public void loginChecksTheFormThenSignsInAndLogoutSignsOut() throws Exception {
        // a new process: the sign-in state of an earlier test's app is gone
        CloudService.initialized = false;
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        View login = click(app, "login").requireView();
        // With empty fields the click must only set an error on the username layout;
        // String.valueOf turns a null error into "null", so a missing error fails the assertion
        // instead of throwing.
        login.findViewById(R.id.button_login).performClick();
        assertEquals(app.getString(R.string.haf_error_username_empty),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.input_layout_username)).getError()));

        ((TextView) login.findViewById(R.id.input_username)).setText("anna@example.org");
        ((TextView) login.findViewById(R.id.input_password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        // Polls up to 100 settles, since sign-in completes asynchronously.
        for (int i = 0; i < 100 && !CloudService.isLoggedIn(); i++) {
            Start.settle(app, 1);
        }
        assertTrue(CloudService.isLoggedIn());

        // The logout entry must sign out; the same polling waits for the state to flip back.
        click(app, "logout");
        for (int i = 0; i < 100 && CloudService.isLoggedIn(); i++) {
            Start.settle(app, 1);
        }
        assertFalse(CloudService.isLoggedIn());
    }

    @Test
    public void openIdLoginShowsTheSignedInStateAfterSignIn() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        BaseScreenFragment screen = click(app, "openid_login");
        assertTrue(screen instanceof OpenIdLoginScreen);
        Start.settle(app, 10);
        signInShowsTheSignedInState(app, screen);
    }

    @Test
    public void openIdLoginSignedInAtStartShowsTheSignedInStateAgainAfterALogoutAndASignIn() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        // The token is written before the screen opens, so the screen starts out signed in.
        app.getSharedPreferences("openid_standin", android.content.Context.MODE_PRIVATE).edit().putString("token", "token-1").commit();
        BaseScreenFragment screen = click(app, "openid_login");
        Start.settle(app, 10);
        // the sign-in service signs the user out; its login is shown
        app.getSharedPreferences("openid_standin", android.content.Context.MODE_PRIVATE).edit().remove("token").commit();
        // The token is removed first, so the screen reacts to the LOGOUT broadcast by showing its
        // login.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("de.talnolor.openid.action.LOGOUT"));
        Start.settle(app, 10);
        signInShowsTheSignedInState(app, screen);
    }

    /** Taps the login screen's sign-in button; the screen then shows the signed-in state. */
    private static void signInShowsTheSignedInState(TalnolorApp app, BaseScreenFragment screen) throws Exception {
        // The first Button in tree order is taken as the sign-in button.
        Button signIn = find(screen.requireView(), Button.class);
        assertNotNull(signIn);
        signIn.performClick();
        Start.settle(app, 20);
        // Button is a TextView too, so this reads the first TextView in tree order, whichever kind
        // it is.
        TextView state = find(screen.requireView(), TextView.class);
        assertEquals(app.getString(R.string.haf_openid_signed_in), state.getText().toString());
    }

    @Test
    public void departureQrCodeScansThenShowsTheDepartures() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        // as on a phone the camera is not granted yet: the app asks for it, the user allows it (settle answers)
        shadowOf(app.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(app, "departure_qrcode");
        Start.settle(app, 5);
        // The last permission request must include CAMERA.
        assertTrue(java.util.Arrays.asList(shadowOf(app).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        Intent scan = shadowOf(app).getNextStartedActivity();
        // Skips other started activities in the queue up to the first one with the QR code action.
        while (scan != null && !"de.talnolor.actions.QRCODE".equals(scan.getAction())) {
            scan = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("de.talnolor.actions.QRCODE", scan.getAction());
        // Delivers a scan result whose code is a URL on the stub server naming a stop.
        shadowOf(app).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("de.talnolor.extras.QR_CODE", "http://localhost:18080/hci/qr?stop=Jakominiplatz"));
        Start.settle(app, 20);
        assertEquals("departure", app.getNavigation().getCurrentRoute().getTag());
        assertTrue(app.getNavigation().findMainScreen() instanceof de.talnolor.location.LocationScreen);
        // the departures of the code's stop, each row with its direction
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(app.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("\u2192"))));
    }

    @Test
    public void withoutTheCameraPermissionTheQrCodeScanSaysSo() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        // This time nothing grants the camera, so the refusal message must appear.
        shadowOf(app.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(app, "departure_qrcode");
        String refused = app.getString(R.string.haf_settings_missing_permission_camera);
        // Runs the app until the refusal text is found; the assertion below then confirms it.
        ScreenRunner.runUntil(app, false, () -> ScreenRunner.withText(app.getWindow().getDecorView(), refused) != null);
        assertNotNull(ScreenRunner.withText(app.getWindow().getDecorView(), refused));
    }

    @Test
    public void bottomNavigationTabsOpenTheirScreens() throws Exception {
        // Set before start because the bottom bar is built during start-up; the finally resets it
        // to "0" even if start throws, so later tests do not get the bar.
        AppConfig.getInstance().settings.properties.setProperty("USE_BOTTOM_NAVIGATION", "1");
        TalnolorApp app;
        try {
            app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        } finally {
            AppConfig.getInstance().settings.properties.setProperty("USE_BOTTOM_NAVIGATION", "0");
        }
        BottomNavigationBar bar = (BottomNavigationBar) app.bottomNavView;
        assertTrue(bar.isShown());
        // Clicks each tab whose entry is tagged settings.
        for (BottomNavigationTab tab : bar.tabs) {
            if ("settings".equals(tab.entry.getTag())) {
                tab.performClick();
            }
        }
        Start.settle(app, 10);
        assertTrue(app.getNavigation().findMainScreen() instanceof SettingsFragment);
        // The bar must also record settings as its selected tag.
        assertEquals("settings", bar.selectedTag);
    }

    @Test
    public void versionTappedThreeTimesAsksForThePasswordThenOpensTheRequestLogs() throws Exception {
        // Logging is enabled before start, so the sign-in request below appears in the request
        // logs opened later.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logging_enabled", true).commit();
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        CloudService.initialize(app);
        // Signing in produces the request that the log details must show at the end.
        CloudService.login("anna@example.org", "secret");
        View version = null;
        // Opens the app info screen directly instead of through the drawer.
        app.getNavigation().showViewWithRoute(new AppInfoFragment(), null, 7);
        Start.settle(app, 5);
        // The last touchable value cell with a click listener is taken as the version row.
        for (View row : find(app.getNavigation().findMainScreen().requireView(), TableLayout.class).getTouchables()) {
            if (row.getId() == R.id.text_app_info_value && row.hasOnClickListeners()) {
                version = row;
            }
        }
        Intent debug = null;
        // Two rounds, and the assertNull at the top of the second round proves that the first
        // password opened nothing.
        for (String password : new String[]{"1", "1984"}) {
            // a wrong password opens nothing
            assertNull(debug);
            // Three taps on the version open the password prompt.
            for (int i = 0; i < 3; i++) {
                version.performClick();
            }
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            find(prompt.getWindow().getDecorView(), EditText.class).setText(password);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every started activity and keeps one aimed at DebugInfoActivity.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && DebugInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                    debug = next;
                }
            }
        }
        DebugInfoActivity info = Robolectric.buildActivity(DebugInfoActivity.class, debug).setup().get();
        Start.settle(info, 10);
        // The debug info must show four tabs.
        assertEquals(4, ((TabLayout) info.findViewById(R.id.tabs_debug_info)).getTabCount());

        // the logged request of the sign-in opens in the request log details
        RecyclerView logs = info.findViewById(R.id.list_logs);
        // Waits for at least two log items because position 1 is tapped below.
        for (int i = 0; i < 100 && logs.getAdapter().getItemCount() < 2; i++) {
            Start.settle(info, 1);
        }
        // Measuring and laying out at a fixed 480 by 800 px makes the RecyclerView create its view
        // holders; without that findViewHolderForAdapterPosition returns null.
        logs.measure(0, 0);
        logs.layout(0, 0, 480, 800);
        logs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(info).getNextStartedActivity();
        LogDetailsActivity log = Robolectric.buildActivity(LogDetailsActivity.class, details).setup().get();
        Start.settle(log, 20);
        // The opened log entry must be a request whose URL contains /cloud.
        assertTrue(String.valueOf(LogDetailsActivity.getViewModel(log).getUrl().getValue()).contains("/cloud"));
    }

    /** The response page of the request log details, its view built again, shows the response. */
    @Test
    public void theResponsePageShowsTheResponseAfterItsViewIsBuiltAgain() throws Exception {
        // Built with an empty intent, so the page only shows what is set on the view model below.
        LogDetailsActivity log = Robolectric.buildActivity(LogDetailsActivity.class, new Intent()).setup().get();
        Start.settle(log, 5);
        androidx.fragment.app.Fragment page = null;
        for (androidx.fragment.app.Fragment fragment : log.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.core.ResponseLogFragment) {
                page = fragment;
            }
        }
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously.
        log.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        log.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // The value is set after the rebuild, so the assertion shows that the new view observes
        // the view model.
        LogDetailsActivity.getViewModel(log).getResponseBody().setValue("{\"ok\": true}");
        assertEquals("{\"ok\": true}", ((TextView) page.requireView().findViewById(R.id.text_log_response)).getText().toString());
    }

    /**
     * Reaches the drawer entries through the ExtraViewAdapter's wrapped TalnolorDrawerAdapter and
     * returns the badge state of the push entry, or 0 if no entry is tagged push.
     */
    private static int pushBadge(RecyclerView drawer) {
        for (NavigationMenuEntry entry : ((TalnolorDrawerAdapter) ((ExtraViewAdapter<?>) drawer.getAdapter()).wrappedAdapter).getEntries()) {
            if ("push".equals(entry.getTag())) {
                return ((MarkerEntry) entry).getBadgeState();
            }
        }
        return 0;
    }

    @Test
    public void thePushEntryShowsABadgeOnceASubscriptionExists() throws Exception {
        TalnolorApp app = TalnolorAppTest.start(new Intent(Intent.ACTION_MAIN));
        RecyclerView drawer = app.findViewById(R.id.drawer_list);
        // The badge state is 3 before any subscription exists.
        assertEquals(3, pushBadge(drawer));

        RegionPushAbo abo = new RegionPushAbo(7);
        abo.setId("42");
        abo.setRegionName("Centre");
        // The subscription is saved on a separate thread, and get() blocks until the save
        // finishes.
        Executors.newSingleThreadExecutor().submit(() -> { PushAboRepository2.getInstance().saveAbo(abo); return null; }).get();
        // The UPDATE_UI broadcast makes the drawer read the subscriptions again.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        // Polls up to 100 settles until the badge state becomes 1.
        for (int i = 0; i < 100 && pushBadge(drawer) != 1; i++) {
            Start.settle(app, 1);
        }
        assertEquals(1, pushBadge(drawer));
    }
}
