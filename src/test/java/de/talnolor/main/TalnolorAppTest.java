/*
 * Drives the host activity under Robolectric: each test builds it from one intent with start, then
 * feeds later intents to that same instance with deliver. The tests then check the navigation's
 * current route, the screen on top, the stored planner request, or the dialogs and toasts it
 * shows. The stub server is made sure to run once before all tests. The connection request store,
 * the shop connector's valid tickets and the app config properties are static and outlive a single
 * activity, so tests that change tickets or config set them back in finally blocks.
 */
package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Properties;

import android.view.Menu;
import org.robolectric.fakes.RoboMenu;

import app.core.AppConfig;
import app.core.AppInfoFragment;
import app.core.BaseScreenFragment;
import app.core.CalendarTime;
import app.core.ScreenRunner;
import de.talnolor.app.menu.navigationactions.KidsConnection;
import de.talnolor.tooltip.TooltipManager;
import app.core.LineWebViewScreen;
import app.core.ConnectionRequestParams;
import app.core.CombinedConnectionDepartureScreen;
import app.core.ConnectionRequestStore;
import app.core.SettingsFragment;
import app.core.WidgetSettingsFragment;
import at.taltetra.unterwegs.Start;
import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.Favorites;
import de.talnolor.app.menu.navigationactions.OnTime;
import de.talnolor.ticketing.tickeos.MobileShopConnector;
import de.talnolor.app.menu.navigationactions.Settings;
import app.core.HistoryTabsFragment;
import stubs.server.StubServer;

/** The host activity: its start screen, its screen stack and the intents it handles. */
@RunWith(RobolectricTestRunner.class)
public class TalnolorAppTest {

    /**
     * Runs once for the whole class, before any activity is built, so every test's activity finds
     * the stub server running.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    /**
     * Binds services through Start, then builds the activity with the given intent through its
     * full create, start and resume setup. The returned instance is the one deliver later sends
     * intents to.
     */
    public static TalnolorApp start(Intent intent) throws Exception {
        Start.bindServices();
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        Start.settle(app, 200);
        return app;
    }

    /** A further intent to the running (singleTask) activity. */
    public static void deliver(TalnolorApp app, Intent intent) throws Exception {
        // Calls onNewIntent on the running instance instead of building a second activity. The
        // route, stack and request left by earlier intents stay in place for the assertions that
        // follow.
        app.onNewIntent(intent);
        Start.settle(app, 20);
    }

    @Test
    public void stackIntentsShowTheirStacks() throws Exception {
        TalnolorApp app = start(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "settings"));
        // Both the route and the screen on top are checked, because the route alone would not show
        // whether the matching fragment was put up.
        assertEquals(Settings.INSTANCE, app.getNavigation().getCurrentRoute());
        assertTrue(app.getNavigation().findMainScreen() instanceof SettingsFragment);

        deliver(app, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));
        assertEquals(Favorites.INSTANCE, app.getNavigation().getCurrentRoute());
        assertTrue(app.getNavigation().findMainScreen() instanceof HistoryTabsFragment);

        // a stack the app does not have changes nothing
        deliver(app, new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "nosuchstack"));
        // The route is still Favorites from the previous delivery, so the unknown stack name was
        // ignored rather than resetting navigation.
        assertEquals(Favorites.INSTANCE, app.getNavigation().getCurrentRoute());

        deliver(app, new Intent("de.talnolor.android.ACTION_SHOW_ONTIME"));
        assertEquals(OnTime.INSTANCE, app.getNavigation().getCurrentRoute());
        // a line notification opens the line page of the traffic situation
        deliver(app, new Intent("de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION"));
        assertTrue(app.getNavigation().findMainScreen() instanceof LineWebViewScreen);
        // The line page replaces the main screen while the route stays OnTime, so the page opens
        // inside the current stack rather than switching stacks.
        assertEquals(OnTime.INSTANCE, app.getNavigation().getCurrentRoute());
    }

    @Test
    public void geoUriPlansATripFromHereToThePlace() throws Exception {
        // The geo URI carries coordinates plus a q parameter. The assertions below show that the q
        // text, with '+' decoded to a space, becomes the target name, and that the start gets the
        // current-position type.
        TalnolorApp app = start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:47.0722,15.4166?q=Graz+Hauptbahnhof")));
        // the planner a link opens: the combined connection/departure screen (COMBINED_CONN_DEPARTURE_ENABLED)
        assertTrue(app.getNavigation().findMainScreen() instanceof CombinedConnectionDepartureScreen);
        // The request is read from the static store rather than through the activity, which is why
        // later tests can see requests left by earlier ones.
        ConnectionRequestParams request = ConnectionRequestStore.getConnectionRequest();
        assertEquals("Graz Hauptbahnhof", request.getTarget().getName());
        assertEquals(de.talnolor.data.Location.TYP_CURRENT_POS, request.getStart().getType());

        // a geo: URI without coordinates plans nothing
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:somewhere")));
        // The target is still Graz Hauptbahnhof, so the coordinate-free geo URI left the stored
        // request untouched.
        assertEquals("Graz Hauptbahnhof", ConnectionRequestStore.getConnectionRequest().getTarget().getName());
    }

    @Test
    public void interAppLinkFillsThePlanner() throws Exception {
        // S fills the start, Z fills the target, and timeSel=arrive turns departure off, as the
        // assertFalse on isDepart below checks.
        TalnolorApp app = start(new Intent(Intent.ACTION_VIEW, Uri.parse("taltetra://query?S=Jakominiplatz&Z=Hauptbahnhof&timeSel=arrive")));
        // the planner a link opens: the combined connection/departure screen (COMBINED_CONN_DEPARTURE_ENABLED)
        assertTrue(app.getNavigation().findMainScreen() instanceof CombinedConnectionDepartureScreen);
        ConnectionRequestParams request = ConnectionRequestStore.getConnectionRequest();
        assertEquals("Jakominiplatz", request.getStart().getName());
        assertEquals("Hauptbahnhof", request.getTarget().getName());
        assertFalse(request.isDepart());

        // the menu link opens a stack
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("taltetra://menu?site=settings")));
        assertEquals(Settings.INSTANCE, app.getNavigation().getCurrentRoute());
    }

    @Test
    public void universalLinkOfAnotherVersionShowsTheMismatchDialog() throws Exception {
        // A link with ulVersion=1.4 is accepted: its Z value, Murpark, becomes the target.
        TalnolorApp app = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://unterwegs.example/plan?context=TP&ulVersion=1.4&S=Jakominiplatz&Z=Murpark")));
        assertEquals("Murpark", ConnectionRequestStore.getConnectionRequest().getTarget().getName());

        // A link with ulVersion=2 only shows the mismatch dialog. The target stays Murpark rather
        // than Andritz, so a mismatched link fills nothing.
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://unterwegs.example/plan?context=TP&ulVersion=2&Z=Andritz")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.haf_universal_link_version_mismatch),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Murpark", ConnectionRequestStore.getConnectionRequest().getTarget().getName());
    }

    @Test
    public void widgetConfigurationOpensTheWidgetSettings() throws Exception {
        TalnolorApp app = start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertTrue(app.getNavigation().findMainScreen() instanceof WidgetSettingsFragment);
        // not placed until configured
        assertEquals(Activity.RESULT_CANCELED, shadowOf(app).getResultCode());
        assertEquals(7, shadowOf(app).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // without a widget id there is nothing to configure
        TalnolorApp noWidget = start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE));
        assertTrue(noWidget.isFinishing());
    }

    @Test
    public void quitActionEndsTheActivity() throws Exception {
        TalnolorApp app = start(new Intent("de.talnolor.android.ACTION_SHOW_CONNECTION"));
        assertFalse(app.isFinishing());
        deliver(app, new Intent("de.talnolor.android.dbmtx.intent.action.QUIT"));
        assertTrue(app.isFinishing());
    }

    @Test
    public void upAndBackWalkTheStackThenAskBeforeLeaving() throws Exception {
        TalnolorApp app = start(new Intent("de.talnolor.android.ACTION_SHOW_SETTINGS"));
        // holding the toolbar opens the app info on top of the settings
        View toolbar = app.findViewById(R.id.toolbar);
        // Only ACTION_DOWN is dispatched, with no ACTION_UP. Idling the main looper for five
        // seconds lets the long-press timeout pass, so the hold counts as a long press.
        long now = SystemClock.uptimeMillis();
        toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, toolbar.getWidth() / 2f, toolbar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Start.settle(app, 5);
        assertTrue(app.getNavigation().findMainScreen() instanceof AppInfoFragment);
        // A stack size of 2 means the app info sits on top of the settings. Up then pops it back
        // to size 1.
        assertEquals(2, app.getNavigation().getStackSize());

        shadowOf(app).clickMenuItem(android.R.id.home);
        Start.settle(app, 5);
        assertTrue(app.getNavigation().findMainScreen() instanceof SettingsFragment);
        assertEquals(1, app.getNavigation().getStackSize());

        // QUIT_CONFIRM_MODE=back: the first back at the root only warns, the second leaves
        app.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(app.getString(R.string.haf_back_will_end), ShadowToast.getTextOfLatestToast());
        assertFalse(app.isFinishing());
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(app.isFinishing());
    }

    /** Settings list no permission buttons, instead of failing, when none of the app's dangerous permissions has one. */
    @Test
    public void settingsListNoButtonsWhenNoPermissionHasOne() throws Exception {
        TalnolorApp app = start(new Intent("de.talnolor.android.ACTION_SHOW_SETTINGS"));
        SettingsFragment settings = (SettingsFragment) app.getNavigation().findMainScreen();
        // the app asks only for the microphone, a dangerous permission without a button
        PermissionInfo microphone = new PermissionInfo();
        microphone.name = Manifest.permission.RECORD_AUDIO;
        microphone.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(microphone);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.RECORD_AUDIO};
        // Called directly, after the fragment's own setup, so the list is rebuilt from the altered
        // package info.
        settings.setupPermissionList();
        assertEquals(0, settings.permissionAdapter.getItemCount());
    }

    /** Prepares the toolbar menu as the activity does for the screen on top, then selects the item. */
    private static Menu select(TalnolorApp app, int itemId) throws Exception {
        // A RoboMenu stands in for the toolbar menu and is filled by onPrepareOptionsMenu as for
        // the screen on top. An itemId of 0 only prepares the menu, which lets a caller check
        // which items exist.
        Menu menu = new RoboMenu(app);
        app.onPrepareOptionsMenu(menu);
        if (itemId != 0) {
            // Callers pass a nonzero id only for an item they expect the prepared menu to contain.
            app.onOptionsItemSelected(menu.findItem(itemId));
            Start.settle(app, 10);
        }
        return menu;
    }

    @Test
    public void toolbarShowsTheTicketActionWhileATicketIsValid() throws Exception {
        // The valid tickets are static on MobileShopConnector. The finally block empties them so
        // later tests start without a ticket.
        try {
            TalnolorApp app = start(new Intent("de.talnolor.android.ACTION_SHOW_SETTINGS"));
            // no valid ticket: no tickets action
            assertNull(select(app, 0).findItem(R.id.tickets_menu_item));

            // With the single ticket "T1" the action appears, and selecting it shows a dialog
            // whose message is "Ticket T1".
            MobileShopConnector.setValidTickets(Collections.singletonList("T1"));
            select(app, R.id.tickets_menu_item);
            assertEquals("Ticket T1", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            MobileShopConnector.setValidTickets(Collections.emptyList());
        }
    }

    private static String tooltip(TooltipManager tooltips) {
        // Reads the text of whichever tooltip view the manager is showing at that moment.
        return ((TextView) tooltips.currentView.findViewById(R.id.tooltip_text)).getText().toString();
    }

    @Test
    public void tooltipsShowOneAfterTheOtherAndOnlyUpToTheirLimit() throws Exception {
        // The singleton's Properties object is changed in place, which affects the whole process.
        // The finally block sets TOOLTIPS_ENABLED back to "0".
        Properties config = AppConfig.getInstance().settings.properties;
        config.setProperty("TOOLTIPS_ENABLED", "1");
        try {
            TalnolorApp app = start(new Intent(Intent.ACTION_MAIN));
            // The KidsConnection action is run directly against the navigation. The screen it puts
            // on top supplies the tooltip manager checked below.
            KidsConnection.INSTANCE.execute(app, app.getNavigation());
            Start.settle(app, 20);
            BaseScreenFragment dial = app.getNavigation().findMainScreen();
            TooltipManager tooltips = dial.getTooltipBuilder();
            assertEquals("Drag yourself onto a place to go there", tooltip(tooltips));
            // Closing the first tooltip brings up the second; closing the second leaves none
            // showing.
            tooltips.currentView.findViewById(R.id.tooltip_close_button).performClick();
            assertEquals("Get help here", tooltip(tooltips));
            tooltips.currentView.findViewById(R.id.tooltip_close_button).performClick();
            assertFalse(tooltips.showing);
            // each has been shown as often as its limit allows
            tooltips.addTooltip(1, app.getString(R.string.haf_tooltip_dial_screen_key)).showNextTooltip();
            assertFalse(tooltips.showing);
        } finally {
            config.setProperty("TOOLTIPS_ENABLED", "0");
        }
    }

    @Test
    public void searchingFromHereWithTheLocationRefusedSaysSo() throws Exception {
        TalnolorApp app = start(new Intent(Intent.ACTION_MAIN));
        // Both location permissions are denied after the activity has started, before the search
        // button is clicked.
        shadowOf(app.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        de.talnolor.data.Location here = new de.talnolor.data.Location.LocationBuilder().withCurrentPosition().build();
        // The request is set straight into the store, with the current position as start,
        // Hauptbahnhof as target and a fresh CalendarTime.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(here, new de.talnolor.data.Location.LocationBuilder("Hauptbahnhof").build(), new CalendarTime()));
        Start.settle(app, 2);
        app.getNavigation().findMainScreen().requireView().findViewById(R.id.button_search_default).performClick();
        String refused = app.getString(R.string.haf_error_current_position_permission);
        // Polls until the latest dialog shows the permission error. The condition checks each step
        // for null because there may be no dialog yet, or an earlier one without a message view.
        ScreenRunner.runUntil(app, false, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && refused.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        assertEquals(refused, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
