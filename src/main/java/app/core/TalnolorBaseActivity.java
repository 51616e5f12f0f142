/*
 * Hosts the app's screen navigation inside one activity. The constructor registers the QR-code
 * launcher, and onCreate builds a ScreenNavigator2 and starts the startup tasks. When
 * SmartReviewListener learns those tasks are done, it inflates the content view, routes the launch
 * intent through handleIntent and falls back to the configured main stack. After each navigation
 * action, updateNavigationUi and updateTitle bring the drawer, bottom bar, toolbar and options
 * menu in line with the new main screen. The started and reviewStarted flags keep startup tasks
 * from being launched again, and onStart and onStop pair the navigation-service and location
 * bindings.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewKt;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.app.LocaleUtils;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.NavigationDrawerManager;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction;
import de.talnolor.app.menu.actions.ShowTicketsMenuAction;
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.Events;
import de.talnolor.app.menu.navigationactions.Favorites;
import de.talnolor.app.menu.navigationactions.Home;
import de.talnolor.app.menu.navigationactions.LiveMap;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.app.menu.navigationactions.NetworkMaps;
import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.app.menu.navigationactions.OnTime;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.menu.navigationactions.Settings;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.app.menu.navigationactions.TrafficNews;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.history.VaoExternalHistoryProviderFactory;
import de.talnolor.location.LocationScreen;
import de.talnolor.navigation.NavigationService;
import de.talnolor.navigation.view.NavigationBannerView;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.shortcuts.ShortcutType;
import de.talnolor.tooltip.TooltipManager;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.ExternalTracker;
import de.talnolor.tracking.ExternalUsageTracker;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.TrackingHelper;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateTimeExt;
import de.talnolor.utils.material.SnackbarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.joda.time.DateTime;

public abstract class TalnolorBaseActivity extends AppCompatActivity implements SourceProvider, ResultCallback2, TooltipProvider {

    /**
     * Maps an intent action string to the IntentHandler2 that takes it. handleIntent consults this
     * map before any built-in action, onResult registers the VIEW handler and onFinished removes
     * it again.
     */
    public final HashMap actionHandlers = new HashMap<>();
    /**
     * Set to true only in SmartReviewListener.onStartupTasksFinished and back to false in
     * onDestroy. onNewIntent uses it to decide whether an intent can be handled at once or must
     * wait for startup.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public boolean resumed = false;
    /**
     * True while a startup-task run is in flight. Together with started, it keeps onCreate and
     * onNewIntent from launching a second run.
     */
    public boolean reviewStarted = false;
    /**
     * Last orientation seen. onConfigurationChanged compares against it, so only a real rotation
     * marks the content for re-initialization.
     */
    public int orientation;
    /**
     * Rebuilt on every onPrepareOptionsMenu and searched by onOptionsItemSelected, so it holds the
     * actions of the menu currently shown.
     */
    public final ArrayList menuActions = new ArrayList<>();
    /**
     * Keeps handleIntent from processing the same intent twice. onCreate and onNewIntent reset it,
     * and it becomes true once handleIntent has run through without a match or completeStartup saw
     * the intent handled.
     */
    public boolean startedFromIntent;
    /**
     * False until initContentView has run. onConfigurationChanged clears it after a rotation, so
     * the next showStack rebuilds the content view.
     */
    public boolean contentInitialized;
    /**
     * Stays null until the first initContentView call inflates the drawer layout. That null check
     * makes the layout, toolbar and inset setup happen only once.
     */
    public ViewGroup contentFrame = null;
    public NavigationBannerView navigationBanner;
    /**
     * Turned off while startup tasks run and back on in completeStartup, so onBackPressed drops
     * presses during that phase.
     */
    public boolean backPressEnabled = true;
    /**
     * Used by the "back" quit mode: set by the first back press and cleared by a two-second timer.
     * A second press while it is set exits.
     */
    public boolean backPressedOnce = false;
    /**
     * Hint toast of the "back" quit mode, kept so a newer press can cancel it before showing a
     * fresh one.
     */
    public Toast backToast = null;
    public NavigationDrawerManager drawerManager;
    public NavigationMenuProvider menuProvider;
    public NavigationMenuProvider bottomMenuProvider;
    public ScreenNavigator2 navigation;
    public View bottomNavView;
    public LocationService locationService;
    /**
     * Token returned by locationService.bind in onStart and handed back to release in onStop.
     */
    public int locationBindToken;
    /**
     * Holds the launcher created in the constructor. Its callback receives the scanned text and a
     * boolean that selects the missing-camera-permission path.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;

    public TalnolorBaseActivity() {
        // Registered while the activity is constructed, so the launcher exists before onCreate
        // runs.
        permissionLauncher = QrCodeScannerContract.Launcher.INSTANCE
                .registerForQrCode(this, (qrCode, valueIfNotGranted) -> {

                    // When the flag is set, a snackbar reports the missing camera permission and
                    // offers an action that opens the app's system permission settings. In that
                    // case no code is processed.
                    if (valueIfNotGranted) {
                        Snackbar snackbar = SnackbarUtils.createSnackbar(contentFrame, R.string.haf_settings_missing_permission_camera, Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.haf_permission_location_snackbar_action, v ->
                                AppUtils.openSystemPermissionSettingsForApp(v.getContext())
                        );
                        snackbar.show();
                        return null;
                    }

                    // A null code, for example from a cancelled scan, is ignored silently.
                    if (qrCode != null) {
                        handleQrCode(qrCode);
                    }
                    return null;
                });
        // Starting false makes the first showStack or completeStartup inflate the content view.
        contentInitialized = false;
    }

    private void showOnTime(String accessUrl) {
        // Show on time
        LineWebViewScreen fragmentScreen = LineWebViewScreen.newInstance(UrlBuilder.resolveUrl(TalnolorBaseActivity.this, AppConfig.getInstance().getString("INFO_URL", "")), getString(R.string.haf_livemap_ontime), accessUrl);
        navigation.showViewWithRoute(fragmentScreen, OnTime.INSTANCE, 12);
    }

    /**
     * Returns the navigation action of the start stack. With SETTINGS_MAIN_STACK on, a user choice
     * stored under "mainstack" wins only if it appears in SETTINGS_MAIN_STACK_VALUES. For example,
     * a stored "news" that is not in that list falls back to MAIN_STACK.
     */
    public static TaggedPopulator getMainStack() {

        String mainStack;

        if (AppConfig.getInstance().getBoolean("SETTINGS_MAIN_STACK", false)) {
            mainStack = ServiceLocator.getStore("appstack").get("mainstack");
            List<String> stacksAllowed = Arrays.asList(AppConfig.getInstance().getStringArray("SETTINGS_MAIN_STACK_VALUES", ""));
            if (mainStack == null || !stacksAllowed.contains(mainStack)) {
                mainStack = AppConfig.getInstance().getString("MAIN_STACK");
            }
        } else {
            mainStack = AppConfig.getInstance().getString("MAIN_STACK");
        }

        // If the tag has no action, or the action is not a TaggedPopulator, the connection search
        // is the only fallback, and only when MAIN_STACK itself names it. Any other case throws,
        // so completeStartup and onActivityResult fail hard on a bad configuration.
        NavigationAction action = NavigationActionProvider.getAction(mainStack);
        if (action instanceof TaggedPopulator) {
            return (TaggedPopulator) action;
        }

        if (ConnectionSearch.INSTANCE.getTag().equals(AppConfig.getInstance().getString("MAIN_STACK"))) {
            // in case we can not initialize main stack from navigation actions,
            // ConnectionSearch should be used
            return ConnectionSearch.INSTANCE;
        } else {
            throw new IllegalStateException("Configured main stack " + mainStack + " ist not available");
        }
    }

    /**
     * The runnable every quit mode ends with. It notifies the TRM service only when the app is not
     * running as a library, then finishes.
     */
    private void exitApp() {
        if (!AppUtils.isLibrary()) {
            TrmManager.service.onAppClosed(this);
        }
        finish();
    }

    @Override
    public final TooltipManager createTooltip(Window window) {
        // Returns null when tooltips are disabled, so callers must check for null.
        if (!AppConfig.getInstance().getBoolean("TOOLTIPS_ENABLED", false)) {
            return null;
        }
        TooltipManager tooltipsManager;
        // The manager reads three parallel resource arrays: keys, texts and per-key count limits.
        tooltipsManager = new TooltipManager(window, new TooltipResources(R.array.haf_tooltips_keys, R.array.haf_tooltips_texts, R.array.haf_tooltips_count_limit));
        return tooltipsManager;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // navigation state is not saved
    }

    @Override
    public final void attachBaseContext(final Context ctx) {
        // Runs before onCreate. The context returned by setupLocale becomes the base context, so
        // all later resource and string lookups of the activity resolve against it.
        final Context localizedCtx = LocaleUtils.setupLocale(ctx);
        super.attachBaseContext(localizedCtx);
    }

    public final void handleQrCode(final String qrCode) {
        // Builds a departure request whose stationBoardUrl is the scanned text and whose start is
        // a location labelled "QR-Code". It is shown in a LocationScreen restricted to the
        // departure tab.
        PossibleDestinationsRequest request = new PossibleDestinationsRequest();

        request.setStart(new Location("QR-Code", 99));
        request.stationBoardUrl = qrCode;

        TabSelection tabSelection = new TabSelection(new EventType2[]{EventType2.DEPARTURE}, EventType2.DEPARTURE);
        LocationScreen screen = LocationScreenFactory.newScreen(
                tabSelection, request, false, null);

        // The route switches to the station table and the "bottom" back stack is popped before the
        // screen is loaded as the main content.
        navigation.setCurrentRoute(StationTable.INSTANCE);
        navigation.popBackStack("bottom");
        navigation.openScreen(null, results -> {
            results.loadMain(() -> new NavigationTarget.NavigationCommand.ShowViewCommand(screen));
            return Unit.INSTANCE;
        });
    }

    /**
     * Gibt das Navigationsobject zurück.
     *
     * @return das Navigation-Objekt der App
     */
    public final ScreenNavigator2 getNavigation() {
        return navigation;
    }

    /**
     * Dispatches the current intent and returns true when it counts as handled. Checks run in this
     * order: registered handlers, stack and quit actions, data URIs, named actions, then request
     * extras. It returns false at once for a missing intent or action, or when startedFromIntent
     * is already set.
     */
    public boolean handleIntent() {

        Intent intent = getIntent();

        if (intent == null || intent.getAction() == null || startedFromIntent) {
            return false;
        }

        // Resolves the drawer menu provider with the same precedence as initContentView: one
        // passed in the intent, then the application's external provider, then the XML "drawer"
        // menu.
        if (menuProvider == null) {
            menuProvider = getIntent().getParcelableExtra("de.talnolor.app.menu.drawer");
            if (menuProvider == null) {
                menuProvider = TalnolorApplication.getExternalMenuProvider();
            }
            if (menuProvider == null) {
                menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
            }
        }

        ExternalTracker tracker = intent.getParcelableExtra("de.talnolor.tracking.tracker");
        // A tracker passed in the intent replaces the shared usage tracker's external tracker. The
        // write is synchronized on that instance.
        if (tracker != null) {
            ExternalUsageTracker usageTracker = ExternalUsageTracker.getInstance();
            synchronized (usageTracker) {
                usageTracker.externalTracker = tracker;
            }
        }

        String action = intent.getAction();
        Uri uri = intent.getData();

        //Post to registered IntentHandler if possible
        IntentHandler2 intentHandlerForAction = (IntentHandler2) actionHandlers.get(action);
        // A handler registered for this action takes the intent entirely, and none of the built-in
        // branches below run.
        if (intentHandlerForAction != null) {
            intentHandlerForAction.handleIntent(intent);
            return true;
        }

        // Show a navigation stack by its tag
        if (action.equals("ACTION_SHOW_STACK")) {
            if (intent.hasExtra("EXTRA_STACK")) {
                NavigationAction navigationAction = NavigationActionProvider.getAction(intent.getStringExtra("EXTRA_STACK"));
                // An unknown stack tag still counts as handled. completeStartup then falls back to
                // the main stack because no route was set.
                if (navigationAction == null) {
                    return true;
                }
                // When stack reset is disabled and the requested action is already the current
                // route, nothing is executed and the shown screens stay. Otherwise the action is
                // executed on the navigator.
                boolean disableStackReset = intent.getBooleanExtra("EXTRA_DISABLE_STACK_RESET", false);
                // Skip re-executing the current stack when stack reset is disabled
                if (disableStackReset && navigationAction == navigation.getCurrentRoute()) {
                    return true;
                }
                navigationAction.execute(this, navigation);
            } else if (AppUtils.isDebug()) {
                Log.e("TalnolorBaseApp", "Received showStack-Intent with missing stack-name! " + intent);
            }
            return true;
        }

        if (action.equals("de.talnolor.android.dbmtx.intent.action.QUIT")) {
            // With the ExitApp extra the whole process is terminated. Otherwise only this activity
            // finishes.
            if (intent.getBooleanExtra("ExitApp", false)) {
                System.exit(0);
            } else {
                this.finish();
            }
            return true;
        }

        if (uri != null) {
            // eine URL wurde uebergeben
            if (uri.getScheme().equals("geo")) {
                // Line breaks become spaces so the trailing group can capture the whole rest of
                // the string, because "." does not match a newline.
                String uriString = uri.getSchemeSpecificPart().replace('\n', ' ');
                // Group 1 is the latitude, group 7 the longitude, group 13 the query letter and
                // group 14 the rest. For example, "12.5,-3.25?z=10" yields "12.5", "-3.25" and
                // "z", while "12.5,-3.25" alone leaves group 13 null.
                Pattern ppUrl = Pattern.compile("((-)?(\\d)+(\\.)?(\\d)*)" + "(\\s*,\\s*)" + "((-)?(\\d)+(\\.)?(\\d)*)" + "(\\?([qz])=(.*))?");
                Matcher pmUrl = ppUrl.matcher(uriString);
                Location.LocationBuilder endBuilder = null;

                if (pmUrl.find()) {
                    // Standorte geo:LAT, LON?q=q:LAT, LON(LABEL)

                    String lat = pmUrl.group(1);
                    String lon = pmUrl.group(7);
                    if (lat != null && lon != null) {
                        try {
                            float latf = Float.parseFloat(lat);
                            float lonf = Float.parseFloat(lon);
                            // Degrees become integer micro-degrees by truncation: 12.5 gives
                            // 12500000 and -3.25 gives -3250000.
                            int latint = (int) (latf * 1E06);
                            int lonint = (int) (lonf * 1E06);

                            String type = pmUrl.group(13);
                            // A "q" query builds the location from its text alone, with '+' read
                            // as a space, so "Main+Station" becomes "Main Station". Only the other
                            // branch attaches the parsed coordinates.
                            if (type != null && type.equals("q")) {
                                String eTitle = pmUrl.group(14);
                                if (eTitle != null) {
                                    String title = eTitle.replace('+', ' ');
                                    endBuilder = new Location.LocationBuilder(title);
                                }
                            } else {
                                // Create the location name from current date and time
                                DateTime today = new DateTime();
                                String locationName = getString(R.string.haf_nav_target) + " "
                                        + DateTimeExt.getDateString(today, this) + " "
                                        + DateTimeExt.getTimeString(today, this);

                                // The generated name is the navigation-target label followed by
                                // today's date and time strings.
                                endBuilder = new Location.LocationBuilder(locationName, 3).withGeoPoint(latint, lonint);
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                // Stays false when the pattern did not match or a number did not parse. In every
                // case the data is cleared from the intent so a later call does not parse it
                // again.
                boolean navigated = false;
                if (endBuilder != null) {
                    // Navigate to the location
                    endBuilder.withToRefine(true);
                    Location.LocationBuilder startBuilder = new Location.LocationBuilder().withCurrentPosition();
                    ConnectionRequestParams requestData = new ConnectionRequestParams(startBuilder.build(), endBuilder.build(), new CalendarTime());
                    new PlannerScreenLauncher.Builder().setPendingRequest(requestData).show(navigation);
                    navigated = true;
                }
                intent.setData(null);
                return navigated;

            } else {
                // Any other scheme goes to DeepLinkHandler, and its isSearchable result becomes
                // the return value.
                DeepLinkHandler handler = DeepLinkHandler.createForUri(this, navigation, uri);
                return handler.isSearchable();
            }
        } else if ("de.talnolor.framework.TalnolorBaseApp.NAVIGATE".equals(action)) {
            Bundle extras = intent.getExtras();
            // This branch only reports whether a "tag" extra is present and performs no
            // navigation.
            String tag = extras.getString("tag");
            return tag != null;
        } else if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
            // Widget Konfiguration anzeigen
            int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

            // The widget id defaults to the invalid id when extras are missing.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            // Setting a cancelled result with the widget id up front means the widget counts as
            // cancelled unless a later result overrides it, as the app-widget framework expects.
            setResult(Activity.RESULT_CANCELED, resultIntent);

            // Clearing the action makes any later handleIntent on this intent return false at its
            // first check.
            intent.setAction(null);

            // Without a valid widget id there is nothing to configure, so the activity closes.
            if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
                return true;
            }

            WidgetSettingsFragment screen = WidgetSettingsFragment.newInstance(intent, widgetID, AppConfig.getInstance().getStringArray("WIDGET_TABS", "STATIONTABLE:CONNECTION"));
            navigation.showViewWithRoute(screen, Favorites.INSTANCE, 12);

            return true;
        } else if (action.startsWith("de.talnolor.notification.NotificationAction.")) {
            // Push-Notifications
            int notificationId = intent.getIntExtra("notification_id", 0);
            // The notification is dismissed first, using id 0 when the extra is missing, and any
            // failure is ignored.
            try {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
            } catch (Exception ignored) {
            }

            // The subscription id is passed to whichever screen the action opens.
            final String sid = intent.getStringExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID);

            switch (action) {
                case "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION":

                    // Shows the news list first and then the article screen for the subscription,
                    // both under the News route with different flags.
                    NewsFeedFragment newsScreen = new NewsFeedFragment();
                    navigation.showViewWithRoute(newsScreen, News.INSTANCE, 12);

                    // show news-article?
                    NewsFeedFragment2 showScreen = NewsFeedFragment2.newInstanceForSubscription(sid);
                    navigation.showViewWithRoute(showScreen, News.INSTANCE, 7);
                    return true;
                case "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION":
                    // Opens the on-time web view through the UI-thread helper, with the
                    // subscription id as the access-URL argument.
                    showOnTimeDeferred(sid);
                    return true;
                case "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER":
                case "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES":
                case "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS": {

                    // These three actions share the push center. The screen receives both the
                    // subscription id and the action string as arguments.
                    PushCenterFragment pushCenterMainScreen = new PushCenterFragment();
                    Bundle intentData = new Bundle();
                    intentData.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId", sid);
                    intentData.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action", action);
                    pushCenterMainScreen.setArguments(intentData);
                    navigation.showViewWithRoute(pushCenterMainScreen, Push.INSTANCE, 12);
                    return true;
                }
                // Unknown notification actions return false after the notification has already
                // been dismissed.
                default:
                    return false;
            }
        } else if ("de.talnolor.android.ACTION_SHOW_CONNECTION".equals(action)) {
            // Connection search opens only when the configuration does not prevent trip-search
            // calls. Otherwise the method returns false.
            if (!AppConfig.getInstance().isTripSearchCallPrevented()) {
                showStack(ConnectionSearch.INSTANCE);
                return true;
            }
            return false;
        } else if ("de.talnolor.android.ACTION_SHOW_FAVORITES".equals(action)) {
            showStack(Favorites.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_STATIONBOARD".equals(action)) {
            showStack(StationTable.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_NEARBY".equals(action) || "de.talnolor.android.ACTION_SHOW_MOBILITYMAP".equals(action)) {
            showStack(MobilityMap.INSTANCE);
            return true;
        } else if ("trafficnews".equals(action)) {
            showStack(TrafficNews.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_LIVEMAP".equals(action)) {
            showStack(LiveMap.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_PUSH".equals(action)) {
            showStack(Push.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_NETWORKMAPS".equals(action)) {
            showStack(NetworkMaps.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_ONTIME".equals(action)) {
            showStack(OnTime.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_SETTINGS".equals(action)) {
            showStack(Settings.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_EVENTS".equals(action)) {
            showStack(Events.INSTANCE);
            return true;
        } else if ("de.talnolor.android.ACTION_SHOW_HOMESCREEN".equals(action)) {
            showStack(Home.INSTANCE);
            return true;
        } else if (action.equals("de.talnolor.android.action.SHOW_NAVIGATION")) {
            // Shows the main stack first when no route exists. The map is then pushed only if it
            // is not already the main screen, so repeated intents do not stack copies.
            if (navigation.getTopRoute() == null) {
                showStack(getMainStack());
            }
            if (!(navigation.findMainScreen() instanceof NavigationMapScreen)) {
                navigation.showView(new NavigationMapScreen.Builder().build(), 7);
            }
            return true;
        } else if (SmartLocationIntentsKt.isTakeMeIntent(intent)) {
            if (SmartLocationIntentsKt.shouldOpenEditor(intent)) {
                PlannerScreenLauncher.Builder plannerLauncher = new PlannerScreenLauncher.Builder();
                plannerLauncher.setPendingRequest(new ConnectionRequestParams(null, null, null));
                plannerLauncher.navigateTo(navigation, true);
                TakeMeTargetHelper.showTakeMeTargetDialog(this, this, navigation);
            } else {
                SmartLocationCandidate smartLocation = SmartLocationIntentsKt.getSmartLocationFromIntent(this, intent);
                if (smartLocation.getLocation() == null) {
                    new PlannerScreenLauncher.Builder().navigateTo(navigation, true);
                    FavoriteDialogs.showSmartLocationSheet(smartLocation, this);
                } else {
                    new PlannerScreenLauncher.Builder().navigateTo(navigation, true);
                    new ConnectionTakeMeThereItemListener(this, this, navigation).onItemClick(null, smartLocation);
                }
            }
            return true;
        }

        // Fallback for launches that carry a serialized request. Source 2 opens the planner,
        // source 1 the departure shower, and any other value shows nothing but still consumes the
        // extras.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            int sourceId = extras.getInt("de.talnolor.android.source");
            String requestDataString = extras.getString("de.talnolor.android.requestdata");
            if (requestDataString != null) {
                RequestParams2 requestData = RequestParams2.deserialize(requestDataString);
                // Dynamic shortcuts keep only part of the saved request. Connection and take-me
                // shortcuts reuse the stored connection request with vias cleared, the current
                // position as start and the shortcut's target. Station-table shortcuts reuse the
                // held departure request with no destinations and the shortcut's start. valueOf
                // throws for an unknown type name.
                if (extras.containsKey("de.talnolor.android.dynamicshortcut.type") && extras.containsKey("de.talnolor.android.dynamicshortcut.key")) {
                    ShortcutType type = ShortcutType.valueOf(extras.getString("de.talnolor.android.dynamicshortcut.type"));
                    if (type == ShortcutType.CONNECTION || type == ShortcutType.TAKE_ME_THERE) {
                        ConnectionRequestParams curRequest = (ConnectionRequestParams) requestData;
                        requestData = ConnectionRequestStore.getConnectionRequest();
                        ((ConnectionRequestParams) requestData).resetVias();
                        requestData.setStart(LocationUtils.createCurrentPosition(this));
                        ((ConnectionRequestParams) requestData).setTarget(curRequest.getTarget());
                    } else if (type == ShortcutType.STATION_TABLE) {
                        PossibleDestinationsRequest curRequest = (PossibleDestinationsRequest) requestData;
                        requestData = DepartureRequestHolder.INSTANCE.getValue();
                        ((PossibleDestinationsRequest) requestData).setPossibleDestinations(new Location[0]);
                        requestData.setStart(curRequest.getStart());
                    }
                }


                // The extra defaults to true, so the saved date is dropped unless the sender
                // explicitly passes false.
                if (intent.getBooleanExtra("de.talnolor.android.time", true)) {
                    // do not use the time saved in the intent
                    requestData.setDate(null);
                }

                // The search flag, default false, tells the planner or shower whether to run the
                // request right away.
                boolean search = intent.getBooleanExtra("de.talnolor.android.search", false);

                if (sourceId == 2) {
                    new PlannerScreenLauncher
                            .Builder()
                            .setPendingRequest((ConnectionRequestParams) requestData)
                            .withConfigBoolean(search)
                            .show(navigation);
                } else if (sourceId == 1) {
                    ((ScreenFactory2) InstanceProvider.getInstance())
                            .createConnectionShower(this, navigation)
                            .request((PossibleDestinationsRequest) requestData, search);
                }

                // Removing the extras makes a repeated call on the same intent skip this block
                // instead of replaying the request.
                intent.removeExtra("de.talnolor.android.source");
                intent.removeExtra("de.talnolor.android.requestdata");
                intent.removeExtra("de.talnolor.android.time");
                intent.removeExtra("de.talnolor.android.search");
                intent.removeExtra("de.talnolor.android.dynamicshortcut.type");
                intent.removeExtra("de.talnolor.android.dynamicshortcut.key");
                return true;
            } else if (extras.getBoolean("EmptyStartScreen", false)) {
                new PlannerScreenLauncher.Builder()
                        .setPendingRequest(new ConnectionRequestParams(null, null, new CalendarTime()))
                        .show(navigation);
                return true;
            }
        }
        // Reached only when nothing matched. It marks the intent as consumed, so later calls
        // return false until onNewIntent resets the flag.
        startedFromIntent = true;
        return false;
    }

    public final void handleQuitConfirm() {
        // Applies the configured quit mode. "none" exits at once, "back" needs a second back press
        // within two seconds, and "confirm" asks in a yes/no dialog. An unknown mode is only
        // logged, so the back press does nothing.
        final Runnable endApp = this::exitApp;
        String mode = AppConfig.getInstance().getQuitConfirmMode();
        switch (mode) {
            case "none":
                endApp.run();
                break;
            case "back":
                if (backToast != null) {
                    // da schon eine frage angezeigt wird -> reset
                    backToast.cancel();
                    backToast = null;
                }

                // Example: a press at 0 s sets the flag and shows the toast, and a press at 1.5 s
                // finds the flag set and exits. A press at 2.5 s finds the flag already cleared by
                // onFinish and opens a new window.
                if (backPressedOnce) {
                    endApp.run();
                } else {
                    backPressedOnce = true;
                    new CountDownTimer(2000, 2000) {

                        @Override
                        public void onFinish() {
                            backPressedOnce = false;
                            backToast = null;
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // ignore
                        }
                    }.start();
                    backToast = Toast.makeText(this, R.string.haf_back_will_end,
                            Toast.LENGTH_SHORT);
                    backToast.show();
                }
                break;
            case "confirm":
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.haf_app_ask_quit)
                        .setPositiveButton(R.string.haf_yes, (dialog, id) -> endApp.run())
                        .setNegativeButton(R.string.haf_no, null);

                builder.show();
                break;
            default:
                Log.e("TalnolorBaseApp", "invalid quit confirm mode " + mode);
                break;
        }
    }

    /**
     * Called from showStack and completeStartup. The first call inflates the drawer layout and
     * sets up the toolbar, insets, banner and content frame. Every call replaces the content
     * child. Providers, drawer, ticketing tabs and title are then set up only when an action bar
     * exists and the drawer is closed.
     */
    public final void initContentView() {
        contentInitialized = true;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment left in the content container is removed, and the pending transaction is
        // executed immediately so it is gone before the container is rebuilt.
        // commitAllowingStateLoss permits this even after state was saved.
        Fragment oldFragment = fragmentManager.findFragmentById(R.id.content_field_view1);
        if (oldFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(oldFragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        if (contentFrame == null) {
            setContentView(R.layout.haf_nav_drawer);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setupToolbarLongPress();

            // The window now draws behind the system bars, so the inset listener below applies the
            // insets by hand.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.haf_drawer_inset_foreground));

            View drawerContainer = (View) findViewById(R.id.drawer_layout).getParent();
            // Side and bottom margins follow the system bars. The bottom margin takes the larger
            // of the navigation bar and the keyboard, so 48 against 900 gives 900 while the
            // keyboard is open. The top inset becomes toolbar padding, and returning CONSUMED
            // keeps child views from applying the insets again.
            ViewCompat.setOnApplyWindowInsetsListener(drawerContainer, (v, windowInsets) -> {
                Insets statusAndNavBar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets keyboard = windowInsets.getInsets(WindowInsetsCompat.Type.ime());

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mlp.setMargins(statusAndNavBar.left, 0, statusAndNavBar.right, Math.max(statusAndNavBar.bottom, keyboard.bottom));
                v.setLayoutParams(mlp);

                toolbar.setPadding(toolbar.getPaddingLeft(), statusAndNavBar.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

                return WindowInsetsCompat.CONSUMED;
            });

            if (MainConfig.getInstance().getBoolean("USE_GRADIENT_TOOL_STATUS_BAR", false)) {
                toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.haf_gradient_action_bar));
            }

            navigationBanner = findViewById(R.id.navigation_banner);
            navigationBanner.setScreenNavigator(navigation);
            // If the navigation service connected before the layout existed, its controller is
            // bound here. Otherwise the service connection binds it when it arrives.
            if (connectionState != null) {
                navigationBanner.bindNavigationManager(connectionState);
            }
            contentFrame = findViewById(R.id.content_frame);

            // Requests an inset pass now so the listener runs without waiting for the next system
            // change.
            ViewCompat.requestApplyInsets(drawerContainer);
        }


        // Only the first child is removed, since this method adds exactly one content view to the
        // frame.
        if (contentFrame.getChildCount() > 0) {
            contentFrame.removeViewAt(0);
        }

        ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.haf_mainview_content, contentFrame, false);

        TrmManager.hideContainers(this);

        contentFrame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ActionBar actionBar = getSupportActionBar();
        // This setup is skipped while the drawer is open or when there is no action bar, and runs
        // on the next call instead.
        if (actionBar != null && (drawerManager == null || !drawerManager.isDrawerOpen())) {
            contentFrame.postInvalidate();

            actionBar.setDisplayUseLogoEnabled(true);

            // Wir benutzen einen eigenen Indicator
            setProgressBarIndeterminateVisibility(false);

            if (menuProvider == null) {
                menuProvider = getIntent().getParcelableExtra("de.talnolor.app.menu.drawer");
                if (menuProvider == null) {
                    menuProvider = TalnolorApplication.getExternalMenuProvider();
                }
                if (menuProvider == null) {
                    menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
                }
            }

            // The bottom bar is created once. Its view is detached from any previous parent before
            // it is added to main_container, because a view can have only one parent.
            if (bottomMenuProvider == null && supportsBottomNavigation()) {
                bottomMenuProvider = TalnolorApplication.createBottomNavigationMenu(this);
                if (bottomMenuProvider != null) {
                    ViewGroup mainContainer = findViewById(R.id.main_container);
                    bottomNavView = bottomMenuProvider.getNavigationMenu(this, null);
                    if (mainContainer != null && bottomNavView != null) {
                        if (bottomNavView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) bottomNavView.getParent()).removeView(bottomNavView);
                        }
                        mainContainer.addView(bottomNavView);
                    }
                }
            }

            // With USE_NAVIGATION_DRAWER off, no drawer manager is created and the home-as-up
            // state is left as it was.
            boolean useNavigationDrawer = AppConfig.getInstance().getBoolean("USE_NAVIGATION_DRAWER", true);
            if (useNavigationDrawer) {
                if (drawerManager == null && supportsNavigationDrawer()) {
                    drawerManager = new NavigationDrawerManager(this, navigation, menuProvider);
                }
                if (supportsNavigationDrawer()) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setHomeButtonEnabled(false);
                }
            }

            observeTicketingTabs();

            updateTitle();
        }
    }

    /**
     * Return whether a navigation drawer should be initialized in the activity.
     *
     * @return if false, no drawer is created and setDisplayHomeAsUpEnabled will be set to false.
     */
    public boolean supportsNavigationDrawer() {
        return true;
    }

    /**
     * Return whether a bottom navigation provider should be initialized for the activity.
     */
    public boolean supportsBottomNavigation() {
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the activity when it returns from the ticketing connector with its back-press
        // code while the ticket shop is the main stack. getMainStack is evaluated only after the
        // system check passes, and it can throw on a bad configuration.
        super.onActivityResult(requestCode, resultCode, data);

        if (TicketingHelper.isSystemSupported(3) && "ticket_shop".equals(getMainStack().getTag())) {
            TicketEosConnector connector = TicketingHelper.createTicketingConnector(TicketEosConnector.class);
            if (connector != null && requestCode == connector.getRequestCode() && resultCode == connector.getBackPressResultCode()) {
                finish();
                return;
            }
        }
        // A successful result for request code 2806 triggers synchronization of all external
        // history providers.
        if (requestCode == 2806 && resultCode == RESULT_OK) {
            VaoExternalHistoryProviderFactory.synchronizeAllProvider();
        }
    }

    @Override
    public final void onBackPressed() {
        // An open drawer takes the back press and only closes. When back is enabled, the default
        // dispatch reaches the callback registered in initNavigation, and so handleQuitConfirm.
        if (drawerManager != null && drawerManager.isDrawerOpen()) {
            drawerManager.closeDrawer();
            return;
        }

        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerManager != null) {
            drawerManager.onConfigurationChanged(newConfig);
        }

        // Only a real orientation change resets contentInitialized and refreshes the title. Other
        // changes are only forwarded to the drawer.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            contentInitialized = false;
            updateTitle();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Resources resources = getResources();
        String label = getString(R.string.haf_app_name);
        Bitmap icon = BitmapFactory.decodeResource(resources, R.mipmap.haf_icon);

        // The recents entry gets the app label, the launcher icon and the action-bar colour before
        // super.onCreate runs.
        setTaskDescription(new ActivityManager.TaskDescription(label, icon, ContextCompat.getColor(this, R.color.haf_actionbar_background)));

        super.onCreate(savedInstanceState);
        // Startup tasks run only when they have neither finished nor started. Back presses stay
        // disabled until completeStartup turns them on again.
        if (!started.get() && !reviewStarted) {
            reviewStarted = true;
            new StartupTasks(this, new SmartReviewListener()).runStartupTasks();
            backPressEnabled = false;
        }

        startedFromIntent = false;

        boolean showSplash = AppConfig.getInstance().getBoolean("SHOW_SPLASH", false);

        Intent intent = getIntent();
        // A get-stop request never shows the splash layout.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("de.talnolor.android.ACTION_GET_STOP")) {
            showSplash = false;
        }

        if (showSplash) {
            setContentView(R.layout.haf_talnolor_start);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.haf_splash_statusbar));
        }

        boolean isPerlPositionStart = AppConfig.getInstance().getBoolean("PERL_POSITION_START", true);

        // The style is applied over the current theme with force set, so its attributes replace
        // existing values.
        getTheme().applyStyle(isPerlPositionStart ? R.style.HaConTheme_PerlStart : R.style.HaConTheme_PerlAfterTime, true);

        // Fuer PIM muessen Properties gesetzt sein.
        System.setProperty("microedition.platform", Build.MODEL);
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("microedition.configuration", "1.1");
        // Records the starting orientation as the baseline for onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;

        // Must run before TariffHandler.init, which receives a link navigator built around the
        // navigation field.
        initNavigation();

        MessagingUtils.TariffHandler.init(this, ((ScreenFactory2) InstanceProvider.getInstance()).createExternalLinkNavigator(this, navigation));

        AppUtils.configureRotation(this);

        locationService = LocationServiceFactory.getLocationService(this);

        // Optional receivers are instantiated via reflection if they are present.
        String clazz = "de.talnolor.app.FailureDialogReceiver";
        // Only a public constructor taking TalnolorBaseActivity is looked up. The created instance
        // is not kept here, and a missing class or failing constructor is ignored.
        try {
            Class<?> clReceiver = Class.forName(clazz);
            java.lang.reflect.Constructor<?> cReceiver = clReceiver.getConstructor(TalnolorBaseActivity.class);
            cReceiver.newInstance(this);
        } catch (Exception ignored) {
        }

        clazz = "de.talnolor.app.ProgressDialogReceiver";
        try {
            Class<?> clReceiver = Class.forName(clazz);
            java.lang.reflect.Constructor<?> cReceiver = clReceiver.getConstructor(TalnolorBaseActivity.class);
            cReceiver.newInstance(this);
        } catch (Exception ignored) {
        }

        clazz = "de.talnolor.app.FavoriteDialogReceiver";
        try {
            Class<?> clReceiver = Class.forName(clazz);
            java.lang.reflect.Constructor<?> cReceiver = clReceiver.getConstructor(TalnolorBaseActivity.class);
            cReceiver.newInstance(this);
        } catch (Exception ignored) {
        }

        // When an external favorite provider exists, both history repositories are backed by it.
        if (TalnolorApplication.getExternalFavoriteProvider() != null) {
            History.setExternalRequestParamsHistoryRepository(
                    VaoExternalHistoryProviderFactory.getRequestParamsHistoryRepository(this, TalnolorApplication.getExternalFavoriteProvider()));
            History.setExternalLocationHistoryRepository(
                    VaoExternalHistoryProviderFactory.getLocationHistoryRepository(this, TalnolorApplication.getExternalFavoriteProvider()));
        }


        JourneyHolder.clearJourney();

        TrmManager.hideContainers(this);

        // The history observer is created only when dynamic shortcuts are enabled in the
        // configuration.
        if (AppConfig.getInstance().getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            HistoryObserver observer = new HistoryObserver(this);
            observer.observeHistory();
        }

        ProviderLifecycleLauncherKt.startProviderLifecycle(this);
    }

    @Override
    public final void onDestroy() {
        // Resets both startup flags before the activity goes away.
        started.set(false);
        reviewStarted = false;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // A hardware menu key opens the options menu, but only when an action bar exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportActionBar() != null) {
            openOptionsMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent lets the following handleIntent read the new intent, and resetting the flag
        // keeps it from being skipped.
        setIntent(intent);
        startedFromIntent = false;

        // After startup the intent is handled at once. Otherwise startup tasks are started if none
        // are running, and completeStartup picks up the intent once they finish.
        if (started.get()) {
            handleIntent();
        } else if (!started.get() && !reviewStarted) {
            reviewStarted = true;
            new StartupTasks(this, new SmartReviewListener()).runStartupTasks();
            backPressEnabled = false;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer toggle gets the first look at the item.
        if (drawerManager != null && drawerManager.onOptionsItemSelected(item)) {
            return true;
        }

        // The home press goes to onBackPressed without returning, so the menu actions are still
        // consulted with that item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return MenuAction.runSelectedAction(menuActions, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public final void onFinished() {
        // Drops the VIEW handler registered by onResult.
        actionHandlers.remove("android.intent.action.VIEW");
    }

    @Override
    public final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Cleared first so actions from a previous menu can no longer be matched.
        menuActions.clear();

        BaseScreenFragment screen = navigation.findMainScreen();
        // Extra entries are added only when the main screen asks for default menu actions, and
        // each added action is recorded for onOptionsItemSelected.
        if (screen != null && screen.hasDefaultMenuActions()) {
            if (AppConfig.getInstance().getBoolean("SHOW_CURRENT_TICKETS_ACTION", false) && ShowTicketsMenuAction.addTicketsToMenu(this)) {
                ShowTicketsMenuAction action = new ShowTicketsMenuAction(screen::requireActivity);
                menuActions.add(action.addToMenu(menu));
                if (screen.getTooltipBuilder() != null) {
                    screen.getTooltipBuilder().addTargetedById(action.getItemId(), action.getTooltipKey());
                }
            }

            if (AppConfig.getInstance().getBoolean("SHOW_MY_TRAIN_TOGGLE_COMMAND", false)) {
                // A Dismissable main screen gets the trip-planner toggle, and any other screen
                // gets the my-train toggle.
                menuActions.add((screen instanceof Dismissable ? new ShowTripPlannerMenuAction(this::getSource) : new ShowMyTrainMenuAction(this::getSource))
                        .addToMenu(menu));
            }

            if (AppConfig.getInstance().isTutorialEnabled()) {
                menuActions.add(new SimpleMenuAction(() -> new TutorialDialog(this).show(), R.string.haf_nav_title_tutorial)
                        .setTitleResId(R.string.haf_nav_title_tutorial)
                        .setPriority(MenuAction.PRIORITY_LOW)
                        .setShowAsActionIfRoom(false)
                        .addToMenu(menu));
            }

            if (AppConfig.getInstance().isEmergencyInMenu()) {
                menuActions.add(new ShowEmergencyMenuAction(() -> this).addToMenu(menu));
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        resumed = true;
        super.onResume();

        if (drawerManager != null) {
            // Refreshes the drawer each time the activity returns to the foreground.
            drawerManager.forceUpdate();
        }
    }

    @Override
    public final void onStart() {
        // With background navigation configured, the navigation service is bound, and
        // BIND_AUTO_CREATE creates it if needed. The location service is bound on every start.
        TrackingHelper.trackAppInForeground(this);
        super.onStart();
        updateTitle();
        if (AppConfig.getInstance().isNavigationBackground()) {
            serviceConnection = new NavigationServiceConnection();
            Intent navigationServiceIntent = new Intent(this, NavigationService.class);
            bindService(navigationServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        locationBindToken = locationService.bind();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Unbinding only when a connection exists, and then nulling it, keeps a second onStop from
        // unbinding twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (navigationBanner != null) {
            navigationBanner.unregisterListener();
        }
        locationService.release(locationBindToken);
    }

    /**
     * Passed to the navigator in initNavigation. It leaves the container results unchanged and
     * returns Unit.
     */
    public final Unit configureNavigation(ContainerResults cc) {
        return Unit.INSTANCE;
    }

    /**
     * The navigator's only action listener, so it runs after each navigation action. It hides the
     * keyboard and closes the options menu, then updates the banner, menu, drawer, bottom bar,
     * title and toolbar for the new main screen. It returns early when there is no main screen.
     */
    public final void updateNavigationUi() {

        if (contentFrame != null) {
            AppUtils.hideKeyboard(this, contentFrame);
        }
        closeOptionsMenu();

        BaseScreenFragment mainScreen = navigation.findMainScreen();

        if (mainScreen == null) {
            return;
        }

        NavigationBannerHelperKt.setNavigationBannerActivated(this, mainScreen.supportsNavigationBanner());

        invalidateOptionsMenu();

        if (supportsNavigationDrawer() && drawerManager != null) {
            drawerManager.closeDrawer();
            drawerManager.setSwipeWhenDisabled(mainScreen.supportsNavigationDrawer());

            if (navigation.getCurrentRoute() != null && drawerManager != null) {
                BaseScreenFragment screen = navigation.findMainScreen();
                // The drawer indicator shows only at stack size 1 or less. At size 1 the drawer is
                // enabled if the screen supports it and has no internal back states. At size 3 it
                // is disabled, and in disabled-drawer mode the up arrow is shown instead.
                final boolean showDrawerIndicator = navigation.getStackSize() <= 1;

                if (drawerManager != null) {
                    if (drawerManager.isDrawerDisabled()) {
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setDisplayHomeAsUpEnabled(!showDrawerIndicator);
                        }
                    } else {
                        boolean drawerEnabled = showDrawerIndicator &&
                                screen != null &&
                                screen.supportsNavigationDrawer() &&
                                !screen.hasInternalBackStates();
                        drawerManager.setDrawerEnabled(drawerEnabled);
                    }
                }


            }
        } else if (!supportsNavigationDrawer() && drawerManager != null) {
            // Activities without drawer support keep an existing drawer both disabled and
            // unswipeable.
            drawerManager.setDrawerEnabled(false);
            drawerManager.setSwipeWhenDisabled(false);
        }

        // The bottom bar is visible only when both the activity and the main screen allow it.
        boolean showBottomNavigationBar = supportsBottomNavigation() && mainScreen.supportsBottomNavigation();
        ViewUtils.setVisible(bottomNavView, showBottomNavigationBar);

        updateTitle();


        BaseScreenFragment screen = navigation.findMainScreen();
        // The toolbar is hidden when the screen asks for it, but never for a screen shown as a
        // dialog.
        if (screen != null && !screen.getShowsDialog()) ViewKt.setGone(findViewById(R.id.toolbar), screen.hidesAppBarOnShow());
    }

    /**
     * The current monitor, kept so a repeated observeTicketingTabs can detach its observers before
     * replacing it.
     */
    private TicketValidityMonitor ticketValidityMonitor;

    /**
     * Relabels the "ticket_shop" bottom entry between the active-tickets and plain tickets titles,
     * depending on whether valid tickets exist. A null value counts as none. Pending provider
     * changes are applied on every update.
     */
    public final void observeTicketingTabs() {
        if (!AppConfig.getInstance().getBoolean("TICKETING_SHOW_ACTIVE_TICKETS_IN_BOTTOM_NAVIGATION", false)) {
            return;
        }

        if (ticketValidityMonitor != null) {
            ticketValidityMonitor.getValidityData().removeObservers(this);
        }
        ticketValidityMonitor = new TicketValidityMonitor(this, AppConfig.getInstance().getInt(0, "TICKETING_ACTIVE_TICKETS_RESET_HYSTERESIS"));
        ticketValidityMonitor.getValidityData().observe(this, hasThereValidVarietyTickets -> {
            if (bottomMenuProvider instanceof TalnolorBottomNavigationProvider) {
                ((TalnolorBottomNavigationProvider) bottomMenuProvider).modifyEntry(this, "ticket_shop",
                        getString(hasThereValidVarietyTickets != null && hasThereValidVarietyTickets ?
                                R.string.haf_nav_title_active_tickets : R.string.haf_nav_title_tickets));
            }
            if (bottomMenuProvider != null) {
                bottomMenuProvider.applyPendingChanges();
            }
        });
    }

    /**
     * Updates the title in the action bar and/or navigation drawer based on the current navigation stack and its actions.
     */
    public final void updateTitle() {
        // the current stack may not be set yet
        if (navigation.currentStack == null) {
            return;
        }

        // Runs on the UI thread and blocks until done, so callers on any thread see the title
        // updated on return.
        AppUtils.runOnUiThreadAndWait(() -> {
            BaseScreenFragment screen = navigation.findMainScreen();

            // With a drawer, the drawer gets the active item and, if NAV_VIEW_TITLE_IN_AB is set,
            // the screen title. Without one, the activity title comes from the screen or the
            // current action, and the up arrow tracks a stack larger than one when a bottom menu
            // exists.
            if (drawerManager != null) {
                drawerManager.setActiveItem(navigation.getCurrentRoute().getTag());
                if (screen != null && !screen.getShowsDialog()) {
                    drawerManager.setTitle(AppConfig.getInstance().getBoolean("NAV_VIEW_TITLE_IN_AB", false) ? screen.getTitle() : null);
                }
            } else {
                // Use the screen's title if configured, otherwise the title of the current action
                String screenTitle = null;
                if (screen != null && !screen.getShowsDialog() && AppConfig.getInstance().getBoolean("NAV_VIEW_TITLE_IN_AB", false)) {
                    screenTitle = screen.getTitle();
                }

                if (!TextUtils.isEmpty(screenTitle)) {
                    setTitle(screenTitle);
                } else {
                    NavigationAction currentAction = NavigationActionProvider.getAction(navigation.getCurrentRoute().getTag());
                    if (currentAction != null) {
                        setTitle(currentAction.getTitle());
                    }
                }

                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null && bottomMenuProvider != null) {
                    actionBar.setDisplayHomeAsUpEnabled(navigation.getStackSize() > 1);
                }
            }

            // The bottom menu always highlights the entry of the current route.
            if (bottomMenuProvider != null) {
                bottomMenuProvider.onItemSelected(this, navigation.getCurrentRoute().getTag());
            }
        });
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Forwards only a changed title, treating a null current title as empty, so setting the
        // same title twice leaves the second call without effect.
        if (!title.equals(TalnolorTextUtils.nullToEmpty(getTitle()))) {
            super.setTitle(title);
        }
    }

    /**
     * Non-null only from an onStart with background navigation until the matching onStop.
     */
    public NavigationServiceConnection serviceConnection;
    /**
     * Navigation controller from the bound service. initContentView uses it when the service
     * connected before the banner existed.
     */
    public NavigationController connectionState;

    @Override
    public final ScreenNavigator2 getSource() {
        // Exposes the navigator as the source that menu actions reach through this::getSource.
        return navigation;
    }

    public final void setupToolbarLongPress() {
        View toolbar = findViewById(R.id.toolbar);
        Handler handler = new Handler();
        // Opens app info unless it is already the main screen.
        Runnable runnable = () -> {
            if (!(navigation.findMainScreen() instanceof AppInfoFragment)) {
                navigation.showViewWithRoute(new AppInfoFragment(), null, 7);
            }
        };
        // Holding the toolbar for 5000 ms opens app info. Lifting the finger or moving outside the
        // toolbar's visible rect cancels it. Returning true means the toolbar's own touch handling
        // is not called.
        toolbar.setOnTouchListener((view, event) -> {
            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.postDelayed(runnable, 5000);
            } else if (event.getAction() == MotionEvent.ACTION_UP || !viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                handler.removeCallbacks(runnable);
            }
            return true;
        });
    }

    public final void initNavigation() {
        // The MAIN destination is backed by ContentHolder, which supplies the content container
        // id.
        HashMap<NavigationTarget.Destination, Indicator> destinations = new HashMap<>();
        destinations.put(NavigationTarget.Destination.MAIN, new ContentHolder());
        // The callback is always enabled, so every back press that reaches the dispatcher ends in
        // handleQuitConfirm. Callbacks added later take priority over it.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleQuitConfirm();
            }
        });


        ArrayList actionFactories = new ArrayList<>();
        actionFactories.add(new KidsOnboardingNavigationAction());

        // updateNavigationUi is the only listener, so UI updates follow every navigation action.
        List actionListeners = Collections.singletonList((ActionListener) this::updateNavigationUi);

        navigation = new ScreenNavigator2(this, destinations, actionFactories, actionListeners, this::configureNavigation);
    }

    @Override
    public final void onResult(IntentHandler2 intentHandler) {
        // Replaces any earlier handler for VIEW intents.
        actionHandlers.put("android.intent.action.VIEW", intentHandler);
    }

    /**
     * Runs showOnTime on the UI thread and waits for it to finish.
     */
    public final void showOnTimeDeferred(String accessUrl) {
        // Show on the UI thread
        AppUtils.runOnUiThreadAndWait(() -> showOnTime(accessUrl));
    }

    /**
     * shows the stack, passed to the method. This affects the stack in the Navigation directly.
     *
     * @param action the action of the stack to show
     */
    public final void showStack(TaggedPopulator action) {
        // The content view must exist before a route is set. pendingStack is set first, then the
        // current route is switched.
        if (!contentInitialized) {
            initContentView();
        }
        navigation.pendingStack = action;
        navigation.setCurrentRoute(action);
    }

    public final class NavigationServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only an in-process LocalBinder is accepted, and any other binder throws.
            if (!(service instanceof NavigationService.LocalBinder)) {
                throw new IllegalArgumentException("Unexpected binder "
                        + service.getClass().getName());
            }

            // Stores the service's navigation manager and binds it to the banner if the banner
            // already exists. Otherwise initContentView binds it later.
            connectionState = ((NavigationService.LocalBinder) service).getService().getNavigationManager();
            if (navigationBanner != null) {
                navigationBanner.bindNavigationManager((SimpleNavigationManager) connectionState);
            }

        }

        /**
         * A disconnect is ignored, so connectionState keeps its last value.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // ignore
        }
    }

    /**
     * Receives the end of the startup tasks and finishes startup on the UI thread.
     */
    public final class SmartReviewListener implements StartupTaskListener {

        /**
         * Order matters here. Back presses come back, the content view exists before handleIntent
         * navigates, the main stack fills in only what the intent left unset, and the review
         * prompt comes last.
         */
        private void completeStartup(ReviewPromptManager promptManager) {
            backPressEnabled = true;
            initContentView();
            if (handleIntent()) {
                startedFromIntent = true;
            }
            if (navigation.pendingStack == null) {
                navigation.pendingStack = getMainStack();
            }
            if (navigation.currentStack == null) {
                navigation.setCurrentRoute(getMainStack());
            }

            getWindow().getDecorView().setBackgroundResource(R.drawable.haf_background_window);
            showReviewPrompt(promptManager);
        }

        /**
         * A review is due only when a store is available, the prompt manager has a database and
         * its event rules pass. Even then the dialog shows only with SMARTREVIEW_AS_DIALOG set,
         * and its result goes to logFeedbackPrompt.
         */
        public final void showReviewPrompt(ReviewPromptManager promptManager) {
            SQLiteDatabase database;
            boolean reviewDue = PlatformKitHolder.platformKit.isStoreAvailable(promptManager.context)
                    && (database = promptManager.database) != null
                    && promptManager.eventRules.check(database);
            if (!reviewDue) {
                return;
            }

            if (AppConfig.getInstance().getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
                ReviewPromptManager.showReviewDialog(TalnolorBaseActivity.this, promptManager::logFeedbackPrompt);
            }
        }

        @Override
        public final void onStartupTasksFinished() {
            if (isFinishing()) {
                return;
            }

            started.set(true);
            reviewStarted = false;
            ReviewPromptManager promptManager = ReviewPromptManager.getInstance(TalnolorBaseActivity.this);
            runOnUiThread(() -> completeStartup(promptManager));
        }
    }

    /**
     * Indicator for the MAIN destination. getCount returns the id of the content container instead
     * of a count, and show and hide do nothing.
     */
    public final class ContentHolder implements Indicator {
        @Override
        public final int getCount() {
            return R.id.content_field_view1;
        }

        @Override
        public final void show() {
        }

        @Override
        public final void hide() {
        }
    }
}
