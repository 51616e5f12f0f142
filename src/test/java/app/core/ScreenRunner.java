package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import stubs.server.StubServer;

/** Starts TalnolorApp with an intent as the launcher or a notification would (permissions granted, start dialogs closed). */
public final class ScreenRunner {

    /** The default time zone before clockAt set the clock. */
    private static java.util.TimeZone zone;

    private ScreenRunner() {
    }

    /** Sets up the request logger, as the application does with its config, unless an earlier test's application did. */
    public static void initRequestLogger() {
        try {
            de.talnolor.utils.logger.RequestLogger.init(new de.talnolor.utils.logger.RequestFileLogger());
        } catch (IllegalStateException alreadySetUp) {
            // The logger is set up once per test run.
        }
    }

    public static TalnolorApp start(Intent intent) throws Exception {
        StubServer.ensureRunning();
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        intent.setComponent(new ComponentName(a, TalnolorApp.class));
        at.taltetra.unterwegs.Start.bindServices();
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        waitFor(() -> app.getNavigation().findMainScreen() != null);
        return app;
    }

    /** Runs the main looper until the condition holds (at most 15 s); start dialogs (tutorial, news shown on start) are closed. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return done.getAsBoolean();
        });
    }

    /** Runs the main looper until the condition holds (at most 15 s), leaving dialogs open. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The texts of the shown text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the view, or the nearest enclosing view that takes clicks. */
    public static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /** Runs the main looper until the condition holds (at most 10 s); the user answers the activity's permission requests (allows or denies them) and closes the tutorial. */
    public static void runUntil(Activity activity, boolean allow, BooleanSupplier done) throws InterruptedException {
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] results = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
            if (ShadowDialog.getLatestDialog() instanceof TutorialDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.text_tutorial_close).performClick();
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
    /** A finger on the window: down at the first height, moving on, up at the last, 50 ms apart with the device's frames between. */
    public static void touch(View window, int x, int... ys) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == ys.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, action, x, ys[i], 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Sliding panels move as the device draws its frames: draws them until the condition holds, 2 s at most. */
    public static void drawUntil(View window, java.util.function.BooleanSupplier done) {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            window.draw(new android.graphics.Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** The user pulls the swipe-to-refresh layout down from its top and lets go. */
    public static void pull(ViewGroup swipe) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, 5 + 50 * i, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, 505, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Robolectric runs the spinner's animation but not the view's end callback, which a device's drawing calls
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }
    /**
     * The device's clock (and the stand-in server's beside it) reads the time of day now: the default time zone (java and
     * joda) is set so; restoreClock() sets back the zone it had.
     */
    public static void clockAt(int hour, int minute) {
        zone = java.util.TimeZone.getDefault();
        java.time.LocalTime utc = java.time.LocalTime.now(java.time.ZoneOffset.UTC);
        defaultZone(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(((hour - utc.getHour()) * 60 + minute - utc.getMinute()) * 60)));
    }

    public static void restoreClock() {
        if (zone != null) {
            defaultZone(zone);
            zone = null;
        }
    }

    private static void defaultZone(java.util.TimeZone zone) {
        java.util.TimeZone.setDefault(zone);
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(zone));
    }

    /** The device's GPS reports a fix at the given place. */
    public static void placeDevice(double latitude, double longitude) {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }
}
