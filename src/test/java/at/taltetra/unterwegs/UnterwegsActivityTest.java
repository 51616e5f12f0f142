/*
 * Checks UnterwegsActivity, which shows a WebView page, together with the methods that page calls
 * through its bridge, under Robolectric. The page's state is read from the WebView's last loaded
 * URL, whose query carries the launch parameters from shortcuts, pushes and widgets. Bridge
 * methods are called directly, and their effects are read from started intents, system-service
 * shadows and PrefsManager. PlatformTextToast runs the platform's own toast code so the coloured
 * toast views can be inspected.
 */
package at.taltetra.unterwegs;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import de.talnolor.main.TalnolorApp;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
public class UnterwegsActivityTest {

    @Test
    public void launcherShowsItsPageAndItsBridgeOpensThePlanner() {
        // A plain launch loads the asset page without a query.
        UnterwegsActivity activity = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is the first child of the content frame; loadedUrl reads it the same way.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/android.html", shadowOf(web).getLastLoadedUrl());

        // Each bridge name maps to a TalnolorApp action: hafasroute to connections, hafasmap to
        // the mobility map, hafaspush to push.
        activity.openActivity("hafasroute", null);
        // getNextStartedActivity takes intents off a queue, so each check reads the intent of the
        // call just made.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalnolorApp.class.getName(), started.getComponent().getClassName());
        assertEquals("de.talnolor.android.ACTION_SHOW_CONNECTION", started.getAction());
        activity.openActivity("hafasmap", null);
        assertEquals("de.talnolor.android.ACTION_SHOW_MOBILITYMAP", shadowOf(activity).getNextStartedActivity().getAction());
        activity.openActivity("hafaspush", null);
        assertEquals("de.talnolor.android.ACTION_SHOW_PUSH", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aPinnedFavouriteShortcutOpensThePageWithItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Pin support is switched on so the shortcut manager accepts the pin request.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        page.addShortcut("WEBCAMFAV", "fav", "Meine Webcams", "Meine Webcams");
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Meine Webcams", pinned.getId());

        // Launching with the pinned shortcut's intent, as a tap on the shortcut does.
        ActivityController<UnterwegsActivity> controller = Robolectric.buildActivity(UnterwegsActivity.class, pinned.getIntent()).setup();
        UnterwegsActivity opened = controller.get();
        // The data is URL-encoded, and the time parameter changes from run to run, so only the
        // prefix is compared.
        assertTrue(loadedUrl(opened).startsWith("file:///android_asset/www/android.html?launchParam=Shortcut"
                + "&subapp=WEBCAMFAV&type=fav&data=Meine%20Webcams&time="));
        // getIntentSubstring hands out the launch parameter once; the second call returns the
        // empty string.
        assertEquals("Shortcut", opened.getIntentSubstring());
        assertEquals("", opened.getIntentSubstring());

        // tapped again while the page runs: the page asks for the shortcut's data
        controller.newIntent(pinned.getIntent());
        // After the new intent, the page can read subapp, type and data joined with "##".
        assertEquals("WEBCAMFAV##fav##Meine Webcams", opened.getShortcutData());
    }

    @Test
    public void aPushOpensItsFavouriteAndResetsTheCountAndAWidgetsParameterIsUsedOnce() {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // A count of 3 is preset so the reset to 0 by the push launch is visible.
        prefs.setNumberOfNotifications(3);
        Intent push = new Intent("at.taltetra.unterwegs.intent.action.PUSH_OPEN").putExtra("shortcutFavNameData", "99verkehrsmeldungen");
        UnterwegsActivity opened = Robolectric.buildActivity(UnterwegsActivity.class, push).setup().get();
        assertTrue(loadedUrl(opened).startsWith("file:///android_asset/www/android.html?launchParam=FavSelect&favname=99verkehrsmeldungen&time="));
        assertEquals(0, (int) prefs.getNumberOfNotifications());

        // The widget's launch parameter is used by the next launch, which carries no time
        // parameter, and is then cleared to "".
        prefs.setAppLaunchParam("WebcamList");
        assertEquals("file:///android_asset/www/android.html?launchParam=WebcamList",
                loadedUrl(Robolectric.buildActivity(UnterwegsActivity.class).setup().get()));
        assertEquals("", prefs.getAppLaunchParam());
    }

    @Test
    public void theBridgeSpeaksAsksForPermissionsAndHandsRoutesToThePlanner() {
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        // Speaks the text with the given language tag; the shadow of ttsObj records what was
        // spoken.
        page.StringToSpeech("Stau auf der A1", "de-AT");
        assertEquals("Stau auf der A1", shadowOf(page.ttsObj).getLastSpokenText());

        page.requestPermission();
        // The whole EEKPermissionsNew list is requested.
        assertArrayEquals(page.EEKPermissionsNew, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED for every entry. On that answer the page is called through a
        // javascript: URL into its "/goapp/eekupl" controller.
        page.onRequestPermissionsResult(UnterwegsActivity.EEKPERMISSION_CODE, page.EEKPermissionsNew, new int[]{0, 0, 0});
        assertTrue(loadedUrl(page).startsWith("javascript:application.controller.list[\"/goapp/eekupl\"]"));

        // without an origin the route starts at the current position
        page.openRouteWithOriginAndDestinationDirect("", "", "", "Linz", "14286000", "48306000");
        Intent route = shadowOf(page).getNextStartedActivity();
        // With an empty origin, only the destination name and its coordinates go into the query,
        // plus ZKOORD=1 and start; the coordinate strings pass through unchanged.
        assertEquals("taltetra://query?ZNAME=Linz&ZX=14286000&ZY=48306000&ZKOORD=1&start", route.getDataString());
        // The taltetra query URI resolves to TalnolorApp.
        assertEquals(TalnolorApp.class.getName(), page.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        page.openRouteWithOriginAndDestination("Graz", "Linz");
        route = shadowOf(page).getNextStartedActivity();
        // With names only, the query carries S and Z and no start flag.
        assertEquals("taltetra://query?S=Graz&Z=Linz", route.getDataString());
        assertEquals(TalnolorApp.class.getName(), page.getPackageManager().resolveActivity(route, 0).activityInfo.name);
    }

    @Test
    public void withTheCameraAllowedTheMissingStoragePermissionsAreStillAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        page.requestPermission();
        // Even with the camera already allowed, the request still names the whole list.
        assertArrayEquals(page.EEKPermissionsNew, shadowOf(page).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theBridgeMailsDialsOpensSettingsAndClearsTheCache() throws Exception {
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        page.sendFeedbackMail("feedback@example.org");
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser intent does.
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        page.openDialIntent("0800123");
        assertEquals("tel:0800123", shadowOf(page).getNextStartedActivity().getDataString());
        page.jumpToGPSSettings();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        page.clearApplicationCache();
        // The cache is cleared from a task on the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).wasClearCacheCalled());

        // Reports the versionName from the package info.
        assertEquals(page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName, page.getVersionNumber());
        // no Firebase project here: no push token
        assertEquals("", page.registerPushUser());
    }

    @Test
    public void withoutAStoreTheMarketLinkOpensTheStoresWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=at.taltetra.unterwegs"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves throws. Only the web
        // URL has a resolver here, so launchMarket has to fall back to the store's web page.
        shadowOf(app).checkActivities(true);
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        page.launchMarket("at.taltetra.unterwegs");
        assertEquals(web.getData(), shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void theWidgetsTakeThePagesLanguageAndThePageLearnsOnceThatAWidgetsSettingsOpenedIt() {
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        PrefsManager prefs = new PrefsManager(page);
        page.setLanguageForWidget("en-GB");
        // The tag en-GB is stored as Locale.UK for the widgets.
        assertEquals(Locale.UK, prefs.getLanguageLocale());

        // Returns the strings "true" and "false". A true answer is given once per widget opening
        // and then resets.
        assertEquals("false", page.isComingFromWidget());
        prefs.setWebcamConfigurationActive(true); // the widget's settings button
        assertEquals("true", page.isComingFromWidget());
        assertEquals("false", page.isComingFromWidget());
    }

    @Test
    @Config(shadows = PlatformTextToast.class)
    public void theBridgeShowsAGreenSuccessAndARedErrorToastAndHidesASuccessForOreo() {
        // as the system does: text toasts keep their view for apps that target Android 10 (29) or lower
        long textToastsInSystem = ReflectionHelpers.getStaticField(Toast.class, "CHANGE_TEXT_TOASTS_IN_THE_SYSTEM");
        // The change counts as disabled for apps targeting Android 10 (API 29) or lower, as on a
        // device.
        boolean disabled = RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.Q;
        // AppCompatCallbacks.install takes the disabled and the logged change ids. With the change
        // disabled, text toasts keep the view that the checks below read.
        ReflectionHelpers.callStaticMethod(getClass().getClassLoader(), "android.app.AppCompatCallbacks", "install",
                ClassParameter.from(long[].class, disabled ? new long[]{textToastsInSystem} : new long[0]),
                ClassParameter.from(long[].class, new long[0]));
        UnterwegsActivity page = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        page.showSuccessToast("Gespeichert", "hide_oreo");
        // With "hide_oreo" no toast is shown on this runtime.
        assertNull(ShadowToast.getLatestToast());

        page.showSuccessToast("Gespeichert", "");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Gespeichert", text.getText().toString());
        // Success toasts color their message text green (#51A351).
        assertEquals(Color.parseColor("#51A351"), text.getCurrentTextColor());
        page.showErrorToast("Keine Verbindung");
        text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Keine Verbindung", text.getText().toString());
        // Error toasts color their message text red (#d93600).
        assertEquals(Color.parseColor("#d93600"), text.getCurrentTextColor());
    }

    /** Robolectric's toast has no view; this one runs the platform's makeText and getView. */
    @Implements(Toast.class)
    public static class PlatformTextToast extends ShadowToast {
        /**
         * The real Toast this shadow belongs to, needed to call its own getView.
         */
        @RealObject private Toast real;

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // @Direct calls the platform's makeText itself instead of the shadow, which would
            // otherwise call back into this method.
            return reflector(ToastReflector.class).makeText(context, text, duration);
        }

        @Implementation
        @Override
        protected View getView() {
            return reflector(ToastReflector.class, real).getView();
        }

        @ForType(Toast.class)
        interface ToastReflector {
            @Static @Direct Toast makeText(Context context, CharSequence text, int duration);
            @Direct View getView();
        }
    }

    private static String loadedUrl(UnterwegsActivity activity) {
        // Idled first so that loadUrl calls still queued on the main looper have run before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
